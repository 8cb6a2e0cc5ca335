package com.tellania.iperform.auditions.edit;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.profile.Headshot;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Dialog listing one category of pictures. A tap loads the chosen one into the parent
 * SubmissionsFragment and closes the dialog. pictures is the caller's list itself, not a copy,
 * until the fragment is recreated from its saved copy.
 */
public class PicturePickerFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {
	int previousOrientation;
	private ListView listView;
	private int pictureType = 0;
	protected ArrayList pictures = new ArrayList();
	DateFormat dateFormat = DateFormat
			.getDateInstance();
	private PictureListAdapter adapter = null;
	SQLiteDatabase database;

	/**
	 * Required so the framework can recreate the fragment.
	 */
	public PicturePickerFragment() {

	}

	public PicturePickerFragment(Fragment theParent, int thePictureType,
			ArrayList thePictures,SQLiteDatabase theDatabase) {
		this.database = theDatabase;
		this.setTargetFragment(theParent, 0);
		this.pictures = thePictures;
		this.pictureType = thePictureType;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lock the current orientation while the picker is shown
		previousOrientation = this.getActivity()
				.getRequestedOrientation();
		// The orientation is captured before it is locked, and onDestroy restores it. A square or
		// undefined configuration falls back to NOSENSOR.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else
			this.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// The picture type survives recreation: 0 is headshot, 1 is wardrobe.
		if ((savedInstanceState != null)
				&& (savedInstanceState.containsKey("picturetype"))) {
			pictureType = savedInstanceState.getInt("picturetype");
			pictures = (ArrayList) savedInstanceState.getSerializable("pictures");
			savedInstanceState.remove("picturetype");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View view;
		view = inflater.inflate(R.layout.profile_headshots_fragment, parent,
				false);
		return view;

	}

	@Override
	public void onItemClick(AdapterView parentView, View view, int position,
			long arg3) {
		try {
			// position indexes the shared pictures list through the adapter.
			Headshot headshot = adapter.getPicture(position);
			((SubmissionsFragment) getTargetFragment()).loadPicture(
					headshot.pictureNo, this.pictureType);
			// Cleared after loading because the list belongs to SubmissionsFragment and is
			// refilled on the next click.
			pictures.clear();
			this.dismiss();

		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the orientation captured in onCreate.
		this.getActivity().setRequestedOrientation(previousOrientation);

	}

	@Override
	public void onResume() {
		super.onResume();
		if ((this.getDialog() != null) && (this.getTargetFragment() != null))

		{
			if (this.pictureType == 0)
				this.getDialog().setTitle(
						this.getActivity().getString(
								R.string.headshot));
			else
				this.getDialog().setTitle(
						this.getActivity().getString(
								R.string.wardrobe));
		}
		// The adapter is rebuilt on each resume and reads pictures directly, so it shows the
		// list's current contents. The parent reopens its database on each resume.
		this.database = ((SubmissionsFragment) getTargetFragment()).database;
		this.listView = (ListView) this.getView().findViewById(
				R.id.headshotList);
		this.adapter = new PictureListAdapter(this, IPerformApplication
				.getAppContext(), R.layout.profile_headshot_layout);

		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);

	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("picturetype", this.pictureType);
		state.putSerializable("pictures", this.pictures);
	}

}
