/*
 * Tests what happens at app level around each start: singleton setup and the rate counter, which
 * ads load under each consent state, the banner's lifecycle, and consent requests after
 * connectivity changes. Each test starts the activity through AppTestCase and reads the outcome by
 * counting lines under the Ads log tag.
 */
package how.draw.direct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import how.draw.direct.utils.AnalyticsTracker;
import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.TutorialsLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import udenity.draw.dinosaurs.kids.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppTest extends AppTestCase {

    @Test
    public void eachStartInitialisesTheAppAndCountsTheRateRequestDown() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(AnalyticsTracker.getInstance());
        assertNotNull(TutorialsLoader.getInstance());
        assertEquals(1, logged("Ads", "initialized: " + app.getString(R.string.admob_application_id)));
        // The counter starts at 3 and each App start lowers it by one: 2 after the test's own
        // start, 0 after two more, and it stays at 0 after a fourth.
        assertEquals(2, AppPreferences.getInstance().getRateAppCount());
        app.onCreate();
        app.onCreate();
        assertEquals(0, AppPreferences.getInstance().getRateAppCount());
        app.onCreate();
        assertEquals(0, AppPreferences.getInstance().getRateAppCount());
    }

    @Test
    public void theStoredConsentDecidesWhichAdsLoad() {
        storeConsent(ConsentStatus.NON_PERSONALIZED);
        launch();
        // Each ad type logs its own load line, so a count of one each means one request per ad.
        assertEquals(1, logged("Ads", "banner " + controller.get().getString(R.string.admob_banner_id) + " loaded: " + NON_PERSONALIZED));
        assertEquals(1, logged("Ads", "interstitial " + controller.get().getString(R.string.admob_interstitial_id) + " loaded: " + NON_PERSONALIZED));
        controller.destroy();

        storeConsent(ConsentStatus.PERSONALIZED);
        launch();
        // The 2 are the new banner and interstitial requests; the earlier npa=1 lines do not
        // match.
        assertEquals(2, logged("Ads", "loaded: " + PERSONALIZED));
    }

    @Test
    public void unknownConsentAsksTheUserInTheEeaOnly() {
        launch();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the form is open, no ad has been requested.
        assertEquals(0, logged("Ads", "loaded"));
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button stores NON_PERSONALIZED, and only then do both ads load.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(controller.get()).getConsentStatus());
        assertEquals(2, logged("Ads", "loaded: " + NON_PERSONALIZED));
        controller.destroy();

        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        // Clears the first launch's form so that getLatestDialog can only see a dialog from the
        // next launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, logged("Ads", "loaded: " + PERSONALIZED));
    }

    @Test
    public void theBannerFollowsTheActivity() {
        AppHostActivity activity = start();
        RelativeLayout container = activity.findViewById(R.id.adViewContainer);
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The container's height is fixed to the smart banner's height for this activity.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), container.getLayoutParams().height);
        assertEquals(1, logged("Ads", "banner resumed"));
        controller.pause();
        assertEquals(1, logged("Ads", "banner paused"));
        // The activity is stopped before it is destroyed, following the real lifecycle order.
        controller.stop().destroy();
        assertEquals(1, logged("Ads", "banner destroyed"));
    }

    @Test
    public void aReconnectAfterTheFirstEventRequestsConsentAgain() {
        AppHostActivity activity = start();
        assertEquals(1, logged("Ads", "banner ca-app-pub"));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first connectivity broadcast leaves the count at 1; only a later one requests
        // consent again and loads a second banner.
        activity.sendBroadcast(change);
        idle();
        assertEquals(1, logged("Ads", "banner ca-app-pub"));
        activity.sendBroadcast(change);
        idle();
        assertEquals(2, logged("Ads", "banner ca-app-pub"));
    }
}
