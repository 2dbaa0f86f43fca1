/*
 * Stand-in for the ad SDK's header-bidding protobuf message (stubs/): one bidder's entry in the
 * next-strategy request, a Wire 2 message read and written by Wire's reflective adapter.
 */
package com.czhj.sdk.common.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

public final class HeaderBidding extends Message<HeaderBidding, HeaderBidding.Builder> {
    public static final ProtoAdapter<HeaderBidding> ADAPTER = ProtoAdapter.newMessageAdapter(HeaderBidding.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer channel_id;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String p_id;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String cur;
    @WireField(tag = 4, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    public HeaderBidding(Builder builder) {
        super(ADAPTER, builder.buildUnknownFields());
        channel_id = builder.channel_id;
        p_id = builder.p_id;
        cur = builder.cur;
        options = Internal.immutableCopyOf("options", builder.options);
    }

    @Override
    public Builder newBuilder() {
        return new Builder().channel_id(channel_id).p_id(p_id).cur(cur).options(options);
    }

    public static final class Builder extends Message.Builder<HeaderBidding, Builder> {
        public Integer channel_id;
        public String p_id;
        public String cur;
        public Map<String, String> options = Internal.newMutableMap();

        public Builder channel_id(Integer value) { channel_id = value; return this; }
        public Builder p_id(String value) { p_id = value; return this; }
        public Builder cur(String value) { cur = value; return this; }

        public Builder options(Map<String, String> value) {
            options = Internal.newMutableMap();
            if (value != null) options.putAll(value);
            return this;
        }

        @Override
        public HeaderBidding build() {
            return new HeaderBidding(this);
        }
    }
}
