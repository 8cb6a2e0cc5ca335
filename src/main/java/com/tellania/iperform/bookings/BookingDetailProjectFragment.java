/*
 * Fills the project detail screen from the hosting BookingDetailActivity's bookingData map each
 * time the fragment resumes. onCreateView only inflates the layout. onResume then finds the views
 * through the activity and shows the project and notes as given. It also turns stored yyyy-MM-dd
 * dates into the device's full date style and numeric flag strings into Yes or No. Every value is
 * read from the map as a string.
 */
package com.tellania.iperform.bookings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellania.iperform.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class BookingDetailProjectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.booking_detail_project_fragment, container, false);
    }

    //PAUSE/SLEEP/MENU
    @Override
    public void onPause() {

        super.onPause();
    }

    //RESUME
    @Override
    public void onResume() {

        super.onResume();

        // df1 reads the stored form of a four-digit year, a two-digit month and a two-digit day,
        // and df2 writes the device locale's longest date style, with weekday and month name.
        SimpleDateFormat df1  = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat       df2  = DateFormat.getDateInstance(DateFormat.FULL);

        // The host must be a BookingDetailActivity. This cast and the project and notes lookups
        // sit outside the try, so failures here are not caught.
        HashMap bookingData = ((BookingDetailActivity)getActivity()).bookingData;

        //PROJECT AND NOTES
        TextView project = (TextView)getActivity().findViewById(R.id.projectView);
        project.setText((CharSequence)bookingData.get("project"));
        
        TextView notes = (TextView)getActivity().findViewById(R.id.notesView);
        notes.setText((CharSequence)bookingData.get("notes"));

        // One try covers every date and flag, so the first value that fails to parse stops all
        // later fields from being set, and they keep whatever text they had.
        try{

            //DATES
            if(bookingData.get("bookdate") != null && ((String)bookingData.get("bookdate")).length() >= 10) {

                TextView bookDate = (TextView) getActivity().findViewById(R.id.bookedOnView);
                bookDate.setText(df2.format(df1.parse((String) bookingData.get("bookdate"))));
            }

            if(bookingData.get("scriptavaildate") != null && ((String)bookingData.get("scriptavaildate")).length() >= 10) {

                TextView scriptDate = (TextView) getActivity().findViewById(R.id.scriptAvailableView);
                scriptDate.setText(df2.format(df1.parse((String) bookingData.get("scriptavaildate"))));
            }

            if(bookingData.get("startdate") != null && ((String)bookingData.get("startdate")).length() >= 10) {

                TextView startsOn = (TextView) getActivity().findViewById(R.id.startsOnView);
                startsOn.setText(df2.format(df1.parse((String) bookingData.get("startdate"))));
            }

            if(bookingData.get("enddate") != null && ((String)bookingData.get("enddate")).length() >= 10) {

                TextView endsOn = (TextView) getActivity().findViewById(R.id.endsOnView);
                endsOn.setText(df2.format(df1.parse((String) bookingData.get("enddate"))));
            }

            //BOOLEANS
            if(Integer.valueOf((String)bookingData.get("contractreceived")) > 0){

                TextView contr = (TextView)getActivity().findViewById(R.id.contractReceivedView);
                contr.setText("Yes");
                
            }else{

                TextView contr = (TextView)getActivity().findViewById(R.id.contractReceivedView);
                contr.setText("No");
            }

            if(Integer.valueOf((String)bookingData.get("exclagreement")) > 0){

                TextView ex = (TextView)getActivity().findViewById(R.id.exclusiveView);
                ex.setText("Yes");

            }else{

                TextView ex = (TextView)getActivity().findViewById(R.id.exclusiveView);
                ex.setText("No");
            }

            //EXCLUSIVE AGREEMENT END DATE
            if(bookingData.get("exclenddate") != null && ((String)bookingData.get("exclenddate")).length() >= 10) {

                TextView eXD = (TextView) getActivity().findViewById(R.id.exclusiveEndsView);
                eXD.setText(df2.format(df1.parse((String) bookingData.get("exclenddate"))));
            }


        }catch(Exception e){

           Log.e("BookingsDetailProjectFragment", "Formatting", e);
        }
    }
}
