/*
 * Renders MileageActivity's entries list as striped rows in the expenses row layout, reusing its
 * category, price and vendor views for date, miles and project. Each row's tag holds the entry id,
 * which MileageItemClickListener reads to open the detail screen.
 */
package com.tellania.iperform.mileage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellania.iperform.R;

class MileageAdapter extends BaseAdapter
{
    final MileageActivity activity;
    private LayoutInflater inflater;

    public MileageAdapter(MileageActivity mileageActivity, Activity context)
    {
        super();
        this.activity = mileageActivity;
        this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public int getCount() {
        return this.activity.entries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not database ids. The database id travels in the row tag
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row;
        if (convertView == null)
        {
            // Inflated against the parent for layout params but not attached, because the list
            // view adds the row itself.
            row = (RelativeLayout)this.inflater.inflate(R.layout.expenses_layout, parent, false);
        }
        else
            row = (RelativeLayout)convertView;

        TextView dateText = (TextView)row.findViewById(R.id.categoryView);
        TextView milesText = (TextView)row.findViewById(R.id.priceView);
        TextView projectText = (TextView)row.findViewById(R.id.vendorView);
        MileageEntry entry = (MileageEntry)this.activity.entries.get(position);
        dateText.setText(entry.date);
        milesText.setText(entry.miles);
        projectText.setText(entry.projectTitle);
        row.setTag(entry.entryId);
        // Even positions (0, 2, ...) get the light background and odd ones gray. Recycled rows are
        // reset on every call, so the stripes follow position.
        if (position % 2 == 0)
            row.setBackgroundResource(android.R.color.background_light);
        else {
            row.setBackgroundResource(R.color.tableRowLightGray);
        }
        return row;
    }
}
