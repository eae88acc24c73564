/*
 * Tints the dark and light parts of an image with separate colours. The inline fragment shader
 * weights each pixel by its luminance, and setUniforms pushes the two RGBA tint colours and two
 * intensities stored here. With both intensities at their default 0, both mix calls return the
 * texture colour and the output equals the input; isModified reports that same case as unmodified.
 */
package filter.tint;

import android.opengl.GLES20;

import lib.common.media.AssetUtils;
import filter.SimpleFilter;

public class ShadowHighlightFilter extends SimpleFilter {

    /**
     * Four components to match the vec4 uniforms, though the shader reads only rgb; alpha always
     * comes from the texture.
     */
    private final float[] shadowTintColor = {0, 0, 0, 0};
    private final float[] highlightTintColor = {0, 0, 0, 0};
    private float shadowTintIntensity = 0f;
    private float highlightTintIntensity = 0f;

    public ShadowHighlightFilter() {
        // shadowResult only raises channels (max) toward the shadow colour, mostly on dark pixels,
        // because luminance near 0 favours the tint. highlightResult only lowers them (min) toward
        // the highlight colour on bright pixels. The final mix uses shadowResult for dark pixels
        // and highlightResult for bright ones.
        super("precision lowp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float shadowTintIntensity;\n" +
                "uniform lowp float highlightTintIntensity;\n" +
                "uniform highp vec4 shadowTintColor;\n" +
                "uniform highp vec4 highlightTintColor;\n" +
                "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "highp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
                "highp vec4 shadowResult = mix(textureColor, max(textureColor, vec4( mix(shadowTintColor.rgb, textureColor.rgb, luminance), textureColor.a)), shadowTintIntensity);\n" +
                "highp vec4 highlightResult = mix(textureColor, min(shadowResult, vec4( mix(shadowResult.rgb, highlightTintColor.rgb, luminance), textureColor.a)), highlightTintIntensity);\n" +
                "gl_FragColor = vec4( mix(shadowResult.rgb, highlightResult.rgb, luminance), textureColor.a);\n" +
                "}\n");
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        float shadowTintIntensity = this.shadowTintIntensity;
        int shadowTintIntensityLocation = getUniformLocation("shadowTintIntensity");
        if (shadowTintIntensityLocation != -1) {
            GLES20.glUniform1f(shadowTintIntensityLocation, shadowTintIntensity);
        }
        float highlightTintIntensity = this.highlightTintIntensity;
        int highlightTintIntensityLocation = getUniformLocation("highlightTintIntensity");
        if (highlightTintIntensityLocation != -1) {
            GLES20.glUniform1f(highlightTintIntensityLocation, highlightTintIntensity);
        }
        float[] shadowTintColor = this.shadowTintColor;
        int shadowTintColorLocation = getUniformLocation("shadowTintColor");
        if (shadowTintColorLocation != -1) {
            GLES20.glUniform4fv(shadowTintColorLocation, 1, shadowTintColor, 0);
        }
        float[] highlightTintColor = this.highlightTintColor;
        int highlightTintColorLocation = getUniformLocation("highlightTintColor");
        if (highlightTintColorLocation != -1) {
            GLES20.glUniform4fv(highlightTintColorLocation, 1, highlightTintColor, 0);
        }
    }

    /**
     * Only the intensities are checked, so changing a tint colour alone leaves this false; this
     * matches the shader, where a zero intensity ignores the colour.
     */
    public boolean isModified() {
        return !(AssetUtils.floatEquals(shadowTintIntensity, 0f) && AssetUtils.floatEquals(highlightTintIntensity, 0f));
    }
}
