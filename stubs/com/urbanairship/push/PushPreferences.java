// Stand-in for Urban Airship's push preferences, which can't be had here: it logs the options it
// is given and gives a fixed APID.
package com.urbanairship.push;

import android.util.Log;

public class PushPreferences {
	public void setSoundEnabled(boolean enabled) {
		Log.d("UrbanAirship", "sound " + enabled);
	}

	public void setVibrateEnabled(boolean enabled) {
		Log.d("UrbanAirship", "vibrate " + enabled);
	}

	public String getPushId() {
		return "00000000-0000-0000-0000-000000000000";
	}
}
