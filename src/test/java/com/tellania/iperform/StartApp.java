/*
 * Robolectric run that starts the servers in stubserver.StubServers, launches the home screen,
 * prints its labelled views and draws it to target/home.png. It then checks what a first launch
 * leaves behind: the app context, the cache files, the notification service, the help intro, and
 * the show_help preference turned off so a second launch opens nothing.
 */
package com.tellania.iperform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.tellania.iperform.help.HelpIntroActivity;
import com.tellania.iperform.services.NotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the stand-in servers, then the launcher activity on its home screen, printed and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		stubserver.StubServers.start();
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();

		List<String> labels = new ArrayList<String>();
		collectLabels(home.findViewById(android.R.id.content), labels);
		System.out.println("Home screen (" + home.getTitle() + "): " + labels);
		View screen = home.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size. NATIVE graphics mode lets draw()
		// render real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// mkdirs creates target if it is absent, so FileOutputStream does not throw
		// FileNotFoundException.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/home.png");

		// Exactly eight visible views with content descriptions are expected on the home screen.
		assertEquals(8, labels.size());
		assertNotNull(IPerformApplication.getAppContext());
		// Launching must write both the contacts and bookings cache files to app storage.
		assertTrue(home.getFileStreamPath("contacts.cache").exists() && home.getFileStreamPath("bookings.cache").exists());
		assertEquals(NotificationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		// First launch starts the help intro and then records show_help as false.
		assertEquals(HelpIntroActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("show_help", true));
		// A second launch must start no activity, because show_help is now false.
		assertNull(shadowOf(Robolectric.buildActivity(iPerformActivity.class).setup().get()).getNextStartedActivity());
	}

	private static void collectLabels(View view, List<String> labels) {
		// isShown is true only when the view and all its ancestors are visible and attached, so
		// hidden labels are skipped.
		if (view.getContentDescription() != null && view.isShown()) labels.add(view.getContentDescription().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectLabels(((ViewGroup) view).getChildAt(i), labels);
		}
	}
}
