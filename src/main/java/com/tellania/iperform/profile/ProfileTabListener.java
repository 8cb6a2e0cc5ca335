/*
 * Shows one profile tab's fragment at a time. Each listener owns the fragment for its tag: it
 * creates the fragment on first selection, reattaches it on later selections and detaches it when
 * the tab is unselected. On selection it also tells ProfileActivity which tab is current and
 * whether the Add item should show, then rebuilds the options menu. Each callback runs its own
 * transaction instead of the one passed in.
 */
package com.tellania.iperform.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

public class ProfileTabListener implements TabListener {

	final ProfileActivity activity;
    private Fragment fragment;
    private final Bundle args;
    private final String tag;
    private final Class fragmentClass;
    private final FragmentActivity fragmentActivity;
    
    public ProfileTabListener(ProfileActivity activity,
    		FragmentActivity fragmentActivity, String tag, Class fragmentClass,
            Bundle args) {
    	this.activity = activity;
    	this.fragmentActivity = fragmentActivity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;

		FragmentTransaction ft = this.fragmentActivity.getSupportFragmentManager().
				beginTransaction();
		// A fragment already registered under this tag, for instance one the fragment manager
		// restored, is detached so that only the selected tab's fragment ends up attached.
		fragment = this.fragmentActivity.getSupportFragmentManager().
            findFragmentByTag(tag);
        if (fragment != null && !fragment.isDetached()) {
            ft.detach(fragment);
            ft.commit();
        }

    }

	public void onTabReselected(Tab tab, FragmentTransaction transaction) {
        // Nothing to do
	}

	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().
				beginTransaction();        
		if (fragment == null) {
            // The class name and args given to the constructor are used only here, on the first
            // selection.
            fragment = Fragment.instantiate(fragmentActivity,
                fragmentClass.getName(), args);
            ft.add(android.R.id.content, fragment, tag);
            ft.commit();
        } else {
            ft.attach(fragment);
            ft.commit();
        }
		
        /*
         * Flag whether the selected tab is one other than these three,
         * for use when the options menu is rebuilt.
         */
        if (tag.compareTo(ProfileActivity.addressTag) == 0 ||
        	tag.compareTo(ProfileActivity.sharingTag) == 0 || 
        	tag.compareTo(ProfileActivity.talkUpTag) == 0) {
			// The Add item is hidden for the address, sharing and TalkUp tabs and shown for every
			// other tab.
			activity.showAddItem = false;
		} else {
			activity.showAddItem = true;
		}
		activity.currentTag = tag;
		
		/*
		 * This redraws our action bar for the selected tab.
		 */
		activity.self.invalidateOptionsMenu();

	}

	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().
				beginTransaction();
		if (fragment != null) {
			ft.detach(fragment);
			// This commits even after the activity has saved its state, at the cost that the
			// detach may be lost when that state is restored.
			ft.commitAllowingStateLoss();
		}
	}
}
