/*
 * Renders category rows from its own items list rather than from ArrayAdapter's internal storage.
 * getCount, getItem and getView all read items, which the activity may replace before calling
 * notifyDataSetChanged. Header rows get an icon layout with bold text; other rows get a plain text
 * layout.
 */
package com.tellania.iperform.lists;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellania.iperform.R;

import java.util.ArrayList;

class CategoryListAdapter extends ArrayAdapter {
    public ArrayList items;
    final CategoryListActivity activity;

    public CategoryListAdapter(CategoryListActivity activity, Context context, int textViewResourceId,
    						   ArrayList items) {
    		// Only the context and resource reach the superclass, so ArrayAdapter's own list stays
    		// empty, and add or clear on it would not change what is shown.
    		super(context, textViewResourceId);
    		
    		this.activity = activity;
    		this.items = items;
    }
    
    public CategoryItem getEntry(int position) {
    	return (CategoryItem) items.get(position);
    }
    
    @Override
    public int getCount() {
    	return items.size();
    }
    
    @Override
    public Object getItem(int position) {
    	return getEntry(position);
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
	    // Each call inflates a new row and convertView is not reused, so the layout always matches
	    // the row's kind.
	    LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    CategoryItem item = (CategoryItem) items.get(pos);
    	TextView text = null;
    	View layout = null;

    	// highlighted item
    	if (item.kind == 'h') {
    		layout = vi.inflate(R.layout.contact_list_row_layout, null);
	    	ImageView image = (ImageView) layout.findViewById(R.id.contactListImage);
	    	image.setAdjustViewBounds(true);
	    	// Bounds adjustment must be on for the 64-pixel caps to limit the icon size.
	    	image.setMaxHeight(64);
	    	image.setMaxWidth(64);
	    	image.setImageResource(item.imageResId);
	    	
	    	text = (TextView) layout.findViewById(R.id.contactListText);
	    	text.setText(item.label);
	    	text.setTypeface(null, Typeface.BOLD);
    	} else {
    		layout = vi.inflate(R.layout.list_row_layout, null);
    		text = (TextView) layout.findViewById(R.id.listText);
    		text.setText(item.label);
    	}
    	
    	return layout;
    }
}
