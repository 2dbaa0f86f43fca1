/*
 * Click handler for a native banner's close view; a tap hides the whole NativeBannerAd.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class NativeAdCloseListener implements View.OnClickListener {

    final NativeBannerAd owner;

    NativeAdCloseListener(NativeBannerAd nativeBannerAd) {
        this.owner = nativeBannerAd;
    }

    @Override
    public void onClick(View view) {
        owner.hide();
    }
}
