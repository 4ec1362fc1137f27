/*
 * Lists the drawer menu titles through the shared RowAdapter row. It adds the icon that sits at
 * the same index as each title. The base class binds the title first, then this adapter sets the
 * icon.
 */
package app.core.adapter;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

/**
 * The drawer menu: one row per title, with its icon.
 */
public class MenuAdapter extends RowAdapter<String> {

    private final Integer[] icons;

    public MenuAdapter(Context context, String[] titles, Integer[] icons) {
        super(Arrays.asList(titles));
        this.icons = icons;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // icons is read at the row's position, so the array needs at least as many entries as
        // there are titles.
        holder.image.setImageResource(icons[position]);
    }

    @Override
    protected void bind(ViewHolder holder, String title) {
        holder.title.setText(title);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
