package com.velronix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velronix.Util.AppPreferences;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server (stubs/server) once per test JVM when nothing listens on 443, and
 * helps tests wait for callbacks and set the session the way the app stores it.
 */
final class TestSupport {

    static {
        if (!listening()) {
            try {
                File log = new File("target/stub-server.log");
                Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "stubs/server/Server.java").redirectErrorStream(true).redirectOutput(log).start();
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

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; false after 15 s. */
    static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The session that LoginActivity stores. */
    static void signIn(String name, String email, String status) {
        AppPreferences session = new AppPreferences(context());
        session.editor.putBoolean(session.loginKey, true).putString("userName", name).putString("userEmail", email)
                .putString("subscription_status", status).commit();
        new app.database.DatabaseHelper(context()).addUser(name, email, "");
    }

    static <T extends Activity> String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
