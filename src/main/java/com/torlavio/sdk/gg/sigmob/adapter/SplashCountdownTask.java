/*
 * One countdown tick on the owner's handler: at 1 or below it hides the splash; otherwise it
 * decrements, updates the skip text and reposts itself.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

class SplashCountdownTask implements Runnable {
  final NativeSplashAd owner;

  SplashCountdownTask(NativeSplashAd owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.countdown <= 1) {
      owner.handler.removeCallbacks(owner.countdownTask);
      owner.hide();
      return;
    }

    --owner.countdown;
    if (owner.skipView != null) owner.skipView.setText("跳过 " + owner.countdown + "s");
    owner.handler.postDelayed(owner.countdownTask, 1000);
  }
}
