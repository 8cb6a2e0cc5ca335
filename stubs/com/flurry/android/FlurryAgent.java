// Stand-in for the Flurry analytics agent, which can't be had here: it only logs the calls.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event) {
		Log.d(TAG, "event " + event);
	}

	public static void onEvent(String event) {
		logEvent(event);
	}
}
