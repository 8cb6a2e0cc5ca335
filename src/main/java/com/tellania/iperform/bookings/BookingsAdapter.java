/*
 * Backs the bookings list with its own ArrayList of AuditionRecord objects instead of
 * ArrayAdapter's internal storage. The superclass gets no items, and getCount, getItem,
 * getAudition and getView all read the items field. Each row shows the record's title, date text
 * and contact name.
 */
package com.tellania.iperform.bookings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.auditions.AuditionRecord;

import java.util.ArrayList;

//BOOKING ADAPTER
class BookingsAdapter extends ArrayAdapter {

    final BookingsActivity activity;
    /**
     * Read on every getCount and getView call, so the list length follows whatever list this field
     * holds at that moment.
     */
    public ArrayList                items;

    //Constructor
    public BookingsAdapter(BookingsActivity activity, final Context context, final int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId);

        //SET ACTIVITY FOR CALLBACK
        this.activity = activity;

        this.items = items;
    }

    public AuditionRecord getAudition(final int position){

        // Every element must be an AuditionRecord, and a position outside the list throws
        // IndexOutOfBoundsException.
        return (AuditionRecord)items.get(position);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getAudition(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A recycled row is reused as it is, and all three texts are overwritten below, so no text
        // from the previous row remains.
        if(v == null) {

            LayoutInflater lf = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = lf.inflate(R.layout.audition_list_layout, null);
        }

        AuditionRecord o= (AuditionRecord) items.get(position);

        //SET VIEWS FOR ENTRY
        TextView name  = (TextView) v.findViewById(R.id.name_entry);
        TextView date  = (TextView) v.findViewById(R.id.date_entry);
        TextView cd    = (TextView) v.findViewById(R.id.seenBy);

        name.setText(o.title);
        date.setText(o.dateText);
        // A null contactName shows as "Booked With: null", because string concatenation writes null
        // that way.
        cd.setText("Booked With: " + o.contactName);

        return v;
    }
}
