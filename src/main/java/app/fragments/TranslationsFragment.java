/*
 * Lists translated books, read from today's cached "home" response, as a vertical list or a
 * three-column grid. onCreateView sets the activity's header text, wires swipe-to-refresh and the
 * two layout buttons, and loads once if the network is reported available. Each of these paths
 * calls loadBooks, which reads the cache row for today, rebuilds the static books list and
 * attaches a fresh adapter for the current mode. listMode ties the layout manager, the adapter
 * type and onResume together. The search action opens SearchActivity with the submitted query.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velronix.Activity.SearchActivity;
import com.velronix.R;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.AppPreferences;

import app.main.adapters.BookGridAdapter;
import app.main.adapters.BookListAdapter;
import app.database.CacheDatabase;
import app.main.model.BookItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationsFragment extends Fragment {
    private ProgressBar progressBar;
    TextView itemCountText;
    private ImageView listButton, gridButton;
    private SwipeRefreshLayout refreshLayout;
    public MenuItem searchItem;
    TextView greetName, greetTitle;
    private RecyclerView recyclerView;
    private BookListAdapter listAdapter;
    private BookGridAdapter booksAdapter;
    /**
     * Starts true, matching the LinearLayoutManager and highlighted list icon set in onCreateView.
     */
    private boolean listMode = true;
    /**
     * Static and shared by every instance; loadBooks clears and refills it and passes it to each
     * adapter it builds.
     */
    public static List<BookItem> books;

    /**
     * jsonContent persists between calls and is overwritten only when today's row exists, so
     * without one loadBooks parses the last content it read, and it throws only if nothing was
     * ever read.
     */
    String jsonContent, today;
    CacheDatabase contentCache;
    SimpleDateFormat dateFormat;

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.latest_fragment, container, false);
        greetName = getActivity().findViewById(R.id.greet_name);
        greetName.setText("Translations");
        greetTitle = getActivity().findViewById(R.id.greet_title);
        greetTitle.setText("");


        // Each view creation opens a new cache helper bound to the activity.
        contentCache = new CacheDatabase(getActivity());
        books = new ArrayList<>();

        gridButton = rootView.findViewById(R.id.imageView_gridView_latest_fragment);
        listButton = rootView.findViewById(R.id.imageView_listView_latest_fragment);
        refreshLayout = rootView.findViewById(R.id.swipeRefresh_latest_fragment);
        progressBar = rootView.findViewById(R.id.progresbar_latest_fragment);
        itemCountText = rootView.findViewById(R.id.textView_number_ofItem_latest_fragment);
        recyclerView = rootView.findViewById(R.id.recyclerView_latest_fragment);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        listButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_hov));

        // The refresh spinner is cleared right after loadBooks returns, since loadBooks reads the
        // cache synchronously on the main thread.
        refreshLayout.setColorSchemeResources(R.color.toolbar);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The network check gates a load that reads only the local cache; offline, the
                // list is left as it was.
                if (AppPreferences.isNetworkAvailable(requireActivity()))
                    loadBooks(listMode);
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode and layout manager change before loadBooks, so the adapter it builds
                // matches the new manager.
                listMode = false;
                gridButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid_hov));
                listButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_list));
                RecyclerView.LayoutManager managers = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(managers);
                recyclerView.setFocusable(false);

                if (AppPreferences.isNetworkAvailable(requireActivity()))
                    loadBooks(listMode);
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the grid branch: list icon highlighted, vertical manager, then a
                // reload that builds a BookListAdapter.
                listMode = true;
                gridButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid));
                listButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_hov));

                RecyclerView.LayoutManager managers = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(managers);
                recyclerView.setFocusable(false);

                if (AppPreferences.isNetworkAvailable(requireActivity()))
                    loadBooks(listMode);
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
        // The load uses listMode as it stands; it is then set to true, the mode that the linear
        // manager and list icon set above belong to.
        if (AppPreferences.isNetworkAvailable(requireActivity())) {
            loadBooks(listMode);
            listMode = true;
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchItem = menu.findItem(R.id.ic_searchView);
        // The menu item's action view must be an AndroidX SearchView for this cast to hold.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("search", s));
                // Returning false lets SearchView carry out its default submit handling after
                // SearchActivity is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true marks each text change as handled, so no suggestions are shown
                // while typing.
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Both handlers return true, so the search item is always allowed to expand and
                // collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        // Pairing rule shared with loadBooks: listMode true goes with listAdapter (a
        // BookListAdapter), and false goes with booksAdapter (a BookGridAdapter). The null checks
        // cover a resume before any load has built an adapter.
        if (!listMode) {
            if (booksAdapter != null)
                booksAdapter.notifyDataSetChanged();
        } else {
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    /**
     * The parameter shadows the listMode field and decides which adapter is built.
     */
    public void loadBooks(boolean listMode) {

        books.clear();
        progressBar.setVisibility(View.VISIBLE);

        // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale, since the text
        // is used as a cache lookup key.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        today = dateFormat.format(new Date());

        String currentItem = "home";

        // Looks up the row stored for the "home" item and today's date; only the first row is
        // read.
        Cursor cursor = contentCache.getContent(currentItem, today);
        if(cursor != null) {
            if(cursor.moveToFirst()){
                jsonContent = cursor.getString(cursor.getColumnIndex("jsoncontent"));
            }
            cursor.close();
        }

        try {
            if (jsonContent == null) {
                throw new JSONException("no home content stored for " + today);
            }

            JSONObject mainObject = new JSONObject(jsonContent);
            // Expected shape is {"EBOOK_APP": {"translated_books": [...]}}.
            JSONObject appObject = mainObject.getJSONObject("EBOOK_APP");
            JSONArray itemArray = appObject.getJSONArray("translated_books");

            // Every field is read with getString, so one item missing a key aborts the whole load
            // into the catch below.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemPost = itemArray.getJSONObject(i);
                String id = itemPost.getString("id");
                String cat_id = itemPost.getString("cat_id");
                String book_title = itemPost.getString("book_title");
                String book_description = itemPost.getString("book_description");
                String book_cover_img = itemPost.getString("book_cover_img");
                String book_bg_img = itemPost.getString("book_bg_img");
                String book_file_type = itemPost.getString("book_file_type");
                String total_rate = itemPost.getString("total_rate");
                String rate_avg = itemPost.getString("rate_avg");

                // Cover and background paths are relative and get IMAGE_URL prefixed, so
                // "covers/a.jpg" becomes IMAGE_URL + "covers/a.jpg".
                books.add(new BookItem(id, cat_id, book_title, book_description, ApiConstants.IMAGE_URL + book_cover_img,
                        ApiConstants.IMAGE_URL + book_bg_img, book_file_type, total_rate, rate_avg, "0", "8",
                        "Jordan Ellery"));
            }
            if (!listMode) {
                booksAdapter = new BookGridAdapter(getActivity(), books, "most_popular");
                recyclerView.setAdapter(booksAdapter);
                progressBar.setVisibility(View.GONE);
            } else {
                listAdapter = new BookListAdapter(getActivity(), books, "most_popular");
                recyclerView.setAdapter(listAdapter);
                progressBar.setVisibility(View.GONE);
            }

            // Reached only when the whole array parsed. After a JSONException the count keeps its
            // old text.
            itemCountText.setText(books.size() + " " + getResources().getString(R.string.iteam));
            itemCountText.setTypeface(AppPreferences.typeface);
            progressBar.setVisibility(View.GONE);

        } catch (JSONException e) {
            // On failure the RecyclerView keeps whatever adapter it had, while books may hold only
            // the items parsed before the error.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_books_yet), Toast.LENGTH_SHORT).show();
        }
    }

}
