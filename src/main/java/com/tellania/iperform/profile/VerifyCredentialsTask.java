/*
 * Fetches the signed-in account's profile from the server as JSON and remembers its image URL. If
 * the local babble table does not exist yet, it seeds it from that profile. The owner's nickname
 * and password are supplied twice: through the shared client's credentials provider and directly
 * as a Basic Authorization header. Afterwards onPostExecute reloads the fragment's profile from
 * the database and points the headshot view at the fetched URL, which stays null if the request or
 * parsing failed.
 */
package com.tellania.iperform.profile;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

class VerifyCredentialsTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog = null;
    private String profileImageUrl = null;
    final TalkUpProfileFragment owner;

    VerifyCredentialsTask(TalkUpProfileFragment owner) {
        this.owner = owner;
    }

    protected Void loadPicture(Void[] params) {

        try {
            ((AbstractHttpClient) owner.httpClient).getCredentialsProvider().setCredentials(new AuthScope("https://www.blogservice.example/online/blogging/api/account/verify_credentials.json", -1), new UsernamePasswordCredentials(owner.nickname, owner.password));
            HttpGet request = new HttpGet("https://www.blogservice.example/online/blogging/api/account/verify_credentials.json");
            String text = owner.nickname + ":" + owner.password;
            request.addHeader("Authorization", "Basic " + Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP));
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            text = owner.httpClient.execute(request, responseHandler);
            JSONObject profile = new JSONObject(text);
            // getString throws if a key is missing; that exception is logged by the last catch and
            // leaves profileImageUrl null.
            profileImageUrl = profile.getString("profile_image_url");

            // Looks up a table named babble in sqlite_master; a count of zero means it has not
            // been created yet.
            Cursor cursor = this.owner.database.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'babble'", null);
            if (cursor != null) {
                if ((cursor.getCount() == 0))
                // The babble table is missing; create it from the server profile.
                {
                    cursor.close();
                    // The table is created and filled only on this branch, so this task never
                    // overwrites rows in an existing table.
                    this.owner.database
                            .execSQL("create table if not exists babble (nickname text, password text, email text, fullname text, homepage text, bio text, location text)");

                    SQLiteStatement stmt = this.owner.database.compileStatement("insert or replace into babble values (?,?,?,?,?,?,?)");
                    stmt.bindString(
                            1,
                            profile.getString("screen_name"));
                    // The password column takes the locally entered password, not a value from the
                    // server.
                    stmt.bindString(
                            2,
                            this.owner.password);
                    // Columns 3 and 5 are stored as a single space. An empty description or
                    // location also becomes a single space, so "" is stored as " " while a
                    // non-empty "Actor" stays "Actor".
                    stmt.bindString(
                            3,
                            " ");
                    stmt.bindString(
                            4,
                            profile.getString("name"));
                    stmt.bindString(
                            5,
                            " ");
                    stmt.bindString(
                            6,
                            (profile.getString("description")
                                    .length() == 0) ? " "
                                    : profile.getString("description"));
                    stmt.bindString(
                            7,
                            (profile.getString("location")
                                    .length() == 0) ? " "
                                    : profile.getString("location"));
                    stmt.executeInsert();
                    stmt.close();
                } else {
                    cursor.close();
                }
            }
        } catch (ClientProtocolException clientProtocolException) {
            Log.e("TalkUpFragment", clientProtocolException.toString());
        } catch (IOException ioException) {
            Log.e("TalkUpFragment", ioException.toString());
        } catch (Exception e) {
            Log.e("TalkUpFragment", e.toString());
        }
        return null;
    }

    /**
     * Runs on the UI thread, so loadProfileFromDatabase sees any row that loadPicture just
     * inserted.
     */
    protected void applyPicture(Void result) {
        this.progressDialog.dismiss();
        this.owner.loadProfileFromDatabase();
        this.owner.headshotView.setImageURL(profileImageUrl);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return loadPicture(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyPicture(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.owner.self.getActivity(), "Loading Picture...", "Please wait...", true);
    }
}
