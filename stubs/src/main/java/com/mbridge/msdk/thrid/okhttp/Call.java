/*
 * Stand-in for a repackaged OkHttp call (stubs/): hands on to OkHttp 3.14.9; the callback runs on
 * OkHttp's own thread.
 */
package com.mbridge.msdk.thrid.okhttp;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                // Closes the response once onResponse returns, unlike OkHttp, which leaves closing
                // it to the callback.
                try (okhttp3.Response r = response) {
                    callback.onResponse(Call.this, new Response(r));
                }
            }
        });
    }
}
