/*
 * Callbacks for finishing sign-in and for signing out to a chosen page.
 */
package com.alnenia.thirder;

import android.content.Context;

public interface AppStatusHandler {
    void onAuthenticated();

    void onLogout(Context context, boolean isNoticeServer, Class nextPage);
}
