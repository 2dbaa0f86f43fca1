/*
 * Stand-in for the host framework's SDK singleton (stubs/): it holds the Activity the host gives
 * it, forwards onResult to every listener, keeps each ad result for the host, and calls each
 * activity callback on that Activity's pause and resume.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torlavio.sdk.base.IActivityCallback;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent;

import java.util.ArrayList;
import java.util.List;

public class MARSDK {
    private static final MARSDK instance = new MARSDK();

    private Activity context;
    private String sdkUserId;
    private final List<IMARSDKListener> listeners = new ArrayList<>();
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    /** Every ad result the plug-in reported, in order. */
    public final List<AdResult> adResults = new ArrayList<>();

    /** One ad result: its code, the ad event that came with it and that event as it was then. */
    public static class AdResult {
        public final int code;
        public final AdEvent event;
        public final String eventWhenReported;

        AdResult(int code, AdEvent event) {
            this.code = code;
            this.event = event;
            this.eventWhenReported = String.valueOf(event);
        }
    }

    public static MARSDK getInstance() {
        return instance;
    }

    /** Calls each activity callback on the host Activity's pause and resume; registered once. */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity a) {
            if (a == context) {
                for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
                    callback.onResume();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == context) {
                for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
                    callback.onPause();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    };

    /** A new Activity starts the host session afresh: listeners, callbacks and results clear. */
    public void setContext(final Activity activity) {
        if (context != null) {
            context.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        }
        this.context = activity;
        listeners.clear();
        activityCallbacks.clear();
        adResults.clear();
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public String getSDKUserID() {
        return sdkUserId;
    }

    public void setSDKUserID(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSDKListener(IMARSDKListener listener) {
        listeners.add(listener);
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public void onResult(int code, String msg) {
        for (IMARSDKListener listener : new ArrayList<>(listeners)) {
            listener.onResult(code, msg);
        }
    }

    public void onAdResult(int code, AdEvent event) {
        adResults.add(new AdResult(code, event));
    }
}
