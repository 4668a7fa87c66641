/*
 * Drives the Me centre, profile editor, photo verification and search filter screens under
 * Robolectric, and checks both what the screens show and what the server's user record holds
 * afterwards. Each test logs in a user made by Servers.newUser, builds activities with
 * Robolectric, taps views through Servers.click, drains the main looper, and waits on
 * Servers.await for network answers. Process-wide state is set or cleared by the tests themselves,
 * so the order of those steps inside a test matters. That state includes the process lifecycle,
 * the UserInfoHolder, recorder and player singletons, FileProvider's path cache, EventBus sticky
 * events and the default time zone. restart() imitates a new process by dropping only the
 * in-memory profile.
 */
package com.alnenia.thirder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alnenia.stub.api.Users;
import com.alnenia.thirder.database.entity.LocationNode;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.media.SimpleAudioRecorder;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.PhotoVerifyActivity;
import com.alnenia.thirder.ui.activity.ProfileEditActivity;
import com.alnenia.thirder.ui.activity.SearchFilterActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The Me centre and the profile editor's jobs (A11 to A16, S4), on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void servers() {
        // Runs before every test, so each one talks to the servers Servers.api() prepares and
        // starts with the process lifecycle at least STARTED, which the foreground-return test
        // needs before it can send ON_STOP.
        Servers.api();
        // The app is in the foreground, as ProcessLifecycleOwner reports once its first screen starts.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Test
    public void meCentreShowsOwnStatusAndRefreshesWhenTheAppReturns() {
        Users.User u = login("Cora");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Tapping the toolbar avatar only records a started intent; next() checks it names
        // UserCenterActivity and builds that screen from it.
        Servers.click(home.findViewById(R.id.quick_match_toolbar_avatar));
        UserCenterActivity center = next(home, UserCenterActivity.class);
        TextView status = center.findViewById(R.id.fragment_center_verify_status);
        // A newly made user has not been verified, so the status row offers verification.
        assertEquals("Verify now", status.getText().toString());
        assertTrue(((TextView) center.findViewById(R.id.fragment_center_nick_age)).getText().toString().startsWith("Cora"));
        // The photo is reviewed while the app is in the background.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Going to the background first is what makes the later ON_START a return to the
        // foreground; the server field is changed in between, so only a refresh on return can show
        // it.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        u.f.put("verify_status", "4");
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The same TextView object is polled, so the centre must update in place rather than
        // needing to be rebuilt.
        Servers.await(() -> status.getText().toString().equals("Verified"));
    }

    @Test
    public void profileEditsAreStoredAndShownAfterRestart() {
        Users.User u = login("Edna");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle();
        Servers.click(center.findViewById(R.id.fragment_center_profile_edit_icon));
        ProfileEditActivity edit = next(center, ProfileEditActivity.class);
        EditText nick = edit.findViewById(R.id.profile_edit_nick_input);
        // A single character is rejected on length before any format check.
        nick.setText("E");
        Servers.click(edit.findViewById(R.id.profile_edit_save));
        assertEquals(string(R.string.nick_too_short_or_long), dialogText());
        // "Edie2" passes the length check but its digit fails the format check, so a different
        // message appears.
        nick.setText("Edie2");
        Servers.click(edit.findViewById(R.id.profile_edit_save));
        assertEquals(string(R.string.nick_format_wrong), dialogText());
        nick.setText("Edie");
        ((EditText) edit.findViewById(R.id.profile_edit_about_me_input)).setText("Likes hiking");
        // Opens the height wheel, whose list and select button are then found in the editor's own
        // view tree.
        Servers.click(edit.findViewById(R.id.profile_edit_height_frame));
        // 12 rows up from 170 cm lands on 182 cm, which the server record must hold after saving.
        drag(edit.findViewById(R.id.list_pv), 12); // from 170 cm, twelve rows on
        Servers.click(edit.findViewById(R.id.tv_select));
        Servers.click(edit.findViewById(R.id.profile_edit_save));
        // Saving is asynchronous; the server record is read only once the editor has closed
        // itself.
        Servers.await(edit::isFinishing);
        assertEquals("Edie", u.get("nickname"));
        assertEquals("Likes hiking", u.get("about_me"));
        assertEquals("182", u.get("height"));
        assertEquals(string(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // The already running centre picks up the new nickname without being rebuilt.
        Servers.await(() -> ((TextView) center.findViewById(R.id.fragment_center_nick_age)).getText().toString().startsWith("Edie"));

        // After the in-memory profile is dropped, the editor must fill its fields from what was
        // stored.
        restart();
        ProfileEditActivity again = editor();
        assertEquals("Edie", ((EditText) again.findViewById(R.id.profile_edit_nick_input)).getText().toString());
        assertEquals("Likes hiking", ((EditText) again.findViewById(R.id.profile_edit_about_me_input)).getText().toString());
        // 182 cm is 71.65 in, which is 6' 0'' and not 5' 12''.
        assertEquals("6' 0''", ((TextView) again.findViewById(R.id.profile_edit_height_text)).getText().toString());
    }

    @Test
    public void birthdayWheelOffersTheDaysOfTheBirthMonth() {
        Users.User u = Servers.newUser("Fay", 2);
        // The birthday is set on the server record before login so the logged-in profile carries
        // it.
        u.f.put("birthday", "1990-02-14");
        login(u);
        ProfileEditActivity edit = editor();
        Servers.click(edit.findViewById(R.id.profile_edit_birthday_frame));
        // February 1990 has 28 days; 14 plus 20 rows would be day 34, so the wheel stops on its
        // last row, day 28.
        drag(edit.findViewById(R.id.day_pv), 20); // past the wheel's last day
        Servers.click(edit.findViewById(R.id.tv_select));
        assertEquals("1990-02-28", ((TextView) edit.findViewById(R.id.profile_edit_birthday_text)).getText().toString());
    }

    @Test
    public void socialContactsAreCheckedThenSavedWithTheProfile() {
        Users.User u = login("Kia");
        ProfileEditActivity edit = editor();
        Servers.click(edit.findViewById(R.id.profile_edit_contacts_frame));
        EditText kik = edit.findViewById(R.id.profile_contact_kik_ed);
        // This handle is 31 characters, one letter and thirty digits, and the done button refuses
        // it.
        kik.setText("k123456789012345678901234567890");
        Servers.click(edit.findViewById(R.id.profile_contact_edit_done));
        assertEquals(string(R.string.kik_too_more_chat), dialogText());
        // The error dialog is dismissed so the next click on done reaches the contacts editor.
        ShadowDialog.getLatestDialog().dismiss();
        kik.setText("kia_k");
        Servers.click(edit.findViewById(R.id.profile_contact_edit_done));
        // The contacts grid becomes visible only once a contact has been accepted.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profile_edit_contacts_grid).getVisibility());
        Servers.click(edit.findViewById(R.id.profile_edit_save));
        Servers.await(edit::isFinishing);
        // The contact reaches the server only through the profile save, not through the contacts
        // editor's done button.
        assertEquals("kia_k", u.get("kik"));
    }

    @Test
    public void voiceIntroIsRecordedUploadedAndDeleted() throws Exception {
        Users.User u = login("Vera");
        // The recorder is a process-wide singleton: let it take this test's application files.
        clearStatic(SimpleAudioRecorder.class, "instance");
        // The player is cleared as well, so it too is built afresh for this test's application.
        clearStatic(SimpleAudioPlayer.class, "instance");
        // With the permission already granted, pressing the mic records without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A zone half an hour off the hour must not show in the recording timer.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ProfileEditActivity edit = editor();
        Servers.click(edit.findViewById(R.id.profile_edit_add_voice));
        View mic = edit.findViewById(R.id.voice_intro_fr);
        // Pressing and releasing at once gives a take shorter than the allowed minimum.
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals(string(R.string.voice_too_short), dialogText());
        // The rejected take leaves the timer at zero.
        assertEquals("00:00", ((TextView) edit.findViewById(R.id.voice_intro_timer)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A rejected take is nothing to save: back leaves at once.
        Servers.click(edit.findViewById(R.id.voice_intro_back));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profile_edit_add_voice).getVisibility());
        Servers.click(edit.findViewById(R.id.profile_edit_add_voice));
        // The mic view is looked up again after reopening the recorder rather than reusing the
        // earlier reference.
        mic = edit.findViewById(R.id.voice_intro_fr);

        // Recording starts here. The bytes below are written while the take runs, and the uploaded
        // file is later compared with exactly them.
        touch(mic, MotionEvent.ACTION_DOWN);
        // What the microphone records, written where the recorder was told to write it.
        byte[] sound = "#!AMR\n voice intro frames".getBytes();
        Files.write(FileUtils.getLocalFile(SimpleAudioRecorder.AUDIO_FILE_NAME, app()).toPath(), sound);
        // Real time passes because the recording length is measured against the clock; 5100 ms is
        // what the later asserts read as 5 seconds.
        Thread.sleep(5100);
        touch(mic, MotionEvent.ACTION_UP);
        // Played back, the timer counts down the time left: two seconds in, three remain.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.getLocalFile(SimpleAudioRecorder.AUDIO_FILE_NAME, app()).getPath()),
                new ShadowMediaPlayer.MediaInfo(5100, 0));
        // A second press and release on the finished take plays it back instead of recording.
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        // Advancing the looper by two seconds drives the playback timer: 5 - 2 = 3, shown as
        // "00:03".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView timer = edit.findViewById(R.id.voice_intro_timer);
        Servers.await(() -> timer.getText().toString().equals("00:03"));
        touch(mic, MotionEvent.ACTION_UP);
        // Done uploads the take and stores its name and length on the profile.
        Servers.click(edit.findViewById(R.id.voice_intro_done));
        // Waits for both the server's voice field and the editor's voice row, since the upload and
        // the screen update finish separately.
        Servers.await(() -> !u.get("voice").isEmpty() && edit.findViewById(R.id.profile_edit_voice_edit) != null);
        assertEquals("5", u.get("voice_time"));
        // The server files the upload under the user's uid, an audio folder and the stored voice
        // name with an .amr suffix.
        assertArrayEquals(sound, media(u.uid + "/audio/" + u.get("voice") + ".amr"));
        // The length row shows whole seconds followed by a double quote.
        assertEquals("5\"", ((TextView) edit.findViewById(R.id.profile_edit_voice_length)).getText().toString());

        // Opening the saved voice shows the delete control, which removes the voice from the
        // server.
        Servers.click(edit.findViewById(R.id.profile_edit_voice_edit));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.voice_play_del).getVisibility());
        Servers.click(edit.findViewById(R.id.voice_play_del));
        Servers.await(() -> u.get("voice").isEmpty());
        Servers.click(edit.findViewById(R.id.voice_intro_back));
        // With nothing left unsaved, back closes the editor at once.
        Servers.click(edit.findViewById(R.id.profile_edit_back));
        assertTrue(edit.isFinishing());
        // A new editor, built from the current profile, offers to add a voice again.
        assertEquals(View.VISIBLE, editor().findViewById(R.id.profile_edit_add_voice).getVisibility());
    }

    @Test
    public void leavingWithATypedNicknameAsksToSave() {
        login("Nola");
        ProfileEditActivity edit = editor();
        ((EditText) edit.findViewById(R.id.profile_edit_nick_input)).setText("Nolan");
        Servers.click(edit.findViewById(R.id.profile_edit_back));
        assertEquals(string(R.string.sure_to_quit_without_save), dialogText());
        // While the question is open the editor stays.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void albumPhotoUploadedWhileTheScreenIsRebuiltIsKept() throws Exception {
        login("Aria");
        // The controller is kept so the same activity can be recreated mid-upload.
        ActivityController<ProfileEditActivity> c = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        idle();
        Servers.click(c.get().findViewById(R.id.profile_edit_avatar));
        Servers.click(c.get().findViewById(R.id.profile_photos_album_1));
        Servers.click(c.get().findViewById(R.id.photo_options_choose));
        ShadowActivity.IntentForResult gallery = shadowOf(c.get()).getNextStartedActivityForResult();
        // The gallery's answer is a file Uri to a real JPEG in the app's cache dir.
        shadowOf(c.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        c.recreate(); // the phone turns while the photo uploads
        // The pending album list lives on the UserInfoHolder singleton, so it survives the
        // activity being recreated.
        Servers.await(() -> UserInfoHolder.getInstance().getProfile().getUserPendingAlbumList().size() == 1);
    }

    @Test
    public void avatarAndAlbumPhotosAreUploadedAndDeletionsKept() throws Exception {
        Users.User u = Servers.newUser("Alba", 2);
        // An approved album photo preset on the server fills slot 1, so its delete button shows
        // once the photo panel opens.
        u.album.add("approved1");
        login(u);
        ProfileEditActivity edit = editor();
        Servers.click(edit.findViewById(R.id.profile_edit_avatar));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profile_photos_album_1_del).getVisibility());

        // A file manager's own content Uri has no file path column: nothing is sent, and no crash.
        String files = app().getPackageName() + ".fileprovider";
        // The provider is registered under the app's own fileprovider authority, so a content Uri
        // for that authority can be resolved.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = files;
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        Servers.click(edit.findViewById(R.id.profile_photos_album_2));
        Servers.click(edit.findViewById(R.id.photo_options_choose));
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // This Uri points into the provider's cache mapping and carries the photo's real file
        // name.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + files + "/cache/" + photo().getName())));
        idle();
        // No temporary album photo reached the server from that Uri.
        assertTrue(u.albumTmp.isEmpty());
        // The provider keeps the folders it maps for the whole process: let later tests map theirs.
        ((Map<?, ?>) Servers.field(FileProvider.class, "sCache").get(null)).clear();

        Servers.click(edit.findViewById(R.id.profile_photos_album_2));
        Servers.click(edit.findViewById(R.id.photo_options_choose));
        // Picking a file Uri from the gallery starts the upload into slot 2.
        pick(edit, photo());
        // The server has it before the app has read the answer.
        Servers.await(() -> u.albumTmp.size() == 1
                && edit.findViewById(R.id.profile_photos_album_2_del).getVisibility() == View.VISIBLE);
        // The uploaded JPEG is served back under the user's userimg folder and is not empty.
        assertTrue(media(u.uid + "/userimg/" + u.albumTmp.get(0) + ".jpg").length > 0);

        Servers.click(edit.findViewById(R.id.profile_photos_avatar));
        Servers.click(edit.findViewById(R.id.photo_options_choose));
        pick(edit, photo());
        // A new avatar goes to the server's pending avatar field, not to the album.
        Servers.await(() -> !u.get("headimg_tmp").isEmpty());

        // Deleting the approved photo asks first; only the dialog's OK button sends the deletion.
        Servers.click(edit.findViewById(R.id.profile_photos_album_1_del));
        Servers.click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok));
        Servers.await(u.album::isEmpty);
        // Deleting the approved photo leaves the pending one untouched.
        assertEquals(1, u.albumTmp.size());

        restart();
        ProfileEditActivity again = editor();
        Servers.click(again.findViewById(R.id.profile_edit_avatar));
        // After a restart, slot 1 holds the pending photo that moved up, slot 2 is empty, and the
        // avatar shows its edit mark.
        assertEquals(View.VISIBLE, again.findViewById(R.id.profile_photos_album_1_del).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.profile_photos_album_2_del).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.profile_photos_avatar_edit).getVisibility());
    }

    @Test
    public void photoVerificationIsSentAndItsStatusKept() throws Exception {
        Users.User u = login("Vick");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle();
        Servers.click(center.findViewById(R.id.fragment_center_verify_fr));
        PhotoVerifyActivity verify = next(center, PhotoVerifyActivity.class);
        Servers.click(verify.findViewById(R.id.take_verification_photo_button));
        ShadowActivity.IntentForResult camera = shadowOf(verify).getNextStartedActivityForResult();
        // The camera intent carries the Uri where the app expects the photo to be written.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo where the app's FileProvider maps the Uri (cache-path "cache").
        Files.copy(photo().toPath(), new File(app().getCacheDir(), output.getPath().substring("/cache/".length())).toPath());
        // A camera result carries no data; the app reads the photo from the file it asked for.
        shadowOf(verify).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        Servers.click(verify.findViewById(R.id.verify_confirm_done));
        Servers.await(verify::isFinishing);
        // After the upload the server holds verify status "2", which the centre shows as
        // "Pending".
        assertEquals("2", u.get("verify_status"));
        assertEquals(string(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // The centre that started verification is still open and updates itself.
        Servers.await(() -> "Pending".contentEquals(((TextView) center.findViewById(R.id.fragment_center_verify_status)).getText()));

        restart();
        UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle();
        // The pending status is read back from stored data after the in-memory profile is dropped.
        assertEquals("Pending", ((TextView) again.findViewById(R.id.fragment_center_verify_status)).getText().toString());
    }

    @Test
    public void pickedLocationIsSavedWithTheProfile() {
        Users.User u = login("Lena");
        ProfileEditActivity edit = editor();
        Servers.click(edit.findViewById(R.id.profile_edit_location_frame));
        // Each list fills only after the row above is chosen, so choose() waits for each name to
        // appear.
        choose(edit.findViewById(R.id.tv_country_list), "Canada");
        choose(edit.findViewById(R.id.tv_state_list), "British Columbia");
        choose(edit.findViewById(R.id.tv_city_list), "Vancouver");
        Servers.click(edit.findViewById(R.id.tv_select));
        // The label joins the city name and the country's two-letter code.
        assertEquals("Vancouver, CA", ((TextView) edit.findViewById(R.id.profile_edit_location_text)).getText().toString());
        Servers.click(edit.findViewById(R.id.profile_edit_save));
        Servers.await(edit::isFinishing);
        // The server stores ids for the chosen country, state and city, not their names.
        assertEquals("2", u.get("country"));
        assertEquals("3", u.get("district"));
        assertEquals("5", u.get("city"));
        // Back in the foreground the app takes its profile from user/overview anew.
        EventBus.getDefault().removeStickyEvent(ProfileUpdateEvent.class);
        BusiLogic.getUserOverview();
        Servers.await(() -> EventBus.getDefault().getStickyEvent(ProfileUpdateEvent.class) != null);

        restart();
        // After a restart the location label is rebuilt from the stored profile.
        assertEquals("Vancouver, CA", ((TextView) editor().findViewById(R.id.profile_edit_location_text)).getText().toString());
    }

    @Test
    public void filterLocationTakesAPlaceOrNoneFromTheNaRow() {
        Users.User u = Servers.newUser("Nina", 2);
        // The VIP status is set on the server record before login, so the logged-in profile
        // carries it into the filter screen.
        u.f.put("vip_status", "1");
        login(u);
        // The filter screen reads its mode from the "type" extra.
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class,
                new Intent().putExtra("type", "search_filter")).setup().get();
        idle();
        TextView location = filter.findViewById(R.id.filter_location_text);
        Servers.click(filter.findViewById(R.id.filter_location));
        choose(filter.findViewById(R.id.tv_country_list), "Canada");
        Servers.click(filter.findViewById(R.id.tv_select));
        // Choosing only a country, with no state or city, sets the label to the country's name.
        assertEquals("Canada", location.getText().toString());
        Servers.click(filter.findViewById(R.id.filter_location));
        // The N/A row clears the place, and the label falls back to the current-location text.
        choose(filter.findViewById(R.id.tv_country_list), "N/A");
        Servers.click(filter.findViewById(R.id.tv_select));
        assertEquals(string(R.string.current_location), location.getText().toString());
    }

    // ---------------------------------------------------------------------------------------

    private static Users.User login(String nickname) {
        // Every test account in this class is made with the same second argument to
        // Servers.newUser.
        Users.User u = Servers.newUser(nickname, 2);
        login(u);
        return u;
    }

    private static void login(Users.User u) {
        Servers.login(u);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String string(int res) {
        return app().getString(res);
    }

    private static void idle() {
        // Runs the main-looper tasks that are due, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    /** The profile editor, started as the Me centre starts it. */
    private static ProfileEditActivity editor() {
        // Built without an intent, so the editor has no extras to read.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        idle();
        return edit;
    }

    /** The activity that from started last, brought up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Throws if nothing was started; the class name check makes a wrong screen fail the test
        // clearly.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is passed on, so any extras it carries reach the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A process restart as the app sees it: the in-memory profile is gone, the stored one stays. */
    private static void restart() {
        // Only the holder's static instance is cleared; stored data, and other singletons unless a
        // test clears them, stay.
        clearStatic(UserInfoHolder.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            // Setting a static field needs no object, hence the null target; the new value is null
            // as well.
            Servers.field(type, name).set(null, null);
        } catch (ReflectiveOperationException e) {
            // Unchecked, so tests need not declare reflection failures.
            throw new IllegalStateException(e);
        }
    }

    private static String dialogText() {
        // Reads the tip text of the most recent dialog, whether or not it is still showing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tip)).getText().toString();
    }

    /** Drags a picker wheel up by the given number of rows. */
    private static void drag(View wheel, int rows) {
        // A row is taken as 40 dp; at density 1 that is 40 px, so 12 rows is a 480 px drag.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y 500 and moves straight up, e.g. to 500 - 12 × 40 = 20 at density
        // 1.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        // Lifting at the same point as the last move gives no extra fling speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
        // Idling lets the wheel settle on its new row before the select button is tapped.
        idle();
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // The event lands at (10, 10) inside the view and is sent straight to it, skipping hit
        // testing on the parent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        idle();
    }

    /** Taps the row named so once the list has loaded it. */
    private static void choose(ListView list, String name) {
        // Servers.await retries this whole scan, so a list filled later by a network answer is
        // still found.
        Servers.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((LocationNode) list.getAdapter().getItem(i)).getName())) {
                    // performItemClick gets no row view; position and id are both the row index.
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
            // Returning false makes Servers.await run the scan again.
            return false;
        });
        // The click's effects, such as loading the next list, run before the caller goes on.
        idle();
    }

    /** A small real photo, as a gallery or camera gives one. */
    private static File photo() throws Exception {
        // The file is made in the app's cache dir, inside the folder the app's FileProvider maps
        // as "cache".
        File file = File.createTempFile("photo", ".jpg", app().getCacheDir());
        // A 40 × 30 RGB image written with ImageIO gives a real JPEG the app can decode.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xE8456B);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Answers the gallery the app started with the picked photo. */
    private static void pick(Activity activity, File photo) {
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the app opened the gallery with ACTION_PICK rather than another chooser.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** What the stand-in server serves under /User/. */
    private static byte[] media(String path) throws Exception {
        // Reads the whole file over HTTP from the local server; try-with-resources closes the
        // stream.
        try (InputStream in = new URL("http://127.0.0.1:18080/User/" + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
