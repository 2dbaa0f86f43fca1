/*
 * Skip-button handler for NativeSplashAd: a tap calls hide, ending the splash before the countdown
 * does.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class SplashCloseClickListener implements View.OnClickListener {
  final NativeSplashAd owner;

  SplashCloseClickListener(NativeSplashAd owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.hide();
  }
}
