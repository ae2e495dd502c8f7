/*
 * Keeps the password as a plain String, unlike IntelliJ IDEA, which wraps it in a OneTimeString.
 */
package com.intellij.credentialStore;

/** Stand-in for IntelliJ IDEA's Credentials: a user name and a password. */
public class Credentials {
    private final String userName;
    private final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPasswordAsString() {
        return password;
    }
}
