/*
 * Creates an AdMob banner, adds it at the bottom center of an activity's content and starts
 * loading it at once. The owner forwards resume, then calls destroy, which stops the banner and
 * takes it out of its parent.
 */
package com.prilaren.ad.admob.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A banner at the bottom of the activity's content, loaded when made.
 */
public class BannerAdController {

    // The Mobile Ads SDK's published test banner unit.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    private final AdView adView;

    public BannerAdController(Activity activity) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The size and unit id are set above because loadAd needs both before the request goes
        // out.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
        ((ViewGroup) adView.getParent()).removeView(adView);
    }
}
