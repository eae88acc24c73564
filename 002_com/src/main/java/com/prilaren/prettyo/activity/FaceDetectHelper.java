package com.prilaren.prettyo.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Size;
import android.view.View;

import com.changpeng.enhancefox.util.SelfieDataHolder;

import ext.media.kit.detect.face.FaceDetector;
import ext.media.kit.util.ThreadUtil;
import lib.media.editor.render.util.ViewportUtils;
import render.image.ImageDrawer;

import java.util.ArrayList;
import java.util.List;

/** Detects the faces of the origin image off the main thread and hands them to the edit screen. */
public class FaceDetectHelper {
    /** The faces found, as fractions of the image, left to right. */
    public final List<RectF> faces = new ArrayList<>();
    ImageDrawer renderer;
    private final BeautyEditActivity activity;

    FaceDetectHelper(BeautyEditActivity activity) {
        this.activity = activity;
    }

    /** Detects within area, in the coordinates of the surface, or in the whole image when it is null. */
    void detect(RectF area) {
        Bitmap image = SelfieDataHolder.getInstance().originBitmap;
        RectF imageArea = null;
        if (area != null) {
            Size surface = renderer.getInitialSurfaceSize();
            RectF fit = ViewportUtils.getFitRect(surface.getWidth(), surface.getHeight(), (float) image.getWidth() / image.getHeight(), 0.01f);
            imageArea = new RectF((area.left - fit.left) / fit.width(), (area.top - fit.top) / fit.height(),
                    (area.right - fit.left) / fit.width(), (area.bottom - fit.top) / fit.height());
        }
        RectF detectArea = imageArea;
        ThreadUtil.runBackground(() -> {
            float[] info = FaceDetector.detect(image, detectArea);
            ThreadUtil.runOnMainThread(() -> onDetected(info));
        });
    }

    private void onDetected(float[] info) {
        if (activity.isDestroyed()) {
            return;
        }
        faces.clear();
        for (int i = 1; i + 3 < info.length; i += 4) {
            faces.add(new RectF(info[i], info[i + 1], info[i + 2], info[i + 3]));
        }
        activity.faceLoading.setVisibility(View.GONE);
        activity.rlDetect.setVisibility(faces.isEmpty() ? View.VISIBLE : View.GONE);
        activity.faceDetectView.setVisibility(faces.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        activity.onFaceDetectResult(info);
        if (!faces.isEmpty()) {
            activity.selectFace(0);
        }
    }
}
