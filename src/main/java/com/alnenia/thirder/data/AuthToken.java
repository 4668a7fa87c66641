package com.alnenia.thirder.data;

/**
 * The signed-in account's email and password (as sent at login), kept to log in to the chat
 * server and to show the account.
 */
public class AuthToken {
    private String email;
    private String pwd;

    public AuthToken(String email, String pwd) {
        this.email = email;
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public String getPwd() {
        return pwd;
    }
}
