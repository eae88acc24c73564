/*
 * Draws a yellow square outline that the user drags with one finger. getSelectRect hands out the
 * square in view coordinates. Each size change recenters the square, with sides two thirds of the
 * shorter view side.
 */
package com.prilaren.prettyo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A frame that the user drags onto a face when none was found, to detect within it. */
public class FaceDetectView extends View {
    private final RectF selectRect = new RectF();
    private final Paint paint = new Paint();
    private float lastX, lastY;

    public FaceDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFEB3B);
    }

    /** The frame in this view's coordinates. */
    public RectF getSelectRect() {
        // Returns a copy, so callers can't move the frame.
        return new RectF(selectRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 900x1200 view, half is 300, so the square spans 150 to 750 across and 300 to 900
        // down.
        float half = Math.min(w, h) / 3f;
        selectRect.set(w / 2f - half, h / 2f - half, w / 2f + half, h / 2f + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(selectRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves by the distance since the last event. Down events only record the start point,
            // so the first move doesn't jump.
            selectRect.offset(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the gesture, so the move events keep arriving.
        return true;
    }
}
