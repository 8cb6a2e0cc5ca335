/*
 * Adapts the finances activity's entries list to a list view, one row per FinanceItem. The adapter
 * keeps no copy: count, items and rows are read live from activity.entries, so the list view only
 * redraws after notifyDataSetChanged. Each row shows vendor, category, date and price, and is
 * tagged with the row id that the item click listener reads.
 */
package com.tellania.iperform.finances;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellania.iperform.R;

class FinanceListAdapter extends BaseAdapter
{
    final FinancesActivity activity;
    private LayoutInflater inflater;

    public FinanceListAdapter(final FinancesActivity activity, Activity context)
    {
    	this.activity = activity;
    	
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount()
    {
        return activity.entries.size();
    }

    public Object getItem(int position)
    {
        return activity.entries.get(position);
    }

    /**
     * The id is just the position; the database row id travels in the view tag instead.
     */
    public long getItemId(int position)
    {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	RelativeLayout layout = null;
    	
    	// A recycled row is reused, and all four fields and the tag are rewritten below, so no
    	// text from an earlier entry remains.
    	if (convertView == null) {
    		// Passing the parent with attach set to false gives the row the parent's layout params
    		// without adding it to the parent.
    		layout = (RelativeLayout) inflater.inflate(R.layout.expenses_layout, parent, false);
    	} else {
    		layout = (RelativeLayout) convertView;
    	}
    	
		TextView vendorText = (TextView) layout.findViewById(R.id.vendorView);
		TextView categoryText = (TextView) layout.findViewById(R.id.categoryView);
		TextView dateText = (TextView) layout.findViewById(R.id.dateView);
		TextView priceText = (TextView) layout.findViewById(R.id.priceView);
		FinanceItem entry = (FinanceItem) activity.entries.get(position);
		
		vendorText.setText(entry.vendor);
		categoryText.setText(entry.category);
		dateText.setText(entry.date);
		priceText.setText(entry.price);
		
		// set the tag of this layout equal to that of the finance ID
		layout.setTag(entry.rowId);
		
		return layout;
    }
}
