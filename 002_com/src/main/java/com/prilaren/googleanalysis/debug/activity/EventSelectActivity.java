/*
 * Options screen for the event debugger. onCreate copies the overlay and debug flags from
 * EventDebugManager into two toggle views, colours them, attaches a version list adapter with a
 * select listener, observes the manager's state and builds an OptionsDialog. Click handling lives
 * in separate listener classes that reach the toggles, adapter, dialog and search field through
 * static accessors, and refreshToggleColors recolours the toggles. When a permission request
 * returns still denied, the user is sent to the system overlay permission settings.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.R;
import com.prilaren.googleanalysis.debug.adapter.VersionOptionAdapter;

import lib.common.analytics.debug.EventDebugManager;

public class EventSelectActivity extends AppCompatActivity {

    private TextView backButton;

    private View overlayToggle;
    private View debugToggle;
    private TextView submitButton;
    private RecyclerView versionList;
    private EditText searchInput;
    private Button applyButton;

    private VersionOptionAdapter versionAdapter;

    /**
     * Built in onCreate and dismissed in onDestroy if it is still showing.
     */
    private OptionsDialog optionsDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_options);

        backButton = findViewById(R.id.back);

        overlayToggle = findViewById(R.id.toggle_overlay);
        debugToggle = findViewById(R.id.toggle_debug);

        submitButton = findViewById(R.id.submit);

        versionList = findViewById(R.id.version_list);

        searchInput = findViewById(R.id.search_input);
        applyButton = findViewById(R.id.apply_button);

        // Keeps the search field from starting out focused.
        searchInput.clearFocus();

        backButton.setOnClickListener(new EventSelectBackListener(this));

        // Each toggle's selected flag mirrors the manager's state at creation time, and that flag
        // drives its colour.
        overlayToggle.setSelected(EventDebugManager.getInstance().isOverlayEnabled());
        overlayToggle.setOnClickListener(new OverlayToggleListener(this));

        debugToggle.setSelected(EventDebugManager.getInstance().isDebugEnabled());
        debugToggle.setOnClickListener(new DebugToggleListener(this));

        // Runs after both setSelected calls so the colours match the loaded state.
        updateToggleColors();

        versionAdapter = new VersionOptionAdapter();
        versionList.setAdapter(versionAdapter);
        // Vertical list; change animations are turned off on the following line, and that cast
        // assumes the default item animator.
        versionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((DefaultItemAnimator) versionList.getItemAnimator()).setSupportsChangeAnimations(false);
        versionList.setAdapter(versionAdapter);
        versionAdapter.setSelectListener(new VersionSelectListener(this));

        // Registers a ServiceStateListener bound to this activity with the manager.
        EventDebugManager.getInstance().observeState(new ServiceStateListener(this));

        // On a fresh instance the field is still null here, so each created activity builds its
        // own dialog before the listener is set on it.
        if (optionsDialog == null) {
            optionsDialog = new OptionsDialog(this);
        }
        optionsDialog.setListener(new OptionsDialogListener(this));

        submitButton.setOnClickListener(new SubmitClickListener(this));

        applyButton.setOnClickListener(new ApplyClickListener(this));

    }

    // Package-level accessors for the listener classes
    static View getOverlayToggle(EventSelectActivity activity) {
        return activity.overlayToggle;
    }

    static VersionOptionAdapter getVersionAdapter(EventSelectActivity activity) {
        return activity.versionAdapter;
    }

    static void refreshToggleColors(EventSelectActivity activity) {
        activity.updateToggleColors();
    }

    static View getDebugToggle(EventSelectActivity activity) {
        return activity.debugToggle;
    }

    static OptionsDialog getOptionsDialog(EventSelectActivity activity) {
        return activity.optionsDialog;
    }

    static EditText getSearchInput(EventSelectActivity activity) {
        return activity.searchInput;
    }

    /**
     * Background is green (#06B106) when selected and grey (#838282) otherwise.
     */
    private void updateToggleColors() {
        overlayToggle.setBackgroundColor(overlayToggle.isSelected() ? Color.parseColor("#06B106") : Color.parseColor("#838282"));
        debugToggle.setBackgroundColor(debugToggle.isSelected() ? Color.parseColor("#06B106") : Color.parseColor("#838282"));
    }

    @Override
    protected void onDestroy() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission is checked. Its current state is queried again
        // instead of reading grantResults; for example, permissions {X} still denied leads to the
        // toast and the settings screen.
        if (permissions != null && permissions.length > 0) {
            String permission = permissions[0];
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                // The toast says the overlay permission request failed and asks the user to enable
                // it manually.
                Toast.makeText(this, "悬浮窗权限申请失败，请手动开启", Toast.LENGTH_LONG).show();
                // Opens the system screen where the user grants overlay permission by hand.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        }
    }
}
