/*
 * Builds both links from the running package name: shareApp sends a Play store web link as plain
 * text through a chooser titled with the share string, and rateApp passes a market: link to
 * Navigator.openUrl.
 */
package how.draw.direct.utils;

import android.content.Context;
import android.content.Intent;

import how.draw.direct.screens.Navigator;

import udenity.draw.dinosaurs.kids.R;

/**
 * Shares the app and opens its store page.
 */
public final class ShareHelper {

	public static void shareApp(Context context) {
		final Intent intent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	public static void rateApp(Context context) {
		Navigator.openUrl(context, "market://details?id=" + context.getPackageName());
	}
}
