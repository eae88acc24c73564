/*
 * Holds at most one loaded interstitial in a single shared instance. Each tryShowAd call takes
 * that ad, starts loading the next one and shows the taken ad if there was one. Loads finish
 * asynchronously and fill the field, so a call made before a load completes finds nothing and
 * returns false.
 */
package com.changpeng.enhancefox.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ext.media.ads.callback.AdCallback;

/** Shows an interstitial ad when one is loaded, and loads the next. */
public class AdManager {
    /**
     * The ad unit id passed to every load.
     */
    private static final String INTERSTITIAL_UNIT = "ca-app-pub-3940256099942544/1033173712";
    private static final AdManager instance = new AdManager();
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        return instance;
    }

    /** True when an ad is shown: the callback then hears when it closes. */
    public boolean tryShowAd(View view, int projectType, AdCallback callback) {
        InterstitialAd ad = interstitialAd;
        // The field is cleared before showing, so the same ad can't be shown twice.
        interstitialAd = null;
        // The next load starts on every call, whether or not an ad was available now.
        load(view.getContext());
        if (ad == null) {
            return false;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The caller hears onAdClosed both on dismissal and on a failed show, so it can
                // continue either way.
                callback.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdClosed();
            }
        });
        // The view's context must be an Activity, or this cast throws a ClassCastException.
        ad.show((Activity) view.getContext());
        return true;
    }

    private void load(Context context) {
        // Only success is handled; after a failed load the field stays null until a later load
        // succeeds.
        InterstitialAd.load(context, INTERSTITIAL_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }
}
