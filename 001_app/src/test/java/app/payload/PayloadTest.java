/*
 * Checks ByteUtils against its expected UTF-8 bytes. Then it checks that both payload kinds return
 * the bytes they were given, and an empty array when made with null.
 */
package app.payload;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {
    @Test
    public void payloadsKeepTheirBytesAndDefaultToEmpty() {
        byte[] bytes = ByteUtils.toBytes("hé");
        assertArrayEquals(new byte[] {'h', (byte) 0xC3, (byte) 0xA9}, bytes);
        assertArrayEquals(bytes, new DefaultPayloadReader(bytes).getBytes());
        assertArrayEquals(bytes, new DefaultPayloadWriter(bytes).getBytes());
        assertEquals(0, new DefaultPayloadReader(null).getBytes().length);
        assertEquals(0, new DefaultPayloadWriter(null).getBytes().length);
    }
}
