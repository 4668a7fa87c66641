package com.alnenia.thirder;

import com.alnenia.stub.api.ApiServer;
import com.alnenia.stub.chat.ChatServer;

/**
 * Starts the stand-in API and chat servers once for the test run, on the loopback ports that
 * the surefire settings point the app at.
 */
public final class Servers {
    private static ApiServer api;

    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = new ApiServer(18080).start();
                new ChatServer(api.users).start(15222);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return api;
    }
}
