package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.torlavio.sdk.base.IActivityCallback;

import java.util.Calendar;

/**
 * Lifecycle hook that keeps the 30 second reshow timer of a LucencyNativeAd paused while the
 * activity is in the background.
 */
class ActivityPauseResumeCallback implements IActivityCallback {
  final LucencyNativeAd owner;

  ActivityPauseResumeCallback(LucencyNativeAd owner) {
    this.owner = owner;
  }

  @Override
  public void attachBaseContext(Context newBase) {

  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onResume() {
    // Nothing to resume unless the ad is on screen.
    if (!owner.shown) return;
    // A pauseTime of 0 means no pause has been recorded yet, so there is no elapsed time to
    // subtract.
    if (owner.handler == null || owner.pauseTime == 0)
      return;

    // The time away moves the timer's start on, so delta is the time on screen. For example,
    // shown at 2 000, paused at 10 000 and resumed at 18 000: delta is 8 000.
    long now = Calendar.getInstance().getTime().getTime();
    owner.showTime += now - owner.pauseTime;
    long delta = now - owner.showTime;
    // Post only the remainder of the 30 second window. With delta 8 000, the task runs after 22
    // 000 ms.
    if (delta <= 30 * 1000) {
      owner.handler.postDelayed(owner.reshowTask, 30 * 1000 - delta);
    }else{
      // The whole window already passed on screen, so reshow at once.
      owner.handler.postDelayed(owner.reshowTask, 0);
    }
  }

  @Override
  public void onPause() {
    if (!owner.shown) return;
    if (owner.handler == null) return;
    // The stamp is read by onResume to work out how much of the window is left.
    owner.pauseTime = Calendar.getInstance().getTime().getTime();
    // Stop the timer so it cannot fire while the activity is paused.
    owner.handler.removeCallbacks(owner.reshowTask);
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

  }

  @Override
  public void onRestart() {

  }

  @Override
  public void onBackPressed() {

  }
}
