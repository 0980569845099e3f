/*
 * Shows the YouTube home page in an embedded WebView so the user can browse for a video, with a
 * toolbar whose back button, styled as a close icon, finishes the screen. onCreate adds the
 * toolbar, configures the WebView and its client, and only then loads the first page, so a loading
 * dialog covers that load and each later one. The loadingDialog field is shared by the page-start
 * and page-finish callbacks, which show and dismiss it.
 */
package com.pritarex.vendorapp.addyoutubevideo.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.ViewCreatedListener;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

public class YoutubeInWebViewActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationActionListener {

    int index;
    public NavigationBarFragment toolbarFragment;
    private Button pickLinkButton;
    private WebView webView;
    private ProgressAlertDialog loadingDialog;

    /**
     * Clears the cache so pages are fetched again, and fits wide pages to the screen through
     * overview mode and a wide viewport. It also allows pinch zoom with the on-screen zoom
     * controls hidden, and enables JavaScript.
     */
    private void configureWebView() {
        webView.clearCache(true);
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
            public void onPageFinished(final WebView view, String url) {
                AppConstants.logDebug("Page", "Finished");
                AppConstants.logDebug("URL PAGE Finished", url);

                // Nulling the field after dismissing lets a later page start tell that no dialog
                // is showing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppConstants.logDebug("Page", "Loading");
                AppConstants.logDebug("URL PAGE LOADING", url);
                // A new page can start before the previous one finishes, so any dialog still
                // showing is dismissed first. The field then refers to the single dialog on
                // screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
                loadingDialog.show(getSupportFragmentManager(), "TAG");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                AppConstants.logDebug("URL ", view.getUrl());
                return true;
            }

        });
    }

    /**
     * Required by NavigationActionListener; no action is taken here.
     */
    @Override
    public void onMenuClick() {

    }

    public void initToolbar() {
        // The guard keeps repeated calls from adding a second toolbar fragment.
        if (toolbarFragment == null) {
            toolbarFragment = NavigationBarFragment.newInstance("YouTube",
                    true, false, false, false);
            toolbarFragment.setActionListener(this);
            toolbarFragment.setViewCreatedListener(new ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    toolbarFragment.backButton.setTypeface(Application.fontAwesome);
                    toolbarFragment.backButton.setText(getResources().getString(R.string.fa_icon_close));
                    toolbarFragment.backButton.setTextSize(18);
                    toolbarFragment.backButton.setPadding(15, 5, 15, 5);
                }
            });
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(R.id.navigationBar, toolbarFragment);
            fm.commit();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_in_web_view);
        index = 1;

        initToolbar();

        webView = (WebView) findViewById(R.id.youtubeWebView);
        // Configured before loadUrl so the client is attached when the first page starts, and its
        // loading dialog covers that load.
        configureWebView();
        webView.loadUrl("https://www.youtube.com/");

        pickLinkButton = (Button) findViewById(R.id.pickYouTubeLinkBtn);
        pickLinkButton.setTypeface(Application.signikaRegular);
        pickLinkButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFilterClick() {

    }
}
