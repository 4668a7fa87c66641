package com.alnenia.stub.chat;

/**
 * What the chat stand-in needs to know about the users the API server stand-in keeps.
 */
public interface ChatUsers {

    /**
     * @param md5 the 32 lower-case hex digits of the MD5 of the user's password, as the app's
     *            login sends it.
     * @return true when the user exists and this is its password.
     */
    boolean checkPassword(String uid, String md5);

    /** @return the user's nickname, or null for an unknown user. */
    String nickname(String uid);

    /** @return the user's head image id, or null/empty when it has none. */
    String headimg(String uid);

    boolean isVip(String uid);

    /** @return true when user a has blocked user b. */
    boolean blocked(String a, String b);
}
