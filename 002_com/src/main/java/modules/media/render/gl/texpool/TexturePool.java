package modules.media.render.gl.texpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import altatia.PooledFrameBuffer;
import modules.media.render.gl.core.FrameBuffer;

/** Hands out frame buffers with an attached texture and takes them back for reuse at the same type and size. */
public class TexturePool {
    private final Map<String, List<FrameBuffer>> free = new HashMap<>();
    private final Map<FrameBuffer, String> lent = new IdentityHashMap<>();

    /** Null when the size isn't positive or GL can't make the buffer. */
    public FrameBuffer obtain(int type, int width, int height, String debugTag) {
        String key = type + ":" + width + "x" + height;
        List<FrameBuffer> buffers = free.get(key);
        FrameBuffer frameBuffer = buffers == null || buffers.isEmpty()
                ? PooledFrameBuffer.createWithTexAttached(width, height, debugTag)
                : buffers.remove(buffers.size() - 1);
        if (frameBuffer != null) {
            lent.put(frameBuffer, key);
        }
        return frameBuffer;
    }

    public void recycle(FrameBuffer frameBuffer) {
        String key = lent.remove(frameBuffer);
        if (key == null) {
            return;
        }
        List<FrameBuffer> buffers = free.get(key);
        if (buffers == null) {
            buffers = new ArrayList<>();
            free.put(key, buffers);
        }
        buffers.add(frameBuffer);
    }
}
