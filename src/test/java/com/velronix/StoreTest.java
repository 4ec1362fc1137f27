/*
 * Drives the store tab and the translated books screen through MainActivity as a user would, and
 * checks the screens against the answers the tests expect from the server. freshApp resets the
 * shared statics before each test. openStore and openTranslations bring the activity to a screen,
 * and they let the main looper run so that fragment transactions and responses land before any
 * assertion.
 */
package com.velronix;

import static com.velronix.TestSupport.main;
import static com.velronix.TestSupport.text;
import static com.velronix.TestSupport.toast;
import static com.velronix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velronix.Activity.MainActivity;
import com.velronix.Activity.SearchActivity;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.AppUtils;

import java.lang.reflect.Field;

import app.database.CacheDatabase;
import app.main.adapters.BookGridAdapter;
import app.main.adapters.BookListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * This rule cancels requests left in flight after each test, so a late response cannot reach
     * the next test's screens.
     */
    @Rule
    public final TestRule freshApp = TestSupport.freshApp();

    /**
     * Selecting the item only schedules the fragment swap; idling the looper commits it, so the
     * frame then holds the store.
     */
    static View openStore(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bt_nav_menu)).setSelectedItemId(R.id.bt_nav_purchases);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main).getView();
    }

    @Test
    public void storeFillsBothGridsHidesEmptyPurchasesAndScrollsToSections() {
        // The test expects this account to have no purchases, which is why the purchases section
        // must end up hidden.
        TestSupport.signIn("Ada", "nobody-bought@example.com", "inactive");
        MainActivity activity = main();
        View store = openStore(activity);
        assertEquals(activity.getString(R.string.your_store), text(activity, R.id.greet_title));
        RecyclerView devotional = store.findViewById(R.id.id_all_books);
        RecyclerView others = store.findViewById(R.id.rv_all_other_books);
        // The responses arrive on the looper after the store is shown, so the test waits for both
        // adapters and the hidden purchases row.
        assertTrue(waitFor(() -> devotional.getAdapter() != null && others.getAdapter() != null
                && store.findViewById(R.id.ll_purchases).getVisibility() == View.GONE));
        // The values 3 and 2 are the book counts expected for each grid.
        assertEquals(3, devotional.getAdapter().getItemCount());
        assertEquals(2, others.getAdapter().getItemCount());
        assertEquals(View.GONE, store.findViewById(R.id.view_partition).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.id_archives_progress).getVisibility());

        NestedScrollView scroll = store.findViewById(R.id.nsv_archives);
        store.findViewById(R.id.cv_others).performClick();
        // the scroll runs as the view is drawn; nothing draws under Robolectric, so the test does
        assertTrue(waitFor(() -> {
            // Each computeScroll call advances the smooth scroll by one step. The target is the
            // section's top unless the content ends sooner: with ll_others at 900 px, content 1200
            // px high and a 600 px viewport, the scroll stops at min(900, 600) = 600.
            scroll.computeScroll();
            return scroll.getScrollY() == Math.min(store.findViewById(R.id.ll_others).getTop(),
                    scroll.getChildAt(0).getHeight() - scroll.getHeight()) && scroll.getScrollY() > 0;
        }));
    }

    @Test
    public void storeOfflineShowsTheNotice() {
        MainActivity activity = main();
        // The network is dropped after the home screen loaded online, so only the store's own
        // connectivity check sees the offline state.
        TestSupport.network(null);
        View store = openStore(activity);
        // Offline, the store shows both the toast and the inline notice, and it hides both
        // sections and the spinner.
        assertEquals(activity.getString(R.string.internet_connection), toast());
        assertEquals(View.VISIBLE, store.findViewById(R.id.tv_no_internet).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.ll_devos).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.ll_others).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.id_archives_progress).getVisibility());
    }

    /**
     * When homeContentStored is false, view-all opens before today's home content is cached, which
     * is the case translationsBeforeTodaysHomeContentIsStoredSaysNoBooks checks.
     */
    static MainActivity openTranslations(boolean homeContentStored) {
        MainActivity activity = main();
        View home = activity.getSupportFragmentManager().findFragmentByTag("home").getView();
        // Once the related books adapter is set, the home response has been handled.
        assertTrue(waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView_relatedBook_scd_1)).getAdapter() != null));
        if (homeContentStored) {
            HomeFragmentTest.runDevotionalService();
        }
        home.findViewById(R.id.button_viewall_scd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void translationsListThenGridThenRefresh() throws Exception {
        MainActivity activity = openTranslations(true);
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView_latest_fragment);
        assertEquals("Translations", text(activity, R.id.greet_name));
        assertTrue(list.getAdapter() instanceof BookListAdapter);
        // The count shows the five translated books in today's cached home content.
        assertEquals("5 items", text(view, R.id.textView_number_ofItem_latest_fragment));
        // The cover file name has become a full address under IMAGE_URL in the fragment's static
        // list.
        assertEquals(ApiConstants.IMAGE_URL + "101.png", app.fragments.TranslationsFragment.books.get(0).book_cover_img);

        view.findViewById(R.id.imageView_gridView_latest_fragment).performClick();
        assertTrue(list.getAdapter() instanceof BookGridAdapter);
        // The grid has 3 columns, and switching back must restore a non-grid layout manager as
        // well as swap the adapter.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        view.findViewById(R.id.imageView_listView_latest_fragment).performClick();
        assertTrue(list.getAdapter() instanceof BookListAdapter);
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));

        // The cache table is keyed on item and date, so this insert replaces today's home row with
        // an empty translated list.
        new CacheDatabase(activity).insert("home", "{\"EBOOK_APP\":{\"translated_books\":[]}}", AppUtils.getDeviceDate());
        // The refresh listener field is not public, so reflection fetches it to run a pull without
        // touch events.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener)
                refresh.get(view.findViewById(R.id.swipeRefresh_latest_fragment));
        pull.onRefresh();
        // The count is checked without idling the looper, so the refresh must re-read the cache
        // synchronously.
        assertEquals("0 items", text(view, R.id.textView_number_ofItem_latest_fragment));
        TestSupport.network(null);
        pull.onRefresh();
        assertEquals(activity.getString(R.string.internet_connection), toast());
    }

    @Test
    public void translationsBeforeTodaysHomeContentIsStoredSaysNoBooks() {
        MainActivity activity = openTranslations(false);
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main).getView();
        // Without cached content, the spinner still stops and a toast reports that there are no
        // books yet.
        assertEquals(View.GONE, view.findViewById(R.id.progresbar_latest_fragment).getVisibility());
        assertEquals(activity.getString(R.string.no_books_yet), toast());
    }

    @Test
    public void searchListsMatchingTitlesInAnyCase() {
        MainActivity activity = openTranslations(true);
        MenuItem item = activity.mainToolbar.getMenu().findItem(R.id.ic_searchView);
        ((SearchView) item.getActionView()).setQuery("FAITH", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("FAITH", search.getStringExtra("search"));
        // The captured intent is built into a real SearchActivity so its list can be inspected.
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        android.widget.ListView titles = found.findViewById(R.id.list_items);
        assertEquals(1, titles.getAdapter().getCount());
        assertEquals("The Faith Walk (english)", titles.getAdapter().getItem(0));
        // When there are results, text_info stays empty.
        assertEquals("", text(found, R.id.text_info));

        // The same intent is reused with a query that matches nothing, to check the no-results
        // text.
        search.putExtra("search", "zzz");
        SearchActivity none = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals(none.getString(R.string.no_results), text(none, R.id.text_info));
    }
}
