/*
 * Keeps a per-key time throttle in the "UserInfo" preferences.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /** True when the time stamped under key is missing or over the given minutes old; then stamps now. */
    public static boolean isJobTimeoutReached(String key, int minutes) {
        SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so the first call passes; with 15 minutes the limit is 900,000
        // ms.
        if (now - prefs.getLong(key, 0) > minutes * 60 * 1000L) {
            prefs.edit().putLong(key, now).commit();
            return true;
        }
        return false;
    }
}
