/*
 * Passes a click to the test screen's pickVideo and hands it the view that was clicked.
 */
package com.prilaren.vavcomposition.export;

import android.view.View;

class PickVideoClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    PickVideoClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pickVideo(view);
    }
}
