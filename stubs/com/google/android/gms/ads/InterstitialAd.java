// Stand-in for the Google Mobile Ads SDK, which is not served here; ad services are not rebuilt.
// No interstitial ever loads, so the listener is never called and show() never has one to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial " + adUnitId + ": this stand-in serves no ad");
    }

    public void show() {
    }
}
