/*
 * Hosts the app's screens above a banner ad and owns an interstitial ad, and holds off loading
 * either until an ad consent status is known. onCreate builds both ad objects and then asks the
 * consent SDK for an update; the listener either picks personalized or non-personalized ads at
 * once or opens a consent form, and each decided outcome goes through setPersonalizedAds, which
 * stores the choice and loads both ads. buildAdRequest reads that shared personalizedAds flag for
 * every request, and the flag survives recreation through the saved instance state. A connectivity
 * receiver repeats the consent request when a network connection comes back.
 */
package how.draw.direct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import how.draw.direct.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;

import udenity.draw.dinosaurs.kids.R;

public class AppHostActivity extends AppCompatActivity {

    private static final String[] testDeviceIds = {
            "C5435D1849CB163F27A1CB3B2546B017",
            "9AB2543EB6916662FE34BBB3EDED7557",
            "AA9730BF7623D13D4EDE80203F64EBD3"
    };

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables referenced from resources work through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Set only in showConsentForm; stays null if building the form threw, and the form's load
     * callback reads it to show the form.
     */
    private ConsentForm consentForm;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Starts as personalized until the consent flow or a restored state says otherwise.
     */
    private boolean personalizedAds = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_host);

        // The key matches onSaveInstanceState; a bundle without it keeps the default of true.
        if (savedInstanceState != null && savedInstanceState.containsKey("show_personal_ads_key")) {
            personalizedAds = savedInstanceState.getBoolean("show_personal_ads_key");
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, filter);

        // initAds must come before requestConsent, because consent callbacks call
        // setPersonalizedAds, which loads into bannerAd and interstitialAd; without them those
        // fields would still be null.
        initAds();
        requestConsent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bannerAd is created in onCreate, so it exists for every lifecycle call that forwards to
        // it here and below.
        bannerAd.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAd.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerAd.destroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the consent choice across recreation so restored requests are not built with the
        // default personalized setting.
        outState.putBoolean("show_personal_ads_key", personalizedAds);
    }

    /**
     * Pairs with clearKeepScreenOn; the flag stays on the window until cleared.
     */
    public void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only shows an ad that has finished loading; when none is ready it just logs and does not
     * start a load, which happens only in setPersonalizedAds or after an ad closes.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            Log.i("qwe", "interstitial ad is loaded");
            interstitialAd.show();
        } else {
            Log.i("qwe", "interstitial ad is not loaded");
        }
    }

    private void initAds() {
        bannerAd = new AdView(this);
        ConstraintLayout.LayoutParams adLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        bannerAd.setLayoutParams(adLayoutParams);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(getString(R.string.admob_banner_id));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("qwe", "onAdFailedToLoad: " + i);
            }
        });

        RelativeLayout relativeLayout = findViewById(R.id.adViewContainer);
        // Fixes the container to the smart banner height before any ad loads, so the space is
        // reserved up front.
        relativeLayout.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
        relativeLayout.addView(bannerAd);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                /* Reset interstitial ads wait counter */
                AppPreferences pref = AppPreferences.getInstance();
                // Resets the wait counter kept in preferences and starts the next load right away,
                // so a fresh interstitial can be ready for the next showInterstitial call.
                pref.setInterstitialWaitCount(0);
                loadInterstitialAd();
            }
        });
    }

    private void loadBannerAd() {
        bannerAd.loadAd(buildAdRequest());
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(buildAdRequest());
    }

    /**
     * A fresh request is built on each call so it reflects the current flag: after a
     * NON_PERSONALIZED choice the extras carry max_ad_content_rating G and npa 1, otherwise only
     * the rating; every request is tagged as child-directed.
     */
    private AdRequest buildAdRequest() {

        /* Set max ad content rating to G level */
        Bundle adQualifyBundle = new Bundle();
        adQualifyBundle.putString("max_ad_content_rating", "G");

        /* Request non-personalized ads when the user did not allow personalized ones */
        if (!personalizedAds) {
            adQualifyBundle.putString("npa", "1");
        }

        AdRequest.Builder adBuilder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adQualifyBundle)
                .tagForChildDirectedTreatment(true);

        return adBuilder.build();
    }

    private void requestConsent() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA with a known location, ads are always personalized; inside it or
                // with an unknown location the stored status decides, and UNKNOWN opens the
                // consent form.
                boolean inEea = consentInformation.isRequestLocationInEeaOrUnknown();
                Log.i("qwe", "consent status: " + consentStatus.name() + ", in EEA: " + inEea);
                if (inEea) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            setPersonalizedAds(true);
                            break;
                        case NON_PERSONALIZED:
                            setPersonalizedAds(false);
                            break;
                        case UNKNOWN:
                            // Need ask user here
                            showConsentForm();
                            break;
                    }
                } else {
                    setPersonalizedAds(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * May run several times, for example after each reconnect, and each call reloads both the
     * banner and the interstitial.
     */
    private void setPersonalizedAds(boolean personalized) {
        Log.i("qwe", "is load ads personalized: " + String.valueOf(personalized));
        personalizedAds = personalized;
        loadBannerAd();
        loadInterstitialAd();
    }

    private void showConsentForm() {
        // Stays null if parsing throws, and that null is passed to the form builder as is.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL("https://apps.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder formBuilder = new ConsentForm.Builder(AppHostActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form loads asynchronously, so this check avoids showing it over an
                        // activity that is already closing.
                        if (!isFinishing()) {
                            consentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        switch (consentStatus) {
                            case PERSONALIZED:
                                setPersonalizedAds(true);
                                break;
                            case NON_PERSONALIZED:
                                setPersonalizedAds(false);
                                break;
                            // A form closed with no choice is treated as personalized, the same as
                            // outside the EEA.
                            case UNKNOWN:
                                setPersonalizedAds(true);
                                break;
                        }
                        Log.i("qwe", "consent status: " + consentStatus.name());
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Stores PERSONALIZED as the SDK's consent status but loads no ads here
                        // itself.
                        ConsentInformation.getInstance(getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();

        // A build failure is reported to Crashlytics and leaves consentForm null, which the check
        // below turns into personalized ads so loading still happens.
        try {
            consentForm = formBuilder.build();
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }

        if (consentForm != null) {
            consentForm.load();
        } else {
            setPersonalizedAds(true);
        }
    }

    /**
     * An inner class so it can call requestConsent on the enclosing activity.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * The first delivery is ignored; onCreate already requests consent when the receiver is
         * registered.
         */
        private boolean firstEvent = true;
        private boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("qwe", "connectivity was changed");
            if (firstEvent) {
                firstEvent = false;
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    // Only a change from not connected to connected requests consent; a connected
                    // broadcast while the flag is already true falls to the else branch and clears
                    // it, so the next connected broadcast requests again.
                    if (netInfo != null && netInfo.isConnected() && !connected) {
                        Log.i("qwe", "connectivity is connected");
                        connected = true;
                        requestConsent();
                    } else {
                        connected = false;
                    }
                }
            }
        }
    }
}
