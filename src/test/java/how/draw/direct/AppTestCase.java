/*
 * Each test runs I/O-scheduled work in place, moves the main looper on in 100 ms steps through
 * idle, and reaches the current screen as the child fragment of the navigation host. Results are
 * read back by counting log lines that contain a given text. After each test, the preference and
 * loader singletons, RxJava's hooks and Glide are cleared, so the next App starts from nothing.
 */
package how.draw.direct;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.TutorialsLoader;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import udenity.draw.dinosaurs.kids.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do: Robolectric makes the real App from the manifest, and the tests
 * start AppHostActivity and tap their way through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Ad requests as the ads stand-in logs them: child-directed, rated G, with npa=1 when not personalized. */
    protected static final String PERSONALIZED = "AdRequest{childDirected=true, extras=[Bundle[{max_ad_content_rating=G}]]}";
    /**
     * The two texts differ only by npa=1, and the personalized one is not a substring of the
     * other, so contains-based counts tell them apart.
     */
    protected static final String NON_PERSONALIZED = "AdRequest{childDirected=true, extras=[Bundle[{max_ad_content_rating=G, npa=1}]]}";

    /**
     * Set by launch; it stays null until a test launches.
     */
    protected ActivityController<AppHostActivity> controller;

    @Before
    public void loadTutorialsInPlace() {
        // trampoline runs work meant for Schedulers.io() at once on the calling thread, so
        // tutorial loads finish inside the call.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * Each test starts a new App, as a new process would: the singletons of the last one go.
     */
    @After
    public void endProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{AppPreferences.class, TutorialsLoader.class}) {
            // The field is found by name, so renaming it breaks this; a null instance makes
            // getInstance throw until initialize runs again.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RxJavaPlugins.reset();
        Glide.tearDown();
    }

    protected static void storeConsent(ConsentStatus status) {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    /** Starts the app with consent already given, so that no consent form shows. */
    protected AppHostActivity start() {
        storeConsent(ConsentStatus.PERSONALIZED);
        return launch();
    }

    protected AppHostActivity launch() {
        controller = Robolectric.buildActivity(AppHostActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Runs every main-looper task that falls due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets images load in the background, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms sleep cap the wait at 5 s; the assertion then fails the test if the
        // condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected Fragment screen() {
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // The host fragment shows its destinations in its own child fragment manager, under the
        // same container id.
        return host.getChildFragmentManager().findFragmentById(R.id.navHostFragment);
    }

    protected RecyclerView list() {
        return screen().getView().findViewById(R.id.listView);
    }

    protected void tapItem(int position) {
        // getChildAt counts laid-out cells, so position is among the cells on screen, not the
        // adapter's position.
        list().getChildAt(position).performClick();
        idle();
    }

    protected static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
