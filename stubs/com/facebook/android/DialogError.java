// Stand-in for the Facebook SDK's dialog error type, which can't be had here.
package com.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
