/*
 * The buffer has no size of its own: its width and height are those of the attached texture. A
 * texture must therefore be attached before the size is queried or destroy is called.
 */
package modules.media.render.gl.core;

import android.opengl.GLES20;

/** A GL frame buffer object drawing into the color texture attached to it. */
public class FrameBuffer implements RenderTarget {
    private int id;
    private Texture2D texture;

    public boolean init() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        id = ids[0];
        // False when GL returns 0, which names the default frame buffer, not a new one.
        return id != 0;
    }

    public void attachColorTexture(Texture2D texture) {
        this.texture = texture;
        bind();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture.getId(), 0);
        // Binds the default frame buffer again, so attaching leaves no offscreen buffer bound for
        // later draws.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getId() {
        return id;
    }

    public Texture2D getTexture() {
        return texture;
    }

    @Override
    public int getWidth() {
        return texture.getWidth();
    }

    @Override
    public int getHeight() {
        return texture.getHeight();
    }

    @Override
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
    }

    /** Deletes the frame buffer and its attached texture. */
    public void destroy() {
        GLES20.glDeleteFramebuffers(1, new int[]{id}, 0);
        // After zeroing, a later bind selects the default frame buffer rather than the deleted id.
        id = 0;
        texture.destroy();
    }
}
