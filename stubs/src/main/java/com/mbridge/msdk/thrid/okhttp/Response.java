/*
 * Stand-in for a repackaged OkHttp response (stubs/): hands on to OkHttp 3.14.9.
 */
package com.mbridge.msdk.thrid.okhttp;

import java.io.IOException;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    /**
     * Never null here, unlike OkHttp's body(); a missing body reads as empty.
     */
    public ResponseBody body() {
        return new ResponseBody(response.body());
    }

    public static class ResponseBody {
        private final okhttp3.ResponseBody body;

        ResponseBody(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String string() throws IOException {
            return body == null ? "" : body.string();
        }
    }
}
