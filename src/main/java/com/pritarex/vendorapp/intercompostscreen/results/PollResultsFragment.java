/*
 * Shows the replies to one poll post as a grouped list: for each poll option, a header row with
 * its vote count and input total, then one row per reply that chose it, then an empty separator
 * row. A PollResultTask fetches the replies for the host activity's static postId. onPollResult or
 * onPollFailed then stops the spinner, clears repliesFetcher and dismisses the loading dialog, so
 * swipe-to-refresh starts a new request only when none is pending. The fragment reads the host's
 * static pollOptions, pollType and postId. It registers itself with the host so that a not-replied
 * click opens ViewWhoNotRepliedActivity with the users from the latest result.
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

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.PollRepliesAdapter;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewWhoNotRepliedActivity;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;
import com.pritarex.vendorapp.intercompostscreen.model.PollResultTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;
import java.util.List;

public class PollResultsFragment extends Fragment implements PollResultTask.PollResultListener, IntercomPollRepliesActivity.OnNotRepliedClickListener {

    private RecyclerView recyclerView;
    private PollRepliesAdapter adapter;
    private List<PollRepliesAdapter.PollListItem> rows;

    private PollResultTask repliesFetcher;

    private ProgressAlertDialog loadingDialog;

    private VendorDatabaseHelper dbHelper;
    private IntercomPollRepliesActivity activity;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced by each successful result; it starts empty, so a click before any result arrives
     * sends an empty list.
     */
    private ArrayList<NotRepliedUser> notRepliedUsers = new ArrayList<NotRepliedUser>();

    public PollResultsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yes_no_poll_result,container,false);

        dbHelper = new VendorDatabaseHelper(getActivity(),"vendorappdb.db",null,1);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewResult);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // loadResults below only starts the request; the rows are built later in onPollResult,
        // which also calls adapter.updateItems, so the result is expected after the adapter is
        // assigned.
        rows = new ArrayList<PollRepliesAdapter.PollListItem>();

        loadResults();

        adapter = new PollRepliesAdapter(getActivity(),rows);

        adapter.setExpandMode(1);

        recyclerView.setAdapter(adapter);

        // activity is set in onAttach, which runs before onCreateView; registering here routes the
        // host's not-replied clicks to onNotRepliedClick.
        activity.setNotRepliedListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // only start a new request when none is running
                if(repliesFetcher == null){
                    // The next result is appended to this fresh list, which onPollResult passes to
                    // updateItems.
                    rows.clear();
                    rows = new ArrayList<PollRepliesAdapter.PollListItem>();
                    // setListener comes before requestPollResult, so a result from this request is
                    // delivered to this fragment.
                    repliesFetcher = new PollResultTask(getActivity());
                    repliesFetcher.setListener(PollResultsFragment.this);
                    repliesFetcher.requestPollResult(IntercomPollRepliesActivity.postId);
                }
            }
        });
        return view;
    }

    @Override
    public void onNotRepliedClick() {
        AppConstants.logDebug("Is Clicked","True");

        Intent intent = new Intent(getActivity(), ViewWhoNotRepliedActivity.class);

        // The list stored by the last onPollResult goes out as Parcelable extras under the key
        // notRepliedArray.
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
    public void onPollResult(ArrayList<PollPost> posts, ArrayList<NotRepliedUser> notRepliedUserList) {
        swipeRefreshLayout.setRefreshing(false);

        // Clearing the fetcher is what lets the swipe handler start the next request.
        repliesFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        notRepliedUsers = notRepliedUserList;

        // A static adapter flag, so resetting it on each result affects every PollRepliesAdapter
        // instance, not only this fragment's.
        PollRepliesAdapter.showAllReplies = false;

        // For polls that are not quantitative, this is the header total for every option, e.g. 5
        // replies split over options A and B give 5 in both headers.
        int totalAnswers = posts.size();

        // number of replies per option
        ArrayList<PollOption> optionscount = new ArrayList<PollOption>();

        // First pass: for option i, count the replies whose option text equals that option's text,
        // so optionscount.get(i) lines up with pollOptions.get(i); replies A, B, A give 2 votes
        // for A and 1 for B.
        for(int i=0;i<IntercomPollRepliesActivity.pollOptions.size(); i++){
            PollOption option = new PollOption();

            for (int j=0;j<posts.size();j++){
                if(posts.get(j).getOptionText().contentEquals(IntercomPollRepliesActivity.pollOptions.get(i).text)){
                    option.votes++;
                }
            }

            optionscount.add(option);

        }

        // Second pass builds the rows option by option: a header, then the matching replies, then
        // a separator.
        for(int i=0;i<IntercomPollRepliesActivity.pollOptions.size();i++){
            int optionTotal = 0;
            for(int j=0;j<posts.size();j++){
                // Quantitative polls match replies by the option's label and other polls match by
                // its text; the resource string is parsed for every reply, so it must hold an
                // integer.
                if(IntercomPollRepliesActivity.pollType == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))){
                    if(posts.get(j).getOptionText().contentEquals(IntercomPollRepliesActivity.pollOptions.get(i).label)){
                        // Sums the input value of each matching reply, e.g. replies of 100 and 250
                        // give optionTotal 350.
                        optionTotal += posts.get(j).getInputValue();
                    }
                }else{
                    if(posts.get(j).getOptionText().contentEquals(IntercomPollRepliesActivity.pollOptions.get(i).text)){
                        optionTotal += posts.get(j).getInputValue();
                    }
                }

            }

            if(IntercomPollRepliesActivity.pollType == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))){
                // For quantitative polls the header takes both its count and its total from the
                // option's own votes, not from optionscount.
                totalAnswers = IntercomPollRepliesActivity.pollOptions.get(i).votes;
                rows.add(new PollRepliesAdapter.PollListItem(IntercomPollRepliesActivity.pollOptions.get(i).label,IntercomPollRepliesActivity.pollOptions.get(i).votes,totalAnswers,optionTotal));
            }else{
                rows.add(new PollRepliesAdapter.PollListItem(IntercomPollRepliesActivity.pollOptions.get(i).text,optionscount.get(i).votes,totalAnswers,optionTotal));
            }

            for (int j=0;j<posts.size();j++){
                if(IntercomPollRepliesActivity.pollType == Integer.parseInt(getResources().getString(R.string.multiple_quantitative_poll))){

                    if(posts.get(j).getOptionText().contentEquals(IntercomPollRepliesActivity.pollOptions.get(i).label)){
                        rows.add(new PollRepliesAdapter.PollListItem(posts.get(j).getName(),posts.get(j).getDetail(),posts.get(j).getInputValue(),false));
                    }
                }else{
                    if(posts.get(j).getOptionText().contentEquals(IntercomPollRepliesActivity.pollOptions.get(i).text)){
                        rows.add(new PollRepliesAdapter.PollListItem(posts.get(j).getName(),posts.get(j).getDetail(),posts.get(j).getInputValue(),false));
                    }
                }
            }

            // empty row closes the group
            if(posts.size() != 0){
                // A separator is added only when there is at least one reply, so with no replies
                // each option shows only its header.
                rows.add(new PollRepliesAdapter.PollListItem("","",0,false));
            }
        }

        // rows is the list created by onCreateView or by the refresh handler, so the adapter
        // receives the list just filled.
        adapter.updateItems(rows);
    }

    public void loadResults(){
        // With no options onPollResult would build no rows, so no dialog or request is started and
        // the list stays empty.
        if(IntercomPollRepliesActivity.pollOptions.size() != 0){
            // Dismissing any earlier dialog first keeps a single loading dialog on screen.
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = ProgressAlertDialog.newInstance("gettingpost","",false);

            loadingDialog.show(getChildFragmentManager(),"");

            repliesFetcher = new PollResultTask(getActivity());
            repliesFetcher.setListener(this);
            repliesFetcher.requestPollResult(IntercomPollRepliesActivity.postId);
        }
    }

    @Override
    public void onPollFailed(int errorCode) {
        swipeRefreshLayout.setRefreshing(false);

        // On failure rows and notRepliedUsers keep their previous contents; clearing the fetcher
        // re-enables swipe refresh.
        repliesFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
