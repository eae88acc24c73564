package com.prilaren.prettyo.activity;

import ext.media.kit.util.TransformController;

/** Hears the zoom change: the renderer draws with the new matrix, and the layers over the image take its size. */
class BeautyTransformListener implements TransformController.Callback {
    private final BeautyEditActivity activity;

    BeautyTransformListener(BeautyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransformChanged() {
        activity.getFaceDetector().renderer.runAndRefresh(activity::updateRenderParams);
        activity.postTouchViewSizeUpdate();
        activity.runOnUiThread(activity::updateMaskViewSize);
    }
}
