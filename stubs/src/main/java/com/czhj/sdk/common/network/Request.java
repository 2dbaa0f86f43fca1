/*
 * Stand-in for the ad SDK's network request (stubs/): a POST of getBody() to the url, whose
 * answer is parsed off the main thread and delivered on the main looper.
 */
package com.czhj.sdk.common.network;

public abstract class Request<T> {
    private final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract byte[] getBody() throws Exception;

    protected abstract T parseResponse(byte[] data) throws Exception;

    protected abstract void deliverResponse(T response);

    protected abstract void deliverError(Throwable error);
}
