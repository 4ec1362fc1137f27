/*
 * Fills each shared RowAdapter row with a news item's title, summary and image address; the row's
 * holder loads the image with Glide.
 */
package app.adapters;

import android.content.Context;

import java.util.List;

import app.core.adapter.RowAdapter;
import app.models.NewsItem;

/**
 * The home screen's news: title, summary and image.
 */
public class NewsAdapter extends RowAdapter<NewsItem> {

    public NewsAdapter(Context context, List<NewsItem> news) {
        super(news);
    }

    @Override
    protected void bind(ViewHolder holder, NewsItem item) {
        holder.show(item.title, item.summary, item.imageUrl);
    }
}
