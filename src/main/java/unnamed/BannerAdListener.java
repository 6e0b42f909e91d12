/*
 * Implements the ad SDK's AdListener with every callback empty, so ads using it ignore load,
 * error, click and impression events; it only stores the given ContextHolder.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class BannerAdListener implements AdListener {

    final ContextHolder holder;

    public BannerAdListener(ContextHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
