/*
 * Shows the contacts of one category, either alphabetically by person or grouped under companies.
 * onCreate reads the category, the title and the stored sort type. onResume rebuilds items and
 * sections through loadContacts and attaches ContactsAdapter the first time. The sort menu items
 * rebuild and refresh the list, and onPause stores the sort type. loadContacts takes people from
 * CacheManager's contact map and, in company mode, companies from the database; rows come from
 * items, and sections index into it.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends MainActivity {
	
	private IPerformDatabaseHelper dbHelper = null;

	/**
	 * 1 lists individuals and 2 groups them by company; the value is kept in ContactsPrefs under
	 * sortType.
	 */
	private int sortType = 1;
	
	protected ContactsActivity self = null;
	
	/**
	 * -1 means All Contacts, -10 means Favorites, and any other value is a bit mask tested against
	 * each contact's groupId.
	 */
	protected int category = -1;
	
	protected ArrayList<ContactItem> items = new ArrayList<ContactItem>();
	protected ArrayList<ContactSection> sections = new ArrayList<ContactSection>();
	
	protected ContactsAdapter adapter = null; 

	protected void loadContacts() {
		items.clear();
		sections.clear();
		int i;
		// Items follow the cache map's key order and then each key's list order; nothing is sorted
		// here.
		Object[] keys = CacheManager.getContacts(this).keySet().toArray();
		if(sortType == 1) {//individual
			if (this.category == -1) {//All Contacts
				for(i = 0; i < keys.length; i++) {
					String key = (String) keys[i];
					List list = (List) CacheManager.getContacts(this).get(key);
					for(int j = 0; j < list.size(); j++){
						this.items.add((ContactItem) list.get(j));
					}
				}
			} else if(this.category == -10) {//Favorites
				for(i = 0; i < keys.length; i++) {
					String key = (String) keys[i];
					List list = (List) CacheManager.getContacts(this).get(key);
					for(int j = 0; j < list.size(); j++) {
						ContactItem c = (ContactItem) list.get(j);
						if(c.favorite) {
							this.items.add(c);
						}
					}
				}
			} else {
				for(i = 0; i < keys.length; i++) {
					String key = (String) keys[i];
					List list = (List) CacheManager.getContacts(this).get(key);
					for(int j = 0; j < list.size(); j++) {
						ContactItem c = (ContactItem) list.get(j);
						// A bit test: with category 4, groupId 6 passes (6 & 4 = 4) and groupId 3
						// is dropped (3 & 4 = 0).
						if((c.groupId & this.category) != 0) {
							this.items.add(c);
						}
					}
				}
			}
		} else {//Company
			// In company mode the helper stays open for later reloads and is closed in onPause.
			if(dbHelper == null) {
				dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
			}
			
			StringBuffer query = new StringBuffer();
			query.append("select _id, name from company");
			query.append(" where syncStatus <> 'D' and name <> '' and name <> ' '");
			// Favorites and All Contacts add no type filter, so both list every non-deleted
			// company that has a name.
			if(this.category != -1 && this.category != -10) {
				query.append(" and type & " + this.category);
			}
			query.append(" order by upper(name)");
			
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query.toString(), null);
			
			while(cursor.moveToNext()) {
				ContactItem company = new ContactItem();
				company.kind = 'C';
				company.id = cursor.getInt(0);
				company.lastName = cursor.getString(1);
				this.items.add(company);
				// contacts belonging to this company follow it
				for(i = 0; i < keys.length; i++) {
					String key = (String) keys[i];
					List list = (List) CacheManager.getContacts(this).get(key);
					for(int j = 0; j < list.size(); j++) {
						ContactItem c = (ContactItem) list.get(j);
						if(c.companyId == company.id) {
							this.items.add(c);
						}
					}
				}
			}
			cursor.close();
		}
		
		// A section starts wherever the uppercased first letter differs from the last one counted;
		// for example, "adams", "Baker", "bell" give A at 0 and B at 1. Only neighbours are
		// compared, so a letter that comes back later gets a second section, and empty labels are
		// skipped.
		String currentSection = null;
		for(i = 0; i < this.items.size(); i++) {
			if(sortType == 1) {//Individual
				if(items.get(i).toString().length() > 0) {
					String s = items.get(i).toString().substring(0, 1).toUpperCase();
					if(currentSection == null || s.compareTo(currentSection) != 0) {
						currentSection = s;
						ContactSection section = new ContactSection(this);
						section.position = i;
						section.label = s;
						this.sections.add(section);
					}
				}
			} else {//Company
				// In company mode only company rows open sections, so each contact falls under its
				// company's letter.
				if(items.get(i).kind == 'C' && items.get(i).toString().length() > 0) {
					String s = items.get(i).toString().substring(0, 1).toUpperCase();
					if(currentSection == null || s.compareTo(currentSection) != 0) {
						currentSection = s;
						ContactSection section = new ContactSection(this);
						section.position = i;
						section.label = s;
						this.sections.add(section);
					}
				}
			}
		}
	}
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(final Bundle icicle) {
    	Log.v("ContactsView", "Activity State: onCreate()");
        super.onCreate(icicle);
        setContentView(R.layout.generic_list);
        
        self = this;
        
        Bundle extras = this.getIntent().getExtras();
        // The launching intent must carry extras; CategoryClickListener supplies "category" and
        // "title", and sortType falls back to 1 when nothing is stored.
        category = extras.getInt("category");
        
        this.setTitle(extras.getString("title"));

        SharedPreferences prefs = this.getSharedPreferences("ContactsPrefs", MODE_PRIVATE);
        
        this.sortType = prefs.getInt("sortType", 1);

        ListView view = (ListView)findViewById(android.R.id.list);
        view.setFastScrollEnabled(true);
        view.setItemsCanFocus(false);
        view.setOnItemClickListener(new ContactClickListener(this));
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSherlock().getMenuInflater();
		inflater.inflate(R.menu.contact_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		final CharSequence[] contactSource = {"Individual", "Company", "From Phone Contacts"};
		switch (item.getItemId()) {
		case R.id.add:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("New Contact");
			builder.setIcon(R.drawable.contacts);
			builder.setCancelable(true);
			builder.setSingleChoiceItems(contactSource, -1, new AddContactMenuListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.individualSort:
			sortType = 1;

			loadContacts();
			// notifyDataSetChanged makes the list redraw from the refilled items and sections.
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.companySort:
			sortType = 2;

			loadContacts();
			adapter.notifyDataSetChanged();
			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}
    
    @Override
	public void onPause() {
    	if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		super.onPause();

		// The sort type is saved on every pause so the next onCreate restores it, unless
		// CategoryClickListener resets it to 1 first.
		SharedPreferences prefs = getSharedPreferences("ContactsPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sortType", sortType);
		editor.commit();

    }
    
    @Override
	public void onResume() {
        super.onResume();
        // Reloading on every resume picks up cache changes made on screens opened from here; the
        // adapter is created once, after the first load.
        loadContacts();
        if(adapter == null) {
        	adapter = new ContactsAdapter(this, this, R.layout.contact_list_layout);
        	ListView view = (ListView)findViewById(android.R.id.list);
            view.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
    }
    
    @Override
    public void onStart()
    {
       super.onStart();
       // Opens an analytics session, which onStop closes.
       FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession( this );
    }
    
    public void setFavorite(View view) {
    	// The button's tag holds its row index in items; the star image, the item's flag and the
    	// cache are updated together.
    	int position = (Integer) view.getTag();
    	ContactItem current = items.get(position);
    	
    	if(current.favorite) {
    		((ImageButton) view).setBackgroundResource(R.drawable.star_fade);
    		current.favorite = false;
    	} else {
    		((ImageButton) view).setBackgroundResource(R.drawable.star);
    		current.favorite = true;
    	}
    	CacheManager.toggleFavorite(this, current.id, current.favorite);
    }
}
