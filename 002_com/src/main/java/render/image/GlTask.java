package render.image;

/** Runs a task on the GL thread. */
class GlTask implements Runnable {
    protected final ImageDrawer drawer;
    private final Runnable runnable;

    GlTask(ImageDrawer drawer, Runnable runnable) {
        this.drawer = drawer;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
