/*
 * Fills the shared row layout for store and purchase books with each book's cover and title,
 * leaving the text line empty.
 */
package app.main.adapters;

import android.content.Context;

import com.velronix.model.ArchivesList;

import java.util.List;

import app.core.adapter.RowAdapter;

/**
 * The store's books and purchases: cover and title.
 */
public class ArchivesAdapter extends RowAdapter<ArchivesList> {

    public ArchivesAdapter(Context context, List<ArchivesList> books, String type) {
        super(books);
    }

    @Override
    protected void bind(ViewHolder holder, ArchivesList book) {
        // The empty string overwrites any text a recycled row kept from an earlier item.
        holder.show(book.arch_book_title, "", book.arch_book_cover_img);
    }
}
