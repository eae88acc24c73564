package ext.media.kit.util;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Size;

/** The zoom of the shown image: its viewport, its scale, and the matrix that draws it so. */
public class TransformController {
    public interface Callback {
        void onTransformChanged();
    }

    private Callback callback;
    private RectF selectRect;
    private int viewportWidth;
    private int viewportHeight;
    private float scale = 1;
    private boolean initialized;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The area that the user chose on the image, or null. */
    public void setSelectRect(RectF selectRect) {
        this.selectRect = selectRect;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        initialized = true;
        changed();
    }

    /** Multiplies the scale by factor, kept between 1 and 4. */
    public void scale(float factor) {
        scale = Math.max(1, Math.min(4, scale * factor));
        changed();
    }

    public void reset() {
        scale = 1;
        changed();
    }

    public float[] getMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, scale, scale, 1);
        return matrix;
    }

    public Size getDisplaySize() {
        return new Size(Math.round(viewportWidth * scale), Math.round(viewportHeight * scale));
    }

    private void changed() {
        if (callback != null) {
            callback.onTransformChanged();
        }
    }
}
