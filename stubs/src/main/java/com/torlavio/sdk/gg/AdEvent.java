/*
 * Stand-in for the host framework's ad event (stubs/): what the host learns with an ad result.
 */
package com.torlavio.sdk.gg;

public class AdEvent {
    public enum InstType {
        banner, nativeBanner, nativeBig, inters, intersVideo, nativeInters, nativeTmpInters, video,
        nativeLucency, nativeSplash, floatIcon, splash
    }

    public enum LoadState {
        UNLOAD, LOADING, LOADED
    }

    /** Result codes, as the splash reports them. */
    public static final int SHOWN = 1001;
    public static final int CLOSED = 1002;
    public static final int CLICKED = 1003;
    public static final int REWARD = 1004;
    public static final int LOAD_FAILED = 1005;
    public static final int SHOW_FAILED = 1006;
    public static final int LOADED = 1007;

    public InstType instType;
    public String msg;
    public double ecpm;
    public double revenue;
    public String adEcpmCurrency;
    public String adRevenueCurrency;
    public String adGroup;
    public String adPlugName;

    @Override
    public String toString() {
        return "AdEvent{" + instType + ", ecpm=" + ecpm + ", revenue=" + revenue + ", currency=" + adEcpmCurrency
                + ", group=" + adGroup + ", plug=" + adPlugName + (msg != null ? ", msg=" + msg : "") + "}";
    }
}
