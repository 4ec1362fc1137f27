/*
 * Runs the main screen: a navigation drawer built from two parallel arrays of titles and icons, a
 * bottom navigation bar, and one content frame whose fragment is swapped on each selection.
 * onCreate wires the views and loads the signed-in user's name and profile picture from shared
 * preferences and the local database. On a fresh start it shows the home fragment; it then asks
 * for storage permission, fetches app details from the server and sets up push messaging. Storage
 * access, the back-to-exit behaviour and the app details live in static fields of AppPreferences
 * and ApiConstants, so other screens see the same values. Permission requests use code 101, which
 * onRequestPermissionsResult checks for.
 */
package com.velronix.Activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MenuAdapter;
import app.database.AppInitializer;
import app.database.DatabaseHelper;
import app.fragments.ArchivesFragment;
import app.fragments.HomeFragment;
import app.fragments.LibraryFragment;
import app.fragments.SettingsFragment;
import app.core.model.AppInfo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velronix.R;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.RecyclerItemClickListener;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String logTag = "..." + MainActivity.class.getSimpleName();
    public Toolbar mainToolbar;
    public MenuAdapter menuAdapter;
    /**
     * Static, so every instance of this activity shares it. onCreate reassigns it to the private
     * "login" file, which holds subscription_status, userName and userEmail.
     */
    private static SharedPreferences loginPrefs;
    TextView greetTitle;
    CircleImageView appLogo;
    TextView greetName;
    TextView navUserName;
    TextView navSubName;
    /**
     * Read once in onCreate and null when no status is stored. selectMenuItem uses it to decide
     * whether the Store item opens anything.
     */
    String subscriptionStatus;
    DatabaseHelper dbHelper;
    /**
     * Set when a drawer item needs storage access that has not been granted yet. The permission
     * callback reads it and clears it to open the library after a grant.
     */
    public boolean openLibraryAfterPermission = false;
    /**
     * True for the two seconds after a first back press; a second press inside that window closes
     * the app.
     */
    boolean backPressedOnce = false;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private AppPreferences sessionPrefs;
    private SlidingUpPanelLayout slidingPanel;
    private BottomNavigationView bottomNav;
    /**
     * Drawer titles. Each entry's index is the position passed to selectMenuItem, so reordering
     * them means reordering the switch cases and menuIcons too. The two arrays must stay the same
     * length, twelve each.
     */
    private String[] menuTitles = {
            "Home",
            "Profile",
            "Library",
            "Purchases",
            "Store",
            "QRCode Scanner (NEW!)",
            "Testimony",
            "Prayer Request",
            "Share App",
            "Support",
            "Settings",
            "Logout"};

    /**
     * Drawer icons, paired with menuTitles by index.
     */
    private Integer[] menuIcons = {
            R.drawable.blue_home,
            R.drawable.blue_person,
            R.drawable.blue_library,
            R.drawable.blue_icons_usd,
            R.drawable.blue_pencil,
            R.drawable.red_qrcode,
            R.drawable.blue_prayer,
            R.drawable.blue_mic,
            R.drawable.blue_share,
            R.drawable.blue_support,
            R.drawable.blue_settings,
            R.drawable.blue_logout};

    /**
     * Swaps fragments in the main content view or opens the chosen screen
     */
    private void selectMenuItem(int position) {
        // Every branch closes the drawer. exitOnBack decides whether a later back press starts the
        // press-twice-to-exit sequence: home, profile, library, purchases and share set it true,
        // while store, settings, testimony, prayer and support set it false. Example: position 2
        // with storage granted commits LibraryFragment under tag "library"; without the grant it
        // sets openLibraryAfterPermission and asks for permission instead.
        switch (position) {
            case 0:
                HomeFragment fragment = new HomeFragment();
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                tr.replace(R.id.framlayout_main, fragment, "home");
                tr.commit();
                AppPreferences.exitOnBack = true;
                drawerLayout.closeDrawers();
                break;
            case 1:
                if (AppPreferences.isNetworkAvailable(this)) {
                    // Profile opens only when a network connection exists and the stored login
                    // flag is true. Each failed check shows its own toast.
                    if (sessionPrefs.preferences.getBoolean(sessionPrefs.loginKey, false)) {
                        Intent prof = new Intent(this, ProfileActivity.class);
                        startActivity(prof);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.you_have_not_login), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                AppPreferences.exitOnBack = true;
                drawerLayout.closeDrawers();
                break;
            case 2:
                // storageGranted is a static flag set by requestStoragePermission or the
                // permission callback, not a live query of the system permission.
                if (AppPreferences.storageGranted) {
                    LibraryFragment libraryFragment = new LibraryFragment();
                    FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    framFragmentTransaction.replace(R.id.framlayout_main, libraryFragment, "library");
                    framFragmentTransaction.commit();
                    AppPreferences.exitOnBack = true;

                } else {
                    openLibraryAfterPermission = true;
                    // The answer arrives in onRequestPermissionsResult, which opens the library if
                    // the flag is still set.
                    requestStoragePermission();
                }
                drawerLayout.closeDrawers();

                break;
            case 3:
                if (AppPreferences.storageGranted) {
                    ArchivesFragment downloadsFragment = new ArchivesFragment();
                    FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    framFragmentTransaction.replace(R.id.framlayout_main, downloadsFragment, "library");
                    framFragmentTransaction.commit();
                    AppPreferences.exitOnBack = true;

                } else {
                    // After the grant, the permission callback opens LibraryFragment, not
                    // ArchivesFragment.
                    openLibraryAfterPermission = true;
                    requestStoragePermission();
                }
                drawerLayout.closeDrawers();

                break;
            case 4:
                // subscriptionStatus is read in onCreate with a null default; a missing status
                // (before sign-in) counts as inactive. For "inactive" nothing opens, but the
                // drawer call below still runs.
                if (subscriptionStatus != null && !subscriptionStatus.equals("inactive")) {

                    // Store uses the same fragment class as Purchases but commits it under tag
                    // "favourite".
                    ArchivesFragment catalogFragment = new ArchivesFragment();
                    FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    framFragmentTransaction.replace(R.id.framlayout_main, catalogFragment, "favourite");
                    framFragmentTransaction.commit();
                    // With exitOnBack false, back on this screen does nothing until another item
                    // sets the flag again.
                    AppPreferences.exitOnBack = false;
                }

                drawerLayout.closeDrawers();
                break;
            case 5:
                startActivity(new Intent(this, ScannerActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the scanner leaves the app. The drawer call after it still runs on the
                // finishing activity.
                finishAffinity();
                drawerLayout.closeDrawers();
                break;

            case 6:
                startActivity(new Intent(this, NewTestimonyActivity.class));
                AppPreferences.exitOnBack = false;
                drawerLayout.closeDrawers();
                break;

            case 7:
                startActivity(new Intent(this, PrayerRequestActivity.class));
                AppPreferences.exitOnBack = false;
                drawerLayout.closeDrawers();

                break;

            case 8:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Rhapsody of Realities");
                // The message is a localized recommendation followed by the store listing address.
                // createChooser always shows the app picker instead of a remembered default.
                String shareMessage = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.rhapsodyreader";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Rhapsody App"));
                AppPreferences.exitOnBack = true;

                drawerLayout.closeDrawers();
                break;

            case 9:
                startActivity(new Intent(this, SupportActivity.class));
                AppPreferences.exitOnBack = false;
                drawerLayout.closeDrawers();
                break;
            case 10:
                // Settings needs no permission or login and replaces the frame under tag
                // "settings".
                SettingsFragment settingsFragment = new SettingsFragment();
                FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                framFragmentTransaction.replace(R.id.framlayout_main, settingsFragment, "settings");
                framFragmentTransaction.commit();
                AppPreferences.exitOnBack = false;
                drawerLayout.closeDrawers();
                break;

            case 11:
                // When signed in, logout clears the user's rows through DatabaseHelper, then
                // writes the login flag as false with commit, which finishes the write before
                // LoginActivity starts. finishAffinity then closes this task's activities so back
                // cannot return here. When not signed in, only the login screen opens.
                if (sessionPrefs.preferences.getBoolean(sessionPrefs.loginKey, false)) {
                    dbHelper.clearUserData();


                    sessionPrefs.editor.putBoolean(sessionPrefs.loginKey, false);
                    sessionPrefs.editor.commit();
                    startActivity(new Intent(this, LoginActivity.class));
                    finishAffinity();
                    drawerLayout.closeDrawers();
                    break;
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    drawerLayout.closeDrawers();
                    finishAffinity();
                    break;
                }

        }
    }

    /**
     * True only when the panel exists and is expanded or anchored. onBackPressed then takes the
     * press and does nothing else.
     */
    private boolean isSlidingPanelOpen() {
        Log.d(logTag, "panelOnBackPress fired");
        return slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    /**
     * Sends a GET to ApiConstants.appDetailsUrl and stores the parsed details in the static
     * ApiConstants.appInfo for other screens to read. Nothing is returned; callers see the result
     * only through that field. The field keeps its previous value until a response parses, and a
     * failed request leaves it unchanged.
     */
    public void fetchAppInfo() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(ApiConstants.appDetailsUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
// called when response HTTP status is "200 OK"
                Log.d("Response", new String(responseBody));
                String jsonString = new String(responseBody);
                try {

                    JSONObject responseObject = new JSONObject(jsonString);
                    // Each element of EBOOK_APP builds a new AppInfo that replaces the previous
                    // one, so with several elements the last one wins. An empty array leaves
                    // appInfo unchanged.
                    JSONArray jsonArray = responseObject.getJSONArray("EBOOK_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString throws JSONException for any missing key, which ends the loop
                        // at the catch below. Elements already handled keep their assignment.
                        String app_name = jsonObject.getString("app_name");
                        String app_logo = jsonObject.getString("app_logo");
                        String app_ver = jsonObject.getString("app_version");
                        String app_author = jsonObject.getString("app_author");
                        String app_contact = jsonObject.getString("app_contact");
                        String app_email = jsonObject.getString("app_email");
                        String app_website = jsonObject.getString("app_website");
                        String app_description = jsonObject.getString("app_description");
                        String app_policy = jsonObject.getString("app_privacy_policy");
                        String publisher_id = jsonObject.getString("publisher_id");
                        // The ad flags arrive as strings. Boolean.parseBoolean gives true only for
                        // "true" in any letter case, so "1" or "yes" count as false.
                        boolean interstital_ad = Boolean.parseBoolean(jsonObject.getString("interstital_ad"));
                        String interstital_ad_id = jsonObject.getString("interstital_ad_id");
                        String interstital_ad_click = jsonObject.getString("interstital_ad_click");
                        boolean banner_ad = Boolean.parseBoolean(jsonObject.getString("banner_ad"));
                        String banner_ad_id = jsonObject.getString("banner_ad_id");

                        ApiConstants.appInfo = new AppInfo(app_name, app_logo, app_ver, app_author, app_contact, app_email, app_website, app_description, app_policy, publisher_id, interstital_ad_id, interstital_ad_click, banner_ad_id, interstital_ad, banner_ad);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * If the check reports granted, storageGranted is set here. Otherwise, on API 23 and later the
     * answer arrives later in onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is already granted, the flag is set at
        // once and no dialog appears.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //if permission is not granted display a popup to request the permissions
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 101 must match the check in onRequestPermissionsResult. The system
                // answers asynchronously, so storageGranted keeps its previous value until then.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_INTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

            } else {
                // Below API 23 permissions are granted at install time, so the flag is set
                // directly.
                AppPreferences.storageGranted = true;
            }

        } else {
            AppPreferences.storageGranted = true;
        }
    }

    /**
     * Back is handled in priority order: an open sliding panel takes it, then an open start drawer
     * is closed, then the exit sequence runs. super.onBackPressed is never called, so fragments
     * are not popped here. Example: with exitOnBack true, the first press shows a toast and sets
     * backPressedOnce; a second press within 2000 ms calls finishAffinity; otherwise the Handler
     * clears the flag and the sequence starts over. With exitOnBack false the press has no effect.
     */
    @Override
    public void onBackPressed() {

        //if slider panel open

        if (isSlidingPanelOpen()) {
            //do not close app
        } else {

            //check if left drawer is open
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                //close drawer
                drawer.closeDrawer(Gravity.START);

            } else {
                //close app
                if (backPressedOnce) {
                    finishAffinity();
                    return;
                }

                if (AppPreferences.exitOnBack) {
                    this.backPressedOnce = true;
                    Toast.makeText(this, getResources().getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
                    // new Handler() binds to the looper of the calling UI thread, so the reset
                    // runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, and setSupportActionBar
        // before getSupportActionBar, or those return null.
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppPreferences.setupWindow(this.getWindow(), this);
        // Wraps the session preferences that selectMenuItem reads for the login flag.
        sessionPrefs = new AppPreferences(this);
        dbHelper = new DatabaseHelper(this);
        new AppInitializer(this);
        mainToolbar = findViewById(R.id.toolbar_main);
        greetName = findViewById(R.id.greet_name);
        greetName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        greetTitle = findViewById(R.id.greet_title);
        greetTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        LinearLayout headnav = findViewById(R.id.linearLayout_main);
        appLogo = findViewById(R.id.imageView_appLogo);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = findViewById(R.id.recyclerView_main);
        navUserName = findViewById(R.id.textView_name_nav);
        if (getIntent().getStringExtra("action") != null && !getIntent().getStringExtra("action").isEmpty()) {

            Log.e("intent->", getIntent().getStringExtra("action"));
            if (getIntent().getStringExtra("action").equals("video")) {
            }

        }

        // The same "login" file supplies subscription status, user name and email; each is null
        // when absent.
        loginPrefs = MainActivity.this.getSharedPreferences("login", Context.MODE_PRIVATE);
        subscriptionStatus = loginPrefs.getString("subscription_status", null);
        String userNames = loginPrefs.getString("userName", null);


        // The first drawer line always shows a fixed label; the stored user name goes to
        // navSubName further down.
        navUserName.setText("Basic User");
        String emailKey = loginPrefs.getString("userEmail", null);
        // Without a stored email no profile lookup happens, and appLogo keeps the image from the
        // layout.
        if (( emailKey != null )) {
            Cursor c = dbHelper.getUserProfile(emailKey);
            // Only the first row is used. A non-empty path is decoded from local storage; a null
            // or empty one falls back to the add-user drawable. The cursor is closed in the next
            // check whether or not it had a row.
            if (c != null && c.moveToFirst()) {


                String img = c.getString(c.getColumnIndex("local_img_url"));


                if (!TextUtils.isEmpty(img)) {
                    appLogo.setImageBitmap(BitmapFactory.decodeFile(img));
                } else {
                    appLogo.setImageDrawable(getResources().getDrawable(R.drawable.adduser));
                }
                Log.e("check profile found-->", String.valueOf(img));

            }
            if (c != null) {
                c.close();
            }
        }
        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // A grid with one column lays the menu out as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        menuAdapter = new MenuAdapter(MainActivity.this, menuTitles, menuIcons);
        recyclerView.setAdapter(menuAdapter);

        //if item in the drawer is clicked
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new MenuAdapter.ItemClickListener() {
            // The adapter position maps directly onto the menuTitles index that selectMenuItem
            // switches on.
            @Override
            public void onItemClick(View view, int position) {
                //item selected

                selectMenuItem(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's navigation icon to the drawer. syncState matches the icon
        // to the drawer's current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
        };
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        navSubName = findViewById(R.id.textView_subName_nav);


        // A null user name leaves this line empty.
        navSubName.setText(userNames);

        // After recreation the fragment manager restores the previous fragment itself. Committing
        // a new HomeFragment here as well would replace the restored screen with home, so it
        // happens only on a fresh start.
        if (savedInstanceState != null) {

            //Restore the fragment's instance
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");

        } else {
//on first time display view for first nav item

            HomeFragment recent = new HomeFragment();
            FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
            framFragmentTransaction.replace(R.id.framlayout_main, recent, "home");
            framFragmentTransaction.commit();
            AppPreferences.exitOnBack = true;
        }
        // Runs on every creation. If the permission is already granted this only sets
        // storageGranted; otherwise the system dialog appears with no pending library request.
        requestStoragePermission();
        //check network connection
        if (AppPreferences.isNetworkAvailable(this)) {
            // Details are fetched only when a network is reported. Otherwise a toast is shown and
            // ApiConstants.appInfo keeps whatever it held.
            fetchAppInfo();

        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Requests the Firebase instance ID asynchronously; on failure the error is logged and
        // nothing else happens.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("FCM", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        String msg = getString(R.string.msg_token_fmt, token);
                    }
                });

        // Subscribes this install to the "ror" messaging topic so topic-wide pushes reach it. The
        // call is asynchronous and its result is not checked.
        FirebaseMessaging.getInstance().subscribeToTopic("ror");


        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // keeps the user's settings for it, so repeating this on each launch is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
// Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // Logs every extra of the launching intent as key and value.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.e("FCMEK","Key: " + key + " Value: " + value);
            }
        }


        bottomNav=findViewById(R.id.bt_nav_menu);

        // Each tab replaces the content frame with a new fragment instance. Unlike the drawer, the
        // tabs neither check storage permission nor change exitOnBack. Returning true for every
        // item marks the tapped tab as selected, including ids the switch does not handle.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.bt_nav_downloads:
                        FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                        framFragmentTransaction.replace(R.id.framlayout_main, new LibraryFragment(), "library");
                        framFragmentTransaction.commit();
                        break;
                    case R.id.bt_nav_home:
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.replace(R.id.framlayout_main, new HomeFragment(), "home");
                        trans.commit();
                        break;
                    case R.id.bt_nav_purchases:
                        FragmentTransaction framFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                        framFragmentTransaction2.replace(R.id.framlayout_main, new ArchivesFragment(), "latest");
                        framFragmentTransaction2.commit();
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Only request code 101 is handled, and only the first result is read, which belongs to
     * WRITE_EXTERNAL_STORAGE as the first permission requested. An empty results array, as when
     * the request is cancelled, counts as denial: storageGranted becomes false and a toast is
     * shown. On a grant with a pending drawer request, the flag is cleared and LibraryFragment is
     * shown under tag "download". On denial the pending flag stays set, so a later grant still
     * opens the library.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 101) {
            boolean permit = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppPreferences.storageGranted = true;
                permit = true;
                if (openLibraryAfterPermission) {
                    openLibraryAfterPermission = false;
                    LibraryFragment libraryFragment = new LibraryFragment();
                    FragmentTransaction framFragmentTransaction = getSupportFragmentManager().beginTransaction();
                    framFragmentTransaction.replace(R.id.framlayout_main, libraryFragment, "download");
                    framFragmentTransaction.commit();
                    AppPreferences.exitOnBack = true;
                }

            }
            if (!permit) {
                Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                AppPreferences.storageGranted = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
