package app.payload;

/** Payload bytes; a payload made without bytes has its class's default bytes. */
abstract class BasePayload {
    private final byte[] bytes;

    BasePayload(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] getDefaultBytes();

    byte[] getBytes() {
        return bytes != null ? bytes : getDefaultBytes();
    }
}
