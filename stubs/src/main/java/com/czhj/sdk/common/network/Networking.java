/*
 * Stand-in for the ad SDK's networking entry point (stubs/): one shared request queue.
 */
package com.czhj.sdk.common.network;

public class Networking {
    private static final RequestQueue requestQueue = new RequestQueue();

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
