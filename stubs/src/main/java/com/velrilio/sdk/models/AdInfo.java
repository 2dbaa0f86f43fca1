/*
 * Stand-in for the ad SDK's AdInfo (stubs/): what a listener learns of a loaded or shown ad.
 */
package com.velrilio.sdk.models;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.strategy.AdItem;
import com.velrilio.sdk.strategy.BiddingStrategyManager;

public class AdInfo {
    private String placementId;
    private final String eCPM;
    private final String currency;
    private final String networkName;
    private String networkPlacementId;
    private String groupId;

    public AdInfo(AdItem item) {
        this(null, item.getEcpm(), item.getCurrency(), item.getAdapterName(), null);
        networkPlacementId = item.getChannelPlacementId();
    }

    public AdInfo(String placementId, String eCPM, String currency, String networkName, String groupId) {
        this.placementId = placementId;
        this.eCPM = eCPM;
        this.currency = currency;
        this.networkName = networkName;
        this.groupId = groupId;
    }

    public void fillData(WindMillAdRequest request) {
        placementId = request.getPlacementId();
        groupId = BiddingStrategyManager.groupIds.get(placementId);
    }

    public String geteCPM() {
        return eCPM;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", eCPM=" + eCPM + ", currency=" + currency + ", networkName="
                + networkName + ", networkPlacementId=" + networkPlacementId + ", groupId=" + groupId + "}";
    }
}
