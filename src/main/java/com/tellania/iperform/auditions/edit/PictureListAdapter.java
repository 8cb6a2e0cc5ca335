/*
 * Adapts the picker's pictures list to profile_headshot_layout rows. It reads that list on every
 * call and keeps no items of its own, so each redraw shows the list's current contents. Each row
 * shows the notes, the formatted date, a type label and a thumbnail loaded from the picker's
 * database by picture number.
 */
package com.tellania.iperform.auditions.edit;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.profile.Headshot;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.IOException;

public class PictureListAdapter extends ArrayAdapter {
	final PicturePickerFragment picker;

	public PictureListAdapter(PicturePickerFragment pickerFragment,
			Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.picker = pickerFragment;

	}

	public Headshot getPicture(int index) {
		return (Headshot) picker.pictures.get(index);
	}

	@Override
	public int getCount() {
		// The count comes from the picker's list. The ArrayAdapter's own storage stays empty
		// because the constructor adds nothing to it.
		return picker.pictures.size();
	}

	@Override
	public Object getItem(int index) {
		return this.getPicture(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused; only a null convertView inflates a new layout.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) IPerformApplication
					.getAppContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.profile_headshot_layout, null);
		}
		Headshot headshot = this.getPicture(position);

		TextView memo = (TextView) view.findViewById(R.id.memo);
		memo.setText(headshot.notes);

		TextView type = (TextView) view.findViewById(R.id.headshotType);
		TextView dateView = (TextView) view.findViewById(R.id.date);
		// A null picDate, left by a failed parse in the click listeners, shows as empty text.
		dateView.setText(headshot.picDate == null ? "" : picker.dateFormat.format(headshot.picDate));

		// Only picType "C" reads as Commercial; any other value, including null, shows Theatre.
		if ("C".equals(headshot.picType)) {
			type.setText("Commercial");
		} else
			type.setText("Theatre");
		ImageView image = (ImageView) view.findViewById(R.id.headshotPic);
		// Each row runs its own query for the picture blob, matched on pictureNo, and passes it to
		// ScaledBitmap with 150 as the size argument.
		Cursor cursor = picker.database.rawQuery(
				"select * from pictures where no =" + headshot.pictureNo, null);
		if (cursor.moveToFirst()) {
			byte[] theContent = cursor.getBlob(cursor
					.getColumnIndex("picture"));
			try {
				ScaledBitmap scaledBitmap = new ScaledBitmap(theContent, 150);
				image.setImageBitmap(scaledBitmap.getBitmap());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return view;
	}
}
