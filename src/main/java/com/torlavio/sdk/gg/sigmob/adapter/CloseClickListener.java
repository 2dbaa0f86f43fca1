/*
 * Close-button handler for LucencyNativeAd: a tap hides the container and restarts the 30 second
 * reshow timer.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final LucencyNativeAd owner;

  CloseClickListener(LucencyNativeAd owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.scheduleReshow();
  }
}
