package app.main.adapters;

import android.content.Context;

import java.util.List;

import app.core.adapter.RowAdapter;
import app.main.model.BookItem;

/**
 * A row of the translated books list: cover, title and description.
 */
public class BookListAdapter extends RowAdapter<BookItem> {

    public BookListAdapter(Context context, List<BookItem> books, String type) {
        super(books);
    }

    @Override
    protected void bind(ViewHolder holder, BookItem book) {
        holder.show(book.book_title, book.book_description, book.book_cover_img);
    }
}
