// Stand-in for the AdMob ads SDK (an ad service): every load succeeds at once with an empty
// placeholder ad; showing a loaded one opens and closes it at once and leaves it not loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A missing ad unit id is accepted here; the SDK throws IllegalStateException.
        Log.i(MobileAds.TAG, "interstitial " + adUnitId + " loaded: " + request);
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i(MobileAds.TAG, "interstitial shown");
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
