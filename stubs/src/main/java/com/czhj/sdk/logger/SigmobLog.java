/*
 * Stand-in for the ad SDK's logger (stubs/): hands on to android.util.Log.
 */
package com.czhj.sdk.logger;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "sigmob";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
