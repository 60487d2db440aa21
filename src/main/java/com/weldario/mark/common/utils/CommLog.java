/*
 * Thin wrappers over Android Log for error and debug output; the one-argument forms log under the
 * fixed tag mark.
 */
package com.weldario.mark.common.utils;

import android.util.Log;

public class CommLog {
    private static final String TAG = "mark";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
