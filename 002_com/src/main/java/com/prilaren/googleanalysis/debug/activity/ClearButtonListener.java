/*
 * Clears the recorded events in the debug manager, then asks the browse activity to request the
 * events again, so its list is reloaded after the clear.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

import lib.common.analytics.debug.EventDebugManager;

class ClearButtonListener implements View.OnClickListener {

    private final EventBrowseActivity activity;

    ClearButtonListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventDebugManager.getInstance().clearEvents();
        EventBrowseActivity.requestEvents(activity);
    }
}
