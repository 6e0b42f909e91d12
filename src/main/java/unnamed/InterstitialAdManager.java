/*
 * Keeps one interstitial ad from the ad SDK loaded so it can be shown on demand. The constructor
 * creates the ad, attaches a listener and starts the first load, and each dismissal of a shown ad
 * starts loading the next one. showAd shows an ad only when one is fully loaded and otherwise does
 * nothing; the constructor and showAd both print and swallow any exception.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialAdManager {

    private Context context;
    /**
     * Stays null if creating the ad throws, which is why showAd checks it before use.
     */
    public InterstitialAd interstitialAd;

    public InterstitialAdManager(Context context) {
        this.context = context;
        try {
            interstitialAd = new InterstitialAd(this.context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                // Reloading when the ad is dismissed means the next showAd can find a loaded ad
                // without another explicit load.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    interstitialAd.loadAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // The load starts only after the listener is attached, so its callbacks reach that
            // listener.
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showAd() {

        try {
            // A call made before loading finishes, or after a failed load, is skipped rather than
            // queued.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
