/*
 * Click handler for the big ad's close icon that asks the owning NativeBigAd to hide, whatever
 * view was tapped.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class BigAdCloseListener implements View.OnClickListener {
    final NativeBigAd owner;

    BigAdCloseListener(NativeBigAd nativeBigAd) {
        this.owner=nativeBigAd;
    }

    @Override
    public void onClick(View view) {
        this.owner.hide();
    }
}
