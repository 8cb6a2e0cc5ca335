/*
 * Collects the text of a new post and hands it back to TalkUpActivity as the post extra of the
 * result intent. An empty field shows a warning dialog whose button returns focus to the field
 * instead of closing the screen.
 */
package com.tellania.iperform.talkup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;

/**
 * Dialog window for capturing new TalkUp post.
 */
public class TalkUpEntry extends Activity {
	EditText entryText = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.talkup_entry_layout);
        
        entryText = (EditText)findViewById(R.id.talkupEntryText);
        // Asks for the soft keyboard once the window has focus, so typing can start without a tap.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

	@Override
	public void onResume()
	{
		super.onResume();
		
		entryText.setFocusable(true);
		entryText.requestFocus();
	}
	
	@Override
	public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	}
	
	public void post(View view)
	{
		// The length check counts whitespace as text, so only a completely empty field is refused.
		if (entryText.getText().length() == 0)
		{
			new AlertDialog.Builder(this).setMessage("You must enter some text").setNegativeButton("OK", new EmptyEntryListener(this)).show();
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("post", entryText.getText().toString());
			// TalkUpActivity does not read result code 10; it matches on its request code and the
			// post extra.
			setResult(10, intent);
			finish();
		}
	}
}
