package com.velronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velronix.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsGreetingDrawerAndHome() {
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Basic User", ((TextView) activity.findViewById(R.id.textView_name_nav)).getText().toString());
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.greet_name)).getText().toString());
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof HomeFragment);
        assertTrue(TestSupport.waitFor(() -> com.velronix.Util.ApiConstants.appInfo != null));
    }
}
