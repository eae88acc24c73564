/*
 * Adapts an OkHttp response to the HttpConnection interface: the body stream, headers and status
 * code come from the wrapped Response, while cancel and close stop the underlying Call. close
 * releases the response body first and then cancels the call if it is still live.
 */
package com.ss.android.socialbase.downloader.impls;

import modules.download.core.sdk.base.network.HttpConnection;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

class OkHttpResponseStream extends HttpConnection {

    final InputStream stream;
    final Response response;
    final Call call;
    final ResponseBody body;

    OkHttpResponseStream(OkHttpDownloadService service, InputStream inputStream, Response response, Call call, ResponseBody responseBody) {
        this.stream = inputStream;
        this.response = response;
        this.call = call;
        this.body = responseBody;
    }

    public InputStream getStream() throws IOException {
        return this.stream;
    }

    public String getRedirectUrl() {
        return "";
    }

    public String getHeader(String name) {
        return this.response.header(name);
    }

    public int getStatusCode() throws IOException {
        return this.response.code();
    }

    public void cancel() {
        if (call != null && !call.isCanceled()) {
            this.call.cancel();
        }
    }

    public void close() {
        // Any Throwable from closing the body or cancelling the call is swallowed, so close never
        // throws.
        try {
            if (body != null) {
                body.close();
            }
            if (call != null && !call.isCanceled()) {
                this.call.cancel();
            }
        } catch (Throwable ignored) {
        }
    }
}
