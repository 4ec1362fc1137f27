package app.database;

import android.content.Context;

/**
 * Sets the app's databases up at start-up, so that each has its file and table before a screen
 * reads it.
 */
public class AppInitializer {

    public AppInitializer(Context context) {
        new DatabaseHelper(context).getWritableDatabase();
        new CacheDatabase(context).getWritableDatabase();
        new DownloadDatabase(context).getWritableDatabase();
        new VerseDatabase(context).getWritableDatabase();
    }
}
