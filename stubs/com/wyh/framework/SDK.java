/* Stand-in for the wyh ad SDK. It shows no ads: each call logs what was asked. exit is the SDK's
 * exit confirmation: it asks whether to leave, and confirming finishes the activity. */
package com.wyh.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class SDK {
	private static void log(String call, Activity activity) {
		Log.i("SDK", call + " " + activity.getClass().getSimpleName());
	}

	public static void onCreate(Activity activity) {
		log("onCreate", activity);
	}

	public static void onStart(Activity activity) {
		log("onStart", activity);
	}

	public static void onResume(Activity activity) {
		log("onResume", activity);
	}

	public static void onPause(Activity activity) {
		log("onPause", activity);
	}

	public static void onStop(Activity activity) {
		log("onStop", activity);
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy", activity);
	}

	public static void adRequest(Activity activity, int position) {
		log("adRequest at " + position, activity);
	}

	public static void showFullScreen(Activity activity) {
		log("showFullScreen", activity);
	}

	public static void popInterstitial(Activity activity) {
		log("popInterstitial", activity);
	}

	public static void init(Activity activity) {
		log("init", activity);
	}

	public static void exit(final Activity activity) {
		log("exit", activity);
		new AlertDialog.Builder(activity)
				.setTitle("Quit the game?")
				.setPositiveButton("Quit", (dialog, which) -> activity.finish())
				.setNegativeButton("Stay", null)
				.show();
	}
}
