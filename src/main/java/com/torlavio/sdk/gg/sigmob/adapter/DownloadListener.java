/*
 * Receives app-download progress for a float icon whose ad data has interaction type 1. It only
 * writes a debug log for each stage; it changes no ad state and never reads its owner, the byte
 * counts or the names.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;

import com.velrilio.sdk.natives.WMNativeAdData;

class DownloadListener implements WMNativeAdData.AppDownloadListener {
    final FloatIconAd owner;

    DownloadListener(FloatIconAd adInst) {
        this.owner = adInst;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // The MARSDK-AD tag is the one the other adapters log under, so download stages show up
        // alongside ad events.
        Log.d("MARSDK-AD", "----------onDownloadActive----------");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("MARSDK-AD", "----------onDownloadFailed----------");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d("MARSDK-AD", "----------onDownloadFinished----------");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("MARSDK-AD", "----------onDownloadPaused----------");
    }

    @Override
    public void onIdle() {
        Log.d("MARSDK-AD", "----------onIdle----------");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d("MARSDK-AD", "----------onInstalled----------");
    }
}
