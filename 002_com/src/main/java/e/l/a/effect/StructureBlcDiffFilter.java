/*
 * Shader pass that receives the texture size and a sampling step that grows with the longer image
 * side.
 */
package e.l.a.effect;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import filter.SimpleFilter;
import lib.media.gpu.texture.size.TextureSize;

public class StructureBlcDiffFilter extends SimpleFilter {
    @Override
    protected void setUniforms() {
        super.setUniforms();
        int longerSide = Math.max(this.size.width, this.size.height);
        int sizeLocation = getUniformLocation("u_Size");
        if (sizeLocation != -1) {
            TextureSize textureSize = this.size;
            GLES20.glUniform2f(sizeLocation, textureSize.width, textureSize.height);
        }
        // The step is the longer side divided by 500, never below 1: a 2000x1500 texture gives
        // 4.0, a 400x300 one gives 1.0.
        float bstep = Math.max(longerSide / 500.0f, 1.0f);
        int bstepLocation = getUniformLocation("bstep");
        if (bstepLocation != -1) {
            GLES20.glUniform1f(bstepLocation, bstep);
        }
    }

    public StructureBlcDiffFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("filter_structure_blc_diff_fs.glsl"));
    }
}
