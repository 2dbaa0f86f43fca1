/*
 * Shows a native ad inside an inflated full-screen interstitial template. doLoad starts an
 * asynchronous WMNativeAd load, and FeedLoadListener fills adList. doShow binds listeners to the
 * first item, renders it if it is an express ad, inflates and attaches a new template, then puts
 * the ad view into its "ad_container". Clicks, exposure and errors come back through
 * TemplateInterstitialInteractionListener. The close button and doHide hide the template and empty
 * its container. The root, container and adView fields are shared between show and hide.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import java.util.List;

public class NativeTemplateInterstitialAd extends SigmobAdInst {

    WMNativeAd nativeAd;
    private ViewGroup container;
    private ViewGroup root;
    List<WMNativeAdData> adList;
    private View adView;

    /**
     * Resolves a view id from its resource name in the app's package at runtime and then looks it
     * up under root.
     */
    private View findViewByName(ViewGroup root, Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return root.findViewById(id);
    }

    /**
     * Inflates the layout named mar_sigmob_native_template_inters and wires its close button. It
     * also starts the optional streamer animation, adds the template to the activity content and
     * leaves it GONE. The getContext result has to be an Activity for addContentView. The close
     * view must exist, or setOnClickListener fails.
     */
    private void inflateTemplate() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = (ViewGroup)LayoutInflater.from(MARSDK.getInstance().getContext())
                .inflate(MARSDK.getInstance().getContext().getResources().getIdentifier("mar_sigmob_native_template_inters","layout", MARSDK.getInstance().getContext().getPackageName()), null);
        container = (ViewGroup) findViewByName(root, MARSDK.getInstance().getContext(), "ad_container");

        ImageView close = (ImageView) findViewByName(root, MARSDK.getInstance().getContext(), "xa_native_inters_template_close");
        close.setOnClickListener(new TemplateInterstitialCloseListener(this));

        ImageView streamer = (ImageView) findViewByName(root, MARSDK.getInstance().getContext(), "mar_paster_streamer");
        // The template is attached here; doShow takes the previous root out before calling this.
        MARSDK.getInstance().getContext().addContentView(root, layoutParams);
        // The streamer view is optional. When it is present, its background must be an
        // AnimationDrawable for the cast.
        if (streamer != null) {
            AnimationDrawable drawable = (AnimationDrawable)streamer.getBackground();
            drawable.start();
        }
        root.setVisibility(View.GONE);
    }

    /**
     * The interaction listener reports clicks and the show result. The dislike callback is
     * registered with the current context.
     */
    private void bindListeners(WMNativeAdData adData) {
        adData.setInteractionListener(new TemplateInterstitialInteractionListener(this));
        adData.setDislikeInteractionCallback(MARSDK.getInstance().getContext(), new DislikeListener(this));
    }

    // AD BEGIN
    @Override
    protected void doInit() {
        super.doInit();
    }
    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        WMNativeAdRequest tmpIntersRequest = new WMNativeAdRequest(adId, null, 1, null);

        nativeAd = new WMNativeAd(MARSDK.getInstance().getContext(), tmpIntersRequest);
        // loadAd is asynchronous; doShow reads adList once FeedLoadListener has set it.
        nativeAd.loadAd(new FeedLoadListener(this));
    }
    @Override
    protected void doHide() {
        super.doHide();
        // Emptying the container detaches adView, so the next show can add it to the new
        // template's container.
        if (root != null) {
            root.setVisibility(View.GONE);
            container.removeAllViews();
        }
        onHide();
    }
    @Override
    protected void doShow() {
        super.doShow();
        
        // Only the first loaded item is used. adView is a field, so when this block yields nothing
        // new, the view from an earlier show stays set.
        if (adList != null && adList.size() > 0) {
            WMNativeAdData data = adList.get(0);
            bindListeners(data);
            if (data.isExpressAd()) {
                data.render();
                adView = data.getExpressAdView();
            }
        }

        // If no view is available, the show fails.
        if (adView == null) {
            onShow(false, "NativeTmpIntersAd adId is error");
            return;
        }

        // The template is inflated and attached on every show; the one of the last show is taken
        // out first.
        if (root != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        this.inflateTemplate();
        // Clears whatever the freshly inflated layout placed in the ad container before the ad
        // view goes in.
        container.removeAllViews();
        // addView throws if adView still has another parent.
        container.addView(adView);
        root.setVisibility(View.VISIBLE);
        container.requestLayout();
    }
    // AD END
}
