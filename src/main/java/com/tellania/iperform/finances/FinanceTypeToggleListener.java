/*
 * Flips the finance edit activity between expense and deposit on each click. It updates the type
 * button's icon and label to match, then reloads the category choices for the new type.
 */
package com.tellania.iperform.finances;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tellania.iperform.R;

class FinanceTypeToggleListener implements View.OnClickListener {
	final FinanceEditActivity activity;
	
    FinanceTypeToggleListener(final FinanceEditActivity activity) {
    	this.activity = activity;
    }
	
    public void onClick(View v) {
    	// toggle the transactionType between expense (1) and deposit (2)
    	if (activity.transactionType == 1) {
    		activity.transactionType = 2;
    		
    		Drawable image = activity.getResources().getDrawable(R.drawable.add);
    		// Compound drawables need explicit bounds to be drawn, so the icon is sized to 20 by
    		// 20 before it is placed below the text.
    		image.setBounds(0, 0, 20, 20);
    		activity.typeButton.setCompoundDrawables(null, null, null, image);
    		activity.typeButton.setText(R.string.deposit);
    	} else {
    		activity.transactionType = 1;
    		
    		Drawable image = activity.getResources().getDrawable(R.drawable.subtract);
    		image.setBounds(0, 0, 20, 20);	
    		activity.typeButton.setCompoundDrawables(null, null, null, image);
    		activity.typeButton.setText(R.string.expense);
    	}
    	
    	// Runs after the type changes, so the categories match the new type.
    	activity.loadCategories();		
    }
}
