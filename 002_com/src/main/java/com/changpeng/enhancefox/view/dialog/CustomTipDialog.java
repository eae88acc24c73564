/*
 * A dialog whose whole content is one padded tip text; tapping that text dismisses the dialog.
 */
package com.changpeng.enhancefox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.changpeng.enhancefox.R;

/** A tip on the custom beauty settings, closed by a tap. */
public class CustomTipDialog extends Dialog {
    public CustomTipDialog(Context context, int themeResId, int projectType) {
        super(context, themeResId);
        TextView tip = new TextView(context);
        tip.setId(R.id.tv_custom_tip);
        tip.setText(R.string.beauty_custom_tip);
        tip.setPadding(48, 48, 48, 48);
        // The text is the dialog's only content, so a tap anywhere on it closes the dialog.
        tip.setOnClickListener(v -> dismiss());
        setContentView(tip);
    }
}
