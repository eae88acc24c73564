/*
 * Resets the tabs, selects the filtered tab and refreshes the tab colors, then asks the activity
 * to request the filtered logs.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

/** Shows every log's exception lines, newest first. */
class TabFilteredClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    TabFilteredClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashBrowseActivity.resetTabs(activity);
        CrashBrowseActivity.getTabFiltered(activity).setSelected(true);
        CrashBrowseActivity.refreshTabColors(activity);
        CrashBrowseActivity.requestFilteredLogs(activity);
    }
}
