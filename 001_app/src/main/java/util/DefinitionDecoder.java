package util;

import java.nio.charset.StandardCharsets;

/** A definition is stored as a blob of UTF-8 text. */
public class DefinitionDecoder {
    public static String decode(byte[] blob) {
        return new String(blob, StandardCharsets.UTF_8);
    }
}
