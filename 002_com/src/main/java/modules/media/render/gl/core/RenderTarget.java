package modules.media.render.gl.core;

/** Something a filter draws into: bound as the current frame buffer, with its size in pixels. */
public interface RenderTarget {
    int getWidth();

    int getHeight();

    void bind();
}
