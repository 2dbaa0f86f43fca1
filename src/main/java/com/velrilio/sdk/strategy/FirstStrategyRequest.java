/*
 * Builds the strategy request body from the ad request and the sign, and decodes the answer as a
 * WaterfallResponse. Every delivered answer goes to WaterfallParser with code 0. Only an answer
 * with code 0 and a waterfall is first written to the placement's cache file. deliverError reports
 * the failure to the callback with no items, since there is no waterfall yet.
 */
package com.velrilio.sdk.strategy;

import com.czhj.sdk.common.network.Request;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.WaterfallRequest;
import com.velrilio.sdk.models.WaterfallResponse;
import com.velrilio.sdk.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Asks the strategy server for a placement's strategy (with the sign of the cached one when it
 * refreshes it). A successful answer is cached for the placement and parsed with code 0, so its
 * bidding items bid.
 */
class FirstStrategyRequest extends Request<WaterfallResponse> {
    private final String sign;
    private final WindMillAdRequest adRequest;
    private final BiddingStrategyManager.StrategyCallback callback;

    FirstStrategyRequest(String url, String sign, WindMillAdRequest adRequest, BiddingStrategyManager.StrategyCallback callback) {
        super(url);
        this.sign = sign;
        this.adRequest = adRequest;
        this.callback = callback;
    }

    @Override
    public byte[] getBody() {
        return new WaterfallRequest.Builder()
                .placement_id(adRequest.getPlacementId())
                .load_id(adRequest.getLoadId())
                .sign(sign)
                .ad_type(adRequest.getAdType())
                .user_id(adRequest.getUserId())
                .build().encode();
    }

    @Override
    protected WaterfallResponse parseResponse(byte[] data) throws Exception {
        return WaterfallResponse.ADAPTER.decode(data);
    }

    @Override
    protected void deliverResponse(WaterfallResponse response) {
        // An answer with a non-zero or missing code is still parsed but not cached, so the cached
        // strategy from before stays.
        if (response.code != null && response.code == 0 && response.waterfall != null) {
            cache(response);
        }
        WaterfallParser.parse(0, response, adRequest, callback);
    }

    @Override
    protected void deliverError(Throwable error) {
        // A null message becomes the text "null".
        callback.onStrategyError(null, null, WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), String.valueOf(error.getMessage()));
    }

    private void cache(WaterfallResponse response) {
        // One file per placement id in the strategy directory, overwritten on each successful
        // answer.
        File file = new File(StorageUtil.getStrategyDir() + File.separator + adRequest.getPlacementId());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            WaterfallResponse.ADAPTER.encode(out, response);
        } catch (Exception e) {
            // A write failure is only printed; the response is still parsed after it.
            e.printStackTrace();
        }
    }
}
