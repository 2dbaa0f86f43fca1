/*
 * Reshow step for LucencyNativeAd: cancels pending copies of the timer, reports a hide, then shows
 * again.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

class AutoReshowTask implements Runnable {
  final LucencyNativeAd owner;

  AutoReshowTask(LucencyNativeAd owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.handler.removeCallbacks(owner.reshowTask);
    owner.onHide();
    owner.show();
  }
}
