package com.tellania.iperform.auditions.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;

/**
 * Shows one tab's fragment. The fragment is created on first selection, then detached and
 * reattached rather than recreated, so it keeps its state across tab switches.
 */
public class AuditionTabListener implements ActionBar.TabListener {
	final AuditionEditActivity activity;
    private Fragment fragment;
    private final FragmentActivity fragmentActivity;
    private final String tag;
    private final Class fragmentClass;
    private final Bundle arguments;

    /** Constructor used each time a new tab is created.
      * @param activityParm  The edit activity that tracks the currently shown fragment
      * @param fragmentActivityParm  The host Activity, used to instantiate the fragment
      * @param tagParm  The identifier tag for the fragment
      * @param fragmentClassParm  The fragment's Class, used to instantiate the fragment
      * @param argumentsParm  Arguments passed to the fragment when it is instantiated
      */
    public AuditionTabListener( AuditionEditActivity activityParm, FragmentActivity fragmentActivityParm,
    		                    String tagParm, Class fragmentClassParm, Bundle argumentsParm )
    {
        activity = activityParm;
        fragmentActivity = fragmentActivityParm;
        tag = tagParm;
        fragmentClass = fragmentClassParm;
        arguments = argumentsParm;

        // Check to see if we already have a fragment for this tab, probably
        // from a previously saved state.  If so, deactivate it, because our
        // initial state is that a tab isn't shown.
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
 
        if ( fragment != null && !fragment.isDetached())
        {
            transaction.detach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        // Nothing to do when the tab is reselected
    }

    @Override
    public void onTabSelected(ActionBar.Tab tabParam, FragmentTransaction transactionParm)
    {
        // The transaction passed in by the action bar is not used. Each callback builds and
        // commits its own.
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();

        // First selection instantiates the fragment with the given arguments and adds it to the
        // content view under tag. Later selections reattach the same instance.
        if (fragment == null)
        {
            fragment = Fragment.instantiate(fragmentActivity, fragmentClass.getName(), arguments);
            transaction.add(android.R.id.content, fragment, tag);
            transaction.commit();
        }
        else
        {
            transaction.attach(fragment);
            transaction.commit();
        }
        
        // Recorded so save can call saveValues on the tab being shown.
        activity.currentFragment = fragment;
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
    {	
        FragmentTransaction transactionu = fragmentActivity.getSupportFragmentManager().beginTransaction();

        if (fragment != null)
        {
            transactionu.detach(fragment);
            // Lets the detach go through even after the activity's state has been saved. That
            // detach is then not part of the saved state.
            transactionu.commitAllowingStateLoss();
        }
    }
}
