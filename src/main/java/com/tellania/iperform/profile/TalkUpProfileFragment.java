/*
 * Runs the TalkUp profile screen, which has three layouts: main profile, login and signup. Each
 * layout switch in the code shows one of them and hides the other two. Each onResume reopens the
 * local database, looks up the widgets and picks a screen. Without a babble table it shows login;
 * otherwise it shows the profile, fills it from the table and may log in or verify credentials in
 * the background. The listener classes of this package read and write the package-private fields
 * directly. Form text is stashed in shared preferences around the picture picker, and onPause
 * writes the profile back to babble and closes the database.
 */
package com.tellania.iperform.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.handlerexploit.prime.widgets.RemoteImageView;
import com.tellania.iperform.IPerformApplication;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.LookupUtil;
import com.tellania.iperform.util.SampleSpec;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TalkUpProfileFragment extends Fragment {
    ScrollView mainLayout;
	ScrollView loginLayout;
	ScrollView signupLayout;
	/**
	 * Login form fields; onResume finds them through the activity rather than the fragment view,
	 * and the login listeners read them.
	 */
	EditText nicknameText;
	EditText passwordText;
    private EditText websiteText;
    private EditText locationText;
    private EditText bioText;
    RemoteImageView headshotView;
    private Button loginButton;
    private Button newAccountButton;
    private Button signupButton;
    private Button signupCancelButton;
    /**
     * Credentials of the current account, set from the login form, the babble row or a restored
     * snapshot, and stashed by saveProfile.
     */
    String nickname;
    String password;
    HttpClient httpClient = LookupUtil.createHttpClient();
    private EditText fullNameText;
    /**
     * attemptLogin branches on this to choose between the failure alert and the switch to the
     * profile.
     */
    boolean loggedIn = false;
    /**
     * Opened in onResume and closed in onPause, and null before the first resume, so the methods
     * that query it depend on a resume having run.
     */
    SQLiteDatabase database = null;
    
    /**
     * Refers to this fragment; listeners such as the login listener reach the activity through it.
     */
    TalkUpProfileFragment self = this;

    /**
     * Does nothing unless the babble table exists. The fullname column fills the full-name field,
     * column 0 is the nickname and column 1 the password.
     */
    public void loadProfileFromDatabase() {
    	// Probes sqlite_master: DISTINCT gives one row if babble exists, even if its indexes are
    	// also listed, and none otherwise.
    	Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'babble'", null);
    	if (cursor != null){
    		int count = cursor.getCount();
    		cursor.close();
    		if (count > 0) {
    			// Only the first row is used; if the table is empty the form keeps its current
    			// text.
    			cursor = database.rawQuery("select * from babble", null);
    			if (cursor.moveToFirst()) {
    				fullNameText.setText(cursor.getString(cursor.getColumnIndex("fullname")));
    				websiteText.setText(cursor.getString(cursor.getColumnIndex("homepage")));
    				locationText.setText(cursor.getString(cursor.getColumnIndex("location")));
    				bioText.setText(cursor.getString(cursor.getColumnIndex("bio")));
    				nickname = cursor.getString(0);
    				password = cursor.getString(1);
    			//log in with the stored credentials unless already logged in
    			List<NameValuePair> parms = new ArrayList<NameValuePair>();
    			parms.add(new BasicNameValuePair("nickname", cursor.getString(0)));
    			parms.add(new BasicNameValuePair("password", cursor.getString(1)));
    			// A LoggedIn value of 0, including an absent key, means no session yet, so
    			// LoginTask is started; any other value skips it.
    			SharedPreferences prefs = getActivity().getSharedPreferences("TalkUpLoginStatus",  Context.MODE_PRIVATE);
				if (prefs.getInt("LoggedIn", 0)==0){
					new LoginTask(self).execute(parms);
				}
    			}
				// Closed whether or not a row was found.
				cursor.close();
    		}
    	}
    }
    
    public void selectPicture () {
        Intent ti = new Intent(Intent.ACTION_PICK); 
        ti.setType("image/*");
        // Request code 0 is what onActivityResult checks to recognise the picker's answer.
        startActivityForResult(ti, 0);
    }
    
    public void signUp () {
    	// These locals are the signup form's own widgets and hide the login fields of the same
    	// names; they are looked up again on each call.
    	EditText nicknameText = (EditText) getView().findViewById(R.id.signup_nicknameText);
    	EditText passwordText = (EditText) getView().findViewById(R.id.signup_passwordText);
    	EditText confirmPasswordText = (EditText) getView().findViewById(R.id.signup_passwordConfirmText);
    	EditText emailText = (EditText) getView().findViewById(R.id.signup_emailText);
    	String password = passwordText.getText().toString();
    	String confirmPass = confirmPasswordText.getText().toString();
    	
		// The checks run in order, and each failure shows one alert and returns. For example,
		// nickname ann with password abc12 typed twice passes the first four checks and stops at
		// the length check, since 5 < 6.
		if (nicknameText.getText().toString().length() == 0) {						//no nickname
    		new AlertDialog.Builder(getActivity()).setMessage("You must enter a nickname")
    		.setNegativeButton("OK", new SignupNicknameFocusListener(this, nicknameText)).show();
			return;
		}
    	if (passwordText.getText().toString().length() == 0) {
            new AlertDialog.Builder(getActivity()).setMessage("You must enter a password")	//blank password
            .setNegativeButton("OK", new SignupPasswordFocusListener(this, passwordText)).show();
            return;
    	}
    	if (confirmPasswordText.getText().toString().length() == 0) {
            new AlertDialog.Builder(getActivity()).setMessage("You must re-type a password")//blank confirm
            .setNegativeButton("OK", new SignupConfirmFocusListener(this, confirmPasswordText)).show();
            return;
    	}
		// compareTo is zero only for identical strings, so Secret1 and secret1 count as a
		// mismatch.
		if (password.compareTo(confirmPass) != 0) {					//non-matching password and confirm password
    		new AlertDialog.Builder(getActivity()).setMessage("The passwords do not match")
    		.setNegativeButton("OK", new PasswordMismatchListener(this, passwordText)).show();
			return;
		}
		
		if (password.length() < 6) {												//short password
    		new AlertDialog.Builder(getActivity()).setMessage("Passwords must be at least 6 characters")
    		.setNegativeButton("OK", new PasswordFocusListener(this)).show();
			return;
		}
    	if (!(LookupUtil.isValidEmail(emailText.getText().toString()))) {
    		new AlertDialog.Builder(getActivity()).setMessage("You must enter a valid email address")//invalid email
    		.setNegativeButton("OK", new EmailFocusListener(this, emailText)).show();
			return;
    	}

		// The optional fields are read only after every check has passed.
		EditText fullNameText = (EditText) getView().findViewById(R.id.signup_nameText);
		EditText websiteText = (EditText) getView().findViewById(R.id.signup_webPageText);
		EditText bioText = (EditText) getView().findViewById(R.id.signup_bioText);
		EditText locationText = (EditText) getView().findViewById(R.id.signup_locaionText);

    	List<NameValuePair> parms = new ArrayList<NameValuePair>();
    	parms.add(new BasicNameValuePair("nickname", nicknameText.getText().toString()));
    	parms.add(new BasicNameValuePair("password", passwordText.getText().toString()));
    	parms.add(new BasicNameValuePair("confirm", confirmPasswordText.getText().toString()));
    	parms.add(new BasicNameValuePair("email", emailText.getText().toString()));
    	// Optional fields are always sent, with the empty string when blank.
    	parms.add(new BasicNameValuePair("fullname", fullNameText.getText().toString().length()==0 ? "":fullNameText.getText().toString()));
    	parms.add(new BasicNameValuePair("homepage", websiteText.getText().toString().length()==0 ? "":websiteText.getText().toString()));
    	parms.add(new BasicNameValuePair("bio", bioText.getText().toString().length()==0 ? "":bioText.getText().toString()));
    	parms.add(new BasicNameValuePair("location", locationText.getText().toString().length()==0 ? "":locationText.getText().toString()));
    	
    	// license is sent as the fixed value YES on every registration.
    	parms.add(new BasicNameValuePair("license", "YES"));
    	// RegisterTask receives nine pairs: nickname, password, confirm, email, fullname,
    	// homepage, bio, location and license.
    	new RegisterTask(this).execute(parms);
    }

    /**
     * Acts on the login outcome held in loggedIn: false shows the failure alert, whose button
     * refocuses the login nickname field; true moves from the login screen to the profile.
     */
    public void attemptLogin() {
    	if (!loggedIn){
    		new AlertDialog.Builder(self.getActivity()).setMessage("Invalid nickname or password - Please try again.")
    		.setNegativeButton("OK", new NicknameFocusListener(this)).show();
    	} else {
    		//If the login layout is visible, make profile visible and login invisible, then run the
    		//verify credentials task
    			if (loginLayout.getVisibility()==android.view.View.VISIBLE){
    				// If the profile was already showing, or no layout was visible, the true
    				// branch does nothing.
    				mainLayout.setVisibility(android.view.View.VISIBLE);
        			loginLayout.setVisibility(android.view.View.GONE);
        			signupLayout.setVisibility(View.GONE);
        			new VerifyCredentialsTask(this).execute();
    			} else if (mainLayout.getVisibility()==android.view.View.VISIBLE){
    			}
    		}
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only the picker's request code 0 with RESULT_OK is handled, so a cancelled pick leaves
	    // the headshot unchanged.
	    if(requestCode == 0 && resultCode == Activity.RESULT_OK){
	        try {
	        	Bitmap bm = null;
		        Uri uri = data.getData();
		        try {
		        	// Decodes from a content stream first. If the resolver returns no stream or
		        	// throws FileNotFoundException, MediaStore getBitmap is tried on the same uri.
		        	final InputStream input = getActivity().getContentResolver().openInputStream(uri);
					if (input == null) {
			            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
					} else {
			            bm = BitmapFactory.decodeStream(input);
					}
				} catch (FileNotFoundException e) {
					bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
				}
		        // The full-size bitmap is uploaded; the scaled copy below is only for display.
		        if (bm != null) new UploadPictureTask(this).execute(bm);
		        // A target of 200 gives a scale factor, and both sides are divided by its integer
		        // part. The cast truncates, so a scale of 2.5 divides by 2 and an 800 by 600 image
		        // shows at 400 by 300.
		        SampleSpec spec = ScaledBitmap.calculateSampling(bm.getWidth(), bm.getHeight(), 200);
		        bm=Bitmap.createScaledBitmap(bm, bm.getWidth() / ((int)(spec.scale)), bm.getHeight() / ((int)(spec.scale)), false);
		        headshotView.setImageBitmap(bm);
		        }
	        catch(Throwable t){
	        	Log.d("TalkUpFragment", t.toString());
	    	}
	    }
	}
	
	/**
	 * Stashes the credentials and profile form in TalkUpProfilePrefs so they survive the trip to
	 * the picture picker; restoreProfile reads them and clears them.
	 */
	public void saveProfile () {
		SharedPreferences sp = self.getActivity().getSharedPreferences("TalkUpProfilePrefs",  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
		editor.putString("nickname", nickname);
		editor.putString("password", password);
		editor.putString("fullname", fullNameText.getText().toString());
		editor.putString("website", websiteText.getText().toString());
		editor.putString("location", locationText.getText().toString());
		editor.putString("bio", bioText.getText().toString());
		// commit writes synchronously, so the values are stored before selectPicture launches the
		// picker.
		editor.commit();

	}
	/**
	 * Returns true only when a snapshot existed; onResume starts a VerifyCredentialsTask when it
	 * returns false.
	 */
	public boolean restoreProfile () {
		boolean restored = false;
		SharedPreferences sp = self.getActivity().getSharedPreferences("TalkUpProfilePrefs",  Context.MODE_PRIVATE);
		// The nickname key marks a snapshot, since saveProfile writes it together with the other
		// keys.
		if (sp.contains("nickname")){
			// The second arguments are defaults, used only when a key is absent.
			nickname = sp.getString("nickname", "nickname");
			password = sp.getString("password", "password");
			fullNameText.setText(sp.getString("fullname", "fullname"));
			websiteText.setText(sp.getString("website", "website"));
			locationText.setText(sp.getString("location", "location"));
			bioText.setText(sp.getString("bio", "bio"));
			// The snapshot is cleared after one use, so a later resume shows the database row
			// again.
			sp.edit().clear().commit();
			restored = true;
		}
		return restored;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the layout; widgets are looked up in onResume, after the view exists.
        return inflater.inflate(R.layout.profile_talkup_fragment, container, false);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // Opens a fresh writable handle on every resume, matched by the close in onPause.
        database = new IPerformDatabaseHelper(IPerformApplication.getAppContext(), "iperf.db").getWritableDatabase();
	    mainLayout = (ScrollView) getView().findViewById(R.id.mainTalkUpLayout);
	    loginLayout = (ScrollView) getView().findViewById(R.id.loginLayout);
	    signupLayout = (ScrollView) getView().findViewById(R.id.signupLayout);
        headshotView = (RemoteImageView) getView().findViewById(R.id.headshotView);
        fullNameText = (EditText) getView().findViewById(R.id.nameText);
		websiteText = (EditText) getView().findViewById(R.id.websiteText);
		locationText = (EditText) getView().findViewById(R.id.locationText);
		bioText = (EditText) getView().findViewById(R.id.bioText);
		// The login button, new-account button and login fields are found through the activity;
		// the rest come from the fragment's view.
		loginButton = (Button) getActivity().findViewById(R.id.loginButton);
		newAccountButton = (Button) getActivity().findViewById(R.id.newAccountButton);
		nicknameText = (EditText) getActivity().findViewById(R.id.nicknameText);
    	passwordText = (EditText) getActivity().findViewById(R.id.passwordText);
    	signupButton = (Button) getView().findViewById(R.id.signupButton);
    	signupCancelButton = (Button) getView().findViewById(R.id.signupCancelButton);
		// Same babble probe as loadProfileFromDatabase, deciding which screen to show first.
		Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'babble'", null);
		if (cursor != null){
			// No babble table means no stored account, so the login screen is shown.
			if (cursor.getCount() == 0){
				cursor.close();
				loginLayout.setVisibility(android.view.View.VISIBLE);
			    mainLayout.setVisibility(android.view.View.GONE);
			    signupLayout.setVisibility(View.GONE);
			} else {
				cursor.close();
			    mainLayout.setVisibility(android.view.View.VISIBLE);
			    loginLayout.setVisibility(android.view.View.GONE);
			    signupLayout.setVisibility(View.GONE);
			    //load profile from db
			    loadProfileFromDatabase();
			    // The order matters: the database row fills the form first, then a snapshot from
			    // before the picker overwrites it. VerifyCredentialsTask runs only when there was
			    // no snapshot.
			    if (!restoreProfile())
			    	new VerifyCredentialsTask(this).execute();
			}
		}
        // Listeners are attached after the screen is chosen, again on each resume, replacing the
        // previous ones.
        headshotView.setOnClickListener(new HeadshotClickListener(this));

        loginButton.setOnClickListener(new LoginButtonListener(this));
        newAccountButton.setOnClickListener(new ShowSignupListener(this));
        signupButton.setOnClickListener(new SignupButtonListener(this));
        signupCancelButton.setOnClickListener(new ShowLoginListener(this));
    }
    
    @Override
    public void onPause () {
    	super.onPause();
    	//if the profile is showing and stored, save the form to the local database
    	if (mainLayout.getVisibility()==View.VISIBLE && DatabaseUtils.queryNumEntries(database, "sqlite_master", "tbl_name = 'babble'") > 0) {
    		// The update has no where clause, so every row of babble gets the form's values; with
    		// the single row that loadProfileFromDatabase reads, that row is updated.
    		SQLiteStatement update = database.compileStatement("update babble set fullname = ?, homepage = ?, location = ?, bio = ?");
    		update.bindString(1, fullNameText.getText().toString());
    		update.bindString(2, websiteText.getText().toString());
    		update.bindString(3, locationText.getText().toString());
    		update.bindString(4, bioText.getText().toString());
    		// executeInsert runs the update statement here, and its returned row id is ignored.
    		update.executeInsert();
    	}
    	// Closed on every pause, whether or not the update ran; onResume reopens it.
    	database.close();
    }
}
