/*
 * Opens downloads.db with one downloads table, keyed by book_id, holding each downloaded book's
 * title and file path.
 */
package app.database;

import android.content.Context;

/**
 * The books downloaded to the device.
 */
public class DownloadDatabase extends TableDatabase {

    public DownloadDatabase(Context context) {
        super(context, "downloads.db",
                "CREATE TABLE downloads (book_id TEXT PRIMARY KEY, book_title TEXT, file_path TEXT)");
    }
}
