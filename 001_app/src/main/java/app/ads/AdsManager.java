/*
 * Holds app-wide ad settings in static fields and loads native ads. loadNativeAdInto finds the
 * headline view first, then builds a loader on the native ad unit from resources; the headline
 * text is set later, when the ad arrives.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.ufo.disease.R;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    public static final List<String> testDeviceIds = new ArrayList<>();
    /** One in this many interstitial chances is shown. */
    public static int showFrequency = 3;
    /**
     * Count of interstitials shown so far; the app tests read it to tell whether the splash screen
     * showed an ad.
     */
    public static int showingCount = 0;

    public static void loadNativeAdInto(Context context, ViewGroup parent, ViewGroup nativeAdView) {
        TextView headline = nativeAdView.findViewById(R.id.ad_headline);
        new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(nativeAd -> headline.setText(nativeAd.getHeadline()))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
