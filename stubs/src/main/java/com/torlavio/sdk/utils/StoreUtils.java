/*
 * Stand-in for the host framework's stored values (stubs/): ints in SharedPreferences.
 */
package com.torlavio.sdk.utils;

import android.content.Context;

public class StoreUtils {
    private static final String FILE = "mar_store";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
