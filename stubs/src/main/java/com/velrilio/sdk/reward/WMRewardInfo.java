/*
 * Stand-in for the ad SDK's reward information (stubs/).
 */
package com.velrilio.sdk.reward;

public class WMRewardInfo {
    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
