/*
 * Sets up the process-wide helpers once when the application starts: analytics, tutorial loading
 * from resources, the mobile ads SDK and the preference store, then lowers the stored rate-app
 * counter by one per launch.
 */
package how.draw.direct;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import how.draw.direct.utils.AnalyticsTracker;
import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.TutorialsLoader;

import udenity.draw.dinosaurs.kids.R;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /* Init utils */
        AnalyticsTracker.initialize(FirebaseAnalytics.getInstance(this));
        TutorialsLoader.initialize(getResources());
        MobileAds.initialize(this, getString(R.string.admob_application_id));
        AppPreferences.initialize(getSharedPreferences("shared_name", MODE_PRIVATE));

        /* Count down the rate app request counter */
        AppPreferences pref = AppPreferences.getInstance();
        // The counter stops at zero, so a stored 3 reaches 0 after three launches and then stays
        // there.
        int rateAppCount = pref.getRateAppCount();
        if (rateAppCount > 0) {
            pref.setRateAppCount(rateAppCount - 1);
        }
    }
}
