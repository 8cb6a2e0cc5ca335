/*
 * Posts the login form in the background through the owner fragment's shared HTTP client. It
 * records the result in owner.loggedIn and as 1 or 0 under "LoggedIn" in the private preferences
 * file "TalkUpLoginStatus". onPreExecute shows a blocking progress dialog and resets loggedIn to
 * false, so a request that fails leaves it false. onPostExecute dismisses the dialog and calls
 * owner.attemptLogin() to act on the result. Each AsyncTask callback hands off to a named helper
 * method.
 */
package com.tellania.iperform.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;

class LoginTask extends AsyncTask<List, Void, Void> {
    ProgressDialog progressDialog;
    final TalkUpProfileFragment owner;

    LoginTask(TalkUpProfileFragment owner) {
        this.owner = owner;
    }

    /**
     * params[0] is the list of form name/value pairs, sent URL-encoded as the body.
     * BasicResponseHandler returns the body as a string; for a status of 300 or above it throws a
     * ClientProtocolException, which lands in the first catch and leaves loggedIn false.
     */
    protected Void login(List[] params) {

        HttpPost request = new HttpPost(
                "https://www.blogservice.example/online/blogging/index.php/main/login");
        try {
            request.setEntity(new UrlEncodedFormEntity(params[0]));
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String response = owner.httpClient
                    .execute(request,
                            responseHandler);
            // The server answers "1000" on a successful login
            if (response.startsWith("1000")) {
                owner.loggedIn = true;
            } else {
                owner.loggedIn = false;
            }
            SharedPreferences.Editor editor = owner.self
                    .getActivity()
                    .getSharedPreferences(
                            "TalkUpLoginStatus", Context.MODE_PRIVATE).edit();
            // commit writes the preference at once, on this background thread, before
            // onPostExecute runs.
            editor.putInt("LoggedIn", owner.loggedIn ? 1 : 0);
            editor.commit();
        } catch (ClientProtocolException e) {

        } catch (IOException e) {
            Log.e("TalkUpFragment", e.toString());
        } catch (Exception e) {
            Log.e("TalkUpFragment", e.toString());
        }
        return null;
    }

    /**
     * Runs on the UI thread after login, so attemptLogin sees the loggedIn value set there.
     */
    protected void finishLogin(Void result) {
        this.progressDialog.dismiss();
        this.owner.attemptLogin();
    }

    protected void updateLoginProgress(Void[] progress) {
    }

    @Override
    protected Void doInBackground(List[] params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLogin(result);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.owner.self.getActivity(), "Logging In...", "Please wait...", true);
        owner.loggedIn = false;
    }

    @Override
    protected void onProgressUpdate(Void[] progress) {
        updateLoginProgress(progress);
    }
}
