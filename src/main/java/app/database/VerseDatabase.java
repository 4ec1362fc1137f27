package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The verses kept per day.
 */
public class VerseDatabase extends SQLiteOpenHelper {

    public VerseDatabase(Context context) {
        super(context, "verses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE verses (date TEXT PRIMARY KEY, verse TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
