package lib.media.gpu.texture.size;

/** A width and height in pixels. */
public class TextureSize {
    public final int width;
    public final int height;

    public TextureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
