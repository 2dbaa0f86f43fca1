/*
 * Stand-in for the ad SDK's strategy request protobuf message (stubs/): what the first- and
 * next-strategy requests send, a Wire 2 message read and written by Wire's reflective adapter.
 */
package com.velrilio.sdk.models;

import com.czhj.sdk.common.models.HeaderBidding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class WaterfallRequest extends Message<WaterfallRequest, WaterfallRequest.Builder> {
    public static final ProtoAdapter<WaterfallRequest> ADAPTER = ProtoAdapter.newMessageAdapter(WaterfallRequest.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String placement_id;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String load_id;
    /** The sign of the cached strategy being refreshed, empty for none. */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sign;
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ad_type;
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String user_id;
    /** The next-strategy request's waterfall from the first answer. */
    @WireField(tag = 6, adapter = "com.velrilio.sdk.models.Waterfall#ADAPTER")
    public final Waterfall waterfall;
    @WireField(tag = 7, adapter = "com.czhj.sdk.common.models.HeaderBidding#ADAPTER", label = WireField.Label.REPEATED)
    public final List<HeaderBidding> bidding;

    public WaterfallRequest(Builder builder) {
        super(ADAPTER, builder.buildUnknownFields());
        placement_id = builder.placement_id;
        load_id = builder.load_id;
        sign = builder.sign;
        ad_type = builder.ad_type;
        user_id = builder.user_id;
        waterfall = builder.waterfall;
        bidding = Internal.immutableCopyOf("bidding", builder.bidding);
    }

    @Override
    public Builder newBuilder() {
        return new Builder().placement_id(placement_id).load_id(load_id).sign(sign).ad_type(ad_type)
                .user_id(user_id).waterfall(waterfall).bidding(bidding);
    }

    public static final class Builder extends Message.Builder<WaterfallRequest, Builder> {
        public String placement_id;
        public String load_id;
        public String sign;
        public Integer ad_type;
        public String user_id;
        public Waterfall waterfall;
        public List<HeaderBidding> bidding = Internal.newMutableList();

        public Builder placement_id(String value) { placement_id = value; return this; }
        public Builder load_id(String value) { load_id = value; return this; }
        public Builder sign(String value) { sign = value; return this; }
        public Builder ad_type(Integer value) { ad_type = value; return this; }
        public Builder user_id(String value) { user_id = value; return this; }
        public Builder waterfall(Waterfall value) { waterfall = value; return this; }
        public Builder bidding(List<HeaderBidding> value) { bidding = Internal.newMutableList(); bidding.addAll(value); return this; }

        @Override
        public WaterfallRequest build() {
            return new WaterfallRequest(this);
        }
    }
}
