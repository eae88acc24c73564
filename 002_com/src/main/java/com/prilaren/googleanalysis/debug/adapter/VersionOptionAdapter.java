/*
 * A list of the logged versions, with at most one of them chosen; each row is a text whose
 * selected state marks the choice. A tap goes to the select listener, and VersionSelectListener
 * calls select back. select toggles the choice and redraws every row, and getSelected gives the
 * result, null for none.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.R;

import java.util.List;

import lib.common.analytics.debug.EventDebugManager;

/** The versions that the events were logged with; one of them, or none, is chosen. */
public class VersionOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> versions = EventDebugManager.getInstance().getVersions();
    /**
     * Starts at the manager's current version, read once when the adapter is made; select changes
     * only this field, not the manager.
     */
    private String selected = EventDebugManager.getInstance().getVersion();
    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public String getSelected() {
        return selected;
    }

    /** Chooses the version, or none when it was already chosen. */
    public void select(String version) {
        // Example: with "1.2" chosen, select("1.2") gives null and select("1.3") gives "1.3";
        // version must not be null.
        selected = version.equals(selected) ? null : version;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_option, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String version = versions.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(version);
        view.setSelected(version.equals(selected));
        view.setOnClickListener(v -> selectListener.onSelect(version));
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }

    public interface SelectListener {
        void onSelect(String version);
    }
}
