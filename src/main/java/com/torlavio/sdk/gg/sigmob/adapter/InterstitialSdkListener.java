/*
 * SDK listener installed by NativeInterstitialAd.doInit that ignores login, account, auth, redeem
 * and pay events and reacts only to results with code 61, copying the native interstitial pacing
 * settings from MggControl into the owner.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.verify.UToken;

class InterstitialSdkListener implements IMARSDKListener {
    final NativeInterstitialAd owner;

    InterstitialSdkListener(NativeInterstitialAd nativeInterstitialAd) {
        this.owner=nativeInterstitialAd;
    }

    public void onLoginResult(String result){}

    public void onSwitchAccount(String preUid){}

    public void onLogout(){}

    public void onAuthResult(UToken token){}

    public void onRedeemResult(String result){}

    public void onPayResult(int code, String msg){}

    public void onResult(int code, String msg){
        // Until a code-61 result arrives the owner's settings stay at 0, and a maxNumber of 0
        // makes canShowInterstitial return false.
        if (code == 61){
            this.owner.intervalNumber = MggControl.getInstance().getNativeIntersIntervalNumber();
            this.owner.startNumber = MggControl.getInstance().getNativeIntersStartNumber();
            this.owner.intervalTime = MggControl.getInstance().getNativeIntersIntervalTime();
            this.owner.maxNumber = MggControl.getInstance().getNativeIntersMaxNumber();
        }
    }
}
