/*
 * Stand-in for the ad SDK's load status of a controller (stubs/).
 */
package com.czhj.sdk.common.models;

public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClose
}
