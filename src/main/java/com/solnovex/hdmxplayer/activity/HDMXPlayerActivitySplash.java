/*
 * Shows a splash screen that loads a full-screen interstitial ad and then opens the home activity.
 * Home is reached after an ad error, after the user closes the shown ad, or after a 13-second
 * timeout that a successful load cancels. Alongside this, a handler checks connectivity every
 * second and drives a retry panel. The panel's button restarts this splash when a network is
 * present, or opens system settings otherwise. Both handlers post to the main looper, and
 * onDestroy clears them.
 */
package com.solnovex.hdmxplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import unnamed.AppUtils;
import com.bumptech.glide.Glide;
import unnamed.NativeAdLoader;

public class HDMXPlayerActivitySplash extends Activity {
    private HDMXPlayerMyApplication app;
    private NativeAdLoader adManager;
    /**
     * Same object as adManager.interstitialAd; the listener below is set on it, and onDestroy
     * destroys it.
     */
    InterstitialAd interstitialAd;
    boolean errorOccurred = false;
    boolean adLoaded = false;

    /**
     * Carries both the 13-second timeout and the delayed ad display, so
     * removeCallbacksAndMessages(null) in onDestroy cancels both.
     */
    private Handler adHandler;
    private Runnable adTimeoutRunnable;
    private ProgressDialog progressDialog;

    LinearLayout retryView;
    CardView retryButton;
    private ImageView noInternetImage;
    TextView retryText;
    boolean connected;
    private Handler connectionHandler;
    private Runnable connectionChecker;


    public boolean adEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_splash);


        // The cast requires the manifest to declare HDMXPlayerMyApplication as the application
        // class; otherwise it throws ClassCastException.
        app = (HDMXPlayerMyApplication) getApplicationContext();
        // initialize the Audience Network SDK
        if (app != null) {
            AudienceNetworkAds.initialize(app);
            // When this process is the SDK's own ad process, the method returns after
            // setContentView and skips all ad, retry and polling setup.
            if (AudienceNetworkAds.isInAdsProcess(app)) {
                return;
            }
        }
        if (AppUtils.shouldOverridePlacement(this)){
            app.adPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
        }
        adManager = new NativeAdLoader(this);
        adManager.interstitialAd = new InterstitialAd(adManager.context, adManager.placementId);
        adManager.interstitialAd.loadAd();
        interstitialAd = adManager.interstitialAd;

        adHandler = new Handler();

        adTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(HDMXPlayerActivitySplash.this, HDMXPlayerActivityHome.class));
                finish();
            }
        };
        // If no ad loads within 13000 ms, the runnable opens home; onAdLoaded removes it before it
        // can fire.
        adHandler.postDelayed(adTimeoutRunnable, 13000);

        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                errorOccurred = true;
                super.onError(ad, adError);
                startActivity(new Intent(HDMXPlayerActivitySplash.this, HDMXPlayerActivityHome.class));
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Cancelling the timeout leaves onInterstitialDismissed as the only route to home
                // on the success path.
                adHandler.removeCallbacks(adTimeoutRunnable);

                progressDialog = new ProgressDialog(HDMXPlayerActivitySplash.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Please Wait..");
                progressDialog.show();
                // The wait dialog stays up for 1500 ms, then closes right before the ad is shown.
                adHandler.postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 1500);
                super.onAdLoaded(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startActivity(new Intent(HDMXPlayerActivitySplash.this, HDMXPlayerActivityHome.class));
                finish();
                super.onInterstitialDismissed(ad);
            }

        });



        retryView = findViewById(R.id.retry_view);
        retryButton = findViewById(R.id.retry_buttton);
        noInternetImage = findViewById(R.id.image_nointernet);
        retryText = findViewById(R.id.retry_text);
        // Glide loads the animated image from the app's assets into the retry panel.
        Glide.with(this).load("file:///android_asset/no_internet.gif").into(noInternetImage);
        // This first check shows the panel at once when offline, because the poller's first run is
        // delayed by one second.
        if (!isNetworkConnected()) {
            connected = false;
            retryView.setVisibility(View.VISIBLE);
        }


        connectionHandler = new Handler();
        // Reschedules itself every 1000 ms until onDestroy removes it. It never hides the panel;
        // once a network returns, the panel only changes its text to "Retry".
        connectionChecker = new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    connected = true;
                    retryText.setText("Retry");
                } else {
                    retryView.setVisibility(View.VISIBLE);
                    connected = false;
                    retryText.setText("Please Connect To Internet");
                }
                connectionHandler.postDelayed(this, 1000); // Re-run every second

            }
        };
        connectionHandler.postDelayed(connectionChecker, 1000);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connected value comes from the latest poll, or from the initial offline
                // check. Relaunching this activity starts a fresh ad load.
                if (connected) {
                    startActivity(new Intent(HDMXPlayerActivitySplash.this, HDMXPlayerActivitySplash.class));
                    finish();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and the method returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed so neither the timeout, the delayed ad nor the poller runs
        // against a destroyed activity; a showing wait dialog is closed with it.
        adHandler.removeCallbacksAndMessages(null);
        connectionHandler.removeCallbacks(connectionChecker);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Releases the SDK resources held by the ad.
        interstitialAd.destroy();
    }
}
