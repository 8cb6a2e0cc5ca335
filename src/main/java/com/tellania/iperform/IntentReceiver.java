package com.tellania.iperform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push intent receiver that IPerformApplication hands to the push manager. It logs what it
 * receives.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("IntentReceiver", "Received " + intent.getAction() + " " + intent.getExtras());
	}
}
