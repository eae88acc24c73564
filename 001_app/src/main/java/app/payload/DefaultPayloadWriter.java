/*
 * Wraps a byte array as a BasePayload and supplies its default bytes by converting a string
 * literal through ByteUtils.
 */
package app.payload;

final class DefaultPayloadWriter extends BasePayload {

    DefaultPayloadWriter(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] getDefaultBytes() {
        return ByteUtils.toBytes("");
    }

}
