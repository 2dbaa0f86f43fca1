/*
 * Stand-in for the host framework's ad controller base (stubs/): initAd makes one ad instance
 * per type that has ids (through genAd), hands it its ids and position, inits and loads it, and
 * keeps it for the host.
 */
package com.torlavio.sdk.gg;

import java.util.EnumMap;
import java.util.Map;

public abstract class AdCtrl {
    protected String[] bannerIdList;
    protected String[] intersIdList;
    protected String[] intersVideoIdList;
    protected String[] nativeBannerIdList;
    protected String[] nativeBigIdList;
    protected String[] nativeIntersIdList;
    protected String[] nativeTmpIntersIdList;
    protected String[] videoIdList;
    protected String[] nativeLucencyIdList;
    protected String[] nativeSplashIdList;
    protected String[] floatIconIdList;
    protected boolean isInoutControllerPass;

    /** Positions the host sets: banner 1 top, else bottom; the others are screen fractions. */
    public int showPos;
    public float floatIconPosX;
    public float floatIconPosY;
    public float lucencyPosX;
    public float lucencyPosY;

    private final Map<AdEvent.InstType, AdInst> ads = new EnumMap<>(AdEvent.InstType.class);

    protected abstract AdInst genAd(AdEvent.InstType instType);

    public abstract void showSplash();

    protected void initAd() {
        ads.clear();
        MARGgPlatform.getInstance().setAdCtrl(this);
        for (AdEvent.InstType type : AdEvent.InstType.values()) {
            String[] ids = idList(type);
            if (ids == null || ids.length == 0) {
                continue;
            }
            AdInst inst = genAd(type);
            if (inst == null) {
                continue;
            }
            inst.init(type, ids, this);
            ads.put(type, inst);
            inst.load();
        }
    }

    /** The instance initAd made for a type, or null. */
    public AdInst getAd(AdEvent.InstType type) {
        return ads.get(type);
    }

    private String[] idList(AdEvent.InstType type) {
        switch (type) {
            case banner: return bannerIdList;
            case nativeBanner: return nativeBannerIdList;
            case nativeBig: return nativeBigIdList;
            case inters: return intersIdList;
            case intersVideo: return intersVideoIdList;
            case nativeInters: return nativeIntersIdList;
            case nativeTmpInters: return nativeTmpIntersIdList;
            case video: return videoIdList;
            case nativeLucency: return nativeLucencyIdList;
            case nativeSplash: return nativeSplashIdList;
            case floatIcon: return floatIconIdList;
            default: return null;
        }
    }
}
