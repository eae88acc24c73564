/*
 * Resets the tabs, selects the latest tab and refreshes the tab colors, then asks the activity to
 * request the logs.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

/** Shows the newest log in full. */
class TabLatestClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    TabLatestClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashBrowseActivity.resetTabs(activity);
        CrashBrowseActivity.getTabLatest(activity).setSelected(true);
        CrashBrowseActivity.refreshTabColors(activity);
        CrashBrowseActivity.requestLogs(activity);
    }
}
