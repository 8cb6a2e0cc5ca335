/*
 * Tests each tab of the profile screen reached from the home menu: the address form, Facebook
 * sharing, the headshot and clothes lists, and the TalkUp account panel. The static helpers are
 * shared with other tests. They open the screen on a tab, drive dialogs and date pickers, feed
 * picker results as JPEGs behind content URIs, and read iperf.db directly. Work that runs off the
 * main thread is waited for by polling while idling the main looper, either until a condition
 * holds or until every shown dialog is gone. The TalkUp test starts stubserver.StubServers before
 * signing up, logging in and uploading, and wipes local data in between.
 */
package com.tellania.iperform.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.tellania.iperform.R;
import com.tellania.iperform.iPerformActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Profile jobs from the home menu: address, sharing, headshots, clothes rack, TalkUp tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	/**
	 * Counter behind picture URIs; it is static, so every URI stays distinct across pictures and
	 * tests in the same JVM.
	 */
	static int pictures;

	/** Home, menu "profile", the Profile screen on the given tab (0 address ... 4 TalkUp). */
	public static ActivityController<ProfileActivity> openProfile(int tab) {
		// Each call builds a new home screen, so the profile screen is always opened through the
		// menu as a user would open it.
		iPerformActivity home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).clickMenuItem(R.id.profile);
		ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ActionBar bar = c.get().getSupportActionBar();
		// Tabs are chosen through the support action bar; the idle lets the selected tab's content
		// finish loading before the caller looks at it.
		bar.selectTab(bar.getTabAt(tab));
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier done) {
		// Polls for up to 20 seconds, idling the main looper between checks so results posted back
		// from background work are delivered.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives background threads time to run between polls.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Waits for a message dialog, presses its OK and returns its message. */
	public static String answer() {
		// ProgressDialog is also an AlertDialog, so it is excluded; otherwise a task's progress
		// dialog would be taken for the answer.
		waitFor(() -> { AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog); });
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		// These message dialogs put their OK on the negative button.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return message;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		// Searches the whole window rather than the content view alone, so views inside tab
		// content are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void press(Activity a, String label) {
		ArrayList<View> views = new ArrayList<View>();
		// Matches views by their visible text and clicks the first one, so the label must be
		// unique on the screen.
		a.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		idle();
	}

	/** A picture the picker hands back: a JPEG of that size behind a content URI. */
	public static Intent picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour keeps the JPEG small; only its dimensions matter to the tests.
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The pre-increment gives 1, 2, 3 and so on, so a URI is never reused with a different
		// stream.
		Uri uri = Uri.parse("content://media/external/images/media/" + ++pictures);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		return new Intent().setData(uri);
	}

	public static Cursor query(String sql) {
		// Opens iperf.db again by path with flags 0, which is read-write; the returned cursor
		// already sits on its first row, if there is one.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("iperf.db").getPath(), null, 0);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		return c;
	}

	/** Fills a detail screen (picture of that width, or none for 0; date; notes) and presses Done. */
	static void fillDetail(Activity d, int width, int year, int month, int day, String notes) {
		d.findViewById(R.id.headImage).performClick();
		// Clicking the picture starts a picker for result; with width 0 no result is delivered, so
		// the item keeps no picture.
		if (width > 0) shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture(width, 300));
		d.findViewById(R.id.dateText).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month counts from zero, so 4 is May and 0 is January.
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		type(d, R.id.notesText, notes);
		press(d, "Done");
		// Done must close the detail screen; a failed save would leave it open.
		assertTrue(d.isFinishing());
	}

	static Activity started(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Builds whichever screen was started, found by its class name, so one helper serves the
		// add screens and the detail screens on both tabs.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Adds two items on the tab (the second with a picture of that width, or none), edits the older, deletes the newer. */
	static void pictureJob(int tab, String where, int width) throws Exception {
		// Items are added through the add menu item, and each detail screen is driven by started()
		// and fillDetail().
		ActivityController<ProfileActivity> c = openProfile(tab);
		ProfileActivity p = c.get();
		shadowOf(p).clickMenuItem(R.id.add);
		Activity d = started(p);
		// Only the headshot tab has a headshot type; picking theatre is later expected to show as
		// "Theatre" on the row.
		if (tab == 2) ((CompoundButton) d.findViewById(R.id.theatreButton)).setChecked(true);
		fillDetail(d, 640, 2011, 4, 20, "Blue suit");
		shadowOf(p).clickMenuItem(R.id.add);
		fillDetail(started(p), width, 2012, 0, 5, "Red dress");
		// Pause and resume make the list reload after the detail screens have saved.
		c.pause().resume();
		idle();
		ListView list = (ListView) p.findViewById(R.id.headshotList);
		assertEquals(2, list.getCount());
		// Position 1 is the older item (Blue suit, 2011), since the newer Red dress sorts first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Blue suit", text(row, R.id.memo));
		assertEquals("May 20, 2011", text(row, R.id.date));
		if (tab == 2) assertEquals("Theatre", text(row, R.id.headshotType));

		// Item id 0 is passed with position 1.
		list.performItemClick(row, 1, 0);
		d = started(p);
		assertEquals("Blue suit", text(d, R.id.notesText));
		assertEquals("5 /20 /2011", text(d, R.id.dateText));
		type(d, R.id.notesText, "Blue suit, pressed");
		press(d, "Done");
		c.pause().resume();
		idle();
		// Long-clicks the newer item at position 0; the dialog's first item deletes it.
		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(1, list.getCount());
		Cursor rows = query("select notes, syncStatus, picDate, picture from pictures " + where + " order by no");
		// The 640-pixel-wide picture comes back 200 wide, and the edit turns syncStatus to M.
		assertEquals("Blue suit, pressed M 2011-05-20 200", row(rows));
		rows.moveToNext();
		// The deleted item stays with syncStatus D; its picture keeps its width (150 stays 150),
		// and no picture reads as 0.
		assertEquals("Red dress D 2012-01-05 " + width, row(rows));
	}

	/** notes, syncStatus, picDate and the stored picture's width (0: none). */
	static String row(Cursor c) {
		byte[] jpeg = c.getBlob(3);
		// An empty blob reads as 0 instead of being decoded, which a zero-length array could not
		// be.
		return c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + (jpeg.length == 0 ? 0 : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	/** Signs up on the TalkUp tab's signup panel (password secret1). */
	public static void signUp(Activity p, String nickname, String confirm, String fullName) {
		// Opens the signup panel first; the same screen also holds the login fields used
		// elsewhere.
		p.findViewById(R.id.newAccountButton).performClick();
		type(p, R.id.signup_nicknameText, nickname);
		type(p, R.id.signup_passwordText, "secret1");
		type(p, R.id.signup_passwordConfirmText, confirm);
		type(p, R.id.signup_emailText, nickname + "@example.org");
		type(p, R.id.signup_nameText, fullName);
		type(p, R.id.signup_webPageText, "www.example.org/" + nickname);
		type(p, R.id.signup_bioText, "Actor");
		type(p, R.id.signup_locaionText, "Leeds");
		p.findViewById(R.id.signupButton).performClick();
	}

	/** Waits until every dialog shown so far (the tasks' progress dialogs) is gone. */
	public static void settle() {
		// Looks at every dialog shown so far, so a task that shows its progress dialog late can
		// still slip past a check made too early.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The same phone after its app data were cleared: no database, no TalkUp status. */
	public static void freshInstall() {
		// Removes the database file and clears the TalkUpLoginStatus preferences; the next screen
		// opened starts without either.
		RuntimeEnvironment.getApplication().deleteDatabase("iperf.db");
		RuntimeEnvironment.getApplication().getSharedPreferences("TalkUpLoginStatus", 0).edit().clear().commit();
	}

	static boolean focused(Activity a, int id) {
		return a.findViewById(id).isFocused();
	}

	@Test
	public void addressLoadsAndSaves() {
		ActivityController<ProfileActivity> c = openProfile(0);
		ProfileActivity p = c.get();
		type(p, R.id.street1, "1 Stage Lane");
		type(p, R.id.city, "Leeds");
		type(p, R.id.zip, "LS1 4AB");
		((CompoundButton) p.findViewById(R.id.radioPublic)).setChecked(true);
		// No save button is pressed; the fields are expected to reach the profile row once the
		// screen is torn down.
		c.pause().stop().destroy();
		Cursor row = query("select primAddr1, primCity, primPostal, directionType, syncStatus from profile");
		// Checking radioPublic is expected to store directionType S, and the row's syncStatus
		// becomes M.
		assertEquals("1 Stage Lane Leeds LS1 4AB S M", row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3) + " " + row.getString(4));

		p = openProfile(0).get();
		assertEquals("1 Stage Lane", text(p, R.id.street1));
		assertTrue(((CompoundButton) p.findViewById(R.id.radioPublic)).isChecked());
	}

	@Test
	public void headshots() throws Exception {
		// Headshots are stored with category 0; the second picture is 150 wide, under the 200 that
		// wider pictures are brought down to.
		pictureJob(2, "where category = 0", 150);
	}

	@Test
	public void clothesRack() throws Exception {
		// Clothes items are stored with category 1, and the second one is saved without any
		// picture.
		pictureJob(3, "where category = 1", 0);
	}

	@Test
	public void sharingConnectsFacebookAndAutoShares() {
		ProfileActivity p = openProfile(1).get();
		Button connect = (Button) p.findViewById(R.id.fbConnectButton);
		assertEquals("Connect to Facebook", connect.getText().toString());
		connect.performClick();
		idle();
		assertEquals("Disconnect from Facebook", connect.getText().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(p);
		// Connecting stores an access token starting with "token-" in the default shared
		// preferences.
		assertTrue(prefs.getString("access_token", "").startsWith("token-"));
		p.findViewById(R.id.fbAutoShare).performClick();

		p = openProfile(1).get();
		connect = (Button) p.findViewById(R.id.fbConnectButton);
		assertEquals("Disconnect from Facebook", connect.getText().toString());
		assertTrue(((CompoundButton) p.findViewById(R.id.fbAutoShare)).isChecked());
		connect.performClick();
		idle();
		assertEquals("Connect to Facebook", connect.getText().toString());
		// Disconnecting removes the token, but the autoshare flag set before stays true.
		assertNull(prefs.getString("access_token", null));
		assertTrue(prefs.getBoolean("autoshare", false));
	}

	@Test
	public void talkUpSignUpLogInEditAndUpload() throws Exception {
		// The stub servers are started before any TalkUp request is made.
		stubserver.StubServers.start();
		// A nanoTime suffix makes the nickname new for this run, so the first signup is not
		// refused; the second signup reuses it deliberately to be refused.
		String ann = "ann" + System.nanoTime();
		ActivityController<ProfileActivity> c = openProfile(4);
		ProfileActivity p = c.get();
		signUp(p, ann, "secret2", "Ann Lee");
		assertEquals("The passwords do not match", answer());
		type(p, R.id.signup_passwordConfirmText, "secret1");
		p.findViewById(R.id.signupButton).performClick();
		assertEquals("Registration Successful!", answer());
		assertEquals(View.VISIBLE, p.findViewById(R.id.mainTalkUpLayout).getVisibility());
		assertEquals("Ann Lee", text(p, R.id.nameText));
		p.findViewById(R.id.headshotView).performClick();
		// The screen is stopped while the picker is in front, then gets the result and resumes,
		// following the order a real picker return takes.
		c.pause().stop();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture(100, 80));
		c.start().resume();
		// Waits for the upload's progress dialogs to close before the screen is torn down.
		settle();
		c.pause().stop().destroy();
		// The signup details are expected in the local babble table.
		Cursor babble = query("select email, fullname, homepage, bio, location from babble");
		assertEquals(ann + "@example.org|Ann Lee|www.example.org/" + ann + "|Actor|Leeds", babble.getString(0) + "|"
				+ babble.getString(1) + "|" + babble.getString(2) + "|" + babble.getString(3) + "|" + babble.getString(4));
		c = openProfile(4);
		ImageView shot = (ImageView) c.get().findViewById(R.id.headshotView);
		// The headshot loads in the background after the screen opens, so the test waits for the
		// drawable before checking its width.
		waitFor(() -> shot.getDrawable() != null);
		assertEquals(100, shot.getDrawable().getIntrinsicWidth());
		c.pause().stop().destroy();

		freshInstall();
		c = openProfile(4);
		p = c.get();
		signUp(p, ann, "secret1", "Another Ann");
		// After the wipe, the same nickname is refused when signing up again, which shows the
		// account lives outside the app's data.
		assertEquals("Registration failed: Nickname already taken", answer());
		p.findViewById(R.id.signupCancelButton).performClick();
		type(p, R.id.nicknameText, ann);
		type(p, R.id.passwordText, "secret9");
		p.findViewById(R.id.loginButton).performClick();
		assertEquals("Invalid nickname or password - Please try again.", answer());
		type(p, R.id.passwordText, "secret1");
		p.findViewById(R.id.loginButton).performClick();
		settle();
		// The login brings back the name given at first signup, not the "Another Ann" of the
		// refused attempt.
		assertEquals("Ann Lee", text(p, R.id.nameText));
		assertEquals("Leeds", text(p, R.id.locationText));
		assertEquals("Actor", text(p, R.id.bioText));

		type(p, R.id.websiteText, "ann.example.org");
		p.findViewById(R.id.headshotView).performClick();
		c.pause().stop();
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picture(150, 120));
		c.start().resume();
		// Waits for the second upload, which also sends the edited website, before tearing down
		// and reopening.
		settle();
		assertEquals("ann.example.org", text(p, R.id.websiteText));
		c.pause().stop().destroy();

		p = openProfile(4).get();
		ImageView picture = (ImageView) p.findViewById(R.id.headshotView);
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(150, picture.getDrawable().getIntrinsicWidth());
		assertEquals("ann.example.org", text(p, R.id.websiteText));
		assertEquals("Ann Lee", text(p, R.id.nameText));
	}

	/** Rows the app did not write itself (no map site, an undated picture on each list, an empty babble table), then a picked file that is no picture. */
	@Test
	public void oddStoredRowsAndNoPicture() {
		// The first open creates the database and its tables, so the rows below can be written
		// straight into them.
		openProfile(0).pause().stop().destroy();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("iperf.db").getPath(), null, 0);
		db.execSQL("delete from profile");
		db.execSQL("insert into profile (primAddr1, directionType) values ('2 Wings Road', 'D')");
		// Writes one undated picture to each list with empty picture blobs, using category 0 for
		// headshots and 1 for clothes.
		db.execSQL("insert into pictures values (90, 'C', x'', 'jpeg', 'unknown', 'Old print', 0, 'S'), (91, 'W', x'', 'jpeg', 'unknown', 'Old coat', 1, 'S')");
		// An empty babble table means there is no stored TalkUp profile, but the main TalkUp
		// layout is still expected to show.
		db.execSQL("create table if not exists babble (nickname text, password text, email text, fullname text, homepage text, bio text, location text)");
		db.close();
		ActivityController<ProfileActivity> c = openProfile(0);
		type(c.get(), R.id.city, "Leeds");
		c.pause().stop().destroy();
		Cursor row = query("select primAddr1, primCity from profile");
		// The address row written by hand keeps its street when the screen saves the new city.
		assertEquals("2 Wings Road Leeds", row.getString(0) + " " + row.getString(1));
		for (int tab = 2; tab <= 3; tab++) {
			ListView list = (ListView) openProfile(tab).get().findViewById(R.id.headshotList);
			// A picture dated "unknown" shows an empty date instead of failing.
			assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.date));
		}
		ProfileActivity p = openProfile(4).get();
		settle();
		assertEquals(View.VISIBLE, p.findViewById(R.id.mainTalkUpLayout).getVisibility());
		p.findViewById(R.id.headshotView).performClick();
		Uri uri = Uri.parse("content://media/external/images/media/" + ++pictures);
		// The picked content is plain text, not an image.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("no picture".getBytes()));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		// No dialog may remain showing after a picked file that cannot be decoded.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void talkUpLogInAndSignUpChecks() {
		ProfileActivity p = openProfile(4).get();
		ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the login is refused before any field is checked; the saved
		// network info is put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		p.findViewById(R.id.loginButton).performClick();
		assertEquals("You must be connected to the Internet to login to TalkUp", answer());
		shadowOf(cm).setActiveNetworkInfo(network);
		p.findViewById(R.id.loginButton).performClick();
		assertEquals("You must enter your nickname", answer());
		assertTrue(focused(p, R.id.nicknameText));
		type(p, R.id.nicknameText, "dee");
		p.findViewById(R.id.loginButton).performClick();
		assertEquals("You must enter your password", answer());
		assertTrue(focused(p, R.id.passwordText));

		p.findViewById(R.id.newAccountButton).performClick();
		// Each step holds an expected message, the name of a field id to type into (or none), and
		// the text to type; the fields build up step by step, so step 3 pairs password abc with
		// confirmation abd and gets the mismatch.
		String[][] steps = { { "You must enter a nickname", null, null }, { "You must enter a password", "signup_nicknameText", "dee" },
				{ "You must re-type a password", "signup_passwordText", "abc" }, { "The passwords do not match", "signup_passwordConfirmText", "abd" },
				{ "Passwords must be at least 6 characters", "signup_passwordConfirmText", "abc" },
				{ "You must enter a valid email address", "signup_passwordText", "abcdef" } };
		// The view expected to have focus after each step's message, in the same order as steps.
		int[] focus = { R.id.signup_nicknameText, R.id.signup_passwordText, R.id.signup_passwordConfirmText, R.id.signup_passwordText, R.id.passwordText, R.id.signup_emailText };
		for (int i = 0; i < steps.length; i++) {
			// Field names are looked up as id resources at run time.
			if (steps[i][1] != null) type(p, p.getResources().getIdentifier(steps[i][1], "id", p.getPackageName()), steps[i][2]);
			// The last step makes both passwords abcdef so the check moves on to the email, and an
			// address without an at sign is refused.
			if (i == 5) type(p, R.id.signup_passwordConfirmText, "abcdef");
			if (i == 5) type(p, R.id.signup_emailText, "dee-at-home");
			p.findViewById(R.id.signupButton).performClick();
			assertEquals(steps[i][0], answer());
			// The message is the assertion text, so a failure names the step that went wrong.
			assertTrue(steps[i][0], focused(p, focus[i]));
		}
	}
}
