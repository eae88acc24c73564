/*
 * A ConstraintLayout that adds nothing but the constructor used when it is inflated from a layout.
 */
package com.prilaren.prettyo.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class XConstraintLayout extends ConstraintLayout {
    public XConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
