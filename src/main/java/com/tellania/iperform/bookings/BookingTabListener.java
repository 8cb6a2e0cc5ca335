/*
 * Shows one fragment per action-bar tab. It adds the fragment the first time its tab is selected
 * and then detaches and reattaches it as the tab changes. Fragments are found by tag, so one
 * already held by the fragment manager is reused instead of added again. Each callback builds and
 * commits its own transaction on the activity's support fragment manager, and the transaction
 * passed in by the callbacks is not used.
 */
package com.tellania.iperform.bookings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

public class BookingTabListener implements TabListener {

	final BookingDetailActivity detailActivity;
	private final FragmentActivity activity;
    private final String tag;
    private final Class fragmentClass;
    private final Bundle arguments;
    private Fragment fragment;

    public BookingTabListener(BookingDetailActivity act, FragmentActivity activity, String tag, Class clz, Bundle args) {
    	this.detailActivity = act;
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = clz;
        this.arguments = args;
        
        // Check to see if we already have a fragment for this tab, probably
        // from a previously	saved	state.		If	so,	deactivate	it,	because	our	initial	state	
        // is	that	a	tab	isn't	shown.
        FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
        fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.tag);
        	// Keeping the found fragment in the field makes onTabSelected reattach it rather than
        	// add a second one.
        	if (fragment != null && !fragment.isDetached()) {
        	ft.detach(fragment);
        	ft.commit();
        }        
    }    
    
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {

    	
		FragmentManager fm = activity.getSupportFragmentManager();        
    	FragmentTransaction tran = fm.beginTransaction();
    
    	if(fragment == null) {
    		    		
    		// Fragment.instantiate builds the fragment through its no-argument constructor with
    		// the stored arguments. It is placed in the activity's content area under the tag so
    		// later lookups find it.
    		fragment = Fragment.instantiate(activity,fragmentClass.getName(),arguments);
            tran.add(android.R.id.content,fragment,tag);
            tran.commit();
            
    	} else {
    		tran.attach(fragment);
            tran.commit();    		
    	}
    	
    }
    
    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    
		FragmentManager fm = activity.getSupportFragmentManager();        
    	FragmentTransaction tran = fm.beginTransaction();

    	if(fragment != null) {    
    		tran.detach(fragment);
            // commitAllowingStateLoss lets the detach go through even after the activity has saved
            // its state, where commit would throw IllegalStateException.
            tran.commitAllowingStateLoss();
    	}    	
    
    }

    /**
     * Selecting the current tab again does nothing.
     */
    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

}
