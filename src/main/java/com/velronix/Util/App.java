package com.velronix.Util;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The application (named in the manifest). It sets Firebase up, since no content provider does
 * that where the app is hosted under Robolectric, and holds the one SessionTracker.
 */
public class App extends Application {

    private SessionTracker sessionTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.appContext = this;
        FirebaseApp.initializeApp(this);
        sessionTracker = new SessionTracker();
    }

    public SessionTracker getSessionTracker() {
        return sessionTracker;
    }
}
