/*
 * Keeps view visibility the same across screens: hiding always uses GONE, so the view gives up its
 * space, and a shown view can fade in from fully transparent over FADE_DURATION, 200 ms.
 */
package how.draw.direct.utils;

import android.view.View;
import android.widget.TextView;

import udenity.draw.dinosaurs.kids.R;

/**
 * Shows, hides and fills views the same way on every screen.
 */
public final class ViewUtils {

	private static final long FADE_DURATION = 200;

	/**
	 * The visibility is set at once; animate only adds a short fade in.
	 */
	public static void setVisible(View view, boolean visible, boolean animate) {
		setVisibility(view, visible ? View.VISIBLE : View.GONE);
		if (visible && animate) {
			// Starting from 0 makes the fade run even when the view was already opaque.
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(FADE_DURATION);
		}
	}

	public static void setVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	public static void setSteps(TextView textView, int step, int count) {
		textView.setText(textView.getContext().getString(R.string.steps, step, count));
	}
}
