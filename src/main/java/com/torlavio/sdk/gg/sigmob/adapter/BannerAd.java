/*
 * Shows one banner ad above the current activity's content. doLoad builds a new WMBannerView,
 * gives it a BannerListener and starts the request. doShow makes a new full-width container at the
 * top or bottom of the content frame and adds the banner only if the view reports ready. doHide
 * only hides that container. All three calls share the container field, and each one clears or
 * replaces it before use.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.banner.WMBannerView;

public class BannerAd extends SigmobAdInst {
    private WMBannerView bannerView;
    private ViewGroup container;

    /**
     * Adds an empty vertical LinearLayout as a new child of the activity's content frame and
     * places it by showPos: 1 pins it to the top centre, and any other value pins it to the bottom
     * centre. The caller owns the returned container and has to take it out of the frame again.
     */
    public static ViewGroup createContainer(Activity activity, int showPos) {
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.FILL_HORIZONTAL);
        decor.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showPos == 1) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER|Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER|Gravity.BOTTOM;
        }
        container.requestLayout();
        return container;
    }

    // AD BEGIN
    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        bannerView = new WMBannerView(MARSDK.getInstance().getContext());
        bannerView.setAutoAnimation(true);
        bannerView.setAdListener(new BannerListener(this));

        // The earlier container is emptied so the previous banner leaves the screen while the new
        // one loads.
        if (container != null) {
            container.removeAllViews();
        }

        WMBannerAdRequest wmBannerAdRequest = new WMBannerAdRequest(adId, null, null);
        if (bannerView != null) {
            bannerView.loadAd(wmBannerAdRequest);
        }
    }
    @Override
    protected void doHide() {
        super.doHide();
        // The container is only hidden here; it stays in the view tree until the next show removes
        // it.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        onHide();
    }
    @Override
    protected void doShow() {
        super.doShow();

        // Emptying the old container first detaches the banner view, because addView below would
        // not accept a view that still has a parent.
        if (container != null) {
            container.removeAllViews();
            ((ViewGroup) container.getParent()).removeView(container);
        }

        // A new container is created on every show, and the previous one is taken out of the
        // content frame above.
        container = createContainer(MARSDK.getInstance().getContext(), showPos);

        if (bannerView != null && bannerView.isReady() && container != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(bannerView, layoutParams);
        }
    }
    // AD END
}
