/*
 * Drives the app's moment screens under Robolectric against a local API, checking both what the
 * screens show and what the server stored. Each test creates users through Servers, seeds moments,
 * likes and comments by posting forms straight to the API with call, logs one user in, and opens
 * screens through open. It then taps views, pumps the main looper and waits on conditions read
 * from force-laid-out lists. Every screen from open is recorded in opened and torn down after the
 * test, and the singleton gender filter is reset before each test so one test's choice cannot leak
 * into the next.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.stub.api.Users;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.MomentCommentActivity;
import com.alnenia.thirder.ui.activity.MomentNoticeActivity;
import com.alnenia.thirder.ui.activity.PostMomentActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.activity.UserMomentListActivity;
import com.alnenia.thirder.util.MD5Util;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The moments jobs: the feed and its filter, posting, likes, comments, notices, deleting, a user's list. */
@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {
    /** Screens opened by a test; closed after it, so that none of them still takes events in the next. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void servers() {
        // Runs before every test, ahead of any user creation or login the test does.
        Servers.api();
        // UserInfoHolder is a process-wide singleton that survives between tests;
        // feedShowsMomentsAndFiltersByGender leaves it at 1 (male only), which would hide other
        // users' moments in later feeds without this reset.
        UserInfoHolder.getInstance().setMomentGenderFilter(0);
    }

    @After
    public void closeScreens() {
        // Steps each screen back through the lifecycle in the order Android would. A screen built
        // without open, as in closingADetailOpenedByIdBeforeItLoads, is not in this list and must
        // be closed by its test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so the screen's first
        // load is scheduled just as on a device.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded before the caller can fail an assertion, so the screen is still closed after a
        // failing test.
        opened.add(c);
        return c.get();
    }

    @Test
    public void feedShowsMomentsAndFiltersByGender() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1), me = Servers.newUser("Cat", 2);
        post(ann, "ann says hi");
        post(bob, "bob says hi");
        Servers.login(me);
        HomeActivity home = home();
        RecyclerView list = feed(home);
        // Both moments are from other users, so the unfiltered feed shows everyone regardless of
        // the viewer's own gender.
        Servers.await(() -> texts(list).contains("bob says hi") && texts(list).contains("ann says hi"));

        Servers.click(home.findViewById(R.id.moment_toolbar_filter));
        Servers.click(home.findViewById(R.id.moment_filter_gender_male));
        Servers.click(home.findViewById(R.id.moment_filter_done));
        Servers.await(() -> texts(list).contains("bob says hi") && !texts(list).contains("ann says hi"));
        assertEquals(1, UserInfoHolder.getInstance().getMomentGenderFilter());
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), me = Servers.newUser("Kim", 2);
        for (int i = 1; i <= 16; i++) post(ann, "moment " + i);
        Servers.login(me);
        RecyclerView list = feed(home());
        Servers.await(() -> list.getAdapter().getItemCount() == 15);
        // The network is down for the first load-more.
        String api = System.getProperty("thirder.api.url");
        // The app reads its API base from this property; pointing it at port 1 makes the next list
        // request fail, which the awaited error log for ":1/moment/moment_list" confirms.
        System.setProperty("thirder.api.url", "http://127.0.0.1:1/");
        try {
            Servers.await(() -> {
                // Scrolled again on every poll, because the load-more only starts once the end of
                // the list is reached after the first page is laid out.
                list.scrollBy(0, 100_000);
                return ShadowLog.getLogsForTag("NetworkApi").stream().anyMatch(l -> l.msg.contains(":1/moment/moment_list error"));
            });
        } finally {
            // Restored in finally so that a failed wait cannot leave later tests pointed at the
            // dead address.
            System.setProperty("thirder.api.url", api);
        }
        later();
        // Back up a little and down to the end again.
        Servers.await(() -> {
            // Moving back up and down again gives the list a fresh reach of its end, which is what
            // asks for the next page a second time.
            list.scrollBy(0, -500);
            list.scrollBy(0, 100_000);
            return list.getAdapter().getItemCount() > 15;
        });
        // The second page, asked for again, starts with Ann's first moment.
        list.scrollToPosition(15);
        // Moments come newest first, so the first page held moments 16 to 2 and the row at
        // position 15 must be moment 1; any other text would mean the page after the failed
        // request was skipped. The list is laid out first so the row exists as a view.
        assertEquals("moment 1", text(layout(list).getLayoutManager().findViewByPosition(15), R.id.moment_item_content));
    }

    @Test
    public void postedPhotoMomentAppearsInTheFeed() throws Exception {
        Users.User me = Servers.newUser("Dee", 2);
        Servers.login(me);
        HomeActivity home = home();
        RecyclerView list = feed(home);
        Servers.click(home.findViewById(R.id.moment_post_button));
        PostMomentActivity post = open(PostMomentActivity.class, shadowOf(home).getNextStartedActivity());
        pickPhoto(post);
        ((EditText) post.findViewById(R.id.post_moment_content)).setText("  my first moment ");
        Servers.click(post.findViewById(R.id.moment_post_button));
        // The post screen finishes only after its upload is done, so the server holds the moment
        // from here on.
        Servers.await(post::isFinishing);
        Servers.await(() -> texts(list).contains("my first moment"));

        // Dee posted only this moment, so index 0 is it.
        JSONObject mine = call("moment/user", SessionManager.getSessionId(), "uid", me.uid).getJSONArray("moments").getJSONObject(0);
        // The stored photo must be served under the poster's uid and photo_id; a 200 answer shows
        // the file really reached the server.
        HttpURLConnection photo = (HttpURLConnection) new URL("http://127.0.0.1:18080/User/" + me.uid
                + "/moment/" + mine.getString("photo_id") + ".jpg").openConnection();
        assertEquals(200, photo.getResponseCode());
        // 40 is the width of the 40 by 30 bitmap built in pickPhoto, so the size sent is the
        // picked image's own, not a fixed value.
        assertEquals(40, mine.getInt("width"));
    }

    @Test
    public void postNeedsAPhotoButNoText() throws Exception {
        Users.User me = Servers.newUser("Eve", 2);
        Servers.login(me);
        PostMomentActivity post = open(PostMomentActivity.class, null);
        // The photo file is still empty: undecodable, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Servers.click(post.findViewById(R.id.moment_post_button));
        assertEquals(post.getString(R.string.image_empty), alertText());
        // The refusal keeps the screen open with the alert shown instead of sending anything.
        assertFalse(post.isFinishing());

        pickPhoto(post);
        Servers.click(post.findViewById(R.id.moment_post_button));
        Servers.await(post::isFinishing);
        JSONArray mine = call("moment/user", SessionManager.getSessionId(), "uid", me.uid).getJSONArray("moments");
        assertEquals(1, mine.length());
        // No text was entered, so the stored moment has an empty text; a photo alone is enough to
        // post.
        assertEquals("", mine.getJSONObject(0).getString("text"));
    }

    @Test
    public void likeAndUnlikeReachTheServer() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), me = Servers.newUser("Fay", 2);
        String annToken = post(ann, "like me");
        String id = momentsOf(ann, annToken).getJSONObject(0).getString("moment_id");
        Servers.login(me);
        RecyclerView list = feed(home());
        Servers.await(() -> texts(list).contains("like me"));

        View item = item(list, "like me");
        Servers.click(item.findViewById(R.id.moment_item_like_frame));
        // The count changes right after the tap, before the server answers; only the server side
        // is awaited.
        assertEquals("1", ((TextView) item.findViewById(R.id.moment_item_like)).getText().toString());
        Servers.await(() -> likers(annToken, id).length() == 1);
        assertEquals(me.uid, likers(annToken, id).getJSONObject(0).getString("uid"));

        Servers.click(item.findViewById(R.id.moment_item_like_frame));
        // A like count of zero is shown as an empty label, not as "0".
        assertEquals("", ((TextView) item.findViewById(R.id.moment_item_like)).getText().toString());
        // Unliking is checked on the server too, so the second tap must send its own request
        // rather than only change the label.
        Servers.await(() -> likers(annToken, id).length() == 0);
    }

    @Test
    public void momentDetailShowsLikersAndTakesCommentsAndReplies() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1), me = Servers.newUser("Gil", 1);
        String annToken = post(ann, "comment me");
        String id = momentsOf(ann, annToken).getJSONObject(0).getString("moment_id");
        String bobToken = login(bob);
        // Bob likes and comments through the API before Gil opens the detail, so the detail's
        // first load must already show one liker and one comment.
        call("moment/like", bobToken, "moment_id", id);
        call("moment/comment", bobToken, "moment_id", id, "content", "nice one");
        Servers.login(me);
        HomeActivity home = home();
        RecyclerView list = feed(home);
        Servers.await(() -> texts(list).contains("comment me"));
        Servers.click(item(list, "comment me").findViewById(R.id.moment_item_content));

        MomentCommentActivity detail = open(MomentCommentActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView comments = detail.findViewById(R.id.moment_comment_list);
        GridView likers = detail.findViewById(R.id.moment_comment_liker_list);
        Servers.await(() -> comments(comments).contains("nice one") && likers.getAdapter().getCount() == 1);

        EditText input = detail.findViewById(R.id.moment_comment_text);
        // A whitespace-only comment is sent first; the server's count of 3 at the end (Bob's,
        // "lovely" and the reply) shows it was never stored.
        input.setText("   ");
        Servers.click(detail.findViewById(R.id.moment_comment_send));
        input.setText("lovely");
        Servers.click(detail.findViewById(R.id.moment_comment_send));
        Servers.await(() -> comments(comments).contains("lovely"));
        // The comment counter goes from 1 to 2 with "lovely".
        assertEquals("2", ((TextView) detail.findViewById(R.id.moment_item_comment)).getText().toString());

        // Rows are found by their order in comments, which matches child order because layout lays
        // out every row from the top.
        Servers.click(comments.getChildAt(comments(comments).indexOf("nice one")).findViewById(R.id.moment_comment_msg));
        // Tapping Bob's comment turns the next send into a reply to him, shown in the input's
        // hint.
        assertEquals(detail.getString(R.string.reply_header, "Bob"), input.getHint().toString());
        input.setText("thanks");
        Servers.click(detail.findViewById(R.id.moment_comment_send));
        String reply = detail.getString(R.string.reply_content, "Bob", "thanks");
        Servers.await(() -> comments(comments).contains(reply));

        JSONArray stored = call("moment/comment_list_new", annToken, "moment_id", id).getJSONArray("comments");
        assertEquals(3, stored.length());
        // Stored comments come newest first, so index 0 is the reply, and its "at" field names the
        // user replied to.
        assertEquals(reply, stored.getJSONObject(0).getString("content"));
        assertEquals(bob.uid, stored.getJSONObject(0).getString("at"));
        // Bob's newest notice is the reply, checked by the action code the server gives it.
        assertEquals(3, call("moment/msglist_new", bobToken).getJSONArray("msg").getJSONObject(0).getInt("action"));
    }

    @Test
    public void aPostedCommentStaysInLineWithTheNextPage() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1), me = Servers.newUser("Kit", 1);
        String annToken = post(ann, "many comments");
        String id = momentsOf(ann, annToken).getJSONObject(0).getString("moment_id");
        String bobToken = login(bob);
        // Bob leaves 31 comments, c1 oldest, so the first page of 30 leaves at least c1 for the
        // next page.
        for (int i = 1; i <= 31; i++) call("moment/comment", bobToken, "moment_id", id, "content", "c" + i);
        Servers.login(me);
        MomentCommentActivity detail = open(MomentCommentActivity.class, new Intent().putExtra("moment_id", id));
        RecyclerView comments = detail.findViewById(R.id.moment_comment_list);
        Servers.await(() -> comments(comments).size() == 30);
        ((EditText) detail.findViewById(R.id.moment_comment_text)).setText("mine");
        Servers.click(detail.findViewById(R.id.moment_comment_send));
        // A new comment is put at the top, ahead of every loaded one.
        Servers.await(() -> comments(comments).get(0).equals("mine"));

        // Pulled up at the end of the list, the next page comes in below.
        View scroll = (View) comments.getParent().getParent();
        scroll.scrollTo(0, 100_000);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // One down at y 400, moves in 50-pixel steps up to y 100 and an up, all with the same down
        // time, make a single upward drag past the end.
        for (int y = 350; y >= 100; y -= 50) scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        Servers.await(() -> comments(comments).size() == 33);
        // The oldest comment, c1, must come last, so the added comment has not pushed any older
        // comment out of the next page.
        assertEquals("c1", comments(comments).get(32));
    }

    @Test
    public void closingADetailOpenedByIdBeforeItLoads() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), me = Servers.newUser("Lou", 1);
        String annToken = post(ann, "quick look");
        String id = momentsOf(ann, annToken).getJSONObject(0).getString("moment_id");
        Servers.login(me);
        // The screen is created and destroyed before it ever resumes, so its load for the moment
        // id may still be running when it is gone.
        Robolectric.buildActivity(MomentCommentActivity.class, new Intent().putExtra("moment_id", id)).create().destroy();
        // Pumps the main looper for about two seconds so any late answer reaches the destroyed
        // screen; the test passes if nothing throws meanwhile.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void noticesShowLikesAndCommentsOnMyMoment() throws Exception {
        Users.User bob = Servers.newUser("Bob", 1), me = Servers.newUser("Hal", 2);
        String myToken = post(me, "my own");
        String id = momentsOf(me, myToken).getJSONObject(0).getString("moment_id");
        String bobToken = login(bob);
        call("moment/like", bobToken, "moment_id", id);
        call("moment/comment", bobToken, "moment_id", id, "content", "great");
        Servers.login(me);
        HomeActivity home = home();
        feed(home);
        // One like and one comment from Bob give 2 in the toolbar indicator as soon as the feed
        // tab is shown.
        assertEquals("2", ((TextView) home.findViewById(R.id.moment_toolbar_n_indicator)).getText().toString());

        Servers.click(home.findViewById(R.id.moment_toolbar_notification));
        MomentNoticeActivity notices = open(MomentNoticeActivity.class, shadowOf(home).getNextStartedActivity());
        later();
        RecyclerView rows = notices.findViewById(R.id.moment_notice_list);
        Servers.await(() -> layout(rows).getChildCount() == 2);
        // Notices come newest first, so Bob's comment is row 0 and his earlier like is row 1.
        assertEquals(notices.getString(R.string.comment_on_post), text(rows.getChildAt(0), R.id.moment_notice_action));
        assertEquals("great", text(rows.getChildAt(0), R.id.moment_comment_content));
        assertEquals(notices.getString(R.string.like_post), text(rows.getChildAt(1), R.id.moment_notice_action));
        assertEquals("Bob", text(rows.getChildAt(1), R.id.moment_sender_name));
        // Seeing the notices clears the user's "moment" badge, which is awaited because the
        // clearing goes through the server.
        Servers.await(() -> me.badge.get("moment") == null);

        Servers.click(rows.getChildAt(1).findViewById(R.id.user_moment_info_frame));
        MomentCommentActivity detail = open(MomentCommentActivity.class, shadowOf(notices).getNextStartedActivity());
        // Tapping a notice opens the detail of the moment it is about, here Hal's own one.
        Servers.await(() -> "my own".equals(text(detail.findViewById(R.id.moment_comment_moment), R.id.moment_item_content)));
    }

    @Test
    public void deletingMyMomentRemovesIt() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), me = Servers.newUser("Ida", 2);
        post(ann, "not mine");
        String myToken = post(me, "delete me");
        post(me, "keep me");
        Servers.login(me);
        HomeActivity home = home();
        RecyclerView list = feed(home);
        Servers.await(() -> texts(list).contains("delete me") && texts(list).contains("not mine"));
        // Another's moment offers report and block instead.
        Servers.click(item(list, "not mine").findViewById(R.id.moment_item_report));
        // Another user's moment shows report and block only; the delete entry is never inflated
        // for it.
        assertNull(home.findViewById(R.id.popmenu_delete));
        View outside = home.findViewById(R.id.popmenu_report_abuse);
        while (((View) outside.getParent()).getId() != android.R.id.content) outside = (View) outside.getParent();
        Servers.click(outside);
        assertNull(home.findViewById(R.id.popmenu_report_abuse));


        Servers.click(item(list, "delete me").findViewById(R.id.moment_item_report));
        Servers.click(home.findViewById(R.id.popmenu_delete));
        assertEquals(home.getString(R.string.sure_delete_moment), alertText());
        // The confirmation dialog's OK sends the delete; nothing is removed before it.
        Servers.click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok));
        Servers.await(() -> !texts(list).contains("delete me"));
        assertTrue(texts(list).contains("keep me"));
        // Ida had two moments, so one left on the server shows only the chosen moment was deleted.
        assertEquals(1, momentsOf(me, myToken).length());
    }

    @Test
    public void userMomentListsShowOnesOwnAndAnothersMoments() throws Exception {
        Users.User ann = Servers.newUser("Ann", 2), me = Servers.newUser("Joy", 2);
        post(ann, "ann one");
        post(ann, "ann two");
        Servers.login(me);
        HomeActivity home = home();
        UserCenterActivity center = open(UserCenterActivity.class, null);
        Servers.click(center.findViewById(R.id.fragment_center_my_moments_fr));
        UserMomentListActivity mine = open(UserMomentListActivity.class, shadowOf(center).getNextStartedActivity());
        later();
        // Joy has posted nothing, so her own list shows the empty view with a tip to post.
        Servers.await(() -> mine.findViewById(R.id.moment_no_data).getVisibility() == View.VISIBLE);
        assertEquals(mine.getString(R.string.my_moments), text(mine.getWindow().getDecorView(), R.id.user_moments_title));
        assertEquals(mine.getString(R.string.post_your_moment), text(mine.getWindow().getDecorView(), R.id.moment_no_data_tip));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.moment_post_button).getVisibility());

        // An intent with another user's uid shows that user's list, where the post button is
        // hidden.
        Intent annsIntent = new Intent(home, UserMomentListActivity.class).putExtra("uid", ann.uid);
        UserMomentListActivity anns = open(UserMomentListActivity.class, annsIntent);
        later();
        RecyclerView list = anns.findViewById(R.id.moment_list_view);
        // Ann's moments come newest first.
        Servers.await(() -> texts(list).equals(List.of("ann two", "ann one")));
        assertEquals(View.GONE, anns.findViewById(R.id.moment_post_button).getVisibility());

        // Opening one of them starts its detail once, from this screen only.
        shadowOf(home).clearNextStartedActivities();
        Servers.click(item(list, "ann one").findViewById(R.id.moment_item_content));
        assertEquals(MomentCommentActivity.class.getName(),
                shadowOf(anns).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    /** Opens the moments tab of the home screen and returns its list. */
    private static RecyclerView feed(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.home_bottom_navigator);
        // Tab index 2 holds the moments page; selecting it is what creates and loads the feed.
        tabs.getTabAt(2).select();
        later();
        return home.findViewById(R.id.moment_list_view);
    }

    /** Lets the delayed work of a screen run (its first load starts 100-150 ms after it opens). */
    private static void later() {
        // 500 ms of looper time covers the 100 to 150 ms delay before a screen's first load.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Taps the photo, chooses the gallery and answers the picker with a small real image. */
    private static void pickPhoto(PostMomentActivity post) {
        Servers.click(post.findViewById(R.id.post_moment_image));
        Servers.click(post.findViewById(R.id.photo_options_choose));
        // The gallery choice must fire an ACTION_PICK request for a result, which is answered
        // below as a picker would.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A new URI per call keeps registrations from different tests or picks apart.
        Uri photo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier gives a new stream on each read, so the app can open the photo more than
        // once, for instance to measure it and then to upload it.
        shadowOf(post.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Runs the work the result queues, so the photo is in place before the caller taps on.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measured and laid out at 1080 by 20000 pixels, so every row of these short lists becomes
        // a child view in adapter order and getChildCount counts them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The moment texts a list shows. */
    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The list is laid out before the count, so texts always reflects the current adapter, not
        // a stale frame.
        for (int i = 0; i < layout(list).getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.moment_item_content));
        return out;
    }

    /** The comment texts of a moment's comment list. */
    private static List<String> comments(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout(list).getChildCount(); i++) {
            TextView msg = list.getChildAt(i).findViewById(R.id.moment_comment_msg);
            // Rows without a comment text, if any, count as empty strings so indexes still match
            // child positions.
            out.add(msg == null ? "" : msg.getText().toString());
        }
        return out;
    }

    private static View item(RecyclerView list, String text) {
        // If the text is not shown, indexOf gives -1 and getChildAt returns null, so the caller
        // fails on its next findViewById.
        return list.getChildAt(texts(list).indexOf(text));
    }

    private static String alertText() {
        // Reads the tip of the latest shown dialog, which is the app's own alert layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip)).getText().toString();
    }

    private static String login(Users.User u) throws Exception {
        // Logs in with the fixed test password, sent MD5-hashed as the app does, and returns the
        // session token from the answer.
        return call("user/login", null, "email", u.email, "pwd", MD5Util.getMD5_32("secret1")).getString("token");
    }

    /** Another user posts a moment straight to the API, as their own app would; gives their session. */
    private static String post(Users.User u, String text) throws Exception {
        String token = login(u);
        // Sizes are fixed at 100 by 100, and the photo id comes from the text's hash, so two
        // moments with distinct texts normally get distinct photo ids.
        call("moment/post", token, "content", text, "width", "100", "height", "100",
                "photo", "[{\"order_id\":1,\"photo_id\":\"p" + Math.abs(text.hashCode()) + "\"}]");
        // The token is returned so a test can act as that user again without logging in twice.
        return token;
    }

    private static JSONArray momentsOf(Users.User u, String token) throws Exception {
        // The server's list of a user's moments, newest first, read as the given session.
        return call("moment/user", token, "uid", u.uid).getJSONArray("moments");
    }

    private static JSONArray likers(String token, String id) {
        try {
            // Wraps call's checked exceptions so the lookup can sit inside await conditions.
            return call("moment/like_list", token, "moment_id", id).getJSONArray("list");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject call(String path, String token, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds name, value pairs, so it must have an even length; only values are URL-encoded,
        // names go in as written.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null token sends the request without a session, as login needs.
        if (token != null) c.setRequestProperty("X-Token", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so any failing call ends the test here.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        // The server reports failures through an error_code key in a normal answer; the full JSON
        // is the failure message so the cause shows in the report.
        assertFalse(json.toString(), json.has("error_code"));
        return json;
    }
}
