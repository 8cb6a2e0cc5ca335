/*
 * Lists every cached audition across all cache groups in one list, rebuilding it on each resume so
 * changes made in the editor appear on return. The first resume creates the adapter and wires up
 * the list view and item click handler. Later resumes only swap the adapter's items and notify it.
 * Analytics sessions are bracketed by onStart and onStop.
 */
package com.tellania.iperform.auditions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.auditions.edit.AuditionEditActivity;
import com.tellania.iperform.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays the list of auditions and allows the user
 * to add a new audition.
 * 
 * The list is built from the cached auditions and shown in R.layout.generic_list.
 * The add menu item opens the audition editor.
 *
 */
public class AuditionsActivity extends MainActivity {
	AuditionListAdapter adapter = null;
	/**
	 * Holds this same activity, set in onCreate.
	 */
	AuditionsActivity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Auditions", "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);
		setTitle(R.string.auditions);
		activity = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.add:
			Intent i = new Intent(this, AuditionEditActivity.class);
			startActivity(i);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onResume() {
		ArrayList lines = new ArrayList();
		List entries = null;
		// The cache maps string keys to lists of records. The lists are concatenated in the key
		// set's iteration order, so the shown order follows that map.
		Object[] keys = CacheManager.getAuditions(this).keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			entries = (List) CacheManager.getAuditions(this).get(key);
			lines.addAll(entries);
		}
		// The adapter and click listener are set on the list view only once. Later resumes reuse
		// that adapter and replace its items, and notifyDataSetChanged makes the list redraw.
		if (adapter == null) {		
			adapter = new AuditionListAdapter(
					this, this, R.layout.audition_list_layout, lines);
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AuditionItemClickListener(this));
		} else {
			adapter.items = lines;
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
