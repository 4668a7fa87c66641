/*
 * Robolectric tests that drive the user center's settings, account, feedback, privacy and link
 * screens against the API server kept in `api`. Each test logs a user in through Servers and
 * reaches a page with the tap and type helpers. It then checks what the server recorded, which
 * toast or dialog text appeared, or which screen was started next. tap idles the main looper after
 * every click, while answers that come back over the network are polled with Servers.await.
 * restart clears the in-memory session statics but keeps stored preferences, and forgetStarted
 * empties the queue of started screens so that assertStarted only sees screens started after it.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.thirder.ui.activity.AccountSuspendActivity;
import com.alnenia.thirder.ui.activity.FeedbackActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.LinkActivity;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.ui.activity.PrivacySettingActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.fragment.AboutFragment;
import com.alnenia.thirder.ui.fragment.FavListFragment;
import com.alnenia.thirder.ui.fragment.KissMeListFragment;
import com.alnenia.thirder.ui.fragment.LikeListFragment;
import com.alnenia.thirder.ui.fragment.VisitorListFragment;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Me center and settings: change password, log out, delete account, feedback, 106/107, privacy, links. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Set before every test by servers; the feedback tests read its feedback list to see exactly
     * what the app posted.
     */
    private ApiServer api;

    /**
     * Runs before each test so the API server exists before any screen sends a request.
     */
    @Before
    public void servers() {
        api = Servers.api();
    }

    /**
     * Passes only when three things hold: the server's stored hash matches the new password, the
     * password row can be found again after the reset, and the in-memory auth token carries the
     * new plain password.
     */
    @Test
    public void changePasswordOnTheServer() {
        Users.User me = Servers.newUser("Cora", 2);
        Servers.login(me);
        Activity center = openAccount();
        tap(center, R.id.account_password_fr);
        type(center, R.id.old_password_input, "secret1");
        type(center, R.id.new_password_input, "secret2");
        tap(center, R.id.reset_password_done);
        // The server stores the password as a 32-character MD5 hex string, so the expected value
        // is hashed the same way before comparing.
        Servers.await(() -> MD5Util.getMD5_32("secret2").equals(me.pwd));
        Servers.await(() -> center.findViewById(R.id.account_password_fr) != null);
        assertEquals("secret2", ThirderApp.getAuthenManager().getAuthToken().getPwd());
    }

    /**
     * Covers answers that arrive after the sending activity has been recreated: the success toast
     * must still show, and the token must still be updated, for both the password reset and the
     * feedback form.
     */
    @Test
    public void changePasswordAndFeedbackAnsweredAfterTheScreenIsRebuilt() {
        Users.User me = Servers.newUser("Nell", 2);
        Servers.login(me);
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
        tap(c.get(), R.id.fragment_center_settings_fr);
        tap(c.get(), R.id.setting_account);
        tap(c.get(), R.id.account_password_fr);
        type(c.get(), R.id.old_password_input, "secret1");
        type(c.get(), R.id.new_password_input, "secret2");
        // Clicked without idling the looper, so the recreate on the next line runs before any
        // queued callback from the click.
        c.get().findViewById(R.id.reset_password_done).performClick();
        c.recreate(); // the phone turns before the answer comes
        Servers.await(() -> text(R.string.reset_password_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret2", ThirderApp.getAuthenManager().getAuthToken().getPwd());

        // A second controller builds a fresh user center, so the feedback half starts from the
        // first page and not from the account page left by the first half.
        ActivityController<UserCenterActivity> d = Robolectric.buildActivity(UserCenterActivity.class).setup();
        tap(d.get(), R.id.fragment_center_feedback_fr);
        type(d.get(), R.id.feedback_content, "Turned while sending");
        d.get().findViewById(R.id.feedback_send).performClick();
        d.recreate();
        Servers.await(() -> text(R.string.send_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks run in order. An empty old password gives the password_empty dialog, and a
     * three-character new password gives password_length_lt_min; neither reaches the server. A
     * wrong old password does reach the server and comes back as the wrong_password toast.
     */
    @Test
    public void changePasswordChecksOldAndNew() {
        Users.User me = Servers.newUser("Dina", 2);
        Servers.login(me);
        Activity center = openAccount();
        tap(center, R.id.account_password_fr);
        // Only the new field is filled, so the old one is still empty for the first check.
        type(center, R.id.new_password_input, "secret2");
        tap(center, R.id.reset_password_done);
        assertEquals(text(R.string.password_empty), dialogText());
        // type replaces the whole field, so each attempt starts from exactly the two values typed
        // here.
        type(center, R.id.old_password_input, "secret1");
        type(center, R.id.new_password_input, "abc");
        tap(center, R.id.reset_password_done);
        assertEquals(text(R.string.password_length_lt_min), dialogText());
        type(center, R.id.old_password_input, "wrong12");
        type(center, R.id.new_password_input, "secret2");
        tap(center, R.id.reset_password_done);
        Servers.await(() -> text(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        // None of the three attempts may change the hash the user was created with.
        assertEquals(MD5Util.getMD5_32("secret1"), me.pwd);
    }

    /**
     * The session token is read before the restart so the server can be asked about it directly
     * once the app has logged out.
     */
    @Test
    public void logOutAfterRestartLandsOnLogin() throws Exception {
        Users.User me = Servers.newUser("Eve", 2);
        Servers.login(me);
        String token = SessionManager.getSessionId();
        restart();
        // Drops the home screen started by logging in, so the next started screen checked is the
        // one the logout produces.
        forgetStarted();
        Activity center = openSettings();
        tap(center, R.id.setting_log_out);
        assertStarted(LoginActivity.class);
        assertTrue(noSession());
        // The server is polled until it rejects the old token, because the logout request finishes
        // off the main thread.
        Servers.await(() -> !tokenKnown(token));
    }

    /**
     * After a restart, confirming the delete dialog must delete the user on the server, clear the
     * session, and start the login screen.
     */
    @Test
    public void deleteAccountAfterRestartLandsOnLogin() throws Exception {
        Users.User me = Servers.newUser("Fay", 2);
        Servers.login(me);
        restart();
        forgetStarted();
        Activity center = openAccount();
        tap(center, R.id.account_delete_fr);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok).performClick();
        // Both the deletion and the session clearing are awaited, since the app learns of the
        // deletion from an asynchronous answer.
        Servers.await(() -> me.deleted);
        Servers.await(() -> noSession());
        assertStarted(LoginActivity.class);
    }

    /**
     * The session id is replaced with one the server does not know. After a restart, the home
     * screen's first request is rejected, and the app must drop the session and send the user to
     * login.
     */
    @Test
    public void expiredSessionAfterRestartLandsOnLogin() throws Exception {
        Servers.login(Servers.newUser("Gail", 2));
        SessionManager.setSessionId("forgotten-by-the-server");
        restart();
        forgetStarted();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Servers.await(() -> noSession());
        // The session is cleared off the main thread; idling afterwards runs whatever the app
        // posted to the main looper before the started screen is checked.
        ShadowLooper.idleMainLooper();
        assertStarted(LoginActivity.class);
    }

    /**
     * The server marks the user suspended after login, so the next account request, here a
     * password change, gets the suspension answer. The app must clear the session and start the
     * suspend screen. That screen ignores back and leads to a feedback form, which rejects an
     * empty message and sends a filled one without a uid.
     */
    @Test
    public void suspendedAccountShowsSuspendScreenAndItsFeedbackWorks() {
        Users.User me = Servers.newUser("Hana", 2);
        Servers.login(me);
        me.suspended = true;
        forgetStarted();
        Activity center = openAccount();
        tap(center, R.id.account_password_fr);
        type(center, R.id.old_password_input, "secret1");
        type(center, R.id.new_password_input, "secret2");
        tap(center, R.id.reset_password_done);
        Servers.await(() -> noSession());
        ShadowLooper.idleMainLooper();
        Intent next = assertStarted(AccountSuspendActivity.class);
        // The suspend screen is built from the intent the app started, so any extras it put there
        // are kept.
        AccountSuspendActivity suspend = Robolectric.buildActivity(AccountSuspendActivity.class, next).setup().get();
        suspend.onBackPressed();
        // A back press on the suspend screen must not finish it.
        assertFalse(suspend.isFinishing());
        tap(suspend, R.id.banned_contact_btn);
        Intent feedback = shadowOf(suspend).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        type(form, R.id.feedback_email, "hana@mail.example");
        tap(form, R.id.feedback_send);
        // Only the email is filled, so the content_empty dialog blocks the send.
        assertEquals(text(R.string.content_empty), dialogText());
        type(form, R.id.feedback_content, "Why was I suspended?");
        tap(form, R.id.feedback_send);
        Servers.await(form::isFinishing);
        Map<String, Object> sent = api.feedback.get(api.feedback.size() - 1);
        // The uid is an empty string because the session was cleared before the form was sent.
        assertEquals("", sent.get("uid"));
        assertEquals("hana@mail.example", sent.get("email"));
    }

    /**
     * The feedback email field starts with the user's email. The first screenshot slot starts an
     * ACTION_PICK for a result, and the test answers it with a PNG served by the shadow content
     * resolver. The posted feedback must name its one file part "scr_file_0" and carry non-empty
     * bytes under that name in "files".
     */
    @Test
    public void feedbackWithAPickedPhotoReachesTheServer() throws Exception {
        Users.User me = Servers.newUser("Ines", 2);
        Servers.login(me);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center, R.id.fragment_center_feedback_fr);
        assertEquals(me.email, ((EditText) center.findViewById(R.id.feedback_email)).getText().toString());
        tap(center, R.id.feedback_screenshot_1_photo);
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed as PNG at quality 100 gives the bytes the picked photo is
        // made of.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier builds a new stream for every open, so the app can read the photo more than
        // once.
        shadowOf(center.getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Runs the work the result posted, such as loading the picked photo into the slot, before
        // the form is sent.
        ShadowLooper.idleMainLooper();
        type(center, R.id.feedback_content, "The photo shows it");
        // Indexing at before skips entries already in the list, so only this send's entry is
        // checked.
        int before = api.feedback.size();
        tap(center, R.id.feedback_send);
        Servers.await(() -> api.feedback.size() > before);
        Map<String, Object> sent = api.feedback.get(before);
        assertEquals(me.uid, sent.get("uid"));
        assertEquals("scr_file_0", sent.get("screen_shots"));
        assertTrue(((byte[]) ((Map<?, ?>) sent.get("files")).get("scr_file_0")).length > 0);
    }

    /**
     * The privacy row starts PrivacySettingActivity. That screen is built from the started intent,
     * and tapping stealth must leave "1" under "stealth" on the server's side of the user.
     */
    @Test
    public void privacyStealthIsSavedOnTheServer() {
        Users.User me = Servers.newUser("Jade", 2);
        Servers.login(me);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center, R.id.fragment_center_privacy_fr);
        Intent next = shadowOf(center).getNextStartedActivity();
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, next).setup().get();
        tap(privacy, R.id.privacy_setting_stealth);
        Servers.await(() -> "1".equals(me.f.get("stealth")));
    }

    /**
     * The rate row is tapped and any work it posts within a second is allowed to run. The about
     * row must then show AboutFragment, with the version line built from version_x and
     * BuildConfig.VERSION_NAME.
     */
    @Test
    public void rateAndAboutRowsWork() {
        Servers.login(Servers.newUser("Kim", 2));
        Activity center = openSettings();
        tap(center, R.id.setting_rate);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        tap(center, R.id.setting_about);
        assertTrue(shown((UserCenterActivity) center) instanceof AboutFragment);
        assertEquals(text(R.string.version_x, BuildConfig.VERSION_NAME),
                ((TextView) center.findViewById(R.id.about_version)).getText().toString());
    }

    /**
     * The link screen's "type" extra picks the list: 1 is likes, 2 is kisses, 3 is visitors and 4
     * is favourites. The fan has one entry of each kind aimed at the logged-in user, so every
     * list's server answer holds at least one row.
     */
    @Test
    public void linkTypesOpenTheirListsFromTheServer() {
        Users.User me = Servers.newUser("Lou", 2), fan = Servers.newUser("Max", 1);
        // Epoch seconds, from dividing milliseconds by 1000.
        long now = System.currentTimeMillis() / 1000;
        fan.likes.put(me.uid, now);
        fan.roses.put(me.uid, now);
        fan.visited.put(me.uid, now);
        fan.favs.put(me.uid, now);
        Servers.login(me);
        Class<?>[] lists = {LikeListFragment.class, KissMeListFragment.class, VisitorListFragment.class, FavListFragment.class};
        // For example, type 3 expects lists[2], VisitorListFragment, in the link frame.
        for (int type = 1; type <= 4; type++) {
            LinkActivity link = Robolectric.buildActivity(LinkActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class).putExtra("type", type)).setup().get();
            // 200 ms of looper time lets the fragment be added before the frame is read.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(lists[type - 1], link.getSupportFragmentManager().findFragmentById(R.id.link_frame).getClass());
            RecyclerView list = link.findViewById(R.id.track_list);
            Servers.await(() -> list.getAdapter().getItemCount() > 0);
        }
    }

    // ---- helpers ----

    /** A new process: the app's session statics as a fresh class loader has them, the stored preferences kept. */
    private static void restart() throws Exception {
        // Only static, non-final fields of these two classes are nulled; final statics keep their
        // values, as they would after class initialisation. setAccessible opens private fields to
        // the write.
        for (Class<?> c : new Class<?>[]{SessionManager.class, UserInfoHolder.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Reruns the application's onCreate, as a new process would, while the preferences written
        // earlier are still stored.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Builds the user center and taps its settings row; openAccount builds on this.
     */
    private static UserCenterActivity openSettings() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(center, R.id.fragment_center_settings_fr);
        return center;
    }

    /**
     * One tap deeper than openSettings, onto the account page that holds the password and delete
     * rows.
     */
    private static UserCenterActivity openAccount() {
        UserCenterActivity center = openSettings();
        tap(center, R.id.setting_account);
        return center;
    }

    /**
     * The current navigation destination is the primary navigation fragment of the nav host's
     * child fragment manager, not a fragment of the activity's own manager.
     */
    private static Fragment shown(UserCenterActivity center) {
        return center.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Idling after the click runs the work posted to the main looper, so dialogs and screen
     * changes made there are visible to the next line. Network answers still need Servers.await.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * setText replaces the field's content, which the repeated attempts in
     * changePasswordChecksOldAndNew rely on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Formats the string resource with args, as version_x is with the version name.
     */
    private static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    /**
     * Reads the tip line of the latest dialog; it fails if no dialog was shown.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip)).getText().toString();
    }

    /**
     * The stored token is asked first: getSessionId loads it back into memory, and a logout on
     * OkHttp's thread clears memory before the store.
     */
    private static boolean noSession() {
        // True only when both are empty; TextUtils.isEmpty counts null and the empty string alike.
        return android.text.TextUtils.isEmpty(SharedPreferenceUtils.getStringData(Constants.SP_SESSION, Constants.INF_TOKEN))
                && android.text.TextUtils.isEmpty(SessionManager.getSessionId());
    }

    /** Forgets the screens started so far (the home page after logging in). */
    private static void forgetStarted() {
        // Each call removes one started intent; the loop ends when the queue returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Consumes the next started intent, fails if there is none or it names another class, and
     * returns it so the caller can build that screen from it.
     */
    private static Intent assertStarted(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Whether the API server still takes this token (user/overview answers anything but 106). */
    private static boolean tokenKnown(String token) {
        // Asks the server directly, outside the app, so the check does not depend on the app's own
        // session state.
        try {
            // A POST to the "user/overview" path of the configured API address, with the token in
            // the X-Token header.
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.setting("api.url", "") + "user/overview").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("X-Token", token);
            c.setDoOutput(true);
            // Closing the output stream sends an empty body.
            c.getOutputStream().close();
            // Any reply without the exact error code 106 text counts as the token still being
            // known. The IOException is wrapped so the method can be called inside an await
            // lambda.
            return !new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error_code\":106");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
