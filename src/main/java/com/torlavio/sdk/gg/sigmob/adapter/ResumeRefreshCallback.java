/*
 * Activity lifecycle hook that keeps the float icon's 30-second refresh timer in step with the
 * activity. While the icon is shown, onPause stamps the time and cancels the pending refresh.
 * onResume moves lastShowTime on by the time away and reposts the refresh for what is left of the
 * 30 seconds. Every other callback is empty.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.torlavio.sdk.base.IActivityCallback;

import java.util.Calendar;

class ResumeRefreshCallback implements IActivityCallback {
    final FloatIconAd icon;

    ResumeRefreshCallback(FloatIconAd icon) {
        this.icon = icon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        // Nothing is recorded while the icon is hidden, and onResume makes the same check, so the
        // timer is untouched then.
        if (icon.isShow == false) {
            return;
        }
        icon.pauseTime = Calendar.getInstance().getTime().getTime();
        icon.handler.removeCallbacks(icon.refreshTask);
    }

    @Override
    public void onResume() {
        if (icon.isShow == false) {
            return;
        }
        // A pauseTime of 0 means onPause never stamped a time, so there is no timer to restore.
        if (icon.pauseTime == 0) {
            return;
        }
        // The time away moves the timer's start on. Example: paused 12000 ms after the timer
        // started, so the hide is posted 18000 ms later; at 30000 ms or more it is posted at once.
        long now = Calendar.getInstance().getTime().getTime();
        icon.lastShowTime += now - icon.pauseTime;
        long diff = now - icon.lastShowTime;
        if (diff > 30000) {
            icon.handler.postDelayed(icon.refreshTask, 0);
        } else {
            icon.handler.postDelayed(icon.refreshTask, 30000 - diff);
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void attachBaseContext(Context baseContext) {

    }
}
