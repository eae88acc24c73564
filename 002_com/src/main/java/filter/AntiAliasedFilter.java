/*
 * Draws a samplerExternalOES texture, the kind Android camera and video surfaces produce, with
 * optional soft edges and a global opacity. onSizeChanged records the view size, which setUniforms
 * later sends as texSize. The anti-aliasing flag and the opacity are plain fields read at that
 * same point, so each setter takes effect on the next draw. The edge math is written inline in
 * main rather than in a helper function.
 */
package filter;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

public class AntiAliasedFilter extends GlFilter {

    private float opacity = 1.0f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Sent as int 1 or 0 because the shader tests antiAliasingEnabled == 1.
     */
    private boolean antiAliasing = false;

    public AntiAliasedFilter() {
        // Each of the four smoothsteps ramps from 0 to 1 across 5 pixels in from one edge. With
        // texSize.x at 500, the ramp spans 0.01 in texture space, so a fragment at u 0.005 gets
        // weight 0.5 and fades halfway toward transparent black. The product is 1 in the interior.
        // The final color is scaled by opacity on all four channels, alpha included.
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "\n" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "}",
            "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n" +
                "uniform float opacity;\n" +
                "uniform vec2 texSize;\nuniform int antiAliasingEnabled;" +
            "void main() {\n" +
            "     vec4 color;\n" +
            "     if (antiAliasingEnabled == 1) { " +
            "        vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n" +
            "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n" +
            "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n" +
            "     } else {\n" +
            "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     } " +
            "    gl_FragColor = color * opacity;\n" +
            "}");
    }

    @Override
    public void onSizeChanged(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight) {
        super.onSizeChanged(surfaceWidth, surfaceHeight, viewWidth, viewHeight);
        // Kept only for texSize; the surface size is passed up but not stored here.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @NonNull
    protected String getPositionAttributeName() {
        return "position";
    }

    @NonNull
    protected String getTexCoordAttributeName() {
        return "inputTextureCoordinate";
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        int opacityLoc = getUniformLocation("opacity");
        if (opacityLoc != -1) {
            GLES20.glUniform1f(opacityLoc, opacity);
        }
        final int antiAliasingValue = (this.antiAliasing ? 1 : 0);
        int antiAliasingLoc = getUniformLocation("antiAliasingEnabled");
        if (antiAliasingLoc != -1) {
            GLES20.glUniform1i(antiAliasingLoc, antiAliasingValue);
        }
        // Uses the view size from onSizeChanged rather than the viewport; these are 0 until that
        // method runs.
        float texWidth = viewWidth;
        float texHeight = viewHeight;
        int texSizeLoc = getUniformLocation("texSize");
        if (texSizeLoc != -1) {
            GLES20.glUniform2f(texSizeLoc, texWidth, texHeight);
        }
    }

    /**
     * Multiplies every channel, so 0.5 halves both color and alpha.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }
}
