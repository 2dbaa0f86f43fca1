/*
 * Dislike callback for the native template interstitial. It only writes a debug line when the
 * dislike dialog opens. Selecting or cancelling does nothing, and the owner reference is only
 * stored.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;

import com.velrilio.sdk.natives.WMNativeAdData;

class DislikeListener implements WMNativeAdData.DislikeInteractionCallback {
    final NativeTemplateInterstitialAd owner;

    DislikeListener(NativeTemplateInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {
        Log.d("MARSDK-AD", "NativeTmpIntersAd setDislikeInteractionCallback onShow");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
    }

    @Override
    public void onCancel() {
    }
}
