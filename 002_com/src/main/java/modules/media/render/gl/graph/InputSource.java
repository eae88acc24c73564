package modules.media.render.gl.graph;

import modules.media.render.gl.core.Texture2D;

/** A filter's input: the texture, fetched when the filter draws, and its texture matrix (null for none). */
public class InputSource {
    public interface TextureProvider {
        Texture2D get();
    }

    public final TextureProvider texture;
    public final float[] textureMatrix;

    public InputSource(TextureProvider texture, float[] textureMatrix) {
        this.texture = texture;
        this.textureMatrix = textureMatrix;
    }
}
