/*
 * A RecyclerView adapter that shows each log string in its own inflated text row and reports
 * clicks by position to one listener. setLogs swaps in a new list and redraws every row, and
 * getLog lets the listeners read a row's text by that same position.
 */
package com.prilaren.crash.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.R;

import java.util.ArrayList;
import java.util.List;

public class CrashLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private List<String> logs = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    public String getLog(int position) {
        return logs.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_crash_log, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(logs.get(position));
        // Reads the position at click time rather than at bind time, so a row that moved still
        // reports its current index; the listener must be set before any row is tapped.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }
}
