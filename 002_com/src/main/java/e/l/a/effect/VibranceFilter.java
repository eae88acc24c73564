/*
 * Adjusts an image using a tone curve and a blurred copy of itself. setIntensity moves seven curve
 * control points and derives a slope for each, which setUniforms sends to the shader as xs, ys and
 * ms together with intensity and the texture size. render builds the blurred copy in blurFrame at
 * full target size from a half-resolution blur, applyInputs draws the shader with the source and
 * that copy, and recycleBlurFrame returns blurFrame to the TexturePool afterwards.
 */
package e.l.a.effect;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import modules.common.util.shared.Helpers;
import modules.media.render.effects.blur.simple.SimpleBlurFilter;
import modules.media.render.gl.GlBufferUtil;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.RenderTarget;
import modules.media.render.gl.core.Texture2D;
import filter.SimpleFilter;
import modules.media.render.gl.filter.TwoInputFilter;
import modules.media.render.gl.graph.InputSource;
import modules.media.render.gl.texpool.TexturePool;
import lib.media.gpu.texture.size.TextureSize;

import java.nio.FloatBuffer;

public class VibranceFilter extends TwoInputFilter {
    private SimpleBlurFilter blurFilter;
    private FrameBuffer blurFrame;
    private float intensity;

    private final SimpleFilter compositeShader;
    private float[] msControl;
    private float[] xsControl;
    private float[] ysControl;
    private float[] ysTarget;
    /**
     * vibrance is assigned only here and in the constructor, so it stays 0.2.
     */
    private float vibrance = 0.2f;


    public VibranceFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("filter_vibrance_pub_fs.glsl"));
        // Control x positions on a 0..255 scale; they are strictly increasing, so no secant in
        // setIntensity divides by zero.
        this.xsControl = new float[]{0.0f, 1.0f, 2.0f, 10.0f, 92.0f, 220.0f, 255.0f};
        this.ysControl = new float[]{0.0f, 1.0f, 5.0f, 10.0f, 92.0f, 220.0f, 255.0f};
        this.ysTarget = new float[]{0.0f, 1.0f, 5.0f, 10.0f, 200.0f, 235.0f, 255.0f};
        this.msControl = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        this.vibrance = 0.2f;
        this.compositeShader = new SimpleFilter();
    }

    @Override
    public void release() {
        super.release();
        SimpleBlurFilter filter = this.blurFilter;
        if (filter != null) {
            filter.destroy();
            this.blurFilter = null;
        }
        this.compositeShader.release();
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        FloatBuffer xs = GlBufferUtil.toFloatBuffer(this.xsControl);
        int xsCount = this.xsControl.length;
        int xsLocation = getUniformLocation("xs");
        if (xsLocation != -1) {
            GLES20.glUniform1fv(xsLocation, xsCount, xs);
        }
        FloatBuffer ys = GlBufferUtil.toFloatBuffer(this.ysControl);
        int ysCount = this.ysControl.length;
        int ysLocation = getUniformLocation("ys");
        if (ysLocation != -1) {
            GLES20.glUniform1fv(ysLocation, ysCount, ys);
        }
        // ms is uploaded with its current length: six values until setIntensity recomputes it,
        // seven afterwards.
        FloatBuffer ms = GlBufferUtil.toFloatBuffer(this.msControl);
        int msCount = this.msControl.length;
        int msLocation = getUniformLocation("ms");
        if (msLocation != -1) {
            GLES20.glUniform1fv(msLocation, msCount, ms);
        }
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
        if (this.blurFilter == null) {
            this.blurFilter = new SimpleBlurFilter(manager);
        }
        // The blur works at half the target size, at least 2 pixels per side; a 1080x1920 target
        // blurs at 540x960.
        int blurWidth = Math.max(2, inFrameBuffer.getWidth() / 2);
        int blurHeight = Math.max(2, inFrameBuffer.getHeight() / 2);
        // Below 0.5 the radius is vibrance * 30, so the fixed 0.2 gives 6.
        float blurRadius = this.vibrance < 0.5f ? this.vibrance * 30.0f : Helpers.interpolate(this.vibrance, 0.5f, 70.0f, 15.0f);
        FrameBuffer fb = manager.obtain(1, blurWidth, blurHeight, Helpers.classTag(VibranceFilter.class, new StringBuilder(), " onRender blurFB"));
        // The half-size source is blurred directly when the radius is at most 1 or exceeds either
        // blur dimension; otherwise it is first shrunk by the radius, as with radius 6 at 540x960.
        if (blurRadius <= 1.0f || blurWidth < blurRadius || blurHeight < blurRadius) {
            this.blurFilter.setRadius(blurRadius);
            this.blurFilter.setInput(0, new InputSource(() -> outTex, null));
            this.blurFilter.setSize(blurWidth, blurHeight);
            this.blurFilter.renderTo(fb);
        } else {
            // Blur a downscaled copy when the radius is large
            int downScaleBlurWidth = Math.round(blurWidth / blurRadius);
            // Dividing by the radius and rounding gives the shrunk size, e.g. 540/6 = 90 and 960/6
            // = 160; the clamps keep each side at least 1 pixel.
            int downScaleBlurHeight = Math.round(blurHeight / blurRadius);
            if (downScaleBlurWidth < 1) {
                downScaleBlurWidth = 1;
            }
            if (downScaleBlurHeight < 1) {
                downScaleBlurHeight = 1;
            }
            FrameBuffer fbTmp = manager.obtain(1, downScaleBlurWidth, downScaleBlurHeight, Helpers.classTag(VibranceFilter.class, new StringBuilder(), " onRender blurFB"));
            this.compositeShader.prepare();
            this.compositeShader.use();
            this.compositeShader.setViewport(0, 0, downScaleBlurWidth, downScaleBlurHeight);
            // outTex is drawn into the small buffer, the blur then reads it and renders at the
            // half-size dimensions into fb, and the small buffer returns to the pool at once.
            this.compositeShader.setTexture(this.compositeShader.getInputTextureName(), outTex);
            this.compositeShader.draw(fbTmp);
            GLES20.glUseProgram(0);
            this.blurFilter.setRadius(blurRadius);
            this.blurFilter.setInput(0, new InputSource(fbTmp::getTexture, null));
            this.blurFilter.setSize(blurWidth, blurHeight);
            this.blurFilter.renderTo(fb);
            manager.recycle(fbTmp);
        }
        // blurFrame is full target size and outlives render because applyInputs samples it; fb
        // goes back to the pool once copied.
        this.blurFrame = manager.obtain(1, inFrameBuffer.getWidth(), inFrameBuffer.getHeight(), Helpers.classTag(VibranceFilter.class, new StringBuilder(), " onRender blurFB2"));
        this.compositeShader.prepare();
        this.compositeShader.use();
        this.compositeShader.setViewport(0, 0, inFrameBuffer.getWidth(), inFrameBuffer.getHeight());
        this.compositeShader.setTexture(this.compositeShader.getInputTextureName(), fb.getTexture());
        this.compositeShader.draw(this.blurFrame);
        GLES20.glUseProgram(0);
        manager.recycle(fb);
    }

    public void applyInputs(RenderTarget inFrameBuffer, Texture2D outTex) {
        setTexture("inputImageTexture", outTex);
        // blurFrame is null until render has run, so render must come first.
        setTexture("inputImageTexture2", this.blurFrame.getTexture());
        draw(inFrameBuffer);
    }

    public float getIntensity() {
        return this.intensity;
    }

    public boolean isIntensityModified() {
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
        // A negative intensity is stored for the shader but leaves the control points and slopes
        // unchanged.
        if (intensity >= 0.0f) {
            for (int i = 0; i < this.ysControl.length; i++) {
                float[] ys = this.ysControl;
                float target = this.ysTarget[i];
                float x = this.xsControl[i];
                // Each control y is recomputed with Helpers.interpolate from its target y, its x
                // and the intensity, overwriting ysControl in place.
                ys[i] = Helpers.interpolate(target, x, intensity, x);
            }
            // Monotone cubic (Fritsch-Carlson) slopes for the control points
            float[] myXControl = this.xsControl;
            float[] myYControl = this.ysControl;
            int N = myXControl.length;
            float[] mySecants = new float[N];
            float[] myDerivatives = new float[N];
            int i = 0;
            while (i < N - 1) {
                int j = i + 1;
                // mySecants[i] holds the secant slope dy/dx of segment i; interior slopes average
                // the two neighbouring secants.
                mySecants[i] = (myYControl[j] - myYControl[i]) / (myXControl[j] - myXControl[i]);
                if (i > 0) {
                    myDerivatives[i] = (mySecants[i - 1] + mySecants[i]) / 2.0f;
                }
                i = j;
            }
            // End points take the secant of their only segment; if ys equalled xs, every secant
            // and every slope would be 1.
            myDerivatives[0] = mySecants[0];
            myDerivatives[N - 1] = mySecants[N - 2];
            int[] myIndices = new int[N];
            int myFlatCount = 0;
            for (int segment = 0; segment < N - 1; segment++) {
                // A segment with equal y at both ends forces zero slope at both its points, so the
                // curve cannot overshoot between them.
                if (mySecants[segment] == 0.0f) {
                    myIndices[myFlatCount] = segment;
                    myFlatCount++;
                }
            }
            for (int k = 0; k < myFlatCount; k++) {
                int segment = myIndices[k];
                myDerivatives[segment + 1] = 0.0f;
                myDerivatives[segment] = 0.0f;
            }
            float[] myAlpha = new float[N];
            float[] myBeta = new float[N];
            float[] myDistance = new float[N];
            float[] myTau = new float[N];
            for (int segment = 0; segment < N - 1; segment++) {
                // For a flat segment alpha and beta are 0/0 = NaN, and since NaN > 9 is false such
                // a segment is never rescaled below.
                myAlpha[segment] = myDerivatives[segment] / mySecants[segment];
                myBeta[segment] = myDerivatives[segment + 1] / mySecants[segment];
                myDistance[segment] = (float) Math.pow(myAlpha[segment], 2.0d) + (float) Math.pow(myBeta[segment], 2.0d);
                myTau[segment] = 3.0f / ((float) Math.sqrt(myDistance[segment]));
            }
            int mySteepCount = 0;
            for (int segment = 0; segment < N - 1; segment++) {
                // When alpha squared plus beta squared exceeds 9, the end slopes are scaled by tau
                // = 3/sqrt(distance), bringing that sum to 9; alpha = beta = 3 gives distance 18,
                // tau about 0.707 and new ratios about 2.12.
                if (myDistance[segment] > 9.0f) {
                    myIndices[mySteepCount] = segment;
                    mySteepCount++;
                }
            }
            // myIndices is reused here; only its first mySteepCount entries are meaningful.
            for (int k = 0; k < mySteepCount; k++) {
                int segment = myIndices[k];
                myDerivatives[segment] = myTau[segment] * myAlpha[segment] * mySecants[segment];
                // A point shared by two steep segments keeps the value from the later segment,
                // whose write comes second.
                myDerivatives[segment + 1] = myTau[segment] * myBeta[segment] * mySecants[segment];
            }
            this.xsControl = myXControl;
            this.ysControl = myYControl;
            // The x and y arrays are the same objects as before; only msControl becomes a new
            // array, which setUniforms reads.
            this.msControl = myDerivatives;
        }
    }
}
