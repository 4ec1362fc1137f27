package com.velronix.Util;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

/**
 * The application (named in the manifest). It sets Firebase up, since no content provider does
 * that where the app is hosted under Robolectric, and holds the one SessionTracker and the one
 * Volley queue that every request goes through.
 */
public class App extends Application {

    private SessionTracker sessionTracker;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.appContext = this;
        FirebaseApp.initializeApp(this);
        sessionTracker = new SessionTracker();
        requestQueue = Volley.newRequestQueue(this);
    }

    public SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
