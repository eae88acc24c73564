/*
 * Turns touches into callbacks. Events with other than two pointers go on as touches, and
 * two-finger moves report the change in finger distance as a scale factor. lastSpan holds the
 * previous distance, and zero means there is none.
 */
package com.prilaren.prettyo.view.manual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Takes the touches on the image: one finger goes on as it is, two fingers scale. */
public class TransformView extends BaseTouchView {
    private float lastSpan;

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        lastSpan = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchCallback == null) {
            return false;
        }
        if (event.getPointerCount() != 2) {
            touchCallback.onTouch(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Lifting a finger clears the span, so the next pinch doesn't scale from a stale
            // distance.
            reset();
        } else {
            float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // Fingers 200 and then 300 pixels apart give a factor of 1.5. The first two-finger
            // event only records the span.
            if (lastSpan > 0 && span > 0) {
                touchCallback.onScale(span / lastSpan);
            }
            lastSpan = span;
        }
        return true;
    }
}
