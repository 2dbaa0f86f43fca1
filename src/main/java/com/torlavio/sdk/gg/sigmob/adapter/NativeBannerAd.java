/*
 * Shows a self-rendered native banner as an overlay on the SDK's activity. doLoad requests an ad
 * through a new WMNativeAd; doShow reads adDataList, which is package-visible and not set in this
 * class, and renderAd takes its first entry, attaches an interaction listener, builds a fresh
 * WMNativeAdContainer and connects the ad to an inflated banner layout through a renderer that
 * calls back into bindViews. doShow then adds the container to the activity's content, or reports
 * a failed show when there is no data or the ad is an express ad.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd extends SigmobAdInst{

    private Activity activity;

    WMNativeAd nativeAd;
    List<WMNativeAdData> adDataList;
    private WMNativeAdData adData;
    private WMNativeAdContainer adContainer;
    /**
     * Resolves the id name through getIdentifier in the context's own package at runtime, then
     * searches only below the given view.
     */
    private View findViewByIdName(View view, Context context, String idname) {
        int id = context.getResources().getIdentifier(idname, "id", context.getPackageName());
        return view.findViewById(id);
    }

    /**
     * 取第一条广告数据并设置交互监听，自渲染广告连接到新的广告容器
     */
    private void renderAd(Activity activity) {
        // With no loaded entries nothing is changed, so adData keeps whatever an earlier show left
        // there and doShow judges that.
        if (adDataList != null && adDataList.size() > 0) {
            adData = adDataList.get(0);

            //设置广告的交互监听事件
            bindInteractionListener(adData);
            // Express ads still get the interaction listener but no container; doShow turns them
            // into a failed show.
            if (adData.isExpressAd()) {
                Log.e("MARSDK-AD", "检查自渲染原生banner广告ID是否为模板广告");
            }else{
                //自渲染view
                // The container of an earlier show is taken out before a new one is built.
                if (adContainer != null && adContainer.getParent() != null) {
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                }
                adContainer = new WMNativeAdContainer(activity);
                // The layout is inflated without a parent and handed to the renderer, which
                // returns it as the ad's view.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("mar_sigmob_native_banner_layout", "layout", activity.getPackageName()), null);

                //渲染时绑定广告视图
                NativeBannerAdRender adRender = new NativeBannerAdRender(this, layout);

                // Binding is left to the renderer's renderAdView, which shows the layout and calls
                // bindViews.
                adData.connectAdToView(activity, adContainer, adRender);
            }
        }
    }

    /**
     * Title and description are set only when both the text and its view exist, the icon loads
     * through Glide only for a non-empty URL, and the logo is hidden when the ad has no bitmap.
     */
    final void bindViews(View layout, WMNativeAdData adData) {
        TextView title = (TextView) this.findViewByIdName(layout, this.activity, "mar_banner_title");
        if (adData.getTitle() != null && title != null) {
            title.setText(adData.getTitle());
        }

        TextView desc = (TextView) this.findViewByIdName(layout, this.activity, "mar_banner_desc");
        if (adData.getDesc() != null && desc != null) {
            desc.setText(adData.getDesc());
        }
        final ImageView imgView = (ImageView) this.findViewByIdName(layout, this.activity, "mar_banner_img");
        if (!TextUtils.isEmpty(adData.getIconUrl())) {
            Glide.with(this.activity.getApplicationContext()).load(adData.getIconUrl()).into(imgView);
        }

        // The logo and close views are used without null checks, so the banner layout must contain
        // both ids.
        ImageView logoView = (ImageView) findViewByIdName(layout, this.activity, "mar_banner_logo");
        if (adData.getAdLogo() != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(adData.getAdLogo());
        } else {
            logoView.setVisibility(View.GONE);
        }

        ImageView closeView = (ImageView) findViewByIdName(layout, this.activity, "mar_banner_close");

        closeView.setOnClickListener(new NativeAdCloseListener(this));

        // The streamer's background must be an AnimationDrawable.
        ImageView streamer = layout.findViewById(this.activity.getResources().getIdentifier("mar_banner_streamer", "id", this.activity.getPackageName()));
        if(streamer != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable)streamer.getBackground();
            animationDrawable.start();
        }

        // The big-image area and the icon are registered as click targets, while title,
        // description and icon form the creative views passed to the library.
        View imgLayout = this.findViewByIdName(layout, this.activity, "mar_banner_big_img");
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(imgLayout);
        clickViews.add(imgView);
        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(title);
        creativeViews.add(desc);
        creativeViews.add(imgView);
        adData.bindViewForInteraction(this.activity, layout, clickViews, creativeViews, null);
    }

    private void bindInteractionListener(WMNativeAdData nativeAdData) {
        nativeAdData.setInteractionListener(new NativeAdInteractionListener(this));
    }

    /**
     * Hides the container instead of detaching it; the next show takes it out when it builds a
     * new one.
     */
    @Override
    protected void doHide() {
        super.doHide();
        if(this.adContainer != null) {
            this.adContainer.setVisibility(View.GONE);
        }
        onHide();
    }

    @Override
    protected void doInit() {
        super.doInit();
        // Cached once here; renderAd and bindViews read it, so init must come before show.
        this.activity = MARSDK.getInstance().getContext();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        // Each load builds a new request and WMNativeAd, replacing any earlier nativeAd.
        WMNativeAdRequest request = new WMNativeAdRequest(adId, null, 1, null);
        this.nativeAd = new WMNativeAd(MARSDK.getInstance().getContext(), request);
        this.nativeAd.loadAd(new NativeAdLoadListener(this));
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Rendering runs on every show, so even the same loaded entry gets a new container and
        // layout each time.
        renderAd(activity);
        // A null adData means no show has yet found loaded entries; it is reported with the same
        // express-ad message.
        if (this.adData == null || this.adData.isExpressAd()) {
            Log.d("MARSDK-AD", "this is expressAd.");
            onShow(false, "this is expressAd.");
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A container just built by renderAd has no parent, so it is added over the activity's
            // content at full size.
            if(adContainer.getParent() == null) {
                this.activity.addContentView(adContainer, params);
            }
        }
    }
}
