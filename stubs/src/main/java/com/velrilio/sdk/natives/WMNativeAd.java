/*
 * Stand-in for the ad SDK's native ad (stubs/): a load runs the SDK's own NativeAdLoader for the
 * request and answers the listener with what it loaded.
 */
package com.velrilio.sdk.natives;

import android.content.Context;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.splashcontrol.NativeAdLoader;

import java.util.List;

public class WMNativeAd {
    private final Context context;
    private final WMNativeAdRequest request;
    private NativeAdLoader loader;

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        if (loader != null) {
            loader.destroy();
        }
        loader = new NativeAdLoader(context, request, new NativeAdLoader.LoadListener() {
            @Override
            public void onVideoAdLoadSuccess(List<WMNativeAdData> adInfos, String placementId) {
                listener.onFeedAdLoad(placementId);
            }

            @Override
            public void onVideoAdLoadFail(WindMillError error, String placementId) {
                listener.onError(error, placementId);
            }
        });
        loader.startLoad(request);
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return loader == null ? null : loader.getLoadedNativeAds();
    }
}
