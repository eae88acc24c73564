/*
 * Call order: prepare builds the program on the GL thread, use makes it current, setViewport or
 * onSizeChanged and setTexture set state, and draw binds the target, uploads uniforms and draws a
 * four-vertex strip over the viewport. draw does not call use, so use must come first. The program
 * id is shared by prepare, getUniformLocation, draw and release. 0 means not built or failed, and
 * release returns it to 0 so prepare can build again. Subclasses name the two attributes and may
 * extend onInit and setUniforms.
 */
package filter;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.media.gpu.texture.size.TextureSize;
import modules.media.render.gl.GlBufferUtil;
import modules.media.render.gl.core.RenderTarget;
import modules.media.render.gl.core.Texture2D;

/**
 * A GL program drawing a full-viewport quad. Textures are bound by uniform name, one unit each in
 * the order they were first set; subclasses upload their own uniforms in setUniforms.
 */
public abstract class GlFilter {
    /**
     * Always the vertex matrix, and the texture matrix when none is set; the static block fills it
     * once.
     */
    private static final float[] IDENTITY = new float[16];
    /**
     * Clip-space corners in strip order, two triangles covering the whole viewport.
     */
    private static final FloatBuffer POSITIONS = GlBufferUtil.toFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    /**
     * Paired with the positions, so texture corner (0,0) lands on clip corner (-1,-1).
     */
    private static final FloatBuffer TEXTURE_COORDINATES = GlBufferUtil.toFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * 0 until prepare links the program, and again after a failed build or release.
     */
    private int program;
    /**
     * Insertion order fixes each texture unit; setting a name again swaps its texture but keeps
     * its unit.
     */
    private final Map<String, Texture2D> textures = new LinkedHashMap<>();
    /**
     * Holds the caller's array itself, so later changes to it show up in the next draw.
     */
    private float[] textureMatrix = IDENTITY;
    protected final Viewport viewport = new Viewport();
    /** The size in pixels of what the filter draws into. */
    protected TextureSize size = new TextureSize(0, 0);

    public GlFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    @NonNull
    protected abstract String getPositionAttributeName();

    @NonNull
    protected abstract String getTexCoordAttributeName();

    protected void onInit() {
    }

    /** Builds the program once; a shader that doesn't compile leaves it at 0 and is logged. */
    public void prepare() {
        // Already built: a second call does nothing.
        if (program != 0) {
            return;
        }
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        // If either shader failed, no program is created and program stays 0.
        if (vertex != 0 && fragment != 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("GlFilter", "link: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Attached shaders live on with the program; deleting 0 after a failed compile is ignored
        // by GL.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (program != 0) {
            // Runs only for a linked program, so subclasses can look up uniforms here.
            onInit();
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlFilter", "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void setViewport(int x, int y, int width, int height) {
        viewport.x = x;
        viewport.y = y;
        viewport.width = width;
        viewport.height = height;
    }

    /** The surface is what the filter draws into; the view is centered in it. */
    public void onSizeChanged(int surfaceWidth, int surfaceHeight, int viewWidth, int viewHeight) {
        size = new TextureSize(surfaceWidth, surfaceHeight);
        // Centers the view: a 1080x1920 surface and a 1080x1350 view give viewport (0, 285, 1080,
        // 1350).
        setViewport((surfaceWidth - viewWidth) / 2, (surfaceHeight - viewHeight) / 2, viewWidth, viewHeight);
    }

    public void setTexture(String uniformName, Texture2D texture) {
        textures.put(uniformName, texture);
    }

    /** Maps texture coordinates before sampling; null for none. */
    public void setTextureMatrix(float[] matrix) {
        textureMatrix = matrix == null ? IDENTITY : matrix;
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    protected void setUniforms() {
        GLES20.glUniformMatrix4fv(getUniformLocation("uVertexMatrix"), 1, false, IDENTITY, 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("uTextureMatrix"), 1, false, textureMatrix, 0);
        int unit = 0;
        for (Map.Entry<String, Texture2D> texture : textures.entrySet()) {
            // Units follow the map's order: the first name set gets unit 0, the second unit 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getValue().getId());
            GLES20.glUniform1i(getUniformLocation(texture.getKey()), unit++);
        }
    }

    /** Draws with the program in use into the target, or into the window surface when it is null. */
    public void draw(RenderTarget target) {
        if (target == null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            target.bind();
            // A target sets size to its own dimensions; drawing to the window keeps the last size.
            size = new TextureSize(target.getWidth(), target.getHeight());
        }
        // The same viewport, offsets included, applies to a target and to the window.
        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        setUniforms();
        // Attribute locations are looked up on each draw, by the names the subclass gives.
        int position = GLES20.glGetAttribLocation(program, getPositionAttributeName());
        int textureCoordinate = GLES20.glGetAttribLocation(program, getTexCoordAttributeName());
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, POSITIONS);
        GLES20.glEnableVertexAttribArray(textureCoordinate);
        GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, TEXTURE_COORDINATES);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoordinate);
        // Unbinds afterwards so later GL calls draw to the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Deletes the program; the next prepare builds it again. */
    public void release() {
        GLES20.glDeleteProgram(program);
        // Textures and viewport stay set for the rebuilt program.
        program = 0;
    }
}
