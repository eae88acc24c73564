/*
 * Creating the task shows the activity's loading dialog, made once and reused. When the logs
 * arrive, the dialog closes, the logs go into adapter() and that adapter is set on the activity's
 * list.
 */
package com.prilaren.crash.acitivity;

import com.prilaren.crash.adapter.CrashLogAdapter;

import java.util.List;

import lib.common.crash.CrashLogManager;

/** Shows the loading dialog until the logs come, then puts them in the activity's list. */
class LogsLoadTask implements CrashLogManager.LoadCallback {

    final CrashBrowseActivity activity;

    LogsLoadTask(CrashBrowseActivity activity) {
        this.activity = activity;
        if (activity.progressDialog == null) {
            activity.progressDialog = new LoadingDialog(activity);
        }
        activity.progressDialog.show();
    }

    CrashLogAdapter adapter() {
        return CrashBrowseActivity.getAdapter(activity);
    }

    @Override
    public void onLogsLoaded(List<String> logs) {
        // Drops a result that comes after the activity is destroyed, leaving its dialog and views
        // alone.
        if (activity.isDestroyed()) {
            return;
        }
        activity.progressDialog.dismiss();
        adapter().setLogs(logs);
        CrashBrowseActivity.getLogList(activity).setAdapter(adapter());
    }
}
