/*
 * Opens a URL with one shared OkHttpClient and hands the body stream, response, call and body to
 * an OkHttpResponseStream.
 */
package com.ss.android.socialbase.downloader.impls;

import modules.download.core.sdk.base.network.HttpConnection;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Opens download requests with OkHttp.
 */
public class OkHttpDownloadService {

    private final OkHttpClient client = new OkHttpClient();

    public HttpConnection open(String url) throws IOException {
        Call call = client.newCall(new Request.Builder().url(url).build());
        // Blocks until the response headers arrive; a failed request throws IOException, while an
        // HTTP error status still returns a response.
        Response response = call.execute();
        ResponseBody body = response.body();
        return new OkHttpResponseStream(this, body.byteStream(), response, call, body);
    }
}
