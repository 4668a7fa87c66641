package com.alnenia.thirder;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.View;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.stub.chat.ChatServer;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.util.MD5Util;

import com.google.firebase.FirebaseApp;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in API and chat servers once for the test run, on the loopback ports that
 * the surefire settings point the app at, and drives the steps that many jobs begin with.
 */
public final class Servers {
    private static ApiServer api;
    private static int users;

    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = new ApiServer(18080).start();
                new ChatServer(api.users).start(15222);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Android starts Firebase from its manifest provider when the process starts; Robolectric does not.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        // A test drives a screen in front, as ProcessLifecycleOwner would report it (toasts need it).
        ThirderApp.setIsAppActive(true);
        // ButterKnife re-enables clicks by a task on the main looper, which Robolectric drops
        // between tests: a click at the end of one test would leave the next test's clicks dead.
        try {
            field(DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
            // EventBus hands events to the main thread the same way: an event posted from another
            // thread just as a test ends leaves its poster waiting for a task that never runs, and
            // it delivers no main-thread event again until that task is sent once more.
            Handler poster = (Handler) field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
            if (field(poster.getClass(), "handlerActive").getBoolean(poster)) {
                poster.sendMessage(poster.obtainMessage());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The app keeps its session in statics that outlive one test's application.
        SessionManager.deleteSession();
        return api;
    }

    static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until done holds, for at most thirty seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new account on the API server with password "secret1" and a basic profile. */
    public static Users.User newUser(String nickname, int gender) {
        Users.User u = api().users.add(nickname.toLowerCase() + (++users) + "@mail.example",
                MD5Util.getMD5_32("secret1"));
        u.f.put("nickname", nickname);
        u.f.put("orientation", String.valueOf(gender));
        u.f.put("birthday", "1995-05-20");
        return u;
    }

    /** Logs the user in on the login screen, as a person types and taps. */
    public static void login(Users.User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditTextLayout) login.findViewById(R.id.login_email)).setText(user.email);
        ((EditTextLayout) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> user.uid.equals(String.valueOf(UserInfoHolder.getInstance().getProfile().getId()))
                && !SessionManager.getSessionId().isEmpty());
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
