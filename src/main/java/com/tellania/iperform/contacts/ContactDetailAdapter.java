/*
 * Supplies a fixed eight-row list for a contact's detail screen, each row taking its text from the
 * activity's contactDetails map under a fixed key. Rows follow the order category, address, main,
 * mobile, fax, email, website, info; getItem and getView share this index-to-key mapping, so both
 * must change together. Address, phone, email and website rows carry an icon, and isEnabled makes
 * the category, fax and info rows unclickable.
 */
package com.tellania.iperform.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.R;

class ContactDetailAdapter extends BaseAdapter {
	
	final ContactDetailActivity activity;
	
	ContactDetailAdapter(ContactDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The count stays eight whatever keys the map holds; a missing key only makes getItem return
	 * null for that row.
	 */
	public int getCount () {
		return 8;
	}
	
	public Object getItem (int position) {
		Object item = null;
		
		switch (position) {
		case 0:
			item = activity.contactDetails.get("category");
			break;
		case 1:
			item = activity.contactDetails.get("address");
			break;
		case 2:
			item = activity.contactDetails.get("main");
			break;
		case 3:
			item = activity.contactDetails.get("mobile");
			break;
		case 4:
			item = activity.contactDetails.get("fax");
			break;
		case 5:
			item = activity.contactDetails.get("email");
			break;
		// Cases 6 and 7 are listed out of order but still map website to 6 and info to 7, matching
		// getView.
		case 7:
			item = activity.contactDetails.get("info");
			break;
		case 6:
			item = activity.contactDetails.get("website");
			break;
		}
		
		return item;
	}
	
	public long getItemId (int position) {
		return position;
	}
	
	public View getView (
			final int position,
			final View listView,
			ViewGroup listGroup) {
		LayoutInflater inflater;
		View view = listView;
		CharSequence fieldText;
		
		// A recycled row is reused as is, so the title, text and icon below are reset on every
		// call.
		if (view == null) {
			inflater = (LayoutInflater)activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.contact_detail_list_layout, null);
		}
		
		TextView titleView = (TextView)view.findViewById(R.id.titleText);
		TextView descrView = (TextView)view.findViewById(R.id.detailText);
		ImageView imageView = (ImageView)view.findViewById(R.id.detailImage);
		// Cleared first because a recycled row may still show another position's icon, and four of
		// the eight cases set none.
		imageView.setImageDrawable(null);
		
		switch (position) {
		case 0:
			titleView.setText(activity.getResources().getString(R.string.category));
			fieldText = (CharSequence)activity.contactDetails.get("category");
			descrView.setText(fieldText);
			break;
		case 1:
			titleView.setText(activity.getResources().getString(R.string.address));
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.maps));
			fieldText = (CharSequence)activity.contactDetails.get("address");
			descrView.setText(fieldText);
			break;
		case 2:
			titleView.setText(activity.getResources().getString(R.string.main));
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone));
			fieldText = (CharSequence)activity.contactDetails.get("main");
			descrView.setText(fieldText);
			break;
		case 3:
			titleView.setText(activity.getResources().getString(R.string.mobile));
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone));
			fieldText = (CharSequence)activity.contactDetails.get("mobile");
			descrView.setText(fieldText);
			break;
		case 4:
			titleView.setText(activity.getResources().getString(R.string.fax));
			fieldText = (CharSequence)activity.contactDetails.get("fax");
			descrView.setText(fieldText);
			break;
		case 5:
			titleView.setText(activity.getResources().getString(R.string.email));
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.email));
			fieldText = (CharSequence)activity.contactDetails.get("email");
			descrView.setText(fieldText);
			break;
		case 6:
			titleView.setText(activity.getResources().getString(R.string.website));
			imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.browser));
			fieldText = (CharSequence)activity.contactDetails.get("website");
			descrView.setText(fieldText);
			break;
		case 7:
			titleView.setText(activity.getResources().getString(R.string.info));
			fieldText = (CharSequence)activity.contactDetails.get("info");
			descrView.setText(fieldText);
			break;
		}
		return view;
	}
	
	public boolean isEnabled (int position) {
		// Cases 0 and 4 fall through to case 7, so positions 0, 4 and 7 return false and all other
		// positions return true.
		switch (position) {
		case 0:
			;
		case 4:
			;
		case 7:
			return false;
		}
		return true;
	}
}
