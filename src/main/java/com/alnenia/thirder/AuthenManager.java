/*
 * Holds sign-in state. It marks the user signed in and starts the message service, stores and
 * lazily reloads the email and password pair, and on logout can tell the server, opens a target
 * page and wipes session, user, contact and message-service state. The isSigned flag set by
 * onAuthenticated is read and reset by doLogout, so both calls must reach the same instance.
 */
package com.alnenia.thirder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnenia.thirder.data.AuthToken;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.network.NetworkStatusManager;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.LoginActivity;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthenManager
        implements AppStatusHandler {
    /**
     * Starts the next page in doLogout; the intent carries FLAG_ACTIVITY_NEW_TASK, which
     * startActivity requires when this context is not an activity.
     */
    private Context mContext;
    /**
     * Null until saveAuthToken runs or getAuthToken loads a stored pair.
     */
    private AuthToken authToken;
    private boolean isSigned;

    public AuthenManager(Context context) {
        mContext = context;
    }

    @Override
    public void onAuthenticated() {
        isSigned = true;
        // With no network the service is not started here, but isSigned is still set.
        if (NetworkStatusManager.getInstance().checkNetWork()) {
            Log.i("3rderApp", "Starting message service.");
            ThirderApp.getMessageService().start();
        }
    }

    @Override
    public void onLogout(final Context context, boolean isNoticeServer, Class nextPage) {
        // doLogout runs right after the submit call, whatever the reply; the callbacks only finish
        // the calling activity on success and ignore failure.
        if (isNoticeServer) {
            NetworkService.getInstance()
                    .submitRequest(context, "user/logout", new HashMap<String, String>(),
                            new NetworkService.OnResponseCallBack() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    if (context != null && context instanceof BaseActivity) {
                                        ((BaseActivity) context).finish();
                                    }
                                }

                                @Override
                                public void onFail(JSONObject response) {
                                }
                            }, false);
        }
        doLogout(nextPage);
    }

    /**
     * Stores the pair under the auth_token preference with keys email and pwd, the same keys
     * getAuthToken reads back.
     */
    public void saveAuthToken(String email, String secPwd) {
        authToken = new AuthToken(email, secPwd);
        Map<String, String> tagSettings = new HashMap<>();
        tagSettings.put("email", email);
        tagSettings.put("pwd", secPwd);
        SharedPreferenceUtils.savePreference("auth_token", tagSettings);
    }

    public AuthToken getAuthToken() {
        // Loads from preferences on first use after a restart; if nothing is stored it returns
        // null and tries again on the next call.
        if (authToken == null) {
            Map<String, ?> tagSettings = SharedPreferenceUtils.getData("auth_token");
            if (!Common.empty(tagSettings)) {
                authToken = new AuthToken((String) tagSettings.get("email"), (String) tagSettings.get("pwd"));
            }
        }
        return authToken;
    }

    /**
     * Clears four named preference groups; doLogout does not call it.
     */
    public void clearUserDataCache() {
        SharedPreferenceUtils.clearPreferences("sp_contact");
        SharedPreferenceUtils.clearPreferences("sp_flag");
        SharedPreferenceUtils.clearPreferences("match_Filter");
        SharedPreferenceUtils.clearPreferences("search_filter");
    }

    private void doLogout(Class nextPage) {
        // A null target falls back to the login page.
        if (nextPage == null) {
            nextPage = LoginActivity.class;
        }
        // The login page opens only if a sign-in was recorded, in this run or as a session saved by
        // an earlier one. Any other target page always opens.
        if (isSigned || !Common.empty(SessionManager.getSessionId()) || !LoginActivity.class.equals(nextPage)) {
            Intent intent = new Intent(mContext, nextPage);
            intent.putExtra("logout", true);
            // CLEAR_TASK with NEW_TASK drops the existing back stack, so Back cannot return to
            // signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        }
        // Cleanup runs whether or not a page opened, so a repeated logout still resets every piece
        // of state.
        isSigned = false;
        SessionManager.deleteSession();
        UserInfoHolder.getInstance().clear();
        UserInfoHolder.getInstance().clearSearchFilter();
        DatabaseService.getInstance().clearAllContacts();
        Log.i("ThirderApp", "Stopping message service.");
        ThirderApp.getMessageService().stop();
    }
}
