/*
 * Appends one line per result to the test screen's log, giving the export's name, the output path
 * and any error message. It plays the file when the export finished.
 */
package com.prilaren.vavcomposition.export;

/** Logs an export's end and plays its file. */
class ExportResultListener implements VideoExporter.ResultListener {

    private final TestExportActivity activity;
    private final String name;

    /**
     * The plain export is named "export", while subclasses pass their own name.
     */
    ExportResultListener(TestExportActivity activity) {
        this(activity, "export");
    }

    ExportResultListener(TestExportActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onResult(boolean finished, String outputPath, Exception error) {
        activity.logView.append(name + (finished ? " finished: " : " not finished: ") + outputPath
                + (error == null ? "" : " (" + error.getMessage() + ")") + "\n");
        if (finished) {
            // Only a finished export is played; an unfinished one is only logged.
            TestExportActivity.playVideo(activity, outputPath);
        }
    }
}
