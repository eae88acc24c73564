/*
 * On click, passes the current text of the select screen's search input to the event debug manager
 * as its search.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

import lib.common.analytics.debug.EventDebugManager;

class ApplyClickListener implements View.OnClickListener {

    private final EventSelectActivity activity;

    ApplyClickListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventDebugManager.getInstance().setSearch(EventSelectActivity.getSearchInput(activity).getText().toString());
    }
}
