/*
 * Stand-in for the ad SDK's native ad data (stubs/), made by the stand-in network from an offer.
 * connectAdToView renders a self-rendered ad into the app's view and reports render success and
 * exposure; bound click views report clicks; an express ad renders its own plain view, exposed
 * when it is attached to a window.
 */
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.czhj.sdk.common.ClientMetadata;
import com.velrilio.sdk.AdInventory;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.strategy.AdItem;

import java.util.List;

public class WMNativeAdData {
    private final AdInventory.Offer offer;
    private final AdInfo adInfo;
    private final AdAdapter adapter;
    private final AdItem item;
    private final WMAdNativeConnector connector;
    private final String offerId;
    private Bitmap adLogo;
    private View expressView;
    private NativeAdInteractionListener interactionListener;
    private NativeADMediaListener mediaListener;
    private AppDownloadListener downloadListener;
    private DislikeInteractionCallback dislikeCallback;

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public WMNativeAdData(AdInventory.Offer offer, AdInfo adInfo, AdAdapter adapter, AdItem item, WMAdNativeConnector connector) {
        this.offer = offer;
        this.adInfo = adInfo;
        this.adapter = adapter;
        this.item = item;
        this.connector = connector;
        this.offerId = item.getChannelPlacementId() + "-" + System.identityHashCode(this);
    }

    public boolean isExpressAd() {
        return offer.express;
    }

    public int getAdPatternType() {
        return offer.patternType;
    }

    public int getInteractionType() {
        return offer.interactionType;
    }

    public String getTitle() {
        return offer.title;
    }

    public String getDesc() {
        return offer.desc;
    }

    public String getIconUrl() {
        return offer.iconUrl;
    }

    public String getCTAText() {
        return offer.ctaText;
    }

    /** The network's small logo: a plain grey mark. */
    public Bitmap getAdLogo() {
        if (adLogo == null) {
            adLogo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
            adLogo.eraseColor(Color.GRAY);
        }
        return adLogo;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setMediaListener(NativeADMediaListener listener) {
        this.mediaListener = listener;
    }

    public void setDownloadListener(AppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        View view = render.createView(activity, offer.patternType);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        render.renderAdView(view, this);
        if (interactionListener != null) {
            interactionListener.onADRenderSuccess(adInfo, view, view.getWidth(), view.getHeight());
        }
        exposed();
    }

    public void bindViewForInteraction(Context context, View root, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked();
                    }
                });
            }
        }
    }

    /** Puts the ad's main image, a plain colour here, in each view. */
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                imageView.setImageDrawable(new ColorDrawable(Color.rgb(0x3F, 0x7F, 0xBF)));
            }
        }
    }

    /** Plays the ad's video, a plain view here, in the group for the offer's play time. */
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        View video = new View(context);
        video.setBackgroundColor(Color.DKGRAY);
        mediaLayout.removeAllViews();
        mediaLayout.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mediaListener != null) {
            mediaListener.onVideoLoad();
            mediaListener.onVideoStart();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }
            }, offer.playMillis);
        }
    }

    /** Renders an express ad's own view: its title on a plain panel with a dislike control. */
    public void render() {
        if (expressView != null) {
            return;
        }
        Context context = ClientMetadata.getInstance().getContext();
        FrameLayout panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        TextView title = new TextView(context);
        title.setText(offer.title);
        title.setTextColor(Color.WHITE);
        panel.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView dislike = new TextView(context);
        dislike.setTag("dislike");
        dislike.setText("Not interested");
        dislike.setTextColor(Color.BLACK);
        dislike.setBackgroundColor(Color.LTGRAY);
        panel.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "Not interested", false);
                }
            }
        });
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });
        panel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                exposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressView = panel;
        if (interactionListener != null) {
            interactionListener.onADRenderSuccess(adInfo, panel, 0, 0);
        }
    }

    public View getExpressAdView() {
        return expressView;
    }

    private void exposed() {
        if (interactionListener != null) {
            interactionListener.onADExposed(adInfo);
        }
        connector.adapterDidStartPlayingAd(adapter, item, offerId);
    }

    private void clicked() {
        if (interactionListener != null) {
            interactionListener.onADClicked(adInfo);
        }
        connector.adapterDidAdClick(adapter, item, offerId);
        if (offer.interactionType == 1 && downloadListener != null) {
            downloadListener.onDownloadActive(100, 0, offer.title + ".apk", offer.title);
        }
    }
}
