/*
 * Tests an ImageDrawer that loads an image from a path or a URI and fits it to a Robolectric
 * SurfaceView surface. The test records the DrawListener callbacks in the order they arrive. The
 * drawer works on its own GL thread. await posts a latch countdown to that thread and waits up to
 * ten seconds for it, so that the assertions run after the drawer has had a turn. Each test
 * releases the drawer's resources afterwards.
 */
package render.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import lib.media.editor.render.drawer.DrawListener;

@RunWith(RobolectricTestRunner.class)
public class ImageDrawerTest implements DrawListener {
    private final ImageDrawer drawer = new ImageDrawer();
    private final List<String> told = new ArrayList<>();

    @After
    public void tearDown() {
        drawer.releaseResources();
    }

    private File image() throws Exception {
        File image = File.createTempFile("image", ".png");
        image.deleteOnExit();
        // A blank 300x200 PNG, deleted when the JVM exits.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        return image;
    }

    @Override
    public void onImageLoaded(boolean success) {
        told.add("loaded " + success);
    }

    @Override
    public void onImageReady() {
        told.add("ready");
    }

    /** Listens to the drawer and gives it a 100x50 surface. */
    private void attach() {
        drawer.setListener(this);
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        drawer.surfaceCreated(holder);
        // The surface is 100 wide and 50 high.
        drawer.surfaceChanged(holder, 0, 100, 50);
    }

    private void await() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        drawer.runOnGlThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadsAnImagePathAndFitsItsRenderSize() throws Exception {
        drawer.setImagePath(image().getPath());
        attach();
        await();
        // Success is expected to report ready before loaded true.
        assertEquals(List.of("ready", "loaded true"), told);
        assertTrue(drawer.isImageLoaded());
        // the 300x200 image fits a 75x50 rect of the surface, and renders at twice that
        assertEquals(new Size(150, 100), drawer.getRenderSize());
        assertEquals(new Size(300, 200), drawer.getOutputSize());

        // Refitting to a square render size is expected to make both sizes square, with the output
        // 300 on each side.
        drawer.fitRenderSize(100, 100);
        await();
        assertEquals(new Size(100, 100), drawer.getRenderSize());
        assertEquals(new Size(300, 300), drawer.getOutputSize());
    }

    @Test
    public void loadsAnImageUriAndTellsWhenItCannot() throws Exception {
        Uri uri = Uri.fromFile(image());
        // Appending "missing" points past the real file, so loading fails with only loaded false
        // and no ready.
        drawer.setImageUri(RuntimeEnvironment.getApplication(), Uri.withAppendedPath(uri, "missing"));
        attach();
        await();
        assertEquals(List.of("loaded false"), told);

        // The same drawer, already attached, loads the real URI; the new callbacks are appended to
        // the earlier failure.
        drawer.setImageUri(RuntimeEnvironment.getApplication(), uri);
        await();
        assertEquals(List.of("loaded false", "ready", "loaded true"), told);
    }
}
