package com.tellania.iperform.talkup;

import static com.tellania.iperform.profile.ProfileTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellania.iperform.R;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The TalkUp feed from the home menu: auto-login, the public timeline, posting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkUpTest {

	static ActivityController<TalkUpActivity> openFeed() {
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).clickMenuItem(R.id.talkup);
		ActivityController<TalkUpActivity> c = Robolectric.buildActivity(TalkUpActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		settle();
		return c;
	}

	/** Signs a new user up on the Profile's TalkUp tab and uploads a picture of that width for them. */
	static void newUser(String nickname, int pictureWidth) {
		ActivityController<ProfileActivity> c = openProfile(4);
		signUp(c.get(), nickname, "secret1", "Name of " + nickname);
		assertEquals("Registration Successful!", answer());
		c.pause().stop().destroy();
		c = openProfile(4);
		settle();
		c.get().findViewById(R.id.headshotView).performClick();
		c.pause().stop();
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture(pictureWidth, 90));
		c.start().resume();
		settle();
		c.pause().stop().destroy();
	}

	/** Add, the entry screen, Post; back on the feed (result, then resume). */
	static void post(ActivityController<TalkUpActivity> c, String... texts) {
		shadowOf(c.get()).clickMenuItem(R.id.add);
		ShadowActivity.IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
		c.pause();
		TalkUpEntry entry = Robolectric.buildActivity(TalkUpEntry.class, request.intent).setup().get();
		for (String text : texts) {
			type(entry, R.id.talkupEntryText, text);
			press(entry, "Post");
			if (!entry.isFinishing()) {
				assertEquals("You must enter some text", answer());
				assertTrue(entry.entryText.isFocused());
			}
		}
		shadowOf(c.get()).receiveResult(request.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		c.resume();
		settle();
	}

	@Test
	public void feedLoadsAndTakesPosts() throws Exception {
		stubserver.StubServers.start();
		ActivityController<TalkUpActivity> c = openFeed();
		shadowOf(c.get()).clickMenuItem(R.id.add);
		assertEquals("You must login before posting.  Go to \"My Profile\" from the options menu and select the TalkUp tab.", answer());
		c.pause().stop().destroy();

		String bo = "bo" + System.nanoTime(), cy = "cy" + System.nanoTime();
		newUser(bo, 120);
		c = openFeed();
		TalkUpActivity feed = c.get();
		waitFor(() -> feed.loggedIn);
		post(c, "", "Break a leg, " + bo);
		c.pause().stop().destroy();
		freshInstall();
		newUser(cy, 130);
		c = openFeed();
		TalkUpActivity feed2 = c.get();
		waitFor(() -> feed2.loggedIn);
		post(c, "Callback at noon, " + cy);

		ListView list = (ListView) feed2.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) texts.add(text(list.getAdapter().getView(i, null, list), R.id.messageView));
		assertEquals("Callback at noon, " + cy, texts.get(0));
		assertEquals("Break a leg, " + bo, texts.get(1));
		assertEquals(texts.size(), texts.stream().distinct().count());
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(i == 0 ? cy : bo, text(row, R.id.usernameView));
			assertTrue(text(row, R.id.dateView).matches("\\w{3} \\w{3} \\d+, \\d{4} \\d+:\\d\\d [AP]M"));
			ImageView picture = (ImageView) row.findViewById(R.id.userImageView);
			waitFor(() -> picture.getDrawable() != null);
			assertEquals(i == 0 ? 130 : 120, picture.getDrawable().getIntrinsicWidth());
		}
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Callback at noon, " + cy, text(row, R.id.messageView));
			assertTrue(text(row, R.id.dateView).matches("\\S+ \\S+ \\d+, \\d{4} .+"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
