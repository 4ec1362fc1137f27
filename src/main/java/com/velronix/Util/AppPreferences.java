package com.velronix.Util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.velronix.R;

/**
 * The session: the "login" preferences file with its signed-in flag, and the app-wide flags the
 * screens share.
 */
public class AppPreferences {

    /** Whether a back press on the main screen arms the double-press exit. */
    public static boolean exitOnBack = true;
    public static boolean storageGranted = false;
    /** Set when the translated books were opened from the home screen's "View all". */
    public static boolean openedFromMost = false;
    public static Typeface typeface = Typeface.DEFAULT;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public String loginKey = "isLoggedIn";

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setupWindow(Window window, Context context) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /** Reads again what the flags mirror from the system: whether storage is granted. */
    public static void refresh() {
        storageGranted = ContextCompat.checkSelfPermission(AppUtils.appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
