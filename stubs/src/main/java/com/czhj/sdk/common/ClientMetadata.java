/*
 * Stand-in for the ad SDK's client metadata (stubs/): the application context the SDK was
 * started with, the device uid, the current user id and view ids.
 */
package com.czhj.sdk.common;

import android.content.Context;
import android.view.View;

import java.util.UUID;

public class ClientMetadata {
    private static final ClientMetadata instance = new ClientMetadata();
    private static final String uid = UUID.randomUUID().toString();
    private static String userId;
    private Context context;

    public static ClientMetadata getInstance() {
        return instance;
    }

    /** The app's context, or null to forget it. */
    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
