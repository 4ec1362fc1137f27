package com.velronix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.Stripe;
import com.velronix.Activity.MainActivity;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.App;
import com.velronix.Util.AppPreferences;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server (stubs/server) once per test JVM when nothing listens on 443, puts the
 * app's shared flags back to their start values, and helps tests drive the app as a user does.
 */
final class TestSupport {

    static {
        if (!listening()) {
            try {
                Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "stubs/server/Server.java").redirectErrorStream(true)
                        .redirectOutput(new File("target/stub-server.log")).start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                long deadline = System.currentTimeMillis() + 30000;
                while (!listening() && System.currentTimeMillis() < deadline) {
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    private TestSupport() {
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A test's rule: before it, the app's statics as a fresh process has them; after it, its requests
     * still in flight are cancelled, since one would answer into the next test's set-up.
     */
    static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                AppPreferences.exitOnBack = true;
                AppPreferences.storageGranted = false;
                AppPreferences.openedFromMost = false;
                ApiConstants.appInfo = null;
                Stripe.setPaidAmount(null);
            }

            @Override
            protected void after() {
                ((App) context()).getRequestQueue().cancelAll(request -> true);
            }
        };
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity main() {
        int logged = homeLogs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        devotionalAnswered(logged);
        return activity;
    }

    static int homeLogs() {
        return ShadowLog.getLogsForTag("...HomeFragment").size();
    }

    /** Waits for a home screen's devotional answer, logged after the first lines: it needs the home screen. */
    static void devotionalAnswered(int logged) {
        waitFor(() -> ShadowLog.getLogsForTag("...HomeFragment").stream().skip(logged)
                .anyMatch(log -> log.msg.toLowerCase().startsWith("daily article")));
    }

    /** Lets the main looper's time run until the condition holds; false after 15 s. */
    static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Sets the active network (null: offline) and gives the one it replaces. */
    static NetworkInfo network(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(network);
        return old;
    }

    /** The session that LoginActivity stores. */
    static void signIn(String name, String email, String status) {
        AppPreferences session = new AppPreferences(context());
        session.editor.putBoolean(session.loginKey, true).putString("userName", name).putString("userEmail", email)
                .putString("subscription_status", status).commit();
        new DatabaseHelper(context()).addUser(name, email, "");
    }

    /** A finger's tap on the row at that position of the drawer menu. */
    static void tapRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_main);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
