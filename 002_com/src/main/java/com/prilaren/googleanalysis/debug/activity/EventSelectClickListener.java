/*
 * On click, starts EventSelectActivity from the browse activity with an explicit intent, opening
 * the screen where the search, toggles and version are set.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Intent;
import android.view.View;

class EventSelectClickListener implements View.OnClickListener {

    private final EventBrowseActivity activity;

    EventSelectClickListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, EventSelectActivity.class));
    }
}
