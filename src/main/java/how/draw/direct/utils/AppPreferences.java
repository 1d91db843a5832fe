/*
 * Singleton wrapper over SharedPreferences for three settings: the interstitial wait count, the
 * rate count and the visibility flag. initialize must run first; getInstance throws
 * NullPointerException until it does, and later calls to initialize are ignored. Each getter reads
 * with a fixed default, and each setter writes one key through apply.
 */
package how.draw.direct.utils;

import android.content.SharedPreferences;

public final class AppPreferences {

	private final SharedPreferences preferences;

	private static AppPreferences instance;

	private AppPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static void initialize(SharedPreferences preferences) {
		if (instance == null) {
			instance = new AppPreferences(preferences);
		}
	}

	public static AppPreferences getInstance() {
		if (instance == null) {
			throw new NullPointerException("Loader instance is null");
		}
		return instance;
	}

	public int getInterstitialWaitCount() {
		return readInt("interstitial_wait_count", 0);
	}

	public void setInterstitialWaitCount(int count) {
		writeInt("interstitial_wait_count", count);
	}

	public int getRateAppCount() {
		// The default of 3 means a fresh install does not meet the zero check that opens the rate
		// dialog in TutorialsFragment.
		return readInt("rate_app_count", 3);
	}

	public void setRateAppCount(int count) {
		writeInt("rate_app_count", count);
	}

	public boolean isVisibilityUi() {
		return readBoolean("is_visibility_ui", false);
	}

	public void setVisibilityUi(boolean visibilityUi) {
		writeBoolean("is_visibility_ui", visibilityUi);
	}

	private int readInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * apply updates the in-memory values at once and writes to disk in the background, so a read
	 * right after a write sees the new value.
	 */
	private void writeInt(String key, int value) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	private boolean readBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	private void writeBoolean(String key, boolean value) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
