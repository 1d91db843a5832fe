/*
 * Full-screen, step-by-step viewer for a tutorial's images, whose URLs arrive as the "images"
 * argument array. A single index, currentPosition, picks which URL Glide loads into a zoomable
 * PhotoView. The prev and next buttons move that index and keep the step counter and button
 * visibility in line, while tapping the image toggles hideViews to hide or show the controls. Both
 * values go into saved state, so a recreation returns to the same step with the same control
 * visibility. Load start, success and failure drive a spinner and the error views, and the screen
 * is kept awake while resumed. Every fresh opening bumps a persisted counter that can request an
 * interstitial.
 */
package how.draw.direct.screens.images;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.ybq.android.spinkit.SpinKitView;

import how.draw.direct.AppHostActivity;
import how.draw.direct.screens.AnnotatedFragment;
import how.draw.direct.screens.Navigator;
import how.draw.direct.screens.ScreenLayout;
import how.draw.direct.utils.AppDialogs;
import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.ViewUtils;
import how.draw.direct.utils.listeners.ImageLoadLogger;

import udenity.draw.dinosaurs.kids.R;

@ScreenLayout(layout = R.layout.fragment_images)
public class ImagesFragment extends AnnotatedFragment implements View.OnClickListener {

    private PhotoView photoView;
    private SpinKitView loadingView;
    private ImageView backButton;
    private TextView stepsTextView;
    private ImageView prevButton, nextButton, errorImageView;
    private TextView errorTextView;
    /**
     * True while the user has tapped the image to hide the back, steps, prev and next controls.
     */
    private boolean hideViews = false;

    /**
     * Zero-based index into imageUrls; shown to the user as currentPosition + 1.
     */
    private int currentPosition = 0;
    private String[] imageUrls;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_hide_views", hideViews);
        outState.putInt("current_position", currentPosition);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = findView(R.id.imageView);
        loadingView = findView(R.id.loadingView);
        backButton = findView(R.id.btnBack);
        stepsTextView = findView(R.id.txtSteps);
        prevButton = findView(R.id.btnPrevImage);
        nextButton = findView(R.id.btnNextImage);
        errorImageView = findView(R.id.imgError);
        errorTextView = findView(R.id.txtError);

        photoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Restored from saved state when present; otherwise the viewer starts at step 0 with
        // controls shown.
        hideViews = (savedInstanceState != null && savedInstanceState.getBoolean("is_hide_views"));
        currentPosition = (savedInstanceState == null ? 0 : savedInstanceState.getInt("current_position"));

        Bundle bundle = getArguments();
        // Throws NullPointerException when the fragment was created without arguments.
        bundle.getClass(); // literally is exist
        imageUrls = bundle.getStringArray("images");

        // The spinner and error views start hidden; the callbacks in loadImage decide which of
        // them appear.
        ViewUtils.setVisible(loadingView, false, false);
        ViewUtils.setVisible(errorImageView, false, false);
        ViewUtils.setVisible(errorTextView, false, false);

        ViewUtils.setSteps(stepsTextView, currentPosition + 1, imageUrls.length);
        ViewUtils.setVisible(backButton, !hideViews, false);
        ViewUtils.setVisible(stepsTextView, !hideViews, false);
        // Prev is hidden on the first step and next on the last; with 4 images at index 3, prev
        // shows and next is hidden.
        ViewUtils.setVisible(prevButton, !hideViews && currentPosition != 0, false);
        ViewUtils.setVisible(nextButton, !hideViews && currentPosition != imageUrls.length - 1, false);

        loadImage();

        // The dialog appears on every view creation until AppPreferences.isVisibilityUi returns
        // true.
        if (!AppPreferences.getInstance().isVisibilityUi()) {
            AppDialogs.createVisibilityDialog(getContext()).show();
        }

        maybeShowInterstitial(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-screen-on is set here and cleared in onPause, so it lasts only while this screen is
        // in the foreground.
        getHostActivity().setKeepScreenOn();
    }

    @Override
    public void onPause() {
        super.onPause();
        getHostActivity().clearKeepScreenOn();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView:
                // Only the hidden flag flips; prev and next still follow the first and last step,
                // so showing the controls at step 0 keeps prev hidden.
                hideViews = !hideViews;
                ViewUtils.setVisible(backButton, !hideViews, true);
                ViewUtils.setVisible(stepsTextView, !hideViews, true);
                ViewUtils.setVisible(prevButton, !hideViews && currentPosition != 0, true);
                ViewUtils.setVisible(nextButton, !hideViews && currentPosition != imageUrls.length - 1, true);
                break;
            case R.id.btnBack:
                Navigator.navigateUp(this);
                break;
            case R.id.btnPrevImage:
                // Does nothing at the first step.
                if (currentPosition > 0) {
                    --currentPosition;
                    ViewUtils.setSteps(stepsTextView, currentPosition + 1, imageUrls.length);
                    loadImage();
                    // While the controls are hidden only the index changes; the tap toggle
                    // recomputes prev and next from currentPosition when they come back.
                    if (!hideViews) {
                        if (currentPosition == 0) {
                            ViewUtils.setVisible(prevButton, false, true);
                        }
                        // Leaving the last step brings next back: with 5 images, moving from index
                        // 4 to 3 gives 3 == 5 - 2.
                        if (currentPosition == imageUrls.length - 2) {
                            ViewUtils.setVisible(nextButton, true, true);
                        }
                    }
                }
                break;
            case R.id.btnNextImage:
                if (currentPosition < imageUrls.length - 1) {
                    ++currentPosition;
                    ViewUtils.setSteps(stepsTextView, currentPosition + 1, imageUrls.length);
                    loadImage();
                    if (!hideViews) {
                        // Leaving the first step brings prev back, and reaching the last step
                        // hides next; with 5 images, index 4 hides next.
                        if (currentPosition == 1) {
                            ViewUtils.setVisible(prevButton, true, true);
                        }
                        if (currentPosition == imageUrls.length - 1) {
                            ViewUtils.setVisible(nextButton, false, true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each call loads into photoView through a new ImageViewTarget; Glide clears an earlier
     * request on the same view, so fast paging ends on the latest image.
     */
    private void loadImage() {
        Glide
            .with(this)
            .load(imageUrls[currentPosition])
            .transition(DrawableTransitionOptions.withCrossFade())
            .fitCenter()
            .listener(new ImageLoadLogger(getClass()))
            .into(new ImageViewTarget<Drawable>(photoView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    // setResource is ImageViewTarget's abstract hook; it puts the drawable, or
                    // null on clear, into the PhotoView.
                    getView().setImageDrawable(resource);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    // State 1 hides the spinner and both error views.
                    updateLoadingState(1);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // Drops the previous step's image so the spinner is not shown over the old
                    // picture.
                    getView().setImageDrawable(null);
                    updateLoadingState(0);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // State 2 hides the spinner and shows the error icon and text.
                    updateLoadingState(2);
                }
            });
    }

    /**
     * 0 means loading, 1 loaded and 2 failed; any other value hides all three views.
     */
    private void updateLoadingState(int loadingState) {
        ViewUtils.setVisible(loadingView, loadingState == 0, true);
        ViewUtils.setVisible(errorImageView, loadingState == 2, true);
        ViewUtils.setVisible(errorTextView, loadingState == 2, true);
    }

    private void maybeShowInterstitial(@Nullable Bundle savedInstanceState) {
        int interstitialWaitCount = AppPreferences.getInstance().getInterstitialWaitCount();
        // Only a fresh opening counts; a recreation from saved state reads the stored count
        // without adding to it.
        if (savedInstanceState == null) {
            AppPreferences.getInstance().setInterstitialWaitCount(++interstitialWaitCount);
        }
        Log.i("qwe","interstitial ad wait count: " + interstitialWaitCount);
        // Example: a stored count of 2 and a fresh opening save 3 and call showInterstitial; a
        // rotation right after calls it again, because the stored 3 is read back without an
        // increment.
        if (interstitialWaitCount >= 3) {
            ((AppHostActivity) getContext()).showInterstitial();
        }
    }
}
