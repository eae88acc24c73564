/*
 * Runs a shader loaded from an asset and feeds it a fixed block of 24 floats, each starting at
 * 0.5, which isModified treats as unchanged.
 */
package filter.hsl;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import lib.common.media.AssetUtils;
import filter.SimpleFilter;

import java.util.Arrays;

public class HslFilter extends SimpleFilter {
    private final float[] params = new float[24];

    public HslFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("koloro_filter_hsl_fs_original.glsl"));
        Arrays.fill(params, 0.5f);
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // params are uploaded as an array of vec3
        int length = params.length / 3;
        int uParams = getUniformLocation("u_Params");
        if (uParams != -1) {
            GLES20.glUniform3fv(uParams, length, params, 0);
        }
    }

    /**
     * Any slot that differs from 0.5, according to AssetUtils.floatEquals, counts as a change.
     */
    public boolean isModified() {
        for (float param : params) {
            if (!AssetUtils.floatEquals(param, 0.5f)) return true;
        }
        return false;
    }
}
