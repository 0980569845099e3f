/*
 * Shows poll results in one of three fragments, chosen from the launching intent. A "Scheduling"
 * extra loads a date range, option id and day count into public static fields, titles the toolbar
 * by the number of days and shows YesNoResultFragment. Without it, the post id, poll type, index
 * and option list are loaded into statics, and the poll type picks the results fragment. Going
 * back always returns selectedIndex with RESULT_OK. The not-replied button forwards clicks to a
 * listener registered through setNotRepliedListener.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.intercompostscreen.results.PollResultsFragment;
import com.pritarex.vendorapp.intercompostscreen.results.QuantitativeResultFragment;
import com.pritarex.vendorapp.intercompostscreen.results.YesNoResultFragment;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;

public class IntercomPollRepliesActivity extends android.support.v7.app.AppCompatActivity implements
        NavigationBarFragment.NavigationActionListener {

    private NavigationBarFragment toolbar;
    private PollResultsFragment quantitativeFragment;
    private QuantitativeResultFragment choiceFragment;
    private YesNoResultFragment statsFragment;
    private Button notRepliedButton;
    private OnNotRepliedClickListener notRepliedListener;
    private FragmentTransaction transaction;
    /**
     * These static fields outlive this activity and are set in only one of the two modes, so
     * values from an earlier launch stay in place until they are overwritten.
     */
    public static int postId ;
    public static int pollType ;
    public int selectedIndex = 0;
    private boolean isScheduling = false;
    public static String startDate;
    public static String endDate;
    public static int schedulingId = 0;
    public static String optionId;
    public static ArrayList<PollOption> pollOptions;
    /**
     * A day count of 1 gets the singular title and 100 gets "Custom Days"; any other value gets a
     * plural "Last N Days" title.
     */
    int selectedDays = 1;
    int postTypeId = -1;
    String statsType = "";
    private static final String TAG = IntercomPollRepliesActivity.class.getSimpleName();

    /**
     * Loads the layered rectangle drawable and looks up its rectangleShape layer. It sets that
     * layer's fill and a 2-pixel stroke, then uses that layer alone as the button background.
     */
    public void styleButton(Button button, int fillColor, int strokeColor) {
        // Set button shape properties
        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(
                R.drawable.button_rectangle_shape);
        GradientDrawable gdDefault = (GradientDrawable) ld.findDrawableByLayerId(R.id.rectangleShape);
        gdDefault.setColor(fillColor);
        gdDefault.setStroke(2, strokeColor);
        button.setBackgroundDrawable(gdDefault);
    }

    public void setNotRepliedListener(
            OnNotRepliedClickListener notRepliedListener) {
        this.notRepliedListener = notRepliedListener;
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Puts selectedIndex into the result under "index". It is -1 when a non-scheduling launch had
     * no "index" extra, and 0 in scheduling mode.
     */
    @Override
    public void onBackClick() {

        Intent data = new Intent();
        // Activity finished ok, return the data
        Bundle conData = new Bundle();
        conData.putInt("index", selectedIndex);
        data.putExtras(conData);
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through onBackClick so it also returns the selected index.
        onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_intercom_view_results);

        choiceFragment = new QuantitativeResultFragment();

        quantitativeFragment = new PollResultsFragment();

        statsFragment = new YesNoResultFragment();

        notRepliedButton = (Button) findViewById(R.id.btnNotReplied);
        notRepliedButton.setTypeface(Application.signikaRegular);
        styleButton(notRepliedButton, getResources().getColor(R.color.appBGColor), getResources().getColor(R.color.primary_text));

        // listen for a click on this view
        notRepliedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click before any listener is registered does nothing.
                if (notRepliedListener != null) {
                    notRepliedListener.onNotRepliedClick();
                }
            }
        });
        Intent dataInent = getIntent();
        Bundle data = dataInent.getExtras();
        if (data != null) {


            if (dataInent.hasExtra("postTypeId")) {
                postTypeId = dataInent.getIntExtra("postTypeId", -1);

            }
            if (dataInent.hasExtra("statsType")) {
                statsType = dataInent.getStringExtra("statsType");

            }

            if (dataInent.hasExtra("Scheduling")) {
                isScheduling = true;
                startDate = dataInent.getStringExtra("StartDate");
                endDate = dataInent.getStringExtra("EndDate");
                schedulingId = dataInent.getIntExtra("SchedulingID", 0);
                optionId = dataInent.getStringExtra("OptionID");
                selectedDays = dataInent.getIntExtra("SelectedDays", 1);
                // Examples: 1 gives "Last 1 Day", 7 gives "Last 7 Days" and 100 gives "Custom
                // Days".
                if (selectedDays == 100) {
                    toolbar = NavigationBarFragment.newInstance("Custom Days", true, false, false, false);
                } else if (selectedDays == 1) {
                    toolbar = NavigationBarFragment.newInstance("Last " + selectedDays + " Day", true, false, false, false);
                } else
                    toolbar = NavigationBarFragment.newInstance("Last " + selectedDays + " Days", true, false, false, false);

            } else {
                postId = dataInent.getIntExtra("post_id", -1);
                pollType = dataInent.getIntExtra("poll_type", -1);
                selectedIndex = dataInent.getIntExtra("index", -1);
                pollOptions = dataInent.getParcelableArrayListExtra("optionsListObject");
                toolbar = NavigationBarFragment.newInstance(getResources().getString(R.string.title_replies), true, false, false, false);
            }

        }
        toolbar.setActionListener(this);
        // The toolbar buttons exist only once its view is created, so the icon fonts, icons and
        // padding are applied in this callback.
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbar.menuButton.setTypeface(Application.fontAwesome);
                toolbar.menuButton.setText(getResources().getString(R.string.fa_settings));
                toolbar.filterButton.setTypeface(Application.fontAwesome);
                toolbar.filterButton.setText(getResources()
                        .getString(R.string.fa_icon_filter));
                toolbar.filterButton.setPadding(0, 0, 10, 0);
                toolbar.backButton.setPadding(15, 5, 15, 5);
            }
        });
        // The toolbar goes in its own transaction, committed before the one that fills the results
        // container.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbar);
        transaction.commit();

        // Show the stats fragment when scheduling, otherwise the results fragment for the poll type
        if (isScheduling) {
            notRepliedButton.setVisibility(View.GONE);
            transaction = getSupportFragmentManager().beginTransaction();
            // Arguments are attached only when a post type id was given; otherwise the stats
            // fragment is shown with none.
            if (postTypeId != -1) {
                Bundle statsArguments = new Bundle();
                statsArguments.putInt("postTypeId", postTypeId);
                statsArguments.putString("statsType", statsType);
                statsFragment.setArguments(statsArguments);
            }
            transaction.replace(R.id.resultViewContainer, statsFragment);
            transaction.commit();
        } else {
            notRepliedButton.setVisibility(View.VISIBLE);
            // Poll type codes are read from string resources with Integer.valueOf, which throws
            // NumberFormatException if a resource is not numeric. The != 0 test covers only this
            // comparison and the single-selection one, because && binds tighter than ||. A type
            // matching neither branch, such as -1 from a missing extra, leaves the container
            // empty.
            if ((pollType != 0) && (pollType == Integer.valueOf(getResources().getString(R.string.quantitative_poll)))) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.resultViewContainer, choiceFragment);
                transaction.commit();
            } else if ((pollType != 0) && (pollType == Integer.valueOf(getResources().getString(R.string.single_selection_poll))) ||
                    pollType == Integer.valueOf(getResources().getString(R.string.multiple_selection_poll)) ||
                    pollType == Integer.valueOf(getResources().getString(R.string.yes_no_selection_poll)) ||
                    pollType == Integer.valueOf(getResources().getString(R.string.multiple_quantitative_poll))) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.resultViewContainer, quantitativeFragment);
                transaction.commit();
            }
        }
    }

    public interface OnNotRepliedClickListener {

        void onNotRepliedClick();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again on resume, so the flag is true only while this screen is
        // in front.
        Application.isFirstRun = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }

}
