/*
 * Shows one self-rendered native ad as a full-screen splash that closes itself after a five second
 * countdown. doInit stores the activity, doLoad requests an ad, and SplashLoadListener stores its
 * list. doShow binds the first entry into a new WMNativeAdContainer through SplashAdRender, adds
 * it over the activity's content and starts SplashCountdownTask. The handler, countdown,
 * countdownTask and skipView are shared with that task, and doHide cancels it.
 * SplashInteractionListener reports exposure and calls updateShake once the ad's network is known.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.torlavio.sdk.utils.GUtils;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class NativeSplashAd extends SigmobAdInst {
    WMNativeAd nativeAd;
    List<WMNativeAdData> adDataList;
    /**
     * Set by bindNativeViews; until the ad view renders it is null, and updateShake then leaves it
     * alone.
     */
    private ImageView shakeView = null;
    private WMNativeAdData adData;
    private WMNativeAdContainer adContainer;

    private Activity activity;

    // 通过资源名查找控件
    private View findViewByResName(View v, Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return v.findViewById(id);
    }

    /**
     * Seconds left on the splash: doShow resets it to 5, and SplashCountdownTask lowers it once a
     * second and hides at 1.
     */
    int countdown = 5;
    Runnable countdownTask = new SplashCountdownTask(this);
    Handler handler = new Handler();
    /**
     * Set in bindNativeViews; the countdown task writes the remaining seconds into it when it is
     * non-null.
     */
    TextView skipView;

    // 装载到容器
    private void bindAdToContainer(Activity activity) {
        // With nothing loaded this returns with adData unchanged, so on a first show doShow sees
        // null.
        if (adDataList == null || adDataList.size() <= 0) return;
        adData = adDataList.get(0);
        bindInteraction(adData);

        if (adContainer != null && adContainer.getParent() != null) {
            adContainer.removeAllViews();
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            adContainer = null;
        }

        // Express ads get no container; doShow checks the same flag and reports a failed show
        // before touching adContainer.
        if (adData.isExpressAd()) {
            // 模板广告请在平台申请模板广告，使用模板广告API请求广告
            Log.e("MARSDK-AD", "检查自渲染原生开屏广告ID是否为模板广告");
            return;
        }
        adContainer = new WMNativeAdContainer(activity);
        int layoutID = activity.getResources().getIdentifier("mar_sigmob_native_splash_layout", "layout", activity.getPackageName());
        ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(layoutID, null);
        adData.connectAdToView(activity, adContainer, new SplashAdRender(this, adView));
    }

    /**
     * Fills the splash layout with the host app's own icon, name and version, then the ad's title,
     * description, logo and call-to-action text. It also wires the skip view and starts the button
     * animation. The mar_splash_layout view is registered as clickable, and the title,
     * description, button and image as creative views.
     */
    final void bindNativeViews(View v, WMNativeAdData adData) {
        //app信息
        int iconId = this.activity.getResources().getIdentifier("mar_splash_icon", "id", this.activity.getPackageName());
        ImageView iconView = v.findViewById(iconId);

        int nameId = this.activity.getResources().getIdentifier("mar_splash_name", "id", this.activity.getPackageName());
        TextView nameView = v.findViewById(nameId);

        int versionId = this.activity.getResources().getIdentifier("mar_splash_version", "id", this.activity.getPackageName());
        TextView versionView = v.findViewById(versionId);

        //使用自己的图标，不获取sigmob默认的
        int idIcon = activity.getResources().getIdentifier("mar_app_icon", "drawable", activity.getPackageName());
        iconView.setBackgroundResource(idIcon);
        nameView.setText(GUtils.getAppName(activity));
        versionView.setText(GUtils.getAppVersionName(activity));

        //广告信息
        List<ImageView> imageViews = new ArrayList<>();
        FrameLayout frameLayout = (FrameLayout) findViewByResName(v, activity, "mar_splash_frame");
        ImageView imgView = (ImageView) findViewByResName(v, activity, "mar_splash_img");
        imageViews.add(imgView);

        TextView titleView = (TextView) findViewByResName(v, activity, "mar_splash_title");
        if (adData.getTitle() != null && titleView != null)
            titleView.setText(adData.getTitle());

        TextView descView = (TextView) findViewByResName(v, activity, "mar_splash_desc");
        if (adData.getDesc() != null && descView != null) {
            descView.setText(adData.getDesc());
        }

        // 广告来源
        ImageView logoImage = (ImageView) findViewByResName(v, activity, "mar_splash_logo");
        if (adData.getAdLogo() != null) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageBitmap(adData.getAdLogo());
        } else {
            logoImage.setVisibility(View.GONE);
        }

        // 跳过按钮
        skipView = (TextView) findViewByResName(v, activity, "mar_splash_close");
        skipView.setOnClickListener(new SplashCloseClickListener(this));
        shakeView = (ImageView) findViewByResName(v, activity, "mar_inters_shake");

        TextView btnView = (TextView) findViewByResName(v, activity, "mar_splash_btn");
        // The cast needs the button's background to be an AnimationDrawable, as an animation-list
        // background in the layout gives.
        AnimationDrawable btnAni = (AnimationDrawable) btnView.getBackground();
        btnAni.start();

        if (adData.getCTAText() != null && btnView != null)
            btnView.setText(adData.getCTAText());


        LinearLayout linearLayout = (LinearLayout) findViewByResName(v, activity, "mar_splash_layout");

        //可点击区域设置
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(linearLayout);//设置可点击区域
        List<View> creativeViews = new ArrayList<>();

        creativeViews.add(titleView);
        creativeViews.add(descView);
        creativeViews.add(btnView);
        creativeViews.add(imgView);


        adData.bindViewForInteraction(activity, v, clickableViews, creativeViews, null);

        if (!imageViews.isEmpty())
            adData.bindImageViews(activity, imageViews, 0);

        // For pattern type 4 the frame is made visible and the SDK binds its media view into it;
        // other types leave the frame as the layout defines it.
        if (adData.getAdPatternType() == 4) {
            frameLayout.setVisibility(View.VISIBLE);
            adData.bindMediaView(activity, frameLayout);
        }
    }

    /**
     * Shows the shake view only when the controller's native-splash shake switch is on and the
     * exposed ad's network name equals one of the two listed values; otherwise it hides it.
     */
    void updateShake(AdInfo adInfo) {

        boolean isShake = SigmobAdCtrl.getInstance().isNativeSplashShake() && (adInfo.getNetworkName().equals("csj") || adInfo.getNetworkName().equals("gdt"));

        Log.d("MARSDK-AD", "NativeSplash networkName:" + adInfo.getNetworkName() + " isShake:" + isShake);
        if (shakeView != null) {
            shakeView.setVisibility(isShake ? View.VISIBLE : View.GONE);
        }

    }

    private void bindInteraction(WMNativeAdData data) {
        data.setInteractionListener(new SplashInteractionListener(this));
    }

    /**
     * Stops the countdown, so a skip or click closes the splash once.
     */
    @Override
    protected void doHide() {
        super.doHide();
        handler.removeCallbacks(countdownTask);

        // The container is hidden and detached, but the field keeps its reference until the next
        // show replaces it.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            if (adContainer.getParent() != null) {
                ((ViewGroup) adContainer.getParent()).removeView(adContainer);
            }
        }

        onHide();
    }

    @Override
    protected void doInit() {
        super.doInit();

        // Captured once; bindAdToContainer and bindNativeViews read this field, so doInit has to
        // run before a show.
        activity = MARSDK.getInstance().getContext();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        WMNativeAdRequest nativeAdRequest = new WMNativeAdRequest(adId, null, 1, null);
        nativeAd = new WMNativeAd(MARSDK.getInstance().getContext(), nativeAdRequest);
        nativeAd.loadAd(new SplashLoadListener(this));
    }

    @Override
    protected void doShow() {
        super.doShow();

        bindAdToContainer(activity);
        if (adData == null || adData.isExpressAd()) {
            // 模板广告请在平台申请模板广告，使用模板广告API请求广告
            Log.d("MARSDK-AD", "this is expressAd.");
            onShow(false, "this is expressAd.");
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        if (adContainer.getParent() == null) {
            activity.addContentView(adContainer, layoutParams);
        }

        // onShow comes from SplashInteractionListener on exposure, not from here. The ticks at 1,
        // 2, 3 and 4 seconds bring countdown from 5 down to 1, showing 4s to 1s, and the tick at 5
        // seconds hides the splash.
        countdown = 5;
        handler.postDelayed(countdownTask, 1000);
    }
}
