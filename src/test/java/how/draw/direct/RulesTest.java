/*
 * Checks rules that sit below the screens: the tutorials loader's category filter and caching, how
 * a DrawingSet forms its asset URLs and picks a name, the preference defaults, and the ads
 * fallback when the consent form cannot be built.
 */
package how.draw.direct;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.gson.Gson;

import how.draw.direct.model.DrawingSet;
import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.TutorialsLoader;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class RulesTest extends AppTestCase {

    @Test
    public void theLoaderFiltersByCategoryAndParsesTheSourceOnce() {
        TutorialsLoader loader = TutorialsLoader.getInstance();
        TestObserver<List<DrawingSet>> meatEaters = loader.loadByType(0).test();
        idle();
        List<DrawingSet> sets = meatEaters.values().get(0);
        // Category 0 holds two sets, with Velociraptor second, the same two that the meat eaters
        // screen lists.
        assertEquals(2, sets.size());
        assertEquals("Velociraptor", sets.get(1).getNameEn());
        List<DrawingSet> all = loader.loadAll().test().values().get(0);
        assertEquals(4, all.size());
        // A second loadAll returns the same list object, which shows the source is parsed once and
        // kept.
        assertSame(all, loader.loadAll().test().values().get(0));
    }

    @Test
    public void aDrawingSetNamesItsPagesAndFallsBackToEnglish() {
        Gson gson = new Gson();
        // Gson parses leniently here, so unquoted names and single quotes are accepted.
        DrawingSet set = gson.fromJson("{id: 7, count: 2, nameEn: 'Rex', nameRu: ''}", DrawingSet.class);
        // Page 0 is the preview and pages run from 1 to count: id 7 with count 2 gives 1.png and
        // 2.png.
        assertEquals("file:///android_asset/images/7/0.png", set.getPreviewUrl());
        assertArrayEquals(new String[]{"file:///android_asset/images/7/1.png", "file:///android_asset/images/7/2.png"}, set.getPageUrls());
        // An empty Russian name falls back to English, and so does a language with no field of its
        // own, such as de.
        assertEquals("Rex", set.getLocalizedName("ru"));
        DrawingSet empty = gson.fromJson("{id: 8, count: 0, nameEn: 'Rex', nameRu: 'Рекс'}", DrawingSet.class);
        assertEquals(0, empty.getPageUrls().length);
        assertEquals("Рекс", empty.getLocalizedName("ru"));
        assertEquals("Rex", empty.getLocalizedName("de"));
    }

    @Test
    public void preferencesAreMissingBeforeInitialisationThenStartFromDefaults() throws Exception {
        // The app start before the test has already set the singletons, so they are cleared first.
        endProcess();
        try {
            AppPreferences.getInstance();
            fail();
        } catch (NullPointerException expected) {
            // initialize has not run
        }
        // A new preferences file holds no stored values, so each getter shows its default.
        AppPreferences.initialize(RuntimeEnvironment.getApplication().getSharedPreferences("fresh", Context.MODE_PRIVATE));
        AppPreferences preferences = AppPreferences.getInstance();
        assertEquals(0, preferences.getInterstitialWaitCount());
        assertEquals(3, preferences.getRateAppCount());
        assertFalse(preferences.isVisibilityUi());
    }

    /**
     * A Robolectric shadow that makes every ConsentForm.Builder.build call throw; the test's
     * instrumentedPackages is needed because shadows only take effect on classes Robolectric
     * instruments.
     */
    @Implements(ConsentForm.Builder.class)
    public static class UnbuildableConsentForm {

        @Implementation
        protected ConsentForm build() {
            throw new IllegalArgumentException("The form cannot be built");
        }
    }

    @Test
    @Config(shadows = UnbuildableConsentForm.class, instrumentedPackages = "com.google.ads.consent")
    public void aConsentFormThatCannotBeBuiltLoadsPersonalizedAds() {
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The build failure is reported once to Crashlytics, no form shows, and both ads load
        // personalized.
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        assertEquals(2, logged("Ads", "loaded: " + PERSONALIZED));
    }
}
