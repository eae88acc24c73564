/*
 * Outlines each detected face in pink and selects the tapped one, but only when more than one face
 * was found. Faces are image fractions read from the activity's face detector and are scaled by
 * this view's own size. bind must run before any drawing or touch, because both reach the detector
 * through the activity.
 */
package com.prilaren.prettyo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.prilaren.prettyo.activity.BeautyEditActivity;

import java.util.List;

/** Over the shown image: outlines the faces when there are several, and chooses the one tapped. */
public class TouchControlView extends MaskView {
    private final Paint paint = new Paint();
    private BeautyEditActivity activity;

    public TouchControlView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFE91E63);
    }

    public void bind(BeautyEditActivity activity) {
        this.activity = activity;
    }

    private List<RectF> faces() {
        return activity.getFaceDetector().faces;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faces().size() > 1) {
            for (RectF face : faces()) {
                // A face with left 0.25 on an 800-wide view is drawn from x 200.
                canvas.drawRect(face.left * getWidth(), face.top * getHeight(), face.right * getWidth(), face.bottom * getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<RectF> faces = faces();
        for (int i = 0; faces.size() > 1 && i < faces.size(); i++) {
            // The touch point is turned into fractions of the view so it can be tested against the
            // faces.
            if (faces.get(i).contains(event.getX() / getWidth(), event.getY() / getHeight())) {
                // Selection waits for the finger to lift. Earlier events on a face are still
                // claimed, so the up event arrives here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.selectFace(i);
                    activity.refreshPanel(false);
                    invalidate();
                }
                return true;
            }
        }
        // Touches outside every face, or with fewer than two faces, are not consumed.
        return false;
    }
}
