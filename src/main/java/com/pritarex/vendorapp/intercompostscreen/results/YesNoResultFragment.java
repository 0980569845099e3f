/*
 * Shows poll statistics as groups, each a header row with a total, one row per user with a count,
 * and an empty separator row. onCreate reads postTypeId and statsType from the arguments.
 * onCreateView then loads per-type stats through PostTypeStatsTask when a post type was given, and
 * otherwise scheduled-post details through GetSchedulePostDetailsTask; both use the host
 * activity's static date range. Each task answers through listener methods that dismiss the
 * loading dialog, append groups to rows and hand rows to the adapter. rows is never cleared in
 * this class, so each result is added after whatever earlier results left in it.
 */
package com.pritarex.vendorapp.intercompostscreen.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.pritarex.vendorapp.intercompostscreen.controller.SimplePollRepliesAdapter;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.intercompostscreen.model.PollStat;
import com.pritarex.vendorapp.intercompostscreen.model.PostTypeStatsTask;
import com.pritarex.vendorapp.schedulepost.tasks.GetSchedulePostDetailsTask;
import com.pritarex.vendorapp.schedulepost.tasks.PollStatsEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class YesNoResultFragment extends Fragment implements PostTypeStatsTask.OnStatsLoadedListener, GetSchedulePostDetailsTask.PostDetailsListener {

    private RecyclerView recyclerView;
    private SimplePollRepliesAdapter adapter;
    private List<SimplePollRepliesAdapter.PollReplyItem> rows;

    private ProgressAlertDialog loadingDialog;

    private VendorDatabaseHelper dbHelper;

    /**
     * -1 means no post type came in the arguments, and onCreateView then loads scheduled-post
     * details instead.
     */
    private int postTypeId = -1;
    /**
     * Sent as a request parameter and used as the header label in onPostsLoaded; if arguments
     * exist but lack statsType, getString returns null.
     */
    private String statsType = "";

    private GetSchedulePostDetailsTask statsFetcher;

    private PostTypeStatsTask pollStatsFetcher;

    public YesNoResultFragment(){

    }

    private void loadPollStats(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = ProgressAlertDialog.newInstance("gettingpost","",false);

        loadingDialog.show(getChildFragmentManager(),"");

        pollStatsFetcher = new PostTypeStatsTask(getActivity());
        // The stats request uses the host's static startDate and endDate together with this
        // fragment's postTypeId and statsType.
        pollStatsFetcher.requestStats(postTypeId,IntercomPollRepliesActivity.startDate,IntercomPollRepliesActivity.endDate,statsType);
        pollStatsFetcher.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yes_no_poll_result,container,false);

        dbHelper = new VendorDatabaseHelper(getActivity(),"vendorappdb.db",null,1);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerViewResult);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener callbacks append to this list; nothing in this class clears it.
        rows = new ArrayList<SimplePollRepliesAdapter.PollReplyItem>();

        // a post type from the arguments selects the per-type stats
        if(postTypeId != -1){
            loadPollStats();
        }else{
            loadStats();
        }

        adapter = new SimplePollRepliesAdapter(getActivity(), rows);

        adapter.setExpandMode(1);

        recyclerView.setAdapter(adapter);

        return view;
    }

    public void loadStats(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = ProgressAlertDialog.newInstance("gettingpost","",false);

        loadingDialog.show(getChildFragmentManager(),"");

        statsFetcher = new GetSchedulePostDetailsTask(getActivity());
        statsFetcher.setListener(this);
        // Details mode takes the schedule, option and date range entirely from static fields on
        // the host activity.
        statsFetcher.fetchPostDetails(IntercomPollRepliesActivity.schedulingId,IntercomPollRepliesActivity.optionId,IntercomPollRepliesActivity.startDate,IntercomPollRepliesActivity.endDate);
    }

    @Override
    public void onError(int errorCode) {
        // Only the per-type stats task reports here; failures of the details task arrive in
        // onDetailsFailed.
        pollStatsFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // The -1 default keeps details mode when the key is absent.
            postTypeId = getArguments().getInt("postTypeId",-1);

            statsType = getArguments().getString("statsType");
        }
    }

    @Override
    public void onPostsLoaded(ArrayList<PollStat> posts) {
        pollStatsFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // An empty result adds nothing and does not call the adapter, so the list keeps its
        // earlier rows.
        if(posts.size() > 0){
            // The header total is the sum of counts under the statsType label, e.g. counts 3 and 4
            // give a header of 7.
            int total = 0;

            for(PollStat stat:posts){
                total += stat.count;
            }

            rows.add(new SimplePollRepliesAdapter.PollReplyItem(statsType,total));

            for(PollStat stat: posts){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(stat.userId,stat.userName,stat.count));
            }

            // empty row closes the group
            if(posts.size() != 0){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(0,"",0));
            }

            adapter.updateItems(rows);
        }


    }

    @Override
    public void onStatsMapLoaded(LinkedHashMap<String, ArrayList<PollStat>> statsMap) {
        pollStatsFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if(statsMap.size() > 0){
            // Debug output only; it reads the first count stored under the key Total Post.
            AppConstants.logDebug("Map",(String.valueOf(statsMap.get("Total Post").get(0).count)));
        }

        // LinkedHashMap iterates in insertion order, so groups appear in the order the task added
        // the keys.
        for(String key : statsMap.keySet()){
            ArrayList<PollStat> dates = statsMap.get(key);

            int total = 0;

            // Sums the counts in this group, e.g. 2, 5 and 1 give a header total of 8.
            for(PollStat stat:dates){
                total += stat.count;
            }

            rows.add(new SimplePollRepliesAdapter.PollReplyItem(key,total));

            for (int i=0;i<dates.size();i++){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(dates.get(i).userId,dates.get(i).userName,dates.get(i).count));
            }

            // An empty group gets no separator, so its key shows only a header with total 0.
            if(dates.size() != 0){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(0,"",0));
            }
        }

        adapter.updateItems(rows);
    }

    @Override
    public void onDetailsLoaded(LinkedHashMap<String, ArrayList<PollStatsEntry>> replies, LinkedHashMap<String, ArrayList<NotRepliedUser>> notRepliedUserList) {
        statsFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        for(String key : replies.keySet()){
            ArrayList<PollStatsEntry> users = replies.get(key);

            // Here the header total is the number of users under the key, not the sum of their
            // counts; three users with counts 2, 1 and 1 give 3.
            int total = 0 + users.size();

            rows.add(new SimplePollRepliesAdapter.PollReplyItem(key,total));

            for (int i=0;i<users.size();i++){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(users.get(i).userId,users.get(i).userName,users.get(i).count));
            }

            if(users.size() != 0){
                rows.add(new SimplePollRepliesAdapter.PollReplyItem(0,"",0));
            }

        }

        // The adapter receives the same rows list it was built with, now extended by one group per
        // key.
        adapter.updateItems(rows);
    }

    @Override
    public void onDetailsFailed(int errorCode) {
        // Failure leaves rows as they were; only the details fetcher reference and the dialog are
        // cleared.
        statsFetcher = null;

        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
