/*
 * Passes a click to the test screen's pauseReverseExport and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class ReversePauseClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ReversePauseClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pauseReverseExport(view);
    }
}
