/*
 * A click listener that finishes the event browse activity it was made with, closing that screen.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    private final EventBrowseActivity activity;

    BackClickListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
