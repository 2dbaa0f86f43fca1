/*
 * Stand-in for the ad SDK's strategy response protobuf message (stubs/): the server's answer code
 * and message, the device uid, the strategy's sign and the waterfall, a Wire 2 message read and
 * written by Wire's reflective adapter.
 */
package com.velrilio.sdk.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

public final class WaterfallResponse extends Message<WaterfallResponse, WaterfallResponse.Builder> {
    public static final ProtoAdapter<WaterfallResponse> ADAPTER = ProtoAdapter.newMessageAdapter(WaterfallResponse.class);

    /** 0 for success. */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer code;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String error_message;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uid;
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sign;
    @WireField(tag = 5, adapter = "com.velrilio.sdk.models.Waterfall#ADAPTER")
    public final Waterfall waterfall;

    public WaterfallResponse(Builder builder) {
        super(ADAPTER, builder.buildUnknownFields());
        code = builder.code;
        error_message = builder.error_message;
        uid = builder.uid;
        sign = builder.sign;
        waterfall = builder.waterfall;
    }

    @Override
    public Builder newBuilder() {
        return new Builder().code(code).error_message(error_message).uid(uid).sign(sign).waterfall(waterfall);
    }

    public static final class Builder extends Message.Builder<WaterfallResponse, Builder> {
        public Integer code;
        public String error_message;
        public String uid;
        public String sign;
        public Waterfall waterfall;

        public Builder code(Integer value) { code = value; return this; }
        public Builder error_message(String value) { error_message = value; return this; }
        public Builder uid(String value) { uid = value; return this; }
        public Builder sign(String value) { sign = value; return this; }
        public Builder waterfall(Waterfall value) { waterfall = value; return this; }

        @Override
        public WaterfallResponse build() {
            return new WaterfallResponse(this);
        }
    }
}
