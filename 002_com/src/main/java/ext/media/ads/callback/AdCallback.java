/*
 * Callback with one method, run when an ad has closed.
 */
package ext.media.ads.callback;

public interface AdCallback {
    void onAdClosed();
}
