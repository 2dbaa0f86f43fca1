/*
 * Close-button handler that hides the float icon through hideIcon, keeping it attached and
 * restarting the refresh timer.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class FloatIconCloseListener implements View.OnClickListener {
    final FloatIconAd owner;

    FloatIconCloseListener(FloatIconAd adInst) {
        this.owner = adInst;
    }

    @Override
    public void onClick(View v) {
        owner.hideIcon();
    }
}
