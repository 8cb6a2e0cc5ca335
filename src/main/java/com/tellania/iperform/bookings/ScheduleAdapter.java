/*
 * Renders a booking's schedule, one CalendarEvent per row, from its own items list rather than
 * ArrayAdapter's storage. Each row turns the event's one-letter title code into a string-resource
 * label and formats the start day and the start-to-end times. It also turns the numeric status
 * into a reminder lead time. New rows use the inflater of host.self.getActivity(), so building a
 * row needs that call to return an activity.
 */
package com.tellania.iperform.bookings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;
import com.tellania.iperform.model.CalendarEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

class ScheduleAdapter extends ArrayAdapter {

    final BookingScheduleFragment host;
    /**
     * Day rows read as abbreviated weekday, abbreviated month, day and year, and times use a
     * two-digit 12-hour clock with an AM/PM marker.
     */
    SimpleDateFormat             dayFormat  = new SimpleDateFormat("EEE, MMM d yyyy");
    SimpleDateFormat             timeFormat = new SimpleDateFormat("hh:mm a");
    public ArrayList             items;

    //Constructor
    public ScheduleAdapter(BookingScheduleFragment host, final Context context, final int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId);
        this.host = host;

        this.items = items;

        // TimeZone.getDefault returns the zone that is current at construction, so both formats
        // keep that zone for the adapter's lifetime.
        dayFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
    }

    public CalendarEvent getScheduleItem(final int position){

        // Every element must be a CalendarEvent, and a position outside the list throws
        // IndexOutOfBoundsException.
        return (CalendarEvent)items.get(position);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getScheduleItem(position);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if(v == null) {

            LayoutInflater lf = (LayoutInflater)host.self.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = lf.inflate(R.layout.booking_schedule_layout, null);
        }

        CalendarEvent ce= (CalendarEvent) items.get(position);

        //SET VIEWS FOR ENTRY
        TextView type     = (TextView) v.findViewById(R.id.scheduleTypeView);
        TextView date     = (TextView) v.findViewById(R.id.dateView);
        TextView time     = (TextView) v.findViewById(R.id.timeView);
        TextView reminder = (TextView) v.findViewById(R.id.reminderView);

        //SET SCHEDULE TYPE
        if(ce.title.equalsIgnoreCase("G")){

            type.setText(R.string.table_read);

        }else if(ce.title.equalsIgnoreCase("H")){

            type.setText(R.string.rehearsal);

        }else if(ce.title.equalsIgnoreCase("I")){

            type.setText(R.string.fitting);

        }else if(ce.title.equalsIgnoreCase("J")){

            type.setText(R.string.call_time);

        }else if(ce.title.equalsIgnoreCase("K")){

            type.setText(R.string.wrap_party);

        }else if(ce.title.equalsIgnoreCase("L")){

            type.setText(R.string.screening);

        }else if(ce.title.equalsIgnoreCase("N")){

            type.setText(R.string.air_date);

        }else if(ce.title.equalsIgnoreCase("O")){

            type.setText(R.string.pay_expected);
        }else{

            type.setText("");
        }

        //EVENT STARTS
        date.setText(dayFormat.format(ce.startDate));

        // Start and end are formatted without their day. An event from 9:00 to 17:30 reads "from
        // 09:00 AM to 05:30 PM", and one that ends on a later day shows no sign of it.
        time.setText("from " + timeFormat.format(ce.startDate) + " to " + timeFormat.format(ce.endDate));

        // Status 1 to 12 selects a lead time from five minutes to a week. Zero, negative or larger
        // values show None, which also replaces a recycled row's text.
        if(ce.status == 1){

            reminder.setText("Reminder: 5 Minutes Before");

        }else if(ce.status == 2){

            reminder.setText("Reminder: 10 Minutes Before");

        }else if(ce.status == 3){

            reminder.setText("Reminder: 15 Minutes Before");

        }else if(ce.status == 4){

            reminder.setText("Reminder: 30 Minutes Before");

        }else if(ce.status == 5){

            reminder.setText("Reminder: 45 Minutes Before");

        }else if(ce.status == 6){

            reminder.setText("Reminder: 1 Hour Before");

        }else if(ce.status == 7){

            reminder.setText("Reminder: 2 Hours Before");

        }else if(ce.status == 8){

            reminder.setText("Reminder: 5 Hours Before");

        }else if(ce.status == 9){

            reminder.setText("Reminder: 15 Hours Before");

        }else if(ce.status == 10){

            reminder.setText("Reminder: 1 Day Before");

        }else if(ce.status == 11){

            reminder.setText("Reminder: 2 Days Before");

        }else if(ce.status == 12){

            reminder.setText("Reminder: Week Before");

        }else{

            reminder.setText("Reminder: None");
        }

        return v;
    }
}
