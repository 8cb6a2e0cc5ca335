// Stand-in for Urban Airship's obfuscated push manager, which can't be had here: it hands out
// one preferences object and logs.
package com.urbanairship.push;

import android.util.Log;

public class c {
	private static final c instance = new c();
	private final e preferences = new e();

	public static c b() {
		return instance;
	}

	public static void e() {
		Log.d("UrbanAirship", "push enabled");
	}

	public e h() {
		return preferences;
	}

	public void a(Class<?> receiver) {
		Log.d("UrbanAirship", "intent receiver " + receiver.getName());
	}
}
