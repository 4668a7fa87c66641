/*
 * Keeps the login token in a static field backed by the SP_SESSION preferences. The token is read
 * lazily, and the user's stored data is wiped when the session is deleted.
 */
package com.alnenia.thirder;

import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;

public class SessionManager {
    private static SessionManager instance;

    private static String sessionId;


    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }

    public static String getSessionId() {
        // While the cached id is null or empty, every call reads preferences again, so a missing
        // token costs one preference read per call.
        if (Common.empty(sessionId)){
            sessionId = SharedPreferenceUtils.getStringData(Constants.SP_SESSION, Constants.INF_TOKEN);
        }
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        SessionManager.sessionId = sessionId;
        SharedPreferenceUtils.updatePreference(Constants.SP_SESSION, Constants.INF_TOKEN, sessionId);
    }

    public static void deleteSession() {
        // The field is reset first, so the next getSessionId falls back to the preferences that
        // are cleared here.
        SessionManager.sessionId = null;
        SharedPreferenceUtils.clearPreferences(Constants.SP_PROFILE);
        SharedPreferenceUtils.clearPreferences(Constants.SP_SESSION);
        SharedPreferenceUtils.clearPreferences(Constants.SP_HISTORY_MARK);
        SharedPreferenceUtils.clearPreferences(Constants.SP_MATCH_PLAY_LIMIT);
    }

}
