/*
 * Applies per-channel tone curves through a 256-entry lookup texture that the fragment shader
 * samples. Each channel keeps a curve of 256 points and a matching list of integer offsets;
 * setUniforms turns the offsets into a 256x1 RGBA texture on texture unit 3 and binds it to the
 * toneCurveTexture sampler. The constructor sets every curve to the identity, and hasCustomCurve
 * reports whether any curve departs from it.
 */
package e.l.a.curve;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import modules.media.render.MathUtil;
import filter.SimpleFilter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ToneCurveFilter extends SimpleFilter {
    private final int[] textureId;
    List<PointF> curveBlue;
    List<Integer> deltaBlue;
    List<Integer> deltaGreen;
    List<Integer> deltaRed;
    List<Integer> deltaRgb;
    List<PointF> curveGreen;
    List<PointF> curveRed;
    List<PointF> curveRgb;
    private boolean needsUpload;

    public ToneCurveFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("filter_curve_fs.glsl"));
        this.textureId = new int[]{0};
        ArrayList<PointF> pointArray = new ArrayList<>(256);
        for (int i = 0; i <= 255; i++) {
            float point = i / 255.0f;
            pointArray.add(new PointF(point, point));
        }
        // All four curve fields share one list and all four delta fields share another, so a
        // change made through one field shows through the others until that field is given its own
        // list.
        this.curveBlue = pointArray;
        this.curveGreen = pointArray;
        this.curveRed = pointArray;
        this.curveRgb = pointArray;
        ArrayList<Integer> delta = new ArrayList<>(256);
        for (int i = 0; i < 256; i++) {
            PointF point = pointArray.get(i);
            // Offsets are (y - x) * 256 truncated to int, so for these identity points every
            // offset is 0.
            delta.add((int) ((point.y - point.x) * 256.0f));
        }
        this.deltaRgb = delta;
        this.deltaRed = delta;
        this.deltaGreen = delta;
        this.deltaBlue = delta;
        this.needsUpload = true;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        if (this.needsUpload) {
            // The texture is generated on the first upload, when a GL context is current, on unit
            // 3 with linear filtering and edge clamping.
            if (this.textureId[0] == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glGenTextures(1, this.textureId, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            } else {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
            }
            // Pixels are uploaded only when every delta list has at least 256 entries.
            if (this.deltaRed.size() >= 256 && this.deltaGreen.size() >= 256 && this.deltaBlue.size() >= 256 && this.deltaRgb.size() >= 256) {
                byte[] pix = new byte[1024];
                for (int i = 0; i < 256; i++) {
                    int index = i * 4;
                    // Each value is the level plus the channel offset plus the RGB offset, clamped
                    // to 0..255: level 100 with red offset 10 and RGB offset -5 gives 105; the
                    // alpha byte -1 is 0xFF.
                    pix[index] = (byte) (Math.min(Math.max(i + this.deltaRed.get(i) + this.deltaRgb.get(i), 0), 255) & 255);
                    pix[index + 1] = (byte) (Math.min(Math.max(i + this.deltaGreen.get(i) + this.deltaRgb.get(i), 0), 255) & 255);
                    pix[index + 2] = (byte) (Math.min(Math.max(i + this.deltaBlue.get(i) + this.deltaRgb.get(i), 0), 255) & 255);
                    pix[index + 3] = -1;
                }
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(pix));
            }
        }
        if (this.textureId[0] != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId[0]);
            // The sampler uses unit 3 to match GL_TEXTURE3; a shader lacking the uniform gives -1
            // and is skipped.
            int loc = getUniformLocation("toneCurveTexture");
            if (loc != -1) {
                GLES20.glUniform1i(loc, 3);
            }
        }
    }

    public boolean hasCustomCurve() {
        List<PointF> red;
        List<PointF> blue;
        List<PointF> green;
        List<PointF> rgb = this.curveRgb;
        // A missing curve, or one shorter than 256 points, counts as not custom.
        if (rgb == null || (red = this.curveRed) == null || (blue = this.curveBlue) == null || (green = this.curveGreen) == null || rgb.size() < 256 || red.size() < 256 || blue.size() < 256 || green.size() < 256) {
            return false;
        }
        // Any point whose y is not approximately i/255 makes the curves custom.
        for (int i = 0; i <= 255; i++) {
            float y = i / 255.0f;
            if (!MathUtil.approxEquals(this.curveRgb.get(i).y, y) || !MathUtil.approxEquals(this.curveRed.get(i).y, y) || !MathUtil.approxEquals(this.curveBlue.get(i).y, y) || !MathUtil.approxEquals(this.curveGreen.get(i).y, y)) {
                return true;
            }
        }
        return false;
    }
}
