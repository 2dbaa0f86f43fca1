/*
 * Stand-in for the host framework's ad instance (stubs/): the host inits, loads (the next id of
 * idList in turn), shows, hides and ticks it; results go to MARSDK.onAdResult with genAdEvent().
 */
package com.torlavio.sdk.gg;

import com.torlavio.sdk.MARSDK;

public class AdInst {
    public AdEvent.InstType instType;
    protected String[] idList;
    private int nextId;
    protected AdEvent.LoadState loadState = AdEvent.LoadState.UNLOAD;
    public boolean isShow;
    protected int showPos;
    protected float floatIconPosX;
    protected float floatIconPosY;
    protected float lucencyPosX;
    protected float lucencyPosY;

    public void init(AdEvent.InstType instType, String[] idList, AdCtrl ctrl) {
        this.instType = instType;
        this.idList = idList;
        showPos = ctrl.showPos;
        floatIconPosX = ctrl.floatIconPosX;
        floatIconPosY = ctrl.floatIconPosY;
        lucencyPosX = ctrl.lucencyPosX;
        lucencyPosY = ctrl.lucencyPosY;
        doInit();
    }

    public AdEvent.LoadState getLoadState() {
        return loadState;
    }

    public void load() {
        if (idList == null || idList.length == 0) {
            return;
        }
        loadState = AdEvent.LoadState.LOADING;
        doLoad(idList[nextId++ % idList.length]);
    }

    public void show() {
        if (loadState == AdEvent.LoadState.LOADED) {
            doShow();
        } else {
            onShow(false, "not loaded");
        }
    }

    public void hide() {
        doHide();
    }

    public void tick() {
        doTick();
        if (loadState == AdEvent.LoadState.UNLOAD) {
            load();
        }
    }

    protected void doInit() {
    }

    protected void doLoad(String id) {
    }

    protected void doShow() {
    }

    protected void doHide() {
    }

    protected void doTick() {
    }

    public void onLoad(boolean isSuccess, String msg) {
        loadState = isSuccess ? AdEvent.LoadState.LOADED : AdEvent.LoadState.UNLOAD;
        report(isSuccess ? AdEvent.LOADED : AdEvent.LOAD_FAILED, msg);
    }

    public void onShow(boolean isSuccess, String msg) {
        if (isSuccess) {
            isShow = true;
        }
        report(isSuccess ? AdEvent.SHOWN : AdEvent.SHOW_FAILED, msg);
    }

    public void onHide() {
        isShow = false;
        report(AdEvent.CLOSED, null);
    }

    public void onClick() {
        report(AdEvent.CLICKED, null);
    }

    protected void onResult(boolean rewarded) {
        report(AdEvent.REWARD, rewarded ? "1" : "0");
    }

    protected AdEvent genAdEvent() {
        AdEvent event = new AdEvent();
        event.instType = instType;
        return event;
    }

    private void report(int code, String msg) {
        AdEvent event = genAdEvent();
        event.msg = msg;
        MARSDK.getInstance().onAdResult(code, event);
    }
}
