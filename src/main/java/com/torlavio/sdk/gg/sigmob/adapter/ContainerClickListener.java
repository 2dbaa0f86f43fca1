/*
 * Hides the float icon and restarts its refresh timer when the whole icon container is tapped.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class ContainerClickListener implements View.OnClickListener {
    final FloatIconAd owner;

    ContainerClickListener(FloatIconAd adInst) {
        this.owner = adInst;
    }

    @Override
    public void onClick(View v) {
        owner.hideIcon();
    }
}
