/*
 * Holds the bearer token that the request interceptor sends when it is not blank.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /** The signed-in user's token, or null when no one is signed in. */
    public static String bearerToken;
}
