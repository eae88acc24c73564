package gl;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

import modules.media.render.gl.GlBufferUtil;

/** A 4x4 column-major matrix; each transform is multiplied on the right, so it applies to a vector first. */
public class Matrix4 {
    private final float[] values = new float[16];
    private final float[] product = new float[16];
    private final FloatBuffer buffer = GlBufferUtil.toFloatBuffer(values);

    public Matrix4() {
        setIdentity();
    }

    public void setIdentity() {
        Matrix.setIdentityM(values, 0);
    }

    /** Multiplies by rotations of the given degrees about x, y and z, in this order. */
    public void rotateEuler(float x, float y, float z) {
        Matrix.rotateM(values, 0, x, 1, 0, 0);
        Matrix.rotateM(values, 0, y, 0, 1, 0);
        Matrix.rotateM(values, 0, z, 0, 0, 1);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(values, 0, x, y, z);
    }

    /** Scales about the pivot (pivotX, pivotY, pivotZ). */
    public void scale(float x, float y, float z, float pivotX, float pivotY, float pivotZ) {
        translate(pivotX, pivotY, pivotZ);
        Matrix.scaleM(values, 0, x, y, z);
        translate(-pivotX, -pivotY, -pivotZ);
    }

    public void multiply(Matrix4 other) {
        Matrix.multiplyMM(product, 0, values, 0, other.values, 0);
        System.arraycopy(product, 0, values, 0, 16);
    }

    public static void invert(Matrix4 source, Matrix4 destination) {
        Matrix.invertM(destination.values, 0, source.values, 0);
    }

    public FloatBuffer getBuffer() {
        buffer.put(values).position(0);
        return buffer;
    }
}
