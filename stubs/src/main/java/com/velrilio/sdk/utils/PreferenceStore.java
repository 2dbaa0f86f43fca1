/*
 * Stand-in for the ad SDK's preferences (stubs/): one private SharedPreferences file.
 */
package com.velrilio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("windmill_sdk", Context.MODE_PRIVATE);
    }
}
