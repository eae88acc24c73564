/*
 * Passes a click to the test screen's startExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ExportStartClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ExportStartClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startExport(view);
    }
}
