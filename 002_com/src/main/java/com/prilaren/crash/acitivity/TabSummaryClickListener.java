/*
 * Resets the tabs, selects the summary tab and refreshes their colors, then loads the logs with
 * both flags true through a FilteredLogsLoadTask, so they land in the filtered adapter.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

import lib.common.crash.CrashLogManager;

/** Shows the newest log's exception lines. */
class TabSummaryClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    TabSummaryClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashBrowseActivity.resetTabs(activity);
        CrashBrowseActivity.getTabSummary(activity).setSelected(true);
        CrashBrowseActivity.refreshTabColors(activity);
        CrashLogManager.getInstance().loadLogs(new FilteredLogsLoadTask(activity), true, true);
    }
}
