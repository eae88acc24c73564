/*
 * Tests the connection that the OkHttp-based download service opens. It must expose a response's
 * status, headers and body, and end a body that is still arriving when it is cancelled or closed.
 * Each test enqueues one MockWebServer response and opens "/app.apk" on that server. The server is
 * shut down after every test.
 */
package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import modules.download.core.sdk.base.network.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpResponseStreamTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void shutdown() throws IOException {
        server.shutdown();
    }

    private HttpConnection open(MockResponse response) throws IOException {
        server.enqueue(response);
        return new OkHttpDownloadService().open(server.url("/app.apk").toString());
    }

    private HttpConnection openSlowBody() throws IOException {
        // 16384 zero bytes sent 1024 at a time every 50 ms take about 16 × 50 = 800 ms, so the
        // body is still unread when cancel or close runs.
        return open(new MockResponse().setBody(new Buffer().write(new byte[16384])).throttleBody(1024, 50, TimeUnit.MILLISECONDS));
    }

    @Test
    public void readsBodyStatusAndHeaders() throws IOException {
        HttpConnection connection = open(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-4/10").setBody("hello"));
        assertEquals(206, connection.getStatusCode());
        assertEquals("bytes 0-4/10", connection.getHeader("Content-Range"));
        // A header the response lacks comes back as null.
        assertNull(connection.getHeader("ETag"));
        assertEquals("hello", new String(connection.getStream().readAllBytes()));
        connection.close();
    }

    @Test
    public void cancelStopsTheBody() throws IOException {
        HttpConnection connection = openSlowBody();
        InputStream stream = connection.getStream();
        // Cancel must tolerate a second call, and the stream taken before it must then fail with
        // IOException rather than return partial data.
        connection.cancel();
        connection.cancel();
        assertThrows(IOException.class, stream::readAllBytes);
    }

    @Test
    public void closeEndsTheBody() throws IOException {
        HttpConnection connection = openSlowBody();
        InputStream stream = connection.getStream();
        // Closing twice must not throw, and a read on the earlier stream must fail afterwards.
        connection.close();
        connection.close();
        assertThrows(IOException.class, stream::read);
    }
}
