package com.prilaren.prettyo.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Size;

import com.changpeng.enhancefox.util.ImageUtil;
import com.changpeng.enhancefox.util.PathUtil;
import com.changpeng.enhancefox.util.SelfieDataHolder;

import ext.media.kit.util.ThreadUtil;
import render.image.ImageDrawer;

import java.util.function.Consumer;

/** Writes the result at the renderer's output size: a save into the pictures folder, else into the temp folder. */
class ExportHelper {
    ImageDrawer renderer;
    private final BeautyEditActivity activity;

    ExportHelper(BeautyEditActivity activity) {
        this.activity = activity;
    }

    /** The callback hears on the main thread the written file's path, or null when writing failed. */
    void export(boolean isSave, Consumer<String> callback) {
        SelfieDataHolder holder = SelfieDataHolder.getInstance();
        if (holder.resultBitmap == null) {
            holder.resultBitmap = holder.originBitmap;
        }
        Bitmap result = holder.resultBitmap;
        String mimeType = holder.project.saveMimeType;
        Size size = renderer.getOutputSize();
        String folder = isSave ? String.valueOf(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)) : PathUtil.tempDir;
        String path = folder + "/beauty_" + System.currentTimeMillis() + ("jpeg".equals(mimeType) ? ".jpg" : ".png");
        ThreadUtil.runBackground(() -> {
            Bitmap output = ImageUtil.scaleBitmap(result, size.getWidth(), size.getHeight(), false);
            boolean written = ImageUtil.saveBitmap(output, path, 100, mimeType);
            ThreadUtil.runOnMainThread(() -> callback.accept(written ? path : null));
        });
    }
}
