/*
 * Stand-in for the ad SDK's waterfall protobuf message (stubs/): the strategy of one placement
 * (its load settings and its channels in order), a Wire 2 message read and written by Wire's
 * reflective adapter.
 */
package com.velrilio.sdk.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

public final class Waterfall extends Message<Waterfall, Waterfall.Builder> {
    public static final ProtoAdapter<Waterfall> ADAPTER = ProtoAdapter.newMessageAdapter(Waterfall.class);

    /** Seconds a cached copy of this strategy stays fresh. */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer strategy_expire_timestamp;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String group_id;
    /** 0 priority, 1 chunk, 2 group. */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer strategy_type;
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer parallel_count;
    /** Whole-load timeout in seconds. */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer load_timeout;
    /** Price round timeout in seconds. */
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer price_timeout;
    /** A/B test group; absent when no test runs. */
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer ab_test_group;
    @WireField(tag = 8, adapter = "com.velrilio.sdk.models.Waterfall$Channel#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Channel> channels;

    public Waterfall(Builder builder) {
        super(ADAPTER, builder.buildUnknownFields());
        strategy_expire_timestamp = builder.strategy_expire_timestamp;
        group_id = builder.group_id;
        strategy_type = builder.strategy_type;
        parallel_count = builder.parallel_count;
        load_timeout = builder.load_timeout;
        price_timeout = builder.price_timeout;
        ab_test_group = builder.ab_test_group;
        channels = Internal.immutableCopyOf("channels", builder.channels);
    }

    @Override
    public Builder newBuilder() {
        return new Builder().strategy_expire_timestamp(strategy_expire_timestamp).group_id(group_id)
                .strategy_type(strategy_type).parallel_count(parallel_count).load_timeout(load_timeout)
                .price_timeout(price_timeout).ab_test_group(ab_test_group).channels(channels);
    }

    public static final class Builder extends Message.Builder<Waterfall, Builder> {
        public Integer strategy_expire_timestamp;
        public String group_id;
        public Integer strategy_type;
        public Integer parallel_count;
        public Integer load_timeout;
        public Integer price_timeout;
        public Integer ab_test_group;
        public List<Channel> channels = Internal.newMutableList();

        public Builder strategy_expire_timestamp(Integer value) { strategy_expire_timestamp = value; return this; }
        public Builder group_id(String value) { group_id = value; return this; }
        public Builder strategy_type(Integer value) { strategy_type = value; return this; }
        public Builder parallel_count(Integer value) { parallel_count = value; return this; }
        public Builder load_timeout(Integer value) { load_timeout = value; return this; }
        public Builder price_timeout(Integer value) { price_timeout = value; return this; }
        public Builder ab_test_group(Integer value) { ab_test_group = value; return this; }
        public Builder channels(List<Channel> value) { channels = Internal.newMutableList(); channels.addAll(value); return this; }

        @Override
        public Waterfall build() {
            return new Waterfall(this);
        }
    }

    /** One ad source of the waterfall: a network's placement with its bidding and cap settings. */
    public static final class Channel extends Message<Channel, Channel.Builder> {
        public static final ProtoAdapter<Channel> ADAPTER = ProtoAdapter.newMessageAdapter(Channel.class);

        @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer channel_id;
        /** The network's name, such as "csj". */
        @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String name;
        /** The placement id on the network's side. */
        @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String placement_id;
        @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String ecpm;
        @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String currency;
        /** 1 when the channel takes part in bidding. */
        @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer bid_type;
        /** 1 for client-to-client bidding, else header bidding. */
        @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer client_bid_type;
        @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer cache_type;
        @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer load_reuse;
        /** Per-channel load timeout in seconds, 0 for the default. */
        @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer timeout;
        @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer frequency_day;
        @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer frequency_hour;
        @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer frequency_secs;
        @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer sub_category;
        @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String hb_id;
        @WireField(tag = 16, adapter = "com.squareup.wire.ProtoAdapter#STRING")
        public final String notice_url;
        /** Seconds a loaded ad of this channel stays showable, 0 for no limit. */
        @WireField(tag = 17, adapter = "com.squareup.wire.ProtoAdapter#INT32")
        public final Integer expire_secs;

        public Channel(Builder builder) {
            super(ADAPTER, builder.buildUnknownFields());
            channel_id = builder.channel_id;
            name = builder.name;
            placement_id = builder.placement_id;
            ecpm = builder.ecpm;
            currency = builder.currency;
            bid_type = builder.bid_type;
            client_bid_type = builder.client_bid_type;
            cache_type = builder.cache_type;
            load_reuse = builder.load_reuse;
            timeout = builder.timeout;
            frequency_day = builder.frequency_day;
            frequency_hour = builder.frequency_hour;
            frequency_secs = builder.frequency_secs;
            sub_category = builder.sub_category;
            hb_id = builder.hb_id;
            notice_url = builder.notice_url;
            expire_secs = builder.expire_secs;
        }

        @Override
        public Builder newBuilder() {
            return new Builder().channel_id(channel_id).name(name).placement_id(placement_id).ecpm(ecpm)
                    .currency(currency).bid_type(bid_type).client_bid_type(client_bid_type).cache_type(cache_type)
                    .load_reuse(load_reuse).timeout(timeout).frequency_day(frequency_day)
                    .frequency_hour(frequency_hour).frequency_secs(frequency_secs).sub_category(sub_category)
                    .hb_id(hb_id).notice_url(notice_url).expire_secs(expire_secs);
        }

        public static final class Builder extends Message.Builder<Channel, Builder> {
            public Integer channel_id;
            public String name;
            public String placement_id;
            public String ecpm;
            public String currency;
            public Integer bid_type;
            public Integer client_bid_type;
            public Integer cache_type;
            public Integer load_reuse;
            public Integer timeout;
            public Integer frequency_day;
            public Integer frequency_hour;
            public Integer frequency_secs;
            public Integer sub_category;
            public String hb_id;
            public String notice_url;
            public Integer expire_secs;

            public Builder channel_id(Integer value) { channel_id = value; return this; }
            public Builder name(String value) { name = value; return this; }
            public Builder placement_id(String value) { placement_id = value; return this; }
            public Builder ecpm(String value) { ecpm = value; return this; }
            public Builder currency(String value) { currency = value; return this; }
            public Builder bid_type(Integer value) { bid_type = value; return this; }
            public Builder client_bid_type(Integer value) { client_bid_type = value; return this; }
            public Builder cache_type(Integer value) { cache_type = value; return this; }
            public Builder load_reuse(Integer value) { load_reuse = value; return this; }
            public Builder timeout(Integer value) { timeout = value; return this; }
            public Builder frequency_day(Integer value) { frequency_day = value; return this; }
            public Builder frequency_hour(Integer value) { frequency_hour = value; return this; }
            public Builder frequency_secs(Integer value) { frequency_secs = value; return this; }
            public Builder sub_category(Integer value) { sub_category = value; return this; }
            public Builder hb_id(String value) { hb_id = value; return this; }
            public Builder notice_url(String value) { notice_url = value; return this; }
            public Builder expire_secs(Integer value) { expire_secs = value; return this; }

            @Override
            public Channel build() {
                return new Channel(this);
            }
        }
    }
}
