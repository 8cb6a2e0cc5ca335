package com.tellania.iperform;

import android.support.v4.app.Fragment;

/**
 * Every fragment extending this must implement isActive.
 */
public abstract class BaseFragment extends Fragment {
	public abstract boolean isActive();
}
