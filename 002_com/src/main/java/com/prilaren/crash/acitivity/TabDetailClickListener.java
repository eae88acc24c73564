package com.prilaren.crash.acitivity;

import android.view.View;

/** Shows every log's exception lines, newest first. */
class TabDetailClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    TabDetailClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CrashBrowseActivity.resetTabs(activity);
        CrashBrowseActivity.getTabDetail(activity).setSelected(true);
        CrashBrowseActivity.refreshTabColors(activity);
        CrashBrowseActivity.requestFilteredLogs(activity);
    }
}
