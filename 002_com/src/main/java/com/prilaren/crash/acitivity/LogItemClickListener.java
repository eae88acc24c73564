/*
 * Opens an alert with one log's full text when its list item is clicked, reading the text from the
 * adapter by position.
 */
package com.prilaren.crash.acitivity;

import androidx.appcompat.app.AlertDialog;

import com.prilaren.crash.adapter.CrashLogAdapter;

class LogItemClickListener implements CrashLogAdapter.ItemClickListener {

    final CrashBrowseActivity activity;

    LogItemClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Subclasses override this to read from another adapter; onItemClick always goes through it.
     */
    CrashLogAdapter adapter() {
        return CrashBrowseActivity.getAdapter(activity);
    }

    @Override
    public void onItemClick(int position) {
        new AlertDialog.Builder(activity)
                .setMessage(adapter().getLog(position))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
