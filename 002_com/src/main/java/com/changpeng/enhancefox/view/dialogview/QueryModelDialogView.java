/*
 * A full overlay inflated from a layout that shows help; its close button hides it, and hiding
 * tells the callback through onClose. show and isShowing just switch and read the view's
 * visibility.
 */
package com.changpeng.enhancefox.view.dialogview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.changpeng.enhancefox.R;

/** The help over the edit screen; closing it tells the callback. */
public class QueryModelDialogView extends FrameLayout {
    public interface Callback {
        void onClose();
    }

    private Callback callback;

    public QueryModelDialogView(Context context, int projectType, boolean isModel) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_query_model, this);
        findViewById(R.id.btn_query_close).setOnClickListener(v -> hide());
        // Being clickable makes the overlay take the taps, so they do not pass through to the
        // views below it.
        setClickable(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(int page) {
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
        // The callback must be set before hide runs, whether by the close button or by other code.
        callback.onClose();
    }
}
