package com.velronix.Util;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server addresses of the home screen, saved values (the "settings" file) and the signed-in user
 * (the "login" file).
 */
public class AppUtils {

    /** Takes "&date=yyyy-MM-dd" after it. */
    public static final String dailyArticleUrl = ApiConstants.API_URL + "?daily_article";
    public static final String videoUrl = ApiConstants.API_URL + "?video";

    /** Set by App at start-up. */
    static Context appContext;

    /** The content language chosen in Settings, else the device's, as the server's lang= word. */
    public static String getLanguage() {
        String device = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
        return appContext == null ? device : getSavedString(appContext, "language", device);
    }

    public static void saveResponse(Context context, String key, String value) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadResponse(Context context, String key) {
        return getSavedString(context, key, null);
    }

    public static String getSavedString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static String getUserEmail(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userEmail", null);
    }

    public static String getUserName(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userName", null);
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getDisplayCountry(Locale.ENGLISH);
    }

    public static String getDeviceDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
