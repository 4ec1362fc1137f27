package f.j.b;

import android.app.Activity;

/**
 * Stand-in for an unidentified library class that the code names only as f.j.b.g_2. The payment
 * screen creates one with itself as argument and uses nothing else of it.
 */
public class g_2 {

    public g_2(Activity activity) {
    }
}
