package com.velrilio.sdk.strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad source of a strategy: a network's placement with its bidding, reuse, timeout and
 * frequency settings, and the state of its current load. Compared by reference.
 */
public class AdItem {
    private String adapterName;
    /**
     * May be null; the key then starts with "null".
     */
    private Integer channelId;
    private String channelPlacementId;
    private String key;
    private int adType;
    private String ecpm;
    private String bidPrice;
    private String currency;
    private int subCategory;
    private int bidType;
    private int clientBidType;
    private int cacheType;
    private int loadReuse;
    private int timeoutSeconds;
    private int expireSeconds;
    private int frequencyDay;
    private int frequencyHour;
    private int frequencySecs;
    private BidInfo bidInfo;
    /**
     * Starts empty and is returned as is, so callers change it in place.
     */
    private final Map<String, Object> options = new HashMap<>();

    /**
     * Set through setters after construction; 0 until then.
     */
    private int index;
    private int groupIndex;
    private int indexInGroup;
    private boolean loading;
    private String loadId;
    /**
     * From System.currentTimeMillis when the ad became ready; 0 means no ready time.
     */
    private long readyTime;

    /**
     * The bidder's identity for a header-bidding item: its bid id and the url a bid result is
     * reported to.
     */
    public static class BidInfo {
        private final String hbId;
        private final String noticeUrl;

        public BidInfo(String hbId, String noticeUrl) {
            this.hbId = hbId;
            this.noticeUrl = noticeUrl;
        }

        public String getHbId() {
            return hbId;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }
    }

    AdItem(String adapterName, Integer channelId, String channelPlacementId, int adType) {
        this.adapterName = adapterName;
        this.channelId = channelId;
        this.channelPlacementId = channelPlacementId;
        this.adType = adType;
        // Network id and placement joined by a colon, e.g. 12 and "abc" give "12:abc".
        this.key = channelId + ":" + channelPlacementId;
    }

    void setBidding(int bidType, int clientBidType, BidInfo bidInfo) {
        this.bidType = bidType;
        this.clientBidType = clientBidType;
        this.bidInfo = bidInfo;
    }

    void setLoadRules(int cacheType, int loadReuse, int timeoutSeconds, int expireSeconds) {
        this.cacheType = cacheType;
        this.loadReuse = loadReuse;
        this.timeoutSeconds = timeoutSeconds;
        this.expireSeconds = expireSeconds;
    }

    void setFrequency(int day, int hour, int secs) {
        this.frequencyDay = day;
        this.frequencyHour = hour;
        this.frequencySecs = secs;
    }

    void setPrice(String ecpm, String currency, int subCategory) {
        this.ecpm = ecpm;
        this.currency = currency;
        this.subCategory = subCategory;
    }

    /** The network's name, which also names its adapter. */
    public String getAdapterName() {
        return adapterName;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getChannelPlacementId() {
        return channelPlacementId;
    }

    /** Identifies the item's network placement, as a map key. */
    public String getKey() {
        return key;
    }

    int getAdType() {
        return adType;
    }

    public String getEcpm() {
        return ecpm;
    }

    void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public int getSubCategory() {
        return subCategory;
    }

    /** 1 when the item takes part in bidding. */
    public int getBidType() {
        return bidType;
    }

    /** 1 for client-to-client bidding, else header bidding. */
    int getClientBidType() {
        return clientBidType;
    }

    BidInfo getBidInfo() {
        return bidInfo;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getLoadReuse() {
        return loadReuse;
    }

    /** The item's own load timeout in seconds, 0 for the controller's default. */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    int getFrequencyDay() {
        return frequencyDay;
    }

    int getFrequencyHour() {
        return frequencyHour;
    }

    int getFrequencySecs() {
        return frequencySecs;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }

    public void markLoading(boolean loading) {
        this.loading = loading;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void setReadyTime(long readyTime) {
        this.readyTime = readyTime;
    }

    /** A loaded ad is expired once it has been ready longer than the item's expiry, if it has one. */
    public boolean isExpired() {
        // Example: with an expiry of 1800 s, an ad ready at t expires after t + 1,800,000 ms. An
        // expiry of 0 or a ready time of 0 never expires, and the 1000L keeps the product a long.
        return expireSeconds > 0 && readyTime > 0 && System.currentTimeMillis() - readyTime > expireSeconds * 1000L;
    }

    /** Clears the state of the current round's load. */
    public void resetState() {
        // The load id and the strategy settings are kept; only loading and readyTime go back.
        loading = false;
        readyTime = 0;
    }
}
