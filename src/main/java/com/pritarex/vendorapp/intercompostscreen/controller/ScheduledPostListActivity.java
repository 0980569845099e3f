/*
 * Lists one intercom group's scheduled poll posts and lets the user who wrote each one edit or
 * delete it. On every resume, loadScheduledPosts reads the local database. When that holds none,
 * GetScheduleListTask fetches them behind a progress dialog, and onResult redraws the list from
 * the database. Each row shows the question, the poll type name, a date and a schedule summary
 * built from the post's space-separated extraInfo string. Delete runs DeleteScheduledPostTask and
 * onDeleted rereads the list; edit opens PollingScreenActivity, and a row tap opens
 * SchedulePostDetailActivity. The adapter and all callbacks share the scheduledPosts field and the
 * single loadingDialog slot.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.controller.PollingScreenActivity;
import com.pritarex.vendorapp.schedulepost.tasks.DeleteScheduledPostTask;
import com.pritarex.vendorapp.schedulepost.tasks.GetScheduleListTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ScheduledPostListActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener, DeleteScheduledPostTask.DeleteListener, GetScheduleListTask.ScheduleListListener {
    /**
     * Static, so other classes can read it and it outlives this activity. It is set to the tapped
     * row's type name just before the detail screen opens.
     */
    public static String postTypeName;
    Context context;
    int initialized;
    NavigationBarFragment navigationBar;
    ProgressAlertDialog loadingDialog;
    /**
     * Held only until onResult clears it.
     */
    GetScheduleListTask statsTask;
    ScheduledPostAdapter adapter;
    private DeleteScheduledPostTask deleteTask;
    private VendorDatabaseHelper dbHelper;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private int intercomGroupId;
    private int userId;
    /**
     * Rows shown by the adapter. Each database read replaces this list rather than editing it, and
     * the adapter reads this field for both its count and its bindings.
     */
    ArrayList<PostItem> scheduledPosts = new ArrayList<PostItem>();

    /**
     * Ids 1 to 6 map to fixed display names. Any other id falls through to the default branch and
     * returns null.
     */
    private String getPostTypeName(int pollTypeId) {
        String postTypeName = null;
        switch (pollTypeId) {
            case 1:
                postTypeName = "Default";
                break;
            case 2:
                postTypeName = "Single";
                break;
            case 3:
                postTypeName = "Multiple";
                break;
            case 4:
                postTypeName = "Yes/No";
                break;
            case 5:
                postTypeName = "Quantitative";
                break;
            case 6:
                postTypeName = "Multi Quantitative";
                break;
            default:
                break;
        }
        return postTypeName;

    }

    private void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance("Scheduled Posts", true, false, false, false);
        navigationBar.setActionListener(this);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.navigationBar, navigationBar);
        ft.commit();
    }

    /**
     * Cached rows are shown at once when any exist. Otherwise a progress dialog is shown and the
     * server is asked, and the list is drawn later by onResult.
     */
    private void loadScheduledPosts() {
        scheduledPosts = dbHelper.getSchedulePollPosts(intercomGroupId);
        if (scheduledPosts.size() > 0) showScheduledPosts();
        else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("getGrpStatistics", "Please Wait... checking your shops", false);
            loadingDialog.show(getSupportFragmentManager(), "");
            statsTask = new GetScheduleListTask(this);
            statsTask.fetchScheduleList(intercomGroupId);
            statsTask.setListener(this);
        }
    }

    /**
     * This queries the database again rather than using the field, so rows stored since the last
     * read are picked up. With rows, it hides the empty message and creates the adapter once or
     * notifies it; with none, it only shows the message.
     */
    private void showScheduledPosts() {
        scheduledPosts = dbHelper.getSchedulePollPosts(intercomGroupId);
        if (scheduledPosts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ScheduledPostAdapter();
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onResult(int getResult) {
        statsTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Result 3 redraws from the database and result 4 shows the empty message. Any other value
        // only closes the dialog, leaving the screen as it was.
        if (getResult == 3)
            showScheduledPosts();
        else if (getResult == 4) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleted(int result) {
        deleteTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // A delete counts as successful only when result equals AppConstants.batchSize. The
        // adapter is non-null here because a delete can only start from a bound row. The empty
        // message then follows the new row count.
        if (result == AppConstants.batchSize) {
            scheduledPosts = dbHelper.getSchedulePollPosts(intercomGroupId);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(scheduledPosts.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_scheduled_post_list);
        initialized = 1;
        context = getApplicationContext();
        setupNavigationBar();
        userId = PreferenceUtils.getInt2(this, "userID", -1);
        // The helper must exist before onResume runs loadScheduledPosts.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        // The group id defaults to 0 when the extra is missing, unlike the -1 used by the
        // categories screen.
        if (getIntent() != null) intercomGroupId = getIntent().getIntExtra("intercomGroupId", 0);

        recyclerView = (RecyclerView) findViewById(R.id.scheduledPostRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (TextView) findViewById(R.id.tvNoScheduledPost);
        emptyView.setTypeface(Application.signikaRegular);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Application.isFirstRun is set true in onResume and false here in onPause.
        Application.isFirstRun = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
        // Reloading on every resume refreshes the list when the user returns from the edit or
        // detail screens.
        loadScheduledPosts();

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Holds one row's views. Edit, delete and the divider are shown or hidden together depending
     * on who wrote the post.
     */
    public class ScheduledPostViewHolder extends RecyclerView.ViewHolder {
        TextView questionView;
        TextView msgTypeView;
        TextView scheduledOnView;
        TextView scheduledTypeView;
        TextView msgTypeLabel;
        TextView scheduleOnLabel;
        TextView editView;
        TextView deleteView;
        TextView dividerView;

        public ScheduledPostViewHolder(View view) {
            super(view);
            questionView = (TextView) view.findViewById(R.id.tvPollQuestion);
            msgTypeView = (TextView) view.findViewById(R.id.tvMsgType);
            scheduledOnView = (TextView) view.findViewById(R.id.tvScheduledOn);
            scheduledTypeView = (TextView) view.findViewById(R.id.tvScheduledType);
            msgTypeLabel = (TextView) view.findViewById(R.id.lblMsgType);
            scheduleOnLabel = (TextView) view.findViewById(R.id.lblScheduleOn);
            editView = (TextView) view.findViewById(R.id.tvEdit);
            deleteView = (TextView) view.findViewById(R.id.tvDelete);
            dividerView = (TextView) view.findViewById(R.id.tvDivider);

            questionView.setTypeface(Application.signikaRegular);
            msgTypeView.setTypeface(Application.signikaRegular);
            scheduledOnView.setTypeface(Application.signikaRegular);
            scheduledTypeView.setTypeface(Application.signikaRegular);
            msgTypeLabel.setTypeface(Application.signikaRegular);
            scheduleOnLabel.setTypeface(Application.signikaRegular);
            editView.setTypeface(Application.signikaRegular);
            deleteView.setTypeface(Application.signikaRegular);
        }
    }


    public class ScheduledPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return scheduledPosts.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ScheduledPostViewHolder schedulePostViewHolder = (ScheduledPostViewHolder) holder;
            final PostItem post = scheduledPosts.get(position);
            // Both branches set visibility because holders are recycled. A holder last used for
            // the user's own post must hide the buttons again when it shows someone else's.
            if (userId != post.userId) {
                schedulePostViewHolder.editView.setVisibility(View.GONE);
                schedulePostViewHolder.deleteView.setVisibility(View.GONE);
                schedulePostViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                schedulePostViewHolder.editView.setVisibility(View.VISIBLE);
                schedulePostViewHolder.deleteView.setVisibility(View.VISIBLE);
                schedulePostViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            schedulePostViewHolder.questionView.setText(post.text);
            schedulePostViewHolder.msgTypeView.setText(getPostTypeName(post.pollTypeId));
            // The "scheduled on" field is filled from the post's createdDate by
            // Application.setFormattedDate.
            Application.setFormattedDate(post.createdDate, schedulePostViewHolder.scheduledOnView);
            AppConstants.logDebug("Cron Expression", post.extraInfo);
            // extraInfo must be non-null. When it is non-empty, it must split on single spaces
            // into at least five fields, or the indexing below throws. Field 0 is taken as minutes
            // and field 1 as hours.
            if (!post.extraInfo.equals("")) {
                String cronArray[] = post.extraInfo.split(" ");
                for (String s : cronArray)
                    AppConstants.logDebug("Cron Array", s);
                SimpleDateFormat twentyFourHrFormat = new SimpleDateFormat("HH:mm", Locale.US);
                SimpleDateFormat twelveHrFormat = new SimpleDateFormat("hh:mm a"
                        , Locale.US);
                // For example, extraInfo "30 14 * * 2" gives timeStr "14:30", which the US-locale
                // twelve-hour format turns into "02:30 PM".
                String timeStr = cronArray[1] + ":" + cronArray[0];
                String timeType = "";
                // A time that fails to parse leaves timeType empty, so the row reads, for example,
                // "Daily on " with no time.
                try {
                    timeType = twelveHrFormat.format(twentyFourHrFormat.parse(timeStr));
                    AppConstants.logDebug("Time Format", timeType);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The label depends only on fields 2 to 4. All three set to * gives daily, only
                // field 4 set gives weekly, and any value in field 2 or 3 gives monthly. So "30 14
                // * * *" is Daily, "30 14 * * 2" is Weekly and "30 14 5 * *" is Monthly.
                if (cronArray[2].equals("*") && cronArray[3].equals("*") && cronArray[4].equals("*")) {
                    AppConstants.logDebug("Cron", "Daily");
                    schedulePostViewHolder.scheduledTypeView.setText("Daily on " + timeType);
                } else if (cronArray[2].equals("*") && cronArray[3].equals("*")) {
                    schedulePostViewHolder.scheduledTypeView.setText("Weekly on " + timeType);
                    AppConstants.logDebug("Cron", "Weekly");

                } else {
                    schedulePostViewHolder.scheduledTypeView.setText("Monthly on " + timeType);
                    AppConstants.logDebug("Cron", "Monthly");
                }
            } else {
                // The text is cleared explicitly so that a recycled holder does not keep an
                // earlier post's schedule.
                schedulePostViewHolder.scheduledTypeView.setText("");
            }
            schedulePostViewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the poll editor marked as an edit. The group key here is
                    // IntercomGroupId, while the detail screen gets intercomGroupId.
                    Intent intent = new Intent(context, PollingScreenActivity.class);
                    intent.putExtra("From", "EditSchedulePost");
                    // The stored schedule id is passed, here and for delete.
                    intent.putExtra("ScheduleId", post.scheduleId);
                    intent.putExtra("IntercomGroupId", intercomGroupId);
                    startActivity(intent);
                }
            });
            schedulePostViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any earlier dialog is dismissed first so that loadingDialog tracks only the
                    // one shown. The task reports back through onDeleted.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = ProgressAlertDialog.newInstance("deleteScheduleList", "Please Wait... checking your shops", false);
                    loadingDialog.show(getSupportFragmentManager(), "");
                    deleteTask = new DeleteScheduledPostTask(ScheduledPostListActivity.this);
                    deleteTask.deleteSchedule(post.scheduleId);
                    deleteTask.setListener(ScheduledPostListActivity.this);
                }
            });
            schedulePostViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows of poll type 1 (Default) do nothing on tap. Other types store their
                    // name in the static postTypeName and then open the detail screen with the
                    // group and schedule ids.
                    if (post.pollTypeId != 1) {
                        postTypeName = getPostTypeName(post.pollTypeId);
                        Intent intent = new Intent(ScheduledPostListActivity.this, SchedulePostDetailActivity.class);
                        intent.putExtra("intercomGroupId", intercomGroupId);
                        intent.putExtra("ScheduleId", post.scheduleId);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies only layout parameters, and RecyclerView attaches the row
            // itself, hence attachToRoot is false.
            View postView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_schdeduled_post_list, parent, false);
            ScheduledPostViewHolder viewHolder = new ScheduledPostViewHolder(postView);
            return viewHolder;
        }

    }
}
