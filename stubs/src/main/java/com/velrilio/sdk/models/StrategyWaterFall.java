/*
 * Stand-in for the ad SDK's waterfall-level frequency caps (stubs/): 0 turns a cap off.
 */
package com.velrilio.sdk.models;

public class StrategyWaterFall {
    public Integer frequency_day = 0;
    public Integer frequency_hour = 0;
    public Integer frequency_secs = 0;
}
