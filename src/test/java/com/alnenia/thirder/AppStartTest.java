/*
 * Two start-up checks on HomeActivity: with no session it must start WelcomeActivity, whose login
 * button is present, and with a logged-in user it must show three bottom tabs. The API server is
 * prepared before each test.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before each test so the API server exists before HomeActivity sends anything.
     */
    @Before
    public void servers() {
        Servers.api();
    }

    @Test
    public void launcherWithoutSessionOpensWelcome() {
        // The app-wide services must already exist before any activity is built.
        assertNotNull(ThirderApp.getMessageService());
        assertNotNull(ThirderApp.getAuthenManager());
        assertNotNull(ThirderApp.getBillingHelper());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the redirect the home screen posts, so the started screen can be read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertNotNull(welcome.findViewById(R.id.welcome_btn_login));
    }

    @Test
    public void launcherWithSessionShowsTheHomeTabs() {
        Servers.login(Servers.newUser("Ann", 2));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.home_bottom_navigator);
        // The bottom navigator holds three tabs for a logged-in user.
        assertEquals(3, tabs.getTabCount());
    }
}
