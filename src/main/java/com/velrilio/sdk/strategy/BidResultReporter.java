/*
 * Builds a bid-result url from the notice url and sends it as a GET on its own new thread, one
 * thread per call.
 */
package com.velrilio.sdk.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.base.WMLogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells a header bidder the result of its bid: a GET of its notice url with the result, the
 * placement, the load id and the bid id, sent off the main thread.
 */
class BidResultReporter {

    static void report(String noticeUrl, String result, AdItem item, WindMillAdRequest request) {
        // A null or empty notice url sends nothing.
        if (TextUtils.isEmpty(noticeUrl)) {
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(noticeUrl).buildUpon().appendQueryParameter("result", result);
        if (request != null) {
            uriBuilder.appendQueryParameter("placement_id", request.getPlacementId());
            // String.valueOf turns a null load id into the text "null".
            uriBuilder.appendQueryParameter("load_id", String.valueOf(request.getLoadId()));
        }
        // The bid id is added only when the item has bid info with a non-null id.
        if (item != null && item.getBidInfo() != null && item.getBidInfo().getHbId() != null) {
            uriBuilder.appendQueryParameter("hb_id", item.getBidInfo().getHbId());
        }
        final String url = uriBuilder.build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // getResponseCode sends the request; the body is never read, the code is only
                    // logged, and a failure within the 5-second timeouts is only logged too.
                    WMLogUtil.d(WMLogUtil.TAG, "bid result " + connection.getResponseCode() + " " + url);
                    connection.disconnect();
                } catch (Exception e) {
                    WMLogUtil.e("bid result report failed: " + e);
                }
            }
        }, "bid-result").start();
    }
}
