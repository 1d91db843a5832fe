/*
 * Wraps FirebaseAnalytics in a process-wide singleton that records screen views and three fixed
 * click events. initialize must run before getInstance, which returns null until then. Later calls
 * to initialize keep the first instance.
 */
package how.draw.direct.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsTracker {

	private static AnalyticsTracker instance;
	private final FirebaseAnalytics analytics;

	private AnalyticsTracker(FirebaseAnalytics analytics) {
		this.analytics = analytics;
	}

	public static void initialize(FirebaseAnalytics analytics) {
		if (instance == null) {
			instance = new AnalyticsTracker(analytics);
		}
	}

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	public void logScreen(Activity activity, Fragment fragment) {
		// The fragment's simple class name serves as both the screen name and the screen class
		// name.
		final String name = fragment.getClass().getSimpleName();
		this.analytics.setCurrentScreen(
				activity,
				name,
				name);
	}

	public void logShare() {
		// Each click event is sent with an empty bundle, so it carries no parameters.
		this.analytics.logEvent("click_share", new Bundle());
	}

	public void logOtherApps() {
		this.analytics.logEvent("click_other_apps", new Bundle());
	}

	public void logPrivacyPolicy() {
		this.analytics.logEvent("click_privacy_policy", new Bundle());
	}

}
