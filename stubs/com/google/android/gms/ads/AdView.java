// Stand-in for the AdMob ads SDK (an ad service): a banner whose every load succeeds at once with an
// empty placeholder ad of the banner's height; each load and lifecycle call is written to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "banner " + adUnitId + " loaded: " + request);
        // With no ad size this throws NullPointerException; the SDK throws IllegalStateException
        // when the size or unit id is missing.
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
        adListener.onAdLoaded();
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resumed");
    }

    public void pause() {
        Log.i(MobileAds.TAG, "banner paused");
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "banner destroyed");
    }
}
