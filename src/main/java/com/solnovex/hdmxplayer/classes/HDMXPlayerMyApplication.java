package com.solnovex.hdmxplayer.classes;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.AudienceNetworkAds;

import java.util.Collections;

/**
 * The app object: holds the interstitial placement id and starts the ad SDK with it. adConfig is
 * the SDK's start settings; the list adapters request ads only once it is set.
 */
public class HDMXPlayerMyApplication extends Application {

    public String adPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    public AudienceNetworkAds.InitSettingsBuilder adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        adConfig = AudienceNetworkAds.buildInitSettings(this)
                .withPlacementIds(Collections.singletonList(adPlacementId));
        adConfig.initialize();
    }

    /**
     * Shares the image at imageUri (a content uri, e.g. from the media store) together with the
     * app's store link.
     */
    public static void shareApp(Context context, String imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
