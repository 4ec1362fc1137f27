/*
 * Builds the main screen under Robolectric with native graphics, waits until the home screen's
 * video and article cards show, then draws the whole window into a PNG under target/ and prints
 * its path.
 */
package com.velronix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velronix.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the default test run): MainActivity under Robolectric
 * against the stand-in server, with a screenshot of the main screen saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // signIn writes the same preferences and user row that LoginActivity does, and it has to
        // run before main() builds the activity.
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        MainActivity activity = TestSupport.main();
        View home = activity.getSupportFragmentManager().findFragmentByTag("home").getView();
        // If the cards never turn visible, waitFor returns false after 15 s and the screenshot is
        // still taken, because the result is not checked.
        TestSupport.waitFor(() -> home.findViewById(R.id.video_material_card).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.daily_article_card).getVisibility() == View.VISIBLE);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the main screen: " + file);
    }
}
