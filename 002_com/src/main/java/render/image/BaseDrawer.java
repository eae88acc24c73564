package render.image;

import android.graphics.RectF;

import lib.media.editor.render.util.ViewportUtils;

/**
 * Draws the image renderer's frame, at render size, into the viewport: the largest rect of the
 * render size's ratio centered in the surface. GL work runs on the thread that holds the context.
 */
public class BaseDrawer {
    protected int renderWidth;
    protected int renderHeight;
    protected int viewportWidth;
    protected int viewportHeight;
    protected boolean showOriginal;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean needsReset;
    private final ImageRenderer imageRenderer = new ImageRenderer();
    private final OutputRenderer outputRenderer = new OutputRenderer();

    public void setup(int renderWidth, int renderHeight, int surfaceWidth, int surfaceHeight) {
        RectF viewport = ViewportUtils.getFitRect(surfaceWidth, surfaceHeight, (float) renderWidth / renderHeight, 0.01f);
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        viewportWidth = Math.round(viewport.width());
        viewportHeight = Math.round(viewport.height());
        imageRenderer.updateSize(renderWidth, renderHeight, viewportWidth, viewportHeight);
        outputRenderer.updateSize(renderWidth, renderHeight, viewportWidth, viewportHeight);
    }

    public ImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    public OutputRenderer getOutputRenderer() {
        return outputRenderer;
    }

    /** The next frame first drops the renderers' GL objects, so that they are made again. */
    public void setNeedsReset(boolean needsReset) {
        this.needsReset = needsReset;
    }

    /** Draws nothing until a render size is set up. */
    public void drawFrame(int width, int height) {
        if (needsReset) {
            release();
            needsReset = false;
        }
        if (width > 0 && height > 0) {
            outputRenderer.draw(imageRenderer.draw(), surfaceWidth, surfaceHeight);
        }
    }

    /** Deletes the renderers' GL objects; the bitmaps stay for the next frame. */
    public void release() {
        imageRenderer.release();
        outputRenderer.release();
    }
}
