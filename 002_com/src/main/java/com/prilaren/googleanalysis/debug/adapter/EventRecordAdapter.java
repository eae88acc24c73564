/*
 * A RecyclerView adapter that shows each event record as one text row, using the record's
 * toString. setEvents replaces the whole list and redraws every row; until the first call the list
 * is empty.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.R;

import java.util.ArrayList;
import java.util.List;

import lib.common.analytics.debug.EventDebugManager.EventRecord;

public class EventRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EventRecord> events = new ArrayList<>();

    public void setEvents(List<EventRecord> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because ViewHolder is abstract; the rows need no fields
        // of their own.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_record, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(events.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
