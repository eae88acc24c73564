/*
 * Two-pass effect: render runs StructureBlcDiffFilter over the source texture into a pooled
 * framebuffer held in blurFrame, and applyInputs then draws this filter's shader with the source
 * as inputImageTexture and that buffer as inputImageTexture2. Calls go render, applyInputs, then
 * recycleBlurFrame, which returns the buffer to the TexturePool.
 */
package e.l.a.effect;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import modules.common.util.shared.Helpers;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.RenderTarget;
import modules.media.render.gl.core.Texture2D;
import modules.media.render.gl.filter.TwoInputFilter;
import modules.media.render.gl.texpool.TexturePool;
import lib.media.gpu.texture.size.TextureSize;

public class StructureBlcFilter extends TwoInputFilter {
    private FrameBuffer blurFrame;
    private StructureBlcDiffFilter diffFilter = new StructureBlcDiffFilter();
    private float intensity = 0.0f;

    public StructureBlcFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("filter_structure_blc_fs.glsl"));
        this.intensity = 0.0f;
    }

    @Override
    public void release() {
        super.release();
        this.diffFilter.release();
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
        int w = inFrameBuffer.getWidth();
        int h = inFrameBuffer.getHeight();
        // Each render stores a newly obtained buffer in blurFrame and drops its reference to the
        // previous one, so recycleBlurFrame has to run between renders for every buffer to go back
        // to the pool.
        this.blurFrame = manager.obtain(1, w, h, Helpers.classTag(StructureBlcFilter.class, new StringBuilder(), " onRender StructureBLCDiffFilter"));
        this.diffFilter.prepare();
        this.diffFilter.use();
        this.diffFilter.setViewport(0, 0, inFrameBuffer.getWidth(), inFrameBuffer.getHeight());
        this.diffFilter.setTexture("inputImageTexture", outTex);
        this.diffFilter.draw(this.blurFrame);
        GLES20.glUseProgram(0);
    }

    public void applyInputs(RenderTarget inFrameBuffer, Texture2D outTex) {
        setTexture("inputImageTexture", outTex);
        // blurFrame is null until render has run, so calling this first fails.
        setTexture("inputImageTexture2", this.blurFrame.getTexture());
        draw(inFrameBuffer);
    }

    public float getIntensity() {
        return this.intensity;
    }

    public boolean isIntensityModified() {
        // Intensity defaults to 0, so any value more than 1e-4 away from it counts as modified.
        return Math.abs(this.intensity - 0.0f) > 1.0E-4d;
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
