/*
 * Passes a click to the test screen's pauseExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ExportPauseClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ExportPauseClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pauseExport(view);
    }
}
