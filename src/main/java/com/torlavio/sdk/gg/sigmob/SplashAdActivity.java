package com.torlavio.sdk.gg.sigmob;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torlavio.sdk.gg.AdEvent;
import com.velrilio.sdk.splash.WMSplashAdRequest;
import com.velrilio.sdk.splashcontrol.SplashAdController;

/**
 * Full-screen splash that showSplash starts for result 1001. It loads and shows the splash of the
 * configured placement, then finishes back to the host's Activity. After a click that left the
 * app, it goes on only when the user comes back.
 */
public class SplashAdActivity extends Activity {
    final String TAG = "MARSDK-SigmobSplash";
    AdEvent adEvent = new AdEvent();

    private SplashAdController splashAd;
    /** True while the Activity is in front and may go on at once. */
    private boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetAdEvent();
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // The placement id is read from the controller singleton on each create.
        WMSplashAdRequest request = new WMSplashAdRequest(SigmobAdCtrl.getInstance().getSplashPosId(), null, null);
        splashAd = new SplashAdController(this, request, new SplashAdListener(this));
        splashAd.loadAd(container);
    }

    void resetAdEvent() {
        adEvent = new AdEvent();
        adEvent.instType = AdEvent.InstType.splash;
        adEvent.adPlugName = "sigmob";
    }

    /** Goes on now when the Activity is in front; otherwise when it comes back to the front. */
    void jumpWhenCanClick() {
        // While paused this only arms the flag, so a request that comes while the user is away
        // waits for onResume.
        if (canJump) {
            jumpMainActivity();
        } else {
            canJump = true;
        }
    }

    /** Finishes with a result, back to the host's Activity. */
    void jumpMainActivity() {
        // Hands the starting Intent back as the result data with RESULT_OK.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a jump requested while the app is away is put off until onResume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here when jumpWhenCanClick ran while paused; the deferred jump happens now.
        if (canJump) {
            jumpMainActivity();
        }
        // From here on the Activity is in front, so a later request jumps at once.
        canJump = true;
    }
}
