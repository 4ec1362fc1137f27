package app.main.adapters;

import android.content.Context;

import java.util.List;

import app.core.adapter.RowAdapter;
import app.main.model.BookItem;

/**
 * A cell of the translated books grid: cover and title.
 */
public class BookGridAdapter extends RowAdapter<BookItem> {

    public BookGridAdapter(Context context, List<BookItem> books, String type) {
        super(books);
    }

    @Override
    protected void bind(ViewHolder holder, BookItem book) {
        holder.show(book.book_title, "", book.book_cover_img);
    }
}
