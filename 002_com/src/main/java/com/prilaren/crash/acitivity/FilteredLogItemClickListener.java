/*
 * Same item dialog as LogItemClickListener, but the log text comes from the activity's filtered
 * adapter, so positions refer to that list.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crash.adapter.CrashLogAdapter;

class FilteredLogItemClickListener extends LogItemClickListener {

    FilteredLogItemClickListener(CrashBrowseActivity activity) {
        super(activity);
    }

    @Override
    CrashLogAdapter adapter() {
        return CrashBrowseActivity.getFilteredAdapter(activity);
    }
}
