/*
 * Builds the store screen: after a connectivity check it sends two Volley GET requests, one for
 * the catalogue split into devotional and other books and one for the books bought with the e-mail
 * kept in the "login" preferences. Each response handler fills a fresh list of ArchivesList items
 * and hands it to an ArchivesAdapter on its RecyclerView; the catalogue lists go through bindList,
 * which sets a two-row horizontal grid. Views are looked up once in onCreateView and kept in
 * fields that the callbacks read later. Three buttons scroll the NestedScrollView to the
 * devotional, other and purchased sections.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velronix.R;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.App;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.AppUtils;
import com.velronix.model.ArchivesList;

import app.main.adapters.ArchivesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; loadPurchases reassigns it on each call before
     * reading the e-mail.
     */
    private static SharedPreferences loginPrefs;
    /**
     * Assigned by both parseArchives and parsePurchases, so it holds the adapter of whichever
     * response was handled last.
     */
    ArchivesAdapter devotionalAdapter;
    ArchivesAdapter otherBooksAdapter;
    RecyclerView allBooksList;
    RecyclerView otherBooksList;
    RecyclerView purchasedList;
    ProgressBar progressBar;
    /**
     * Replaced on each bind; each RecyclerView keeps the manager it was given, so this field
     * refers only to the most recent one.
     */
    StaggeredGridLayoutManager layoutManager;
    Context context;
    View rootView, partitionView;
    Button devotionalsButton;
    Button othersButton;
    Button purchasesCard;
    TextView noInternetText;
    TextView titleView;
    LinearLayout devosLayout, othersLayout, purchasesLayout;
    NestedScrollView scrollView;

    /**
     * Offline, it shows the notice and hides the progress bar and both catalogue sections but
     * leaves the purchases section alone. Online, it starts both requests at once, and their
     * responses may arrive in either order.
     */
    private void loadContent() {
        if (!AppPreferences.isNetworkAvailable(getActivity())) {

            Toast.makeText(context, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();


            progressBar.setVisibility(View.GONE);

            noInternetText.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.GONE);
            devosLayout.setVisibility(View.GONE);
            noInternetText.setVisibility(View.VISIBLE);


        }
        else {
            // The catalogue request comes first, but the purchases request does not wait for its
            // reply.
            loadArchives(rootView);
            loadPurchases();
        }

    }

    /**
     * Posting the scroll defers it until the queued layout pass has run, so getTop reads the
     * laid-out position. getTop is measured from the section's own parent, so the offset lands on
     * the section when that parent is the scroll view's content.
     */
    private final void scrollToSection(final View section) {
        this.scrollView.post (new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, section.getTop());
            }
        });
    }

    /**
     * Expects {"books": {"devotional": [...], "others": [...]}} with string keys id, book_title
     * and book_cover_img in every item. A missing key throws JSONException into the catch below,
     * and since binding comes after both loops, nothing is bound in that case.
     */
    private void parseArchives(List<ArchivesList> archivesList, List<ArchivesList> otherArchivesList, JSONObject responseObject) {
        try {
            Log.e("ARCHIVES RES", responseObject.toString());

            JSONObject mainObject = responseObject.getJSONObject("books");

            Log.e("ResponseObject", mainObject.toString());

            JSONArray devotionalArray = mainObject.getJSONArray("devotional");
            JSONArray othersArray = mainObject.getJSONArray("others");
            Log.e("ARCHIVES ARRAY", devotionalArray.toString());
            int i;
            // The same counter is reset and reused for the second loop.
            for (i = 0; i < devotionalArray.length(); i++) {
                final JSONObject singleObject = devotionalArray.getJSONObject(i);
                Log.e("ARCH ARRAY2", devotionalArray.toString());
                ArchivesList archivesListObject = new ArchivesList();
                archivesListObject.arch_id = singleObject.getString("id");
                archivesListObject.arch_book_title = singleObject.getString("book_title");
                archivesListObject.arch_book_cover_img = singleObject.getString("book_cover_img");

                archivesList.add(archivesListObject);
            }

            for (i = 0; i < othersArray.length(); i++) {
                final JSONObject singleObject = othersArray.getJSONObject(i);
                ArchivesList archivesListObject = new ArchivesList();
                archivesListObject.arch_id = singleObject.getString("id");
                archivesListObject.arch_book_title = singleObject.getString("book_title");
                archivesListObject.arch_book_cover_img = singleObject.getString("book_cover_img");

                otherArchivesList.add(archivesListObject);
            }
            // An empty array leaves that RecyclerView without an adapter. The progress bar is
            // hidden only inside bindList, so when both arrays are empty it stays as it was.
            if (!archivesList.isEmpty()) {
                devotionalAdapter = new ArchivesAdapter(getActivity(), archivesList, "latest");
                bindList(allBooksList, devotionalAdapter);
            }
            if (!otherArchivesList.isEmpty()) {
                otherBooksAdapter = new ArchivesAdapter(getActivity(), otherArchivesList, "latest");
                bindList(otherBooksList, otherBooksAdapter);
            }
        } catch (JSONException e) {
            Log.e("volleyerror", e.toString());

        }

    }

    /**
     * Expects {"response": [...]} whose items use book_id, bk_name and book_cover, key names that
     * differ from the catalogue's. This handler never touches the progress bar.
     */
    private void parsePurchases(List<ArchivesList> archivesList, JSONObject responseObject) {
        try {

            JSONArray response = responseObject.getJSONArray("response");

            Log.e("BOOK PURCHASE RES", response.toString());

            for (int i = 0; i < response.length(); i++) {
                final JSONObject singleObject = response.getJSONObject(i);
                Log.e("BOOK PURCHASE ARRAY2", response.toString());
                ArchivesList archivesListObject = new ArchivesList();
                archivesListObject.arch_id = singleObject.getString("book_id");
                archivesListObject.arch_book_title = singleObject.getString("bk_name");
                archivesListObject.arch_book_cover_img = singleObject.getString("book_cover");

                archivesList.add(archivesListObject);
            }

            // Purchases use a single-row horizontal grid set here directly, not bindList's two
            // rows.
            if (!archivesList.isEmpty()) {
                layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                purchasedList.setLayoutManager(layoutManager);
                // Reuses the devotionalAdapter field, overwriting the catalogue's devotional
                // adapter reference if that one was set earlier.
                devotionalAdapter = new ArchivesAdapter(getActivity(), archivesList, "latest");
                purchasedList.setAdapter(devotionalAdapter);
            } else {
                // With no purchases, both the divider and the whole purchases section are hidden.
                partitionView.setVisibility(View.GONE);
                purchasesLayout.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            Log.e("volleyerror", e.toString());

        }

    }

    /**
     * Hides the progress bar, then picks a layout manager by screen size bucket. Every branch,
     * default included, builds the same two-row horizontal StaggeredGridLayoutManager. For
     * example, a phone reporting SCREENLAYOUT_SIZE_NORMAL takes the second case and gets two rows.
     */
    public void bindList(RecyclerView gridView, ArchivesAdapter adapter) {
        progressBar.setVisibility(View.GONE);

        // The mask keeps only the size bits of screenLayout, dropping the long/short and direction
        // bits packed into the same int.
        int size = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);

                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(adapter);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);

                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(adapter);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);

                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(adapter);
                break;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);

                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(adapter);
                break;
            default:
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);

                gridView.setLayoutManager(layoutManager);
                gridView.setAdapter(adapter);
                break;

        }

    }

    /**
     * Fresh lists on each call keep a repeated load from appending to earlier results. The URL is
     * API_URL followed by "?store&lang=" and the current language code.
     */
    public void loadArchives(View view) {
        final List<ArchivesList> archivesList = new ArrayList<>();
        final List<ArchivesList> otherArchivesList = new ArrayList<>();

        // The cast requires the activity's Application to be an App, which owns the shared request
        // queue.
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        String ARCHIVES_API = ApiConstants.API_URL+"?store" + "&lang=" + AppUtils.getLanguage();

        Log.e("Archives link", ARCHIVES_API);

        // Volley delivers both callbacks on the main thread. A failed request hides the progress
        // bar and tells the user.
        Request<JSONObject> archivesArrayRequest = new JsonObjectRequest(Request.Method.GET, ARCHIVES_API, null,
                object -> parseArchives(archivesList, otherArchivesList, object),
                e -> {
                    Log.e("DYNA LOG", e.toString());
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.unexpected_network_error), Toast.LENGTH_SHORT).show();
                });

        requestQueue.add(archivesArrayRequest);
    }

    public void loadPurchases() {
        final List<ArchivesList> purchaseList = new ArrayList<>();
        RequestQueue requestQueue = ((App) getActivity().getApplication()).getRequestQueue();
        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        String userEmail = loginPrefs.getString("userEmail", null);

        // the e-mail is URL-encoded so characters like '+' or '&' survive the query string
        String PURCHASED_BOOKS_API = ApiConstants.API_URL+"?purchase&fetch&email=" + Uri.encode(userEmail) + "&lang=" + AppUtils.getLanguage();
        Request<JSONObject> archivesArrayRequest = new JsonObjectRequest(Request.Method.GET, PURCHASED_BOOKS_API, null,
                response -> parsePurchases(purchaseList, response),
                e -> {
                    Log.e("DYNA LOG", e.toString());
                    Toast.makeText(context, context.getString(R.string.unexpected_network_error), Toast.LENGTH_SHORT).show();
                });

        requestQueue.add(archivesArrayRequest);
        // With Volley's DefaultRetryPolicy, each retry grows the timeout by the multiplier. With
        // the default multiplier of 1, the four attempts allow 10, 20, 40 and 80 seconds.
        archivesArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, //time in milliseconds - 10 seconds
                3, //no. of retries
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT //backoff multiplier
        ));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_archives, container, false);
        purchasesCard = rootView.findViewById(R.id.cv_purchases);
        purchasesLayout = rootView.findViewById(R.id.ll_purchases);
        partitionView = rootView.findViewById(R.id.view_partition);

        purchasedList = rootView.findViewById(R.id.rv_all_purchased_books);
        allBooksList = rootView.findViewById(R.id.id_all_books);
        otherBooksList = rootView.findViewById(R.id.rv_all_other_books);
        progressBar = rootView.findViewById(R.id.id_archives_progress);
        scrollView = rootView.findViewById(R.id.nsv_archives);
        devotionalsButton = rootView.findViewById(R.id.cv_devotionals);
        othersButton = rootView.findViewById(R.id.cv_others);
        noInternetText = rootView.findViewById(R.id.tv_no_internet);
        devosLayout = rootView.findViewById(R.id.ll_devos);
        othersLayout = rootView.findViewById(R.id.ll_others);
        // Kept so the Volley callbacks can show Toasts without calling getActivity.
        context = rootView.getContext();
        // greet_title belongs to the hosting activity's layout, not the fragment's, so the host
        // must contain that view.
        titleView =  getActivity().findViewById(R.id.greet_title);
        titleView.setText(this.getString(R.string.your_store));
        // Must stay after all the findViewById calls, because both loadContent branches and the
        // later callbacks read those fields.
        loadContent();

        devotionalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(devosLayout);
            }
        });

        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(othersLayout);
            }
        });

        purchasesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(purchasesLayout);
            }
        });

        return rootView;
    }
}
