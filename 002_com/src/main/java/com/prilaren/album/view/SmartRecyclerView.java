/*
 * RecyclerView that scales both fling velocities by FRICTION before handing them to the default
 * fling handling.
 */
package com.prilaren.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SmartRecyclerView extends RecyclerView {

    private static final float FRICTION = 0.0f;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The int is multiplied by the float and cast back to int, so with FRICTION at 0.0 a
        // velocity of 4000 becomes 0 on both axes.
        velocityX *= FRICTION;
        velocityY *= FRICTION;
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
