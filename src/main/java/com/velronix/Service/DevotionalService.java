/*
 * A started service that asks the server for the home content in the current language, on the
 * shared Volley queue. It stores the answer as today's "home" row of CacheDatabase. Both the
 * success and the error handler stop the service for that start, so it runs only while the request
 * is pending.
 */
package com.velronix.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.App;
import com.velronix.Util.AppUtils;

import app.database.CacheDatabase;

/**
 * Fetches the home content and stores it as today's "home" row of CacheDatabase, where the
 * translated books list reads it; then stops.
 */
public class DevotionalService extends Service {

    private static final String logTag = "..." + DevotionalService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // homeUrl already carries its "?home" query, so the language is added as a further
        // parameter, for example "?home&lang=english".
        String url = ApiConstants.homeUrl + "&lang=" + AppUtils.getLanguage();
        ((App) getApplication()).getRequestQueue().add(new StringRequest(Request.Method.GET, url, response -> {
            // Today's yyyy-MM-dd date is part of the key, so a second fetch on the same day
            // replaces that row while other days' rows are kept.
            boolean saved = new CacheDatabase(this).insert("home", response, AppUtils.getDeviceDate());
            Log.d(logTag, "home content saved: " + saved);
            // stopSelf(startId) stops the service only if no later start has come in, so an
            // overlapping start keeps it running.
            stopSelf(startId);
        }, error -> {
            Log.e(logTag, "home content error: " + error);
            stopSelf(startId);
        }));
        // If the system kills the service mid-request, it is not restarted; the next explicit
        // start fetches again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
