/*
 * Stand-in for i-mobile's ad SDK, an ad service that no registry here serves. It holds only the
 * members that TimeStampActivity calls; it shows no ad and uses no network.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

public class ImobileSdkAd {
	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void start(String spotId) {
	}

	public static void showAd(Activity activity, String spotId) {
	}

	public static void activityDestory() {
	}
}
