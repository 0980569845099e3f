/*
 * Uploads the user's current profile picture and, once the server accepts it, stores the result
 * locally. uploadProfileImage reads a temporary picture file and sends it as Base64 PNG in a POST,
 * after which AsyncLoader calls onData or onStatus. onData starts this AsyncTask, whose
 * doInBackground parses the reply off the main thread and whose onPostExecute reports a code to
 * ProfileImageListener; onStatus reports 1 directly. An AsyncTask executes at most once, so each
 * instance serves one upload.
 */
package com.pritarex.vendorapp.morescreen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    String responseBody;
    AsyncLoader apiRequest;
    private ProfileImageListener listener;
    Context context;
    /**
     * Name of the temporary picture file, resolved by FileStore.getFilePath and read both before
     * the upload and after a success.
     */
    private String pictureFileName = "profilePictureTemp";

    public ProfileImageTask(Context context) {
        this.context = context;

    }

    @Override
    protected Integer doInBackground(Void... voids) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(responseBody);
            int status = jObject.getInt("Status");
            if (status == 200) {
                PreferenceUtils.saveString(context, "image", jObject.getString("data"));
                FileStore fsProfileImage= new FileStore(context);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myProfileImageBitMap = BitmapFactory.decodeFile(fsProfileImage.getFilePath(pictureFileName), options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                myProfileImageBitMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                fsProfileImage.saveBytes("intercom_user_image" + PreferenceUtils.getInt2(context, "userID", -1), byteArray);
                return new Integer(3);
            } else if (status == 401) {
                return new Integer(404);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e1);
        }
        return new Integer(2);
    }

    /**
     * Results reach the listener only if setListener was called before the reply arrives.
     */
    public void uploadProfileImage() {


        FileStore fsProfileImage= new FileStore(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 keeps full color and alpha; PNG is lossless, so the quality value 100 has no
        // effect.
        Bitmap myProfileImageBitMap = BitmapFactory.decodeFile(fsProfileImage.getFilePath(pictureFileName), options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myProfileImageBitMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // The user id comes from the userID preference, -1 when it is unset.
            jsonObject.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            jsonObject.accumulate("Image", imageString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = jsonObject.toString();
        apiRequest.requestBody = body;
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "UpdateProfileImage");
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus result, int error) {
        if (listener != null) {
            listener.onResult(1);
        }
        apiRequest = null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result.intValue());
        }
    }

    @Override
    public void onData(byte[] data, int contentId) {
        responseBody = new String(data);
        apiRequest = null;
        this.execute();
    }

    public void setListener(ProfileImageListener listener) {
        this.listener = listener;
    }

    public interface ProfileImageListener {
        void onResult(int result);
    }
}
