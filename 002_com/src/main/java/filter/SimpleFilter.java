/*
 * Base 2D-texture filter with a vertex shader that transforms position and texture coordinate by
 * two matrices. Its default fragment shader samples inputImageTexture, optionally fades a 5-pixel
 * border and scales by opacity. The one- and two-argument constructors let subclasses substitute
 * their own shaders while keeping the attribute and sampler names this class reports. setUniforms
 * sets opacity, the anti-aliasing flag and texSize, skipping any uniform the active shader lacks,
 * so subclasses call super first and then add their own uniforms.
 */
package filter;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

public class SimpleFilter extends GlFilter {

    private float opacity = 1.0f;
    private boolean antiAliasing = false;

    public SimpleFilter() {
        // The helper's pct is the product of four edge ramps, each 5 pixels wide in texSize units.
        // For example, with a 1000-pixel-wide viewport a fragment at u 0.0025 gets 0.5 from the
        // left ramp. pos is fixed at 0,0,1,1, so the ramps start exactly at the texture borders.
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
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float opacity;\n" +
                        "uniform vec2 texSize;\n" +
                        "uniform int antiAliasingEnabled;" +
                        "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" +
                        "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" +
                        "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" +
                        "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" +
                        "}" +
                        "void main() {\n" +
                        "     vec4 color;\n" +
                        "     if (antiAliasingEnabled == 1) {         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" +
                        "     } else {\n" +
                        "         color = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     }     gl_FragColor = color * opacity;\n" +
                        "}");
    }

    /**
     * Keeps the default vertex shader, so a replacement fragment shader must read its coordinate
     * from the textureCoordinate varying.
     */
    public SimpleFilter(String fragmentShader) {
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
                fragmentShader);
    }

    /**
     * Replaces both stages; the position and texture-coordinate attribute names reported below
     * still have to match the new vertex shader.
     */
    public SimpleFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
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
    protected void onInit() {
        super.onInit();
    }


    @NonNull
    public String getInputTextureName() {
        return "inputImageTexture";
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // Looked up on each draw, so it works for whatever program a subclass's shaders produced;
        // -1 means the uniform is absent and the call is skipped.
        int opacityLoc = getUniformLocation("opacity");
        if (opacityLoc != -1) {
            GLES20.glUniform1f(opacityLoc, opacity);
        }
        final int antiAliasingValue = (this.antiAliasing ? 1 : 0);
        int antiAliasingLoc = getUniformLocation("antiAliasingEnabled");
        if (antiAliasingLoc != -1) {
            GLES20.glUniform1i(antiAliasingLoc, antiAliasingValue);
        }
        // Takes the pixel size from the viewport field of GlFilter, so the 5-pixel border follows
        // the current viewport rather than a stored view size.
        float texWidth = viewport.width;
        float texHeight = viewport.height;
        int texSizeLoc = getUniformLocation("texSize");
        if (texSizeLoc != -1) {
            GLES20.glUniform2f(texSizeLoc, texWidth, texHeight);
        }
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAntiAliasing(boolean antiAliasing) {
        // Only shaders that read antiAliasingEnabled respond; the flag is uploaded as 1 or 0.
        this.antiAliasing = antiAliasing;
    }
}
