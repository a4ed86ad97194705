package com.calleRix.accelerometercalibrationtool;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Shows the ads with the ids in DataIklan: a banner inside the given layout, and an interstitial
 * that is shown as soon as it has loaded.
 */
public class Iklan {

    public static void TampilkanBanner(Context context, LinearLayout layout) {
        MobileAds.initialize(context, DataIklan.APP_ID);
        AdView banner = new AdView(context);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(DataIklan.BANNER);
        layout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void Tampilkanintersial(Context context) {
        final InterstitialAd intersial = new InterstitialAd(context);
        intersial.setAdUnitId(DataIklan.INTERSIAL);
        intersial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                intersial.show();
            }
        });
        intersial.loadAd(new AdRequest.Builder().build());
    }
}
