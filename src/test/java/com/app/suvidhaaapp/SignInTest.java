/*
 * Checks the sign-in form and sign-out through Robolectric activities. signInWith builds the login
 * activity, fills both fields, clicks the button and settles. Tests then inspect the stored
 * preferences, the next started intent and whether the activity finishes. A good sign-in stores
 * the user and leads to the main screen with home shown. A wrong password or blank field stores
 * nothing and starts nothing, and sign-out clears the user and campaign and returns to a login
 * screen that stays on its form.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.suvidhaaapp.Activity.LoginActivity;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.Other.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    private LoginActivity signInWith(String username, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        settle();
        return activity;
    }

    @Test
    public void rightPasswordStoresUserAndOpensHome() {
        LoginActivity activity = signInWith("demo", "demo123");
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        // The demo account gives user id 1 and display name Demo Caller.
        assertEquals("1", preferenceHelper.getUserId());
        assertEquals("demo", preferenceHelper.getUsername());
        assertEquals("Demo Caller", preferenceHelper.getName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes after starting the main screen.
        assertTrue(activity.isFinishing());

        // The main screen is built from that exact intent and must open on home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() {
        LoginActivity activity = signInWith("demo", "wrong");
        // The toast shows the server's message, and the user id stays null.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceHelper.getInstance(context).getUserId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldGetsAnError() {
        // A spaces-only password counts as empty, and only that field gets the error.
        LoginActivity activity = signInWith("demo", "  ");
        assertEquals(activity.getString(R.string.check_field),
                ((EditText) activity.findViewById(R.id.edtPassword)).getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.edtUsername)).getError());
        assertNull(PreferenceHelper.getInstance(context).getUserId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signOutClearsUserAndReturnsToSignIn() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shadowOf(main).clickMenuItem(R.id.nav_logout);
        assertNull(PreferenceHelper.getInstance(context).getUserId());
        // Sign-out clears the campaign as well as the user.
        assertNull(PreferenceHelper.getInstance(context).getCampaignId());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The sign-in screen now stays on its form instead of skipping to MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The login button is visible and no further activity is started.
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
