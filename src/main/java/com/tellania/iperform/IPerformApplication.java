/*
 * Application subclass that stores itself in a static field when created, so getAppContext can
 * hand out the application context anywhere. It also configures Urban Airship push with sound and
 * vibration before any activity runs.
 */
package com.tellania.iperform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

/**
 * This class will hold the Application Context
 */
public class IPerformApplication extends Application {

    private static IPerformApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Initialize Urban Airship
        try {
            // takeOff has to run before PushManager.shared is used. Any exception in this block is
            // logged, and the rest of the push setup is skipped.
            UAirship.takeOff(this);
            PushPreferences options = PushManager.shared().getPreferences();
            options.setSoundEnabled(true);
            options.setVibrateEnabled(true);
            PushManager.enablePush();
            PushManager.shared().setIntentReceiver(IntentReceiver.class);
        } catch (Exception e) {
            Log.e("UrbanAirship", "Setting options failed", e);
        }
    }

    /**
     * Returns null until onCreate has run, because instance starts as null and is assigned only
     * there.
     */
    public static Context getAppContext() {
        return instance;
    }

}
