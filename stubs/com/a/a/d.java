// Stand-in for an unknown obfuscated library (com.a.a), which can't be had here: it only logs.
package com.a.a;

import android.app.Activity;
import android.util.Log;

public class d {
	public static void a(Activity activity) {
		Log.d("com.a.a.d", "a " + activity.getClass().getSimpleName());
	}
}
