/*
 * Input, size and radius must be set before renderTo, which issues GLES20 calls and so needs a
 * current GL context. The intermediate buffer is borrowed from the pool for one call and returned
 * after the vertical pass. Only the two filters' programs outlive the call, and destroy releases
 * them.
 */
package modules.media.render.effects.blur.simple;

import android.opengl.GLES20;

import blur.HorizontalBlurFilter;
import blur.VerticalBlurFilter;
import filter.SimpleFilter;
import modules.common.util.shared.Helpers;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.RenderTarget;
import modules.media.render.gl.core.Texture2D;
import modules.media.render.gl.graph.InputSource;
import modules.media.render.gl.texpool.TexturePool;

/**
 * Separable blur of its input at the given size: a horizontal pass into a pooled frame buffer,
 * then a vertical pass into the target. The radius, in pixels of that size, is each pass's stride.
 */
public class SimpleBlurFilter {
    private final TexturePool pool;
    private final HorizontalBlurFilter horizontal = new HorizontalBlurFilter(0);
    private final VerticalBlurFilter vertical = new VerticalBlurFilter(0);
    /**
     * Only slot 0 is read; setInput with any other index throws ArrayIndexOutOfBoundsException.
     */
    private final InputSource[] inputs = new InputSource[1];
    private float radius;
    private int width;
    private int height;

    public SimpleBlurFilter(TexturePool pool) {
        this.pool = pool;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(int index, InputSource input) {
        inputs[index] = input;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void renderTo(FrameBuffer target) {
        // Type 1 and the size form the pool key, so a buffer returned by an earlier call at the
        // same size is reused.
        FrameBuffer pass = pool.obtain(1, width, height,
                Helpers.classTag(SimpleBlurFilter.class, new StringBuilder(), " horizontal pass"));
        horizontal.setStride(radius);
        horizontal.setResolution(width, height);
        // Only the first pass applies the input's texture matrix; the second samples the pooled
        // buffer as it is.
        horizontal.setTextureMatrix(inputs[0].textureMatrix);
        draw(horizontal, inputs[0].texture.get(), pass);
        vertical.setStride(radius);
        vertical.setResolution(width, height);
        // The horizontal result is the vertical pass's input, so the two one-way passes together
        // blur in both directions.
        draw(vertical, pass.getTexture(), target);
        pool.recycle(pass);
    }

    /**
     * Unbinding the program afterwards keeps later GL draws from running with a blur shader still
     * current.
     */
    private void draw(SimpleFilter pass, Texture2D input, RenderTarget target) {
        pass.prepare();
        pass.use();
        pass.setViewport(0, 0, width, height);
        pass.setTexture(pass.getInputTextureName(), input);
        pass.draw(target);
        GLES20.glUseProgram(0);
    }

    public void destroy() {
        horizontal.release();
        vertical.release();
    }
}
