/*
 * A plain spinner dialog that back and outside taps cannot dismiss; code must dismiss it once the
 * logs arrive.
 */
package com.prilaren.crash.acitivity;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** Shown while the logs load. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
