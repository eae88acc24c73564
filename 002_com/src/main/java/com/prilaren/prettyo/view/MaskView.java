package com.prilaren.prettyo.view;

import android.content.Context;
import android.util.Size;
import android.view.View;

/** A layer the size of the shown image, above it. */
public class MaskView extends View {
    private Size viewSize = new Size(0, 0);

    public MaskView(Context context) {
        super(context);
    }

    public Size getViewSize() {
        return viewSize;
    }

    public void setViewSize(int width, int height) {
        viewSize = new Size(width, height);
    }
}
