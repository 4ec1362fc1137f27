package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The signed-in user's row: name, e-mail and the path of the avatar image.
 */
public class DatabaseHelper extends TableDatabase {

    public DatabaseHelper(Context context) {
        super(context, "users.db",
                "CREATE TABLE users (email TEXT PRIMARY KEY, name TEXT, local_img_url TEXT)");
    }

    /** The row of that e-mail; null when no e-mail is given. */
    public Cursor getUserProfile(String email) {
        if (email == null) {
            return null;
        }
        return getReadableDatabase().rawQuery("SELECT * FROM users WHERE email = ?", new String[]{email});
    }

    public void addUser(String name, String email, String localImageUrl) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("name", name);
        values.put("local_img_url", localImageUrl);
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearUserData() {
        getWritableDatabase().delete("users", null, null);
    }
}
