package modules.media.render.effects.blur.sized;

import modules.media.render.effects.blur.simple.SimpleBlurFilter;
import modules.media.render.gl.texpool.TexturePool;

/** A blur whose radius is given in percent of the longer side of the frame. */
public class SizedBlurFilter extends SimpleBlurFilter {
    public SizedBlurFilter(TexturePool pool) {
        super(pool);
    }

    public void setRadius(float radius, int width, int height) {
        setRadius(radius * Math.max(width, height) / 100f);
    }
}
