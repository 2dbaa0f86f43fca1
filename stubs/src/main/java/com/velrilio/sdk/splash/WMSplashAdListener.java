/*
 * Stand-in for the ad SDK's splash listener (stubs/): the same five callbacks as the splash
 * controller's listener, so a WMSplashAdListener runs SplashAdController directly.
 */
package com.velrilio.sdk.splash;

import com.velrilio.sdk.splashcontrol.SplashAdController;

public interface WMSplashAdListener extends SplashAdController.SplashAdListener {
}
