/*
 * Shows banners through the candidate loader of SigmobAdLoader. Each candidate is a BannerEntry
 * that holds its own WMBannerView and listener. createCandidate and each tick start a new load.
 * doShow builds a new container, takes the entry chosen by pickMaxCandidate and attaches that
 * entry's view if it is ready. doHide hides the container and resets the entry that was last
 * picked. The entry field links show and hide, so it must come from a doShow before doHide can
 * reset it.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.sigmob.SigmobAdLoader;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.banner.WMBannerView;

public class BannerCacheAd extends SigmobAdLoader {
    private ViewGroup container;
    private BannerEntry entry = null;

    class BannerEntry extends Candidate {

        WMBannerView view;
        public BannerEntry(String adId) {
            super(adId);
        }
    }

    /**
     * Same placement as the banner container elsewhere in this package: showPos 1 puts it at the
     * top centre and any other value at the bottom centre. The caller must remove the container
     * from the content frame itself.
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

    /**
     * Marks the entry LOADING and starts a fresh view for it. At this point entry.view still holds
     * the previous view, because callers assign the returned view only after this method returns.
     */
    private WMBannerView loadBanner(BannerEntry entry) {
        entry.loadState = AdEvent.LoadState.LOADING;
        WMBannerView bannerView = new WMBannerView(MARSDK.getInstance().getContext());
        bannerView.setAutoAnimation(true);
        bannerView.setAdListener(new BannerAdListener(this, bannerView, entry));

        // Loading clears the entry's own earlier view from the container; a banner of another
        // entry stays on screen.
        if (container != null) {
            container.removeView(entry.view);
        }

        WMBannerAdRequest wmBannerAdRequest = new WMBannerAdRequest(entry.adId, null, null);
        bannerView.loadAd(wmBannerAdRequest);
        return bannerView;
    }

    // AD BEGIN
    @Override
    protected Candidate createCandidate(String adId) {
        BannerEntry entry = new BannerEntry(adId);
        entry.view = loadBanner(entry);
        return entry;
    }

    @Override
    protected void onCandidateTick(Candidate candidate) {
        // Each tick replaces the entry's view with a newly loaded one. The old view is taken out
        // of the container inside loadBanner.
        super.onCandidateTick(candidate);
        BannerEntry entry = (BannerEntry) candidate;
        entry.view = loadBanner(entry);
    }

    @Override
    protected void doHide() {
        super.doHide();
        // resetCandidate runs only when a container exists, so a hide before any show leaves the
        // candidates untouched.
        if (container != null) {
            container.setVisibility(View.GONE);
            resetCandidate(entry);
        }
        onHide();
    }
    @Override
    protected void doShow() {
        Log.e("MARSDK-AD", "Banner\u5e7f\u544a\u5c55\u793a");
        super.doShow();

        if (container != null) {
            container.removeAllViews();
            ((ViewGroup) container.getParent()).removeView(container);
        }

        // A new container is created each show, and the previous one is taken out of the content
        // frame above.
        container = createContainer(MARSDK.getInstance().getContext(), showPos);

        // If the picked entry's view is not ready yet, the new container stays empty and this
        // method sends no show result.
        entry = (BannerEntry) pickMaxCandidate(candidates);

        if (entry != null) {
            if (entry.view != null && entry.view.isReady() && container != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(entry.view, layoutParams);
            }
        } else {
            // With no candidate to pick, the show fails at once.
            onShow(false, "error");
        }
    }
    // AD END
}
