package lib.media.editor.render.drawer;

import render.image.ImageDrawer;

/** Sets the drawer up at a new render size on the GL thread and shows it. */
public class FitSizeTask implements Runnable {
    private final ImageDrawer drawer;
    private final int renderWidth;
    private final int renderHeight;
    private final int surfaceWidth;
    private final int surfaceHeight;

    public FitSizeTask(ImageDrawer drawer, int renderWidth, int renderHeight, int surfaceWidth, int surfaceHeight) {
        this.drawer = drawer;
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    public void run() {
        drawer.runAndRefresh(() -> drawer.setup(renderWidth, renderHeight, surfaceWidth, surfaceHeight));
    }
}
