/*
 * Turns a strategy response into a LoadConfig and a list of AdItem objects and passes both to a
 * StrategyCallback. parse first checks the response: a missing response, a missing or non-zero
 * code, or a missing waterfall goes to onStrategyError and stops there. Otherwise parse copies the
 * waterfall's settings into a new LoadConfig, builds one item per channel with items, and calls
 * onStrategySuccess with the caller's code. Every nullable Integer field passes through value, so
 * an absent number becomes 0.
 */
package com.velrilio.sdk.strategy;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.models.WaterfallResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a strategy response into the request's items and load settings.
 */
class WaterfallParser {

    /**
     * A response whose code is not 0, or that has no waterfall, is a strategy error; otherwise
     * the callback gets the items with the given strategy code.
     */
    static void parse(int code, WaterfallResponse response, WindMillAdRequest request, BiddingStrategyManager.StrategyCallback callback) {
        if (response == null || response.code == null || response.code != 0 || response.waterfall == null) {
            // The response's own code is used whenever it has one, so a response with code 0 but
            // no waterfall reports 0. Only a missing response or code falls back to
            // ERROR_STRATEGY_REQUEST.
            int errorCode = response != null && response.code != null ? response.code : WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode();
            callback.onStrategyError(null, null, errorCode, response != null ? response.error_message : "empty response");
            return;
        }
        Waterfall waterfall = response.waterfall;
        LoadConfig config = new LoadConfig();
        config.groupId = waterfall.group_id;
        config.strategyType = value(waterfall.strategy_type);
        config.parallelCount = value(waterfall.parallel_count);
        config.loadTimeout = value(waterfall.load_timeout);
        config.priceTimeout = value(waterfall.price_timeout);
        // Enabled means only that the group field is present, so a group of 0 counts as enabled
        // while abTestGroup also reads 0.
        config.abTestEnabled = waterfall.ab_test_group != null;
        config.abTestGroup = value(waterfall.ab_test_group);
        // loadModel and concurrentCount repeat strategyType and parallelCount, so both pairs
        // always hold the same numbers.
        config.loadModel = config.strategyType;
        config.concurrentCount = config.parallelCount;
        callback.onStrategySuccess(code, items(waterfall, request), config, waterfall);
    }

    /** The waterfall's channels as items of the request, in order. */
    static List<AdItem> items(Waterfall waterfall, WindMillAdRequest request) {
        List<AdItem> items = new ArrayList<>();
        if (waterfall == null) {
            return items;
        }
        // A null waterfall gives an empty list, but channels itself is read without a check and
        // must be non-null here. The order of channels is the order of the items.
        for (Waterfall.Channel channel : waterfall.channels) {
            AdItem item = new AdItem(channel.name, channel.channel_id, channel.placement_id, request.getAdType());
            item.setPrice(channel.ecpm, channel.currency, value(channel.sub_category));
            // The BidInfo is built only when the channel has an hb_id or a notice_url; with
            // neither, the item gets null.
            item.setBidding(value(channel.bid_type), value(channel.client_bid_type),
                    channel.hb_id != null || channel.notice_url != null ? new AdItem.BidInfo(channel.hb_id, channel.notice_url) : null);
            item.setLoadRules(value(channel.cache_type), value(channel.load_reuse), value(channel.timeout), value(channel.expire_secs));
            item.setFrequency(value(channel.frequency_day), value(channel.frequency_hour), value(channel.frequency_secs));
            items.add(item);
        }
        return items;
    }

    /**
     * Unboxes a nullable field: null gives 0, and any other value is returned as it is.
     */
    private static int value(Integer field) {
        return field == null ? 0 : field;
    }
}
