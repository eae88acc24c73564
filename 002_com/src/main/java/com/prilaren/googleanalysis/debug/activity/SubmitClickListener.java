/*
 * Shows the select activity's confirm dialog on click; the version is stored only once that dialog
 * is confirmed.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    private final EventSelectActivity activity;

    SubmitClickListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventSelectActivity.getOptionsDialog(activity).show();
    }
}
