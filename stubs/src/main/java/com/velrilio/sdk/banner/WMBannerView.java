/*
 * Stand-in for the ad SDK's banner view (stubs/): it fills from the stand-in inventory; once
 * loaded it holds a plain banner, reports the show when it is attached to a window and a click
 * when it is tapped.
 */
package com.velrilio.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.InventoryLoad;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

public class WMBannerView extends android.widget.FrameLayout {
    private final InventoryLoad inventory = new InventoryLoad();
    private WMBannerAdListener listener;
    private boolean autoAnimation;

    public WMBannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && inventory.adInfo != null) {
                    listener.onAdClicked(inventory.adInfo);
                }
            }
        });
    }

    public void setAutoAnimation(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WMBannerAdRequest request) {
        inventory.load(request.getPlacementId(), new InventoryLoad.Result() {
            @Override
            public void onLoaded() {
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText(inventory.offer.title);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
                banner.setMinHeight(120);
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (listener != null) {
                    listener.onAdLoadSuccess(request.getPlacementId());
                }
            }

            @Override
            public void onNoFill() {
                if (listener != null) {
                    listener.onAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId());
                }
            }
        });
    }

    public boolean isReady() {
        return inventory.ready;
    }

    public List<AdInfo> checkValidAdCaches() {
        return inventory.validAdInfos();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inventory.ready) {
            inventory.ready = false;
            if (listener != null) {
                listener.onAdShown(inventory.adInfo);
            }
        }
    }
}
