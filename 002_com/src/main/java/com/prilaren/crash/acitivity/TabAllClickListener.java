/*
 * Resets the tabs, selects the all tab and refreshes the tab colors, then loads the logs into the
 * main adapter through a new LogsLoadTask.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

import lib.common.crash.CrashLogManager;

/** Shows every log in full, newest first. */
class TabAllClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    TabAllClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashBrowseActivity.resetTabs(activity);
        CrashBrowseActivity.getTabAll(activity).setSelected(true);
        CrashBrowseActivity.refreshTabColors(activity);
        // Passes false for both flags, where the summary tab passes true for both.
        CrashLogManager.getInstance().loadLogs(new LogsLoadTask(activity), false, false);
    }
}
