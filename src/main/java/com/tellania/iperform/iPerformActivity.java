/*
 * Home dashboard. onCreate reloads the CacheManager caches when needed, inflates the main layout
 * and gives each of the eight image buttons a click listener. Each listener calls back into one of
 * the open methods here, and each of those starts a feature screen. The options menu leads to the
 * categories, search, profile, talk-up and sync screens. onStart starts a Flurry session, locks
 * the screen to portrait, starts NotificationService and shows help on the first run; onStop ends
 * the Flurry session.
 */
package com.tellania.iperform;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import com.a.a.d;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.auditions.AuditionsActivity;
import com.tellania.iperform.bookings.BookingsActivity;
import com.tellania.iperform.contacts.ContactsCategoryActivity;
import com.tellania.iperform.contactus.ContactUsActivity;
import com.tellania.iperform.finances.FinancesActivity;
import com.tellania.iperform.help.HelpIntroActivity;
import com.tellania.iperform.lists.CategoryListActivity;
import com.tellania.iperform.mileage.MileageActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.services.NotificationService;
import com.tellania.iperform.sync.SyncActivity;
import com.tellania.iperform.talkup.TalkUpActivity;
import com.tellania.iperform.tasks.Tasks;
import com.tellania.iperform.util.CacheManager;
import com.urbanairship.push.PushManager;

public class iPerformActivity extends SherlockActivity {
	
	protected static boolean isFirstRun = true;
	
	/**
	 * Dashboard buttons, looked up in onCreate after setContentView, each wired to its own
	 * click-listener class.
	 */
	ImageView contactButton;
	ImageView auditionButton;
	ImageView bookingsButton;
	ImageView expensesButton;
	ImageView mileageButton;
	ImageView tasksButton;
    ImageView helpButton;
    ImageView contactUsButton;
	
	/**
	 * Facebook session object. The async runner wraps it, and onActivityResult passes activity
	 * results to it.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	AsyncFacebookRunner facebookRunner = new AsyncFacebookRunner(facebook);

	protected void openContacts() {
	   // The open methods catch ActivityNotFoundException and print its stack trace, so a screen
	   // that cannot be started leaves the dashboard showing instead of ending the app.
	   try {
		  this.startActivity(new Intent(iPerformActivity.this, ContactsCategoryActivity.class));
	   } catch (ActivityNotFoundException e) {
	   	e.printStackTrace();
	   }
	}
	
	protected void openAuditions() {
	   try {
		  this.startActivity(new Intent(iPerformActivity.this, AuditionsActivity.class));
	   } catch (ActivityNotFoundException e) {
		   e.printStackTrace();
	   }
	}
	
	protected void openBookings() {
	   try {
	      this.startActivity(new Intent(iPerformActivity.this, BookingsActivity.class));
	   } catch (ActivityNotFoundException e) {
	   	e.printStackTrace();
	   }
	}
	
	protected void openFinances() {
	   try {
		  this.startActivity(new Intent(iPerformActivity.this, FinancesActivity.class));   
	   } catch (ActivityNotFoundException e) {
	   	e.printStackTrace();
	   }
	}
	
	protected void openMileage() {
		   try {
			  this.startActivity(new Intent(iPerformActivity.this, MileageActivity.class));
		   } catch (ActivityNotFoundException e) {
		      e.printStackTrace();
		   } 
	}
	
	protected void openTasks() {
       try {
    	  this.startActivity(new Intent(iPerformActivity.this, Tasks.class));   
       } catch (ActivityNotFoundException e) {
          e.printStackTrace();
       }
	}
	
	protected void openHelp() {
		startActivity(new Intent(iPerformActivity.this, HelpIntroActivity.class));
	}
	
	protected void openContactUs() {
	   try {
		   startActivity(new Intent(iPerformActivity.this, ContactUsActivity.class));
	   } catch (ActivityNotFoundException e) {
	   	e.printStackTrace();
	   }
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the Facebook object so that an authorization it began
        // can finish.
        facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   
	   d.a(this);
	   
	   // The theme is set before setContentView so that the main layout is inflated with it.
	   setTheme(R.style.Theme_iperform);
	   
	   // Reload the cached data when needed
	   if (CacheManager.needsReload(this)) {
		   // Loading only when needsReload says so avoids re-reading the caches every time the
		   // dashboard is created.
		   CacheManager.loadCaches(this);
	   }
	   
	   setContentView(R.layout.main);
	   
       contactButton    = (ImageView)findViewById(R.id.contactButton);
       auditionButton   = (ImageView)findViewById(R.id.auditionButton);
       bookingsButton   = (ImageView)findViewById(R.id.bookingsButton);
       expensesButton   = (ImageView)findViewById(R.id.expensesButton);
       mileageButton    = (ImageView)findViewById(R.id.mileageButton);
       tasksButton      = (ImageView)findViewById(R.id.tasksButton);
       helpButton       = (ImageView)findViewById(R.id.helpButton);
       contactUsButton  = (ImageView)findViewById(R.id.contactUsButton);
       
       // Each listener keeps a reference to this activity and calls one open method on click; for
       // example, the expenses button leads to FinancesActivity through openFinances.
       contactButton.setOnClickListener(new ContactsClickListener(this));
       auditionButton.setOnClickListener(new AuditionsClickListener(this));
       bookingsButton.setOnClickListener(new BookingsClickListener(this));
       
       expensesButton.setOnClickListener(new ExpensesClickListener(this));
       mileageButton.setOnClickListener(new MileageClickListener(this));
       tasksButton.setOnClickListener(new TasksClickListener(this));
       helpButton.setOnClickListener(new HelpClickListener(this));
       contactUsButton.setOnClickListener(new ContactUsClickListener(this));
	
       // Logs the Urban Airship push id, which was configured in IPerformApplication.onCreate;
       // that runs before any activity is created.
       Log.d("Home", "App APID: " + PushManager.shared().getPreferences().getPushId());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  getSherlock().getMenuInflater().inflate(R.menu.main_menu, menu);
	
	  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		
		boolean handled = true;
		
	   // Same menu routing as MainActivity, but without a home item, because this is the screen
	   // that MainActivity's home icon returns to.
	   switch (item.getItemId()) {
	      case R.id.categories:
			   startActivity(new Intent(this, CategoryListActivity.class));
		      break;
		   case R.id.search:
			   startSearch(null, false, null, false);
			
			   onSearchRequested();
			
			   break;
		   case R.id.profile:
			   intent = new Intent(this, ProfileActivity.class);
			   startActivity(intent);
		      break;
	       case R.id.talkup:
	    	   startActivity(new Intent(this, TalkUpActivity.class));
	    	   break;
	       case R.id.sync:
			   startActivity(new Intent(this, SyncActivity.class));
			   break;
	      default:
	   	   handled = super.onOptionsItemSelected(item);
	   	   break;
	   }
	   return handled;
	}
		   
	
	@Override
	public void onStart() {
		super.onStart();
		   
	    // Flurry
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    // startService runs each time the dashboard starts. It returns the service's component
	    // name, or null if no such service is found, and only a non-null name is logged.
	    ComponentName name = this.startService(new Intent(this, NotificationService.class));
	    
	    if (name != null) {
	       Log.d("Home", name.toString());
	    }
	    
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
 	    // show_help defaults to true. On a fresh install it is written as false with commit and
 	    // then help opens, so help appears only once until the preferences are cleared.
 	    Boolean firstRun = preferences.getBoolean("show_help", true);
 	    
 	    if (firstRun) {
 	    	SharedPreferences.Editor editor = preferences.edit();
 	    	editor.putBoolean("show_help", false);
 	    	editor.commit();
 	    	
 	    	openHelp();
 	    }  	    
	}
	
	@Override
	public void onStop() {
	   super.onStop();
	   
	   // Ends the Flurry session that onStart opened.
	   FlurryAgent.onEndSession(this); 
	}
}
