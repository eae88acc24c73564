/*
 * Runs a filter whose fragment shader is read from the asset shader/blur_v_fs.glsl through
 * EncryptShaderUtil, paired with the standard two-matrix vertex shader. Callers may set stride and
 * resolution at any time. Both are pushed to the program each time setUniforms runs, after the
 * inherited opacity, anti-aliasing and texSize uniforms.
 */
package blur;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filter.SimpleFilter;

public class VerticalBlurFilter extends SimpleFilter {

    private float stride;
    //iResolution
    private float[] resolution = new float[2];

    public VerticalBlurFilter(float stride) {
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
                EncryptShaderUtil.instance.getShaderStringFromAsset("shader/blur_v_fs.glsl"));
        this.stride = stride;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        int strideLoc = getUniformLocation("stride");
        // A location of -1 means the linked program has no active uniform of that name, so the
        // upload is skipped.
        if (strideLoc != -1) {
            GLES20.glUniform1f(strideLoc, stride);
        }
        int resolutionLoc = getUniformLocation("iResolution");
        if (resolutionLoc != -1) {
            // Count 1 reads exactly two floats from offset 0 of the array.
            GLES20.glUniform2fv(resolutionLoc, 1, resolution, 0);
        }
    }

    public void setStride(float stride) {
        this.stride = stride;
    }

    /**
     * The integer pixel size is widened to float and takes effect on the next draw.
     */
    public void setResolution(int w, int h){
        resolution[0] = w;
        resolution[1] = h;
    }
}
