/*
 * Extends Robolectric's GLES20 shadow so that tests can read uniform writes by name.
 * glGetUniformLocation gives each new name the next index in a static list. The glUniform calls
 * map that index back to the name and store the values as floats. The shadow also keeps the last
 * glTexImage2D buffer and counts glDrawArrays calls. All of this state is static and shared until
 * reset.
 */
package modules.media.render.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Robolectric's GLES20 shadow that also gives each uniform name a location and records uploads. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    /**
     * Never cleared, so a name keeps its location across resets and tests; the program is ignored,
     * so two programs share one location per name.
     */
    private static final List<String> names = new ArrayList<>();
    public static final Map<String, float[]> uniforms = new HashMap<>();
    public static ByteBuffer lastTexImage;
    public static int draws;

    /**
     * Leaves the name list and lastTexImage as they are.
     */
    public static void reset() {
        uniforms.clear();
        draws = 0;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        // The first name seen gets location 0, the next 1, and so on.
        return names.indexOf(name);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniforms.put(names.get(location), new float[]{x});
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        // Ints are stored as floats, so a value of 1 reads back as 1f.
        uniforms.put(names.get(location), new float[]{x});
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer values) {
        // A matrix upload is stored as 16 floats for each matrix.
        glUniform1fv(location, 16 * count, values);
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, FloatBuffer values) {
        float[] copy = new float[count];
        // Reading from a duplicate leaves the caller's buffer position unmoved.
        values.duplicate().get(copy);
        uniforms.put(names.get(location), copy);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
                                       int format, int type, Buffer pixels) {
        // Keeps the buffer object itself, so later writes into it by the caller show up here.
        lastTexImage = (ByteBuffer) pixels;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws++;
    }
}
