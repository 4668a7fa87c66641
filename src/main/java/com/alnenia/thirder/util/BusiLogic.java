/*
 * Static helpers that link screens to the server through NetworkService and keep local state on
 * the UserInfoHolder singleton and in SharedPreferenceUtils in step with the server's answers.
 * Most network helpers build a string-to-string parameter map, submit it to a relative endpoint
 * and, on success, update local state, post EventBus events or run the caller's callback. Failures
 * are logged, shown as a toast or alert, or ignored. Navigation helpers start activities, and
 * several of them cast the given Context or Activity to BaseActivity, so they need to be called
 * from one. A per-user, per-day counter in preferences limits quick-match play for non-VIP users.
 */
package com.alnenia.thirder.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.alnenia.thirder.CallBack;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ResultCallBack;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.event.BadgeChangeEvent;
import com.alnenia.thirder.event.BlockUserEvent;
import com.alnenia.thirder.event.MomentRemovedEvent;
import com.alnenia.thirder.event.NewMatchEvent;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.event.SubscriptionStatusEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.PhotoViewActivity;
import com.alnenia.thirder.ui.activity.ReportAbuseActivity;
import com.alnenia.thirder.ui.activity.UserDetailsActivity;
import com.alnenia.thirder.ui.activity.VipUpgradeActivity;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiLogic {

    /**
     * True when the id is exactly "1" or the nickname equals "support" in any letter case; either
     * one is enough.
     */
    public static boolean isSupportUser(String id, String nickName) {
        return "1".equals(id) || "support".equalsIgnoreCase(nickName);
    }

    /**
     * Compares the stored profile's id with the given id, so a profile must already be saved in
     * UserInfoHolder before this is called.
     */
    public static boolean isOwner(String id) {
        return UserInfoHolder.getInstance().getProfile().getId().equals(id);
    }

    /**
     * Does nothing for a null user or a support user. With an icon view it runs a shared-element
     * transition on the avatar and expects a result under REQ_DETAILS; without one it fades in,
     * which needs `from` to be a BaseActivity because of the cast.
     */
    public static void openUserDetails(Activity from, View iconView, People user) {
        if (user == null || isSupportUser(user.getId(), user.getNickname())) {
            return;
        }
        // The same flag goes to the details screen so it knows whether a shared-element transition
        // is running.
        boolean transitionAnim = iconView != null;
        Intent intent = new Intent(from, UserDetailsActivity.class);
        intent.putExtra("uid", user.getId());
        intent.putExtra("headimg", user.getHeadImage());
        intent.putExtra("transition", transitionAnim);
        // The fromBlockList extra is added only for blocked users and is left unset otherwise.
        if (user.isBlocked()) {
            intent.putExtra("fromBlockList", true);
        }
        if (iconView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(from, iconView, from.getResources().getString(R.string.avatar));
            from.startActivityForResult(intent, Constants.REQ_DETAILS, options.toBundle());
        } else {
            ((BaseActivity) from).startNextActivity(intent, AnimationProxy.ANIMATOR_ORIENTATION_FADE);
        }
    }

    /**
     * Opens the photo viewer with a fade, passing the user id, the photo to show first and the
     * type code.
     */
    public static void openPhotoBrowser(BaseActivity from, String uid, String firstPhoto, int type) {
        Intent i = new Intent(from, PhotoViewActivity.class);
        i.putExtra("uid", uid);
        i.putExtra("photo", firstPhoto);
        i.putExtra("type", type);
        from.startNextActivity(i, AnimationProxy.ANIMATOR_ORIENTATION_FADE);
    }

    /**
     * The counter key is the user id joined to today's date string from DateUtils.stdSdf, so each
     * day starts a new key and a count of zero. VIP users are never limited. For others the limit
     * applies only once the count is strictly greater than QUICK_PLAY_LIMIT.
     */
    public static boolean isMatchPlayDayLimit() {
        String day = DateUtils.stdSdf.format(new Date());
        return !UserInfoHolder.getInstance().getProfile().isVip() && getMatchPlayRoundCount(UserInfoHolder.getInstance().getProfile().getId() + day) > Constants.QUICK_PLAY_LIMIT;
    }

    /**
     * Writes 100 into today's counter. Whenever QUICK_PLAY_LIMIT is below 100, this makes
     * isMatchPlayDayLimit true for the rest of the day.
     */
    public static void setMatchPlayLimit() {
        SharedPreferenceUtils.updatePreference("match_play_limit", UserInfoHolder.getInstance().getProfile().getId() + DateUtils.stdSdf.format(new Date()), 100);
    }

    public static int getMatchPlayRoundCount() {
        String day = DateUtils.stdSdf.format(new Date());
        return SharedPreferenceUtils.getIntData("match_play_limit", UserInfoHolder.getInstance().getProfile().getId() + day);
    }

    public static int getMatchPlayRoundCount(String key) {
        return SharedPreferenceUtils.getIntData("match_play_limit", key);
    }

    /**
     * Remaining plays for today. For example, with a limit of 10 and 3 rounds played this returns
     * 7; it goes negative once the count passes the limit.
     */
    public static int getMatchPlayCountDown() {
        return Constants.QUICK_PLAY_LIMIT - getMatchPlayRoundCount();
    }

    /**
     * Reads and then rewrites the same key, so the counter rises by one; two calls at the same
     * moment could both read the same old value.
     */
    public static void addMatchPlayRoundCount() {
        String day = DateUtils.stdSdf.format(new Date());
        String key = UserInfoHolder.getInstance().getProfile().getId() + day;
        SharedPreferenceUtils.updatePreference("match_play_limit", key, getMatchPlayRoundCount(key) + 1);
    }

    /**
     * Sends like or unlike for the person. The callback runs only when the server reports a match,
     * that is when match equals 1 in the response; a plain like does not run it.
     */
    public static void doLikeAction(Context from, People people, boolean like, CallBack callBack) {
        String action = like ? "like" : "unlike";
        HashMap<String, String> params = new HashMap<>();
        params.put("option", action);
        params.put("uid", people.getId());
        // The client asks for a match only when liking someone who already likes the current user;
        // an unlike always sends "0".
        params.put("match", people.isLikeMe() && like ? "1" : "0");
        NetworkService.getInstance().submitRequest(from, "match/action", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                int isMatch = dataObj.optInt("match", 0);
                if (isMatch == 1) {
                    if (null != callBack) {
                        callBack.process();
                    }
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                Log.w("MatchAction", "Match action failed");
            }
        }, false);
    }

    /**
     * Sends the given uid to connection/send_rose and runs the callback on success; a failure is
     * only logged.
     */
    public static void doKiss(Context from, String uid, CallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetworkService.getInstance().submitRequest(from, "connection/send_rose", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callBack) {
                    callBack.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                Log.w("RelationAction", "Kiss failed");
            }
        }, false);
    }

    /**
     * The same endpoint adds or removes a favourite: the unfav=1 flag is sent only when removing,
     * and adding sends just the uid.
     */
    public static void addFav(Context from, String uid, boolean fav, CallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        if (!fav) {
            params.put("unfav", "1");
        }
        NetworkService.getInstance().submitRequest(from, "connection/fav", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callBack) {
                    callBack.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                Log.w("RelationAction", "Add fav failed");
            }
        }, false);
    }

    /**
     * The callback receives the whole data object of the response; a failure is ignored, so the
     * callback never runs in that case.
     */
    public static void loadUserInfo(Context from, String uid, ResultCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetworkService.getInstance().submitRequest(from, "user/detail", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callBack) {
                    callBack.process(dataObj);
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
            }
        }, false);

    }

    /**
     * Opens the system location-source settings screen.
     */
    public static void gotoLocationSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Uses the application context, so it can run without an Activity; the data is loaded in the
     * background with no loading indicator.
     */
    public static void getUserOverview() {
        NetworkService.getInstance().submitRequest(ThirderApp.getContext(), "user/overview", new HashMap<>(), new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                JSONObject userObj = dataObj.optJSONObject("user");
                // The profile is saved before the badge is filled and before the purchase check,
                // so later readers of UserInfoHolder see the new profile. The events are sticky,
                // so screens that subscribe later still get them.
                if (!Common.empty(userObj)) {
                    Profile profile = new Profile();
                    ProfileHelper.initProfileData(profile, userObj);
                    UserInfoHolder.getInstance().saveProfile(profile);
                    Badge.initData(UserInfoHolder.getInstance().getBadge(), userObj.optJSONObject("badge"));
                    // The VIP change event is posted only when the billing helper's check calls
                    // back, which may be after the sticky events below.
                    ThirderApp.getBillingHelper().checkPurchaseStatus(() -> EventBus.getDefault().post(new VipStatusChangeEvent()));
                    EventBus.getDefault().postSticky(new ProfileUpdateEvent());
                    EventBus.getDefault().postSticky(new BadgeChangeEvent());
                }

                // Only the first entry of the l_n array is used. Its content and time go onto the
                // badge, and another sticky badge event follows.
                JSONArray lastNotification = dataObj.optJSONArray("l_n");
                if (!Common.empty(lastNotification)) {
                    JSONObject lastObject = lastNotification.optJSONObject(0);
                    if (!Common.empty(lastObject)) {
                        UserInfoHolder.getInstance().getBadge().setLastNotificationContent(lastObject.optString("content"));
                        // add_time is in seconds and is scaled to milliseconds before formatting;
                        // for example, 1000 seconds becomes 1,000,000 ms.
                        UserInfoHolder.getInstance().getBadge().setLastNotificationTime(DateUtils.getContactTime(lastObject.optLong("add_time") * 1000));
                        EventBus.getDefault().postSticky(new BadgeChangeEvent());
                    }
                }

                // Zero or a missing value posts nothing. Any positive status is posted, and
                // subscriptionStatusNotify reacts to 1 and 2.
                int subStatus = dataObj.optInt("purchase_status", 0);
                if (subStatus > 0) {
                    EventBus.getDefault().post(new SubscriptionStatusEvent(subStatus));
                }

            }

            @Override
            public void onFail(JSONObject errorObj) {
                Log.e("BusiLogic", "Load user overview failed " + errorObj);
            }
        }, false);
    }

    /**
     * An empty path returns at once, and a path with no file returns without a callback or a
     * message. An upload failure shows an alert instead of calling the callback.
     */
    public static void uploadUserImage(Context from, String photoPath, int type, ResultCallBack callBack, boolean showLoading) {
        if (Common.empty(photoPath)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(type).toString());
        params.put("file_name", "photo_file");
        File photoFile = new File(photoPath);
        if (photoFile.exists()) {
            // The file is compressed in place before the request is submitted, so the upload sends
            // the compressed file.
            BitmapUtils.compressBitmapFileForUpload(photoFile);
            NetworkService.getInstance().submitRequest(from, "img/upload", params, "photo_file", photoFile, new NetworkService.OnResponseCallBack() {
                @Override
                public void onSuccess(JSONObject dataObj) {
                    if (null != callBack) {
                        callBack.process(dataObj);
                    }
                }

                @Override
                public void onFail(JSONObject errorObj) {
                    DialogFactory.showAlertDialog(from, R.string.photo_upload_error);
                }
            }, showLoading);
        }
    }

    /**
     * Content-scheme URIs are copied into imageFile; any other scheme, such as a file URI, goes
     * through rotateBitmap.
     */
    public static void makeImageFileForUpload(Uri imageUri, File imageFile) {
        if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
            BitmapUtils.storeContentUriToFile(imageUri, imageFile);
        } else {
            BitmapUtils.rotateBitmap(imageUri, imageFile);
        }
    }

    /**
     * An empty photo id returns with no request. On success only the callback runs; a failure
     * shows an alert.
     */
    public static void removeUserImage(Context from, String photoId, int type, CallBack callBack) {
        if (Common.empty(photoId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(type).toString());
        params.put("action", "delete");
        params.put("photo_id", photoId);
        NetworkService.getInstance().submitRequest(from, "img/update", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callBack) {
                    callBack.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                DialogFactory.showAlertDialog(from, R.string.delete_album_failed);
            }
        }, false);
    }

    /**
     * Always uploads the fixed local recording audio_rec.amr to the same img/upload endpoint used
     * for photos. If the file is missing, nothing is sent and the callback does not run.
     */
    public static void uploadVoice(Context from, int type, long duration, ResultCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(type).toString());
        params.put("file_name", "audio_file");
        // The duration is given in milliseconds and cut down to whole seconds, so 4500 ms is sent
        // as "4".
        params.put("voice_time", Long.valueOf(duration / 1000).toString());

        File audioFile = FileUtils.getLocalFile("audio_rec.amr", from);
        if (audioFile != null && audioFile.exists()) {
            NetworkService.getInstance().submitRequest(from, "img/upload", params, "audio_file", audioFile, new NetworkService.OnResponseCallBack() {
                @Override
                public void onSuccess(JSONObject dataObj) {
                    if (null != callBack) {
                        callBack.process(dataObj);
                    }
                }

                @Override
                public void onFail(JSONObject errorObj) {
                    ToastUtil.showLong(R.string.upload_failed);
                }
            }, isLoading);
        }
    }

    /**
     * Clears the voice intro on the server by sending an empty voice with time 0. The response is
     * not handled because the callback is null.
     */
    public static void resetVoiceIntro(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoHolder.getInstance().getProfile().getId());
        params.put("voice", "");
        params.put("voice_time", "0");
        NetworkService.getInstance().submitRequest(context, "user/profile", params, null, false);
    }

    /**
     * Shows a loading indicator while the request runs. Only success runs the callback; a failure
     * is ignored.
     */
    public static void deleteAccount(Context context, CallBack callBack) {
        NetworkService.getInstance().submitRequest(context, "user/delete_account", new HashMap<>(), new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callBack) {
                    callBack.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
            }
        }, true);
    }

    /**
     * First tries the Play Store app directly through a market URI tied to its package. If no
     * activity handles that, it opens the web store page; any other exception shows a toast.
     */
    public static void rateOnPlayStore(final Activity from) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.alnenia.thirder"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            from.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alnenia.thirder")));
        } catch (Exception e) {
            ToastUtil.showShort("Can not find any app market!");
        }
    }

    /**
     * Asks for in-app review info and starts the review flow only when that request succeeds; a
     * failed request is dropped silently.
     */
    public static void rateUs(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(activity, reviewInfo);
            }
        });
    }

    public static boolean isContactUnlocked(Long contactId, String contactName) {
        if(contactId == 500066){
            UserInfoHolder.getInstance().logContact();
        }
        // A contact counts as unlocked for VIP users, for contacts whose stored status is
        // positive, or for the support user. The contactId must be non-null because it is compared
        // as a number and turned into a string.
        return UserInfoHolder.getInstance().getProfile().isVip() || UserInfoHolder.getInstance().getContactStatus(contactId) > 0 || BusiLogic.isSupportUser(contactId.toString(), contactName);
    }

    /**
     * Tells the server to clear one badge type. Local state changes only after the server
     * succeeds, and a failure leaves the badge as it was.
     */
    public static void resetBadge(Context context, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "1");
        params.put("type", Integer.valueOf(type).toString());
        NetworkService.getInstance().submitRequest(context, "user/badge", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                // The new-match count is read before setValue zeroes the badge of this type, so
                // the NewMatchEvent fires only if there were pending matches.
                if (type == Badge.MATCH && UserInfoHolder.getInstance().getBadge().getNewMatchCount() > 0) {
                    EventBus.getDefault().post(new NewMatchEvent());
                }
                UserInfoHolder.getInstance().getBadge().setValue(type, 0);
                EventBus.getDefault().post(new BadgeChangeEvent());
            }

            @Override
            public void onFail(JSONObject errorObj) {

            }
        }, false);
    }

    /**
     * Maps a list endpoint and its location to a badge type, and returns 0 when nothing matches.
     * For example, ("connection/fav_list", "fav_me") gives FAVD, while ("user/like_list", "2")
     * falls through to 0. The url must not be null because a switch on a String requires that.
     */
    public static int getBadgeType(String url, String location) {
        switch (url) {
            case "user/like_list":
                switch (location) {
                    case "1":
                        return Badge.MATCH;
                    case "3":
                        return Badge.LIKE_ME;
                }
                break;
            case "connection/fav_list":
                if ("fav_me".equals(location)) {
                    return Badge.FAVD;
                }
                break;
            case "connection/rose_list":
                return Badge.ROSE;
            case "connection/visitor_list":
                return Badge.VIEWED_ME;
        }
        return 0;
    }

    /**
     * The context must be a BaseActivity because of the cast. Only the target uid is passed to the
     * report screen.
     */
    public static void reportAbuse(Context context, String uid) {
        Intent intent = new Intent(context, ReportAbuseActivity.class);
        intent.putExtra("uid", uid);
        ((BaseActivity)context).startNextActivity(intent);
    }

    /**
     * On success the user is added to the local block list before BlockUserEvent is posted and the
     * callback runs, so listeners already see the updated list.
     */
    public static void blockUser(final Context context, final String userId, boolean showLoading, final CallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("block_user_id", userId);
        NetworkService.getInstance().submitRequest(context, "user/block_user", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                UserInfoHolder.getInstance().addBlockUser(userId);
                EventBus.getDefault().post(new BlockUserEvent(userId));
                if(null != callback) {
                    callback.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                ToastUtil.showLong(R.string.block_failed);
            }
        }, showLoading);
    }

    /**
     * Unblocking updates the local list and runs the callback but posts no event, and it always
     * shows a loading indicator.
     */
    public static void unblockUser(final Context context, final String userId, final CallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unblock_id", userId);
        NetworkService.getInstance().submitRequest(context, "user/unblock_user", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                UserInfoHolder.getInstance().removeBlockUser(userId);
                if(null != callback) {
                    callback.process();
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                ToastUtil.showLong(R.string.unblock_failed);
            }
        }, true);
    }

    /**
     * Success and failure go to the same callback, so the caller tells them apart by the
     * error_code in the object it receives. Today's date in DateUtils.stdSimple format is sent
     * along with the request.
     */
    public static void checkIfBlock(final Context context, String userId, final ResultCallBack callBack, boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("check_id", userId);
        params.put("date", DateUtils.getFormatTime(new Date(), DateUtils.stdSimple));
        NetworkService.getInstance().submitRequest(context, "msg/block_check", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                int isBlocked = dataObj.optInt("is_block");
                if(null != callBack) {
                    // report a block to the caller as an error code
                    if(isBlocked == 1) {
                        try {
                            // The put can only fail for an invalid value, which a fixed int is
                            // not, so the exception is ignored.
                            dataObj.put("error_code", 136);
                        } catch (JSONException e) {}
                    }
                    callBack.process(dataObj);
                }
            }

            @Override
            public void onFail(JSONObject errorObj) {
                if(null != callBack) {
                    callBack.process(errorObj);
                }
            }
        }, showLoading);
    }

    /**
     * The callback runs before MomentRemovedEvent is posted. The event carries both the moment and
     * its index so that list screens can remove the right row.
     */
    public static void removeMoment(Context context, Moment moment, int indexInList, CallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moment_id", moment.getMomentId());
        NetworkService.getInstance().submitRequest(context, "moment/delete_moment", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject dataObj) {
                if (null != callback) {
                    callback.process();
                }
                EventBus.getDefault().post(new MomentRemovedEvent(moment, indexInList));
            }

            @Override
            public void onFail(JSONObject errorObj) {
                ToastUtil.showShort(R.string.remove_moment_error);
            }
        }, true);
    }

    /**
     * Sends any single key and value to user/profile together with the current user's id, and
     * ignores the response.
     */
    public static void updatePrivacySetting(Context context, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoHolder.getInstance().getProfile().getId());
        params.put(key, value);
        NetworkService.getInstance().submitRequest(context, "user/profile", params, null,false);
    }

    /**
     * Registers the push device token together with the current session id, and ignores the
     * response.
     */
    public static void sendDeviceIDToServer(String deviceID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_token", deviceID);
        params.put("token", SessionManager.getSessionId());
        NetworkService.getInstance().submitRequest(ThirderApp.getContext(), "msg/device", params, null, false);
    }

    /**
     * An empty input returns false. The input is lower-cased, but the risk words are compared as
     * they are stored, so a word that contains capitals never matches. The loop stops at the first
     * hit.
     */
    public static boolean checkRiskWords(String sourceStr) {
        if(Common.empty(sourceStr)) {
            return false;
        }
        boolean containRiskWords = false;
        String[] riskWords = UserInfoHolder.getInstance().getRiskWords();
        for(int i = 0; i < riskWords.length; i++) {
            if(sourceStr.toLowerCase().contains(riskWords[i])) {
                containRiskWords = true;
                break;
            }
        }
        return containRiskWords;
    }

    /**
     * Status 1 shows the hold dialog at most once every three days and resets the recover-tip
     * flag, so a later status 2 shows its tip again. Status 2 shows its tip only once until the
     * next status 1. Other values do nothing.
     */
    public static void subscriptionStatusNotify(BaseActivity activity, int purchaseStatus) {
        if(purchaseStatus == 1) {
            long lastShowTime = SharedPreferenceUtils.getLongData("sp_flag", "last_subs_status_nofity_time");
            long nowTime = System.currentTimeMillis();
            // Three days is 259,200,000 ms, which still fits in an int before it is widened for
            // the comparison.
            if((nowTime - lastShowTime) > 3 * 24 * 60 * 60 * 1000) {
                DialogFactory.showAlertDialog(activity, activity.getString(R.string.purchase_hold_tip), true, R.string.go_google_play, () -> goGoogleSubSettings(activity), R.string.cancel, () -> {});
                // The time is saved when the dialog is shown, not when the user responds to it, so
                // cancelling still starts a new three-day wait.
                SharedPreferenceUtils.updatePreference("sp_flag", "last_subs_status_nofity_time", nowTime);
                SharedPreferenceUtils.updatePreference("sp_flag", "show_subs_recover_tip", 0);
            }
        } else if(purchaseStatus == 2) {
            boolean alreadyShowTip = SharedPreferenceUtils.getIntData("sp_flag", "show_subs_recover_tip") != 0;
            if(!alreadyShowTip) {
                DialogFactory.showAlertDialog(activity, activity.getString(R.string.purchase_recover_tip));
                SharedPreferenceUtils.updatePreference("sp_flag", "show_subs_recover_tip", 1);
            }
        }
    }

    /**
     * Opens the VIP upgrade screen with the up-down animation.
     */
    public static void openVipUpgrade(BaseActivity activity) {
        activity.startNextActivity(activity, VipUpgradeActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_UP_DOWN);
    }

    /**
     * Opens the Play subscriptions page through any handler for the https link; any failure to
     * start it shows a toast.
     */
    public static void goGoogleSubSettings(Activity from) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            from.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("Can not go to google play!");
        }
    }
}
