/*
 * Stand-in for the host framework's ad pacing control (stubs/): the native interstitial pacing
 * that the host sets; a change is announced with result 61.
 */
package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.MARSDK;

public class MggControl {
    private static final MggControl instance = new MggControl();

    private int nativeIntersStartNumber;
    private int nativeIntersIntervalNumber;
    private int nativeIntersIntervalTime;
    private int nativeIntersMaxNumber;

    public static MggControl getInstance() {
        return instance;
    }

    /** Sets the pacing (interval time in milliseconds) and announces it with result 61. */
    public void setNativeIntersPacing(int startNumber, int intervalNumber, int intervalTime, int maxNumber) {
        nativeIntersStartNumber = startNumber;
        nativeIntersIntervalNumber = intervalNumber;
        nativeIntersIntervalTime = intervalTime;
        nativeIntersMaxNumber = maxNumber;
        MARSDK.getInstance().onResult(61, "native inters pacing");
    }

    public int getNativeIntersStartNumber() {
        return nativeIntersStartNumber;
    }

    public int getNativeIntersIntervalNumber() {
        return nativeIntersIntervalNumber;
    }

    public int getNativeIntersIntervalTime() {
        return nativeIntersIntervalTime;
    }

    public int getNativeIntersMaxNumber() {
        return nativeIntersMaxNumber;
    }
}
