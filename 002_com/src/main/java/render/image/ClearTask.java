package render.image;

/** Deletes the drawer's GL objects on the GL thread. */
class ClearTask implements Runnable {
    private final ImageDrawer drawer;

    ClearTask(ImageDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        drawer.release();
    }
}
