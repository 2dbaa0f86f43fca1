/*
 * Forwards banner SDK events to its BannerAd owner: load results go to onLoad, a shown event
 * stores the AdInfo and then calls onShow, and clicks call onClick, while auto-refresh and close
 * events are ignored.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.models.AdInfo;

class BannerListener implements WMBannerAdListener {
  final BannerAd owner;

  BannerListener(BannerAd owner) {
    this.owner = owner;
  }

  @Override
  public void onAdLoadError(WindMillError windMillError, String placementId) {
    // The error's text becomes the failure reason passed to the owner.
    owner.onLoad(false, windMillError.toString());
  }

  @Override
  public void onAdAutoRefreshFail(WindMillError windMillError, String placementId) {

  }

  @Override
  public void onAdLoadSuccess(String placementId) {
    owner.onLoad(true, null);
  }

  @Override
  public void onAdAutoRefreshed(AdInfo adInfo) {

  }

  @Override
  public void onAdShown(AdInfo adInfo) {
    owner.adInfo = adInfo;
    owner.onShow(true, null);
  }

  @Override
  public void onAdClosed(AdInfo adInfo) {

  }

  @Override
  public void onAdClicked(AdInfo adInfo) {
    owner.onClick();
  }
}
