/*
 * Opens MileageDetailActivity for a tapped row. The entry id comes from the row tag set in
 * MileageAdapter.getView, because the id argument is only the list position.
 */
package com.tellania.iperform.mileage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MileageItemClickListener implements AdapterView.OnItemClickListener {
    final MileageActivity mileageActivity;
    private final MileageActivity mContext;

    MileageItemClickListener(MileageActivity activity, MileageActivity context) {
        this.mileageActivity = activity;
        this.mContext = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Intent intent = new Intent(this.mContext, MileageDetailActivity.class);
        // The tag is an Integer, which the detail screen reads back with getInt.
        intent.putExtra("id", (Integer)view.getTag());
        this.mContext.startActivity(intent);
    }
}
