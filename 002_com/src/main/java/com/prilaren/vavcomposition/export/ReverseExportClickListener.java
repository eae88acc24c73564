package com.prilaren.vavcomposition.export;

import android.view.View;

class ReverseExportClickListener implements View.OnClickListener {

    private final TestExportActivity activity;

    ReverseExportClickListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pauseReverseExport(view);
    }
}
