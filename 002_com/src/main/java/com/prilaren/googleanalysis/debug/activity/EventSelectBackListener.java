/*
 * Closes the event select activity by finishing it when the back view is clicked.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

class EventSelectBackListener implements View.OnClickListener {

    private final EventSelectActivity activity;

    EventSelectBackListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
