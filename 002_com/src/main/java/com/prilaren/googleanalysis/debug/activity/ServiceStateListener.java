/*
 * Copies the debug manager's overlay and debug states into the selected state of the activity's
 * two toggles, then refreshes their colors to match.
 */
package com.prilaren.googleanalysis.debug.activity;

import lib.common.analytics.debug.EventDebugManager;

class ServiceStateListener implements EventDebugManager.StateListener {

    private final EventSelectActivity activity;

    ServiceStateListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean overlayEnabled, boolean debugEnabled) {
        EventSelectActivity.getOverlayToggle(activity).setSelected(overlayEnabled);
        EventSelectActivity.getDebugToggle(activity).setSelected(debugEnabled);
        EventSelectActivity.refreshToggleColors(activity);
    }
}
