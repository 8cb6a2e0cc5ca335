// Stand-in for Urban Airship's obfuscated push preferences, which can't be had here: it logs
// the flags it is given and gives a fixed APID.
package com.urbanairship.push;

import android.util.Log;

public class e {
	public void b(boolean enabled) {
		Log.d("UrbanAirship", "option b " + enabled);
	}

	public void c(boolean enabled) {
		Log.d("UrbanAirship", "option c " + enabled);
	}

	public String f() {
		return "00000000-0000-0000-0000-000000000000";
	}
}
