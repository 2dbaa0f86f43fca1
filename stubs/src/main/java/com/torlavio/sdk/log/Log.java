/*
 * Stand-in for the host framework's logger (stubs/): hands on to android.util.Log.
 */
package com.torlavio.sdk.log;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
