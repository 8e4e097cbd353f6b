/*
 * Stand-in for the logger of Google's ad library: it writes to the Android log.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class nn {
    private static final String TAG = "Ads";

    private nn() {
    }

    public static void b(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void e(String message) {
        Log.w(TAG, message);
    }
}
