/*
 * Loads like LogsLoadTask, but fills the activity's filtered adapter instead of its main one.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crash.adapter.CrashLogAdapter;

class FilteredLogsLoadTask extends LogsLoadTask {

    FilteredLogsLoadTask(CrashBrowseActivity activity) {
        super(activity);
    }

    @Override
    CrashLogAdapter adapter() {
        return CrashBrowseActivity.getFilteredAdapter(activity);
    }
}
