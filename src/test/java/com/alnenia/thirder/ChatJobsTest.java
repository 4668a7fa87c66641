/*
 * Chat tests for the app's single MessageConnection, talking to an XMPP server on a local port,
 * with other users played by Person objects on their own Smack connections. Because the
 * connection, session, database and audio singletons are statics, freshDevice closes an open
 * connection, empties the Contact and Message tables, and nulls the recorder and player instances
 * before each test. Each screen is built through keep and each Person registers itself, so leave
 * can destroy the screens and disconnect the clients afterwards. The helpers find contact rows and
 * chat bubbles in the lists, poll for dialogs, read message extensions, and fetch uploaded media
 * over HTTP.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.media.SimpleAudioRecorder;
import com.alnenia.thirder.message.MessageConnection;
import com.alnenia.thirder.message.tcp.XMPPSocketConnection;
import com.alnenia.thirder.ui.activity.ChatActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.util.FileUtils;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import com.google.android.material.tabs.TabLayout;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The chat jobs on the stand-in servers. The app drives one user at a time (its chat connection,
 * session and database are statics); the other person is a plain Smack client in the test, or a
 * later login of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Filled by the Person constructor, so leave can disconnect every client a test made.
     */
    private final List<Person> people = new ArrayList<>();
    /**
     * Static because the static helpers add to it through keep; emptied in leave after every
     * screen is torn down.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Another user, on a plain XMPP client. */
    private final class Person {
        /**
         * Each Person is a second client for one server user, with its own inbox of every chat
         * message it receives.
         */
        final Users.User user;
        final XMPPTCPConnection xmpp;
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

        Person(Users.User user) throws Exception {
            this.user = user;
            // TLS is required and automatic presence is off, so the constructor sends presence
            // itself after logging in.
            xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(15222)
                    .setXmppDomain("im.chatserver.example").setResource("phone")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setSendPresence(false).build());
            // The listener runs on Smack's threads, so messages are handed over through a blocking
            // queue.
            xmpp.addAsyncStanzaListener(s -> inbox.add((Message) s), new StanzaTypeFilter(Message.class));
            // Logs in with the uid as the user name and the MD5 hex of "secret1" as the password.
            xmpp.connect().login(user.uid, MD5Util.getMD5_32("secret1"));
            // Sent by hand because setSendPresence(false) turned off the automatic one.
            xmpp.sendStanza(new Presence(Presence.Type.available));
            people.add(this);
        }

        /** A chat message the way the app writes one (VIP sender: unlock 1). */
        void says(Users.User to, String body, String... ext) throws Exception {
            // ext holds the msg_type first, defaulting to "1", then name and value pairs. For
            // example, says(ann, "v1", "3", "voice", "2") sends body "v1" with msg_type 3, unlock
            // 1 and voice 2.
            Message m = new Message();
            m.setTo(JidCreate.entityBareFrom(to.uid + "@im.messaging.example"));
            m.setType(Message.Type.chat);
            m.setBody(body);
            StandardExtensionElement.Builder info = StandardExtensionElement.builder("ext-info", "urn:xmpp:archive");
            info.addElement("msg_type", ext.length > 0 ? ext[0] : "1").addElement("unlock", "1");
            // Starts at 1 and steps by 2, so ext[1] and ext[2] form the first pair.
            for (int i = 1; i < ext.length; i += 2) {
                info.addElement(ext[i], ext[i + 1]);
            }
            m.addExtension(info.build());
            xmpp.sendStanza(m);
        }

        /** The friendship IQ the app sends on delete or block. */
        void ends(Users.User other, String action) throws Exception {
            // An anonymous IQ whose initializer sets type set, and whose child element carries the
            // action with notify 1, this person as user1 and the other as user2.
            xmpp.sendStanza(new IQ("friend", "urn:xmpp:friendship") {
                {
                    setType(Type.set);
                }

                @Override
                protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                    xml.attribute("action", action).attribute("notify", "1").rightAngleBracket();
                    xml.element("user1", user.uid).element("user2", other.uid);
                    return xml;
                }
            });
        }

        Message hears() {
            // Waits for at least one message, then poll takes the oldest, so each call consumes
            // exactly one.
            Servers.await(() -> !inbox.isEmpty());
            return inbox.poll();
        }
    }

    /**
     * Before each test the API server is prepared and the device is brought back to an empty
     * state.
     */
    @Before
    public void freshDevice() throws Exception {
        Servers.api();
        // Statics that outlive the previous test: the chat connection, the database rows, and
        // media singletons holding files of its data folder.
        XMPPSocketConnection xmpp = MessageConnection.getInstance().getWrapperConnection();
        // Only a connected connection is closed.
        if (xmpp != null && xmpp.isConnected()) {
            MessageConnection.getInstance().closeConnection();
        }
        clearDatabase();
        for (Class<?> media : new Class<?>[]{SimpleAudioRecorder.class, SimpleAudioPlayer.class}) {
            // Clearing the static instance field drops the recorder and player singletons left by
            // the previous test.
            Servers.field(media, "instance").set(null, null);
        }
    }

    /**
     * Controllers are paused, stopped and destroyed in that order; a RuntimeException from one
     * already finished is ignored so the rest still close. Idling afterwards runs callbacks posted
     * during teardown, and then each still-connected Person is disconnected.
     */
    @After
    public void leave() {
        // Screens left open stay subscribed to the app's EventBus and would draw into the next test.
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        screens.clear();
        ShadowLooper.idleMainLooper();
        for (Person person : people) {
            if (person.xmpp.isConnected()) {
                person.xmpp.disconnect();
            }
        }
    }

    /**
     * The deletions run on a worker thread, and join makes the caller wait until both have
     * finished. Contacts go through the DAO; messages are removed with plain SQL on the open
     * helper.
     */
    private static void clearDatabase() throws InterruptedException {
        Thread clear = new Thread(() -> {
            AppDatabase.getInstance().getMessageDao().clearAllContacts();
            AppDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Message");
        });
        clear.start();
        clear.join();
    }

    private static MessageConnection.Status chatStatus() {
        return MessageConnection.getInstance().getConnectionStatus();
    }

    private static void loginToChat(Users.User user) {
        // The API login alone is not enough; tests also wait until the chat connection reports
        // AUTHENTICATED.
        Servers.login(user);
        Servers.await(() -> chatStatus() == MessageConnection.Status.AUTHENTICATED);
    }

    /** Home, tab 1: the contact list. */
    private static HomeActivity home() {
        // Selecting the tab at index 1 shows the contact list, and idling lets its fragment attach
        // before the caller reads it.
        HomeActivity home = keep(Robolectric.buildActivity(HomeActivity.class)).setup().get();
        ((TabLayout) home.findViewById(R.id.home_bottom_navigator)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Registers the controller for teardown in leave and returns it unchanged, so building can
     * continue on it.
     */
    private static <T extends ActivityController<?>> T keep(T screen) {
        screens.add(screen);
        return screen;
    }

    private static RecyclerView contacts(Activity home) {
        return home.findViewById(R.id.contact_list_view);
    }

    /** The contact row showing this name, once the list shows it. */
    private static View row(RecyclerView list, String nickname) {
        // Polled because the list fills asynchronously; the one-element array lets the lambda hand
        // out the match. Only laid-out children are searched, and contentEquals compares the
        // CharSequence from getText.
        View[] found = new View[1];
        Servers.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.contact_item_name);
                if (name != null && nickname.contentEquals(name.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chat page as the app opens it (MessageUtils.showChatPage). */
    private static ChatActivity chatWith(Users.User user) {
        // The contact is built from the parsed uid and the nickname and passed under "user", the
        // extra the chat screen reads.
        Contact contact = new Contact(Long.parseLong(user.uid), user.f.get("nickname"), "", 1, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user", contact);
        return open(intent);
    }

    private static ChatActivity open(Intent intent) {
        // The screen is kept for teardown, and the looper is idled so its first posted work runs
        // before the test reads it.
        ChatActivity chat = keep(Robolectric.buildActivity(ChatActivity.class, intent)).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /** The chat page the app started last. */
    private static Intent nextChat(Activity from) {
        // Drains started intents until one names ChatActivity, skipping any others; it fails if
        // the queue empties first.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(next);
        } while (!ChatActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.chat_message_list);
    }

    /** The text bubbles shown, newest first. */
    private static List<String> bubbles(ChatActivity chat) {
        // Looks up adapter positions 0 up to the child count through the layout manager. A
        // position with no view, or no text in its content, adds an empty string, so the list
        // length still equals the number of rows shown.
        List<String> shown = new ArrayList<>();
        RecyclerView list = messages(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView body = row == null ? null : findText(row.findViewById(R.id.chat_message_content));
            shown.add(body == null ? "" : body.getText().toString());
        }
        return shown;
    }

    private static TextView findText(View view) {
        // Depth-first: it returns the view itself if it is a TextView, otherwise the first
        // TextView found among its descendants, or null.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * append keeps text already in the field, so send(chat, "") sends whatever was typed before.
     * The IME send action goes through the field's editor action handling, as the keyboard's send
     * key does.
     */
    private static void send(ChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.chat_input_text);
        input.append(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
    }

    private static String ext(Message message, String name) {
        StandardExtensionElement info = message.getExtension("ext-info", "urn:xmpp:archive");
        // Returns null when the element is absent; the ext-info extension itself must be present.
        return info.getFirstElement(name) == null ? null : info.getFirstElement(name).getText();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due, which is
        // how delayed posts and playback timers are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Dialog latestDialog() {
        // Waits for a showing dialog that has a tip view, so a shown dialog without one does not
        // match.
        Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Downloads an uploaded file from the media server's User path and fails unless the status is
     * 200.
     */
    private static byte[] media(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/User/" + path).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }

    // C1

    @Test
    public void chatConnectionLogsInAndStaysClosedWhenTheAppClosesIt() throws Exception {
        // After the service is stopped, the connection must reach DISCONNECTED and still be closed
        // three real seconds later. This holds with a chat screen open, so no part of the app
        // reconnects it.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        loginToChat(ann);
        // The full JID is uid, chat domain and resource "android".
        assertEquals(ann.uid + "@im.chatserver.example/android",
                MessageConnection.getInstance().getWrapperConnection().getUser().toString());
        chatWith(bob);
        // Going to the background or logging out closes the connection on purpose.
        ThirderApp.getMessageService().stop();
        Servers.await(() -> chatStatus() == MessageConnection.Status.DISCONNECTED);
        // Real time, so any reconnect running on background threads has time to happen before the
        // check.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        assertFalse(MessageConnection.getInstance().getWrapperConnection().isConnected());
        assertEquals(MessageConnection.Status.DISCONNECTED, chatStatus());
    }

    @Test
    public void aLoginOfTheSameUserElsewhereTakesOverForGood() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        loginToChat(ann);
        chatWith(bob);
        Person annElsewhere = new Person(ann);
        Servers.await(() -> chatStatus() == MessageConnection.Status.DISCONNECTED);
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper();
        assertTrue(annElsewhere.xmpp.isAuthenticated());
        assertFalse(MessageConnection.getInstance().getWrapperConnection().isConnected());
    }

    // C2

    @Test
    public void contactListIsPagedFromTheServer() throws Exception {
        // Another client of the same user messages 16 new friends and then disconnects. When the
        // app logs in, its contact list must reach all 16, and the newest friend's row shows its
        // last message.
        Users.User ann = Servers.newUser("Ann", 2);
        Person annElsewhere = new Person(ann);
        for (int i = 1; i <= 16; i++) {
            // Each pass creates a new friend and sends one message, so there are 16 separate
            // contacts.
            annElsewhere.says(Servers.newUser("Friend" + i, 1), "hello " + i);
        }
        annElsewhere.xmpp.disconnect();
        loginToChat(ann);
        RecyclerView list = contacts(home());
        // The first page holds 15; reaching its end asks the server for the one older friend.
        Servers.await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("hello 16", text(row(list, "Friend16"), R.id.contact_item_message));
    }

    // C3

    @Test
    public void openingAChatLoadsItsHistoryFromTheServer() throws Exception {
        // The first user sends two messages and logs out. The database is emptied, as on another
        // phone, and the receiver logs in. Opening the sender's row must load both messages from
        // the server, with the newest first.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        ann.f.put("vip_status", "1");
        loginToChat(ann);
        ChatActivity annChat = chatWith(bob);
        send(annChat, "first");
        send(annChat, "second");
        ThirderApp.getAuthenManager().onLogout(annChat, false, null);
        Servers.await(() -> chatStatus() == MessageConnection.Status.DISCONNECTED);
        // Bob, on his own phone, logs in to the app.
        clearDatabase();
        loginToChat(bob);
        HomeActivity home = home();
        row(contacts(home), "Ann").findViewById(R.id.contact_item_frame).performClick();
        ChatActivity bobChat = open(nextChat(home));
        Servers.await(() -> messages(bobChat).getChildCount() == 2);
        // Newest at position 0 (drawn at the bottom), also within one second.
        assertEquals(List.of("second", "first"), bubbles(bobChat));
    }

    // C4

    @Test
    public void textAndEmojiReachTheOtherPerson() throws Exception {
        // A whitespace-only send must produce nothing. Text plus the first emoji is then sent once
        // and must arrive trimmed with msg_type 1, showing as the chat's only bubble.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        send(chat, "  ");
        ((EditText) chat.findViewById(R.id.chat_input_text)).append("hi ");
        chat.findViewById(R.id.chat_input_face).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager emoji = chat.findViewById(R.id.func_emoji_view);
        GridView firstPage = (GridView) emoji.getChildAt(0);
        // Clicks position 0 of the first emoji page with no view.
        firstPage.performItemClick(null, 0, 0);
        String sent = ((EditText) chat.findViewById(R.id.chat_input_text)).getText().toString();
        // Longer than the three characters of "hi ", so the emoji was added.
        assertTrue(sent.length() > 3);
        send(chat, "");
        Message heard = b.hears();
        assertEquals(sent.trim(), heard.getBody());
        assertEquals("1", ext(heard, "msg_type"));
        Servers.await(() -> messages(chat).getChildCount() == 1);
        assertEquals(List.of(sent.trim()), bubbles(chat));
        // hears removed the single message, so an empty inbox shows the whitespace send reached no
        // one.
        assertTrue(b.inbox.isEmpty());
    }

    @Test
    public void overTheDailyLimitOfNewChatsNothingIsSent() throws Exception {
        // A limit of 0 puts the first new chat over it. The old value is restored in finally so
        // the following tests run with the server's usual limit.
        ApiServer api = Servers.api();
        int limit = api.chatLimit;
        api.chatLimit = 0;
        try {
            Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
            Person b = new Person(bob);
            loginToChat(ann);
            ChatActivity chat = chatWith(bob);
            // Any dialog from opening the chat must be gone first, so the limit dialog checked
            // below comes from the send.
            Servers.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            send(chat, "hello?");
            assertNotNull(chat.getWindow().getDecorView().findViewById(R.id.dialog_chat_limit_btn1));
            // The message is still listed, marked as failed, and half a second later the receiver
            // has got nothing.
            Servers.await(() -> messages(chat).getChildCount() == 1);
            View failed = messages(chat).getChildAt(0).findViewById(R.id.chat_message_send_fail);
            assertEquals(View.VISIBLE, failed.getVisibility());
            Thread.sleep(500);
            assertTrue(b.inbox.isEmpty());
        } finally {
            api.chatLimit = limit;
        }
    }

    // C5

    @Test
    public void aPhotoFromTheAlbumReachesTheOtherPerson() throws Exception {
        // With storage permissions granted, the first photo source starts ACTION_PICK, and a 40 by
        // 30 JPEG in the cache folder is returned as a file Uri. The message must carry msg_type 2
        // with width and height 40 and 30. Its body names the upload, found at uid/im/body.jpg.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.chat_input_pic).performClick();
        GridView sources = chat.findViewById(R.id.chat_func_grid);
        sources.getAdapter().getView(0, null, sources).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(chat.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Message heard = b.hears();
        assertEquals("2", ext(heard, "msg_type"));
        assertEquals("40", ext(heard, "width"));
        assertEquals("30", ext(heard, "height"));
        assertTrue(media(ann.uid + "/im/" + heard.getBody() + ".jpg").length > 0);
        Servers.await(() -> messages(chat).getChildCount() == 1);
    }

    // C6

    @Test
    public void aVoiceMessageIsRecordedAndReachesTheOtherPerson() throws Exception {
        // A press and hold on the record button, with bytes written to the recorder's file and
        // about two real seconds before release, must send msg_type 3 with a voice length from 2
        // to 59 seconds. The .amr file must be uploaded.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        // A zone half an hour off the hour must not add to the length sent.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.chat_input_voice_button).performClick();
        View hold = chat.findViewById(R.id.rec_func_rec_button);
        // Down at x 1, y 1, with down time and event time 0 and no meta state.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The microphone: what the recorder writes to its file.
        byte[] voice = "#!AMR\n recorded".getBytes();
        try (FileOutputStream out = new FileOutputStream(FileUtils.getLocalFile(SimpleAudioRecorder.AUDIO_FILE_NAME, chat))) {
            out.write(voice);
        }
        // Real time, so the recording is at least two seconds long.
        Thread.sleep(2100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Message heard = b.hears();
        assertEquals("3", ext(heard, "msg_type"));
        int seconds = Integer.parseInt(ext(heard, "voice"));
        assertTrue(seconds >= 2 && seconds < 60);
        assertTrue(media(ann.uid + "/im/" + heard.getBody() + ".amr").length > 0);
        Servers.await(() -> messages(chat).getChildCount() == 1);
        // A hold that the system cancels ends the recording as letting go does.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.rec_func_bottom_tip).getVisibility());
    }

    // C7

    @Test
    public void tappingAVoiceMessagePlaysIt() throws Exception {
        // The receiver gets a two-second voice message and taps it once the row is redrawn as
        // unlocked. The animation shows while the player reports playing, and after 2.5 s of
        // looper time it is hidden again with the icon visible.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        // The body "v1" names the clip, and voice "2" is its length in seconds.
        b.says(ann, "v1", "3", "voice", "2");
        Servers.await(() -> messages(chat).getChildCount() == 1);
        // The device's player knows every source as a two-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Bob's message (unlock 1) unlocks the chat, and its row is drawn again unlocked.
        Servers.await(() -> ((android.widget.ImageView) messages(chat).getChildAt(0).findViewById(R.id.chat_message_voice_icon))
                .getDrawable().getConstantState() == chat.getDrawable(R.drawable.wav_user).getConstantState());
        // Compared by ConstantState, since separate Drawable objects from one resource share it.
        View row = messages(chat).getChildAt(0);
        View anim = row.findViewById(R.id.chat_message_voice_anim);
        ((ViewGroup) row.findViewById(R.id.chat_message_content)).getChildAt(0).performClick();
        Servers.await(() -> anim.getVisibility() == View.VISIBLE);
        assertTrue(SimpleAudioPlayer.getInstance().isAudioPlaying());
        // 2500 ms passes the 2000 ms clip, so the completion callback has run.
        idle(2500);
        assertEquals(View.GONE, anim.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_message_voice_icon).getVisibility());
    }

    @Test
    public void aVoiceMessageThatFailsToPlayStopsAndTheNextOnePlays() throws Exception {
        // Of three voice rows, the two whose players hit an error after 100 ms must stop, with
        // their animation hidden and nothing playing. The third, played from its full address,
        // must then start.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        // The first clip's stream keeps failing, the second one's media server dies, the third
        // is stored elsewhere under a full https address.
        String im = "http://127.0.0.1:18080/User/" + bob.uid + "/im/", elsewhere = "https://cdn.example/v3.amr";
        ShadowMediaPlayer.MediaInfo lost = new ShadowMediaPlayer.MediaInfo(2000, 0), died = new ShadowMediaPlayer.MediaInfo(2000, 0);
        lost.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        died.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(im + "v1.amr"), lost);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(im + "v2.amr"), died);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(elsewhere), new ShadowMediaPlayer.MediaInfo(2000, 0));
        b.says(ann, "v1", "3", "voice", "2");
        b.says(ann, "v2", "3", "voice", "2");
        b.says(ann, elsewhere, "3", "voice", "2");
        // Newest at position 0; each row drawn again unlocked.
        View[] rows = new View[3];
        Servers.await(() -> {
            for (int i = 0; i < 3; i++) {
                // Position 2 - i, so rows[0] is the oldest message, "v1", and rows[2] the newest.
                rows[i] = messages(chat).getLayoutManager().findViewByPosition(2 - i);
                if (rows[i] == null || ((android.widget.ImageView) rows[i].findViewById(R.id.chat_message_voice_icon))
                        .getDrawable().getConstantState() != chat.getDrawable(R.drawable.wav_user).getConstantState()) {
                    return false;
                }
            }
            return true;
        });
        for (View row : new View[]{rows[0], rows[1]}) {
            ((ViewGroup) row.findViewById(R.id.chat_message_content)).getChildAt(0).performClick();
            // One second passes the 100 ms error offset.
            idle(1000);
            assertEquals(View.GONE, row.findViewById(R.id.chat_message_voice_anim).getVisibility());
            assertFalse(SimpleAudioPlayer.getInstance().isAudioPlaying());
        }
        ((ViewGroup) rows[2].findViewById(R.id.chat_message_content)).getChildAt(0).performClick();
        Servers.await(() -> rows[2].findViewById(R.id.chat_message_voice_anim).getVisibility() == View.VISIBLE);
        assertTrue(SimpleAudioPlayer.getInstance().isAudioPlaying());
    }

    // C8

    @Test
    public void aMessageThatFailedIsSentAgainByTappingIt() throws Exception {
        // With the service stopped, a send fails and the row shows its failure mark. After the
        // service restarts, tapping the failure icon sends the message again. A fresh chat screen
        // on the same intent then shows no failure mark, so the stored message was updated.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        ChatActivity chat = chatWith(bob);
        ThirderApp.getMessageService().stop();
        Servers.await(() -> !MessageConnection.getInstance().getWrapperConnection().isConnected());
        send(chat, "still there?");
        Servers.await(() -> messages(chat).getChildCount() == 1);
        View icon = messages(chat).getChildAt(0).findViewById(R.id.chat_message_send_fail_icon);
        assertEquals(View.VISIBLE, messages(chat).getChildAt(0).findViewById(R.id.chat_message_send_fail).getVisibility());
        ThirderApp.getMessageService().start();
        Servers.await(() -> chatStatus() == MessageConnection.Status.AUTHENTICATED);
        icon.performClick();
        idle(1000);
        Message heard = b.hears();
        assertEquals("still there?", heard.getBody());
        // Shown again, the message is no longer marked failed.
        ChatActivity again = open(chat.getIntent());
        Servers.await(() -> messages(again).getChildCount() == 1);
        assertEquals(View.GONE, messages(again).getChildAt(0).findViewById(R.id.chat_message_send_fail).getVisibility());
    }

    // C9

    @Test
    public void openingAChatMarksItsMessagesRead() throws Exception {
        // Two unread messages show "2" on the contact row and a dot on the contacts tab. Opening
        // the chat hides both.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        b.says(ann, "one");
        b.says(ann, "two");
        HomeActivity home = home();
        View row = row(contacts(home), "Bob");
        // The dot sits in the custom view of the tab at index 1.
        View dot = ((TabLayout) home.findViewById(R.id.home_bottom_navigator)).getTabAt(1).getCustomView()
                .findViewById(R.id.bottom_nav_item_indicator);
        Servers.await(() -> "2".equals(text(row, R.id.contact_item_indicator)) && dot.getVisibility() == View.VISIBLE);
        row.findViewById(R.id.contact_item_frame).performClick();
        open(nextChat(home));
        // The row is looked up again because the list may have redrawn it.
        Servers.await(() -> row(contacts(home), "Bob").findViewById(R.id.contact_item_indicator).getVisibility() == View.GONE);
        Servers.await(() -> dot.getVisibility() == View.GONE);
    }

    // C10

    @Test
    public void deletingAContactRemovesItAndTellsTheOtherPerson() throws Exception {
        // Deleting needs the confirm dialog. The row must then leave the list, and the other
        // person must receive a message carrying the delete element of the friendship namespace.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        b.says(ann, "hi");
        HomeActivity home = home();
        row(contacts(home), "Bob").findViewById(R.id.contact_item_del).performClick();
        latestDialog().findViewById(R.id.alert_dialog_ok).performClick();
        Servers.await(() -> contacts(home).getAdapter().getItemCount() == 0);
        Message notice = b.hears();
        assertNotNull(notice.getExtension("delete", "urn:xmpp:friendship"));
    }

    // C11

    @Test
    public void blockingAContactRemovesItAndTellsBothServers() throws Exception {
        // Blocking needs no confirm. The list empties, the API server records the block, and the
        // other person gets the block element.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        b.says(ann, "hi");
        HomeActivity home = home();
        row(contacts(home), "Bob").findViewById(R.id.contact_item_block).performClick();
        Servers.await(() -> contacts(home).getAdapter().getItemCount() == 0);
        assertTrue(Servers.api().users.blocked(ann.uid, bob.uid));
        Message notice = b.hears();
        assertNotNull(notice.getExtension("block", "urn:xmpp:friendship"));
    }

    // C12

    @Test
    public void beingBlockedOrDeletedByTheOtherPersonIsShown() throws Exception {
        // A block arriving while that chat is open shows blocked_by_user at once. A delete
        // arriving with no chat open is stored under "deleted_by" with value 1, and opening that
        // chat shows delete_by_user. Its OK finishes the chat screen.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1), cid = Servers.newUser("Cid", 1);
        Person b = new Person(bob), c = new Person(cid);
        loginToChat(ann);
        ChatActivity withBob = chatWith(bob);
        b.ends(ann, "block");
        // The name fills both format arguments.
        assertEquals(withBob.getString(R.string.blocked_by_user, "Bob", "Bob"), text(latestDialog().getWindow().getDecorView(), R.id.alert_dialog_tip));
        c.ends(ann, "delete");
        Servers.await(() -> SharedPreferenceUtils.getIntData("deleted_by", cid.uid) == 1);
        ChatActivity withCid = chatWith(cid);
        Dialog deleted = latestDialog();
        assertEquals(withCid.getString(R.string.delete_by_user, "Cid", "Cid"), text(deleted.getWindow().getDecorView(), R.id.alert_dialog_tip));
        deleted.findViewById(R.id.alert_dialog_ok).performClick();
        assertTrue(withCid.isFinishing());
    }

    // C13

    @Test
    public void messagesArriveLiveAndAfterBeingOffline() throws Exception {
        // Two messages sent before login arrive when the app connects, giving the last text and a
        // count of 2. A live message then moves them to "now live" and 3.
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        b.says(ann, "while you were away");
        b.says(ann, "are you there?");
        loginToChat(ann);
        RecyclerView list = contacts(home());
        Servers.await(() -> "are you there?".equals(text(row(list, "Bob"), R.id.contact_item_message))
                && "2".equals(text(row(list, "Bob"), R.id.contact_item_indicator)));
        b.says(ann, "now live");
        Servers.await(() -> "now live".equals(text(row(list, "Bob"), R.id.contact_item_message))
                && "3".equals(text(row(list, "Bob"), R.id.contact_item_indicator)));
        assertEquals(View.VISIBLE, row(list, "Bob").findViewById(R.id.contact_item_indicator).getVisibility());
    }

    @Test
    public void aNewContactJustBeforeTheHomeScreenClosesLeavesNoWorkBehind() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Person b = new Person(bob);
        loginToChat(ann);
        HomeActivity home = home();
        // The last kept controller, the home screen just built.
        ActivityController<?> screen = screens.get(screens.size() - 1);
        b.says(ann, "hi");
        row(contacts(home), "Bob");
        // Closed within the 200 ms after which the list scrolls to the new contact.
        screens.remove(screen);
        screen.pause().stop().destroy();
        // 500 ms passes the 200 ms delay.
        idle(500);
    }

    // C15

    @Test
    public void searchFindsContactsByName() throws Exception {
        // An empty keyword shows keyword_empty, "car" finds only Carol, and tapping the result
        // opens a chat whose contact has Carol's uid.
        Users.User ann = Servers.newUser("Ann", 2);
        Person b = new Person(Servers.newUser("Bob", 1)), c = new Person(Servers.newUser("Carol", 2));
        loginToChat(ann);
        b.says(ann, "hi");
        c.says(ann, "hey");
        HomeActivity home = home();
        row(contacts(home), "Bob");
        row(contacts(home), "Carol");
        // In the foreground (AppLifecycleObserver marks it so), the app shows its toasts.
        ThirderApp.setIsAppActive(true);
        home.findViewById(R.id.contact_list_search_btn).performClick();
        EditText keyword = home.findViewById(R.id.contact_search_input);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(home.getString(R.string.keyword_empty), ShadowToast.getTextOfLatestToast());
        keyword.setText("car");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = home.findViewById(R.id.contact_search_result);
        Servers.await(() -> found.getChildCount() == 1);
        assertEquals("Carol", text(found.getChildAt(0), R.id.contact_search_item_nick));
        found.getChildAt(0).performClick();
        Contact opened = nextChat(home).getParcelableExtra("user");
        assertEquals(Long.parseLong(c.user.uid), opened.uid);
    }

    // C16

    @Test
    public void contactsOnlineShowADot() throws Exception {
        // Both contacts message the user, and one of them then disconnects. After two seconds of
        // looper time the connected contact's row shows the online dot and the disconnected one's
        // does not.
        Users.User ann = Servers.newUser("Ann", 2);
        Person b = new Person(Servers.newUser("Bob", 1)), c = new Person(Servers.newUser("Carol", 2));
        loginToChat(ann);
        b.says(ann, "hi");
        c.says(ann, "bye");
        // Waits until both contacts are in the app's contact list before the disconnect, so the
        // other contact had been online when the messages arrived.
        Servers.await(() -> UserInfoHolder.getInstance().getContactList().size() == 2);
        c.xmpp.disconnect();
        HomeActivity home = home();
        View bobRow = row(contacts(home), "Bob"), carolRow = row(contacts(home), "Carol");
        idle(2000);
        Servers.await(() -> bobRow.findViewById(R.id.contact_item_online_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, carolRow.findViewById(R.id.contact_item_online_icon).getVisibility());
    }
}
