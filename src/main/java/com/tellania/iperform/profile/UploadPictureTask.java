/*
 * Uploads a bitmap as the user's profile image, then shows a smaller copy in the owner fragment's
 * headshot view. In the background it sends a multipart POST holding a JPEG of the bitmap, with
 * HTTP Basic credentials built from the owner's nickname and password, and only logs the response
 * body. selectedBitmap is set in the background step and read in onPostExecute, so the display
 * step relies on the upload step having reached that assignment.
 */
package com.tellania.iperform.profile;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

import com.tellania.iperform.util.SampleSpec;
import com.tellania.iperform.util.ScaledBitmap;

class UploadPictureTask extends AsyncTask<Bitmap, Void, Void> {
    private ProgressDialog progressDialog = null;
    Bitmap selectedBitmap;
    final TalkUpProfileFragment owner;

    UploadPictureTask(TalkUpProfileFragment owner) {
        this.owner = owner;
    }

    protected Void uploadPicture(Bitmap[] bitmaps) {
        try {
            HttpPost request = new HttpPost("https://www.blogservice.example/online/blogging/api/account/update_profile_image.xml");
            String credentials = this.owner.nickname + ":" + this.owner.password;
            // The Basic header value is "nickname:password" as UTF-8 bytes in Base64; NO_WRAP
            // keeps line breaks out of the header.
            request.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            selectedBitmap = bitmaps[0];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Compresses at JPEG quality 75 into memory, so the whole encoded image is held as one
            // byte array.
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            byte[] imageBytes = outputStream.toByteArray();
            ByteArrayBody imageBody = new ByteArrayBody(imageBytes, "forest.jpg");
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The upload is a single multipart part named "image" with a fixed file name.
            entity.addPart("image", imageBody);
            request.setEntity(entity);
            HttpResponse response = this.owner.httpClient.execute(request);
            StringBuilder responseText = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Reads the whole body line by line; the line breaks are dropped when lines are
            // appended.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                responseText.append(line);
            }
            Log.d("TalkUpFragment", responseText.toString());
        } catch (ClientProtocolException clientProtocolException) {
            Log.e("TalkUpFragment", "Uploading Picture", clientProtocolException);
        } catch (IOException ioException) {
            Log.e("TalkUpFragment", "Uploading Picture", ioException);
        }
        return null;
    }

    protected void applyScaledPicture(Void result) {
        progressDialog.dismiss();
        // The sampling scale is cast to int and divides both sides. For example, a 1600x1200
        // bitmap with a scale of 8 is shown at 200x150.
        SampleSpec sampleSpec = ScaledBitmap.calculateSampling(selectedBitmap.getWidth(), selectedBitmap.getHeight(), 200);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(selectedBitmap, selectedBitmap.getWidth() / (int) sampleSpec.scale, selectedBitmap.getHeight() / (int) sampleSpec.scale, false);
        owner.headshotView.setImageBitmap(scaledBitmap);
    }

    @Override
    protected Void doInBackground(Bitmap[] bitmaps) {
        return uploadPicture(bitmaps);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyScaledPicture(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(owner.self.getActivity(), "Uploading Picture...", "Please wait...", true);
    }
}
