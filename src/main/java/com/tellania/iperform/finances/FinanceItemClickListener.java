/*
 * Opens the detail screen for a tapped finance row. The row id comes from the tapped view's tag,
 * which the finance list adapter sets to the entry's row id. That id is passed as the "id" extra.
 */
package com.tellania.iperform.finances;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FinanceItemClickListener implements AdapterView.OnItemClickListener {
	private final FinancesActivity hostActivity;
	final FinancesActivity financesActivity;
	
	FinanceItemClickListener(final FinancesActivity financesActivity, final FinancesActivity hostActivity) {
		this.financesActivity = financesActivity;
		this.hostActivity = hostActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent startActivity = new Intent(hostActivity, FinanceDetailActivity.class);
		startActivity.putExtra("id", (Integer) view.getTag());
		hostActivity.startActivity(startActivity);
	}
}
