/*
 * An activity with no behavior of its own beyond the platform Activity.
 */
package com.tellania.iperform.talkup;

import android.app.Activity;

public class TalkUpLogin extends Activity {

}
