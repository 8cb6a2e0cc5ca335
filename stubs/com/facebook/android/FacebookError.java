// Stand-in for the Facebook SDK's error type, which can't be had here.
package com.facebook.android;

public class FacebookError extends Exception {
	public FacebookError(String message) {
		super(message);
	}
}
