/*
 * Fills the finances tab from the host detail activity's auditionData. It turns lookup ids into
 * names, formats the pay amount, and totals the register mileage and expense rows tagged with the
 * audition id. A database is opened on every resume and closed on pause. Mileage shows one decimal
 * place and money two, with negatives in parentheses.
 */
package com.tellania.iperform.auditions;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class AuditionFinancesFragment extends Fragment {
	private SQLiteDatabase database;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.audition_detail_finances_fragment,
				container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		database.close();
		database = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		database = new IPerformDatabaseHelper(
				IPerformApplication.getAppContext(), "iperf.db")
				.getReadableDatabase();
		// For example, 1234.5 miles shows as 1,234.5, and -12.3 through dc shows as (12.30).
		DecimalFormat mileageFormat = new DecimalFormat("#,##0.0");
		DecimalFormat dc = new DecimalFormat("#,##0.00;(#,##0.00)");

		// The activity's onResume must already have filled this map. paytype, uniontype, payunit,
		// paidrehearse and agentneg must hold integer text or parseInt throws.
		HashMap auditionData = ((AuditionDetailActivity) getActivity()).auditionData;
		int auditionId = ((AuditionDetailActivity) getActivity()).auditionId;

		TextView v = (TextView) getActivity().findViewById(R.id.typeView);
		v.setText(LookupUtil.getLookupName(database,
				Integer.parseInt((String) auditionData.get("paytype"))));
		v = (TextView) getActivity().findViewById(R.id.unionView);
		v.setText(LookupUtil.getLookupName(database,
				Integer.parseInt((String) auditionData.get("uniontype"))));
		v = (TextView) getActivity().findViewById(R.id.perView);
		v.setText(LookupUtil.getLookupName(database,
				Integer.parseInt((String) auditionData.get("payunit"))));
		v = (TextView) getActivity().findViewById(R.id.amtView);
		// The symbol comes from the formatter's currency for the default locale and goes before
		// the number. In a dollar locale, -5 shows as $(5.00).
		v.setText(dc.getCurrency().getSymbol()
				+ dc.format(Double.valueOf((String) auditionData.get("amount"))));
		TextView rehearsal = (TextView) getActivity().findViewById(
				R.id.paidRehearseView);
		TextView agent = (TextView) getActivity().findViewById(R.id.agentView);
		// Zero means no; any other value means yes.
		if (Integer.parseInt((String) auditionData.get("paidrehearse")) == 0) {
			rehearsal.setText(R.string.no);
		} else {
			rehearsal.setText(R.string.yes);
		}
		if (Integer.parseInt((String) auditionData.get("agentneg")) == 0) {
			agent.setText(R.string.no);
		} else {
			agent.setText(R.string.yes);
		}
		// compute the mileage and expenses entered in the register that are tagged to this job
		TextView miles = (TextView) getActivity().findViewById(
				R.id.mileageView);
		TextView expenses = (TextView) getActivity().findViewById(
				R.id.expenseView);
		// Rows with syncStatus D are left out, the same mark deleteAudition uses for removals.
		String q = "select * from register where entryType = 'M' and projectID = "
				+ auditionId + " and syncStatus <> 'D'";
		Cursor c = database.rawQuery(q, null);
		// The units of every mileage row are summed. With no row, the view keeps its layout
		// text.
		if (c.moveToFirst()) {
			double amt = c.getDouble(c.getColumnIndex("units"));
			while (c.moveToNext())
				amt += c.getDouble(c.getColumnIndex("units"));
			miles.setText(mileageFormat.format(amt));
		}
		c.close();
		q = "select * from register where projectID = " + auditionId
				+ " and syncStatus <> 'D' and entryType = 'E'";
		c = database.rawQuery(q, null);
		// Unlike the mileage, this total starts at zero, so with no expense rows the view still
		// shows the symbol followed by 0.00.
		double amt = 0;
		while (c.moveToNext()) {
			amt += c.getDouble(c.getColumnIndex("amount"));
		}
		c.close();
		expenses.setText(dc.getCurrency().getSymbol() + dc.format(amt));
	}

}
