/*
 * Shows one fragment per action-bar tab, creating it on first selection and later attaching and
 * detaching the same instance. Each callback opens its own transaction on the host's fragment
 * manager rather than using the one passed in. The constructor looks for a fragment already
 * registered under the tag, detaches it if attached, and keeps it so selection reattaches it
 * instead of creating another.
 */
package com.tellania.iperform.auditions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

public class AuditionTabListener implements TabListener {
   final AuditionDetailActivity detailActivity;
   private Fragment fragment;
   private final FragmentActivity host;
   private final String tag;
   private final Class fragmentClass;
   private final Bundle args;

   public AuditionTabListener(AuditionDetailActivity activity,
		    FragmentActivity host, String tag, Class fragmentClass,
			Bundle args) {
		this.detailActivity = activity;
		this.host = host;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
        FragmentTransaction ft = host.getSupportFragmentManager().beginTransaction();
        fragment = host.getSupportFragmentManager().findFragmentByTag(tag);
        if ((fragment != null) && (fragment.isDetached() == false)) {
            ft.detach(fragment);
            ft.commit();
        }
	}

	@Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        ft = host.getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            // The fragment goes into the window's content view under the tag, which is what the
            // constructor's lookup finds later.
            fragment = Fragment.instantiate(host, fragmentClass.getName(), args);
            ft.add(android.R.id.content, fragment, tag);
            ft.commit();
		} else {
	    	ft.attach(fragment);
	    	ft.commit();
		}
		

    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    	ft = host.getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
			ft.detach(fragment);
            // Allowing state loss lets the detach commit even if the tab changes after the
            // activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ignore) {
    }
}
