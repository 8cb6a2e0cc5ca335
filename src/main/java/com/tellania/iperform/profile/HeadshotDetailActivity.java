/*
 * Lets the user create or edit one headshot row in the pictures table. onCreate reads an optional
 * Headshot from the "image" extra. When one is present, it loads that row's stored date and
 * picture and uses the Headshot's notes and category; otherwise it shows a placeholder frame,
 * today's date and the commercial option. selectPicture asks another app for an image, and
 * onActivityResult scales the reply into the ImageView. The pickedYear, pickedMonth and pickedDay
 * fields seed the date dialog and become the saved date in done(), which writes the whole row with
 * insert or replace and finishes. The database handle is opened in onCreate, closed in onPause and
 * reopened in onResume.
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
import android.widget.RadioButton;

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
 * Activity to add or edit a headshot. Managed tasks include getting a photo
 * from the device store, navigating the dialog to get a notes and setting a picture date.
 */
public class HeadshotDetailActivity extends SherlockActivity {

    /**
     * Date for the picture; pickedMonth uses Calendar's zero-based month (0 to 11), so it gets +1
     * wherever it is shown or stored.
     */
    int pickedYear;
    int pickedMonth;
    int pickedDay;

    /**
     * Set from the "image" extra; null means add mode, while a non-null value means edit mode and
     * supplies the row number to overwrite.
     */
    Headshot existingPicture = null;
    private SQLiteDatabase database = null;
    private ImageView imageView = null;
    private EditText notesEditText = null;
    private RadioButton commercialButton = null;
    private RadioButton theatreButton = null;
    EditText dateEditText = null;


    /**
     * Passed to startActivityForResult in selectPicture and checked again in onActivityResult to
     * recognise the picker's reply.
     */
    final int requestCode = 101;

    public void cancel(View view) {
        finish();
    }

    /**
     * Columns are bound by position: 1 number, 2 category, 3 picture bytes, 4 format, 5 date, 6
     * notes, 7 kind (0 here), 8 new/modified flag. Needs the activity to be resumed, because
     * onPause sets database to null.
     */
    public void done(View view) {
        // Save images. Check if it is an update, and use picture_no if so.
        SQLiteStatement arg = database.compileStatement("insert or replace into pictures values(?,?,?,?,?,?,?,?)");

        // JPEG bytes at quality 100 are stored only when the view holds exactly a BitmapDrawable;
        // a subclass, another drawable or no drawable stores an empty blob.
        byte[] input = null;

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

        // Category column: "C" when the commercial button is checked, otherwise "T".
        if (commercialButton.isChecked()) {
            arg.bindString(2, "C");
        } else {
            arg.bindString(2, "T");
        }

        arg.bindBlob(3, input);
        arg.bindString(4, "jpeg");

        // A two-digit minimum without grouping pads month and day, e.g. pickedMonth 2 becomes "03"
        // and day 5 becomes "05", giving the YYYY-MM-DD shape that onCreate later cuts apart by
        // fixed positions.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumIntegerDigits(2);
        formatter.setGroupingUsed(false);

        arg.bindString(5, String.valueOf(pickedYear) + "-" + formatter.format(pickedMonth + 1) + "-" + formatter.format(pickedDay));

        arg.bindString(6, notesEditText.getText().toString());
        arg.bindString(7, String.valueOf(0));  // Type headshot

        // A new row takes one more than the highest existing number and is flagged "N"; an edited
        // row keeps existingPicture.pictureNo and is flagged "M".
        if (existingPicture == null) {
            Cursor result = database.rawQuery("select max(no) from pictures", null);

            // If the query returns no row at all, the new picture is numbered 1.
            if (result.moveToFirst()) {
                arg.bindLong(1, result.getLong(0) + 1);
            } else {
                arg.bindLong(1, 1);
            }
            arg.bindString(8, "N");

            FlurryAgent.logEvent("Profile - Added Headshot");
        } else {
            arg.bindLong(1, existingPicture.pictureNo);
            arg.bindString(8, "M");

            FlurryAgent.logEvent("Profile - Modified Headshot");
        }

        arg.execute();

        finish();
    }

    /**
     * Acts only on the reply to selectPicture's request that ended with RESULT_OK; a cancelled
     * pick or any other code leaves the image as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == this.requestCode) && (resultCode == Activity.RESULT_OK)) {
            try {
                Uri uri = data.getData();
                Bitmap bitmap = null;

                // Decodes the returned URI from a stream; when the resolver gives no stream or
                // throws FileNotFoundException, MediaStore.Images.Media.getBitmap is tried
                // instead.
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

                // Each side is divided by the scale truncated to int, so with a scale of 4 an
                // 800x600 image becomes 200x150, and a scale of 2.5 acts as 2.
                SampleSpec sampleSpec = ScaledBitmap.calculateSampling(bitmap.getWidth(), bitmap.getHeight(), 200);

                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / (int) sampleSpec.scale, bitmap.getHeight() / (int) sampleSpec.scale, false);

                imageView.setImageBitmap(bitmap);
            } catch (Throwable t) {
                Log.d("HeadshotDetailActivity", t.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ProfileActivity's add action sends only a "style" extra, so that path leaves
        // existingPicture null and opens the screen in add mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image")) {
                existingPicture = (Headshot) extras.getSerializable("image");
            }
        }

        setContentView(R.layout.profile_headshot_detail_layout);
        imageView = (ImageView) findViewById(R.id.headImage);
        notesEditText = (EditText) findViewById(R.id.notesText);
        commercialButton = (RadioButton) findViewById(R.id.commercialButton);
        theatreButton = (RadioButton) findViewById(R.id.theatreButton);
        dateEditText = (EditText) findViewById(R.id.dateText);

        // Today's date is the default; in edit mode the stored picDate replaces it.
        Calendar c = Calendar.getInstance();
        pickedYear = c.get(Calendar.YEAR);
        pickedMonth = c.get(Calendar.MONTH);
        pickedDay = c.get(Calendar.DAY_OF_MONTH);

        // Opened before the edit-mode lookup below needs it; onPause closes this handle and
        // onResume reopens it.
        IPerformDatabaseHelper dbHelper = new IPerformDatabaseHelper(this, "iperf.db");
        database = dbHelper.getWritableDatabase();

        if (existingPicture != null) {
            // Notes and category come from the passed Headshot, while the date and the picture
            // bytes come from this stored row.
            Cursor cursor = database.rawQuery("select * from pictures where no =" + existingPicture.pictureNo, null);

            if (cursor.moveToFirst()) {
                notesEditText.setText(existingPicture.notes);

                String picDateStr = cursor.getString(cursor.getColumnIndex("picDate"));

                // Reads the YYYY-MM-DD string written by done() at fixed offsets, e.g. "03" at
                // positions 5–7 gives pickedMonth 2, so the stored value must be at least ten
                // characters long.
                pickedYear = Integer.valueOf(picDateStr.substring(0, 4));
                pickedMonth = Integer.valueOf(picDateStr.substring(5, 7)) - 1;
                pickedDay = Integer.valueOf(picDateStr.substring(8, 10));

                // Shows month /day /year, e.g. pickedMonth 2 and day 5 display "3 /5 /" followed
                // by the year.
                String dateString = String.valueOf(pickedMonth + 1) + " /" + String.valueOf(pickedDay) + " /" + String.valueOf(pickedYear);
                dateEditText.setText(dateString);

                if ("C".equals(existingPicture.picType)) {
                    commercialButton.setChecked(true);
                } else {
                    theatreButton.setChecked(true);
                }

                // The stored bytes are decoded against the same 200 target used for picked images;
                // an IOException is only printed and leaves the view as the layout set it.
                byte[] pic = cursor.getBlob(cursor.getColumnIndex("picture"));

                try {
                    ScaledBitmap scaledBitmap = new ScaledBitmap(pic, 200);
                    imageView.setImageBitmap(scaledBitmap.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closed whether or not the row was found.
            cursor.close();
        } else {
            // Add mode: placeholder frame, today's date and the commercial category preselected.
            imageView.setImageDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            String dateString = String.valueOf(pickedMonth + 1) + " /" + String.valueOf(pickedDay) + " /" + String.valueOf(pickedYear);
            dateEditText.setText(dateString);
            commercialButton.setChecked(true);
        }

        dateEditText.setOnClickListener(new ShowDatePickerListener(this));
    }

    /**
     * Only id 0 is handled: it builds a DatePickerDialog at the picked date that reports through
     * dateSetListener, and any other id gets null. The dialog is created once per id, so
     * onPrepareDialog refreshes its date before each later showing.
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

    /**
     * Clearing the field is what tells onResume to open a fresh handle.
     */
    @Override
    public void onPause() {
        super.onPause();

        database.close();
        database = null;
    }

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

    /**
     * On first launch the handle from onCreate is still open, so nothing is reopened; a new one is
     * opened only after a pause.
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
     * Analytics session spans onStart to onStop, so the logEvent calls in done() fall inside it.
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

    /**
     * Field initializers run during construction, before onCreate, handing this activity to
     * DatePickerListener.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened as a stream,
     * which matches the openInputStream path in onActivityResult.
     */
    public void selectPicture(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }
}
