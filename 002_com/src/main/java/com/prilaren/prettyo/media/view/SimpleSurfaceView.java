/*
 * A SurfaceView that adds nothing but the constructor that layout inflation uses.
 */
package com.prilaren.prettyo.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SimpleSurfaceView extends SurfaceView {
    public SimpleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
