package com.tellania.iperform.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.tellania.iperform.R;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;
import com.tellania.iperform.util.CacheManager;
import com.tellania.iperform.util.LookupUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private iPerformActivity home;

	/** From the app's start: the home menu's sync item opens the sync screen. */
	private ActivityController<SyncActivity> openSync() throws Exception {
		stubserver.StubServers.start();
		home = Robolectric.buildActivity(iPerformActivity.class).setup().get();
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).clickMenuItem(R.id.sync);
		return Robolectric.buildActivity(SyncActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static String sync(SyncActivity screen, String user, String password) throws Exception {
		((EditText) screen.findViewById(R.id.userid)).setText(user);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.syncButton).performClick();
		return answer();
	}

	/** Waits for the alert that ends the step, reads it and presses its OK. */
	private static String answer() throws Exception {
		Dialog dialog = null;
		for (int i = 0; i < 1200 && (!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog || !dialog.isShowing()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			Thread.sleep(i == 0 ? 0 : 50);
		}
		String message = shadowOf((AlertDialog) dialog).getMessage().toString();
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static SQLiteDatabase db() {
		return new IPerformDatabaseHelper(RuntimeEnvironment.getApplication(), "iperf.db").getWritableDatabase();
	}

	private static String rows(String sql) {
		SQLiteDatabase db = db();
		Cursor cursor = db.rawQuery(sql, null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext())
			for (int i = 0; i < cursor.getColumnCount(); i++)
				rows.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? "|" : ";");
		cursor.close();
		db.close();
		return rows.toString();
	}

	private static void exec(String sql, Object... args) {
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}

	@Test
	public void syncScreenKeepsSavedLogin() throws Exception {
		ActivityController<SyncActivity> controller = openSync();
		SyncActivity screen = controller.get();
		((EditText) screen.findViewById(R.id.userid)).setText("jane");
		((EditText) screen.findViewById(R.id.password)).setText("secret");
		((ToggleButton) screen.findViewById(R.id.saveUsername)).performClick();
		((ToggleButton) screen.findViewById(R.id.savePassword)).performClick();
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(SyncActivity.class).setup();
		screen = controller.get();
		assertEquals("jane", ((EditText) screen.findViewById(R.id.userid)).getText().toString());
		assertEquals("secret", ((EditText) screen.findViewById(R.id.password)).getText().toString());
		assertTrue(((ToggleButton) screen.findViewById(R.id.savePassword)).isChecked());
		((ToggleButton) screen.findViewById(R.id.savePassword)).performClick();
		controller.pause().stop().destroy();

		screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
		assertEquals("jane", ((EditText) screen.findViewById(R.id.userid)).getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.password)).getText().toString());
		assertFalse(((ToggleButton) screen.findViewById(R.id.savePassword)).isChecked());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void syncKeepsPhoneDataMarkedSynced() throws Exception {
		exec("insert into contacts (_id, companyID, lastname, firstname, type, syncStatus) values (?, -1, ?, ?, 16, 'N')", 7, "Doe", "Jane");
		exec("insert into tasks values (?, ?, '', 1, 1600, 7, ?, 0, 0, 0, '', 0, 'N')", 3, "Call agent", "2030-01-02 10:00:00");
		exec("update lists set description = ?, syncStatus = 'M' where _id = 1611", "Agent follow up");
		exec("update profile set firstname = ?, syncStatus = 'M'", "Jane");
		SyncActivity screen = openSync().get();

		assertEquals("Sync Complete!", sync(screen, "jane", "secret"));
		assertEquals("Doe|S;", rows("select lastname, syncStatus from contacts"));
		assertEquals("Call agent|S;", rows("select title, syncStatus from tasks"));
		assertEquals("Agent follow up|S;291;", rows("select description, syncStatus from lists where _id = 1611") + rows("select count(*) from lists"));

		exec("update contacts set lastname = ?, syncStatus = 'M' where _id = 7", "Dow");
		assertEquals("Sync Complete!", sync(screen, "jane", "secret"));
		assertEquals("Dow|S;", rows("select lastname, syncStatus from contacts"));
		assertEquals("Call agent|S;", rows("select title, syncStatus from tasks"));
		assertEquals("Jane|S;", rows("select firstname, syncStatus from profile"));
		assertEquals("Dow", ((List<ContactItem>) CacheManager.getContacts(home).get("D")).get(0).lastName);

		exec("update contacts set lastname = ?, syncStatus = 'M' where _id = 7", "Roe");
		assertEquals("Invalid Username/Password", sync(screen, "jane", "wrong"));
		assertEquals("Roe|M;", rows("select lastname, syncStatus from contacts"));
	}

	/** Edits contact 7, then syncs with its upload (ul) or download (dl) broken: network down, session lost or body cut short. */
	private static String brokenSync(SyncActivity screen, String user, String lastname, String step, String how) throws Exception {
		exec("update contacts set lastname = ?, syncStatus = 'M' where _id = 7", lastname);
		DefaultHttpClient client = (DefaultHttpClient) LookupUtil.createHttpClient();
		screen.httpClient = client;
		String[] last = { "" };
		client.addRequestInterceptor((request, context) -> {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			last[0] = entity.getContentType().getValue().startsWith("multipart") ? "ul" : EntityUtils.toString(entity).contains("cmd=dl") ? "dl" : "";
			if (last[0].equals(step) && how.equals("network down")) throw new IOException(how);
			if (last[0].equals(step) && how.equals("session lost")) request.removeHeaders("Cookie");
		});
		client.addResponseInterceptor((response, context) -> {
			if (last[0].equals(step) && how.equals("cut short")) {
				byte[] body = EntityUtils.toByteArray(response.getEntity());
				response.setEntity(new InputStreamEntity(new ByteArrayInputStream(body, 0, body.length / 2), body.length));
			}
		});
		return sync(screen, user, "secret");
	}

	@Test
	public void failedSyncKeepsPhoneData() throws Exception {
		exec("insert into contacts (_id, companyID, lastname, firstname, type, syncStatus) values (?, -1, ?, ?, 16, 'N')", 7, "Doe", "Jim");
		SyncActivity screen = openSync().get();
		String user = "jim" + System.nanoTime();
		assertEquals("Sync Complete!", sync(screen, user, "secret"));
		String[][] breaks = { { "Roe", "dl", "session lost" }, { "Roe", "dl", "cut short" }, { "Moe", "ul", "network down" }, { "Noe", "ul", "session lost" } };
		for (String[] b : breaks) {
			assertEquals("Sync Failed!", brokenSync(screen, user, b[0], b[1], b[2]));
			assertEquals(b[0] + "|M;", rows("select lastname, syncStatus from contacts"));
		}
		assertEquals("Sync Complete!", brokenSync(screen, user, "Poe", "", ""));
		assertEquals("Poe|S;", rows("select lastname, syncStatus from contacts"));
	}

	@Test
	public void syncRefusesMissingLoginAndOffline() throws Exception {
		SyncActivity screen = openSync().get();
		screen.findViewById(R.id.syncButton).performClick();
		assertEquals("You must enter your username", answer());
		assertTrue(screen.findViewById(R.id.userid).hasFocus());
		((EditText) screen.findViewById(R.id.userid)).setText("jane");
		screen.findViewById(R.id.syncButton).performClick();
		assertEquals("You must enter your password", answer());
		assertTrue(screen.findViewById(R.id.password).hasFocus());

		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
		assertEquals("You require an internet connection via WiFi or cellular network to sync with iPerform Online.", answer());
		assertFalse(screen.findViewById(R.id.syncButton).isClickable());
	}
}
