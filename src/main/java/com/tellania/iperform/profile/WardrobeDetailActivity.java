/*
 * Creates or edits one wardrobe row in the pictures table, following the same flow as the headshot
 * screen but with no category choice. The category column is always "W" and the kind column 1.
 * onCreate reads an optional Headshot from the "image" extra and loads its stored date and
 * picture, or shows a placeholder frame and today's date. selectPicture and onActivityResult fill
 * the ImageView with a scaled image, and done() writes the row with insert or replace, then
 * finishes. The picked date fields seed the date dialog and the saved date, and the database
 * handle lives from onCreate or onResume until onPause.
 */
package com.tellania.iperform.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.flurry.android.FlurryAgent;
import com.tellania.iperform.R;
import com.tellania.iperform.database.IPerformDatabaseHelper;
import com.tellania.iperform.util.SampleSpec;
import com.tellania.iperform.util.ScaledBitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Activity to add/edit a wardrobe item
 */
public class WardrobeDetailActivity extends SherlockActivity {
    /**
     * Non-null only in edit mode; its pictureNo is the row to overwrite and its notes fill the
     * notes field.
     */
    private Headshot existingPicture = null;
    private SQLiteDatabase database = null;
    private ImageView imageView = null;
    private EditText notesEditText = null;

    /**
     * Tag under which failures from onActivityResult are logged.
     */
    private static String logTag = "WardrobeDetailActivity";

    EditText dateEditText = null;

    /**
     * pickedMonth is Calendar's zero-based month, so it gets +1 wherever it is shown or stored.
     */
    int pickedYear, pickedMonth, pickedDay;

    public void cancel(View v) {
        finish();
    }

    /**
     * Binds the same eight positional columns as the headshot screen: number, category, picture
     * bytes, format, date, notes, kind, new/modified flag. Needs a resumed activity, because
     * onPause clears database.
     */
    public void done(View v) {
        // Save images. Check if it is an update, and use picture_no if so.
        SQLiteStatement arg = database.compileStatement("insert or replace into pictures values(?,?,?,?,?,?,?,?)");

        byte[] input = null;

        // Only a drawable that is exactly a BitmapDrawable yields JPEG bytes at quality 100;
        // anything else, or no drawable, stores an empty blob.
        if (imageView.getDrawable() != null) {
            if (imageView.getDrawable().getClass() == BitmapDrawable.class) {
                BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();

                ByteArrayOutputStream b = new ByteArrayOutputStream();
                bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, b);

                input = b.toByteArray();
            } else {
                input = new byte[0];
            }
        } else {
            input = new byte[0];
        }

        arg.bindString(2, "W");
        arg.bindBlob(3, input);
        arg.bindString(4, "jpeg");

        // A two-digit minimum without grouping pads, e.g. month index 10 becomes "11" and day 7
        // becomes "07", keeping the fixed-width YYYY-MM-DD shape that onCreate parses.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumIntegerDigits(2);
        formatter.setGroupingUsed(false);

        arg.bindString(5, String.valueOf(pickedYear) + "-" + formatter.format(pickedMonth + 1) + "-" + formatter.format(pickedDay));


        arg.bindString(6, notesEditText.getText().toString());
        arg.bindString(7, String.valueOf(1));  // Type wardrobe

        // A new row gets the highest existing number plus one (highest 41 gives 42) and the flag
        // "N"; an edit keeps pictureNo and sets "M".
        if (existingPicture == null) {
            Cursor result = database.rawQuery("select max(no) from pictures", null);

            if (result.moveToFirst()) {
                arg.bindLong(1, result.getLong(0) + 1);
            } else {
                // Used only when the query returns no row.
                arg.bindLong(1, 1);
            }

            arg.bindString(8, "N");

            FlurryAgent.logEvent("Profile - Added Wardrobe");
        } else {
            arg.bindLong(1, existingPicture.pictureNo);
            arg.bindString(8, "M");

            FlurryAgent.logEvent("Profile - Modified Wardrobe");
        }

        arg.execute();

        finish();
    }

    /**
     * Only the RESULT_OK reply to selectPicture's request is handled; requestCode is the field
     * declared near the end of the class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == this.requestCode) && (resultCode == Activity.RESULT_OK)) {
            try {
                Uri uri = data.getData();
                Bitmap bitmap = null;

                // Decodes from a stream when the resolver gives one; if it gives none or throws
                // FileNotFoundException, MediaStore.Images.Media.getBitmap is tried.
                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    if (is != null) {
                        bitmap = BitmapFactory.decodeStream(is);
                    } else {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    }
                } catch (FileNotFoundException e) {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                }

                // Sides are divided by the scale truncated to int, e.g. a scale of 3 turns 600x900
                // into 200x300.
                SampleSpec sampleSpec = ScaledBitmap.calculateSampling(bitmap.getWidth(), bitmap.getHeight(), 200);

                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / (int) sampleSpec.scale, bitmap.getHeight() / (int) sampleSpec.scale, false);

                imageView.setImageBitmap(bitmap);
            } catch (Throwable t) {
                Log.d(logTag, t.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_wardrobe_detail_layout);

        // A serialized Headshot under "image" means edit mode; without it the screen adds a new
        // row.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image")) {
                existingPicture = (Headshot) extras.getSerializable("image");
            }
        }

        imageView = (ImageView) findViewById(R.id.headImage);
        notesEditText = (EditText) findViewById(R.id.notesText);
        dateEditText = (EditText) findViewById(R.id.dateText);

        // Opened before the edit lookup uses it; onPause closes it and onResume reopens it.
        IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        database = dbHelper.getWritableDatabase();

        Calendar c = Calendar.getInstance();
        pickedYear = c.get(Calendar.YEAR);
        pickedMonth = c.get(Calendar.MONTH);
        pickedDay = c.get(Calendar.DAY_OF_MONTH);

        if (existingPicture != null) {
            // Date and picture come from this stored row; notes come from the passed object.
            Cursor cursor = database.rawQuery("select * from pictures where no =" + existingPicture.pictureNo, null);

            if (cursor.moveToFirst()) {
                notesEditText.setText(existingPicture.notes);

                String picDateStr = cursor.getString(cursor.getColumnIndex("picDate"));

                // Fixed offsets match the YYYY-MM-DD text written by done(); positions 5–7 minus
                // one give the zero-based month.
                pickedYear = Integer.valueOf(picDateStr.substring(0, 4));
                pickedMonth = Integer.valueOf(picDateStr.substring(5, 7)) - 1;
                pickedDay = Integer.valueOf(picDateStr.substring(8, 10));

                // Displayed as month /day /year with the month turned back to one-based.
                String dateString = String.valueOf(pickedMonth + 1) + " /" + String.valueOf(pickedDay) + " /" + String.valueOf(pickedYear);
                dateEditText.setText(dateString);

                // Decoded against the same 200 target as picked images; an IOException only prints
                // a trace.
                byte[] pic = cursor.getBlob(cursor.getColumnIndex("picture"));

                try {
                    ScaledBitmap scaledBitmap = new ScaledBitmap(pic, 200);
                    imageView.setImageBitmap(scaledBitmap.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closed whether or not the row existed.
            cursor.close();
        } else {
            // Add mode: placeholder frame and today's date; there is no category to preselect.
            imageView.setImageDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            String dateString = String.valueOf(pickedMonth + 1) + " /" + String.valueOf(pickedDay) + " /" + String.valueOf(pickedYear);
            dateEditText.setText(dateString);
        }

        // Receives this activity so a tap on the date field can reach it.
        dateEditText.setOnClickListener(new WardrobeDialogClickListener(this));
    }

    /**
     * Only id 0 builds a DatePickerDialog, started at the picked date and reporting to
     * dateSetListener; other ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, pickedYear, pickedMonth, pickedDay);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the field lets onResume tell that a new handle is needed.
        database.close();
        database = null;
    }

    /**
     * The dialog is created once per id, so its date is refreshed from the picked fields before
     * each later showing.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
                final DatePickerDialog dpd = (DatePickerDialog) dialog;
                dpd.updateDate(pickedYear, pickedMonth, pickedDay);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on first start, since onCreate's handle is still open.
        if (database == null) {
            IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
            database = dbHelper.getWritableDatabase();
        }
    }

    @Override
    public void onStart() {
        // Analytics session spans onStart to onStop, covering the logEvent calls in done().
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    /**
     * Sent with the picker request and matched in onActivityResult.
     */
    final int requestCode = 101;
    
    public void selectPicture(View v){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }


    /**
     * Initialized during construction, before onCreate, with this activity passed to
     * WardrobeDateSetListener.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new WardrobeDateSetListener(this);

}
