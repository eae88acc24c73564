package lib.media.editor.render.drawer;

/** Told on the GL thread how a drawer's image load went. */
public interface DrawListener {
    void onImageLoaded(boolean success);

    /** The image is loaded and the drawer is set up to draw it. */
    void onImageReady();
}
