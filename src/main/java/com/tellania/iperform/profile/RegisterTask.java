/*
 * Submits the sign-up form in the background. On a success reply it copies the submitted values
 * into the local babble table and marks the owner fragment logged in. The result reaches the UI
 * thread through the registered and errorMessage fields: onPostExecute dismisses the progress
 * dialog and shows a failure alert with the message or a success alert whose listener switches the
 * fragment to its main layout. Network and database errors are logged, leave registered false and
 * leave errorMessage null.
 */
package com.tellania.iperform.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;

class RegisterTask extends AsyncTask<List, Void, Void> {
    ProgressDialog progressDialog;
    final TalkUpProfileFragment owner;
    /**
     * Both are set only in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the UI thread.
     */
    boolean registered = false;
    String errorMessage = null;

    RegisterTask(TalkUpProfileFragment owner) {
        this.owner = owner;
    }

    protected Void register(List[] params) {

        HttpPost request = new HttpPost(
                "https://www.blogservice.example/online/blogging/index.php/main/register");
        try {
            request.setEntity(new UrlEncodedFormEntity(params[0]));
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String response = owner.httpClient
                    .execute(request, responseHandler);
            // "-1000" means success; the form values are stored locally
            if (response.startsWith("-1000")) {
                // Creates the table on the first success so the insert below has a target.
                this.owner.database
                        .execSQL("create table if not exists babble (nickname text, password text, email text, fullname text, homepage text, bio text, location text)");
                SQLiteStatement stmt = this.owner.database.compileStatement("insert or replace into babble values (?,?,?,?,?,?,?)");
                // Values are taken by position from the form list. Entries 0, 1, 3, 4, 5, 6 and 7
                // fill the seven columns and entry 2 is skipped, so the caller must build the list
                // in that order with at least eight entries. For example, column 3 gets list entry
                // 3.
                List list = params[0];
                stmt.bindString(1,
                        ((NameValuePair) list.get(0)).getValue());
                stmt.bindString(2,
                        ((NameValuePair) list.get(1)).getValue());
                stmt.bindString(3,
                        ((NameValuePair) list.get(3)).getValue());
                stmt.bindString(4,
                        ((NameValuePair) list.get(4)).getValue());
                stmt.bindString(5,
                        ((NameValuePair) list.get(5)).getValue());
                stmt.bindString(6,
                        ((NameValuePair) list.get(6)).getValue());
                stmt.bindString(7,
                        ((NameValuePair) list.get(7)).getValue());
                stmt.executeInsert();

                owner.loggedIn = true;
                registered = true;
            } else {
                // "-1001" is followed by the error message
                if (response.startsWith("-1001")) {
                    // Drops the five-character code and one separator character, so "-1001 Name
                    // taken" gives "Name taken". Any other reply sets neither flag nor message.
                    errorMessage = response.substring(6);
                }

            }
        } catch (ClientProtocolException clientProtocolException) {
            Log.e("TalkUpFragment", clientProtocolException.toString());
        } catch (IOException e) {
            Log.e("TalkUpFragment", e.toString());
        } catch (Exception e) {
            Log.e("TalkUpFragment", e.toString());
        }
        return null;
    }

    /**
     * registered alone decides which alert is shown; a failure with no parsed message shows
     * errorMessage as null.
     */
    protected void showRegistrationResult(Void param) {
        progressDialog.dismiss();

        if (!registered) {
            new AlertDialog.Builder(owner.self.getActivity()).setMessage("Registration failed: " + errorMessage)
                    .setNegativeButton("OK", new RegisterFailureListener(this)).show();
        } else {
            new AlertDialog.Builder(owner.self.getActivity()).setMessage("Registration Successful!")
                    .setNegativeButton("OK",
                            new RegisterSuccessListener(this)).show();
        }
    }

    protected void updateRegisterProgress(Void[] progress) {
    }

    @Override
    protected Void doInBackground(List[] object) {
        return register(object);
    }

    @Override
    protected void onPostExecute(Void result) {
        showRegistrationResult(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.owner.self.getActivity(), "Registering...", "Please wait...", true);
    }

    @Override
    protected void onProgressUpdate(Void[] progress) {
        updateRegisterProgress(progress);
    }
}
