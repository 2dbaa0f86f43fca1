/*
 * Shows a self-rendered native big-image ad over the SDK's activity. doLoad creates a new
 * WMNativeAd whose result BigAdLoadListener stores in adDataList; doShow calls renderAd, which
 * takes the first entry, sets BigAdInteractionListener, builds a fresh container and connects the
 * ad to the inflated big layout through BigAdRender, whose renderAdView calls bindViews. The
 * container is then added to the activity's content, while a missing entry or an express ad ends
 * as a failed show. Hiding only sets the container to GONE.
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

import com.bumptech.glide.Glide;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class NativeBigAd extends SigmobAdInst {

    private Activity activity;

    WMNativeAd nativeAd;
    List<WMNativeAdData> adDataList;
    private WMNativeAdData adData;
    private WMNativeAdContainer adContainer;
    /**
     * Finds a view below the given one by id name, resolved at runtime in the context's package.
     */
    private View findViewByIdName(View view, Context context, String idname) {
        int id = context.getResources().getIdentifier(idname, "id", context.getPackageName());
        return view.findViewById(id);
    }

    /**
     * 取第一条广告数据并设置交互监听，自渲染广告连接到新的广告容器
     */
    private void renderAd(Activity activity) {
        // Empty or missing data leaves adData from any earlier show in place.
        if (adDataList != null && adDataList.size() > 0) {
            adData = adDataList.get(0);

            //设置广告的交互监听事件
            bindInteractionListener(adData);
            // An express ad is not given a container; doShow reports it as a failed show.
            if (adData.isExpressAd()) {
                Log.e("MARSDK-AD", "检查自渲染原生大图广告ID是否为模板广告");
            }else{
                //自渲染view
                // The container of an earlier show is taken out before a new one is built.
                if (adContainer != null && adContainer.getParent() != null) {
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                }
                adContainer = new WMNativeAdContainer(activity);
                // Inflated without a parent; BigAdRender returns this layout from createView and
                // binds it in renderAdView.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("mar_sigmob_native_big_layout", "layout", activity.getPackageName()), null);

                //渲染时绑定广告视图
                BigAdRender adRender = new BigAdRender(this, layout);

                adData.connectAdToView(activity, adContainer,adRender);
            }
        }
    }

    /**
     * Binds only the image, logo, close and streamer views: the icon URL is loaded through Glide
     * into the big image view when non-empty, and the logo is hidden without a bitmap.
     */
    final void bindViews(View layout,WMNativeAdData adData) {
        final ImageView imgView = (ImageView) this.findViewByIdName(layout, this.activity, "mar_paster_img");
        if (!TextUtils.isEmpty(adData.getIconUrl())) {
            Glide.with(this.activity.getApplicationContext()).load(adData.getIconUrl()).into(imgView);
        }

        ImageView logoView = (ImageView) findViewByIdName(layout, this.activity, "mar_paster_logo");
        if (adData.getAdLogo() != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageBitmap(adData.getAdLogo());
        } else {
            logoView.setVisibility(View.GONE);
        }

        // The close view is used without a null check, so the layout must define mar_paster_close;
        // a tap on it hides the ad.
        ImageView closeView = (ImageView) findViewByIdName(layout, this.activity, "mar_paster_close");

        closeView.setOnClickListener(new BigAdCloseListener(this));

        // The background must be an AnimationDrawable.
        ImageView streamer = layout.findViewById(this.activity.getResources().getIdentifier("mar_paster_streamer", "id", this.activity.getPackageName()));
        if(streamer != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable)streamer.getBackground();
            animationDrawable.start();
        }

        // Both the paster layout and the image are click targets; only the image is a creative
        // view.
        View imgLayout = this.findViewByIdName(layout, this.activity, "mar_paster_layout");
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(imgLayout);
        clickViews.add(imgView);
        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(imgView);
        adData.bindViewForInteraction(this.activity, layout, clickViews, creativeViews, null);
    }

    private void bindInteractionListener(WMNativeAdData nativeAdData) {
        nativeAdData.setInteractionListener(new BigAdInteractionListener(this));
    }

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
        // Kept for renderAd and bindViews, so doInit has to run before doShow.
        this.activity = MARSDK.getInstance().getContext();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        // Every load replaces nativeAd, and BigAdLoadListener reads the list from whichever
        // instance is current when it fires.
        WMNativeAdRequest request = new WMNativeAdRequest(adId, null, 1, null);
        this.nativeAd = new WMNativeAd(MARSDK.getInstance().getContext(), request);
        this.nativeAd.loadAd(new BigAdLoadListener(this));
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Each show renders anew from the first entry, so the container is rebuilt even for the
        // same data.
        renderAd(activity);
        // adData is null only while no show has found loaded entries.
        if (this.adData == null || this.adData.isExpressAd()) {
            Log.d("MARSDK-AD", "this is expressAd.");
            onShow(false, "this is expressAd.");
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Each container is attached only once.
            if(adContainer.getParent() == null) {
                this.activity.addContentView(adContainer, params);
            }
        }
    }
}
