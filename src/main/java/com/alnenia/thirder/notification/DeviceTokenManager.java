/*
 * Fetches the current Firebase messaging token asynchronously and forwards it to the server
 * through BusiLogic.sendDeviceIDToServer. Failures to get or to send the token are logged and not
 * retried.
 */
package com.alnenia.thirder.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alnenia.thirder.util.BusiLogic;

public class DeviceTokenManager {
    private static final String TAG = "DeviceTokenManager";

    public static void sendToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Get instance ID failed", task.getException());
                        return;
                    }else {
                        try {
                            String deviceID = task.getResult().getToken();
                            BusiLogic.sendDeviceIDToServer(deviceID);
                        }catch (Exception e){
                            Log.e(TAG, "Send token failed", e);
                        }
                    }
                });
    }
}
