package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ads on the Audience Network SDK: one interstitial kept by the shared instance (loaded
 * by loadAd, shown by showAd once loaded) and the native ad of the home screen.
 */
public class NativeAdLoader {

    private static NativeAdLoader instance;

    public Context context;
    public String placementId;
    public InterstitialAd interstitialAd;
    private boolean loading;

    public NativeAdLoader(Context context) {
        this.context = context;
        placementId = ((HDMXPlayerMyApplication) context.getApplicationContext()).adPlacementId;
    }

    /**
     * The shared loader, on the application context, so an interstitial loaded on one screen can
     * be shown on another.
     */
    public static NativeAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts loading an interstitial unless one is loaded or loading. A shown ad is dropped when
     * it is dismissed, so the next call loads a fresh one.
     */
    public void loadAd(Activity activity) {
        if (loading || (interstitialAd != null && interstitialAd.isAdLoaded())) {
            return;
        }
        try {
            final InterstitialAd ad = new InterstitialAd(context, placementId);
            ad.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    loading = false;
                }

                @Override
                public void onError(Ad failed, AdError adError) {
                    loading = false;
                }

                @Override
                public void onInterstitialDismissed(Ad dismissed) {
                    ad.destroy();
                    if (interstitialAd == ad) {
                        interstitialAd = null;
                    }
                }
            });
            interstitialAd = ad;
            loading = true;
            ad.loadAd();
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial if one has finished loading; otherwise does nothing.
     */
    public void showAd(Activity activity) {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a native banner ad (the layout has an icon and no media view) and, once it has
     * arrived, shows it in the container and shows the card (the layout starts it hidden).
     */
    public void loadNativeAd(final NativeAdLayout container, final CardView card) {
        try {
            final NativeBannerAd nativeAd = new NativeBannerAd(context, "YOUR_PLACEMENT_ID");
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad != nativeAd) {
                        return;
                    }
                    nativeAd.unregisterView();
                    View adView = LayoutInflater.from(context).inflate(R.layout.hdmxplayernativ_ad_bottem, container, false);
                    container.removeAllViews();
                    container.addView(adView);

                    RelativeLayout adChoices = adView.findViewById(R.id.ad_choices_container);
                    adChoices.removeAllViews();
                    adChoices.addView(new AdOptionsView(context, nativeAd, container), 0);

                    TextView title = adView.findViewById(R.id.native_ad_title);
                    TextView socialContext = adView.findViewById(R.id.native_ad_social_context);
                    AdIconView icon = adView.findViewById(R.id.native_icon_view);
                    TextView callToAction = adView.findViewById(R.id.b_name);
                    title.setText(nativeAd.getAdvertiserName());
                    socialContext.setText(nativeAd.getAdSocialContext());
                    callToAction.setText(nativeAd.getAdCallToAction());
                    callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(title);
                    clickableViews.add(callToAction);
                    nativeAd.registerViewForInteraction(adView, icon, clickableViews);
                    card.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    card.setVisibility(View.GONE);
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
