/*
 * Opens the activity's managed dialog with id 0 when the bound view is clicked; the activity's
 * onCreateDialog decides what that dialog is.
 */
package com.tellania.iperform.profile;

import android.view.View;

class WardrobeDialogClickListener implements View.OnClickListener {
    final WardrobeDetailActivity activity;

    WardrobeDialogClickListener(WardrobeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showDialog(0);
    }
}
