/*
 * Both init paths share create, which makes an id, records the size, binds the texture and sets
 * its sampling. They then upload pixels, from a raw buffer or from a bitmap. The texture stays
 * bound on GL_TEXTURE_2D afterwards, and a GL context must be current.
 */
package modules.media.render.gl.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;

/** A GL_TEXTURE_2D with linear filtering and clamped edges. */
public class Texture2D {
    private int id;
    private int width;
    private int height;

    /** Allocates the texture with the given pixels, or uninitialized ones when pixels is null. */
    public boolean init(int width, int height, Buffer pixels, int internalFormat, int format, int type) {
        if (!create(width, height)) {
            return false;
        }
        // Only level 0 is filled; with no mipmaps the linear min filter set in create still
        // samples it fully.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, pixels);
        return true;
    }

    public boolean init(Bitmap bitmap) {
        if (!create(bitmap.getWidth(), bitmap.getHeight())) {
            return false;
        }
        // GLUtils takes the format and type from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return true;
    }

    private boolean create(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // Zero is never a texture name, so it marks a failed generate; the fields are left as they
        // were.
        if (ids[0] == 0) {
            return false;
        }
        id = ids[0];
        this.width = width;
        this.height = height;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps filtering at the borders from blending in pixels from the opposite edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return true;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void destroy() {
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
        // Width and height are kept, so getWidth and getHeight still report the old size after
        // destroy.
        id = 0;
    }
}
