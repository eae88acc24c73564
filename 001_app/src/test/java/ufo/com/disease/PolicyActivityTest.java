/*
 * Checks that the policy screen loads its fixed page with JavaScript on, shows the up arrow, and
 * finishes when the home item is selected.
 */
package ufo.com.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.ufo.disease.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void loadsPolicyAndUpCloses() {
        PolicyActivity activity = Robolectric.setupActivity(PolicyActivity.class);
        WebView webView = activity.findViewById(R.id.policy_webview);
        assertEquals("https://policy.example/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        int options = activity.getSupportActionBar().getDisplayOptions();
        assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The up arrow arrives as a menu item with android.R.id.home.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
