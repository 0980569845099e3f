/*
 * Shows the replies to a quantitative poll post as a flat list of posts, with the sum of their
 * input values shown as a currency-formatted total. loadResults, called from onCreateView, shows a
 * loading dialog and starts a PollResultTask for the host activity's static postId.
 * Swipe-to-refresh starts another request only when pollRepliesFetcher is null. onPollResult and
 * onPollFailed both stop the spinner, clear the fetcher and dismiss the dialog. On success the
 * adapter receives the posts, and the not-replied list is kept for onNotRepliedClick, which sends
 * it to ViewWhoNotRepliedActivity.
 */
package com.pritarex.vendorapp.intercompostscreen.results;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.QuantativePostAdapter;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewWhoNotRepliedActivity;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;
import com.pritarex.vendorapp.intercompostscreen.model.PollResultTask;

import java.util.ArrayList;

public class QuantitativeResultFragment extends Fragment implements PollResultTask.PollResultListener, IntercomPollRepliesActivity.OnNotRepliedClickListener{

    private RecyclerView recyclerView;
    private QuantativePostAdapter adapter;
    private ArrayList<PollPost> rows;

    private PollResultTask pollRepliesFetcher;

    private ProgressAlertDialog loadingDialog;

    private IntercomPollRepliesActivity activity;

    /**
     * Replaced on each successful result; until then a not-replied click sends an empty list.
     */
    private ArrayList<NotRepliedUser> notRepliedUsers = new ArrayList<NotRepliedUser>();

    private SwipeRefreshLayout swipeRefreshLayout;


    private TextView nameTitleView;
    private TextView inputTitleView;
    private TextView totalInputLabelView;

    /**
     * Receives the formatted sum of all input values once a result arrives.
     */
    private TextView totalInputView;

    public QuantitativeResultFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quantitative_polls_result,container,false);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewResult);

        totalInputView = (TextView)view.findViewById(R.id.textViewTotalInput);

        nameTitleView = (TextView)view.findViewById(R.id.textViewNameTitle);
        inputTitleView = (TextView)view.findViewById(R.id.textViewInputTitle);
        totalInputLabelView = (TextView)view.findViewById(R.id.textViewTotalInput);

        // The typeface comes from a static field on Application, so it has to be loaded before
        // this view is created.
        totalInputView.setTypeface(Application.signikaRegular);

        nameTitleView.setTypeface(Application.signikaRegular);
        inputTitleView.setTypeface(Application.signikaRegular);
        totalInputLabelView.setTypeface(Application.signikaRegular);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is built on this empty list; results are later handed over through
        // adapter.setPosts rather than added here.
        rows = new ArrayList<PollPost>();

        adapter = new QuantativePostAdapter(getActivity(), rows);

        recyclerView.setAdapter(adapter);

        // This relies on the activity field set in onAttach(Activity) below. The fragment registers
        // itself so that the host forwards not-replied clicks to onNotRepliedClick.
        activity.setNotRepliedListener(this);

        // pollRepliesFetcher stays non-null from here until onPollResult or onPollFailed clears
        // it. While it is set, the swipe listener will not start a second request.
        loadResults();

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // only start a new request when none is running
                if(pollRepliesFetcher == null){
                    // Unlike loadResults, a swipe refresh shows no dialog; the swipe spinner shows
                    // progress until a callback stops it.
                    pollRepliesFetcher = new PollResultTask(getActivity());
                    pollRepliesFetcher.setListener(QuantitativeResultFragment.this);
                    pollRepliesFetcher.requestPollResult(IntercomPollRepliesActivity.postId);
                }

            }
        });

        return view;
    }

    @Override
    public void onNotRepliedClick() {
        AppConstants.logDebug("Is Clicked","True");

        Intent intent = new Intent(getActivity(), ViewWhoNotRepliedActivity.class);

        intent.putParcelableArrayListExtra("notRepliedArray", notRepliedUsers);

        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means only an IntercomPollRepliesActivity can host this fragment; any other
        // host throws ClassCastException at attach time.
        this.activity = (IntercomPollRepliesActivity)activity;
        AppConstants.logDebug("Context Value",(String.valueOf(this.activity)));
    }

    @Override
    public void onPollResult(ArrayList<PollPost> posts, ArrayList<NotRepliedUser> notRepliedList) {

        swipeRefreshLayout.setRefreshing(false);
        // Clearing the fetcher lets the swipe handler start the next request.
        pollRepliesFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        notRepliedUsers = notRepliedList;

        int total = 0;

        // Adds every reply's input value, e.g. 1500 and 2500 give 4000; an empty list gives 0.
        for(int i=0;i<posts.size();i++){
            total += posts.get(i).getInputValue();
        }

        // The int total is turned into its decimal string and that text is passed to the
        // formatter.
        totalInputView.setText(AppConstants.formatIndianCurrency(String.valueOf(total)));

        // The adapter gets the task's list itself, not the rows list created in onCreateView.
        adapter.setPosts(posts);

    }

    public void loadResults(){
        // Unlike the swipe handler, this starts a request without checking pollRepliesFetcher; any
        // earlier dialog is dismissed first so only one is shown.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = ProgressAlertDialog.newInstance("gettingpost","",false);

        loadingDialog.show(getChildFragmentManager(),"");

        pollRepliesFetcher = new PollResultTask(getActivity());
        pollRepliesFetcher.setListener(this);
        pollRepliesFetcher.requestPollResult(IntercomPollRepliesActivity.postId);
    }

    @Override
    public void onPollFailed(int errorCode) {
        swipeRefreshLayout.setRefreshing(false);
        // On failure the list and total keep their previous contents; clearing the fetcher
        // re-enables swipe refresh.
        pollRepliesFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
