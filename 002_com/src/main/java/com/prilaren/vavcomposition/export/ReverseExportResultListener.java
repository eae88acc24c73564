/*
 * Logs and plays results like its parent, under the name "reverse export".
 */
package com.prilaren.vavcomposition.export;

class ReverseExportResultListener extends ExportResultListener {

    ReverseExportResultListener(TestExportActivity activity) {
        super(activity, "reverse export");
    }
}
