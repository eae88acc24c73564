/*
 * When the submit is confirmed, stores in the debug manager the version chosen in the select
 * screen's adapter, which is null when none is chosen, then closes the screen.
 */
package com.prilaren.googleanalysis.debug.activity;

import lib.common.analytics.debug.EventDebugManager;

class OptionsDialogListener implements OptionsDialog.Listener {

    private final EventSelectActivity activity;

    OptionsDialogListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        EventDebugManager.getInstance().setVersion(EventSelectActivity.getVersionAdapter(activity).getSelected());
        activity.finish();
    }
}
