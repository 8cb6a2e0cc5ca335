// Stand-in for Urban Airship's start-up class, which can't be had here: take-off only logs.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {
	public static void takeOff(Application application) {
		Log.d("UrbanAirship", "take off " + application.getPackageName());
	}
}
