// Stand-in for the Facebook SDK's request runner, which can't be had here: logout signs the session out
// and reports to the caller's listener.
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void logout(Context context, RequestListener listener) {
		try {
			listener.onComplete(facebook.logout(context), null);
		} catch (MalformedURLException e) {
			listener.onMalformedURLException(e, null);
		} catch (IOException e) {
			listener.onIOException(e, null);
		}
	}
}
