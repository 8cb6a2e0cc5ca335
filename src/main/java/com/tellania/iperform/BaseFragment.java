package com.tellania.iperform;

import android.support.v4.app.Fragment;

/**
 * Every fragment extending this must implement saveValues, which copies its fields into the values map.
 */
public abstract class BaseFragment extends Fragment {
	public abstract boolean saveValues();
}
