/*
 * Joins the two with a hyphen and adds no prefix, unlike IntelliJ IDEA, whose names begin with
 * "IntelliJ Platform" and use a long dash.
 */
package com.intellij.credentialStore;

/** Stand-in for IntelliJ IDEA's CredentialAttributesKt: one service name from a subsystem and a key. */
public class CredentialAttributesKt {
    public static String generateServiceName(String subsystem, String key) {
        return subsystem + " - " + key;
    }
}
