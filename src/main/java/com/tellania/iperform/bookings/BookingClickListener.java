/*
 * Opens the booking detail screen for a tapped row: the tapped position picks an AuditionRecord
 * from the activity's adapter, and that record's id is passed to BookingDetailActivity as the "id"
 * extra.
 */
package com.tellania.iperform.bookings;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.auditions.AuditionRecord;

class BookingClickListener implements AdapterView.OnItemClickListener {

    final BookingsActivity activity;

    //CONSTRUCTOR
    BookingClickListener(BookingsActivity activity){

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> pClick, View v, int pos, long id) {

        try{

            AuditionRecord ar = activity.adapter.getAudition(pos);

            Intent bookingDetails = new Intent(activity.self, BookingDetailActivity.class);

            bookingDetails.putExtra("id", ar.id);

            activity.self.startActivity(bookingDetails);

        }catch(Exception e){

            // Any failure, such as a position outside the adapter's list, is only logged at
            // verbose level, and the tap then does nothing.
            Log.v("Bookings", e.toString());
        }
    }
}
