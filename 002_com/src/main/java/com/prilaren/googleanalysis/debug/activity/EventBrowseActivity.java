/*
 * Debug screen that lists recorded analytics events. onCreate wires back, clear and
 * event-selection buttons, attaches an EventRecordAdapter to a vertical list, requests events from
 * EventDebugManager through a ShowEventsListener, and then reports to the manager that the browser
 * was opened. The static requestEvents and getEventAdapter let the listener classes reload events
 * and reach the adapter.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.R;
import com.prilaren.googleanalysis.debug.adapter.EventRecordAdapter;

import lib.common.analytics.debug.EventDebugManager;

public class EventBrowseActivity extends AppCompatActivity {

    private RecyclerView eventList;

    private EventRecordAdapter eventAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_event);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.clear).setOnClickListener(new ClearButtonListener(this));

        eventAdapter = new EventRecordAdapter();

        eventList = findViewById(R.id.event_list);
        eventList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Declares that list contents do not change the RecyclerView's own size.
        eventList.setHasFixedSize(true);
        // The adapter is attached before events are requested, so it is in place when the request
        // is made.
        eventList.setAdapter(eventAdapter);

        // This issues the same request as requestEvents, with the same listener type.
        EventDebugManager.getInstance().requestEvents(new ShowEventsListener(this));

        findViewById(R.id.look_events).setOnClickListener(new EventSelectClickListener(this));

        // Called last, after every view, adapter and listener is set up.
        EventDebugManager.getInstance().onBrowseOpened();
    }

    static void requestEvents(final EventBrowseActivity activity) {
        EventDebugManager.getInstance().requestEvents(new ShowEventsListener(activity));
    }

    // Package-level accessor for the listener classes
    static EventRecordAdapter getEventAdapter(EventBrowseActivity activity) {
        return activity.eventAdapter;
    }
}
