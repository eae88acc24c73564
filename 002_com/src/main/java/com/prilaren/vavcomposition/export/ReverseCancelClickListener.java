/*
 * Passes a click to the test screen's stopReverseExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ReverseCancelClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ReverseCancelClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stopReverseExport(view);
    }
}
