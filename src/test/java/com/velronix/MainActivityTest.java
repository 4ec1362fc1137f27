/*
 * Robolectric tests of MainActivity's drawer rows, bottom navigation, back handling and permission
 * result, and of the login, support, settings, library and scanner screens it leads to. Drawer
 * rows are tapped by position through TestSupport.tapRow. The outcome is read either from the
 * fragment now in framlayout_main or from the activity class started next. Session state comes
 * from TestSupport.signIn and from static AppPreferences flags such as storageGranted and
 * exitOnBack, which tests set directly before acting.
 */
package com.velronix;

import static com.velronix.TestSupport.main;
import static com.velronix.TestSupport.nextStarted;
import static com.velronix.TestSupport.tapRow;
import static com.velronix.TestSupport.text;
import static com.velronix.TestSupport.toast;
import static com.velronix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.client.android.Intents;
import com.velronix.Activity.LoginActivity;
import com.velronix.Activity.MainActivity;
import com.velronix.Activity.NewTestimonyActivity;
import com.velronix.Activity.PrayerRequestActivity;
import com.velronix.Activity.ProfileActivity;
import com.velronix.Activity.ScannerActivity;
import com.velronix.Activity.SupportActivity;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.AppUtils;

import java.io.File;
import java.nio.file.Files;

import app.database.DatabaseHelper;
import app.fragments.ArchivesFragment;
import app.fragments.HomeFragment;
import app.fragments.LibraryFragment;
import app.fragments.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainActivityTest {

    @Rule
    public final TestRule freshApp = TestSupport.freshApp();

    /**
     * Gives the fragment now in the main container; every navigation assertion checks its type.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main);
    }

    @Test
    public void startShowsGreetingDrawerHomeAndFetchesAppDetails() {
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        MainActivity activity = main();
        // For this inactive user, the drawer header reads Basic User above the signed-in name.
        assertEquals("Basic User", text(activity, R.id.textView_name_nav));
        assertEquals("Ada", text(activity, R.id.textView_subName_nav));
        assertEquals("Ada", text(activity, R.id.greet_name));
        // The greeting title is this fixed text with a trailing space, shown ahead of the name.
        assertEquals("أهلا بك ", text(activity, R.id.greet_title));
        ImageView avatar = activity.findViewById(R.id.imageView_appLogo);
        assertEquals(R.drawable.adduser, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The drawer list has 12 rows, which are positions 0 to 11 as the row-tapping tests use
        // them.
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
        assertTrue(shown(activity) instanceof HomeFragment);
        // At start the activity asks for a permission with request code 101, the same code that
        // libraryWaitsForTheStorageGrant answers.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
        // App details arrive asynchronously in the static ApiConstants.appInfo; a log under the
        // FCM tag is awaited as well.
        assertTrue(waitFor(() -> ApiConstants.appInfo != null));
        assertEquals("support@reader-app.example", ApiConstants.appInfo.app_email);
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("FCM").isEmpty()));
    }

    @Test
    public void drawerRowsOpenWhatTheirTitlesName() {
        TestSupport.signIn("Ada", "ada@example.com", "active");
        // Storage is marked granted up front, so the library row opens without waiting for a
        // permission answer.
        AppPreferences.storageGranted = true;
        MainActivity activity = main();
        // Row positions used here: 0 home, 1 profile, 2 library, 3 and 4 archives, 5 scanner, 6
        // testimony, 7 prayer request, 8 share chooser, 9 support, 10 settings, 11 logout.
        tapRow(activity, 1);
        assertEquals(ProfileActivity.class, nextStarted(activity));
        tapRow(activity, 2);
        assertTrue(shown(activity) instanceof LibraryFragment);
        tapRow(activity, 3);
        assertTrue(shown(activity) instanceof ArchivesFragment);
        // Home's devotional answer is awaited right after home is shown, before the next row is
        // tapped.
        int logged = TestSupport.homeLogs();
        tapRow(activity, 0);
        assertTrue(shown(activity) instanceof HomeFragment);
        TestSupport.devotionalAnswered(logged);
        tapRow(activity, 4);
        assertTrue(shown(activity) instanceof ArchivesFragment);
        tapRow(activity, 6);
        assertEquals(NewTestimonyActivity.class, nextStarted(activity));
        tapRow(activity, 7);
        assertEquals(PrayerRequestActivity.class, nextStarted(activity));
        tapRow(activity, 8);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose text contains the app's recommendation string.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.Let_me_recommend_you_this_application)));
        tapRow(activity, 9);
        assertEquals(SupportActivity.class, nextStarted(activity));
        tapRow(activity, 10);
        assertTrue(shown(activity) instanceof SettingsFragment);
        // Scanner is tapped last because opening it also finishes the main activity.
        tapRow(activity, 5);
        assertEquals(ScannerActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        MainActivity activity = main();
        tapRow(activity, 11);
        assertEquals(LoginActivity.class, nextStarted(activity));
        AppPreferences session = new AppPreferences(activity);
        // The flag is read with a default of true, so the assertion needs the login flag stored as
        // false, not merely removed; the user's profile row must also be gone.
        assertFalse(session.preferences.getBoolean(session.loginKey, true));
        assertFalse(new DatabaseHelper(activity).getUserProfile("ada@example.com").moveToFirst());
    }

    @Test
    public void rowsRefuseWhatTheSessionDoesNotAllow() {
        MainActivity activity = main();
        // Before sign-in, the store row leaves home shown and the profile row toasts that the user
        // is not logged in, while logout still opens login.
        tapRow(activity, 4);
        assertTrue("Store before sign-in opens nothing", shown(activity) instanceof HomeFragment);
        tapRow(activity, 1);
        assertEquals(activity.getString(R.string.you_have_not_login), toast());
        tapRow(activity, 11);
        assertEquals(LoginActivity.class, nextStarted(activity));

        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        activity = main();
        // Signed in but inactive, the store row still opens nothing; offline, the profile row
        // shows the connection toast instead.
        tapRow(activity, 4);
        assertTrue("Store with an inactive status opens nothing", shown(activity) instanceof HomeFragment);
        TestSupport.network(null);
        tapRow(activity, 1);
        assertEquals(activity.getString(R.string.internet_connection), toast());
    }

    @Test
    public void libraryWaitsForTheStorageGrant() {
        MainActivity activity = main();
        tapRow(activity, 2);
        assertTrue(shown(activity) instanceof HomeFragment);
        // A denied answer to request 101 toasts and leaves storageGranted false. A granted answer
        // sets it and, once the looper runs, opens the library that the earlier tap asked for.
        activity.onRequestPermissionsResult(101, new String[]{"w"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.cannot_use_save_permission), toast());
        assertFalse(AppPreferences.storageGranted);
        activity.onRequestPermissionsResult(101, new String[]{"w"}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.storageGranted);
        assertTrue(shown(activity) instanceof LibraryFragment);
    }

    @Test
    public void bottomNavigationSwapsTheContent() {
        MainActivity activity = main();
        BottomNavigationView nav = activity.findViewById(R.id.bt_nav_menu);
        // Each selection is followed by idling the main looper so that the fragment swap commits
        // before it is checked.
        nav.setSelectedItemId(R.id.bt_nav_downloads);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LibraryFragment);
        nav.setSelectedItemId(R.id.bt_nav_purchases);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ArchivesFragment);
        nav.setSelectedItemId(R.id.bt_nav_home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPress() {
        MainActivity activity = main();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        drawer.requestLayout();
        // With the drawer open, the first back press closes the drawer instead of leaving the
        // activity.
        activity.onBackPressed();
        // the drawer slides shut as it is drawn; nothing draws under Robolectric, so the test does
        assertTrue(waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        }));
        assertFalse(activity.isFinishing());

        // With exitOnBack false, back shows no toast. With it true, the first press only toasts
        // the exit hint and the second press finishes the activity.
        AppPreferences.exitOnBack = false;
        activity.onBackPressed();
        assertNull(toast());
        AppPreferences.exitOnBack = true;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.Please_click_BACK_again_to_exit), toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();
        // Submitting an empty form sets the email-required error on the email field.
        assertEquals(login.getString(R.string.email_required), ((android.widget.EditText) login.findViewById(R.id.login_email)).getError());
        ((android.widget.EditText) login.findViewById(R.id.login_name)).setText("Ben");
        ((android.widget.EditText) login.findViewById(R.id.login_email)).setText("ben@example.com");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(MainActivity.class, nextStarted(login));
        // A new login opens main and stores subscription_status as inactive in the "login"
        // preferences.
        assertEquals("inactive", login.getSharedPreferences("login", Context.MODE_PRIVATE).getString("subscription_status", null));

        MainActivity activity = main();
        assertEquals("Ben", text(activity, R.id.textView_subName_nav));
        tapRow(activity, 1);
        assertEquals(ProfileActivity.class, nextStarted(activity));
        // The profile shows the name and email from the login, with the default avatar image since
        // none was set.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Ben", text(profile, R.id.item_title));
        assertEquals("ben@example.com", text(profile, R.id.item_text));
        assertEquals(R.drawable.adduser, shadowOf(((ImageView) profile.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void supportShowsTheFetchedContactDetails() {
        SupportActivity before = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Before any fetch, support shows the not-loaded text. Because appInfo is static, once
        // main has fetched it a new support screen shows the support email.
        assertEquals(before.getString(R.string.support_not_loaded), text(before, R.id.text_info));
        main();
        assertTrue(waitFor(() -> ApiConstants.appInfo != null));
        SupportActivity after = Robolectric.buildActivity(SupportActivity.class).setup().get();
        assertTrue(text(after, R.id.text_info).contains("support@reader-app.example"));
    }

    @Test
    public void settingsChoiceIsTheLanguageTheStoreAsksFor() {
        MainActivity activity = main();
        tapRow(activity, 10);
        ListView languages = shown(activity).getView().findViewById(R.id.list_items);
        // Choosing position 2 in the settings list sets the language to french; the store's book
        // titles then end in "(french)".
        shadowOf(languages).performItemClick(2);
        assertEquals("french", AppUtils.getLanguage());
        ((BottomNavigationView) activity.findViewById(R.id.bt_nav_menu)).setSelectedItemId(R.id.bt_nav_purchases);
        assertTrue(waitFor(() -> activity.findViewById(R.id.id_all_books) != null
                && ((RecyclerView) activity.findViewById(R.id.id_all_books)).getAdapter() != null));
        RecyclerView store = activity.findViewById(R.id.id_all_books);
        // Measuring and laying out the list by hand gives it a child view at index 0 to read.
        store.measure(0, 0);
        store.layout(0, 0, 1000, 1000);
        assertTrue(text(store.getChildAt(0), R.id.item_title).endsWith("(french)"));
    }

    @Test
    public void libraryListsTheBookFiles() throws Exception {
        AppPreferences.storageGranted = true;
        MainActivity activity = main();
        tapRow(activity, 2);
        // With no book files yet, the library shows the no-books text.
        assertEquals(activity.getString(R.string.no_books_yet), text(shown(activity).getView(), R.id.text_info));
        File books = new File(activity.getExternalFilesDir(null), "books");
        books.mkdirs();
        // A one-byte file named light.epub is written to books under the external files dir;
        // tapping library again lists it by file name.
        Files.write(new File(books, "light.epub").toPath(), new byte[]{1});
        tapRow(activity, 2);
        ListView list = shown(activity).getView().findViewById(R.id.list_items);
        assertEquals("light.epub", list.getAdapter().getItem(0));
    }

    @Test
    public void scannerOpensLinksShowsTextAndClosesOnCancel() {
        // Three scan outcomes are tried in turn: an https link, plain text, and null standing for
        // a cancelled scan.
        String[] scans = {"https://reader-app.example/x", "Hello", null};
        for (String scan : scans) {
            ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
            Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
            // A cancelled scan is answered with RESULT_CANCELED and no data; the other scans
            // return RESULT_OK with the text under Intents.Scan.RESULT.
            Intent result = scan == null ? null : new Intent().putExtra(Intents.Scan.RESULT, scan);
            shadowOf(scanner).receiveResult(capture, scan == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            if (scan == null) {
                assertTrue(scanner.isFinishing());
            } else if (scan.startsWith("https")) {
                Intent view = shadowOf(scanner).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(Uri.parse(scan), view.getData());
            } else {
                assertEquals(scan, text(scanner, R.id.text_info));
            }
        }
    }
}
