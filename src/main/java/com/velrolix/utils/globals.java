/*
 * Holds mutable static values that any code can read or replace; setToken and getToken share
 * jwtToken.
 */
package com.velrolix.utils;

public class globals {
    public static String jwtToken;
    public static String AuthToken = "YOUR_API_KEY";
    public static String ideType = "IntelliJ";

    public static void setToken(String token) {
        jwtToken = token;
    }

    /**
     * Returns null until setToken is first called.
     */
    public static String getToken() {
        return jwtToken;
    }

}
