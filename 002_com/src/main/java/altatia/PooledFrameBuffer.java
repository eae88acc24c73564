/*
 * Builds a framebuffer whose color attachment is a newly allocated RGBA texture, through one
 * static factory because the constructor is private. The factory checks the size, allocates the
 * texture, initialises the framebuffer and only then attaches the texture. It returns null on any
 * failure. toString adds the GL id and a caller-supplied tag for logging.
 */
package altatia;

import android.opengl.GLES20;
import android.util.Log;

import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.core.Texture2D;

public final class PooledFrameBuffer extends FrameBuffer {
    private String debugTag;
    /**
     * Counts every construction across all instances; this class never decrements it.
     */
    private static int instanceCount;

    private PooledFrameBuffer() {
        instanceCount++;
        debugTag = "";
    }

    public static PooledFrameBuffer createWithTexAttached(int w, int h, String debugTag) {
        if (w <= 0 || h <= 0) {
            Log.e("Tex2DFBPool", "createInstanceWithTexAttached: illegal args " + w + " " + h + " " + debugTag);
            return null;
        }

        PooledFrameBuffer framebuffer = new PooledFrameBuffer();
        framebuffer.debugTag = debugTag;

        Texture2D texture = new Texture2D();
        // Null pixel data allocates a w×h texture with undefined contents, four unsigned bytes per
        // pixel.
        if (!texture.init(w, h, null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
            Log.e("Tex2DFBPool", "createInstanceWithTexAttached: texture init fail");
            return null;
        }

        if (!framebuffer.init()) {
            // The texture already holds GL storage, so it is destroyed before returning null and
            // is not left behind by a failed framebuffer.
            texture.destroy();
            Log.e("Tex2DFBPool", "createInstanceWithTexAttached: framebuffer init fail");
            return null;
        }

        framebuffer.attachColorTexture(texture);
        return framebuffer;
    }

    @Override
    public String toString() {
        // Tab separators keep the id, the tag and the base description apart on one log line.
        return "fbId->" +
                super.getId() +
                "\tdebugTag->" +
                debugTag +
                "\t" + super.toString();
    }
}
