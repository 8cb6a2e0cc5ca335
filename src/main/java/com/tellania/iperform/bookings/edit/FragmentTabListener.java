/*
 * Switches the booking editor's tab pages, one listener per tab. On its first selection a tab's
 * fragment is created and added to the content view under the tab's tag; when deselected it is
 * detached, and when selected again it is reattached. Selection also tells BookingEditActivity
 * which fragment is current and whether to show Add, then rebuilds the options menu. The
 * constructor detaches any fragment already registered under the tag, so only the selected tab's
 * page is attached.
 */
package com.tellania.iperform.bookings.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;

class FragmentTabListener implements ActionBar.TabListener {
   
	final BookingEditActivity activity;
	private final FragmentActivity host;
    private final String tag;
    private final Class fragmentClass;
    private final Bundle args;
    private Fragment fragment;

    FragmentTabListener(BookingEditActivity activity, FragmentActivity host, String tag,  Class fragmentClass, Bundle args) {
    	this.activity = activity;
        this.host = host;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;

        final FragmentTransaction fT = host.getSupportFragmentManager().beginTransaction();

        // Reuses a fragment the manager already holds under this tag, so selecting the tab
        // reattaches it instead of creating another.
        this.fragment = host.getSupportFragmentManager().findFragmentByTag(this.tag);
        if (this.fragment != null && this.fragment.isDetached() == false)
        {
            fT.detach(fragment);
            fT.commit();
        }

    }
    /* The following are each of the ActionBar.TabListener callbacks */

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	final FragmentTransaction fT = host.getSupportFragmentManager().beginTransaction();
        
    	if (fragment == null) {
            // If not, instantiate and add it to the activity
            fragment = Fragment.instantiate(host, fragmentClass.getName(), args);
            // Added to the activity's root content view, under the tag that refreshSchedule looks
            // up.
            fT.add(android.R.id.content, fragment, tag);
        } else {
            // If it exists, simply attach it in order to show it

            fT.attach(fragment);
        }
    	
        fT.commit();
        
        // Only the "Schedule" tag turns the Add item on.
        if (tag.compareTo("Schedule") == 0 )
        {
        	activity.addEnabled = true;
        }
        else
        {
        	activity.addEnabled = false;
        }
        
        activity.currentFragment = fragment;
        // Rebuilding the menu reruns onPrepareOptionsMenu with the new addEnabled value.
        activity.activity.invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    	final FragmentTransaction fT = host.getSupportFragmentManager().beginTransaction();
    	
    	if (fragment != null) {
    		fT.detach(fragment);
    		// commitAllowingStateLoss lets the detach go through even after the activity's state
    		// has been saved.
    		fT.commitAllowingStateLoss();
    	}
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // User selected the already selected tab. Usually do nothing.
    }
}
