/*
 * Stand-in for a repackaged OkHttp client (stubs/): hands on to OkHttp 3.14.9.
 */
package com.mbridge.msdk.thrid.okhttp;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
