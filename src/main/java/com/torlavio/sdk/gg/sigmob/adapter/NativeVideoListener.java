/*
 * Logs each media event of a native ad's video under the MARSDK-AD tag, one debug line per event
 * framed by dashes. No event changes the FloatIconAd it holds. An error only adds its text to the
 * log line, and it is logged at debug level rather than error level.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAdData;

class NativeVideoListener implements WMNativeAdData.NativeADMediaListener {
    final FloatIconAd icon;

    NativeVideoListener(FloatIconAd icon) {
        this.icon = icon;
    }

    @Override
    public void onVideoLoad() {
        Log.d("MARSDK-AD", "----------" + "onVideoLoad" + "----------");
    }

    @Override
    public void onVideoStart() {
        Log.d("MARSDK-AD", "----------" + "onVideoStart" + "----------");
    }

    @Override
    public void onVideoPause() {
        Log.d("MARSDK-AD", "----------" + "onVideoPause" + "----------");
    }

    @Override
    public void onVideoResume() {
        Log.d("MARSDK-AD", "----------" + "onVideoResume" + "----------");
    }

    @Override
    public void onVideoCompleted() {
        Log.d("MARSDK-AD", "----------" + "onVideoCompleted" + "----------");
    }

    @Override
    public void onVideoError(WindMillError windMillError) {
        Log.d("MARSDK-AD", "----------" + "onVideoError" + "----------:" + windMillError.toString());
    }
}
