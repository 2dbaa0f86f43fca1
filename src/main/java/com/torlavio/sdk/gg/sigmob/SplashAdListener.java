/*
 * Passes the WindMill splash callbacks for SplashAdActivity on to MARSDK as result codes, all of
 * them sharing the activity's adEvent. Presentation fills in the eCPM fields before reporting.
 * Closing reports the event, resets it and leaves the splash. A load failure goes straight to the
 * main activity.
 */
package com.torlavio.sdk.gg.sigmob;

import android.text.TextUtils;
import android.util.Log;

import com.torlavio.sdk.MARSDK;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAdListener;

class SplashAdListener implements WMSplashAdListener {

    final SplashAdActivity activity;

    SplashAdListener(SplashAdActivity splashAdActivity) {
        this.activity = splashAdActivity;
    }

    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        Log.d(activity.TAG, "onSplashAdSuccessPresent: on show");

        // Scaled as in SigmobAdInst: "1500" gives an ecpm of 15.0 and a revenue of 0.015.
        String eCPM = adInfo.geteCPM();
        double ecpm = 0;
        if (!TextUtils.isEmpty(eCPM) && !eCPM.equals("")) {
            // Unlike SigmobAdInst, nothing catches a parse failure here, so a non-numeric eCPM
            // throws out of the callback.
            ecpm = Double.parseDouble(eCPM) / 100.0;
        }
        activity.adEvent.ecpm = ecpm;
        activity.adEvent.revenue = ecpm / 1000.0;
        activity.adEvent.adRevenueCurrency=adInfo.getCurrency();
        activity.adEvent.adEcpmCurrency=adInfo.getCurrency();
        activity.adEvent.adGroup = adInfo.getGroupId();

        MARSDK.getInstance().onAdResult(1001, activity.adEvent);
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        Log.d(activity.TAG, "onSplashAdClicked: true");

        MARSDK.getInstance().onAdResult(1003, activity.adEvent);
    }

    @Override
    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
        Log.d(activity.TAG, "onSplashClosed: true");

        MARSDK.getInstance().onAdResult(1002, activity.adEvent);

        // The reset comes after the close is reported, so the close result still carries the eCPM
        // values filled in on presentation.
        activity.resetAdEvent();
        activity.jumpWhenCanClick();
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        Log.d(activity.TAG, "onSplashAdSuccessLoad: true");

        MARSDK.getInstance().onAdResult(1007, activity.adEvent);
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
        Log.e(activity.TAG, "onSplashAdFailToLoad: " + windMillError.toString());

        MARSDK.getInstance().onAdResult(1005, activity.adEvent);
        // Leaves the splash directly, because this path does not pass through onSplashClosed.
        activity.jumpMainActivity();
    }

}
