/*
 * Appends each export error to the test screen's log view as one line, "export error: " followed
 * by the exception.
 */
package com.prilaren.vavcomposition.export;

class ExportErrorListener implements VideoExporter.ErrorListener {

    private final TestExportActivity activity;

    ExportErrorListener(TestExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e) {
        activity.logView.append("export error: " + e + "\n");
    }
}
