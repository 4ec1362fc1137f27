package i.a.a;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for an unidentified toast library class that the code names only as i.a.a.d_2: b makes
 * the toast that the caller then shows.
 */
public class d_2 {

    public static Toast b(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
