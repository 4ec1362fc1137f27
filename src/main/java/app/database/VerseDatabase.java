/*
 * Opens verses.db with one verses table holding one verse per date, the primary key.
 */
package app.database;

import android.content.Context;

/**
 * The verses kept per day.
 */
public class VerseDatabase extends TableDatabase {

    public VerseDatabase(Context context) {
        super(context, "verses.db",
                "CREATE TABLE verses (date TEXT PRIMARY KEY, verse TEXT)");
    }
}
