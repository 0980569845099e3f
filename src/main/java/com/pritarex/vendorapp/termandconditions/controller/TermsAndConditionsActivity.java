/*
 * Shows a WebView whose content depends on the "isFrom" extra of the launching intent: a terms
 * page, a page URL stored in the local database, HTML returned by a signed POST request, or a
 * registration page. The WebViewClient watches each navigation, and reaching the global domain
 * while Application.isLoading is set starts a user sync. A sync result of 600 shows a thank-you
 * dialog whose OK button finishes the activity. File inputs in the page open a Camera/Gallery
 * dialog, and onActivityResult sends the picked or captured image back through the stored
 * ValueCallback. The navigation bar's menu button saves a screenshot of the WebView.
 */
package com.pritarex.vendorapp.termandconditions.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.JioJacDbHelper;
import com.pritarex.vendorapp.global.util.JioJacRecord;
import com.pritarex.vendorapp.global.util.JioUserSyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsActivity extends AppCompatActivity implements AsyncLoader.ResultListener, JioUserSyncTask.JioUserSyncListener,NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.DismissListener,DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener{

    private WebView webView;
    private FrameLayout navigationContainer;
    public NavigationBarFragment toolbarFragment;
    /**
     * Launching screen taken from the "isFrom" extra in onCreate; it selects what the WebView
     * loads and which navigation bar variant setupNavigationBar builds.
     */
    private String sourceScreen ="";

    private JioJacRecord jioJacRecord;
    private JioJacDbHelper jioJacDatabaseHelper;

    FileStore imageStorage;
    /**
     * Set to "tempWebImage" in onCreate; each camera result replaces the copy kept in imageStorage
     * under this name.
     */
    private static String tempImageName;
    /**
     * MediaStore row created just before the camera is launched; the camera writes its photo there
     * through EXTRA_OUTPUT, and onActivityResult resolves it to a file path.
     */
    Uri cameraImageUri;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending answer for the page's file input, stored by onShowFileChooser and set to null once a
     * value has been delivered or the chooser is abandoned.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    private DualButtonAlertDialog optionDialog;
    private ProgressAlertDialog loadingDialog;

    /**
     * Set to true when a Camera or Gallery button starts an activity, so that onDismissed does not
     * answer the pending callback with null while the picker is still open; onShowFileChooser
     * resets it to false for each new chooser.
     */
    private boolean pickerOpened=false;
    SingleButtonAlertDialog alertDialog;
    /**
     * In-flight detail POST started in onCreate; onData and onStatus both set it back to null.
     */
    AsyncLoader detailRequest;

    private void openImageFile(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }

    private String stripScheme(String url) {
        String finalUrl = "";
        if (url.contains("http://")) {
            finalUrl = url.replace("http://", "");
        }
        else if (url.contains("https://")) {
            finalUrl = url.replace("https://", "");
        }
        return finalUrl;
    }

    private void configureWebView() {

        // Clearing the cache with true also removes disk files, so each opening fetches the pages
        // again.
        webView.clearCache (true);
        // Overview mode with a wide viewport lays the page out at its declared width and zooms out
        // to fit the screen; built-in zoom with hidden controls allows pinch zoom without
        // on-screen buttons.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                AppConstants.logDebug("Payment Successful", "!!!Called");
                String finalUrl = stripScheme(url);

                if(finalUrl.equalsIgnoreCase(AppConstants.globalJioDomain) && Application.isLoading)
                {
                    AppConstants.logDebug("Payment Successful", "!!!Done");
                    view.stopLoading();
                    Application.isLoading = false;
                    JioUserSyncTask jioUserSyncTask = new JioUserSyncTask(TermsAndConditionsActivity.this);
                    jioUserSyncTask.setListener(TermsAndConditionsActivity.this);
                    jioUserSyncTask.requestJioUser();
                }
                else  if(finalUrl.equalsIgnoreCase(AppConstants.registration3Url))
                {
                    AppConstants.logDebug( "Last Step Registration","!!!Clicked Sign up");
                    // The same preference is written in onPageFinished, so the last registration
                    // step is also recorded for loads that do not pass through
                    // shouldOverrideUrlLoading.
                    PreferenceUtils.saveString(TermsAndConditionsActivity.this,"call_module_setting_parser_date","NA");
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                AppConstants.logDebug("WEBVIEW ERROR", String.valueOf(error));
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AppConstants.logDebug("Page","Finished");
                AppConstants.logDebug("URL PAGE Finished",url);

                // Closes the progress dialog that onPageStarted opened for this load.
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                String finalUrl = stripScheme(url);

                if(finalUrl.equalsIgnoreCase(AppConstants.registration3Url))
                {
                    AppConstants.logDebug( "Last Step Registration","!!!Clicked Sign up");
                    PreferenceUtils.saveString(TermsAndConditionsActivity.this,"call_module_setting_parser_date","NA");
                }


                if(finalUrl.equalsIgnoreCase(AppConstants.globalJioDomain))
                {
                    AppConstants.logDebug("Successful PageFinish", "!!!Done");
                    view.stopLoading();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppConstants.logDebug("Page","Loading");
                AppConstants.logDebug("URL PAGE LOADING",url);

                // Any earlier progress dialog is closed first, so a redirect chain leaves at most
                // one dialog on screen.
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                String finalUrl = stripScheme(url);


                // Loading stops at the global domain and no progress dialog is shown; every other
                // page gets a new dialog, which onPageFinished closes.
                if(finalUrl.equalsIgnoreCase(AppConstants.globalJioDomain))
                {
                    AppConstants.logDebug("Successful PageFinish", "!!!Done");
                    view.stopLoading();

                } else {
                    loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                    loadingDialog.show(getSupportFragmentManager(), "TAG");
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // Android 5+ upload
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                AppConstants.logDebug("Open File Chooser","Opened Lollipop");
                filePathCallbackLollipop = filePath;
                pickerOpened = false;

                if (optionDialog != null) {
                    optionDialog.dismiss();
                    optionDialog = null;
                }

                optionDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option","Camera", "Gallery", "TermsAndConditionsActivity");
                optionDialog.setActionListener(TermsAndConditionsActivity.this);
                optionDialog.setDismissListener(TermsAndConditionsActivity.this);
                optionDialog.show(getSupportFragmentManager(), "TAG");
                return true;
            }
        });
    }

    /**
     * Builds the body of the detail POST. The timestamp is ISO UTC, and the same string is signed
     * by AsyncLoader.signPayload. If signing throws, Signature stays null. Missing preferences
     * fall back to "na" for the mobile number and -1 for the user type.
     */
    private String buildRequestJson() {
        Date date = new Date();
        String timestamp = AppConstants.toIsoUtc( date );

        String signature = null;
        try {
            signature = AsyncLoader.signPayload(timestamp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        JSONObject jObjectType = new JSONObject();
        try {
            jObjectType.accumulate("MobileNo", PreferenceUtils.getString2(this,"mobileNo","na"));
            jObjectType.accumulate("ImeiNo", AppConstants.deviceId(this));
            jObjectType.accumulate("TimeStamp", timestamp);
            jObjectType.accumulate("Signature", signature);
            jObjectType.accumulate("UserTypeId", PreferenceUtils.getInt2(this, "userTypeID", -1));
        }catch(JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jObjectType.toString();
        AppConstants.logDebug("JioJacDetailUrl","jsonString "+jsonString);
        return jsonString;
    }


    private void captureScreenshot () {
        Date now = new Date();
        // The file name comes from the current time, e.g. "2024-01-05_03-20-11.jpg", and is saved
        // at the root of external storage.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            String imagePath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            startBlinkAnimation(); //Animation to capture screenshot

            // create bitmap screen capture
            View v1 = webView;
            // The drawing cache is enabled only for the time needed to copy it; createBitmap makes
            // a separate bitmap, so switching the cache off afterwards leaves the copy intact.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(imagePath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            try {
                int quality = 100;
                // JPEG at quality 100, the highest setting, so the saved copy is as close to the
                // screen as JPEG allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            } finally {
                // The stream is closed in finally even if compress or flush throws; the outer
                // catch of Throwable also catches out-of-memory errors from the bitmap copy.
                outputStream.close();
            }

            openImageFile(imageFile);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }


    /**
     * Reads the MediaStore DATA column of the first row to get a file path. Returns null if the
     * query gives no cursor or no rows, and closes the cursor on both paths.
     */
    public String getPathFromUri(Uri uri)
    {
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if(cursor!=null)
        {
            if(cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String imgPath = cursor.getString(column_index);

                cursor.close();
                return imgPath;
            }
            cursor.close();
        }
        return null;
    }

    @Override
    public void onSynced(int success) {

        if (success == 600) {

            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("JioUserDetail","Thank you for registering for JIO JAC card. Your JIO JAC card can be viewed from News Feed -> Menu -> JIO JAC", "OK", true);
            alertDialog.setActionListener(TermsAndConditionsActivity.this);
            alertDialog.show(getSupportFragmentManager(), "TAG");
        }

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        // Status callbacks only drop the request reference; the page content arrives through
        // onData.
        detailRequest = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    public void onSingleActionClicked(String label) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if(label.equals("JioUserDetail")) {
            finish();
        }
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        // The bytes are decoded with the platform default charset and rendered as HTML. The fixed
        // base URL makes relative links and resources in the response resolve against the detail
        // page.
        String responseString = new String(data);
        AppConstants.logDebug("JioJacUserDetail","responseString "+responseString);
        detailRequest = null;
        webView.loadDataWithBaseURL("http://portal.example/JioJac/Detail",responseString, "text/html","UTF-8",null);
    }

    @Override
    public void onMenuClick() {
        captureScreenshot();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onFirstActionClicked(String label) {
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if(label.equals("chooseOption")) {
            pickerOpened = true;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onSecondActionClicked(String label) {
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if(label.equals("chooseOption")) {
            pickerOpened = true;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        }
    }

    public void setupNavigationBar(){

        // Screens reached from MoreFragment or IntercomNewsFeedFragment get the bar built with
        // false as its second flag. Every other screen gets true and a listener that relabels the
        // menu button to SAVE once the bar's view exists.
        if(sourceScreen.equals("MoreFragment") || sourceScreen.equals("IntercomNewsFeedFragment")) {
            toolbarFragment = NavigationBarFragment.newInstance("JIO-JAC", true, false, false, false);
        }
        else {
            toolbarFragment = NavigationBarFragment.newInstance("JIO-JAC", true, true, false, false);
            toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    toolbarFragment.menuButton.setTypeface(Application.signikaRegular);
                    toolbarFragment.menuButton.setText("SAVE");
                }
            });
        }

        // The listener is set before the fragment is added, so clicks reach onMenuClick and
        // onBackClick from the start.
        toolbarFragment.setActionListener(this);

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbarFragment);
        transaction.commit();
    }

    @Override
    public void onDismissed() {
        if (!pickerOpened) {
            if(filePathCallback!=null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if(filePathCallbackLollipop!=null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }
    }

    /**
     * Plays the blink animation over the WebView as a visual sign that a screenshot was taken.
     */
    public void startBlinkAnimation()
    {
        final Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);

        webView.startAnimation(myFadeInAnimation); //to start animation
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)//for android versions lower than lollipop
        {

            // The gallery branch needs both the intent and its data Uri; a successful result
            // without a Uri falls through to the last branch.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData()!=null) {
                Uri uri = data.getData();
                AppConstants.logDebug("PICK IMAGE","PICKED");
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
            else if(requestCode == 3 && resultCode == Activity.RESULT_OK)
            {
                AppConstants.logDebug("CAMERA IMAGE","TRUE");
                String imagePath = cameraImageUri != null ? getPathFromUri(cameraImageUri) : null;
                if(imagePath!=null) {
                    imageStorage.deleteFile(tempImageName);
                    imageStorage.copyFile(imagePath,imageStorage.getFilePath(tempImageName));
                    File imageFile = new File(imagePath);
                    Uri uriFromPath = Uri.fromFile(imageFile);
                    if(filePathCallback!=null) {
                        filePathCallback.onReceiveValue(uriFromPath);
                    }
                } else if(filePathCallback!=null) {
                    filePathCallback.onReceiveValue(null);
                }
                // The callback is cleared after both the success and null outcomes, so the next
                // chooser starts with nothing pending.
                filePathCallback = null;
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                AppConstants.logDebug("RESULT CANCELLED","CALLED");

                filePathCallback = null;
            }
            else {

                AppConstants.logDebug("RESULT OTHER","CALLED");

                filePathCallback = null;

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //for lollipop and above
            if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData()!=null)
            {
                Uri uri = data.getData();
                AppConstants.logDebug("PICK IMAGE","PICKED");
                // The picked Uri is wrapped in a one-element array, because the Android 5 callback
                // takes an array.
                filePathCallbackLollipop.onReceiveValue(new Uri[]{uri});
                filePathCallbackLollipop = null;
            }
            else if(requestCode == 3 && resultCode == Activity.RESULT_OK)
            {
                AppConstants.logDebug("CAMERA IMAGE","TRUE");
                String imagePath = cameraImageUri != null ? getPathFromUri(cameraImageUri) : null;
                if(imagePath!=null) {
                    imageStorage.deleteFile(tempImageName);
                    imageStorage.copyFile(imagePath,imageStorage.getFilePath(tempImageName));
                    File imageFile = new File(imagePath);
                    Uri uriFromPath = Uri.fromFile(imageFile);
                    if(filePathCallbackLollipop!=null) {
                        filePathCallbackLollipop.onReceiveValue(new Uri[]{uriFromPath});
                    }
                } else if(filePathCallbackLollipop!=null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                }
                filePathCallbackLollipop = null;
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                AppConstants.logDebug("RESULT CANCELLED LOLLI","CALLED");
                // A cancelled picker still answers the page with null, releasing the file input.
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            else {

                AppConstants.logDebug("RESULT OTHER LOLLI","CALLED");
                filePathCallbackLollipop.onReceiveValue(null);

                filePathCallbackLollipop = null;

            }

        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        // Creates the file store used by the camera branch of onActivityResult, which copies each
        // photo into it under tempImageName.
        imageStorage = new FileStore(getApplicationContext());
        tempImageName = "tempWebImage";


        navigationContainer = (FrameLayout) findViewById(R.id.navigationBar);
        webView = (WebView) findViewById(R.id.webviewTermsAndConditions);
        // The WebView is set up before any load starts, so the clients see the first page.
        configureWebView();

        if(getIntent() != null) {
            sourceScreen = getIntent().getStringExtra("isFrom");
        }

        if(sourceScreen.equals("RegistrationActivity")) {
            // From registration the navigation bar is hidden and the terms page is shown.
            navigationContainer.setVisibility(View.GONE);
            webView.loadUrl(AppConstants.termsUrl);
            AppConstants.logDebug("T&C",AppConstants.termsUrl);
        }
        else if(sourceScreen.equals("HomeActivity")) {
            navigationContainer.setVisibility(View.VISIBLE);

            setupNavigationBar();

            // Opens "jiojacdb.db" at version 1 and loads the saved user, whose pageUrl becomes the
            // first page.
            jioJacDatabaseHelper = new JioJacDbHelper(TermsAndConditionsActivity.this, "jiojacdb.db", null, 1);
            jioJacRecord = jioJacDatabaseHelper.loadUser();

            webView.loadUrl(jioJacRecord.pageUrl);
        }
        else if(sourceScreen.equals("MoreFragment")) {
            navigationContainer.setVisibility(View.VISIBLE);

            setupNavigationBar();

            // The detail page is requested by a signed POST; its HTML is shown by onData, so the
            // WebView stays empty until the response arrives.
            String detailUrl = AppConstants.domainUrl + "JioJac/Detail";
            detailRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this);
            detailRequest.setResultListener(this);
            detailRequest.requestBody = buildRequestJson();
            detailRequest.label = "";
            detailRequest.loadUrl(detailUrl);
        }
        else if(sourceScreen.equals("IntercomNewsFeedFragment")) {
            navigationContainer.setVisibility(View.VISIBLE);

            setupNavigationBar();

            // From the news feed the registration page opens; reaching the global domain from here
            // can start the user sync in shouldOverrideUrlLoading.
            webView.loadUrl(AppConstants.registrationUrl);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Application.isFirstRun is true only while this activity is resumed and false once it is
        // paused.
        Application.isFirstRun = false;

        // An open alert is dismissed and dropped on pause; it is not shown again on resume.
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }
}
