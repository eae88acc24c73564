/*
 * Builds BannerAdFragmentActivity through resume and checks that the content view's first child is
 * a visible banner with a height. A pause and resume must keep that same single banner rather than
 * add another. Destroying the activity must empty the content view.
 */
package com.prilaren.ad.admob.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerAdFragmentActivityTest {

    @Test
    public void showsBannerOnResumeAndReleasesItOnDestroy() {
        ActivityController<BannerAdFragmentActivity> controller = Robolectric.buildActivity(BannerAdFragmentActivity.class).setup();
        // Runs the tasks queued on the main looper, so work the activity posted during setup is
        // done before the banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(0);
        assertTrue(banner.isShown());
        assertTrue(banner.getHeight() > 0);
        controller.pause().resume();
        assertEquals(1, content.getChildCount());
        assertSame(banner, content.getChildAt(0));
        controller.pause().stop().destroy();
        assertEquals(0, content.getChildCount());
    }
}
