/*
 * Shows a paged help introduction in a ViewFlipper with previous and next buttons. onResume looks
 * up the flipper, loads the four slide animations and attaches the two button listeners. Those
 * listeners read these package-visible fields to animate each page change, so the fields are null
 * until the first resume. The action bar's home button returns to the main activity, and the
 * analytics session runs from onStart to onStop.
 */
package com.tellania.iperform.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.iPerformActivity;

public class HelpIntroActivity extends SherlockActivity {
	ViewFlipper flipper;
	Animation slideInLeft;
	Animation slideOutLeft;
	Animation slideInRight;
	Animation slideOutRight;
	private Button leftButton;
	private Button rightButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_intro_layout);
		
		// Makes the app icon clickable, so onOptionsItemSelected receives android.R.id.home.
		getSherlock().getActionBar().setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = false;
		
		switch(item.getItemId()) {
			// back button
			case android.R.id.home:
				Intent returnIntent = new Intent(this, iPerformActivity.class);
				// CLEAR_TOP brings back an existing main activity in the task and closes the
				// screens above it, rather than stacking a new copy.
				returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(returnIntent);
				result = true;
				break;
			default:
				// Other items go to the superclass, and its result is returned.
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so new listeners and animation objects replace the earlier ones
		// each time.
		flipper = (ViewFlipper) findViewById(R.id.helpFlipper);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slidein_left);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slideout_left);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slidein_right);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slideout_right);
        
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
        leftButton.setOnClickListener(new PreviousClickListener(this));
        rightButton.setOnClickListener(new NextClickListener(this));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}
