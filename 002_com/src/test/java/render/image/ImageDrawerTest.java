package render.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
public class ImageDrawerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ImageDrawer drawer = new ImageDrawer();
    private final List<String> told = new ArrayList<>();
    private File image;

    @Before
    public void setUp() throws Exception {
        image = folder.newFile("image.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        drawer.setListener(new DrawListener() {
            @Override
            public void onImageLoaded(boolean success) {
                told.add("loaded " + success);
            }

            @Override
            public void onImageReady() {
                told.add("ready");
            }
        });
    }

    @After
    public void tearDown() {
        drawer.releaseResources();
    }

    /** Gives the drawer a 100x50 surface and waits for the GL thread to load the image. */
    private void showOnSurface() throws InterruptedException {
        SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
        drawer.surfaceCreated(holder);
        drawer.surfaceChanged(holder, 0, 100, 50);
        CountDownLatch done = new CountDownLatch(1);
        drawer.runOnGlThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadsAnImagePathAndFitsItsRenderSize() throws Exception {
        drawer.setImagePath(image.getPath());
        showOnSurface();
        assertEquals(List.of("ready", "loaded true"), told);
        assertTrue(drawer.isImageLoaded());
        // the 300x200 image fits a 75x50 rect of the surface, and renders at twice that
        assertEquals(new Size(150, 100), drawer.getSurfaceSize());
        assertEquals(new Size(300, 200), drawer.getOutputSize());

        drawer.fitRenderSize(100, 100);
        showOnSurface();
        assertEquals(new Size(100, 100), drawer.getSurfaceSize());
        assertEquals(new Size(300, 300), drawer.getOutputSize());
    }

    @Test
    public void loadsAnImageUri() throws Exception {
        drawer.setImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(image));
        showOnSurface();
        assertEquals(List.of("ready", "loaded true"), told);
        assertEquals(new Size(150, 100), drawer.getSurfaceSize());
    }

    @Test
    public void tellsWhenTheImageCannotBeRead() throws Exception {
        drawer.setImageUri(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(folder.getRoot(), "missing.png")));
        showOnSurface();
        assertEquals(List.of("loaded false"), told);
        assertFalse(drawer.isImageLoaded());
    }
}
