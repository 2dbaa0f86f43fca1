/*
 * Stand-in for the ad SDK's reward information (stubs/): what a rewarded play gave.
 */
package com.velrilio.sdk.reward;

public class WMRewardInfo {
}
