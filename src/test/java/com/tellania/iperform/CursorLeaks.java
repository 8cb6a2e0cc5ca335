package com.tellania.iperform;

import org.robolectric.shadows.ShadowCloseGuard;

/** Finds cursors that the app opened and never closed, as Robolectric's close guard reports them. */
public final class CursorLeaks {

	/** The app lines, in the given package, that opened a cursor still not closed. */
	public static String in(String appPackage) {
		String result = "";
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			boolean cursor = false;
			for (StackTraceElement frame : open.getStackTrace()) {
				cursor |= frame.getClassName().equals("android.database.AbstractCursor");
				if (cursor && frame.getClassName().startsWith("com.tellania.iperform.")) {
					if (frame.getClassName().startsWith(appPackage + ".")) result += frame + ";";
					break;
				}
			}
		}
		return result;
	}
}
