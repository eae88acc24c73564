/*
 * Forwards each of the beauty panel's four callbacks to one method of the edit screen and keeps no
 * state of its own. The pro button passes the tag "beauty_panel" when it opens purchase.
 */
package com.prilaren.prettyo.activity;

import com.changpeng.enhancefox.activity.panel.BeautyPanel;

/** Hears the beauty panel's sliders and buttons. */
class BeautyPanelListener implements BeautyPanel.Callback {
    private final BeautyEditActivity activity;

    BeautyPanelListener(BeautyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onParamChanged() {
        activity.applySelfieParam();
    }

    @Override
    public void onClose() {
        activity.dismissBeautyPanel();
    }

    @Override
    public void onExit() {
        activity.tryExit();
    }

    @Override
    public void onPro() {
        activity.openPurchase("beauty_panel");
    }
}
