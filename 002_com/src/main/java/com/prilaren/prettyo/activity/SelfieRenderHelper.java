/*
 * Starts face detection and rebuilds the result image from the origin each time a param is
 * applied. start makes the multi-face button cycle through the faces, then detects over the whole
 * image. applyParam copies the origin, paints each shown face's beauty into the copy, stores the
 * copy as the result and hands it to the renderer. Detected faces and the project's face infos are
 * paired by index. The renderer field must be set before applyParam runs.
 */
package com.prilaren.prettyo.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.changpeng.enhancefox.model.SelfieFaceInfo;
import com.changpeng.enhancefox.model.SelfieParam;
import com.changpeng.enhancefox.util.SelfieDataHolder;

import render.image.ImageDrawer;

import java.util.List;

/** Starts face detection, and draws the faces' beauty into the result image that the renderer shows. */
class SelfieRenderHelper {
    ImageDrawer renderer;
    private final BeautyEditActivity activity;

    SelfieRenderHelper(BeautyEditActivity activity) {
        this.activity = activity;
    }

    void start() {
        activity.refreshRenderMask();
        activity.multiFaceIv.setOnClickListener(v -> {
            List<SelfieFaceInfo> infos = SelfieDataHolder.getInstance().project.projectSelfie.faceInfos;
            // Steps to the next face and wraps around. With 3 infos and the current one at index
            // 2, (2+1)%3 selects 0. If the current info isn't in the list, indexOf gives -1 and
            // index 0 is chosen.
            activity.selectFace((infos.indexOf(activity.currentFaceInfo) + 1) % infos.size());
            activity.refreshPanel(false);
        });
        // A null area asks for detection over the whole image.
        detectFace(null);
    }

    void detectFace(RectF area) {
        activity.getFaceDetector().detect(area);
    }

    /** Draws param on the current face, and on each other face its own beauty if it shows. */
    void applyParam(SelfieParam param) {
        SelfieDataHolder holder = SelfieDataHolder.getInstance();
        Bitmap origin = holder.originBitmap;
        // Starting from a fresh copy of the origin each time keeps earlier beauty from stacking
        // up. The copy is a mutable ARGB_8888 bitmap that the Canvas can draw into.
        Bitmap result = origin.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        List<SelfieFaceInfo> infos = holder.project.projectSelfie.faceInfos;
        List<RectF> faces = activity.getFaceDetector().faces;
        // Stops at the shorter of the two lists, so a face without an info, or an info without a
        // face, is skipped. A null info list draws nothing.
        for (int i = 0; infos != null && i < Math.min(infos.size(), faces.size()); i++) {
            SelfieFaceInfo info = infos.get(i);
            if (info == activity.currentFaceInfo || info.isBeautyVisible) {
                RectF face = faces.get(i);
                // Faces are fractions of the image. For a 1000x800 origin, a face with left 0.2
                // and top 0.25 starts at pixel 200, 200.
                Rect area = new Rect(Math.round(face.left * origin.getWidth()), Math.round(face.top * origin.getHeight()),
                        Math.round(face.right * origin.getWidth()), Math.round(face.bottom * origin.getHeight()));
                // The current face takes the panel's live param, and the other faces keep their
                // saved one.
                beautify(canvas, origin, area, info == activity.currentFaceInfo ? param : info.selfieParam);
            }
        }
        holder.resultBitmap = result;
        renderer.runAndRefresh(() -> renderer.getImageRenderer().setBitmap(result));
    }

    /** Brightens the face's oval by up to 30 %, then lays a blurred copy over it at the smooth strength. */
    private static void beautify(Canvas canvas, Bitmap origin, Rect area, SelfieParam param) {
        Bitmap face = Bitmap.createBitmap(origin, area.left, area.top, area.width(), area.height());
        // Shrinking to an eighth with filtering and drawing it back up over the area gives a cheap
        // blur. Math.max keeps each side at least 1 pixel for faces under 8 pixels wide or high.
        Bitmap blurred = Bitmap.createScaledBitmap(face, Math.max(1, area.width() / 8), Math.max(1, area.height() / 8), true);
        // A white of 0.5 gives a scale of 1.15, which multiplies R, G and B by 1.15 and leaves
        // alpha as it is.
        float scale = 1 + 0.3f * param.white;
        ColorMatrix brighten = new ColorMatrix();
        brighten.setScale(scale, scale, scale, 1);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(brighten));
        Path oval = new Path();
        oval.addOval(new RectF(area), Path.Direction.CW);
        canvas.save();
        // The oval clip keeps both draws inside the face's ellipse, and restore removes it before
        // the next face.
        canvas.clipPath(oval);
        canvas.drawBitmap(face, null, area, paint);
        // A smooth of 0.4 gives alpha 102 of 255, so the blur covers the sharp face at 40 %. The
        // paint still carries the brighten filter.
        paint.setAlpha(Math.round(255 * param.smooth));
        canvas.drawBitmap(blurred, null, area, paint);
        canvas.restore();
    }
}
