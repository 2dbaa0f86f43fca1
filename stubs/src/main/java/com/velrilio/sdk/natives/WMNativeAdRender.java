/*
 * Stand-in for the ad SDK's native ad render (stubs/): the app makes the view and binds the ad's
 * data into it.
 */
package com.velrilio.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender {
    View createView(Context context, int patternType);

    void renderAdView(View view, WMNativeAdData adData);
}
