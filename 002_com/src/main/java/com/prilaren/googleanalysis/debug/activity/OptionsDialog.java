/*
 * An alert asking the user to confirm the submit message; OK calls the listener's onConfirm, and
 * Cancel only closes the dialog.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.prilaren.googleanalysis.R;

/** Asks before the chosen version is submitted. */
public class OptionsDialog extends AlertDialog {

    private Listener listener;

    public OptionsDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.analytics_submit_message));
        // The listener is read when OK is pressed, not now, so it can be set after construction
        // but must be set before that press.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();
    }
}
