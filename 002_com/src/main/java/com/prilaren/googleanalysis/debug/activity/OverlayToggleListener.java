/*
 * Turns the debug manager's overlay on or off on a click. Turning it off happens at once; turning
 * it on happens only when the overlay permission is already granted, and otherwise the permission
 * is requested.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lib.common.analytics.debug.EventDebugManager;

class OverlayToggleListener implements View.OnClickListener {

    private final EventSelectActivity activity;

    OverlayToggleListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventDebugManager manager = EventDebugManager.getInstance();
        if (manager.isOverlayEnabled()) {
            manager.setOverlayEnabled(false);
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
            manager.setOverlayEnabled(true);
        } else {
            // The activity's permission result will carry request code 1; the overlay stays off on
            // this click.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 1);
        }
    }
}
