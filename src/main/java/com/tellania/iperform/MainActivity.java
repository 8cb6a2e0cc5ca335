/*
 * Action-bar activity that shows the home icon and a secondary options menu, and sends each menu
 * item to the matching screen. The home icon leads back to the iPerformActivity dashboard. When
 * the activity stops, it writes CacheManager's caches and favorites.
 */
package com.tellania.iperform;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellania.iperform.lists.CategoryListActivity;
import com.tellania.iperform.profile.ProfileActivity;
import com.tellania.iperform.sync.SyncActivity;
import com.tellania.iperform.talkup.TalkUpActivity;
import com.tellania.iperform.util.CacheManager;

public class MainActivity  extends SherlockActivity {
	@Override
   public void onCreate(Bundle    savedInstanceState) {
   	super.onCreate(savedInstanceState);
		
		getSupportActionBar().setIcon(R.drawable.ic_title_home_default);
		
		getSherlock().getActionBar().setHomeButtonEnabled(true);
	}
      
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.secondary_menu, menu);
	
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		
		boolean handled = true;
		
	   switch (item.getItemId()) {
	   	case android.R.id.home:
	   		intent = new Intent(this, iPerformActivity.class);
	   		// CLEAR_TOP brings an existing iPerformActivity to the front and finishes the
	   		// activities stacked above it, instead of adding a new copy on top.
	   		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   		startActivity(intent);
		   	break;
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
	      	// Items not listed here go to the superclass, and its result is returned as handled.
	      	handled = super.onOptionsItemSelected(item);
	      	break;
	   }
	   return handled;
	}
		   
	
	@Override
	public void onResume() {
	   super.onResume();
	   
	   a.b.a.a_2.a(this); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Saving in onStop writes the caches and favorites each time this screen leaves view, not
		// only when it is destroyed.
		CacheManager.saveAllCaches(this);
		CacheManager.saveFavorites(this);
	}
} /* MainActivity */
