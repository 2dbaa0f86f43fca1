/*
 * Refreshes the float icon: it drops any pending post of the icon's refresh task, then hides and
 * shows the icon again.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

class RefreshTask implements Runnable {
    final FloatIconAd icon;

    RefreshTask(FloatIconAd icon) {
        this.icon = icon;
    }

    @Override
    public void run() {
        icon.handler.removeCallbacks(icon.refreshTask);
        icon.hide();
        icon.show();
    }
}
