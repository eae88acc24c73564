/*
 * Logs an export error to the Android log under the tag TestExportActivity, naming the source's
 * path and keeping the exception's stack trace.
 */
package com.prilaren.vavcomposition.export;

import android.util.Log;

import lib.common.media.model.source.MediaSource;

class SourceErrorListener implements VideoExporter.ErrorListener {

    private final MediaSource source;

    SourceErrorListener(MediaSource source) {
        this.source = source;
    }

    @Override
    public void onError(Exception e) {
        Log.e("TestExportActivity", "export of " + source.path + " failed", e);
    }
}
