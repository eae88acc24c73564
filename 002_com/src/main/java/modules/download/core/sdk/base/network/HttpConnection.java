package modules.download.core.sdk.base.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * An open download request: its status, headers and body, cancelled or closed by the downloader.
 */
public abstract class HttpConnection {

    public abstract InputStream getStream() throws IOException;

    public abstract String getRedirectUrl();

    public abstract String getHeader(String name);

    public abstract int getStatusCode() throws IOException;

    public abstract void cancel();

    public abstract void close();
}
