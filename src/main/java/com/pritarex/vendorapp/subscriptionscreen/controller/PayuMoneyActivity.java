/*
 * Runs a PayU payment for a chosen plan inside a full-screen WebView. onCreate takes the user's
 * name, email and phone from preferences and the product info and amount from the launching
 * intent, shows a loading dialog and asks PaymentHashTask for a hash. onHashReceived builds an
 * auto-submitting HTML form that posts these fields with the hash to the payment endpoint. It then
 * watches finished page loads for the success or failure URL, which sets a result intent and
 * finishes. Hash errors open one-button dialogs, and paymentState lets errors that arrive while
 * paused be shown on the next resume.
 */
package com.pritarex.vendorapp.subscriptionscreen.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.subscriptionscreen.tasks.PaymentHashResult;
import com.pritarex.vendorapp.subscriptionscreen.tasks.PaymentHashTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ...........Payu Money payment activity:- This activity use select plan and perform payment using PayuMoney PG..................
 */
public class PayuMoneyActivity extends AppCompatActivity
                               implements SingleButtonAlertDialog.SingleButtonListener,
                                          PaymentHashTask.HashListener
{
    /**
     * Used as the fragment tag for most dialogs shown by this activity.
     */
    public static final String TAG = PayuMoneyActivity.class.getSimpleName();


    /**
     *  Class object references
     */

    SingleButtonAlertDialog alertDialog;
    /**
     * loadingDialog covers the wait for the hash; progressDialog covers WebView page loads once
     * the form is posted.
     */
    ProgressAlertDialog loadingDialog;
    ProgressDialog progressDialog;


    /**
     *  Task that generates the payment hash
     */
    PaymentHashTask hashGenerator;
    /**
     * Payment WebView for loading urls and showing loading payment response.
     */
    WebView webView;

    /**
     * PayuMoney merchant key.
     */
    String merchantKey = "YOUR_MERCHANT_KEY";

    /**
     * User details (firstName, email, phone) and plan details (product info, amount)
     * sent with the payment form.
     */
    static String firstName,productInfo,email,amount,phone;



    /**
     *  Payment endpoint and result URLs
     */
    String paymentUrl = "";
    String baseUrl = "https://secure.payu.in";
    /**
     * Sent as surl and furl and compared with String.equals in onPageFinished, so only a finished
     * URL identical to one of these ends the activity; any extra query string or fragment would
     * not match.
     */
    String successUrl = "https://www.payumoney.com/mobileapp/payumoney/success.php";
    String failureUrl = "https://www.payumoney.com/mobileapp/payumoney/failure.php";


    /**
     * 1 after onCreate, 2 after onResume, 3 while paused; 4, 5 and 6 record a connection, 404 or
     * processing error that arrived while paused, for onResume to show.
     */
    int paymentState;

    Handler handler = new Handler();

    String payuResponse = "";

    /**
     * Method view post payment form for the url.
     * @param webView:- to loading page.
     * @param url:- action server URL
     * @param postData:- Name,value parameter pair.
     */
    public void postPaymentForm(WebView webView, String url,
                                Collection<Map.Entry<String, String>> postData)
    {
        // The body's onload submits the form, so the WebView posts the fields without any user
        // action.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head></head>");
        sb.append("<body onload='form1.submit()'>");
        sb.append(String.format("<form id='form1' action='%s' method='%s'>",
                url, "post"));
        // One hidden input per entry; the HashMap gives no fixed order, which does not matter for
        // a form post.
        for (Map.Entry<String, String> item : postData) {
            // Values are escaped so quotes or markup in them cannot break the form
            sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
                    TextUtils.htmlEncode(String.valueOf(item.getKey())),
                    TextUtils.htmlEncode(String.valueOf(item.getValue()))));
        }
        sb.append("</form></body></html>");
        // A null base URL is passed, so the page is loaded from the built string rather than from
        // any address.
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onHashReceived(final PaymentHashResult result)
    {
        // The hash has arrived, so the hash-generation dialog is no longer needed.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        paymentUrl = baseUrl.concat("/_payment");

        // Replaces the dialog created in onCreate; it cannot be cancelled, so the user cannot
        // dismiss it while payment pages load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait loading...!!!!");

        /**Handles page loading, the payment result URLs and loading errors*/
        webView.setWebViewClient(new WebViewClient()
        {
            // Hide Progress dialog on complete
            @Override
            public void onPageFinished(WebView view, final String url)
            {
                // Any exception from dismiss is printed and ignored so the success and failure
                // checks below still run.
                try
                {
                    progressDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Success returns result code 1 with status true; failure returns
                // AppConstants.uiState with status false; both carry the transaction id from the
                // hash result.
                if (url.equals(successUrl))
                {
                    Intent intent = new Intent();
                    intent.putExtra("status", true);
                    Log.e("Pay",payuResponse);
                    intent.putExtra("transaction_id",result.transactionId);
                    setResult(1, intent);
                    finish();
                }
                else if (url.equals(failureUrl))
                {
                    Intent intent = new Intent();
                    intent.putExtra("status", false);
                    intent.putExtra("transaction_id",result.transactionId);
                    setResult(AppConstants.uiState, intent);
                    finish();
                }
                super.onPageFinished(view, url);
            }

            // Show loader on url load
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap)
            {
                // Then show progressBar
                if (!progressDialog.isShowing()) progressDialog.show();
            }

            //Handling the error in webclient
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                // Fires for each failed resource, not only the main page, so one page can raise
                // several toasts.
                super.onReceivedError(view, request, error);
                Toast.makeText(getApplicationContext(), "Oh no! " + error, Toast.LENGTH_SHORT).show();
                AppConstants.logDebug("Receiced","Error");
            }


            //Hendling the Ssl error
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Toast.makeText(getApplicationContext(), "SSL Error! " + error, Toast.LENGTH_SHORT).show();
                AppConstants.logDebug("SSLError","Error");
                // Cancels the load on any SSL error rather than proceeding, leaving the progress
                // dialog to the next page event.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returns the default, so the WebView follows redirects itself and they reach
                // onPageFinished.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // History and cache are cleared so no page from an earlier payment is reused.
        webView.clearHistory();

        webView.clearCache(true);
        // JavaScript must be on for the body onload to submit the form.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Registered under the name "PayUMoney" for pages loaded in this WebView.
        webView.addJavascriptInterface(new PayUMoneyJsInterface(getApplicationContext()), "PayUMoney");

        // The hash was requested with the same key, amount, email, first name and product info, so
        // these values must match what was passed to requestHash.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", merchantKey);
        params.put("txnid", result.transactionId);
        params.put("amount", amount);
        params.put("productinfo", productInfo);
        params.put("firstname", firstName);
        params.put("email", email);
        params.put("phone", phone);
        params.put("surl", successUrl);
        params.put("furl", failureUrl);
        params.put("hash", result.hash);
        params.put("service_provider", "payu_paisa");

        postPaymentForm(webView, paymentUrl, params.entrySet());
    }

    @Override
        public void onSingleActionClicked(String action) {
            // Both dialogs are closed before acting, whichever action was chosen.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // A hash error simply closes the payment screen with no result set.
            if (action.equals("hashgenerationerror")) {
                finish();
            } else if (action.equals("unauthorized")) {
                // Marks the user unverified and returns to HomeActivity; CLEAR_TOP removes
                // activities above an existing HomeActivity in the task, and EXIT is passed for it
                // to read.
                PreferenceUtils.saveBoolean(this, "isVerified", false);
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
            }
        }

    @Override
    public void onError(int error) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // While paused, the error is only recorded (2 to 6, 1 to 4, 404 to 5) because a
        // DialogFragment shown after the state is saved throws; onResume shows it later. Example:
        // pause, then error 1 arrives, paymentState becomes 4, and resume shows the connection
        // error dialog.
        if(paymentState==3) {
            if (error == 2)
                paymentState = 6;
            else if (error == 1)
                paymentState = 4;
            else if (error == 404)
                paymentState = 5;
        } else {
            // Codes other than 1, 2 and 404 show nothing, leaving only the loading dialog
            // dismissed.
            if (error == 2) {

                // Only this branch closes an earlier alert before showing a new one.
                if(alertDialog!=null){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("hashgenerationerror",
                        AppConstants.processingErrorTitle, "OK", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);

            } else if (error == 1) {
                alertDialog = SingleButtonAlertDialog.newInstance("hashgenerationerror",
                        AppConstants.connectionErrorTitle, "OK", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);

            } else if (error == 404) {
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                // This dialog uses ContactsFragment.TAG and gets its listener after being shown.
                alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
                alertDialog.setActionListener(this);
            }
        }
    }



    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Request the progress indicator window feature...
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // Created here so onPageStarted has a dialog before onHashReceived replaces it.
        progressDialog = new ProgressDialog(this);
        //Intialize webview
        webView = new WebView(this);
        // The WebView, created in code, is the whole content of the activity.
        setContentView(webView);
        paymentState = 1;
        Intent data = getIntent();

        //User Input parameters
        email = PreferenceUtils.getString(this, "email", "");
        phone = PreferenceUtils.getString(this, "mobileNo", "");
        firstName = PreferenceUtils.getString(this, "name", "");
        // getExtras() must not be null; an intent without extras throws a NullPointerException
        // here.
        productInfo = data.getExtras().getString("ProductInfo");
        amount = data.getExtras().getString("Amount");

        //Hash Generation
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Non-cancelable, so the user waits until the hash task reports success or an error.
        loadingDialog = ProgressAlertDialog.newInstance("generatinghash", AppConstants.processingWaitMessage, false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        /**Generating Hash Here using hash generation task*/
        hashGenerator = new PaymentHashTask(this);
        // The hash covers key, amount, email, first name and product info; the transaction id
        // comes back in the result.
        hashGenerator.requestHash(merchantKey, amount, email, firstName, productInfo);
        hashGenerator.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells onError to defer dialogs until the activity resumes.
        paymentState = 3;
        Application.isFirstRun=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog for an error recorded while paused, after closing any dialogs still
        // open.
        if(paymentState==6 || paymentState==5 || paymentState==4) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (paymentState==6) {
                alertDialog = SingleButtonAlertDialog.newInstance("hashgenerationerror",
                        AppConstants.processingErrorTitle, "OK", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);
            } else if (paymentState==4) {
                alertDialog = SingleButtonAlertDialog.newInstance("hashgenerationerror",
                        AppConstants.connectionErrorTitle, "OK", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);
            } else if (paymentState==5) {
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
                alertDialog.setActionListener(this);
            }
        }
        // Set last, so a later error is shown at once unless another pause happens first.
        paymentState = 2;
        Application.isFirstRun=true;
    }

    /**
     * Holds the application context passed in when the WebView registers it.
     */
    public class PayUMoneyJsInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        PayUMoneyJsInterface(Context c) {
            mContext = c;
        }
    }



}
