/*
 * Receives the event list from the debug manager and hands it to the browse activity's adapter,
 * which redraws all rows.
 */
package com.prilaren.googleanalysis.debug.activity;

import java.util.List;

import lib.common.analytics.debug.EventDebugManager;

class ShowEventsListener implements EventDebugManager.EventsListener {

    private final EventBrowseActivity activity;

    ShowEventsListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvents(List<EventDebugManager.EventRecord> events) {
        EventBrowseActivity.getEventAdapter(activity).setEvents(events);
    }
}
