package app.adapters;

import android.content.Context;

import java.util.List;

import app.core.adapter.RowAdapter;
import app.models.Book;

/**
 * The home screen's row of books: cover and title.
 */
public class BookAdapter extends RowAdapter<Book> {

    public BookAdapter(Context context, List<Book> books) {
        super(books);
    }

    @Override
    protected void bind(ViewHolder holder, Book book) {
        holder.show(book.title, book.author, book.coverImage);
    }
}
