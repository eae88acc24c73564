/*
 * A text guide built from layout attributes that hides itself on the first tap, without keeping
 * its space in the layout.
 */
package com.changpeng.enhancefox.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A guide to comparing, which a tap closes. */
public class EditWholeContrastGuideView extends AppCompatTextView {
    public EditWholeContrastGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setVisibility(GONE));
    }
}
