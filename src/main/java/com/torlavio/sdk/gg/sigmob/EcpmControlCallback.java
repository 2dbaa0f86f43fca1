package com.torlavio.sdk.gg.sigmob;

import android.util.Log;

import com.mbridge.msdk.thrid.okhttp.Call;
import com.mbridge.msdk.thrid.okhttp.Callback;
import com.mbridge.msdk.thrid.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the eCPM control file, a JSON object keyed by package name, and sets this package's
 * floors and show limits on the controller. A failed fetch, or a file without an entry for the
 * package, leaves them as they were; a key absent from the entry keeps its value.
 */
class EcpmControlCallback implements Callback {
    private final SigmobAdCtrl ctrl;
    private final String pkgName;

    EcpmControlCallback(SigmobAdCtrl ctrl, String pkgName) {
        this.ctrl = ctrl;
        this.pkgName = pkgName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("MARSDK-SigMobAdCtrl", "ecpm control fetch failed: " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status leaves every value unchanged.
        if (!response.isSuccessful()) {
            Log.e("MARSDK-SigMobAdCtrl", "ecpm control fetch failed: HTTP " + response.code());
            return;
        }
        try {
            // A body that is not a JSON object throws JSONException, caught below; a package key
            // whose value is not an object counts as no entry.
            JSONObject entry = new JSONObject(response.body().string()).optJSONObject(pkgName);
            if (entry == null) {
                Log.d("MARSDK-SigMobAdCtrl", "ecpm control has no entry for " + pkgName);
                return;
            }
            // optInt falls back to the current value, so a missing or unconvertible key keeps it.
            ctrl.intersEcpm = entry.optInt("intersEcpm", ctrl.intersEcpm);
            ctrl.videoEcpm = entry.optInt("videoEcpm", ctrl.videoEcpm);
            ctrl.intersShowLimit = entry.optInt("intersShowLimit", ctrl.intersShowLimit);
            ctrl.videoShowLimit = entry.optInt("videoShowLimit", ctrl.videoShowLimit);
        } catch (JSONException e) {
            Log.e("MARSDK-SigMobAdCtrl", "ecpm control is not JSON: " + e);
        }
    }
}
