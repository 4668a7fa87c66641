/*
 * Robolectric tests that drive the login, sign-up, forgotten-password, terms and privacy screens
 * the way a user does. Each test builds activities, types into EditTextLayout fields, clicks
 * through Servers, and waits with Servers.await on conditions that asynchronous replies make true.
 * Results are checked in recorded activity starts, toasts, dialogs, field error labels and the
 * server's own records, which are read through the ApiServer handle set up before every test.
 * Logged-in state lives in UserInfoHolder and SessionManager, which later assertions read. The
 * helpers at the end locate views in dialogs, pick list rows, drag picker wheels and capture
 * toasts.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.thirder.database.entity.LocationNode;
import com.alnenia.thirder.ui.activity.ForgetPasswordActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.HtmlActivity;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.ui.activity.SignUpActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.activity.WelcomeActivity;
import com.alnenia.thirder.ui.fragment.RawHtmlFragment;
import com.alnenia.thirder.ui.fragment.SettingFragment;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.ui.widget.GridLabelLayout;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account entry jobs: terms and policy pages, log in, sign up, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {

    /**
     * Read by the sign-up and password tests to check stored accounts (byEmail) and the last code
     * sent to an address (lastCode).
     */
    private ApiServer api;

    @Before
    public void servers() {
        // Set before every test, so each test reads the same server records that the app's
        // requests reach.
        api = Servers.api();
    }

    @Test
    public void termsAndPolicyOpenFromWelcomeAndSettings() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView agreement = welcome.findViewById(R.id.welcome_agreement);
        // The agreement text carries its links as ClickableSpan objects; the first one is taken as
        // the terms link, and clicking it records a start of HtmlActivity that start() then
        // builds.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        HtmlActivity terms = start(welcome, HtmlActivity.class);
        assertEquals(welcome.getString(R.string.term_of_use), text(terms, R.id.html_title));
        // The page is checked by the URL the WebView's shadow last loaded, not by anything
        // rendered.
        assertEquals("https://www.app-site.example/terms.html",
                shadowOf((WebView) terms.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        Servers.click(terms.findViewById(R.id.html_back));
        // The back button finishes the HTML activity instead of leaving it on the stack.
        assertTrue(terms.isFinishing());

        Servers.login(Servers.newUser("Tess", 2));
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Servers.click(center.findViewById(R.id.fragment_center_settings_fr));
        Servers.click(center.findViewById(R.id.setting_privacy));
        // The privacy page opens as a navigation destination inside the user center, so current()
        // is checked rather than a started activity.
        assertTrue(current(center) instanceof RawHtmlFragment);
        assertEquals(center.getString(R.string.privacy_policy), text(center, R.id.html_title));
        assertEquals("https://www.sample-app.example/policy.html",
                shadowOf((WebView) center.findViewById(R.id.html_web_view)).getLastLoadedUrl());
        Servers.click(center.findViewById(R.id.html_back));
        // Back pops the destination and returns to the settings fragment within the same activity.
        assertTrue(current(center) instanceof SettingFragment);
    }

    @Test
    public void logInReachesHomeWithTheSessionStored() {
        Users.User user = Servers.newUser("Lena", 2);
        // The HTTP client's log lines (logcat on a device).
        List<String> logged = new ArrayList<>();
        // OkHttp writes through java.util.logging under its client class name, so a handler on
        // this logger receives its lines.
        Logger http = Logger.getLogger(OkHttpClient.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        http.addHandler(handler);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, user.email);
        type(login, R.id.login_password, "secret1");
        Servers.click(login.findViewById(R.id.login_button));
        // peekNextStartedActivity leaves the intent recorded, so the assertion below can still
        // take it with getNextStartedActivity.
        Servers.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The profile id is a number and uid a string, so the id is converted before comparing.
        assertEquals(user.uid, String.valueOf(UserInfoHolder.getInstance().getProfile().getId()));
        assertEquals("Lena", UserInfoHolder.getInstance().getProfile().getNickname());
        assertFalse(SessionManager.getSessionId().isEmpty());
        // Neither the password nor the session token is written to the log.
        http.removeHandler(handler);
        // Android log lines captured by ShadowLog are checked together with the HTTP client's
        // lines.
        ShadowLog.getLogs().forEach(item -> logged.add(String.valueOf(item.msg)));
        for (String line : logged) {
            // The password is looked for in its MD5Util digest form, the form the sign-up test
            // finds stored on the server; each line is also the failure message, so a failing run
            // shows the offending line.
            assertFalse(line, line.contains(MD5Util.getMD5_32("secret1")) || line.contains(SessionManager.getSessionId()));
        }
    }

    @Test
    public void logInMistakesGetTheirMessages() {
        Users.User user = Servers.newUser("Mia", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, "");
        type(login, R.id.login_password, "secret1");
        Servers.click(login.findViewById(R.id.login_button));
        // With the email empty and a password typed, the error lands on the email field.
        assertEquals(login.getString(R.string.email_empty), error(login, R.id.login_email));
        type(login, R.id.login_email, "mia@nowhere");
        Servers.click(login.findViewById(R.id.login_button));
        assertEquals(login.getString(R.string.email_wrong_format), error(login, R.id.login_email));
        type(login, R.id.login_email, user.email);
        type(login, R.id.login_password, "");
        Servers.click(login.findViewById(R.id.login_button));
        assertEquals(login.getString(R.string.password_empty), error(login, R.id.login_password));

        type(login, R.id.login_password, "secret2");
        // The email still holds the registered user's address here, so only the password is wrong.
        assertEquals(login.getString(R.string.wrong_password), toastAfterClick(login, R.id.login_button));
        type(login, R.id.login_email, "nobody@mail.example");
        assertEquals(login.getString(R.string.user_not_exists), toastAfterClick(login, R.id.login_button));
        // After both rejections no session id is held and no activity has been started.
        assertTrue(Common.empty(SessionManager.getSessionId()));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void logInFieldsAskForTextKeyboardsAlsoWithThePasswordShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_password, "secret1");
        Servers.click(login.findViewById(R.id.login_password).findViewById(R.id.edit_text_layout_eye_icon));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard(login, R.id.login_email));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, keyboard(login, R.id.login_password));
    }

    @Test
    public void signUpInFiveStepsStoresTheAccountAndOpensHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Servers.click(welcome.findViewById(R.id.welcome_agreement_icon));
        Servers.click(welcome.findViewById(R.id.sign_up_button));
        SignUpActivity a = start(welcome, SignUpActivity.class);
        // nanoTime makes the address differ between runs, so it does not collide with an account
        // already on the server.
        String email = "nora" + System.nanoTime() + "@mail.example";
        firstSignUpStep(a, email);
        pickAvatar(a);
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        Servers.await(() -> a.findViewById(R.id.fragment_sign_gender_list) != null);

        GridLabelLayout genders = a.findViewById(R.id.fragment_sign_gender_list);
        // Position 1 is the second label; the stored record later shows orientation 2, one more
        // than the position.
        genders.performItemClick(null, 1, 1);
        Servers.await(() -> a.findViewById(R.id.fragment_sign_nickname) != null);
        type(a, R.id.fragment_sign_nickname, "Nora");
        Servers.click(a.findViewById(R.id.fragment_sign_height));
        // Dragging this wheel five rows leaves a height that the record later shows as 175.
        drag(dialogView(a, R.id.list_pv), 5);
        Servers.click(dialogView(a, R.id.tv_select));
        Servers.click(a.findViewById(R.id.fragment_sign_orientation));
        // A one-row drag on this wheel gives my_orientation 2 in the record.
        drag(dialogView(a, R.id.list_pv), 1);
        Servers.click(dialogView(a, R.id.tv_select));
        // A birthday picker closed without a choice leaves the birthday unset.
        Servers.click(a.findViewById(R.id.fragment_sign_birthday));
        Servers.click(dialogView(a, R.id.tv_cancle));
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        assertEquals(a.getString(R.string.birthday_empty), error(a, R.id.fragment_sign_birthday));
        Servers.click(a.findViewById(R.id.fragment_sign_birthday));
        // Only the year wheel is moved; month and day keep their shown values.
        drag(dialogView(a, R.id.year_pv), 2);
        Servers.click(dialogView(a, R.id.tv_select));
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        Servers.await(() -> a.findViewById(R.id.fragment_sign_looking_for) != null);

        // The looking-for step reuses the same grid id; positions 0 and 2 are stored as
        // interested_in "1,3", each position plus one, joined by a comma.
        GridLabelLayout interests = a.findViewById(R.id.fragment_sign_gender_list);
        interests.performItemClick(null, 0, 0);
        interests.performItemClick(null, 2, 2);
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        Servers.await(() -> a.findViewById(R.id.fragment_sign_about_me) != null);
        ((TextView) a.findViewById(R.id.fragment_sign_about_me)).setText("Hiking and jazz.");
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        Servers.await(() -> shadowOf(a).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Users.User u = api.users.byEmail(email);
        assertEquals(MD5Util.getMD5_32("secret9"), u.pwd);
        // The three location values are what the country, state and city picks in firstSignUpStep
        // store.
        assertEquals("Nora|2|1985-01-01|175|2|1,3|1|1|2|Hiking and jazz.", String.join("|", u.get("nickname"),
                u.get("orientation"), u.get("birthday"), u.get("height"), u.get("my_orientation"), u.get("interested_in"),
                u.get("country"), u.get("district"), u.get("city"), u.get("about_me")));
        // The avatar was uploaded if the server answers 200 for the image named by the record's
        // headimg value.
        HttpURLConnection avatar = (HttpURLConnection) new URL("http://127.0.0.1:18080/User/" + u.uid
                + "/userimg/" + u.get("headimg") + ".jpg").openConnection();
        assertEquals(200, avatar.getResponseCode());
        assertEquals(u.uid, String.valueOf(UserInfoHolder.getInstance().getProfile().getId()));
        assertFalse(SessionManager.getSessionId().isEmpty());
    }

    @Test
    public void signUpNeedsAnAvatarAndAFreeEmail() throws Exception {
        Users.User taken = Servers.newUser("Olga", 2);
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        firstSignUpStep(a, taken.email);
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        // Without an avatar the first Next shows an alert and sends nothing.
        assertEquals(a.getString(R.string.avatar_empty), dialogText());
        pickAvatar(a);
        // The earlier alert is cleared so the wait below only ends on a new dialog.
        ShadowDialog.reset();
        Servers.click(a.findViewById(R.id.fragment_sign_next));
        Servers.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(a.getString(R.string.email_exists), dialogText());
        // The email field is still on screen, so the flow stayed on the first step after the
        // server refused the address.
        assertNotNull(a.findViewById(R.id.fragment_sign_email));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        Users.User user = Servers.newUser("Rita", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Servers.click(login.findViewById(R.id.login_forget_password));
        ForgetPasswordActivity f = start(login, ForgetPasswordActivity.class);
        type(f, R.id.forget_password_email_input, user.email);
        Servers.click(f.findViewById(R.id.forget_password_send));
        Servers.await(() -> f.findViewById(R.id.fragment_forget_password_code_1) != null);
        // The tip on the code step names the address the code went to.
        assertTrue(text(f, R.id.fragment_forget_password_tip).contains(user.email));
        // "Resend code in" stands beside it: the countdown itself is only the seconds.
        Servers.await(() -> text(f, R.id.fragment_forget_password_count_down).matches("\\d+s"));
        String code = api.lastCode(user.email);
        // A wrong code is always six digits that differ from the real one: all zeros unless the
        // real code is all zeros, then all ones.
        typeCode(f, code.equals("000000") ? "111111" : "000000");
        assertEquals(f.getString(R.string.code_error), toastAfterClick(f, R.id.forget_password_send));
        typeCode(f, code);
        Servers.click(f.findViewById(R.id.forget_password_send));
        Servers.await(() -> f.findViewById(R.id.fragment_forget_password_new_password) != null);
        // Back on the code step the countdown still takes one second a second.
        Servers.click(f.findViewById(R.id.forget_password_back));
        // The seconds left are read after going back, e.g. "57s" gives 57; after the main looper
        // advances one second the label must read "56s".
        int left = Integer.parseInt(text(f, R.id.fragment_forget_password_count_down).replace("s", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals((left - 1) + "s", text(f, R.id.fragment_forget_password_count_down));
        // The right code is still in the six boxes, so sending again reaches the new-password
        // step.
        Servers.click(f.findViewById(R.id.forget_password_send));
        Servers.await(() -> f.findViewById(R.id.fragment_forget_password_new_password) != null);
        type(f, R.id.fragment_forget_password_new_password, "better7");
        type(f, R.id.fragment_forget_password_confirm_password, "better7");
        assertEquals(f.getString(R.string.password_reset), toastAfterClick(f, R.id.forget_password_done));
        // The reset screen finishes itself; the login activity built earlier is still usable
        // below.
        assertTrue(f.isFinishing());

        type(login, R.id.login_email, user.email);
        type(login, R.id.login_password, "better7");
        Servers.click(login.findViewById(R.id.login_button));
        // Login with the new password succeeds once the stored profile id matches the user's uid.
        Servers.await(() -> user.uid.equals(String.valueOf(UserInfoHolder.getInstance().getProfile().getId())));
    }

    @Test
    public void forgottenPasswordForAnUnknownEmailGetsItsMessage() {
        ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(f, R.id.forget_password_email_input, "nobody@mail.example");
        assertEquals(f.getString(R.string.email_not_exist), toastAfterClick(f, R.id.forget_password_send));
        // After the error the email step is still shown.
        assertNotNull(f.findViewById(R.id.forget_password_email_input));
    }

    // --- helpers ---

    /** Sign-up's first step without the avatar: email, password and a location from the bundled list. */
    private static void firstSignUpStep(Activity a, String email) {
        type(a, R.id.fragment_sign_email, email);
        type(a, R.id.fragment_sign_password, "secret9");
        Servers.click(a.findViewById(R.id.fragment_sign_location));
        // Each level's list loads after the previous pick, which is why pickRow waits for the row.
        pickRow(a, R.id.tv_country_list, "Australia");
        pickRow(a, R.id.tv_state_list, "New South Wales");
        pickRow(a, R.id.tv_city_list, "Sydney");
        Servers.click(dialogView(a, R.id.tv_select));
    }

    /** Taps the avatar, chooses the gallery and answers the picker with a photo made here. */
    private static void pickAvatar(Activity a) throws Exception {
        Servers.click(a.findViewById(R.id.fragment_sign_avatar));
        Servers.click(dialogView(a, R.id.photo_options_choose));
        File photo = new File(a.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 60 bitmap saved as JPEG gives the picker a real image file to return.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same start is also recorded in the plain started list; taking it here keeps later
        // checks for HomeActivity from finding the picker intent first.
        shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picked.getAction());
        // The picker's answer carries the photo's file URI, and idling the main looper lets the
        // screen handle it.
        shadowOf(a).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
    }

    private static void typeCode(Activity activity, String code) {
        int[] ids = {R.id.fragment_forget_password_code_1, R.id.fragment_forget_password_code_2,
                R.id.fragment_forget_password_code_3, R.id.fragment_forget_password_code_4,
                R.id.fragment_forget_password_code_5, R.id.fragment_forget_password_code_6};
        // Each of the six boxes gets one character; a code shorter than six characters would make
        // substring throw.
        for (int i = 0; i < 6; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The view with this id in the dialog shown last over the activity's content. */
    private static <T extends View> T dialogView(Activity activity, int id) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children are searched from last to first, so the dialog added most recently wins when
        // several hold the id; this only finds dialogs whose views sit in the activity's content
        // view.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            T view = content.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no view " + id);
    }

    /** Taps the row with this text once the list's data has loaded. */
    private static void pickRow(Activity activity, int listId, String label) {
        AdapterView<?> list = dialogView(activity, listId);
        // row() returns -1 until the list's data holds the label, so the wait ends once it has
        // loaded.
        Servers.await(() -> row(list, label) >= 0);
        int row = row(list, label);
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    private static int row(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to LocationNode, so this only suits the location lists.
            if (((LocationNode) list.getAdapter().getItem(i)).getName().equals(label)) return i;
        }
        return -1;
    }

    /** Drags a picker wheel up by this many rows, as a finger does. */
    private static void drag(View picker, int rows) {
        // One row is taken as 40 dp: at density 1, a five-row drag moves the finger from y 500 to
        // y 300.
        float step = 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        for (int i = 1; i <= rows; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - i * step, 0));
        }
        // The finger lifts where the last move ended, and a second of idle time lets the wheel
        // settle on a row.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - rows * step, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String dialogText() {
        // Idling first lets a dialog posted by the last click be shown before the latest one is
        // read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.alert_dialog_tip)).getText().toString();
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Takes the next recorded start, checks its class, and builds the activity from that
        // intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Fragment current(FragmentActivity activity) {
        // Pending fragment transactions run first, so the destination just navigated to is the one
        // returned.
        ShadowLooper.idleMainLooper();
        // The NavHostFragment is the activity's primary navigation fragment, and its own primary
        // child is the current destination.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditTextLayout) activity.findViewById(id)).setText(text);
    }

    /** The input type that the field's keyboard is told of. */
    private static int keyboard(Activity activity, int id) {
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo as it would for a keyboard, so the input
        // type is read as the keyboard sees it.
        activity.findViewById(id).findViewById(R.id.edit_text_layout_input).onCreateInputConnection(info);
        return info.inputType;
    }

    private static String error(Activity activity, int id) {
        // The error text is the label inside the EditTextLayout, not an error set on the input
        // itself.
        return ((TextView) activity.findViewById(id).findViewById(R.id.edit_text_layout_error)).getText().toString();
    }

    private static String toastAfterClick(Activity activity, int id) {
        // Clearing toasts first means the toast returned was shown after this click.
        ShadowToast.reset();
        Servers.click(activity.findViewById(id));
        Servers.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
