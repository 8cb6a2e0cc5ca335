package com.tellania.iperform.util;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.widget.ArrayAdapter;

import com.tellania.iperform.contacts.ContactItem;

/**
 * Static look-ups shared by the screens: the database file, names behind ids, the contact
 * spinner adapter, the phone's contacts, the HTTP client and small checks.
 */
public class LookupUtil {

	/**
	 * The absolute path of the SQLite file of that name: the file the database helper opens and
	 * the sync replaces.
	 */
	public static String resolveDatabaseName(Context context, String name) {
		return context.getDatabasePath(name).getAbsolutePath();
	}

	/**
	 * A new client for the app's https services; one connection manager serves every task of a screen.
	 */
	public static HttpClient createHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams();
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The description of a lists row; "" for -1 or no row.
	 */
	public static String getLookupName(SQLiteDatabase db, int id) {
		return firstString(db, "select description from lists where _id = ?", id);
	}

	/**
	 * A contact's "First Last"; "" for -1 or no row.
	 */
	public static String getContactName(SQLiteDatabase db, int contactId) {
		return firstString(db, "select trim(ifnull(firstname, '') || ' ' || ifnull(lastname, '')) from contacts where _id = ?", contactId);
	}

	private static String firstString(SQLiteDatabase db, String sql, int id) {
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * The app's contacts for a spinner, by last and first name; withNone puts "None" (id -1) first.
	 */
	public static ArrayAdapter<ContactItem> createContactAdapter(SQLiteDatabase db, Context context, boolean withNone) {
		ArrayAdapter<ContactItem> adapter = new ArrayAdapter<ContactItem>(context, android.R.layout.simple_spinner_item);
		if (withNone) {
			ContactItem none = new ContactItem();
			none.id = -1;
			none.lastName = "None";
			adapter.add(none);
		}
		Cursor cursor = db.rawQuery("select _id, lastname, firstname from contacts where syncStatus <> 'D' order by upper(lastname), upper(firstname)", null);
		while (cursor.moveToNext()) {
			ContactItem item = new ContactItem();
			item.id = cursor.getInt(0);
			item.lastName = cursor.getString(1);
			item.firstName = cursor.getString(2);
			item.kind = 'I';
			adapter.add(item);
		}
		cursor.close();
		return adapter;
	}

	/**
	 * The phone's contacts: column 0 the lookup key, column 1 the display name.
	 */
	public static Cursor queryContactNames(Context context) {
		String[] columns = { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, columns, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		return cursor != null ? cursor : new MatrixCursor(columns);
	}

	public static String formatTwoDigits(int n) {
		return n >= 10 ? String.valueOf(n) : "0" + n;
	}
}
