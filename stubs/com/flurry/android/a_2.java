// Stand-in for an obfuscated Flurry class (session start/end), which can't be had here: it only logs.
package com.flurry.android;

import android.content.Context;

public class a_2 {
	public static void a(Context context, String apiKey) {
		FlurryAgent.onStartSession(context, apiKey);
	}

	public static void a(Context context) {
		FlurryAgent.onEndSession(context);
	}
}
