/*
 * Sets the drawer's image renderer to mirrored or not, then asks the drawer's GL thread to render
 * a new frame.
 */
package render.image;

/** Mirrors the image or not, and shows it. */
class MirrorTask implements Runnable {
    private final ImageDrawer drawer;
    private final boolean mirrored;

    MirrorTask(ImageDrawer drawer, boolean mirrored) {
        this.drawer = drawer;
        this.mirrored = mirrored;
    }

    @Override
    public void run() {
        drawer.getImageRenderer().setMirrored(mirrored);
        drawer.glThread.requestRender(null);
    }
}
