/*
 * Passes a tapped version to the activity's version adapter, whose select chooses it or, if it was
 * already chosen, clears the choice.
 */
package com.prilaren.googleanalysis.debug.activity;

import com.prilaren.googleanalysis.debug.adapter.VersionOptionAdapter;

class VersionSelectListener implements VersionOptionAdapter.SelectListener {

    private final EventSelectActivity activity;

    VersionSelectListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String version) {
        EventSelectActivity.getVersionAdapter(activity).select(version);
    }
}
