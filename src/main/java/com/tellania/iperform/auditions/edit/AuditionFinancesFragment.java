/*
 * Edits the pay details of an audition, copying three list-backed spinners, an amount and two
 * toggles to and from the values map held by AuditionEditActivity. onResume opens a readable
 * database, binds the views, fills each spinner from the lists table and then calls restoreFields,
 * which selects the stored ids in those adapters and formats the amount. onPause writes the screen
 * back through saveValues and closes the database. Ids and flags are kept in the map as strings,
 * with each toggle stored as "1" or "0".
 */
package com.tellania.iperform.auditions.edit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.lists.ListItem;

import java.text.DecimalFormat;
import java.util.HashMap;

public class AuditionFinancesFragment extends BaseFragment {

    //  declarations
    public Spinner unionSpinner;
    public Spinner payUnitSpinner;
    public Spinner payRateTypeSpinner;
    public EditText amountView;
    public ToggleButton paidRehearsal;
    public ToggleButton agentNegotiated;
    /**
     * Opened in onResume and closed in onPause; the spinner loaders need it open.
     */
    private SQLiteDatabase database;

    /**
     * Assumes each spinner has a selected ListItem and stores its _id as a string. Always returns
     * true.
     */
    @Override
    public boolean saveValues() {
        final HashMap<String, Object> hash = ((AuditionEditActivity) getActivity()).values;

        //  copy objects to the hash map
        hash.put("paytype", String.valueOf(((ListItem) payRateTypeSpinner.getSelectedItem()).itemId));
        hash.put("payunit", String.valueOf(((ListItem) payUnitSpinner.getSelectedItem()).itemId));
        hash.put("uniontype", String.valueOf(((ListItem) unionSpinner.getSelectedItem()).itemId));
        if(paidRehearsal.isChecked()) {
            hash.put("paidrehearse", "1");
        } else {
            hash.put("paidrehearse", "0");
        }
        if(agentNegotiated.isChecked()) {
            hash.put("agentneg", "1");
        } else {
            hash.put("agentneg", "0");
        }
        // The grouping commas restoreFields shows are dropped and its parentheses read as a minus,
        // so save can parse the text. An empty field is stored as zero.
        hash.put("amount", amountView.getText().length() > 0 ? amountView.getText().toString().replace(",", "").replace("(", "-").replace(")", "") : "0.00");
        return true;
    }

    /**
     * Replaces the union spinner's adapter with one ListItem per matching lists row, holding its
     * _id and description, sorted by description. restoreFields must run after it to reselect the
     * stored id.
     */
    protected void loadUnionTypes() {
        // Spinner Drop down elements
        ArrayAdapter<ListItem> spinnerList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        //  Query the list table for union type entries
        Cursor data = database.rawQuery("select _id,description from lists where attributeID = 2 order by description", null);
        while(data.moveToNext()) {
            ListItem listItem = new ListItem();
            listItem.itemId = data.getInt(0);
            listItem.text = data.getString(1);
            spinnerList.add(listItem);
        }

        // Drop down layout style - list view with radio button
        spinnerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        unionSpinner.setAdapter(spinnerList);
        data.close();
    }

    /**
     * Same pattern as loadUnionTypes, for the pay unit spinner with its own attributeID filter.
     */
    protected void loadPayUnits() {
        // Spinner Drop down elements
        ArrayAdapter<ListItem> spinnerList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        //  Query the list table for pay units entries
        Cursor data = database.rawQuery("select _id,description from lists where attributeID = 18 order by description", null);
        while(data.moveToNext()) {
            ListItem listItem = new ListItem();
            listItem.itemId = data.getInt(0);
            listItem.text = data.getString(1);
            spinnerList.add(listItem);
        }

        // Drop down layout style - list view with radio button
        spinnerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        payUnitSpinner.setAdapter(spinnerList);
        data.close();
    }

    /**
     * Same pattern as loadUnionTypes, for the pay rate type spinner with its own attributeID
     * filter.
     */
    protected void loadPayRateTypes() {
        // Spinner Drop down elements
        ArrayAdapter<ListItem> spinnerList = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        //  Query the list table for pay rate type entries
        Cursor data = database.rawQuery("select _id,description from lists where attributeID = 4 order by description", null);
        while(data.moveToNext()) {
            ListItem listItem = new ListItem();
            listItem.itemId = data.getInt(0);
            listItem.text = data.getString(1);
            spinnerList.add(listItem);
        }

        // Drop down layout style - list view with radio button
        spinnerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        payRateTypeSpinner.setAdapter(spinnerList);
        data.close();
    }

    /**
     * Every key read here must hold a numeric string, because Integer.valueOf and Double.valueOf
     * throw on null or other text. An id missing from an adapter leaves that spinner's selection
     * as it was.
     */
    public void restoreFields() {
        // Shows grouping and wraps negatives in parentheses: -1234.5 becomes "(1,234.50)" and 0
        // becomes "0.00". saveValues reverses this.
        final DecimalFormat df = new DecimalFormat("#,##0.00;(#,##0.00)");
        final HashMap<String, Object> hash = ((AuditionEditActivity) getActivity()).values;

        //  set Pay Rate Type Spinner
        ArrayAdapter<ListItem> adapter = (ArrayAdapter<ListItem>) payRateTypeSpinner.getAdapter();
        int id = Integer.valueOf((String) hash.get("paytype"));
        for(int index = 0; index < adapter.getCount(); index++) {
            if(adapter.getItem(index).itemId == id) {
                payRateTypeSpinner.setSelection(index);
                break;
            }
        }

        //  Set Union type spinner
        adapter = (ArrayAdapter<ListItem>) unionSpinner.getAdapter();
        id = Integer.valueOf((String) hash.get("uniontype"));
        for(int index = 0; index < adapter.getCount(); index++) {
            if(adapter.getItem(index).itemId == id) {
                unionSpinner.setSelection(index);
                break;
            }
        }

        //  set pay unit
        adapter = (ArrayAdapter<ListItem>) payUnitSpinner.getAdapter();
        id = Integer.valueOf((String) hash.get("payunit"));
        for(int index = 0; index < adapter.getCount(); index++) {
            if(adapter.getItem(index).itemId == id) {
                payUnitSpinner.setSelection(index);
                break;
            }
        }

        amountView.setText(df.format(Double.valueOf((String) hash.get("amount"))));
        // Any non-zero flag checks the toggle, not only "1".
        if(Integer.valueOf((String) hash.get("paidrehearse")) == 0) {
            paidRehearsal.setChecked(false);
        } else {
            paidRehearsal.setChecked(true);
        }
        if(Integer.valueOf((String) hash.get("agentneg")) == 0) {
            agentNegotiated.setChecked(false);
        } else {
            agentNegotiated.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audition_edit_finances_fragment, container, false);
    }

    @Override
    public void onPause() {
        // Saves after the base-class pause and then closes the database. The field is not cleared;
        // onResume replaces it.
        super.onPause();
        saveValues();
        database.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A readable connection is enough because this page only reads list entries; its edits go
        // to the shared map.
        database = (new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db")).getReadableDatabase();

        //  Link to screen components
        unionSpinner = (Spinner) getActivity().findViewById(R.id.unionSpinner);
        payUnitSpinner = (Spinner) getActivity().findViewById(R.id.perSpinner);
        payRateTypeSpinner = (Spinner) getActivity().findViewById(R.id.payrateTypeSpinner);
        amountView = (EditText) getActivity().findViewById(R.id.amtView);
        paidRehearsal = (ToggleButton) getActivity().findViewById(R.id.paidRehearsal);
        agentNegotiated = (ToggleButton) getActivity().findViewById(R.id.agentNegotiated);

        // The spinners are filled before restoreFields so that it can find the stored ids.
        loadUnionTypes();
        loadPayUnits();
        loadPayRateTypes();
        restoreFields();
    }
}
