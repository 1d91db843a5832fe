// Stand-in for the AdMob ads SDK (an ad service): initialization only writes to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    static final String TAG = "Ads";

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialized: " + applicationId);
    }
}
