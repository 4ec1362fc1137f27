/*
 * Robolectric tests of the home fragment inside MainActivity. They cover the daily devotional card
 * and its detail sheet, the featured video, the news and book lists, the volunteer form dialog,
 * the shortcut buttons, the service that caches home content, offline start, and the signed-in
 * user's greeting, avatar and session listener. Most tests open MainActivity through
 * TestSupport.main(), look up the fragment by the "home" tag, and wait for asynchronous answers
 * before asserting. A saved devotional under RESPONSE_KEY_DAILY_ARTICLE is shown first and is
 * replaced by today's once that arrives.
 */
package com.velronix;

import static com.velronix.TestSupport.dialog;
import static com.velronix.TestSupport.main;
import static com.velronix.TestSupport.nextStarted;
import static com.velronix.TestSupport.text;
import static com.velronix.TestSupport.toast;
import static com.velronix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velronix.Activity.MainActivity;
import com.velronix.Activity.NewTestimonyActivity;
import com.velronix.Activity.PrayerRequestActivity;
import com.velronix.Activity.ProfileActivity;
import com.velronix.Activity.ScannerActivity;
import com.velronix.Activity.SubscriptionActivityStripe;
import com.velronix.Activity.WatchActivity;
import com.velronix.Service.DevotionalService;
import com.velronix.Util.App;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.AppUtils;
import com.velronix.Util.SessionTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database.CacheDatabase;
import app.database.DatabaseHelper;
import app.fragments.ArchivesFragment;
import app.fragments.HomeFragment;
import app.fragments.TranslationsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every test in the class runs on a 400dp-wide, 1400dp-tall screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class HomeFragmentTest {

    /**
     * A saved devotional answer in the JSON shape the home fragment reads: a devotionals array
     * whose first entry supplies the card title and the sheet fields. Its option is evening, while
     * the sheet later shows Morning, which tells apart the saved entry from today's.
     */
    private static final String SAVED = "{\"devotionals\":[{\"title\":\"Saved title\",\"excerpt\":\"Saved excerpt\","
            + "\"photo_link\":\"https://api.reader-app.example/images/s.png\",\"upload_date\":\"2026-01-02\","
            + "\"content_body\":\"Body\",\"option\":\"evening\",\"confession_or_prayer\":\"Prayer\",\"further_study\":\"Study\","
            + "\"one_yearbb\":\"Plan one\",\"two_yearbb\":\"Plan two\",\"opening_scripture\":\"John 1:1\"}]}";

    @Rule
    public final TestRule freshApp = TestSupport.freshApp();

    /**
     * The home fragment is added under the tag "home"; the cards, lists and shortcut buttons are
     * looked up in its view.
     */
    private static View home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    @Test
    public void dailyDevotionalShowsTheSavedOneThenTodaysAndOpensTheSheet() {
        // Saving the answer before the activity starts lets the card show the saved title straight
        // away, before any fetch has answered.
        AppUtils.saveResponse(TestSupport.context(), "RESPONSE_KEY_DAILY_ARTICLE", SAVED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        View home = home(activity);
        assertEquals("Saved title", text(home, R.id.title_home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.daily_article_card).getVisibility());

        String today = AppUtils.getDeviceDate();
        // Today's answer has today's date in its title, so waiting for it shows the saved entry
        // was replaced; the next assertion shows the stored copy was overwritten too.
        assertTrue(waitFor(() -> text(home, R.id.title_home).contains(today)));
        assertTrue(AppUtils.loadResponse(activity, "RESPONSE_KEY_DAILY_ARTICLE").contains(today));

        home.findViewById(R.id.clickable_x1).performClick();
        // Idling the main looper lets the sheet's fragment transaction commit before it is looked
        // up by the "dialog" tag in the home fragment's child manager.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("home")
                .getChildFragmentManager().findFragmentByTag("dialog");
        View view = sheet.getView();
        assertTrue(text(view, R.id.long_title).contains(today));
        assertEquals(today, text(view, R.id.date));
        assertEquals("Morning", text(view, R.id.option));
        View oneYear = view.findViewById(R.id.one_year_bible_reading_plan);
        View twoYear = view.findViewById(R.id.two_year_bible_reading_plan);
        assertEquals("Reading for " + today + ": Genesis 1-2", text(view, R.id.one_year_bible_reading_plan));
        // Each button toggles its own plan. The first one-year tap shows that plan while the
        // two-year plan stays hidden, the two-year button then shows its plan, and a second
        // one-year tap hides the one-year plan again.
        view.findViewById(R.id.btn_one_year_bible_reading_plan).performClick();
        assertEquals(View.VISIBLE, oneYear.getVisibility());
        assertEquals(View.GONE, twoYear.getVisibility());
        view.findViewById(R.id.btn_two_year_bible_reading_plan).performClick();
        assertEquals(View.VISIBLE, twoYear.getVisibility());
        view.findViewById(R.id.btn_one_year_bible_reading_plan).performClick();
        assertEquals(View.GONE, oneYear.getVisibility());
    }

    @Test
    @Config(qualifiers = "+ar")
    public void arabicDeviceAsksForTodaysDevotionalInAsciiDigits() {
        View home = home(main());
        // Under an Arabic locale, the date the home screen asks for must still be in yyyy-MM-dd
        // with ASCII digits, which Locale.US formatting gives.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(waitFor(() -> text(home, R.id.title_home).contains(today)));
    }

    @Test
    public void unparseableSavedDevotionalLeavesTheCardHidden() {
        // Saved text that is not JSON leaves both the devotional card and the video card hidden,
        // and the start does not fail.
        AppUtils.saveResponse(TestSupport.context(), "RESPONSE_KEY_DAILY_ARTICLE", "<html>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        assertEquals(View.GONE, home(activity).findViewById(R.id.daily_article_card).getVisibility());
        assertEquals(View.GONE, home(activity).findViewById(R.id.video_material_card).getVisibility());
    }

    @Test
    public void leavingHomeBeforeItsDevotionalAnswersKeepsTheChosenScreen() {
        MainActivity activity = main();
        // The home log count is taken before the switch and handed to devotionalAnswered
        // afterwards, so the test waits for the answer that arrives once purchases is already
        // chosen.
        int logged = TestSupport.homeLogs();
        BottomNavigationView nav = activity.findViewById(R.id.bt_nav_menu);
        nav.setSelectedItemId(R.id.bt_nav_home);
        // Home is chosen and left at once, so the devotional answer lands after purchases is
        // selected; the assertion checks that this late answer does not bring home back.
        nav.setSelectedItemId(R.id.bt_nav_purchases);
        TestSupport.devotionalAnswered(logged);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof ArchivesFragment);
    }

    @Test
    public void featuredVideoPlaysInWatch() {
        MainActivity activity = main();
        View home = home(activity);
        assertTrue(waitFor(() -> home.findViewById(R.id.video_material_card).getVisibility() == View.VISIBLE));
        assertEquals("Live service", text(home, R.id.video_title));
        // The featured video is started with its URL as the intent data and "-1" as
        // EXTRA_VIDEO_ID.
        home.findViewById(R.id.btn_featured_video_top).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://api.reader-app.example/videos/live.mp4"), play.getData());
        assertEquals("-1", play.getStringExtra("EXTRA_VIDEO_ID"));
        // Setting the class lets the captured intent build WatchActivity, which must then show the
        // same title, description and video URI as the home card.
        play.setClass(activity, WatchActivity.class);
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class, play).setup().get();
        assertEquals("Live service", text(watch, R.id.watch_title));
        assertEquals(text(home, R.id.detail), text(watch, R.id.watch_description));
        assertEquals(play.getData().toString(), shadowOf((VideoView) watch.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void newsAndBooksListEveryItemAndViewAllOpensTranslations() {
        MainActivity activity = main();
        View home = home(activity);
        RecyclerView news = home.findViewById(R.id.rv_dyna_content);
        RecyclerView books = home.findViewById(R.id.recyclerView_relatedBook_scd_1);
        assertTrue(waitFor(() -> news.getAdapter() != null && books.getAdapter() != null));
        // Once both adapters are set, exactly 3 news rows and 5 book rows are expected.
        assertEquals(3, news.getAdapter().getItemCount());
        assertEquals(5, books.getAdapter().getItemCount());
        runDevotionalService();
        home.findViewById(R.id.button_viewall_scd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof TranslationsFragment);
        // View all opens the translations list and sets AppPreferences.openedFromMost to record
        // where it was opened from.
        assertTrue(AppPreferences.openedFromMost);
    }

    @Test
    public void volunteerFormAsksForPhoneCodeAndCityInTurnThenPosts() {
        MainActivity activity = main();
        home(activity).findViewById(R.id.menu_notes).performClick();
        Dialog form = dialog();
        EditText phone = form.findViewById(R.id.v_form_phoneno);
        EditText code = form.findViewById(R.id.v_form_countrycode);
        EditText city = form.findViewById(R.id.v_form_city);
        View ok = form.findViewById(R.id.buttonOk);
        // Each OK tap flags only the first empty field, in the order phone, country code, city,
        // and the dialog stays open throughout.
        ok.performClick();
        assertEquals("Please Enter phone number", String.valueOf(phone.getError()));
        phone.setText("5550100");
        ok.performClick();
        assertEquals("Please insert country code", String.valueOf(code.getError()));
        code.setText("+1");
        ok.performClick();
        assertEquals("Please enter your city", String.valueOf(city.getError()));
        assertTrue(form.isShowing());

        ((Spinner) form.findViewById(R.id.spinnerzone)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Americas", AppUtils.getSavedString(activity, "KEY_ZONE_NAME", ""));
        assertEquals("3", AppUtils.getSavedString(activity, "KEY_ZONE_ID", ""));

        ((EditText) form.findViewById(R.id.v_form_names)).setText("Ada");
        city.setText("Lagos");
        // With every field filled in, OK closes the form and a new SUCCESS dialog follows whose
        // text includes the city.
        ok.performClick();
        assertFalse(form.isShowing());
        assertTrue(waitFor(() -> dialog() != form));
        assertEquals("SUCCESS", text(dialog().findViewById(android.R.id.content), R.id.premium_title));
        assertTrue(text(dialog().findViewById(android.R.id.content), R.id.txt_premium_content).contains("Lagos"));
    }

    @Test
    public void volunteerFormOfflineOnlyToasts() {
        MainActivity activity = main();
        home(activity).findViewById(R.id.menu_notes).performClick();
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.v_form_phoneno)).setText("5550100");
        ((EditText) form.findViewById(R.id.v_form_countrycode)).setText("+1");
        ((EditText) form.findViewById(R.id.v_form_city)).setText("Lagos");
        // network(null) presents no active network; sending then closes the form and shows the
        // connection toast.
        TestSupport.network(null);
        form.findViewById(R.id.buttonOk).performClick();
        assertFalse(form.isShowing());
        assertEquals(activity.getString(R.string.internet_connection), toast());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        MainActivity activity = main();
        View home = home(activity);
        // These are parallel arrays: the shortcut id at index i must start the screen class at the
        // same index.
        int[] shortcuts = {R.id.menu_prayer_request, R.id.menu_give, R.id.menu_profile, R.id.menu_testimony, R.id.menu_qrcode};
        Class<?>[] screens = {PrayerRequestActivity.class, SubscriptionActivityStripe.class, ProfileActivity.class,
                NewTestimonyActivity.class, ScannerActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            home.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i], nextStarted(activity));
        }
        // This button opens a VIEW intent rather than one of the app's own screens.
        home.findViewById(R.id.pcl_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Runs the service that the home screen started, as Android would, until it stops itself. */
    static void runDevotionalService() {
        Intent start = shadowOf(RuntimeEnvironment()).getNextStartedService();
        // Fails unless the home screen recorded a start request and that request names
        // DevotionalService.
        assertEquals(DevotionalService.class.getName(), start.getComponent().getClassName());
        // Builds the service from the recorded intent and delivers one start command with no flags
        // and start id 1, then waits until the service stops itself.
        DevotionalService service = Robolectric.buildService(DevotionalService.class, start).create().startCommand(0, 1).get();
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void devotionalServiceCachesTheHomeContentThenStops() {
        main();
        runDevotionalService();
        // The cached row is keyed by "home" and today's device date, and its first column holds
        // the content that includes translated_books.
        Cursor row = new CacheDatabase(TestSupport.context()).getContent("home", AppUtils.getDeviceDate());
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).contains("translated_books"));
    }

    @Test
    public void offlineHomeCachesTheBundledContentThatTranslationsThenLists() {
        // network(null) returns the previous network info, so it can be restored after the offline
        // start.
        NetworkInfo network = TestSupport.network(null);
        MainActivity offline = main();
        assertEquals(offline.getString(R.string.internet_connection), toast());
        // Started offline, the home screen shows the connection toast and starts no
        // DevotionalService.
        assertTrue(shadowOf(RuntimeEnvironment()).getNextStartedService() == null);
        TestSupport.network(network);
        MainActivity activity = main();
        View home = home(activity);
        assertTrue(waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerView_relatedBook_scd_1)).getAdapter() != null));
        home.findViewById(R.id.button_viewall_scd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once back online, TranslationsFragment.books holds 3 entries, the first being Daily
        // Light (English).
        assertEquals(3, TranslationsFragment.books.size());
        assertEquals("Daily Light (English)", TranslationsFragment.books.get(0).book_title);
    }

    @Test
    public void greetingAvatarAndSessionFollowTheSignedInUser() throws Exception {
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("Ada", text(activity, R.id.greet_name));
        // A 4 by 4 PNG is written to the files dir and registered with addUser as this user's
        // image.
        File image = new File(activity.getFilesDir(), "ada.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new DatabaseHelper(activity).addUser("Ada", "ada@example.com", image.getPath());
        // Pausing and resuming after addUser is what brings the new image into the avatar view.
        controller.pause().resume();
        BitmapDrawable avatar = (BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        assertNotNull(avatar.getBitmap());

        // SessionTracker.listeners has no access modifier and this test lives in another package,
        // so it is read through reflection.
        Field field = SessionTracker.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(((App) activity.getApplication()).getSessionTracker());
        Object home = activity.getSupportFragmentManager().findFragmentByTag("home");
        // The home fragment is registered while the activity is started and is removed again once
        // it stops.
        assertTrue(listeners.contains(home));
        controller.pause().stop();
        assertFalse(listeners.contains(home));
    }

    /**
     * Returns the test Application, whose shadow records the services started from it.
     */
    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
