/*
 * Draws a given texture onto the window surface through one SimpleFilter, after clearing the whole
 * surface to opaque black. updateSize stores only the viewport size. draw later passes that size
 * to the filter along with the surface size. release frees the filter.
 */
package render.image;

import android.opengl.GLES20;

import filter.SimpleFilter;
import modules.media.render.gl.core.Texture2D;

/** Clears the window surface and draws a frame into the viewport centered in it. */
public class OutputRenderer {
    private final SimpleFilter filter = new SimpleFilter();
    private int viewportWidth;
    private int viewportHeight;

    public void updateSize(int renderWidth, int renderHeight, int viewportWidth, int viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    void draw(Texture2D frame, int surfaceWidth, int surfaceHeight) {
        // Binding framebuffer 0 sends the draw to the window surface rather than to any offscreen
        // target that is still bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.prepare();
        filter.use();
        filter.onSizeChanged(surfaceWidth, surfaceHeight, viewportWidth, viewportHeight);
        filter.setTexture(filter.getInputTextureName(), frame);
        filter.draw(null);
        // Unbinds the program so later GL calls don't run with the filter's shaders.
        GLES20.glUseProgram(0);
    }

    void release() {
        filter.release();
    }
}
