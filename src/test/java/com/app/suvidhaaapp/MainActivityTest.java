/*
 * Checks that building MainActivity after signIn puts HomeFragment into frame_layout and titles
 * the toolbar "Home"; signing in happens before the activity is built.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.suvidhaaapp.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithHomeInFrameLayout() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
        assertEquals("Home", activity.toolbar.getTitle().toString());
    }
}
