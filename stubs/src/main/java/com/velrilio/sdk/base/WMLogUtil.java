/*
 * Stand-in for the ad SDK's logger (stubs/): hands on to android.util.Log.
 */
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {
    public static String TAG = "WindMill";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
