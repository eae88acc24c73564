package modules.media.render.gl.filter;

import filter.SimpleFilter;

/** A filter whose fragment shader samples inputImageTexture and inputImageTexture2. */
public class TwoInputFilter extends SimpleFilter {
    public TwoInputFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
