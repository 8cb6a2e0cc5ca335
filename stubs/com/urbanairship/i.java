// Stand-in for Urban Airship's obfuscated start-up class (take-off), which can't be had here: it only logs.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class i {
	public static void a(Application application) {
		Log.d("UrbanAirship", "take off " + application.getPackageName());
	}
}
