package com.tellania.iperform.contactus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;

/** Adapter for the contact us activity */
class ContactUsAdapter extends BaseAdapter {

	/** The inflater to use */
    private LayoutInflater inflater;

    /** Constructor */
    public ContactUsAdapter(ContactUsActivity contactUsActivity,Activity activity) {

    	// Only the first parameter is stored and used.
    	this.contactUsActivity = contactUsActivity;
        this.inflater = (LayoutInflater) contactUsActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }
    
	final ContactUsActivity contactUsActivity;

	/** 
	 * Gets the count of all the items in this adapter, for this adapter the count is always 3
	 */
	@Override
	public int getCount() {
		//There are only 3 items in the list.	
		return 3;
	}

	
	/** Returns the item specified at the given position
	 * 
	 * @param position the position to look for the item value
	 * @return the text of the item, or "None" for an unknown position
	 */
	@Override
	public Object getItem(int position) {
		
		Object item;

		if (position==0) {
			item = "Have a question?";			
		} else
		if (position==1) {
			item = "Have a problem?";			
		} else
		if (position==2) {
			item = "Have a suggestion?";
		} else {
			item = "None";
		}
		
		return item;
	}

	/** Returns the item id, which for these items is the position in the list 
	 * they are located at.
	 * @param position the position to look for the item id
	 * @return the item id
	 */
	@Override
	public long getItemId(int position) {
		// ContactUsItemListener relies on the id equalling the position to choose the email
		// subject.
		return position;
	}

	/** 
	 * Gets the view aka ListView item for the specified position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;

		// A recycled row was inflated here from simple_list_item_1, so the cast to TextView holds.
		if (null == convertView) {
			text = (TextView)inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		} else {
			text = (TextView)convertView;
		}

		// A position past 2 would keep the recycled row's old text; getCount keeps such positions
		// from being asked for.
		if (position==0) {
			text.setText(R.string.havequestion);			
		} else
		if (position==1) {
			text.setText(R.string.haveproblem);			
		} else
		if (position==2) {
			text.setText(R.string.havesuggestion);					
		}
		
		text.setTag(null);    

		return text;
	}
}
