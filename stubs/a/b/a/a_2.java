// Stand-in for an unknown obfuscated library (a.b.a), which can't be had here: it only logs.
package a.b.a;

import android.app.Activity;
import android.util.Log;

public class a_2 {
	public static void a(Activity activity) {
		Log.d("a.b.a.a_2", "a " + activity.getClass().getSimpleName());
	}
}
