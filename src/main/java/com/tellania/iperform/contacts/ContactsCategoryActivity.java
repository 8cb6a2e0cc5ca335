/*
 * Shows the contact categories and starts contact creation. onCreate binds CategoryAdapter, which
 * loads the categories once, and CategoryClickListener, which opens ContactsActivity. The add menu
 * item opens a three-choice dialog that AddContactDialogListener handles. The self field gives
 * those listeners the activity to use as context.
 */
package com.tellania.iperform.contacts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.MainActivity;
import com.tellania.iperform.R;

public class ContactsCategoryActivity extends MainActivity {

	/**
	 * Set in onCreate; the listeners use it as the Context for their intents and dialogs.
	 */
	protected ContactsCategoryActivity self;
	
	CategoryAdapter adapter = null;

    /** Called when the activity is first created. */
    @Override
	public void onCreate(final Bundle icicle) {
    	Log.v("ContactsCategoryActivity", "Activity State: onCreate()");
        super.onCreate(icicle);
        
        setTheme(R.style.Theme_iperform);
        this.setTitle("Contact Categories");
        
        setContentView(R.layout.generic_list);
        
        ListView view = (ListView)findViewById(android.R.id.list);
        
        this.self = this;
        
        view.setOnItemClickListener(new CategoryClickListener(this));
		// The adapter reads the database only here, so categories added later show only after the
		// activity is created again.
		adapter = new CategoryAdapter(this, this);
        view.setAdapter(adapter);
        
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
			// -1 leaves every item unchecked at first; a tap reports its index, from 0 to 2, to
			// the listener.
			builder.setSingleChoiceItems(contactSource, -1, new AddContactDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
    
    @Override
    public void onStart()
    {
       super.onStart();
       FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    public void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession( this );
    }
}
