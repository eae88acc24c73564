package render.image;

/** Runs a task on the GL thread, then shows a new frame. */
class GlRefreshTask extends GlTask {
    GlRefreshTask(ImageDrawer drawer, Runnable runnable) {
        super(drawer, runnable);
    }

    @Override
    public void run() {
        super.run();
        drawer.glThread.requestRender(null);
    }
}
