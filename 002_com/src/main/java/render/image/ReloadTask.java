package render.image;

/** Loads the drawer's image if it has none yet, then shows it. */
class ReloadTask implements Runnable {
    private final ImageDrawer drawer;

    ReloadTask(ImageDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        drawer.loadIfNeeded();
        drawer.glThread.requestRender(null);
    }
}
