package com.prilaren.crash.acitivity;

import com.prilaren.crash.adapter.CrashLogAdapter;

class ArchiveLogItemClickListener extends LogItemClickListener {

    ArchiveLogItemClickListener(CrashBrowseActivity activity) {
        super(activity);
    }

    @Override
    CrashLogAdapter adapter() {
        return CrashBrowseActivity.getArchiveAdapter(activity);
    }
}
