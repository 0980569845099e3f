/*
 * Lets the user paste a YouTube link, checks it against a pattern, and returns the extracted video
 * id to the caller. Typing in the link field enables the toolbar Done button. The check button
 * runs validateLink to show a valid or invalid message, and Done runs the same validation and, on
 * success, finishes with RESULT_OK and the id under "youTubeKey". The videoId field is set by
 * validateLink and read by onMenuClick, so validation has to run before the id is returned. Back,
 * from either the toolbar or the device, finishes with RESULT_CANCELED.
 */
package com.pritarex.vendorapp.addyoutubevideo.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.ViewCreatedListener;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddYoutubeVideoActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationActionListener {

    int index;
    public NavigationBarFragment toolbarFragment;
    private TextView tipsTextView, tipOneTextView, tipTwoTextView, validateLinkTextView;
    private EditText linkEditText;

    private Button checkLinkButton, gotoYouTubeButton;
    private WebView previewWebView;
    /**
     * Holds the id from the latest validateLink call, or null after a failed one; onMenuClick
     * returns it to the caller.
     */
    private String videoId = null;

    // Returns the 11-character video id of a YouTube link, or null if none is found.
    private String extractVideoId(String youTubeURL) {
        String videoID = null;
        Pattern YouTubeVideoIdPattern = Pattern.compile("https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*",Pattern.CASE_INSENSITIVE);
        Matcher m = YouTubeVideoIdPattern.matcher(youTubeURL);
        // find() takes the first match anywhere in the text, so a link surrounded by other words
        // still yields an id.
        if (m.find()) {
            videoID = m.group(1);
        }
        return videoID;
    }

    private boolean validateLink() {
        boolean valid = false;
        // The id is extracted twice, once to test it and once to store it; both calls read the
        // same text, so they give the same id.
        if (extractVideoId(linkEditText.getText().toString()) != null) {
            videoId = extractVideoId(linkEditText.getText().toString());
            AppConstants.logDebug("Youtube", videoId);
            // The status label is made visible on both branches; the text watcher hides it again
            // only when the field is cleared.
            validateLinkTextView.setVisibility(View.VISIBLE);
            validateLinkTextView.setText(getResources().getString(R.string.valid_youTube_link));
            validateLinkTextView.setTextColor(getResources().getColor(R.color.new_post));
            valid = true;
        } else {
            AppConstants.logDebug("Youtube", "Invalid");
            // Reset so that after a failed check videoId never holds an id from earlier text.
            videoId = null;
            validateLinkTextView.setVisibility(View.VISIBLE);
            validateLinkTextView.setText(getResources().getString(R.string.invalid_youTube_link));
            validateLinkTextView.setTextColor(getResources().getColor(R.color.youtube_red_color));
        }
        return valid;
    }

    @Override
    public void onMenuClick() {
        AppConstants.logDebug("Menu Btn", "Done Pressed");
        // Done can be pressed only while the field is non-empty, but the link is checked again
        // here. An invalid link leaves the screen open with the invalid message shown.
        if (validateLink()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("youTubeKey", videoId);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public void initToolbar() {
        if (toolbarFragment == null) {
            toolbarFragment = NavigationBarFragment.newInstance("Add YouTube Video",
                    true, true, false, false);
            toolbarFragment.setActionListener(this);
            // Styling waits for this callback instead of running right after commit. It turns the
            // back button into a close icon and starts Done disabled until the watcher sees text.
            toolbarFragment.setViewCreatedListener(new ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    toolbarFragment.backButton.setTypeface(Application.fontAwesome);
                    toolbarFragment.backButton.setText(getResources().getString(R.string.fa_icon_close));
                    toolbarFragment.backButton.setTextSize(18);
                    toolbarFragment.backButton.setPadding(15, 5, 15, 5);

                    toolbarFragment.menuButton.setTypeface(Application.signikaRegular);
                    toolbarFragment.menuButton.setText("Done");
                    toolbarFragment.menuButton.setEnabled(false);
                    toolbarFragment.menuButton.setTextColor(getResources().
                            getColorStateList(R.color.text_view_select_state));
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
    public void onBackPressed() {
        // Null data means the caller receives no youTubeKey; the toolbar back button also ends
        // here through onBackClick.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkYouTubeLinkBtn:
                // Only shows the status message; the id is not returned until Done is pressed.
                validateLink();
                break;

            case R.id.gotoYouTubeBtn:
                // Started without asking for a result, so nothing picked on that screen comes back
                // here through onActivityResult.
                startActivity(new Intent(this, YoutubeInWebViewActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_youtube_video);
        index = 1;
        // The toolbar is created before the views are wired, so toolbarFragment is already set
        // when the text watcher uses it.
        initToolbar();

        tipsTextView = (TextView) findViewById(R.id.lblTips);
        tipsTextView.setTypeface(Application.signikaSemibold);

        tipOneTextView = (TextView) findViewById(R.id.youtubeTipOneTextView);
        tipOneTextView.setTypeface(Application.signikaLight);

        tipTwoTextView = (TextView) findViewById(R.id.youtubeTipTwoTextView);
        tipTwoTextView.setTypeface(Application.signikaLight);

        linkEditText = (EditText) findViewById(R.id.youtubeLinkEditText);
        linkEditText.setTypeface(Application.signikaRegular);
        linkEditText.addTextChangedListener(linkTextWatcher);

        checkLinkButton = (Button) findViewById(R.id.checkYouTubeLinkBtn);
        checkLinkButton.setTypeface(Application.signikaRegular);
        checkLinkButton.setOnClickListener(this);

        gotoYouTubeButton = (Button) findViewById(R.id.gotoYouTubeBtn);
        gotoYouTubeButton.setTypeface(Application.signikaRegular);
        gotoYouTubeButton.setOnClickListener(this);

        previewWebView = (WebView) findViewById(R.id.previewWebView);

        validateLinkTextView = (TextView) findViewById(R.id.validateLinkTextView);
        validateLinkTextView.setTypeface(Application.signikaRegular);

        // If the field already holds text when the screen is built, a second view-created listener
        // sets up Done as enabled. Unlike the first listener, it leaves the back button unstyled.
        if (linkEditText.getText().toString().length() > 0) {
            toolbarFragment.setViewCreatedListener(new ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    toolbarFragment.menuButton.setTypeface(Application.signikaRegular);
                    toolbarFragment.menuButton.setText("Done");
                    toolbarFragment.menuButton.setEnabled(true);
                    toolbarFragment.menuButton.setTextColor(getResources().
                            getColorStateList(R.color.text_view_select_state));
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private TextWatcher linkTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables Done without validating it; the pattern check runs only
            // when Done or the check button is pressed.
            if (s.length() > 0) {
                toolbarFragment.menuButton.setEnabled(true);
            } else if (s.length() == 0) {
                toolbarFragment.menuButton.setEnabled(false);
                // Clearing the field also hides a stale valid or invalid message.
                validateLinkTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onFilterClick() {

    }
}
