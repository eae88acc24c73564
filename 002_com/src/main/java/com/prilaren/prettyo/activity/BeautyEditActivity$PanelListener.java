package com.prilaren.prettyo.activity;

import com.changpeng.enhancefox.activity.panel.BeautyPanel;

/** Hears the beauty panel's sliders and buttons. */
class BeautyEditActivity$PanelListener implements BeautyPanel.Callback {
    private final BeautyEditActivity activity;

    BeautyEditActivity$PanelListener(BeautyEditActivity activity) {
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
