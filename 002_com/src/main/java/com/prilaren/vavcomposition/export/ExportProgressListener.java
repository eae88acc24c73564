/*
 * Logs export progress as a whole percent. A progress of 0.456 rounds to 46 and shows as "export
 * 46%".
 */
package com.prilaren.vavcomposition.export;

class ExportProgressListener implements VideoExporter.ProgressListener {

    private final TestExportActivity activity;

    ExportProgressListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float progress) {
        activity.logView.append("export " + Math.round(progress * 100) + "%\n");
    }
}
