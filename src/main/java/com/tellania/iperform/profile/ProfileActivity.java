/*
 * Hosts the profile screens as five action-bar tabs: address, sharing, headshots, clothes rack and
 * talk-up. Each tab is tied to a ProfileTabListener that carries a tag and a fragment class.
 * currentTag and showAddItem steer the options menu. The Add item appears only while showAddItem
 * is true, and choosing it opens HeadshotDetailActivity or WardrobeDetailActivity when the current
 * tag is headshots or clothes rack. The activity also keeps a writable database handle that it
 * closes in onPause and reopens in onResume, forwards activity results to the Facebook object so
 * logins can finish, and brackets each visible period with an analytics session.
 */
package com.tellania.iperform.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.iPerformActivity;

/**
 * Profile activity class. Profile fragments are hosted in tabs that get controlled from here.
 */
public class ProfileActivity extends SherlockFragmentActivity {
    /**
     * Tab tags; addressTag is also the starting value of currentTag, matching the first tab added.
     */
    static String addressTag = "address";

    /**
     * Compared with currentTag in onOptionsItemSelected to decide which detail screen Add opens.
     */
    private static String headshotsTag = "headshots";
    private static String clothesRackTag = "clothesrack";

    static String sharingTag = "sharing";
    static String talkUpTag = "talkup";

    /**
     * Opened in onCreate, closed and cleared in onPause, reopened in onResume when null.
     */
    private SQLiteDatabase database = null;

    /**
     * Filled by restoreFacebookSession from the default shared preferences.
     */
    SharedPreferences preferences;
    Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    /**
     * Wraps the same Facebook instance, so both use one token and expiry.
     */
    AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);

    Button fbConnectButton;

    /**
     * False at start, so onPrepareOptionsMenu removes the Add item until this becomes true; this
     * class only reads it.
     */
    boolean showAddItem = false;

    /**
     * Tag of the tab taken to be showing; this class only compares it, against the headshots and
     * clothes rack tags.
     */
    String currentTag = addressTag;

    ProfileActivity self = this;

    /**
     * Restores the saved token and expiry from the default preferences. A missing token or a zero
     * expiry leaves that setting untouched. fbConnectButton must already be assigned.
     */
    public void restoreFacebookSession() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String access_token = preferences.getString("access_token", null);
        long expires = preferences.getLong("access_expires", 0);
        if (access_token != null) {
            facebook.setAccessToken(access_token);
        }
        if (expires != 0) {
            facebook.setAccessExpires(expires);
        }

        FacebookStatusHandler facebookStatusHandler = new FacebookStatusHandler(this);

        // Attach the connect handler to the login button
        fbConnectButton.setOnClickListener(new FacebookConnectClickListener(this, facebookStatusHandler));
    }

    /**
     * Every result is handed to facebook.authorizeCallback, so a login started from this activity
     * can complete here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        Log.v("Profile", "Activity State: onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_layout);
        setTitle(R.string.profile);
        getSupportActionBar().setIcon(R.drawable.ic_title_home_default);

        IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        database = dbHelper.getWritableDatabase();

        final ActionBar actionBar = getSherlock().getActionBar();

        actionBar.setHomeButtonEnabled(true);
        // In tabs mode the bar shows the tabs in the order of the addTab calls below; each
        // listener gets this activity twice, plus the tab's tag and fragment class.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = actionBar.newTab()
                .setText(getResources().getString(R.string.address))
                .setTabListener(new ProfileTabListener(
                        this, this, addressTag, AddressFragment.class, null));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(getResources().getString(R.string.sharing))
                .setTabListener(new ProfileTabListener(
                        this, this, sharingTag, ShareFragment.class, null));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(getResources().getString(R.string.headshots))
                .setTabListener(new ProfileTabListener(
                        this, this, headshotsTag, HeadshotsFragment.class, null));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(getResources().getString(R.string.clothes_rack))
                .setTabListener(new ProfileTabListener(
                        this, this, clothesRackTag, ClothesRackFragment.class, null));
        actionBar.addTab(tab);

        tab = actionBar.newTab()
                .setText(getResources().getString(R.string.talkup))
                .setTabListener(new ProfileTabListener(
                        this, this, talkUpTag, TalkUpProfileFragment.class, null));
        actionBar.addTab(tab);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }

    /**
     * Home returns to iPerformActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an
     * existing instance of it are removed. Search opens the search UI, and Add depends on
     * currentTag. Ids handled here return true; others go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent home = new Intent(this, iPerformActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;
            case R.id.search:
                startSearch(null, false, null, false);
                this.onSearchRequested();
                break;
            case R.id.add:
                // compareTo == 0 is string equality. On other tabs Add does nothing but still
                // reports the item handled. The intent carries no "image" extra, so the detail
                // screen starts in add mode.
                if (headshotsTag.compareTo(currentTag) == 0) {
                    Intent i = new Intent(this, HeadshotDetailActivity.class);
                    i.putExtra("style", "edit");
                    startActivity(i);
                } else if (clothesRackTag.compareTo(currentTag) == 0) {
                    Intent i = new Intent(this, WardrobeDetailActivity.class);
                    i.putExtra("style", "edit");
                    startActivity(i);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        database.close();
        database = null;
    }

    /**
     * Runs before the menu is shown, so the Add item follows showAddItem each time: it is removed
     * when the flag is false, and re-added with the title "Add" when it is needed but was removed
     * earlier.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!showAddItem) {
            menu.removeItem(R.id.add);
        } else if (menu.findItem(R.id.add) == null) {
            menu.add(0, R.id.add, 0, "Add");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reopens the handle only after a pause; on first start it is still open from onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (database == null) {
            IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Analytics session lasts from onStart to onStop.
     */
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
}
