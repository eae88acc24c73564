/*
 * Logs each progress report of one source's export under the tag TestExportActivity, as a whole
 * percent beside the source's path: 0.456 rounds to 46%.
 */
package com.prilaren.vavcomposition.export;

import android.util.Log;

import lib.common.media.model.source.MediaSource;

class SourceProgressListener implements VideoExporter.ProgressListener {

    private final MediaSource source;

    SourceProgressListener(MediaSource source) {
        this.source = source;
    }

    @Override
    public void onProgress(float progress) {
        Log.i("TestExportActivity", "export of " + source.path + ": " + Math.round(progress * 100) + "%");
    }
}
