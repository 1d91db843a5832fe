/*
 * Builds two alert dialogs. The visibility dialog turns on the visibility preference when OK is
 * pressed. The rate dialog has three buttons, and each one stores a different rate count in
 * AppPreferences, which TutorialsFragment checks before opening the dialog. Both dialogs tint
 * their title icon from a show listener, because the icon view can only be found after the dialog
 * is shown. AppPreferences must be initialized before any button is pressed.
 */
package how.draw.direct.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import udenity.draw.dinosaurs.kids.R;

public final class AppDialogs {

	public static AlertDialog createVisibilityDialog(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.visibility)
				.setMessage(R.string.visibility_message)
				.setIcon(R.drawable.ic_visibility_off_24dp)
				.setPositiveButton(android.R.string.ok, AppDialogs::enableVisibility)
				.create();

		// The icon view is looked up when the dialog is shown, since findViewById has nothing to
		// return before that.
		dialog.setOnShowListener(di -> tintVisibilityIcon(dialog, di));

		return dialog;
	}

	private static void enableVisibility(DialogInterface dialog, int which) {
		AppPreferences.getInstance().setVisibilityUi(true);
	}

	private static void tintVisibilityIcon(AlertDialog dialog, DialogInterface di) {
		final ImageView dialogIcon = dialog.findViewById(android.R.id.icon);
		// The dialog may have no icon view, in which case no tint is applied.
		if (dialogIcon != null) {
			dialogIcon.setColorFilter(Color.parseColor("#2196F3"));
		}
	}

	public static AlertDialog createRateDialog(Context context) {
		// setCancelable(false) stops the back key and outside taps from closing the dialog, so the
		// user must press one of the three buttons.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.rate_app)
				.setMessage(R.string.rate_us_message)
				.setIcon(R.drawable.ic_star_border_24dp)
				.setPositiveButton(R.string.rate_now, (di, which) -> onRateNow(context, di, which))
				.setNegativeButton(R.string.no_thanks, (di, which) -> onNoThanks(di, which))
				.setNeutralButton(R.string.later, (di, which) -> onRemindLater(di, which))
				.setCancelable(false)
				.create();
		dialog.setOnShowListener(di -> tintRateIcon(dialog, di));

		return dialog;
	}

	private static void onRateNow(Context context, DialogInterface di, int which) {
		ShareHelper.rateApp(context);

		// Rate now stores 30, No thanks stores 15 and Later stores 3. Each value keeps the count
		// above the zero that opens the dialog, and a larger value is further from zero.
		AppPreferences.getInstance().setRateAppCount(30);
	}

	private static void onNoThanks(DialogInterface di, int which) {
		AppPreferences.getInstance().setRateAppCount(15);
	}

	private static void onRemindLater(DialogInterface di, int which) {
		AppPreferences.getInstance().setRateAppCount(3);
	}

	private static void tintRateIcon(AlertDialog dialog, DialogInterface di) {
		final ImageView dialogIcon = dialog.findViewById(android.R.id.icon);
		if (dialogIcon != null) {
			dialogIcon.setColorFilter(Color.parseColor("#FFC107"));
		}
	}

}
