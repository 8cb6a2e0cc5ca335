// Stand-in for Urban Airship's push manager, which can't be had here: it hands out one preferences
// object and logs.
package com.urbanairship.push;

import android.util.Log;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private final PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return instance;
	}

	public static void enablePush() {
		Log.d("UrbanAirship", "push enabled");
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public void setIntentReceiver(Class<?> receiver) {
		Log.d("UrbanAirship", "intent receiver " + receiver.getName());
	}
}
