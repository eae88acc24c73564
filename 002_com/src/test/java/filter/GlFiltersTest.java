package filter;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import blur.HorizontalBlurFilter;
import blur.VerticalBlurFilter;
import e.l.a.curve.ToneCurveFilter;
import e.l.a.effect.StructureBlcDiffFilter;
import filter.adjust.AdjustFilter;
import filter.hsl.HslFilter;
import filter.tint.ShadowHighlightFilter;
import modules.media.render.gl.RecordingGLES20;
import modules.media.render.gl.core.FrameBuffer;
import modules.media.render.gl.texpool.TexturePool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class GlFiltersTest {
    private final TexturePool pool = new TexturePool();

    @Before
    public void setUp() {
        RecordingGLES20.reset();
    }

    private void draw(GlFilter filter, int width, int height) {
        FrameBuffer input = pool.obtain(1, width, height, "input");
        FrameBuffer output = pool.obtain(1, width, height, "output");
        filter.prepare();
        filter.use();
        filter.setViewport(0, 0, width, height);
        filter.setTexture("inputImageTexture", input.getTexture());
        filter.draw(output);
    }

    @Test
    public void eachFilterDrawsIntoAPooledFrameBuffer() {
        GlFilter[] filters = {new SimpleFilter(), new AntiAliasedFilter(), new TileFilter(), new AdjustFilter(),
                new HslFilter(), new ShadowHighlightFilter(), new ToneCurveFilter(), new StructureBlcDiffFilter(),
                new HorizontalBlurFilter(2), new VerticalBlurFilter(2)};
        for (GlFilter filter : filters) {
            draw(filter, 8, 8);
        }
        assertEquals(filters.length, RecordingGLES20.draws);
    }

    @Test
    public void adjustConvertsTemperatureAndSendsTheFrameSize() {
        AdjustFilter filter = new AdjustFilter();
        filter.setTemperature(4000);
        draw(filter, 30, 20);
        assertEquals(-0.4f, RecordingGLES20.uniforms.get("temperature")[0], 1e-6f);
        assertEquals(30f, RecordingGLES20.uniforms.get("uSize")[0], 0f);
        filter.setTemperature(6000);
        draw(filter, 30, 20);
        assertEquals(0.06f, RecordingGLES20.uniforms.get("temperature")[0], 1e-6f);
    }
}
