/*
 * Thin static wrappers over android.util.Log with a fixed tag.
 */
package com.veltaren.android.helper;

import android.util.Log;

/** Logging under one tag. */
public class L {

    private static final String TAG = "Veltaren";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void d(String message, Object... args) {
        // Without args the message is logged as is, so a literal % is not read as a format.
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }
}
