/*
 * Stand-in for a repackaged OkHttp request (stubs/): hands on to OkHttp 3.14.9.
 */
package com.mbridge.msdk.thrid.okhttp;

public class Request {
    final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder get() {
            builder.get();
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
