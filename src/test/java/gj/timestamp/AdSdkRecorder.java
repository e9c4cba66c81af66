/*
 * Shadows the ad SDK's static methods so that each call the app makes adds one entry, tagged with
 * its spot id, to a shared list in call order. Tests then compare that list with the sequence they
 * expect.
 */
package gj.timestamp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the app's calls into the ad SDK. */
@Implements(ImobileSdkAd.class)
public class AdSdkRecorder {
	/**
	 * The list is static and never reset here, so a test must clear it before starting the
	 * activity.
	 */
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		calls.add("register " + spotId);
	}

	@Implementation
	public static void start(String spotId) {
		calls.add("start " + spotId);
	}

	@Implementation
	public static void showAd(Activity activity, String spotId) {
		calls.add("show " + spotId);
	}

	@Implementation
	public static void activityDestory() {
		calls.add("destroy");
	}
}
