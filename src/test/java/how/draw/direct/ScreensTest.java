/*
 * Walks the screens the way a user does: categories, a category's drawing sets and the images
 * screen of one set, plus the dialogs, menu and ads around them. Every test starts the app with
 * consent stored, taps list cells by their on-screen position, then checks views of whichever
 * screen the navigation host shows at that moment. Image loads are real, so tests that depend on
 * them wait through waitFor.
 */
package how.draw.direct;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import how.draw.direct.screens.Navigator;
import how.draw.direct.screens.categories.CategoriesFragment;
import how.draw.direct.screens.images.ImagesFragment;
import how.draw.direct.screens.tutorials.TutorialsFragment;
import how.draw.direct.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import udenity.draw.dinosaurs.kids.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View find(int id) {
        // Always searches the screen shown now, so after navigating it finds the new screen's
        // views.
        return screen().getView().findViewById(id);
    }

    /** Categories, then the Tyrannosaurus set of the first category: three pages. */
    private AppHostActivity openImages() {
        AppHostActivity activity = start();
        tapItem(0);
        tapItem(0);
        return activity;
    }

    @Test
    public void categoriesShowOneCellPerNameAndOpenTheirTutorialsOnce() throws Exception {
        AppHostActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        String[] names = activity.getResources().getStringArray(R.array.category_names);
        // The grid's column count comes from a resource, so it may differ by configuration.
        assertEquals(activity.getResources().getInteger(R.integer.category_list_columns),
                ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(names.length, list().getAdapter().getItemCount());
        View cell = list().getChildAt(1);
        assertEquals(names[1], text(cell, R.id.titleView));
        ImageView image = cell.findViewById(R.id.imageView);
        // The test treats a ColorDrawable as still the placeholder; any other drawable means the
        // image arrived.
        waitFor(() -> image.getDrawable() != null && !(image.getDrawable() instanceof ColorDrawable));

        cell.performClick();
        // The second click comes while the first navigation is still pending; it is ignored, as
        // the single back stack entry shows.
        cell.performClick();
        idle();
        assertTrue(screen() instanceof TutorialsFragment);
        // The arguments carry the tapped position as type and the category's name as name.
        assertEquals(1, screen().getArguments().getInt("type"));
        assertEquals(names[1], screen().getArguments().getString("name"));
        assertEquals(1, screen().getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aCategoryShowsItsDrawingSetsUnderItsName() throws Exception {
        AppHostActivity activity = start();
        tapItem(0);
        Toolbar toolbar = (Toolbar) find(R.id.toolbar);
        assertEquals("Meat eaters", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(2, list().getAdapter().getItemCount());
        View cell = list().getChildAt(1);
        assertEquals("Velociraptor", text(cell, R.id.textView));
        assertEquals("2019", text(cell, R.id.yearTextView));
        // Once the image is in, the loading view turns INVISIBLE, not GONE, so the cell keeps its
        // size.
        waitFor(() -> cell.findViewById(R.id.loadingView).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.errorView).getVisibility());

        // The toolbar's home item leads back up to the categories.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(screen() instanceof CategoriesFragment);
        tapItem(1);
        assertEquals("Triceratops", text(list().getChildAt(0), R.id.textView));
        // A set with no year shows an empty year text.
        assertEquals("", text(list().getChildAt(0), R.id.yearTextView));
    }

    @Test
    public void theRateDialogAsksWhenTheCounterReadsZero() {
        AppHostActivity activity = start();
        // Each pair is a button and the counter value it must leave: positive 30, negative 15,
        // neutral 3.
        int[][] answers = {{DialogInterface.BUTTON_POSITIVE, 30}, {DialogInterface.BUTTON_NEGATIVE, 15}, {DialogInterface.BUTTON_NEUTRAL, 3}};
        for (int[] answer : answers) {
            // A zero counter makes the next category tap open the rate dialog.
            AppPreferences.getInstance().setRateAppCount(0);
            tapItem(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog is not cancelable, so the user has to press one of the three buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(answer[0]).performClick();
            idle();
            assertEquals(answer[1], AppPreferences.getInstance().getRateAppCount());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            idle();
        }
        // The first started activity comes from the positive answer in the first round: the market
        // link of this package.
        assertEquals("market://details?id=udenity.draw.dinosaurs.kids", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theImagesScreenStepsThroughThePages() throws Exception {
        AppHostActivity activity = openImages();
        TextView steps = (TextView) find(R.id.txtSteps);
        View prev = find(R.id.btnPrevImage), next = find(R.id.btnNextImage), image = find(R.id.imageView);
        // 1 / 3 is step 1 of 3 pages; prev is gone on the first page, and next is gone on the
        // last.
        assertEquals("1 / 3", steps.getText().toString());
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        waitFor(() -> ((ImageView) image).getDrawable() != null && find(R.id.loadingView).getVisibility() == View.GONE);
        // The screen is kept on while the images screen shows, and the flag is cleared once it is
        // left.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        next.performClick();
        // Moving to another page shows the loading view again and hides any error until that page
        // loads.
        assertEquals(View.VISIBLE, find(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, find(R.id.imgError).getVisibility());
        next.performClick();
        assertEquals("3 / 3", steps.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        assertEquals("2 / 3", steps.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Tapping the image hides all controls; a second tap shows them again, as far as the
        // current page allows.
        image.performClick();
        for (int id : new int[]{R.id.btnBack, R.id.txtSteps, R.id.btnPrevImage, R.id.btnNextImage}) {
            assertEquals(View.GONE, find(id).getVisibility());
        }
        image.performClick();
        assertEquals(View.VISIBLE, prev.getVisibility());

        find(R.id.btnBack).performClick();
        idle();
        assertTrue(screen() instanceof TutorialsFragment);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void thePageAndHiddenControlsSurviveRecreation() {
        openImages();
        find(R.id.btnNextImage).performClick();
        find(R.id.imageView).performClick();
        // Recreation must keep both the page index and the hidden controls.
        controller.recreate();
        idle();
        assertEquals("2 / 3", text(screen().getView(), R.id.txtSteps));
        assertEquals(View.GONE, find(R.id.txtSteps).getVisibility());
        assertEquals(View.GONE, find(R.id.btnNextImage).getVisibility());
        // Page 2 of 3 is in the middle, so both arrows come back.
        find(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, find(R.id.btnPrevImage).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.btnNextImage).getVisibility());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheError() throws Exception {
        start();
        tapItem(0);
        Bundle arguments = new Bundle();
        arguments.putStringArray("images", new String[]{"file:///android_asset/images/missing.png"});
        // Opens the images screen from the tutorials destination with one asset that does not
        // exist, instead of tapping a set.
        Navigator.navigateIfCurrent(list(), R.id.tutorialsFragment, R.id.action_tutorialsFragment_to_imagesFragment, arguments);
        idle();
        assertTrue(screen() instanceof ImagesFragment);
        waitFor(() -> find(R.id.imgError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, find(R.id.txtError).getVisibility());
        assertEquals(View.GONE, find(R.id.loadingView).getVisibility());
    }

    @Test
    public void theVisibilityHintShowsUntilOkIsPressed() {
        AppHostActivity activity = openImages();
        // The hint shows on opening images while the visibility preference is still false.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.visibility_message), text(hint.getWindow().getDecorView(), android.R.id.message));
        controller.recreate();
        idle();
        // Recreation shows the hint again as a new dialog, since OK has not been pressed.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint != again && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppPreferences.getInstance().isVisibilityUi());
        controller.recreate();
        idle();
        // After OK the hint stays away: no new dialog follows the recreation.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyThirdImagesOpeningShowsTheInterstitial() {
        start();
        tapItem(0);
        for (int opening = 1; opening <= 2; opening++) {
            tapItem(0);
            // The wait counter rises by one on each opening: 1, then 2.
            assertEquals(opening, AppPreferences.getInstance().getInterstitialWaitCount());
            find(R.id.btnBack).performClick();
            idle();
        }
        assertEquals(0, logged("Ads", "interstitial shown"));
        tapItem(0);
        // The third opening shows the interstitial and sets the counter back to 0.
        assertEquals(1, logged("Ads", "interstitial shown"));
        assertEquals(0, AppPreferences.getInstance().getInterstitialWaitCount());
        // There are two interstitial requests: the one from the start and another after the ad was
        // shown.
        assertEquals(2, logged("Ads", "interstitial ca-app-pub"));
    }

    @Test
    public void theMenuOpensLinksAndReportsThem() {
        AppHostActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.btnPrivacyPolicy);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy link opens as a browsable view intent, and one analytics event is logged.
        assertTrue(privacy.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(1, logged("FirebaseAnalytics", "click_privacy_policy"));
        shadow.clickMenuItem(R.id.btnMenuMoreApps);
        assertEquals(activity.getString(R.string.market_author_link), shadow.getNextStartedActivity().getDataString());
        assertEquals(1, logged("FirebaseAnalytics", "click_other_apps"));

        tapItem(0);
        shadow.clickMenuItem(R.id.btnMenuShare);
        // Share is checked from a tutorials screen as well; it opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        assertEquals(1, logged("FirebaseAnalytics", "click_share"));

        // From here Robolectric throws ActivityNotFoundException for intents that no activity can
        // take, so more apps shows a toast and reports once to Crashlytics.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.btnMenuMoreApps);
        assertEquals(activity.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
    }

    @Test
    public void eachScreenIsReportedOnceOnFirstCreation() {
        start();
        assertEquals(1, logged("FirebaseAnalytics", "screen: CategoriesFragment"));
        // Recreation restores the fragment without counting a new screen view.
        controller.recreate();
        idle();
        assertEquals(1, logged("FirebaseAnalytics", "screen: CategoriesFragment"));
        tapItem(0);
        assertEquals(1, logged("FirebaseAnalytics", "screen: TutorialsFragment"));
    }
}
