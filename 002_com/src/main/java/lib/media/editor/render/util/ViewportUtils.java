package lib.media.editor.render.util;

import android.graphics.RectF;
import android.opengl.GLES20;

public class ViewportUtils {
    /** The current GL context's largest texture side, 0 when it can't tell. */
    public static int getMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    /**
     * The largest rect of the given width-to-height ratio centered in width x height; the whole
     * area when its own ratio is within tolerance of it.
     */
    public static RectF getFitRect(int width, int height, float ratio, float tolerance) {
        float fitWidth = width;
        float fitHeight = height;
        float areaRatio = fitWidth / fitHeight;
        if (Math.abs(areaRatio - ratio) > tolerance) {
            if (areaRatio > ratio) {
                fitWidth = fitHeight * ratio;
            } else {
                fitHeight = fitWidth / ratio;
            }
        }
        float left = (width - fitWidth) / 2;
        float top = (height - fitHeight) / 2;
        return new RectF(left, top, left + fitWidth, top + fitHeight);
    }
}
