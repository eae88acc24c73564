package ext.media.kit.render.core.image;

import render.image.ImageRenderer;

/** Gives the image renderer a new matrix, queued to run before its next frame. */
public class MatrixUpdateTask implements Runnable {
    private final ImageRenderer imageLayer;
    private final float[] matrix;

    public MatrixUpdateTask(ImageRenderer imageLayer, float[] matrix) {
        this.imageLayer = imageLayer;
        this.matrix = matrix;
    }

    @Override
    public void run() {
        imageLayer.setMatrix(matrix);
    }
}
