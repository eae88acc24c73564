/*
 * Crash log browser screen. onCreate builds a vertical list, a back button and four tabs, each
 * with its own listener class, plus two CrashLogAdapter instances, then asks CrashLogManager to
 * load logs with a task bound to this activity. The listener classes sit in the same package and
 * reach the tabs, adapters and list through static accessor methods. Tab text colour always
 * follows each tab's selected flag through updateTabColors. A loading dialog, if one is showing,
 * is dismissed on destroy.
 */
package com.prilaren.crash.acitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.R;
import com.prilaren.crash.adapter.CrashLogAdapter;

import lib.common.crash.CrashLogManager;

public class CrashBrowseActivity extends AppCompatActivity {

    /**
     * Each tab's isSelected flag is the state that updateTabColors reads to pick its text colour.
     */
    private TextView tabLatest;
    private TextView tabAll;
    private TextView tabSummary;
    private TextView tabFiltered;

    private RecyclerView logList;

    private CrashLogAdapter adapter;
    /**
     * Second adapter with its own item click listener, used by the filtered-log path.
     */
    private CrashLogAdapter filteredAdapter;
    /**
     * Protected and not set in this class; onDestroy only dismisses it if it is showing.
     */
    protected LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_crash);

        logList = findViewById(R.id.log_list);
        // Vertical, non-reversed list; the following line turns off change animations, and its
        // cast holds only while the default item animator is in place.
        logList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((DefaultItemAnimator) logList.getItemAnimator()).setSupportsChangeAnimations(false);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        tabLatest = findViewById(R.id.tab_show_latest);
        // Latest starts as the only selected tab.
        tabLatest.setSelected(true);
        tabLatest.setOnClickListener(new TabLatestClickListener(this));
        tabAll = findViewById(R.id.tab_show_all);
        tabAll.setSelected(false);
        tabAll.setOnClickListener(new TabAllClickListener(this));

        tabSummary = findViewById(R.id.tab_show_summary);
        tabSummary.setSelected(false);
        tabSummary.setOnClickListener(new TabSummaryClickListener(this));

        tabFiltered = findViewById(R.id.tab_show_filtered);
        tabFiltered.setSelected(false);
        tabFiltered.setOnClickListener(new TabFilteredClickListener(this));

        // Must come after all four setSelected calls, since colours are derived from them.
        updateTabColors();

        adapter = new CrashLogAdapter();
        // Loading is handed to CrashLogManager with a LogsLoadTask holding this activity; the item
        // click listener is attached to the adapter on the next line, after the request.
        requestLogs(this);

        adapter.setItemClickListener(new LogItemClickListener(this));

        filteredAdapter = new CrashLogAdapter();
        filteredAdapter.setItemClickListener(new FilteredLogItemClickListener(this));

    }

    /**
     * Static so listener classes can trigger a reload; it passes the two booleans in the reverse
     * order of requestFilteredLogs.
     */
    static void requestLogs(final CrashBrowseActivity activity) {
        CrashLogManager.getInstance().loadLogs(new LogsLoadTask(activity), false, true);
    }

    static void requestFilteredLogs(final CrashBrowseActivity activity) {
        CrashLogManager.getInstance().loadLogs(new FilteredLogsLoadTask(activity), true, false);
    }

    /**
     * Clears every tab but does not recolour, so a caller must select a tab and then call
     * refreshTabColors for the colours to match.
     */
    static void resetTabs(CrashBrowseActivity activity) {
        activity.tabLatest.setSelected(false);
        activity.tabAll.setSelected(false);
        activity.tabSummary.setSelected(false);
        activity.tabFiltered.setSelected(false);
    }

    // Package-level accessors for the listener classes
    static void refreshTabColors(CrashBrowseActivity activity) {
        activity.updateTabColors();
    }

    static TextView getTabFiltered(CrashBrowseActivity activity) {
        return activity.tabFiltered;
    }

    static CrashLogAdapter getAdapter(CrashBrowseActivity activity) {
        return activity.adapter;
    }

    static RecyclerView getLogList(CrashBrowseActivity activity) {
        return activity.logList;
    }

    static CrashLogAdapter getFilteredAdapter(CrashBrowseActivity activity) {
        return activity.filteredAdapter;
    }

    static TextView getTabLatest(CrashBrowseActivity activity) {
        return activity.tabLatest;
    }

    static TextView getTabSummary(CrashBrowseActivity activity) {
        return activity.tabSummary;
    }

    static TextView getTabAll(CrashBrowseActivity activity) {
        return activity.tabAll;
    }

    /**
     * A selected tab is drawn orange (#FF5722) and any other black; each colour string is parsed
     * on every call.
     */
    private void updateTabColors() {
        tabAll.setTextColor(tabAll.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabLatest.setTextColor(tabLatest.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabFiltered.setTextColor(tabFiltered.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
        tabSummary.setTextColor(tabSummary.isSelected() ? Color.parseColor("#FF5722") : Color.parseColor("#000000"));
    }

    @Override
    protected void onDestroy() {
        // Dismissed only if still showing, then the field is cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }
}
