package render.image;

import android.opengl.GLES20;

/** Runs a task on the GL thread and waits until the GPU has done what it asked for. */
class GlSyncTask extends GlTask {
    GlSyncTask(ImageDrawer drawer, Runnable runnable) {
        super(drawer, runnable);
    }

    @Override
    public void run() {
        super.run();
        GLES20.glFinish();
    }
}
