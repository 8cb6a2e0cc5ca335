/*
 * Edits the audition's free-text notes, kept under "notes" in the hosting AuditionEditActivity's
 * shared values map. onResume finds the EditText through the activity and fills it from the map.
 * onPause writes it back through saveValues, so the text survives moving between edit fragments.
 */
package com.tellania.iperform.auditions.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tellania.iperform.BaseFragment;
import com.tellania.iperform.R;

import java.util.HashMap;

public class NotesFragment extends BaseFragment {
	
	private EditText notesView;

	@Override
	public boolean saveValues() {
		HashMap values = ( (AuditionEditActivity)this.getActivity()).values;
		values.put("notes",notesView.getText().toString());
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.audition_edit_notes_fragment,
				container, false);
		return view;

	}

	@Override
	public void onPause() {
		super.onPause();
		// saveValues reads notesView, which is only set in onResume.
		this.saveValues();		
	}

	@Override
	public void onResume() {
		super.onResume();
		HashMap values =( (AuditionEditActivity)this.getActivity()).values;
		this.notesView = (EditText)this.getActivity().findViewById(R.id.notes);
		// With no "notes" key the field keeps its layout text.
		if (values.containsKey("notes"))
			notesView.setText((CharSequence)values.get("notes"));
	}

}
