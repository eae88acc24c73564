package com.prilaren.prettyo.activity;

import android.view.MotionEvent;
import android.view.View;

import com.changpeng.enhancefox.R;
import com.prilaren.prettyo.view.manual.BaseTouchView;

/** Hears touches on the image: one finger compares, or tells how to finish while the panel is open; two fingers zoom. */
class BeautyTouchListener implements BaseTouchView.TouchCallback {
    private final BeautyEditActivity activity;

    BeautyTouchListener(BeautyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(MotionEvent event) {
        activity.showUseTip(false, null);
        View panel = activity.findViewById(R.id.beauty_panel);
        if (panel == null || !panel.isShown()) {
            activity.onCompareTouch(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showExitTip();
        }
    }

    @Override
    public void onScale(float factor) {
        activity.editController.scale(factor);
    }
}
