/*
 * Receives Firebase Cloud Messaging pushes, decides whether each one should be shown, and posts a
 * notification that opens the screen matching its type. The alert data field holds a JSON object
 * with body, type and imageUrl. process uses them to decide and to refresh the user overview, and
 * getRelativeIntent uses the type to pick the activity to open. A new token is sent to the server
 * only while a session exists.
 */
package com.alnenia.thirder.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.ui.activity.EventListActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.ui.activity.LinkActivity;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;

import org.json.JSONObject;

public class FCMessageReceiver extends FirebaseMessagingService {
    public static final String BODY = "body";
    public static final String ALERT = "alert";
    private static final String TAG = "FCMessageReceiver";

    public FCMessageReceiver() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(TAG, "New FCM cloud message received from " + remoteMessage.getFrom()
                + " content: " + remoteMessage.getData());

        // Only messages with data are handled. Any exception while parsing the alert or posting
        // the notification is logged, and that message is dropped.
        if (remoteMessage.getData().size() > 0) {
            String alert = remoteMessage.getData().get(ALERT);
            try {
                JSONObject jsonObject = new JSONObject(alert);
                // optString returns an empty string, not null, for a missing key.
                String body = jsonObject.optString(BODY);
                String type = jsonObject.optString("type");
                String image = jsonObject.optString("imageUrl");

                if (process(body, type)) {
                    ThirderApp.getNotificationManager()
                            .sendNotification(ThirderApp.getContext().getString("message".equals(type)?
                                            R.string.new_message:R.string.new_notification), body, image, getRelativeIntent(type));
            }
            } catch (Exception je) {
                Log.e(TAG, "Sent notification failed.", je);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "Refresh new token: " + token);

        // A token that arrives while there is no session id is dropped here and not stored.
        if (token != null && SessionManager.getSessionId() != null) {
            BusiLogic.sendDeviceIDToServer(token);
        }
    }

    /**
     * Returns false to suppress the notification: for an empty body, for a message while the app
     * is active, or when the refresh throws. Example: a message that arrives while the app is in
     * the background falls through the switch, refreshes the overview and returns true.
     */
    private boolean process(String body, String type) {
        if (Common.empty(body)) {
            return false;
        }

        try {
            // Types not listed skip the refresh but still return true. They are shown with no tap
            // target, because getRelativeIntent returns null for them.
            switch (type) {
                case "message":
                    // An active app suppresses chat pushes. Otherwise this case falls through to
                    // the refresh below, since it has no break.
                    if(ThirderApp.isIsAppActive()){
                        return false;
                    }
                case "fav":
                case "notification":
                case "headimg":
                case "view":
                case "kiss":
                case "like":
                case "moment":
                case "match":
                    BusiLogic.getUserOverview();
                    break;
            }
        } catch (Exception e){
            Log.e(TAG,"Process incoming notification failed, message="+body
                    +", type="+type, e);
            return false;
        }
        return true;
    }

    /**
     * Maps each type to the activity opened on tap. message and moment open HomeActivity on pages
     * 1 and 2. view, fav, like and kiss open LinkActivity with the matching LINK_ constant. match
     * opens the like list on page 2, and notification opens EventListActivity. Unknown types give
     * null, which leaves the notification without a content intent.
     */
    private Intent getRelativeIntent(String type){
        Intent intent = null;
        switch (type){
            case "message":
                intent = new Intent(ThirderApp.getContext(), HomeActivity.class);
                intent.putExtra("init_page", 1);
                break;
            case "view":
                intent = new Intent(ThirderApp.getContext(), LinkActivity.class);
                intent.putExtra("type", Constants.LINK_VISIT);
                break;
            case "fav":
                intent = new Intent(ThirderApp.getContext(), LinkActivity.class);
                intent.putExtra("type", Constants.LINK_FAV);
                break;
            case "moment":
                intent = new Intent(ThirderApp.getContext(), HomeActivity.class);
                intent.putExtra("init_page", 2);
                break;
            case "like":
                intent = new Intent(ThirderApp.getContext(), LinkActivity.class);
                intent.putExtra("type", Constants.LINK_LIKE);
                break;
            case "kiss":
                intent = new Intent(ThirderApp.getContext(), LinkActivity.class);
                intent.putExtra("type", Constants.LINK_KISS);
                break;
            case "match":
                intent = new Intent(ThirderApp.getContext(), LinkActivity.class);
                intent.putExtra("type", Constants.LINK_LIKE);
                intent.putExtra("init_page", 2);
                break;
            case "notification":
                intent = new Intent(ThirderApp.getContext(), EventListActivity.class);
                break;
        }
        return intent;
    }
}
