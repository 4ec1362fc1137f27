package app.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velronix.R;

import java.util.List;

/**
 * What the app's lists share: one R.layout.item_book row per item, an image with a title and a line
 * of text. Each adapter says how its item fills the row.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.ViewHolder> {

    protected final List<T> items;

    protected RowAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract void bind(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title, text;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            title = view.findViewById(R.id.item_title);
            text = view.findViewById(R.id.item_text);
        }

        /** Shows the title, the line of text and the image at imageUrl. */
        public void show(String titleText, String line, String imageUrl) {
            title.setText(titleText);
            text.setText(line);
            Glide.with(image.getContext()).load(imageUrl).into(image);
        }
    }
}
