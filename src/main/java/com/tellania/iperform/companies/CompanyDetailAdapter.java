/*
 * Feeds a company detail list with exactly nine fixed rows, each mapped by position to one key of
 * the activity's details map. Rows show a title string, the value from that map, and an icon for
 * address, phone, email and website rows. The rows without an icon are also the ones reported as
 * not enabled, so only the address, both phone rows, email and website can be clicked.
 */
package com.tellania.iperform.companies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.R;

class CompanyDetailAdapter extends BaseAdapter {

	CompanyDetailActivity activity;

	CompanyDetailAdapter(CompanyDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The count is fixed, so a new detail row needs a new case in getItem, isEnabled and getView
	 * alike.
	 */
	public int getCount() {
		return 9;
	}

	/**
	 * Position order is category, address, main, mobile, fax, email, website, info, notes; a
	 * position outside 0 to 8 gives null.
	 */
	public Object getItem(int position) {

		switch (position) {
		case 0:
			return activity.details.get("category");
		case 1:
			return activity.details.get("address");
		case 2:
			return activity.details.get("main");
		case 3:
			return activity.details.get("mobile");
		case 4:
			return activity.details.get("fax");
		case 5:
			return activity.details.get("email");
		case 6:
			return activity.details.get("website");
		case 7:
			return activity.details.get("info");
		case 8:
			return activity.details.get("notes");
		}

		return null;

	}

	/**
	 * Positions 0, 4, 7 and 8 (category, fax, info, notes) return false, so the list ignores taps
	 * on them.
	 */
	public boolean isEnabled(int position) {
		return !(position == 0 || position == 4 || position == 7 || position == 8);

	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row view is reused as is; only when none is given is the row layout inflated.
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi
					.inflate(R.layout.contact_detail_list_layout, null);
		}

		TextView titleText = (TextView) convertView
				.findViewById(R.id.titleText);
		TextView detailText = (TextView) convertView
				.findViewById(R.id.detailText);
		ImageView detailImage = (ImageView) convertView
				.findViewById(R.id.detailImage);

		// Clears any icon left from the row this view last showed, since the category, fax, info
		// and notes cases set none.
		detailImage.setImageDrawable(null);

		switch (position) {
		case 0:
			titleText.setText(activity.getResources()
					.getString(R.string.category));
			// The details value is cast to CharSequence, so each stored value must be a string or
			// null.
			detailText.setText((CharSequence) activity.details.get("category"));
			break;
		case 1:
			detailImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.maps));
			titleText.setText(activity.getResources()
					.getString(R.string.address));
			detailText.setText((CharSequence) activity.details.get("address"));
			break;
		case 2:
			detailImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.phone));
			titleText.setText(activity.getResources().getString(R.string.main));
			detailText.setText((CharSequence) activity.details.get("main"));
			break;
		case 3:
			detailImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.phone));
			titleText.setText(activity.getResources()
					.getString(R.string.mobile));
			detailText.setText((CharSequence) activity.details.get("mobile"));
			break;
		case 4:
			titleText.setText(activity.getResources().getString(R.string.fax));
			detailText.setText((CharSequence) activity.details.get("fax"));
			break;
		case 5:
			detailImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.email));
			titleText.setText(activity.getResources()
					.getString(R.string.email));
			detailText.setText((CharSequence) activity.details.get("email"));
			break;
		case 6:
			detailImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.browser));
			titleText.setText(activity.getResources().getString(
					R.string.website));
			detailText.setText((CharSequence) activity.details.get("website"));
			break;
		case 7:
			titleText.setText(activity.getResources().getString(R.string.info));
			detailText.setText((CharSequence) activity.details.get("info"));
			break;
		case 8:
			titleText
					.setText(activity.getResources().getString(R.string.notes));
			detailText.setText((CharSequence) activity.details.get("notes"));
			break;
		}

		return convertView;

	}

}
