/*
 * Stand-in for the ad SDK's native ad container (stubs/): the frame a native ad is rendered in.
 */
package com.velrilio.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {

    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
