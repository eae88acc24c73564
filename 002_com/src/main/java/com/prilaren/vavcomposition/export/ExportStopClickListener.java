/*
 * Passes a click to the test screen's stopExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ExportStopClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ExportStopClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stopExport(view);
    }
}
