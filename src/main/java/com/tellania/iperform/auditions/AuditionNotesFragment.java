/*
 * Shows the notes column from the detail activity's loaded row, setting it again on every resume
 * so an edit shows on return. A null value leaves the label empty.
 */
package com.tellania.iperform.auditions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellania.iperform.R;

public class AuditionNotesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.audition_detail_notes_fragment,
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.notesLabel))
				.setText((CharSequence) ((AuditionDetailActivity) getActivity()).auditionData
						.get("notes"));
	}

}
