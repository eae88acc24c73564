/*
 * Gathers ad consent, starts the Mobile Ads SDK, loads one interstitial and then opens
 * ItemListActivity. When AppUtils.isAdFree is true it goes straight to the list. Otherwise
 * requestConsent passes a callback to ConsentManager, and that callback starts ad setup and a
 * background countdown. The countdown polls the adLoaded and adFailed flags set by the load
 * callback. After either flag is set or ten seconds pass, it posts openMainAndFinish to the main
 * thread, which starts the list and shows the interstitial if one is ready.
 */
package ufo.com.disease;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.ufo.disease.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.FormError;

import common.AppUtils;

import app.ads.AdsManager;
import app.ads.ConsentManager;

import app.dictionary.DictionaryDatabase;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {


    /**
     * Set by the load callback and cleared once shown, so it is null whenever no ad is ready.
     */
    private InterstitialAd interstitialAd;

    private boolean hasConsent = false;
    private boolean consentChecked = false;
    /**
     * Written by the ad load callback and read by the countdown thread to end its wait.
     */
    private boolean adLoaded = false;
    private boolean adFailed = false;
    private int elapsedMillis = 0;
    /**
     * Upper bound of the countdown in milliseconds; with 100 ms steps the loop runs at most 100
     * times.
     */
    public final int timeoutMillis = 10000;

    /**
     * getAndSet ensures only the first initAds call configures and starts the SDK.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final AtomicBoolean consentGathered = new AtomicBoolean(false);


    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConsentManager consentManager;

    private void loadPopupAd() {
        AppUtils.log("init Popup Ads");
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.popup_ad_unit_id), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("app", loadAdError.getMessage());
                interstitialAd = null;
                adFailed = true;

            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                adLoaded = true;
                Log.i("app", "onAdLoaded");

            }
        });
    }

    private void initAds() {
        // A repeat call skips SDK setup and only requests another interstitial.
        if (initStarted.getAndSet(true)) {
            // if already started — just load interstitial
            loadPopupAd();
            return;
        }

        // Configure test devices, then start MobileAds on background
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(AdsManager.testDeviceIds)
                        .build());

        // SDK initialization runs on a new thread; the load request is sent back to the UI thread
        // in initMobileAds.
        new Thread(this::initMobileAds).start();
    }

    private static void onInitStatus(InitializationStatus initializationStatus) {

    }

    private void initMobileAds() {
        MobileAds.initialize(this,
                SplashActivity::onInitStatus);
        // The load is queued right after initialize is called, without waiting for the status
        // callback.
        runOnUiThread(this::loadPopupAd);

    }




    /**
     * Runs whether or not the form reported an error, so ad setup and the countdown always start;
     * the canRequestAds result is only logged.
     */
    private void onConsentGathered(FormError consentError)
    {
        AppUtils.log("consentError = " + consentError+" canrequestads  = "+consentManager.canRequestAds());
        consentGathered.set(true);
        consentManager.canRequestAds();
        initAds();
        startSplashCountdown();
    }
    private void requestConsent()
    {
        AppUtils.log("requestConsent");

        consentManager = ConsentManager.getInstance(getApplicationContext());
        consentManager.requestConsentUpdate(this, this::onConsentGathered);
    }

    private void startSplashCountdown() {
        // The wait loop runs on the single-thread executor so the main thread stays free while it
        // sleeps.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                elapsedMillis = 0;
                // Ends on the first of three events: the ad loaded, the load failed, or
                // timeoutMillis was reached (100 sleeps of 100 ms).
                while (!adLoaded && !adFailed && elapsedMillis < timeoutMillis) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    elapsedMillis += 100;
                    int progressPercent = (elapsedMillis * 100) / 2000;

                    mainHandler.post(() -> {

                    });

                }

                // ad loaded, failed or timed out: continue to the main screen
                mainHandler.post(() -> onTimeout());
            }

            private void onTimeout() {
                elapsedMillis = 0;
                openMainAndFinish();
            }

        });
    }

    /**
     * Back is ignored, so the user cannot leave before the splash sequence ends.
     */
    @Override
    public void onBackPressed() {
        // ничего не делаем
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("app", " SplashActivity.onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        DictionaryDatabase.getInstance(this);
        // Resets the shared display counter on each launch, so the first showInterstitial call
        // sees 0 and qualifies to show.
        AdsManager.showingCount = 0;
        hasConsent = AppUtils.isAdFree(this);


        if (!hasConsent)
        {
            requestConsent();
        }
        else
        {
            openMainAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor from accepting new tasks once the activity is destroyed.
        executor.shutdown();
    }

    public void openMainAndFinish() {
        Intent i = new Intent(this, ItemListActivity.class);
        startActivity(i);
        // The ad is shown from this activity after the list is started; finish then removes the
        // splash.
        showInterstitial();
        finish();
    }

    public void showInterstitial() {

        AppUtils.log("Splash.showInterstitialAs");
        if (interstitialAd != null && !AppUtils.isAdFree(this)) {
            // Shows only when the counter is a multiple of showFrequency. Each path that skips
            // decrements first, so the increment below leaves the count unchanged. For example, 0
            // shows and becomes 1, and 1 skips and stays 1; only a shown ad advances the count.
            if ((AdsManager.showingCount % AdsManager.showFrequency) == 0) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }
                });
                interstitialAd.show(this);
            } else
                AdsManager.showingCount--;
        } else {
            AdsManager.showingCount--;
        }
        AdsManager.showingCount++;
    }

}
