/*
 * Each click flips the event debug manager's debug setting: it reads the current value and writes
 * the opposite.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

import lib.common.analytics.debug.EventDebugManager;

class DebugToggleListener implements View.OnClickListener {

    private final EventSelectActivity activity;

    DebugToggleListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventDebugManager manager = EventDebugManager.getInstance();
        manager.setDebugEnabled(!manager.isDebugEnabled());
    }
}
