/*
 * Holds a picked file's type and path, fixed at construction; toString joins them, e.g. "VIDEO
 * a.mp4".
 */
package lib.common.media.model.source;

/** A picked media file. */
public class MediaSource {

    public final MediaType type;
    public final String path;

    public MediaSource(MediaType type, String path, String originalPath, long id) {
        this.type = type;
        this.path = path;
    }

    @Override
    public String toString() {
        return type + " " + path;
    }
}
