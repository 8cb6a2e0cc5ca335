/*
 * Opens the edit screen's date picker. Dialog id 1 is the one MileageEditActivity.onCreateDialog
 * builds and onPrepareDialog resets to the stored date.
 */
package com.tellania.iperform.mileage;

import android.util.Log;
import android.view.View;

class DateButtonClickListener implements View.OnClickListener
{
    final MileageEditActivity activity;

    DateButtonClickListener(MileageEditActivity editActivity)
    {
        this.activity = editActivity;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("MileageEdit", "Date button clicked");
        this.activity.showDialog(1);
    }
}
