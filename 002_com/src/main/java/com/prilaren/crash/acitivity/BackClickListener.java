/*
 * A click listener that closes the crash log activity it was made with by finishing it.
 */
package com.prilaren.crash.acitivity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final CrashBrowseActivity activity;

    BackClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
