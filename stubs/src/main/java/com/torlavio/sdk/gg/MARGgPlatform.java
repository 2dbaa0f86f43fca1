/*
 * Stand-in for the host framework's ad platform (stubs/): the native-interstitial flag the host
 * sets, and showing the native interstitial instance.
 */
package com.torlavio.sdk.gg;

public class MARGgPlatform {
    private static final MARGgPlatform instance = new MARGgPlatform();
    private boolean nativeIntersFlag;
    private AdCtrl adCtrl;

    public static MARGgPlatform getInstance() {
        return instance;
    }

    void setAdCtrl(AdCtrl adCtrl) {
        this.adCtrl = adCtrl;
    }

    public void setNativeIntersFlag(boolean flag) {
        nativeIntersFlag = flag;
    }

    public boolean getNativeIntersFlag() {
        return nativeIntersFlag;
    }

    public void showNativeInters() {
        AdInst inst = adCtrl == null ? null : adCtrl.getAd(AdEvent.InstType.nativeInters);
        if (inst != null) {
            inst.show();
        }
    }
}
