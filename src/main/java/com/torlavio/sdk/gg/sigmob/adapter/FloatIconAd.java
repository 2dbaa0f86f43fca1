/*
 * Shows a native ad as a small floating icon over the current activity. doLoad requests native
 * ads; doShow runs initFloatIcon, which sets listeners, refuses template ads and connects the ad
 * to a new container through FloatIconRender. FloatIconRender's renderAdView calls bindAdView.
 * doShow then places the container at a fraction of the screen size and schedules refreshTask 30 s
 * out. Taps on the container or close button call hideIcon, which only sets the icon gone and
 * reschedules the timer. doHide cancels the timer and detaches the container.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class FloatIconAd extends SigmobAdInst {

    WMNativeAd nativeAd;
    List<WMNativeAdData> adDataList;
    WMNativeAdData adData;

    private Activity activity;
    private WMNativeAdContainer container;
    private ImageView closeButton;
    private RelativeLayout customContainer;

    /**
     * Looks a view up by resource name rather than a generated id, resolving the name in the
     * context's package; getIdentifier gives 0 for an unknown name.
     */
    private View findViewByName(View view, Context context, String name) {
        return view.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    private void initFloatIcon() {
        setAdListeners(adData);
        if (adData.isExpressAd()) {
            Log.e("MARSDK-AD", "检查自渲染悬浮icon广告ID是否为模板广告");
            onShow(false, "检查自渲染悬浮icon广告ID是否为模板广告");
            return;
        }

        container = new WMNativeAdContainer(activity);
        // The layout is looked up by name and inflated without a parent; FloatIconRender hands
        // this same view back from createView.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("mar_sigmob_float_icon_layout", "layout", activity.getPackageName()), null);
        adData.connectAdToView(activity, container, new FloatIconRender(this, adView));
        onShow(true, null);
    }

    /**
     * Called from FloatIconRender.renderAdView with the rendered view. The layout must define
     * mar_float_icon, mar_icon_custom_container and mar_float_close, since all three are found by
     * name and used without checks.
     */
    void bindAdView(View container, WMNativeAdData adData) {
        List<ImageView> imageViews = new ArrayList<>();
        List<View> viewsToBind = new ArrayList<>();

        int patternType = adData.getAdPatternType();
        ImageView imageView = (ImageView)findViewByName(container, activity, "mar_float_icon");
        imageViews.add(imageView);
        customContainer = (RelativeLayout)findViewByName(container, activity, "mar_icon_custom_container");
        closeButton = (ImageView)findViewByName(container, activity, "mar_float_close");

        // The close button and the container background both call hideIcon instead of closing the
        // ad; only the image is registered with the SDK as a click view.
        closeButton.setOnClickListener(new FloatIconCloseListener(this));
        container.setOnClickListener(new ContainerClickListener(this));

        viewsToBind.add(imageView);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imageView);
        adData.bindViewForInteraction(activity, container, viewsToBind, clickViews, null);

        if (!imageViews.isEmpty()) {
            adData.bindImageViews(activity, imageViews, 0);
        }
        // For pattern type 4 the custom container is made visible and the media view is bound into
        // it; otherwise it keeps its layout visibility.
        if (patternType == 4) {
            customContainer.setVisibility(View.VISIBLE);
            adData.bindMediaView(activity, customContainer);
        }
    }

    private void setAdListeners(WMNativeAdData adData) {
        adData.setInteractionListener(new FloatIconListener(this));
        Log.d("MARSDK-AD", "is native video?:" + (adData.getAdPatternType() == 4));
        if (adData.getAdPatternType() == 4) {
            adData.setMediaListener(new NativeVideoListener(this));
        }
        if (adData.getInteractionType() == 1) {
            adData.setDownloadListener(new DownloadListener(this));
        }
    }

    final Handler handler = new Handler();
    final Runnable refreshTask = new RefreshTask(this);
    /**
     * When the 30 s timer started, moved on by the time spent paused; and when the pause began.
     */
    long lastShowTime = 0;
    long pauseTime = 0;

    /**
     * Hides the icon without detaching it and restarts a 30000 ms (30 s) timer running
     * refreshTask. Removing the callback first keeps at most one run pending.
     */
    void hideIcon() {
        Log.d("MARSDK-AD", "float icon setViewGone");
        if (container != null) {
            container.setVisibility(View.GONE);
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 30000);
            lastShowTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void doHide() {
        super.doHide();

        handler.removeCallbacks(refreshTask);

        if (container != null) {
            container.setVisibility(View.GONE);

            // The container is removed from its parent only when attached, so it leaves the
            // activity, unlike in hideIcon.
            if (container.getParent() != null) {
                ((ViewGroup)container.getParent()).removeView(container);
            }
        }

        onHide();
    }

    @Override
    protected void doInit() {
        super.doInit();
        activity = MARSDK.getInstance().getContext();
        // The activity is captured once here, and later inflation and addContentView use that same
        // activity.
        MARSDK.getInstance().setActivityCallback(new ResumeRefreshCallback(this));
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        WMNativeAdRequest request = new WMNativeAdRequest(adId, null, 1, null);
        nativeAd = new WMNativeAd(MARSDK.getInstance().getContext(), request);
        nativeAd.loadAd(new NativeLoadListener(this));
    }

    @Override
    protected void doShow() {
        super.doShow();
        initFloatIcon();
        if (!isShow) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Application application = MARSDK.getInstance().getApplication();
        WindowManager manager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int maxX = metrics.widthPixels;
        int maxY = metrics.heightPixels;

        // floatIconPosX and floatIconPosY act as fractions of the screen size: for example, 0.1 on
        // a 1080 px wide portrait screen gives a 108 px left margin. In landscape (width > height)
        // the margins are zeroed, pinning the icon to the top-left.
        int x = (int) (maxX * floatIconPosX);
        int y = (int) (maxY * floatIconPosY);

        if (maxX > maxY) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(x, y, 0, 0);
        }

        // addContentView runs only when the container has no parent, so repeated shows never add
        // it twice.
        if (container.getParent() == null) {
            activity.addContentView(container, params);
        }

        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 30000);
        lastShowTime = System.currentTimeMillis();
    }
}
