/*
 * Opens the map screen for the project tab's address, passing the fragment's addressFields as the
 * "address" extra. An empty location text instead shows a no-address dialog, so the map screen is
 * not started.
 */
package com.tellania.iperform.auditions;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.tellania.iperform.util.MapViewActivity;

class MapButtonListener implements View.OnClickListener {
	final AuditionMainFragment fragment;
	MapButtonListener(final AuditionMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.locationView.getText().length() == 0) {
			new AlertDialog.Builder(fragment.getActivity())
			.setMessage("There is no address")
			.setNegativeButton("OK",
					new MapDialogCancelListener(this)).show();
		} else {
			Intent m = new Intent(fragment.getActivity(), MapViewActivity.class);
			m.putExtra("address",fragment.addressFields);
			fragment.startActivity(m);
		}
	}
}
