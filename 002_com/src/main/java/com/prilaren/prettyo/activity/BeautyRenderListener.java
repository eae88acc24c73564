package com.prilaren.prettyo.activity;

import lib.media.editor.render.drawer.DrawListener;

/** Hears the renderer: a loaded image starts face detection, a failed load closes the screen. */
class BeautyRenderListener implements DrawListener {
    private final BeautyEditActivity activity;

    BeautyRenderListener(BeautyEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(boolean success) {
        if (success) {
            activity.onRefreshRequested();
        } else {
            activity.stopRenderer();
            activity.onImageLoadFailed("image not loaded");
        }
    }

    @Override
    public void onImageReady() {
        activity.updateRenderParams();
    }
}
