/*
 * Stand-in for the ad SDK's splash eye ad (stubs/): the small ad a splash may leave behind.
 */
package com.velrilio.sdk.splash;

public interface IWMSplashEyeAd {
}
