/*
 * Robolectric tests of the app's start: the application's singletons, tracking of foreground and
 * background with a badge refresh, the welcome screen's agreement gate and links, the upgrade
 * dialog, and push handling in FCMessageReceiver. Before each test Servers.api() hands back the
 * ApiServer, and the upgrade test changes that server's version fields and sets them back in a
 * finally block. The private helpers log in through the real login screen, read a tab's badge
 * indicator, and build push messages.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.thirder.network.NetworkStatusManager;
import com.alnenia.thirder.notification.FCMessageReceiver;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.HtmlActivity;
import com.alnenia.thirder.ui.activity.LinkActivity;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.ui.activity.SignUpActivity;
import com.alnenia.thirder.ui.activity.WelcomeActivity;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.util.Common;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The start: the application's helpers, the welcome and home screens, the update check, pushes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Kept so tests can change what the server reports, such as its latest and minimum versions.
     */
    private ApiServer api;

    @Before
    public void servers() {
        // Runs before every test, so each test can reach the server.
        api = Servers.api();
    }

    @Test
    public void appStartsItsHelpersAndFollowsForegroundAndBackground() {
        assertNotNull(ThirderApp.getDeviceUUIDFactory());
        assertNotNull(ThirderApp.getProxyCacheServer());
        assertNotNull(ThirderApp.getNotificationManager());
        assertNotNull(NetworkStatusManager.getInstance());
        // A real process starts ProcessLifecycleOwner from lifecycle-process's manifest provider.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Users.User u = Servers.newUser("Bea", 2);
        // Going by the assertions below, a likeme badge lights the indicator of tab 1, while tab 2
        // stays hidden until a moment badge appears.
        u.badge.put("likeme", 2);
        // The login screen is taken through to destroyed, so only the home screen is left running;
        // the login has already stored the profile in UserInfoHolder.
        login(u).pause().stop().destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Once the home screen has resumed, the process counts as being in the foreground.
        assertTrue(ThirderApp.isIsAppActive());
        assertEquals(View.VISIBLE, indicator(home.get(), 1));
        assertEquals(View.GONE, indicator(home.get(), 2));

        home.pause().stop();
        // ProcessLifecycleOwner posts its stop event with a delay, so the main looper must be
        // idled past that delay before the app counts as inactive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ThirderApp.isIsAppActive());
        // Back in the foreground the app refreshes the overview: a new moment badge shows.
        u.badge.put("moment", 1);
        // Restarting the home screen brings the process back to the foreground, which starts the
        // overview refresh.
        home.restart().resume();
        // Waits until the refresh has turned on the indicator of tab 2.
        Servers.await(() -> indicator(home.get(), 2) == View.VISIBLE);
        home.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no screen left and the delay over, the process lifecycle falls back to CREATED.
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
    }

    @Test
    public void welcomeOpensSignUpAndLoginOnlyOnceTheAgreementIsTicked() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Reads the VideoView through its shadow to check what it plays and its state.
        ShadowVideoView video = shadowOf((android.widget.VideoView) welcome.findViewById(R.id.welcome_bg_mov));
        // The URI ends with the raw resource id, so the video comes from the app's bundled raw
        // file.
        assertTrue(video.getVideoURIString().endsWith("/" + R.raw.welcome_mov));
        // Finishing playback starts it again (state START), so the video loops.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A tap on login before the agreement is ticked only shows the agreement_warn dialog and
        // starts no screen.
        Servers.click(welcome.findViewById(R.id.login_button));
        TextView tip = welcome.findViewById(R.id.dg_tip_msg);
        assertEquals(welcome.getString(R.string.agreement_warn), tip.getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // The two links of the agreement text open the terms and the policy.
        Spanned agreement = (Spanned) ((TextView) welcome.findViewById(R.id.welcome_agreement)).getText();
        List<String> opened = new ArrayList<>();
        // The expected list below fixes the order of the spans: terms first, then policy.
        for (ClickableSpan link : agreement.getSpans(0, agreement.length(), ClickableSpan.class)) {
            link.onClick(null);
            Intent page = shadowOf(welcome).getNextStartedActivity();
            assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
            // Records the span's own text together with the url extra of the page it opens.
            opened.add(agreement.subSequence(agreement.getSpanStart(link), agreement.getSpanEnd(link))
                    + " " + page.getStringExtra("url"));
        }
        assertEquals(List.of("Terms of Use https://www.app-site.example/terms.html",
                "Privacy Policy https://www.app-site.example/policy.html"), opened);

        // Ticks the agreement; the stored state is what the next screen reads.
        Servers.click(welcome.findViewById(R.id.welcome_agreement_icon));
        // The tick is stored: a new welcome screen opens with it.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Servers.click(welcome.findViewById(R.id.sign_up_button));
        // With the tick in place each button starts its own screen.
        assertEquals(SignUpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        Servers.click(welcome.findViewById(R.id.login_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpgradeDialog() {
        try {
            // A latest version newer than the installed one makes the welcome screen offer an
            // upgrade.
            api.latestVersion = "9.1";
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Servers.await(() -> welcome.findViewById(R.id.dialog_app_upgrade_version) != null);
            // A visible "no" button means this optional update can be dismissed.
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.dialog_app_upgrade_no).getVisibility());
            // An optional update is offered once a day.
            WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // An absent dialog cannot be awaited, so this waits a full second and then checks that
            // none appeared.
            long end = System.currentTimeMillis() + 1000;
            Servers.await(() -> System.currentTimeMillis() > end);
            assertNull(again.findViewById(R.id.dialog_app_upgrade_version));

            // Below the minimum version it is offered every time, and cannot be dismissed.
            api.minVersion = "9.0";
            WelcomeActivity critical = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Servers.await(() -> critical.findViewById(R.id.dialog_app_upgrade_version) != null);
            // Below the minimum the "no" button is GONE, so the dialog cannot be closed.
            assertEquals(View.GONE, critical.findViewById(R.id.dialog_app_upgrade_no).getVisibility());
            // Any other call from a version below the minimum is refused (999): every screen shows it.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditTextLayout) login.findViewById(R.id.login_email)).setText(Servers.newUser("Ed", 1).email);
            ((EditTextLayout) login.findViewById(R.id.login_password)).setText("secret1");
            // The login request is the call the server refuses with 999.
            Servers.click(login.findViewById(R.id.login_button));
            Servers.await(() -> login.findViewById(R.id.dialog_app_upgrade_no) != null);
            assertEquals(View.GONE, login.findViewById(R.id.dialog_app_upgrade_no).getVisibility());
            // No session id is stored, because the login was refused.
            assertTrue(Common.empty(SessionManager.getSessionId()));
        } finally {
            // The chained assignment sets both fields back to the app's own version, so later
            // tests no longer see an upgrade.
            api.latestVersion = api.minVersion = BuildConfig.VERSION_NAME;
        }
    }

    @Test
    public void pushShowsANotificationThatOpensItsScreen() throws Exception {
        Users.User u = Servers.newUser("Cleo", 2);
        Servers.login(u);
        // create() runs the service's onCreate before messages are handed to it.
        FCMessageReceiver service = Robolectric.buildService(FCMessageReceiver.class).create().get();
        // Marks the app as in the background, so the push is shown as a notification.
        ThirderApp.setIsAppActive(false);
        service.onMessageReceived(push("like", "Dan likes you"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The second push below is read under the same id 99020, so it replaces this notification.
        Notification n = shadowOf(nm).getNotification(99020);
        assertEquals("Dan likes you", shadowOf(n).getContentText().toString());
        // Firing the PendingIntent records the started screen on the application's shadow.
        n.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), tap.getComponent().getClassName());
        // A like push opens LinkActivity with type 1.
        assertEquals(1, tap.getIntExtra("type", 0));

        // A chat message opens the contacts tab, and is not shown while the app is in front.
        service.onMessageReceived(push("message", "Hi"));
        // Reads the saved intent instead of sending it, so HomeActivity can be built with it
        // directly.
        tap = shadowOf(shadowOf(nm).getNotification(99020).contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        // Tab 1 is the contacts tab.
        assertEquals(1, ((TabLayout) home.findViewById(R.id.home_bottom_navigator)).getSelectedTabPosition());
        // Clears earlier notifications, so the count below counts only the push that follows.
        nm.cancelAll();
        ThirderApp.setIsAppActive(true);
        service.onMessageReceived(push("message", "Hi again"));
        // While the app is active a message push posts nothing.
        assertEquals(0, shadowOf(nm).size());

        // Firebase hands a new device token to the service, which sends it to msg/device.
        service.onNewToken("token-" + u.uid);
        // Waits until the server has stored the token among the user's devices.
        Servers.await(() -> u.devices.contains("token-" + u.uid));
    }

    /**
     * Builds a push whose data holds, under the ALERT key, a JSON text with the type and body;
     * both are put in as they are, so they must not contain quotes or backslashes.
     */
    private static RemoteMessage push(String type, String body) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(Map.of(FCMessageReceiver.ALERT, "{\"type\":\"" + type + "\",\"body\":\"" + body + "\"}"))
                .build();
    }

    private static int indicator(HomeActivity home, int tab) {
        TabLayout tabs = home.findViewById(R.id.home_bottom_navigator);
        // The tab must exist and have a custom view, or this throws; the result is the indicator's
        // visibility.
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.bottom_nav_item_indicator).getVisibility();
    }

    /** Logs in on the login screen, as Servers.login does, and hands back the screen. */
    private static ActivityController<LoginActivity> login(Users.User user) {
        // The password is the same one the upgrade test logs in with.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditTextLayout) login.get().findViewById(R.id.login_email)).setText(user.email);
        ((EditTextLayout) login.get().findViewById(R.id.login_password)).setText("secret1");
        Servers.click(login.get().findViewById(R.id.login_button));
        // The profile id goes through String.valueOf so it can be compared with the user's uid
        // text; the wait ends only once the login has stored this user's profile.
        Servers.await(() -> user.uid.equals(String.valueOf(UserInfoHolder.getInstance().getProfile().getId())));
        return login;
    }
}
