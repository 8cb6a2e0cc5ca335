package com.tellania.iperform.talkup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.handlerexploit.prime.widgets.RemoteImageView;
import com.tellania.iperform.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Displays the TalkUp post data in the ListView on the TalkUp main screen.
 */
class FeedAdapter extends ArrayAdapter {
    final TalkUpActivity activity;
	/**
	 * The activity supplies the inflater. Context and resource id go to ArrayAdapter.
	 */
	public FeedAdapter(TalkUpActivity act, Context context,
			int textViewResourceId) {
		super(context, textViewResourceId);
		activity = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		// A recycled row is reused as is, and its fields are overwritten below.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		        row = inflater.inflate(R.layout.talkup_row_layout, null);
		}
		else 
		{
			row = convertView;
		}
		// A missing key or an unparsable date stops filling the row at that field. The row is
		// still returned.
		try
		{
			JSONObject obj = (JSONObject)getItem(position);
			JSONObject userData = obj.getJSONObject("user");
			RemoteImageView profileImgView = (RemoteImageView) row.findViewById(R.id.userImageView);
			TextView usernameView = (TextView)row.findViewById(R.id.usernameView);
			TextView messageView = (TextView)row.findViewById(R.id.messageView);
			TextView dateView = (TextView)row.findViewById(R.id.dateView);
			
			profileImgView.setImageURL(userData.getString("profile_image_url"));
			usernameView.setText(userData.getString("screen_name"));
			// With a UTC device zone, "Wed Aug 27 13:08:45 +0000 2008" is shown as "Wed Aug 27,
			// 2008 1:08 PM". The server's English names are read in any locale; output uses the
			// device locale and time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
			SimpleDateFormat fixedFormat = new SimpleDateFormat("EEE MMM d, yyyy h:mm aaa");
			dateView.setText(fixedFormat.format(sdf.parse(obj.getString("created_at"))));
			messageView.setText(obj.getString("text"));
		}
		catch (Exception e)
		{
			Log.e("TalkUp", e.getLocalizedMessage());
		}
		return row;
	}
	
}
