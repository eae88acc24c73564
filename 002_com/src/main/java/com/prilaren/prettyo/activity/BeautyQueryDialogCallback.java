package com.prilaren.prettyo.activity;

import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.view.dialogview.QueryModelDialogView;

/** When the help closes, a tip on using the screen shows until the image is touched. */
class BeautyQueryDialogCallback implements QueryModelDialogView.Callback {
    private final BeautyEditActivity activity;

    BeautyQueryDialogCallback(BeautyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.showUseTip(true, activity.getString(R.string.beauty_use_tip));
    }
}
