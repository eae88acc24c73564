/*
 * Encodes text as UTF-8 bytes for the payload classes.
 */
package app.payload;

import java.nio.charset.StandardCharsets;

final class ByteUtils {
    static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
