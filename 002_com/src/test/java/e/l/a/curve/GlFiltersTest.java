/*
 * Checks GL filters on the Robolectric GLES20 shadow RecordingGLES20, which records uniform values
 * by name, the last texture upload and the number of draw calls. draw takes a frame buffer from a
 * pool that logs every requested size. It then runs a filter's prepare, use, viewport, input
 * texture and draw steps in that order. Multi-pass filters are afterwards passed to render, so
 * their intermediate buffer sizes and pass uniforms can be compared with expected values. setUp
 * clears the recorded uniforms and the draw count before each test.
 */
package e.l.a.curve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static modules.media.render.gl.RecordingGLES20.uniforms;

import android.opengl.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import e.l.a.effect.StructureBlcFilter;
import e.l.a.effect.UnsharpMaskFilter;
import e.l.a.effect.VibranceFilter;
import filter.AntiAliasedFilter;
import filter.GlFilter;
import filter.SimpleFilter;
import filter.TileFilter;
import filter.adjust.AdjustFilter;
import filter.hsl.HslFilter;
import filter.tint.ShadowHighlightFilter;
import modules.media.render.gl.RecordingGLES20;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.texpool.TexturePool;

/** In the tone curve's package, as only it sets the curves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class GlFiltersTest {
    private final List<String> obtained = new ArrayList<>();
    /**
     * Logs each request as "WxH", including those a filter's render makes internally, so tests can
     * assert the passes' sizes in order.
     */
    private final TexturePool pool = new TexturePool() {
        @Override
        public FrameBuffer obtain(int type, int width, int height, String debugTag) {
            obtained.add(width + "x" + height);
            return super.obtain(type, width, height, debugTag);
        }
    };

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    private FrameBuffer draw(GlFilter filter, int width, int height) {
        // The frame comes from the logging pool too, so tests that check render passes clear the
        // log after calling draw.
        FrameBuffer frame = pool.obtain(1, width, height, "test");
        filter.prepare();
        filter.use();
        filter.setViewport(0, 0, width, height);
        filter.setTexture("inputImageTexture", frame.getTexture());
        filter.draw(frame);
        return frame;
    }

    /** The others draw below, the blur passes and StructureBlcDiffFilter through render. */
    @Test
    public void eachFilterDrawsIntoAPooledFrameBuffer() {
        for (GlFilter filter : new GlFilter[]{new SimpleFilter(), new AntiAliasedFilter(), new TileFilter(),
                new HslFilter(), new ShadowHighlightFilter()}) {
            draw(filter, 8, 8);
        }
        // Each filter issues one glDrawArrays, so five filters give five draws.
        assertEquals(5, RecordingGLES20.draws);
    }

    @Test
    public void antiAliasingTurnsOnTheEdgeFade() {
        AntiAliasedFilter filter = new AntiAliasedFilter();
        filter.setAntiAliasing(true);
        draw(filter, 8, 8);
        // Booleans reach the shader as ints, which the shadow stores as floats, so true reads as
        // 1f.
        assertEquals(1f, uniforms.get("antiAliasingEnabled")[0], 0);
    }

    @Test
    public void tileRotationTurnsAboutTheGivenAxis() {
        TileFilter filter = new TileFilter();
        filter.setTileOrigin(0, 0, 10, 10, 0, 0, 90);
        filter.setTileArea(10, 10, 0, 0, 1, 1, 0, 0, 0);
        draw(filter, 8, 8);
        float[] back = new float[16];
        // The origin was turned 90 degrees, so the expected matrix is the inverse turn, −90 about
        // the z axis.
        Matrix.setRotateM(back, 0, -90, 0, 0, 1);
        assertArrayEquals(back, uniforms.get("matVPCSYS2TileOriginAreaCSYS"), 1e-6f);
    }

    @Test
    public void toneCurveTableAddsChannelAndRgbDeltas() {
        ToneCurveFilter filter = new ToneCurveFilter();
        filter.deltaRed = Collections.nCopies(256, 20);
        filter.deltaRgb = Collections.nCopies(256, -5);
        draw(filter, 8, 8);
        byte[] table = RecordingGLES20.lastTexImage.array();
        // Each table entry holds 4 bytes, so bytes 400 to 403 are entry 100: red 100 + 20 − 5 =
        // 115, green and blue 100 − 5 = 95, alpha 255, which reads as −1 in a signed byte.
        assertArrayEquals(new byte[]{115, 95, 95, -1}, Arrays.copyOfRange(table, 400, 404));
        // Green of entry 2 is 2 − 5, which is clamped to 0.
        assertEquals(0, table[4 * 2 + 1]);
        // Red of entry 250 is 250 + 20 − 5 = 265, which is clamped to 255 and stored as −1.
        assertEquals(-1, table[4 * 250]);
    }

    @Test
    public void adjustConvertsTemperature() {
        AdjustFilter filter = new AdjustFilter();
        filter.setTemperature(4000);
        draw(filter, 30, 20);
        assertEquals(-0.4f, uniforms.get("temperature")[0], 1e-6f);
    }

    @Test
    public void vibranceSendsMonotoneSlopesAndBlursDownscaledWhenTheRadiusIsLarge() {
        VibranceFilter filter = new VibranceFilter();
        filter.setIntensity(1);
        FrameBuffer frame = draw(filter, 1080, 1920);
        obtained.clear();
        filter.render(pool, frame, frame.getTexture());
        // At 1080x1920 the passes are expected at half size, then at 90x160, back at half size and
        // finally at full size, with a stride of 6.
        assertEquals(List.of("540x960", "90x160", "540x960", "1080x1920"), obtained);
        assertEquals(6f, uniforms.get("stride")[0], 0);
        filter.applyInputs(frame, frame.getTexture());
        // applyInputs is expected to upload seven curve points: output levels ys and the slopes ms
        // at each point.
        assertArrayEquals(new float[]{1, 2.5f, 1.582f, 1.0064f, 0.7799f, 0.2544f, 0.5714f}, uniforms.get("ms"), 1e-4f);
        assertArrayEquals(new float[]{0, 1, 5, 10, 200, 235, 255}, uniforms.get("ys"), 0);

        frame = draw(filter, 8, 8);
        obtained.clear();
        filter.render(pool, frame, frame.getTexture());
        // At 8x8 only the half-size passes remain, with no smaller step between them.
        assertEquals(List.of("4x4", "4x4", "8x8"), obtained);
    }

    @Test
    public void unsharpBlurRadiusIsInPercentOfTheLongerSide() {
        UnsharpMaskFilter filter = new UnsharpMaskFilter();
        FrameBuffer frame = draw(filter, 1000, 500);
        filter.render(pool, frame, frame.getTexture());
        // The longer side is 1000, so the expected stride of 2 follows from it.
        assertEquals(2f, uniforms.get("stride")[0], 1e-6f);
    }

    @Test
    public void structureStepGrowsWithTheLongerSideFromOne() {
        StructureBlcFilter filter = new StructureBlcFilter();
        FrameBuffer frame = draw(filter, 2000, 1500);
        filter.render(pool, frame, frame.getTexture());
        // The same filter is reused: a 2000-wide frame gives a step of 4, and a 400-wide frame
        // gives the minimum of 1.
        assertEquals(4f, uniforms.get("bstep")[0], 0);
        frame = draw(filter, 400, 300);
        filter.render(pool, frame, frame.getTexture());
        assertEquals(1f, uniforms.get("bstep")[0], 0);
    }
}
