package render.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import altatia.PooledFrameBuffer;
import filter.SimpleFilter;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.Texture2D;

/**
 * Draws the original image or the edited one, mirrored or not, into a frame of the render size.
 * Setters only store; textures are uploaded when the next frame is drawn on the GL thread.
 */
public class ImageRenderer {
    private final SimpleFilter filter = new SimpleFilter();
    private final float[] textureMatrix = new float[16];
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private float[] matrix;
    private Bitmap originalBitmap;
    private Bitmap bitmap;
    private Texture2D originalTexture;
    private Texture2D texture;
    private boolean originalChanged;
    private boolean bitmapChanged;
    private FrameBuffer frame;
    private int width;
    private int height;
    private int viewportWidth;
    private int viewportHeight;
    private boolean showOriginal;
    private boolean mirrored;

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        originalChanged = true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapChanged = true;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void updateSize(int renderWidth, int renderHeight, int viewportWidth, int viewportHeight) {
        width = renderWidth;
        height = renderHeight;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /** Runs the event on the GL thread before the next frame is drawn. */
    public void queueEvent(Runnable event) {
        events.add(event);
    }

    /** Where the frame shows on the surface: x and y within the viewport (0, 0), its width and height. */
    public int[] getViewport() {
        return new int[] {0, 0, viewportWidth, viewportHeight};
    }

    /** The zoom of the image in its frame: a 4x4 matrix that scales about the centre. */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    /** The frame's texture; the edited image is shown until there is none or the original is asked for. */
    Texture2D draw() {
        for (Runnable event; (event = events.poll()) != null; ) {
            event.run();
        }
        if (originalChanged) {
            originalTexture = upload(originalTexture, originalBitmap);
            originalChanged = false;
        }
        if (bitmapChanged) {
            texture = upload(texture, bitmap);
            bitmapChanged = false;
        }
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            if (frame != null) {
                frame.destroy();
            }
            frame = PooledFrameBuffer.createWithTexAttached(width, height, "ImageRenderer");
        }
        // Bitmap rows start at the top, GL's at the bottom: the image is flipped upright.
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.translateM(textureMatrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(textureMatrix, 0, mirrored ? -1 : 1, -1, 1);
        if (matrix != null) {
            Matrix.scaleM(textureMatrix, 0, 1 / matrix[0], 1 / matrix[5], 1);
        }
        Matrix.translateM(textureMatrix, 0, -0.5f, -0.5f, 0);
        filter.prepare();
        filter.use();
        filter.setViewport(0, 0, width, height);
        filter.setTextureMatrix(textureMatrix);
        filter.setTexture(filter.getInputTextureName(), showOriginal || texture == null ? originalTexture : texture);
        filter.draw(frame);
        GLES20.glUseProgram(0);
        return frame.getTexture();
    }

    private static Texture2D upload(Texture2D old, Bitmap bitmap) {
        if (old != null) {
            old.destroy();
        }
        if (bitmap == null) {
            return null;
        }
        Texture2D texture = new Texture2D();
        texture.init(bitmap);
        return texture;
    }

    /** Deletes the GL objects; the next frame uploads the bitmaps again. */
    void release() {
        filter.release();
        if (frame != null) {
            frame.destroy();
            frame = null;
        }
        originalTexture = upload(originalTexture, null);
        texture = upload(texture, null);
        originalChanged = true;
        bitmapChanged = true;
    }
}
