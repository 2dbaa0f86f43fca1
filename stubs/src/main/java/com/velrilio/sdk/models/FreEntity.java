/*
 * Stand-in for the ad SDK's frequency record (stubs/): one impression of a channel placement
 * under a placement, with its time in seconds.
 */
package com.velrilio.sdk.models;

public class FreEntity {
    private final Integer channelId;
    private final String placementId;
    private final String channelPlacementId;
    private final long tameStamp;

    public FreEntity(Integer channelId, String placementId, String channelPlacementId) {
        this(channelId, placementId, channelPlacementId, System.currentTimeMillis() / 1000);
    }

    public FreEntity(Integer channelId, String placementId, String channelPlacementId, long tameStamp) {
        this.channelId = channelId;
        this.placementId = placementId;
        this.channelPlacementId = channelPlacementId;
        this.tameStamp = tameStamp;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getChannelPlacementId() {
        return channelPlacementId;
    }

    public long getTameStamp() {
        return tameStamp;
    }
}
