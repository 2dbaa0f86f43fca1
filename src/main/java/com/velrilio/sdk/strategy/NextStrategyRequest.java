/*
 * Built with the first answer's waterfall and the callback, and given the bidding entries before
 * it is sent; the body carries both. A code-0 answer is parsed as the final strategy. A missing or
 * non-zero code, or a request failure, goes to onStrategyError together with items rebuilt from
 * the waterfall that was sent.
 */
package com.velrilio.sdk.strategy;

import com.czhj.sdk.common.models.HeaderBidding;
import com.czhj.sdk.common.network.Request;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.models.WaterfallRequest;
import com.velrilio.sdk.models.WaterfallResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the first answer's waterfall with the bidding entries and gets the final strategy. The
 * answer is parsed with code 2, so it is dispatched without another bidding round; on an error
 * the waterfall's items are handed back so their bidders can be closed out.
 */
class NextStrategyRequest extends Request<WaterfallResponse> {
    static final int FINAL_STRATEGY_CODE = 2;

    private final Waterfall waterfall;
    private final WindMillAdRequest adRequest;
    private final BiddingStrategyManager.StrategyCallback callback;
    /**
     * Empty by default, so a request sent without setBiddingList still carries an empty list.
     */
    private List<HeaderBidding> biddingList = new ArrayList<>();

    NextStrategyRequest(String url, Waterfall waterfall, WindMillAdRequest adRequest, BiddingStrategyManager.StrategyCallback callback) {
        super(url);
        this.waterfall = waterfall;
        this.adRequest = adRequest;
        this.callback = callback;
    }

    void setBiddingList(List<HeaderBidding> biddingList) {
        // Takes a copy, so later changes to the caller's list do not reach the body.
        this.biddingList = new ArrayList<>(biddingList);
    }

    @Override
    public byte[] getBody() {
        WaterfallRequest.Builder builder = new WaterfallRequest.Builder()
                .placement_id(adRequest.getPlacementId())
                .load_id(adRequest.getLoadId())
                .ad_type(adRequest.getAdType())
                .user_id(adRequest.getUserId())
                .bidding(biddingList);
        return builder.waterfall(waterfall).build().encode();
    }

    @Override
    protected WaterfallResponse parseResponse(byte[] data) throws Exception {
        return WaterfallResponse.ADAPTER.decode(data);
    }

    @Override
    protected void deliverResponse(WaterfallResponse response) {
        if (response.code == null || response.code != 0) {
            // A missing code is reported as ERROR_STRATEGY_REQUEST; otherwise the server's own
            // code and error message are passed on.
            callback.onStrategyError(WaterfallParser.items(waterfall, adRequest), null,
                    response.code == null ? WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode() : response.code, response.error_message);
            return;
        }
        WaterfallParser.parse(FINAL_STRATEGY_CODE, response, adRequest, callback);
    }

    @Override
    protected void deliverError(Throwable error) {
        // Reports the same items as for a refused answer; a null message becomes the text "null".
        callback.onStrategyError(WaterfallParser.items(waterfall, adRequest), null,
                WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), String.valueOf(error.getMessage()));
    }
}
