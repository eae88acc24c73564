/*
 * Base activity that lazily creates a BannerAdController on its first resume. Later resumes resume
 * that same controller, and the controller is destroyed in onDestroy.
 */
package com.prilaren.ad.admob.banner;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * banner广告的fragment activity
 */

public class BannerAdFragmentActivity extends FragmentActivity {

    private BannerAdController bannerAd;

    private boolean adEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is created here rather than in onCreate, so none exists before the first
        // resume; adEnabled is only read in this class, so it stays true.
        if (adEnabled && bannerAd == null) {
            bannerAd = new BannerAdController(this);
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
