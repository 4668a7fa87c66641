/*
 * Drives the relation screens through Robolectric against the local API and chat servers that
 * Servers starts. Each test makes users with Servers.newUser and seeds likes, roses, visits,
 * favourites, blocks or notices straight onto the server's user objects. It then logs one user in
 * through the login screen, builds or follows activities, and checks what the rows show. shown and
 * collect read visible TextViews by id by walking the window's view tree, and settle advances the
 * main looper and then polls a condition through Servers.await. follow builds whichever activity
 * was started last, and tap and tapRow click views or list rows.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.stub.api.Users.User;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.ui.activity.EventListActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.LinkActivity;
import com.alnenia.thirder.ui.activity.ReportAbuseActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.activity.VipUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Relation lists, notifications, block and report, VIP upgrade, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class RelationJobsTest {

    @Before
    public void servers() {
        // Must run before every test, because Servers.api also clears the app's static session,
        // re-enables ButterKnife clicks and frees a stuck EventBus poster left by the previous
        // test.
        Servers.api();
    }

    /**
     * Epoch seconds, not milliseconds, are what these tests store as relation times and as a
     * notice's add_time.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Texts of the views with this id that are shown, in the activity's window. */
    private static List<String> shown(Activity a, int id) {
        // Results come in view-tree order, which for a laid-out list follows row order; the
        // notification test relies on that order.
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A hidden or gone view cuts off its whole subtree, so text inside a hidden mask or
        // empty-state panel is never returned.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass with the id counts; other views carrying the id are skipped but
        // still searched into when they are groups.
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Lets delayed posts (the lists' first load) run, then waits for cond. */
    private static void settle(java.util.function.BooleanSupplier cond) {
        // Half a second of looper time lets the delayed first load fire before polling starts; the
        // polls alone advance only 50 ms each.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Servers.await(() -> {
            // Advancing 50 ms per poll keeps posts delayed by refreshes or animations running
            // while the server answers; Servers.await adds its own idle and a 10 ms sleep, and
            // fails after thirty seconds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    /** Starts the activity that from started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second follow for the same
        // start finds nothing and fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            // The class comes from the intent's component name, and the same intent is passed on,
            // so its extras such as uid or type reach the new activity; setup runs it through
            // create, start, resume and visible.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tap(Activity a, int id) {
        // Servers.click idles the main looper after the click, so work posted by the click handler
        // has run on return.
        Servers.click(a.findViewById(id));
    }

    /** Taps the list row that holds view. */
    private static void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The climb stops at the child of the RecyclerView, so the click lands on the row view
        // itself rather than on the inner view that was passed in.
        Servers.click(view);
    }

    @Test
    public void vipSeesWhoLikedKissedVisitedAndFavouritedThem() {
        User ann = Servers.newUser("Ann", 2);
        // A vip_status of "1" makes the logged-in profile VIP, as the purchase test below confirms
        // through isVip.
        ann.f.put("vip_status", "1");
        User bob = Servers.newUser("Bob", 1), cid = Servers.newUser("Cid", 1);
        // Relations live on the acting user and are keyed by the target's uid, so this records
        // that Bob liked Ann.
        bob.likes.put(ann.uid, now());
        bob.roses.put(ann.uid, now());
        cid.visited.put(ann.uid, now());
        cid.favs.put(ann.uid, now());
        Servers.login(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // buttons and who pair up by index: the like and kiss lists must show Bob, and the visit
        // and favourite lists must show Cid.
        int[] buttons = {R.id.contacts_links_like, R.id.contacts_links_kiss, R.id.contacts_links_visit, R.id.contacts_links_fav};
        String[] who = {"Bob", "Bob", "Cid", "Cid"};
        for (int i = 0; i < 4; i++) {
            tap(home, buttons[i]);
            Activity list = follow(home);
            String name = who[i];
            // name is copied to a final local because the lambda cannot capture the changing loop
            // index.
            settle(() -> shown(list, R.id.track_item_nick).contains(name));
        }
    }

    @Test
    public void withoutVipTheAdmirersAreMaskedAndLeadToTheUpgrade() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        bob.likes.put(ann.uid, now());
        Servers.login(ann);
        Activity likes = Robolectric.buildActivity(LinkActivity.class).setup().get();
        settle(() -> shown(likes, R.id.track_item_nick).contains("Bob"));
        // Without VIP, Bob's row still loads, but a mask title counts the admirers and each row's
        // location line reads "Tap to check".
        assertEquals(Arrays.asList("You have 1 admirers"), shown(likes, R.id.track_list_mask_title));
        assertEquals(Arrays.asList("Tap to check"), shown(likes, R.id.track_item_location));
        // Tapping the masked row must start the upgrade screen instead of Bob's details.
        tapRow(likes.findViewById(R.id.track_item_nick));
        assertEquals(VipUpgradeActivity.class.getName(),
                shadowOf(likes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noMatchesYetOffersToDiscoverPeople() {
        Servers.login(Servers.newUser("Ann", 2));
        // The type and init_page extras choose the page this test checks; Ann has no relations, so
        // its empty state appears.
        Activity matched = Robolectric.buildActivity(LinkActivity.class,
                new Intent().putExtra("type", 1).putExtra("init_page", 2)).setup().get();
        settle(() -> shown(matched, R.id.track_list_no_data_reason).contains("No matches yet."));
        // The empty state's try-again button closes the list activity itself.
        tap(matched, R.id.track_list_no_data_try_again);
        assertTrue(matched.isFinishing());
    }

    @Test
    public void aRefreshThatFindsNobodyShowsTheEmptyList() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        // Ann liked Bob, so Bob fills the list of people Ann liked that the extras open.
        ann.likes.put(bob.uid, now());
        Servers.login(ann);
        Activity liked = Robolectric.buildActivity(LinkActivity.class,
                new Intent().putExtra("type", 1).putExtra("init_page", 1)).setup().get();
        settle(() -> shown(liked, R.id.track_item_nick).contains("Bob"));
        // The like is removed only on the server; the list keeps showing Bob until it reloads.
        ann.likes.remove(bob.uid);
        ((SmartRefreshLayout) liked.findViewById(R.id.track_list_layout)).autoRefresh();
        // After the refresh returns nobody, no names may remain and exactly one empty-state reason
        // may be visible, so stale rows are dropped and the empty view is not shown twice.
        settle(() -> shown(liked, R.id.track_item_nick).isEmpty()
                && shown(liked, R.id.track_list_no_data_reason).size() == 1);
    }

    @Test
    public void aListCoveredAndUncoveredComesBackAsOneList() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        bob.roses.put(ann.uid, now());
        Servers.login(ann);
        LinkActivity kisses = Robolectric.buildActivity(LinkActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // Another page covers the list, then goes back.
        FragmentManager pages = kisses.getSupportFragmentManager();
        // Replacing the list page with a blank fragment on the back stack destroys the page's view
        // but keeps the fragment; the 500 ms idle lets the commit and the first load run.
        pages.beginTransaction().replace(R.id.link_frame, new Fragment()).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Popping restores the list page and creates its view again, along with its child
        // fragments.
        pages.popBackStack();
        settle(() -> shown(kisses, R.id.track_item_nick).contains("Bob"));
        // The restored page must hold one child fragment; a leftover one plus a rebuilt one would
        // make two.
        assertEquals(1, pages.findFragmentById(R.id.link_frame).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void notificationsAreListedAndOneIsDeleted() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        // Bob's country, city and a birthday exactly thirty years back feed each notice's profile
        // line, which must read age 30 and a place.
        bob.f.put("country", "1");
        bob.f.put("city", "2");
        bob.f.put("birthday", LocalDate.now().minusYears(30).toString());
        ann.events.add(event("n1", 7, bob, "Bob added you to favorites"));
        ann.events.add(event("n2", 9, bob, "Welcome"));
        Servers.login(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Tapping the notification frame on home starts the event list, which follow then builds.
        tap(home, R.id.contact_notification_frame);
        Activity events = follow(home);
        settle(() -> shown(events, R.id.event_list_item_content).size() == 2);
        assertEquals(Arrays.asList("Bob added you to favorites", "Welcome"), shown(events, R.id.event_list_item_content));
        // Both notices come from Bob, yet only one profile line is visible, so one row must hide
        // it.
        assertEquals(Arrays.asList("30 / Sydney, Australia"), shown(events, R.id.event_list_item_profile));
        // findViewById returns the first delete button in the tree, which belongs to the first row
        // (n1), leaving only "Welcome".
        tap(events, R.id.event_list_item_btn_delete);
        // Waits for the server's list to shrink, then the screen must have dropped the deleted row
        // without reopening.
        settle(() -> ann.events.size() == 1);
        assertEquals(Arrays.asList("Welcome"), shown(events, R.id.event_list_item_content));
    }

    /**
     * Builds a notice as the server keeps it: id, type code, sender uid, text and add_time in
     * epoch seconds.
     */
    private static Map<String, Object> event(String id, int type, User from, String content) {
        Map<String, Object> e = new HashMap<>();
        e.put("id", id);
        e.put("type", type);
        e.put("uid", from.uid);
        e.put("content", content);
        e.put("add_time", now());
        return e;
    }

    @Test
    public void blockedUserLeavesDiscoveryAndIsUnblockedFromTheList() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Blocky", 1);
        Servers.login(ann);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Grid names read as the nickname followed by a comma and more text, so rows are matched
        // by the "Blocky," prefix.
        settle(() -> shown(home, R.id.user_search_item_nickname).stream().anyMatch(n -> n.startsWith("Blocky,")));
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the string, ignoring case; the first match
        // is tapped.
        home.getWindow().getDecorView().findViewsWithText(rows, "Blocky,", View.FIND_VIEWS_WITH_TEXT);
        tapRow(rows.get(0));
        Activity details = follow(home);
        settle(() -> shown(details, R.id.user_details_nick).size() > 0);
        // The more button opens a menu whose block item is found in the same activity; details
        // closes once the block succeeds.
        tap(details, R.id.user_details_more_button);
        tap(details, R.id.popmenu_add_to_blocklist);
        settle(() -> details.isFinishing());
        assertTrue(ann.blocked.containsKey(bob.uid));
        // The home screen that is already open must drop Blocky from its grid without being
        // rebuilt.
        settle(() -> shown(home, R.id.user_search_item_nickname).stream().noneMatch(n -> n.startsWith("Blocky,")));

        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The settings item and then the block-list item open the list inside the same user-center
        // activity.
        tap(center, R.id.fragment_center_settings_fr);
        tap(center, R.id.setting_block_list);
        settle(() -> shown(center, R.id.track_item_nick).contains("Blocky"));
        tapRow(center.findViewById(R.id.track_item_nick));
        // Tapping Blocky's row opens a menu with unblock; success must clear both the server's
        // record and the row.
        tap(center, R.id.popmenu_unblock);
        settle(() -> !ann.blocked.containsKey(bob.uid) && shown(center, R.id.track_item_nick).isEmpty());
    }

    @Test
    public void reportNeedsAReasonAndReachesTheServer() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        Servers.login(ann);
        Activity report = Robolectric.buildActivity(ReportAbuseActivity.class,
                new Intent().putExtra("uid", bob.uid)).setup().get();
        // With no text entered, submit shows a toast and the screen stays open.
        tap(report, R.id.report_abuse_submit);
        assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.report_abuse_content)).setText("spam");
        tap(report, R.id.report_abuse_submit);
        settle(report::isFinishing);
        // The last entry in the server's report list is read as a string map.
        Map<String, String> last = Servers.api().reports.get(Servers.api().reports.size() - 1);
        // It must name Bob as reported, carry the typed text and name Ann as the reporter.
        assertEquals(Arrays.asList(bob.uid, "spam", ann.uid),
                Arrays.asList(last.get("report_uid"), last.get("content"), last.get("by")));
    }

    @Test
    public void othersNotificationsNeedVipToOpen() {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        ann.events.add(event("n3", 7, bob, "Bob added you to favorites"));
        Servers.login(ann);
        Activity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
        settle(() -> shown(events, R.id.event_list_item_content).size() == 1);
        // The notice came from another user and Ann is not VIP, so tapping its content frame
        // starts the upgrade screen.
        tap(events, R.id.event_list_item_content_fr);
        assertEquals(VipUpgradeActivity.class.getName(),
                shadowOf(events).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipUpgradeStaysBehindTheReceiptCheck() throws Exception {
        User ann = Servers.newUser("Ann", 2), bob = Servers.newUser("Bob", 1);
        bob.likes.put(ann.uid, now());
        Servers.login(ann);
        Activity likes = Robolectric.buildActivity(LinkActivity.class).setup().get();
        // The mask's upgrade button shows only for a non-VIP viewer with admirers, which fits a
        // fresh Ann liked by Bob.
        settle(() -> shown(likes, R.id.track_list_mask_upgrade).size() == 1);
        tap(likes, R.id.track_list_mask_upgrade);
        Activity vip = follow(likes);
        // No store here: no plan can be bought, and nothing happens.
        tap(vip, R.id.vip_upgrade_buy_now);
        // alertText gives null when no dialog is showing, so no alert may have appeared.
        assertNull(alertText());
        // A purchase the store would report goes to the server's receipt check, which finds it unpaid.
        storeReportsPurchase();
        settle(() -> alertText() != null);
        assertEquals("We could not verify your purchase, please contact us.", alertText());
        // A failed check must leave the VIP flag off on the profile kept in UserInfoHolder.
        assertFalse(UserInfoHolder.getInstance().getProfile().isVip());
        // Once the server answers paid, the app takes the VIP status.
        ann.f.put("vip_status", "1");
        storeReportsPurchase();
        // The same purchase reported again now meets a server answering vip_status "1", and the
        // alert must switch to the welcome text.
        settle(() -> "Welcome, you are now a VIP member.".equals(alertText()));
        assertTrue(UserInfoHolder.getInstance().getProfile().isVip());
    }

    /**
     * Calls the billing helper's update listener directly, as the billing library would, with an
     * OK result and one purchase parsed from its JSON and a signature.
     */
    private static void storeReportsPurchase() throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"3rder_vip_6\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "signature");
        ThirderApp.getBillingHelper().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
    }

    /** The message of the alert dialog on show, or null. */
    private static String alertText() {
        // getLatestDialog may return a dismissed dialog, so isShowing is checked, and a dialog
        // without an alert_dialog_tip view also yields null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tip = d == null || !d.isShowing() ? null : d.findViewById(R.id.alert_dialog_tip);
        return tip == null ? null : tip.getText().toString();
    }
}
