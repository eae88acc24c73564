/*
 * Blends an image with a blurred copy of itself in two stages. render blurs the source with a
 * SizedBlurFilter into a temporary pooled buffer, copies that through compositeFilter into
 * blurFrame and recycles the temporary; applyInputs then draws this filter's shader with the
 * source and blurFrame as its two inputs, using intensity and the texture size as uniforms.
 * recycleBlurFrame returns blurFrame to the TexturePool after use.
 */
package e.l.a.effect;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import modules.common.util.shared.Helpers;
import modules.media.render.effects.blur.sized.SizedBlurFilter;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.RenderTarget;
import modules.media.render.gl.core.Texture2D;
import filter.SimpleFilter;
import modules.media.render.gl.filter.TwoInputFilter;
import modules.media.render.gl.graph.InputSource;
import modules.media.render.gl.texpool.TexturePool;
import lib.media.gpu.texture.size.TextureSize;

public class UnsharpMaskFilter extends TwoInputFilter {
    private FrameBuffer blurFrame;

    private SizedBlurFilter blurFilter;
    /**
     * Blur radius handed to SizedBlurFilter together with the frame size; nothing in this class
     * changes it.
     */
    private float blurRadius = 0.2f;
    private final SimpleFilter compositeFilter = new SimpleFilter();
    private float intensity = 0.2f;

    public UnsharpMaskFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("filter_custom_usm_fs.glsl"));
    }

    @Override
    public void release() {
        super.release();
        SizedBlurFilter filter = this.blurFilter;
        if (filter != null) {
            filter.destroy();
            // Nulling the blur filter lets a later render create a fresh one.
            this.blurFilter = null;
        }
        this.compositeFilter.release();
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        float intensity = this.intensity;
        int intensityLocation = getUniformLocation("intensity");
        if (intensityLocation != -1) {
            GLES20.glUniform1f(intensityLocation, intensity);
        }
        TextureSize textureSize = this.size;
        float width = textureSize.width;
        float height = textureSize.height;
        int sizeLocation = getUniformLocation("uSize");
        if (sizeLocation != -1) {
            GLES20.glUniform2f(sizeLocation, width, height);
        }
    }

    public void render(TexturePool manager, RenderTarget inFrameBuffer, Texture2D outTex) {
        // The blur filter is created lazily on the first render, bound to the TexturePool passed
        // in at that time.
        if (this.blurFilter == null) {
            this.blurFilter = new SizedBlurFilter(manager);
        }
        int w = inFrameBuffer.getWidth();
        int h = inFrameBuffer.getHeight();
        // Both buffers match the target size: fb is temporary and recycled at the end of render,
        // while blurFrame outlives the call and is read by applyInputs.
        FrameBuffer fb = manager.obtain(1, w, h, Helpers.classTag(UnsharpMaskFilter.class, new StringBuilder(), " onRender blurFB"));
        this.blurFilter.setRadius(this.blurRadius, inFrameBuffer.getWidth(), inFrameBuffer.getHeight());
        // The source is supplied as a lambda returning outTex, so the blur reads the texture
        // passed to this call.
        this.blurFilter.setInput(0, new InputSource(() -> outTex, null));
        this.blurFilter.setSize(inFrameBuffer.getWidth(), inFrameBuffer.getHeight());
        this.blurFilter.renderTo(fb);
        this.blurFrame = manager.obtain(1, inFrameBuffer.getWidth(), inFrameBuffer.getHeight(), Helpers.classTag(UnsharpMaskFilter.class, new StringBuilder(), " onRender blurFB2"));
        this.compositeFilter.prepare();
        this.compositeFilter.use();
        this.compositeFilter.setViewport(0, 0, inFrameBuffer.getWidth(), inFrameBuffer.getHeight());
        this.compositeFilter.setTexture(this.compositeFilter.getInputTextureName(), fb.getTexture());
        this.compositeFilter.draw(this.blurFrame);
        GLES20.glUseProgram(0);
        manager.recycle(fb);
    }

    public void applyInputs(RenderTarget inFrameBuffer, Texture2D outTex) {
        setTexture("inputImageTexture", outTex);
        setTexture("inputImageTexture2", this.blurFrame.getTexture());
        draw(inFrameBuffer);
    }

    public float getIntensity() {
        return this.intensity;
    }

    public boolean isIntensityModified() {
        // The default intensity is 0.2, so modification is measured against 0.2 with a 1e-4
        // tolerance; setting 0.2 again reports unmodified.
        return Math.abs(this.intensity - 0.2f) > 1.0E-4d;
    }

    public void recycleBlurFrame(TexturePool manager) {
        FrameBuffer fb = this.blurFrame;
        if (fb != null) {
            manager.recycle(fb);
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
