/*
 * AdInst subclass that holds the Sigmob AdInfo of the current ad and copies its eCPM, revenue,
 * currency and group into each generated AdEvent. A failed load or show clears the AdInfo, so
 * later events fall back to an eCPM of zero.
 */
package com.torlavio.sdk.gg.sigmob;

import android.text.TextUtils;

import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.velrilio.sdk.models.AdInfo;

public class SigmobAdInst extends AdInst {

    public AdInfo adInfo = null;

    @Override
    protected AdEvent genAdEvent() {
        AdEvent adEvent = super.genAdEvent();
        // A null adInfo becomes an empty string, which skips the whole block below.
        String eCPM = adInfo != null ? adInfo.geteCPM() : "";
        double ecpm = 0;
        boolean filled = false;
        if (!TextUtils.isEmpty(eCPM) && !eCPM.equals("")) {
            try {
                // The value is divided by 100, and revenue is that result divided by 1000. For
                // example, "250" gives an ecpm of 2.5 and a revenue of 0.0025.
                ecpm = Double.parseDouble(eCPM) / 100.0;
                adEvent.ecpm = ecpm;
                adEvent.revenue = ecpm / 1000.0;
                adEvent.adEcpmCurrency = adInfo.getCurrency();
                adEvent.adRevenueCurrency = adInfo.getCurrency();
                adEvent.adGroup = adInfo.getGroupId();
                filled = true;
            } catch (NumberFormatException | Error error) {
            }
        }
        // fall back to zero when no value was available, it was not a number or the SDK call failed
        if (!filled) {
            adEvent.ecpm = 0;
        }

        adEvent.adPlugName = "sigmob";

        return adEvent;
    }

    @Override
    public void onLoad(boolean isSuccess, String msg) {
        if (!isSuccess) {
            // 失败就置空
            adInfo = null;
        }
        super.onLoad(isSuccess, msg);
    }

    @Override
    public void onShow(boolean isSuccess, String msg) {
        if (!isSuccess) {
            // 失败就置空
            adInfo = null;
        }
        super.onShow(isSuccess, msg);
    }
}
