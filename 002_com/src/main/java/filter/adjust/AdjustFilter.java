/*
 * Applies a set of colour adjustments in one shader pass. The constructor loads the adjust.glsl
 * shader source and sets every parameter to its neutral value. Setters and the public hue field
 * change the stored values. setUniforms, which overrides the SimpleFilter hook, rescales some of
 * those values and pushes each one to the shader by uniform name. isModified compares the
 * adjustable values against the same neutral values, and the inherited size field must be set
 * before setUniforms runs.
 */
package filter.adjust;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filter.SimpleFilter;
import lib.media.gpu.texture.size.TextureSize;

import java.nio.FloatBuffer;

public class AdjustFilter extends SimpleFilter {
    /**
     * Values are kept in their input units; setUniforms rescales temperature, tint and vignette
     * before upload and sends the rest unchanged.
     */
    private float exposure;
    private float contrast;
    private float saturation;
    private float temperature;
    private float tint;
    private float[] vignetteCenter;
    private float[] vignetteColor;
    private float vignetteEnd;
    private float highlights;
    private float shadows;
    private float brightness;
    private float ambiance;
    private float grain;
    private float fade;
    private float sharpness;
    private float vignette;
    /**
     * Public, so hue can change without a setter; isModified still checks it.
     */
    public float hue;
    /**
     * A fixed 4x4 matrix uploaded as the colorMatrix uniform with transpose false, so GL reads
     * each group of four values as one column.
     */
    private final float[] colorMatrix = {
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.299f, 0.587f, 0.114f, 0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * These defaults are the neutral values that isModified tests against, so changing one here
     * means changing it there too.
     */
    public AdjustFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("adjust.glsl"));
        exposure = 0.0f;
        contrast = 1.0f;
        saturation = 1.0f;
        // Temperature is centred on 5000, which setUniforms maps to an offset of zero.
        temperature = 5000.0f;
        tint = 0.0f;
        vignetteCenter = new float[]{0.5f, 0.5f};
        vignetteColor = new float[]{0f, 0f, 0f};
        // vignetteEnd, vignetteCenter and vignetteColor have no setters and are not checked by
        // isModified.
        vignetteEnd = 0.75f;
        highlights = 0.0f;
        shadows = 0.0f;
        brightness = 0.0f;
        ambiance = 0.0f;
        grain = 0.0f;
        fade = 0.0f;
        sharpness = 0.0f;
        vignette = 0.0f;
        hue = 0.0f;
    }

    /**
     * Uses an absolute tolerance of 0.00001, so 1.000001 and 1.0 count as equal; NaN never
     * compares equal, which makes isModified report true.
     */
    private static boolean nearlyEqual(float a, float b) {
        float diff = Math.abs(a - b);
        return diff < 0.00001f;
    }

    public float getAmbiance() {
        return ambiance;
    }

    public float getContrast() {
        return contrast;
    }

    public float getExposure() {
        return exposure;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getSharpness() {
        return sharpness;
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * True as soon as any one adjustable value, hue included, differs from its constructor default
     * by 0.00001 or more.
     */
    public boolean isModified() {
        return !nearlyEqual(exposure, 0.0f) || !nearlyEqual(contrast, 1.0f) || !nearlyEqual(saturation, 1.0f) || !nearlyEqual(temperature, 5000.0f) || !nearlyEqual(tint, 0.0f) || !nearlyEqual(highlights, 0.0f) || !nearlyEqual(shadows, 0.0f) || !nearlyEqual(brightness, 0.0f) || !nearlyEqual(ambiance, 0.0f) || !nearlyEqual(grain, 0.0f) || !nearlyEqual(fade, 0.0f) || !nearlyEqual(sharpness, 0.0f) || !nearlyEqual(vignette, 0.0f) || !nearlyEqual(hue, 0.0f);
    }

    public void setAmbiance(float ambiance) {
        this.ambiance = ambiance;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    protected void setUniforms() {
        // Parent uniforms are set first. Each block below looks up its uniform by name and skips
        // the upload when GL returns -1 for a name the shader lacks, so a shader without any one
        // of these uniforms still works.
        super.setUniforms();
        float exposure = this.exposure;
        int exposureLocation = getUniformLocation("exposure");
        if (exposureLocation != -1) {
            GLES20.glUniform1f(exposureLocation, exposure);
        }
        float contrast = this.contrast;
        int contrastLocation = getUniformLocation("contrast");
        if (contrastLocation != -1) {
            GLES20.glUniform1f(contrastLocation, contrast);
        }
        float saturation = this.saturation;
        int saturationLocation = getUniformLocation("saturation");
        if (saturationLocation != -1) {
            GLES20.glUniform1f(saturationLocation, saturation);
        }
        float temp = this.temperature;
        // map kelvin around 5000 to a shader offset, with a steeper slope below 5000
        float temperature = (float) ((temp - 5000.0f) * (temp < 5000.0f ? 0.0004 : 0.00006));
        int temperatureLocation = getUniformLocation("temperature");
        if (temperatureLocation != -1) {
            GLES20.glUniform1f(temperatureLocation, temperature);
        }
        // Tint is divided by 100, so a stored 50 reaches the shader as 0.5.
        float tint = (float) (this.tint / 100.0);
        int tintLocation = getUniformLocation("tint");
        if (tintLocation != -1) {
            GLES20.glUniform1f(tintLocation, tint);
        }
        float[] vignetteCenter = this.vignetteCenter;
        int vignetteCenterLocation = getUniformLocation("vignetteCenter");
        if (vignetteCenterLocation != -1) {
            GLES20.glUniform2fv(vignetteCenterLocation, 1, vignetteCenter, 0);
        }
        FloatBuffer vignetteColor = FloatBuffer.wrap(this.vignetteColor);
        int vignetteColorLocation = getUniformLocation("vignetteColor");
        if (vignetteColorLocation != -1) {
            GLES20.glUniform3fv(vignetteColorLocation, 1, vignetteColor);
        }
        // Derived from the vignette amount: 0 gives 0.75, the same as the default vignetteEnd, and
        // 1 gives 0.25, so the start moves inward by half the amount.
        float vignetteStart = 0.75f - vignette * 0.5f;
        int vignetteStartLocation = getUniformLocation("vignetteStart");
        if (vignetteStartLocation != -1) {
            GLES20.glUniform1f(vignetteStartLocation, vignetteStart);
        }
        float vignetteEnd = this.vignetteEnd;
        int vignetteEndLocation = getUniformLocation("vignetteEnd");
        if (vignetteEndLocation != -1) {
            GLES20.glUniform1f(vignetteEndLocation, vignetteEnd);
        }
        float highlights = this.highlights;
        int highlightsLocation = getUniformLocation("highlights");
        if (highlightsLocation != -1) {
            GLES20.glUniform1f(highlightsLocation, highlights);
        }
        float shadows = this.shadows;
        int shadowsLocation = getUniformLocation("shadows");
        if (shadowsLocation != -1) {
            GLES20.glUniform1f(shadowsLocation, shadows);
        }
        float ambiance = this.ambiance;
        int ambianceLocation = getUniformLocation("ambiance");
        if (ambianceLocation != -1) {
            GLES20.glUniform1f(ambianceLocation, ambiance);
        }
        float brightness = this.brightness;
        int brightnessLocation = getUniformLocation("brightness");
        if (brightnessLocation != -1) {
            GLES20.glUniform1f(brightnessLocation, brightness);
        }
        float grain = this.grain;
        int grainLocation = getUniformLocation("grain");
        if (grainLocation != -1) {
            GLES20.glUniform1f(grainLocation, grain);
        }
        float fade = this.fade;
        int fadeLocation = getUniformLocation("fade");
        if (fadeLocation != -1) {
            GLES20.glUniform1f(fadeLocation, fade);
        }
        float sharpness = this.sharpness;
        int sharpnessLocation = getUniformLocation("uSharpness");
        if (sharpnessLocation != -1) {
            GLES20.glUniform1f(sharpnessLocation, sharpness);
        }
        // The sharpness radius is a constant 0.3, not a stored field.
        int sharpnessRadiusLocation = getUniformLocation("uSharpnessRadius");
        if (sharpnessRadiusLocation != -1) {
            GLES20.glUniform1f(sharpnessRadiusLocation, 0.3f);
        }
        float hue = this.hue;
        int hueLocation = getUniformLocation("uHue");
        if (hueLocation != -1) {
            GLES20.glUniform1f(hueLocation, hue);
        }
        // FloatBuffer.wrap shares the array without copying and starts at position 0, so all 16
        // values are read.
        FloatBuffer colorMatrix = FloatBuffer.wrap(this.colorMatrix);
        int colorMatrixLocation = getUniformLocation("colorMatrix");
        if (colorMatrixLocation != -1) {
            GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix);
        }
        // size is read without a null check, so it must be set before uniforms are set.
        // uSize receives the width and height in pixels.
        TextureSize textureSize = size;
        float width = textureSize.width;
        float height = textureSize.height;
        int sizeLocation = getUniformLocation("uSize");
        if (sizeLocation != -1) {
            GLES20.glUniform2f(sizeLocation, width, height);
        }
    }
}
