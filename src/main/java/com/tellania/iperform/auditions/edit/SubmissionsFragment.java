/*
 * Edits the submission part of an audition: feedback text, a submission-type radio choice, two
 * contact spinners, one headshot and one wardrobe picture. All of these live as strings in the
 * AuditionEditActivity's shared values map. onResume opens the database, finds the views, fills
 * the spinners and then runs restoreFields to copy the map into them. onPause saves back through
 * saveValues and closes the database. The picture click listeners open a PicturePickerFragment,
 * which calls loadPicture with the chosen number.
 */
package com.tellania.iperform.auditions.edit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SubmissionsFragment extends BaseFragment {

	private Spinner castSpinner;
	private Spinner directorSpinner;

	private EditText feedbackView;

	protected RadioButton agentButton;
	protected RadioButton cdButton;
	protected RadioButton selfButton;
	protected RadioButton otherButton;
	private ImageView headshotImage;
	private ImageView wardrobeImage;
	/**
	 * The click listeners pass self to the picker as its target fragment.
	 */
	SubmissionsFragment self = this;

	/**
	 * Shared with the open picker: the click listeners refill it, and the picker clears it after a
	 * choice.
	 */
	protected ArrayList pictures = new ArrayList();
	SQLiteDatabase database;
	/**
	 * Picture numbers last chosen or restored; saveValues stores them as "headshotid" and
	 * "wardrobeid".
	 */
	int headshotId, wardrobeId;
DateFormat dateFormat = DateFormat
			.getDateInstance();
	/**
	 * Target 0 sets the headshot, any other value the wardrobe; for example loadPicture(7, 1) sets
	 * wardrobeId to 7 and shows that thumbnail. The id changes only when the row exists and the
	 * decode succeeds.
	 */
	public void loadPicture(int thePictureId, int theTarget) {
		Cursor cursor = database.rawQuery(
				"select * from pictures where no =" + thePictureId, null);
		if (cursor.moveToFirst()) {
			byte[] theContent = cursor.getBlob(cursor
					.getColumnIndex("picture"));
			try {
				ScaledBitmap scaledBitmap = new ScaledBitmap(theContent, 150);
				if (theTarget == 0) {
					headshotId = thePictureId;
					headshotImage.setImageBitmap(scaledBitmap.getBitmap());
				} else {
					wardrobeId = thePictureId;
					wardrobeImage.setImageBitmap(scaledBitmap.getBitmap());
				}
			} catch (IOException e) {
				Log.e("AuditionEditSubmissionsFragment", "Reading wardrobe image", e);
			}
			
		}
		cursor.close();

	}

	@Override
	public boolean saveValues() {
		HashMap values = ((AuditionEditActivity) this.getActivity()).values;

		// Values are stored as strings because restoreFields parses them back with
		// Integer.valueOf.
		values.put("comments", feedbackView.getText().toString());
		// agentButton gives subtype "0", cdButton "1" and selfButton "2". otherButton, or no
		// button checked, gives "3".
		if (this.agentButton.isChecked())
			values.put("subtype", "0");
		else if (this.cdButton.isChecked())
			values.put("subtype", "1");
		else if (this.selfButton.isChecked())
			values.put("subtype", "2");
		else
			values.put("subtype", "3");

		// The selected item is cast to ContactItem, and its id is stored as text.
		int contact = ((ContactItem) castSpinner.getSelectedItem()).id;
		values.put("castdirectorid", String.valueOf(contact));

		contact = ((ContactItem) directorSpinner.getSelectedItem()).id;
		values.put("directorid", String.valueOf(contact));

		values.put("headshotid", String.valueOf(headshotId));
		values.put("wardrobeid", String.valueOf(wardrobeId));

		return true;
	}

	protected void populateSpinners() {
		// Both spinners are filled from the same contact lookup, each with its own adapter. This
		// must run before restoreFields, which searches these adapters for the stored ids.
		ArrayAdapter adapter = LookupUtil.createContactAdapter(this.database, this
				.getActivity(), true);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		castSpinner.setAdapter(adapter);

		adapter = LookupUtil.createContactAdapter(this.database, this.getActivity(), true);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		directorSpinner.setAdapter(adapter);
	}

	void restoreFields() {
		HashMap values =((AuditionEditActivity) this.getActivity()).values;

		feedbackView.setText((CharSequence) values.get("comments"));
		// subtype, castdirectorid, directorid, headshotid and wardrobeid must all be in the map; a
		// missing key makes Integer.valueOf throw NumberFormatException.
		int subType = Integer.valueOf((String) values.get("subtype"));

		// A subtype outside 0 to 3 checks no button.
		if (subType == 0)
			this.agentButton.setChecked(true);
		else if (subType == 1)
			this.cdButton.setChecked(true);
		else if (subType == 2)
			this.selfButton.setChecked(true);
		else if (subType == 3)
			this.otherButton.setChecked(true);

		int contactId = Integer.valueOf((String) values.get("castdirectorid"));
		ArrayAdapter adapter = (ArrayAdapter) castSpinner.getAdapter();

		// Linear search for the stored contact id; with no match the spinner keeps its current
		// selection.
		for (int index = 0; index < adapter.getCount(); index++) {
			ContactItem theItem = (ContactItem) adapter.getItem(index);
			if (theItem.id == contactId) {
				castSpinner.setSelection(index);
				break;
			}
		}

		contactId = Integer.valueOf((String) values.get("directorid"));
		adapter = (ArrayAdapter) directorSpinner.getAdapter();

		for (int index = 0; index < adapter.getCount(); index++) {
			ContactItem theItem = (ContactItem) adapter.getItem(index);
			if (theItem.id == contactId) {
				directorSpinner.setSelection(index);
				break;
			}
		}

		// The ids are restored before the images are looked up, so saveValues writes them back even
		// when no picture row is found.
		headshotId = Integer.valueOf((String)values.get("headshotid"));
		wardrobeId = Integer.valueOf((String)values.get("wardrobeid"));
		
		// The stored id string is joined into the query. If no row is found the image is left
		// unchanged.
		Cursor cursor = database.rawQuery("select * from pictures where no ="
				+ (String)values.get("headshotid"), null);
		if (cursor.moveToFirst()) {
			byte[] theContent = cursor.getBlob(cursor
					.getColumnIndex("picture"));
			try {

				ScaledBitmap scaledBitmap = new ScaledBitmap(theContent, 150);
				headshotImage.setImageBitmap(scaledBitmap.getBitmap());
			} catch (IOException e) {
				Log.e("AuditionEditSubmissionsFragment", "Reading wardrobe image", e);
			}
		
		}
		cursor.close();
		
		cursor = database.rawQuery("select * from pictures where no ="
				+ (String)values.get("wardrobeid"), null);
		if (cursor.moveToFirst()) {
			byte[] theContent = cursor.getBlob(cursor
					.getColumnIndex("picture"));
			try {
				ScaledBitmap scaledBitmap = new ScaledBitmap(theContent, 150);
				wardrobeImage.setImageBitmap(scaledBitmap.getBitmap());
			} catch (IOException e) {
				Log.e("AuditionEditSubmissionsFragment", "Reading wardrobe image", e);
			}
			
		}
		cursor.close();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.audition_edit_submissions_fragment, container, false);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Values are saved while the views are still valid, and the database is closed afterwards.
		// onResume reopens it, so database can only be used between onResume and onPause.
		this.saveValues();
		
		database.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new readable database is opened on every resume; the picker takes this reference in
		// its own onResume.
		database = new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db")
				.getReadableDatabase();
		castSpinner = (Spinner) this.getActivity().findViewById(
				R.id.metFirstSpinner);
		directorSpinner = (Spinner) this.getActivity().findViewById(
				R.id.metSecondSpinner);
		headshotImage = (ImageView) this.getActivity().findViewById(
				R.id.headshotImage);
		wardrobeImage = (ImageView) this.getActivity().findViewById(
				R.id.wardrobeImage);

		feedbackView = (EditText) this.getActivity().findViewById(
				R.id.feedbackView);
		agentButton = (RadioButton) this.getActivity().findViewById(
				R.id.agentButton);
		cdButton = (RadioButton) this.getActivity()
				.findViewById(R.id.cdButton);
		selfButton = (RadioButton) this.getActivity().findViewById(
				R.id.selfButton);
		otherButton = (RadioButton) this.getActivity().findViewById(
				R.id.otherButton);

		// Each listener holds this fragment and reads its database and pictures when clicked.
		headshotImage.setOnClickListener(new HeadshotPickerClickListener(this));

		wardrobeImage
				.setOnClickListener(new WardrobePickerClickListener(this));

		// populateSpinners must run before restoreFields so that the spinner adapters exist when
		// the ids are matched.
		populateSpinners();
		restoreFields();
	}

}
