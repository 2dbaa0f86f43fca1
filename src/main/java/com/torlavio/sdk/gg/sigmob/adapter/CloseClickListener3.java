package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

/**
 * The close button only hides the icon; the timer in hideIcon brings it back 30 seconds later.
 */
class CloseClickListener3 implements View.OnClickListener {
    final FloatIconAd owner;

    CloseClickListener3(FloatIconAd adInst) {
        this.owner = adInst;
    }

    @Override
    public void onClick(View v) {
        owner.hideIcon();
    }
}
