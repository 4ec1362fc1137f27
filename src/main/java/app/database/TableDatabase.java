package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * What the app's databases share: a file of its own holding one table, made by the given
 * statement.
 */
abstract class TableDatabase extends SQLiteOpenHelper {

    private final String createTable;

    TableDatabase(Context context, String name, String createTable) {
        super(context, name, null, 1);
        this.createTable = createTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
