/*
 * Fills the fragment's shared pictures list with category-1 pictures, newest picDate first,
 * leaving out rows whose syncStatus is 'D'. It then opens a PicturePickerFragment over that list
 * for picture type 1, which routes the choice to the wardrobe image. The picker keeps the same
 * list object, not a copy.
 */
package com.tellania.iperform.auditions.edit;

import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tellania.iperform.profile.Headshot;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class WardrobePickerClickListener implements
		android.view.View.OnClickListener {
	final SubmissionsFragment fragment;

	WardrobePickerClickListener(SubmissionsFragment theFragment) {
		this.fragment = theFragment;
	}

	@Override
	public void onClick(View view) {
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
		// Clearing at the start of each click drops whatever the previous picker showed.
		fragment.pictures.clear();
		Cursor cursor = fragment.database.rawQuery(
				"select * from pictures where category = 1" + " and "
						+ "syncStatus <> 'D'" + " order by picDate desc", null);
		while (cursor.moveToNext()) {
			Headshot pictureItem = new Headshot();
			pictureItem.pictureNo = cursor.getInt(cursor
					.getColumnIndex("no"));
			// If picDate does not parse as yyyy-MM-dd, picDate stays null and PictureListAdapter
			// shows an empty date.
			try {
				pictureItem.picDate = dt.parse(cursor.getString(cursor
						.getColumnIndex("picDate")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pictureItem.picType = cursor.getString(cursor
					.getColumnIndex("picType"));
			pictureItem.category = 1;
			pictureItem.notes = cursor.getString(cursor
					.getColumnIndex("notes"));
			fragment.pictures.add(pictureItem);
		}
		cursor.close();
		FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager()
				.beginTransaction();
		// The fragment's database is passed in, but the picker replaces it with the parent's
		// current database on each resume.
		DialogFragment newFragment = new PicturePickerFragment(
				fragment.self, 1,fragment.pictures,fragment.database);
		newFragment.show(ft, "wardrobe picker");
	}
}
