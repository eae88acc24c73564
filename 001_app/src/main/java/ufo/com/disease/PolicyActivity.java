/*
 * Hosts a WebView that loads the privacy policy page with JavaScript enabled, and gives the action
 * bar an Up arrow that acts as Back.
 */
package ufo.com.disease;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ufo.disease.R;

public class PolicyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_policy);

        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(R.id.policy_webview);
        webView.loadUrl("https://policy.example/privacy");
        // A WebViewClient keeps link navigation inside this WebView rather than handing URLs to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Only calls super, so resource loading keeps its default behaviour.
                super.onLoadResource(view, url);
            }

        });
        // Lets the page run scripts and open windows from script without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up arrow returns the same way as the Back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
