/*
 * Drives discovery and profile screens through Robolectric against the server that Servers starts.
 * Each test makes users and sets their fields or relations on the server. It then opens home
 * through home(), which also clears the cached profile, grants location permissions, feeds a GPS
 * fix and drops the location singleton. Tests click through cards, grid, filters and details, and
 * poll with the local await, which advances the main looper 20 ms a round and fails after ten
 * seconds. started scans the intents an activity launched, and details() chains home, a grid tap
 * and the details screen. servers zeroes animator durations before each test, and animatorsBack
 * restores them.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.api.Users;
import com.alnenia.thirder.location.LocalLocationManager;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.ui.activity.ChatActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.SearchFilterActivity;
import com.alnenia.thirder.ui.activity.PhotoViewActivity;
import com.alnenia.thirder.ui.activity.UserDetailsActivity;
import com.alnenia.thirder.ui.activity.VipUpgradeActivity;
import com.alnenia.thirder.ui.fragment.QuickMatchFragment;
import com.alnenia.thirder.ui.widget.DoubleSeekBar;
import com.alnenia.thirder.ui.widget.card.CardQueueView;
import com.alnenia.thirder.ui.widget.dialog.SearchFilterMenu;
import com.alnenia.thirder.util.BusiLogic;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Discovery and a user's profile: cards, grid search, filters, details, kiss, favourite. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * The server shared by every test in the run, kept so tests can change likeLimit and lock its
     * users.
     */
    private ApiServer api;

    @Before
    public void servers() {
        // Also clears the session and click state left by the previous test.
        api = Servers.api();
        // The radar search animation repeats without end; at scale 0 animators end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    @After
    public void animatorsBack() {
        // The duration scale is static on ValueAnimator, so it is put back to 1 to keep zero scale
        // from carrying into later tests.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 1f));
    }

    @Test
    public void cardsLikeAndPassReachTheServerAndAMutualLikeShowsTheMatch() throws Exception {
        // Ann's interested_in matches the value Carl and Bob were created with, and Bob already
        // likes Ann, so liking Bob back makes a match while Carl is only passed.
        Users.User me = Servers.newUser("Ann", 2), carl = Servers.newUser("Carl", 5), bob = Servers.newUser("Bob", 5);
        me.f.put("interested_in", "5");
        bob.likes.put(me.uid, System.currentTimeMillis() / 1000);
        HomeActivity home = home(me);
        View quick = home.getActiveFragment().getView();
        // The second tab switches the page to the card queue; the tab's own view takes the click.
        click(((TabLayout) quick.findViewById(R.id.quick_match_toolbar_tabs)).getTabAt(1).view);
        CardQueueView cards = quick.findViewById(R.id.square_card_view);
        await(() -> cards.getTopCard() != null);

        // Carl, created before Bob, is expected on top.
        assertEquals(carl.uid, cards.getTopCard().getContent().getId());
        click(quick.findViewById(R.id.square_pass));
        // Waits for the server to record the pass before the next card is checked.
        await(() -> me.passes.containsKey(carl.uid));
        assertEquals(bob.uid, cards.getTopCard().getContent().getId());
        click(quick.findViewById(R.id.square_like));
        // The match tip view exists only once the mutual like has come back from the server.
        await(() -> home.findViewById(R.id.quickmatch_success_tip) != null);
        assertTrue(me.matches.containsKey(bob.uid) && bob.matches.containsKey(me.uid));
        assertEquals("You and Bob like each other.",
                ((TextView) home.findViewById(R.id.quickmatch_success_tip)).getText().toString());
        click(home.findViewById(R.id.match_success_send_message));
        // The send-message button must start the chat screen; started consumes the other launched
        // intents until it finds it.
        assertNotNull(started(home, ChatActivity.class));
    }

    @Test
    public void gridShowsFoundUsersNewestFirstAndLoadsTheNextPage() throws Exception {
        Users.User me = Servers.newUser("Ann", 2);
        me.f.put("interested_in", "4");
        // Twenty-one users of the value Ann wants: one page holds 20, and Grid21, created last,
        // must come first.
        for (int i = 1; i <= 21; i++) Servers.newUser("Grid" + i, 4);
        HomeActivity home = home(me);
        RecyclerView grid = home.getActiveFragment().getView().findViewById(R.id.search_result_grid_view);
        // A count of 20 is not enough, because nickAt stays null until row 0 is laid out.
        await(() -> grid.getAdapter().getItemCount() == 20 && nickAt(grid, 0) != null);
        assertTrue(nickAt(grid, 0).startsWith("Grid21,"));

        // Scrolled to the end (again as the grid lays out), the next page loads. A scroll that does
        // not move asks for nothing, so a grid already at its end first moves back a pixel.
        await(() -> {
            // Moving up one pixel before jumping far down makes every round a real scroll, so the
            // load-more listener sees motion even at the end; with 21 users, the loop ends when a
            // 21st item arrives.
            grid.scrollBy(0, -1);
            grid.scrollBy(0, 100_000);
            return grid.getAdapter().getItemCount() > 20;
        });
    }

    @Test
    public void searchAnswersThatArriveAfterTheirPageWentAwayAreDropped() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 6);
        me.f.put("interested_in", "6");
        home(me);
        // The cards find Bob; once Bob is passed, they find no one.
        leaveWhileSearching();
        // Bob is passed on the server, so the second round's card search finds nobody, covering
        // the empty answer too.
        me.passes.put(bob.uid, System.currentTimeMillis() / 1000);
        leaveWhileSearching();
    }

    /**
     * Opens the grid and the cards on a new home screen, and takes their page down (as a pager
     * does a far page: its fragments stay, their views go) before the server answers them.
     */
    private void leaveWhileSearching() throws Exception {
        // Counts NetworkService log lines mentioning /match/play: before this round, so the wait
        // below sees only this round's answers.
        long before = answers("/match/play:");
        // The server's users object is locked while home opens and the page is detached, so a
        // server step that needs that lock cannot answer before the views are gone.
        synchronized (api.users) {
            Fragment quick = Robolectric.buildActivity(HomeActivity.class).setup().get().getActiveFragment();
            click(((TabLayout) quick.getView().findViewById(R.id.quick_match_toolbar_tabs)).getTabAt(1).view);
            // 200 ms lets both the grid and the card searches go out.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // detach destroys the fragment's view but keeps the fragment; commitNow finishes
            // before the lock is released.
            quick.getParentFragmentManager().beginTransaction().detach(quick).commitNow();
        }
        // The grid's search was sent first, and is answered first.
        await(() -> answers("/match/play:") > before);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static long answers(String call) {
        // ShadowLog keeps lines for the whole test, so this count only grows.
        return ShadowLog.getLogsForTag("NetworkService").stream().filter(l -> l.msg.contains(call)).count();
    }

    @Test
    public void searchFilterAgeIsKeptAndNarrowsTheSearch() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), old = Servers.newUser("Old", 3), young = Servers.newUser("Young", 3);
        me.f.put("interested_in", "3");
        // Old's 1960 birthday puts him far above 40, while Young keeps newUser's 1995 birthday.
        old.f.put("birthday", "1960-01-01");
        HomeActivity home = home(me);
        RecyclerView grid = home.getActiveFragment().getView().findViewById(R.id.search_result_grid_view);
        await(() -> grid.getAdapter().getItemCount() == 2);

        SearchFilterActivity filter = openFilter(home);
        DoubleSeekBar age = filter.findViewById(R.id.filter_age_seekbar);
        // Drags the upper thumb from 99 down to 40, leaving the lower one at 18.
        drag(age, 99, 40);
        assertEquals("18 - 40", ((TextView) filter.findViewById(R.id.filter_age_range)).getText().toString());
        click(filter.findViewById(R.id.filter_search));
        // The search button closes the filter screen at once.
        assertTrue(filter.isFinishing());
        // The grid reloads with only Young.
        await(() -> grid.getAdapter().getItemCount() == 1 && nickAt(grid, 0) != null);
        assertTrue(nickAt(grid, 0).startsWith("Young,"));
        // A freshly opened filter screen still shows the range, so it is kept beyond the closed
        // activity.
        assertEquals("18 - 40", ((TextView) openFilter(home).findViewById(R.id.filter_age_range)).getText().toString());
    }

    @Test
    public void detailsShowTheProfileAndAlbumAndRecordTheVisit() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), eve = Servers.newUser("Eve", 2);
        eve.f.put("about_me", "Hiking");
        eve.f.put("headimg", "h0");
        eve.album.add("a1");
        eve.album.add("a2");
        UserDetailsActivity details = details(me, eve);
        assertEquals("Eve", ((TextView) details.findViewById(R.id.user_details_nick)).getText().toString());
        assertEquals("Hiking", ((TextView) details.findViewById(R.id.user_details_about_me_text)).getText().toString());
        androidx.viewpager.widget.ViewPager album = details.findViewById(R.id.user_details_album_pager);
        // Three pages: the head image plus both album photos.
        assertEquals(3, album.getAdapter().getCount());
        // Opening details records the visit on Ann's side and sets Eve's "viewedme" badge to 1.
        assertTrue(me.visited.containsKey(eve.uid));
        assertEquals(Integer.valueOf(1), eve.badge.get("viewedme"));

        // The photo viewer, as the relation lists, notices and moments open it; a tap closes it.
        BusiLogic.openPhotoBrowser(details, eve.uid, "a1", 1);
        // openPhotoBrowser only starts the activity, so it is built from the intent it left.
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class,
                started(details, PhotoViewActivity.class)).setup().get();
        click(photo.findViewById(R.id.photo_view_photo));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void detailsOfADeletedOrBlockingUserSayWhyAndClose() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), gone = Servers.newUser("Gone", 2), rude = Servers.newUser("Rude", 2);
        // Gone is marked deleted on the server, and Rude has blocked Ann.
        gone.deleted = true;
        rude.blocked.put(me.uid, System.currentTimeMillis() / 1000);
        home(me);
        String[][] cases = {{gone.uid, "This user has deleted the account."}, {rude.uid, "You have been blocked by this user."}};
        for (String[] c : cases) {
            // Details are opened straight from an intent with the uid extra, without a grid tap.
            UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
                    new Intent().putExtra("uid", c[0])).setup().get();
            // Waits for an alert dialog that is showing and has its tip view.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip) != null);
            assertEquals(c[1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip)).getText().toString());
            click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok));
            // Pressing OK must close the details screen too.
            assertTrue(details.isFinishing());
        }
    }

    @Test
    public void filterMenuResetTurnsTheActiveSwitchOff() throws Exception {
        Users.User me = Servers.newUser("Ann", 2);
        // Ann is VIP here, so the VIP-only active switch can be turned on.
        me.f.put("vip_status", "1");
        SearchFilterMenu menu = SearchFilterMenu.showFilterMenu(home(me), "match_Filter");
        Switch active = menu.findViewById(R.id.filter_active_sw);
        click(active);
        click(menu.findViewById(R.id.filter_reset));
        // Reset must turn the switch off again.
        assertFalse(active.isChecked());
    }

    @Test
    public void withoutVipTheDailyLikeLimitAndTheVipFiltersOpenTheUpgrade() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), dan = Servers.newUser("Dan", 6);
        me.f.put("interested_in", "6");
        // With likeLimit 0 the first like is refused; the finally block puts back 100 because the
        // server is shared.
        api.likeLimit = 0;
        try {
            HomeActivity home = home(me);
            View quick = home.getActiveFragment().getView();
            click(((TabLayout) quick.findViewById(R.id.quick_match_toolbar_tabs)).getTabAt(1).view);
            CardQueueView cards = quick.findViewById(R.id.square_card_view);
            await(() -> cards.getTopCard() != null);
            click(quick.findViewById(R.id.square_like));
            assertNotNull(started(home, VipUpgradeActivity.class));
            assertTrue(me.likes.isEmpty());
            // Passing still works under the like limit.
            click(quick.findViewById(R.id.square_pass));
            await(() -> me.passes.containsKey(dan.uid));

            SearchFilterActivity filter = openFilter(home);
            View verified = filter.findViewById(R.id.filter_verify_sw);
            // Raw down and up touches are dispatched rather than performClick; the upgrade must
            // open and the switch must stay off.
            verified.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            verified.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            assertNotNull(started(filter, VipUpgradeActivity.class));
            assertFalse(((android.widget.CompoundButton) verified).isChecked());
        } finally {
            api.likeLimit = 100;
        }
    }

    @Test
    public void kissSendsOneRoseAndASecondIsRefused() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), eve = Servers.newUser("Eve", 2);
        UserDetailsActivity first = details(me, eve);
        // A second details screen for Eve is built from the first's intent and loaded before
        // either kisses, so it has not seen the first kiss.
        UserDetailsActivity second = Robolectric.buildActivity(UserDetailsActivity.class, first.getIntent()).setup().get();
        await(() -> loaded(second));

        click(first.findViewById(R.id.user_details_flirt_button));
        // Eve's rose badge shows the first kiss reached the server.
        await(() -> eve.badge.containsKey("rose"));
        assertTrue(me.roses.containsKey(eve.uid));
        click(second.findViewById(R.id.user_details_flirt_button));
        // The second kiss must be refused, logged as "Kiss failed" under RelationAction, with the
        // badge left at 1.
        await(() -> ShadowLog.getLogsForTag("RelationAction").stream().anyMatch(l -> l.msg.equals("Kiss failed")));
        assertEquals(Integer.valueOf(1), eve.badge.get("rose"));
    }

    @Test
    public void favouriteThenUnfavourite() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), eve = Servers.newUser("Eve", 2);
        UserDetailsActivity details = details(me, eve);
        click(details.findViewById(R.id.user_details_fav_button));
        // Each tap toggles the favourite, and the toast and server record must follow it both
        // ways.
        await(() -> "Added to favorites.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.favs.containsKey(eve.uid));
        click(details.findViewById(R.id.user_details_fav_button));
        await(() -> "Removed from favorites.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.favs.containsKey(eve.uid));
    }

    @Test
    public void aVoiceIntroThatFailsToPlaySaysSo() throws Exception {
        Users.User me = Servers.newUser("Ann", 2), eve = Servers.newUser("Eve", 2);
        eve.f.put("voice", "v1");
        eve.f.put("voice_time", "5");
        UserDetailsActivity details = details(me, eve);
        // The device's player does not get the sound ready, then reports it broken.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, -1));
        // A one-element array lets the lambda store the shadow of the player the app creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        // Releasing the singleton's player makes the click create a new one, which the create
        // listener sees.
        SimpleAudioPlayer.getInstance().release();
        click(details.findViewById(R.id.user_details_voice_intro));
        // Fires the error listener by hand, as if the playback server died.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(details.getString(R.string.play_voice_intro_failed), ShadowToast.getTextOfLatestToast());
        SimpleAudioPlayer.getInstance().release();
    }

    /** Runs the main looper, a frame at a time, until done holds (at most ten seconds). */
    private static void await(BooleanSupplier done) {
        // Unlike Servers.await, which runs only tasks already due, each round advances the clock
        // 20 ms so delayed posts come due.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void click(View view) {
        view.performClick();
        // Advances 20 ms so work the click posts, even with a short delay, has run on return.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Logs in as a fresh session would (no filters left from an earlier account) and opens home. */
    private static HomeActivity home(Users.User me) throws Exception {
        UserInfoHolder.getInstance().getBadge();
        UserInfoHolder.getInstance().clear();
        Servers.login(me);
        // Grants both location permissions and enables GPS with a fixed position, so home can
        // search without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        // The app's location singleton outlives the application of an earlier test.
        Servers.field(LocalLocationManager.class, "instance").set(null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 20 ms lets home's first posted work run before it is returned.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return home;
    }

    /** Opens the user's details by tapping them in the search grid. */
    private static UserDetailsActivity details(Users.User me, Users.User other) throws Exception {
        HomeActivity home = home(me);
        RecyclerView grid = home.getActiveFragment().getView().findViewById(R.id.search_result_grid_view);
        // Grid item ids are user uids parsed to long, so this waits until the other user's row is
        // laid out.
        await(() -> grid.findViewHolderForItemId(Long.parseLong(other.uid)) != null);
        click(grid.findViewHolderForItemId(Long.parseLong(other.uid)).itemView);
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
                started(home, UserDetailsActivity.class)).setup().get();
        await(() -> loaded(details));
        return details;
    }

    private static boolean loaded(UserDetailsActivity details) {
        // A non-empty name means the profile has arrived and been bound.
        return ((TextView) details.findViewById(R.id.user_details_nick)).length() > 0;
    }

    private static SearchFilterActivity openFilter(HomeActivity home) {
        click(home.getActiveFragment().getView().findViewById(R.id.quick_match_filter));
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class,
                started(home, SearchFilterActivity.class)).setup().get();
        // 20 ms lets the filter screen's posted setup run.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return filter;
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Intents come out in launch order and are consumed; ones for other screens are skipped
        // and lost, and none matching throws.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** The name shown at a position of the laid-out grid, or null before the grid shows it. */
    private static String nickAt(RecyclerView grid, int position) {
        RecyclerView.ViewHolder item = grid.findViewHolderForAdapterPosition(position);
        // isLayoutRequested guards against a holder still bound to old data before the pending
        // layout.
        if (item == null || grid.isLayoutRequested()) return null;
        return ((TextView) item.itemView.findViewById(R.id.user_search_item_nickname)).getText().toString();
    }

    /** Drags a thumb of a range slider from one value to another (the 18 to 99 age range). */
    private static void drag(DoubleSeekBar bar, int from, int to) {
        // The track is inset 12 dp on each side, so values map from left across width for the 18
        // to 99 range of 81 steps.
        float left = bar.getPaddingLeft() + 12 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - bar.getPaddingRight() - 12 * bar.getResources().getDisplayMetrics().density - left;
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Thumb x = left + width × (value − 18) / 81: 99 lands at the right end, and 40 lands
        // 22/81, about 27%, of the width.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * (from - 18) / 81f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * (to - 18) / 81f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, left + width * (to - 18) / 81f, y, 0));
    }
}
