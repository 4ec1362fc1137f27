package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Server content kept per item and day, as JSON text; a later insert for the same item and day
 * replaces the earlier one.
 */
public class CacheDatabase extends TableDatabase {

    public CacheDatabase(Context context) {
        super(context, "cache.db",
                "CREATE TABLE cache (item TEXT, date TEXT, jsoncontent TEXT, PRIMARY KEY (item, date))");
    }

    public boolean insert(String item, String json, String date) {
        ContentValues values = new ContentValues();
        values.put("item", item);
        values.put("date", date);
        values.put("jsoncontent", json);
        return getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public Cursor getContent(String item, String date) {
        return getReadableDatabase().rawQuery("SELECT jsoncontent FROM cache WHERE item = ? AND date = ?", new String[]{item, date});
    }
}
