/*
 * Passes a click to the test screen's startReverseExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ReverseStartClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ReverseStartClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startReverseExport(view);
    }
}
