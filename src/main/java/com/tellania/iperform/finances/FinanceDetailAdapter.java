/*
 * Shows a transaction's details as eight fixed label/value rows. Both getItem and getView map each
 * position, from 0 to 7, to the same key in the owning activity's details. getView fills a label
 * from string resources and the matching value into a reused or newly inflated row view. isEnabled
 * marks three of those rows as not clickable.
 */
package com.tellania.iperform.finances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;

/**
 * Adapter class for providing details about a transaction.
 */
class FinanceDetailAdapter extends BaseAdapter
{


	/**
	 * The adapter stores no values of its own, so each call reads whatever the activity's details
	 * hold at that moment.
	 */
	final FinanceDetailActivity activity;
	
	FinanceDetailAdapter (FinanceDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Fixed at eight to match cases 0 to 7 below; a larger count without new cases gives null
		// items and rows whose text is never set.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		
		// Example: position 2 looks up "amount"; any position outside 0 to 7 returns null.
		switch(position)
		{
		case 0:
			result = this.activity.details.get("date");
			break;
		case 1:
			result = this.activity.details.get("category");
			break;
		case 2:
			result = this.activity.details.get("amount");
			break;
		case 3:
			result = this.activity.details.get("vendor");
			break;
		case 4:
			result = this.activity.details.get("method");
			break;
		case 5:
			result = this.activity.details.get("project");
			break;
		case 6:
			result = this.activity.details.get("audition");
			break;
		case 7:
			result = this.activity.details.get("memo");
			break;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they run from 0 to 7.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		
		// Reusing convertView avoids inflating a new layout for each row as the list scrolls.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			result = inflater.inflate(R.layout.contact_detail_list_layout, null);
		}
		else
			result = convertView;
		
		TextView  key = (TextView)result.findViewById(R.id.titleText);
		TextView value = (TextView)result.findViewById(R.id.detailText);
		
		// Keep the same position-to-key order as getItem; each value is cast to CharSequence, so
		// details must hold text for these keys.
		switch(position)
		{
		case 0:
			key.setText(this.activity.getResources().getString(R.string.date));
			value.setText((CharSequence) this.activity.details.get("date"));
			break;
		case 1:
			key.setText(this.activity.getResources().getString(R.string.category));
			value.setText((CharSequence) this.activity.details.get("category"));
			break;
		case 2:
			key.setText(this.activity.getResources().getString(R.string.amount));
			value.setText((CharSequence) this.activity.details.get("amount"));
			break;
		case 3:
			key.setText(this.activity.getResources().getString(R.string.vendor));
			value.setText((CharSequence) this.activity.details.get("vendor"));
			break;
		case 4:
			key.setText(this.activity.getResources().getString(R.string.method));
			value.setText((CharSequence) this.activity.details.get("method"));
			break;
		case 5:
			key.setText(this.activity.getResources().getString(R.string.project));
			value.setText((CharSequence) this.activity.details.get("project"));
			break;
		case 6:
			key.setText(this.activity.getResources().getString(R.string.audition));
			value.setText((CharSequence) this.activity.details.get("audition"));
			break;
		case 7:
			key.setText(this.activity.getResources().getString(R.string.memo));
			value.setText((CharSequence) this.activity.details.get("memo"));
			break;
		}
		return result;
	}
	
	public boolean isEnabled(int position)
	{
		// Rows 0, 4 and 7 are date, method and memo, so the list treats them as disabled and does
		// not report clicks on them.
		if(position == 0 || position == 4 || position == 7)
			return false;
		else
			return true;
	}
}
