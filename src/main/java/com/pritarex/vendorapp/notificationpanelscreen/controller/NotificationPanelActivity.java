/*
 * Shows the stored notifications as a list and opens a matching screen when a row is tapped. On
 * each resume the activity does four things: it reloads every row from the notification database,
 * records the newest id in preferences, sets the "isNotificationPanelPageOn" flag, and registers a
 * local receiver so that a "NotificationPanelPage" broadcast reloads the list while the panel is
 * in front. onPause clears the flag and unregisters the receiver. The inner adapter binds each
 * row's title, read colour and relative age. A click marks the row read, reads its payload map and
 * starts another screen for result with request code 200. When that screen returns RESULT_OK with
 * a notificationIndex, the list is reloaded and scrolled back to that row.
 */
package com.pritarex.vendorapp.notificationpanelscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.NotificationItem;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the navigation bar's action listener; of its callbacks only back does anything, while
 * menu, cart and filter are empty.
 */
public class NotificationPanelActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    /**
     * Signed-in user id read in onCreate, -1 when none is saved; the task notification types pass
     * it to ownerLabel together with the payload's assigner and assignee.
     */
    private int userId;
    public NavigationBarFragment navigationBar;
    private TextView noNotificationView;
    /**
     * Backing list for the adapter, which reads this field on every call; refreshNotifications and
     * onActivityResult replace the reference, so notifyDataSetChanged is enough to show the new
     * rows.
     */
    private ArrayList<NotificationItem> notifications = new ArrayList<>();
    /**
     * Holds 1 after onCreate, 2 while resumed and 3 after onPause.
     */
    int lifecycleState;
    /**
     * Created in onCreate, so it exists before the first onResume calls refreshNotifications.
     */
    private NotificationDb notificationDatabase;

    //description	=> called to calculate difference between two timestamps
    public static String formatTimeDifference(Date jsonDate, Date currentDate) {
        // Splits the gap into whole days, hours, minutes and seconds by repeated division and
        // remainder, then reports the coarsest nonzero unit. For example, 90,000 ms gives 0 days,
        // 0 hours, 1 minute and 30 seconds, so the result is "1 minute ago". A gap under one
        // second, or a jsonDate later than currentDate, matches no branch and returns null.
        long duration = currentDate.getTime() - jsonDate.getTime();

        Log.v("Difference Time", String.valueOf(duration));
        String diffString = null;
        System.out.println("startDate : " + jsonDate);
        System.out.println("endDate : " + currentDate);
        System.out.println("different : " + duration);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = duration / daysInMilli;
        // From here duration holds only the part below one day, so the hour quotient stays under
        // 24 and, after the next remainder, the minute quotient stays under 60.
        duration = duration % daysInMilli;
        Log.v("Difference Modulus Days", String.valueOf(duration));
        long elapsedHours = duration / hoursInMilli;
        duration = duration % hoursInMilli;
        Log.v("Diff Modulus Hours", String.valueOf(duration));
        long elapsedMinutes = duration / minutesInMilli;
        duration = duration % minutesInMilli;
        Log.v("Diff Modulus Minutes", String.valueOf(duration));
        long elapsedSeconds = duration / secondsInMilli;
        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

        // Counts 24-hour periods, not calendar days: 30 hours gives 1 day and "Yesterday", while
        // 48 hours or more shows the creation date in "dd MMM, yyyy | hh:mm aa" form.
        if (elapsedDays > 0) {
            if (elapsedDays > 1) {
                diffString = AppConstants.formatDate(jsonDate, "dd MMM, yyyy | hh:mm aa");
            } else {
                diffString = "Yesterday";
            }
        } else if (elapsedDays <= 0 && elapsedHours > 0 && elapsedHours < 24) {
            if (elapsedHours > 1) {
                diffString = elapsedHours + " hours ago";
            } else {
                diffString = elapsedHours + " hour ago";
            }
        } else if (elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes > 0 && elapsedMinutes < 60) {
            if (elapsedMinutes > 1) {
                diffString = elapsedMinutes + " minutes ago";
            } else {
                diffString = elapsedMinutes + " minute ago";
            }
        } else if (elapsedDays <= 0 && elapsedHours <= 0 && elapsedMinutes <= 0 && elapsedSeconds > 0 && elapsedSeconds < 60) {
            if (elapsedSeconds > 1) {
                diffString = elapsedSeconds + " seconds ago";
            } else {
                diffString = elapsedSeconds + " second ago";
            }
        }
        // Stays null when no branch matched; the adapter passes this value straight to setText.
        return diffString;
    }

    //description	=> The BroadCastReceiver to refresh the panel when a "NotificationPanelPage" broadcast arrives
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so refreshNotifications can touch
            // the views here; the receiver is registered only between onResume and onPause.
            refreshNotifications();
            AppConstants.logDebug("OnReceive NPanel", "BroadCast");
        }
    };

    //description	=> reloads the notifications from the database and refreshes the panel
    private void refreshNotifications() {
        // Replaces the whole list with a fresh database read; each refresh rereads the database
        // rather than merging rows.
        notifications = notificationDatabase.getAllNotifications();
        AppConstants.logDebug("NotificationList Size", String.valueOf(notifications.size()));
        // Stores the database's newest id under "last_notification_id" on every refresh, including
        // when the list is empty.
        PreferenceUtils.saveInt(this, "last_notification_id", notificationDatabase.getLatestId());
        AppConstants.logDebug("LASTNID", String.valueOf(notificationDatabase.getLatestId()));
        // An empty result hides the list and shows the placeholder text; a nonempty one does the
        // reverse.
        if (notifications.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noNotificationView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noNotificationView.setVisibility(View.GONE);
            // The adapter is created lazily on the first nonempty load, so onCreate never attaches
            // one.
            if (adapter == null) {
                adapter = new NotificationAdapter();
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //onMenuClick listener from NavigationBar
    @Override
    public void onMenuClick() {
    }

    /**
     * Adds the bar fragment into R.id.navigationBar with this activity as its listener; onCreate
     * calls it once, and each further call would add another fragment through ft.add.
     */
    public void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance("Notification", true, false, false, false);
        navigationBar.setActionListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, navigationBar);
        ft.commit();
    }

    //backClick listener from NavigationBar
    @Override
    public void onBackClick() {
        // Routes the bar's back button to the normal back handling, which finishes this activity.
        onBackPressed();
    }

    //OnCartClick listener from NavigationBar
    @Override
    public void onCartClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is used by every row click; a missing or -1 notificationIndex leaves
        // the list untouched.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            int mIndex = data.getIntExtra("notificationIndex", -1);
            if (mIndex != -1) {
                // Reloads without changing visibility or "last_notification_id"; onResume runs
                // after this callback and performs the full refresh anyway.
                notifications = notificationDatabase.getAllNotifications();
                if (adapter == null) {
                    adapter = new NotificationAdapter();
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The index is the adapter position captured at click time, so it refers to the
                // same row only while rows keep their order.
                recyclerView.scrollToPosition(mIndex);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_panel);

        lifecycleState = 1;

        //set up the NavigationBar
        setupNavigationBar();

        // Falls back to -1 when no "userID" has been saved.
        userId = PreferenceUtils.getInt2(NotificationPanelActivity.this, "userID", -1);

        // This name and version select the SQLite file that refreshNotifications and the row
        // clicks read and update.
        notificationDatabase = new NotificationDb(this, "notificationpaneldb.db", null, 1);

        //set up the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.notificationRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(layoutManager);
        //check for no notifications case
        noNotificationView = (TextView) findViewById(R.id.tvNoNotification);
        noNotificationView.setTypeface(Application.signikaLight);
    }

    @Override
    protected void onPause() {
        super.onPause();

        lifecycleState = 3;
        // Clearing the flag and unregistering here pair with onResume, so the receiver is
        // registered at most once and only while the panel is resumed.
        PreferenceUtils.saveBoolean(this, "isNotificationPanelPageOn", false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleState = 2;
        // Reloading on every resume also picks up notifications stored, or marked read, while
        // another screen was in front.
        refreshNotifications();
        PreferenceUtils.saveBoolean(this, "isNotificationPanelPageOn", true);

        IntentFilter filter = new IntentFilter("NotificationPanelPage");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Takes its count and rows from the activity's notifications field rather than keeping its own
     * copy.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These fields are shared by all rows. A click resets both to -1 before reading its own
         * payload.
         */
        int postId = -1, intercomGroupId = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(NotificationPanelActivity.this).inflate(R.layout.cell_notification_panel, parent, false);
            return new NotificationViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NotificationViewHolder nHolder = (NotificationViewHolder) holder;
            final NotificationItem item = notifications.get(position);
            nHolder.titleView.setText(item.title);
            AppConstants.logDebug("PayLoad", item.payload);
            // The field is shared by all rows, so the value left here belongs to whichever row was
            // bound last; only the log uses it.
            if (AppConstants.parseMap(item.payload).get("PostId") != null) {
                postId = Integer.parseInt(AppConstants.parseMap(item.payload).get("PostId"));
                AppConstants.logDebug("PostId", String.valueOf(postId));
            }
            // readStatus 1 gets the normal background, and any other value gets the unread colour.
            if (item.readStatus == 1) {
                nHolder.parentLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            } else {
                nHolder.parentLayout.setBackgroundColor(getResources().getColor(R.color.notification_unread_color));
            }
            // Formatting the current time and parsing it again with the same pattern drops its
            // milliseconds, so both dates have the whole-second precision of createdDate.
            nHolder.timeView.setText(formatTimeDifference(AppConstants.parseDate(item.createdDate, "yyyy-MM-dd HH:mm:ss"),
                    AppConstants.parseDate(AppConstants.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")));
            nHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked read before navigation; its background changes once the
                    // list is reloaded when this panel resumes.
                    notificationDatabase.updateReadStatus(1, item.notificationId);
                    postId = -1;
                    intercomGroupId = -1;
                    if (AppConstants.parseMap(item.payload).get("PostId") != null)
                        postId = Integer.parseInt(AppConstants.parseMap(item.payload).get("PostId"));
                    // NType must be present and numeric: Integer.parseInt throws
                    // NumberFormatException on null or on text that is not a number, and nothing
                    // here catches it.
                    int nType = Integer.parseInt(AppConstants.parseMap(item.payload).get("NType"));
                    if (AppConstants.parseMap(item.payload).get("IntercomGroupId") != null)
                        intercomGroupId = Integer.parseInt(AppConstants.parseMap(item.payload).get("IntercomGroupId"));
                    // A type not listed, for example 10, starts nothing, but the row has already
                    // been marked read.
                    switch (nType) {
                        case 7:
                        case 6:
                        case 16:
                            // Case 17 below builds an identical intent; nType is the only extra
                            // whose value differs between these types.
                            Intent newsDetailIntent = new Intent(NotificationPanelActivity.this, NotificationDetailActivity.class);
                            newsDetailIntent.putExtra("postId", postId);
                            newsDetailIntent.putExtra("notificationIndex", position);
                            newsDetailIntent.putExtra("nId", item.notificationId);
                            newsDetailIntent.putExtra("intercomGroupId", intercomGroupId);
                            newsDetailIntent.putExtra("nType", nType);
                            // The result for code 200 comes back through onActivityResult, which
                            // scrolls to notificationIndex.
                            startActivityForResult(newsDetailIntent, 200);
                            break;
                        case 17:
                            Intent postDetailIntent = new Intent(NotificationPanelActivity.this, NotificationDetailActivity.class);
                            postDetailIntent.putExtra("postId", postId);
                            postDetailIntent.putExtra("notificationIndex", position);
                            postDetailIntent.putExtra("nId", item.notificationId);
                            postDetailIntent.putExtra("intercomGroupId", intercomGroupId);
                            postDetailIntent.putExtra("nType", nType);
                            startActivityForResult(postDetailIntent, 200);
                            break;
                        case 8:
                        case 15:
                        case 9:
                            // Intercom group types pass only the post id and the row index, not
                            // the group id.
                            Intent intercomGroupIntent = new Intent(NotificationPanelActivity.this, IntercomMyGroupsActivity.class);
                            intercomGroupIntent.putExtra("postId", postId);
                            intercomGroupIntent.putExtra("notificationIndex", position);
                            startActivityForResult(intercomGroupIntent, 200);
                            break;
                        case 18:
                            // Task payloads must carry numeric TaskId, AssignedByUserId and
                            // AssignedToUserId; ownerLabel turns them and the signed-in userId
                            // into the toWhom label.
                            int taskId = Integer.parseInt(AppConstants.parseMap(item.payload).get("TaskId"));
                            int assignedByUserId = Integer.parseInt(AppConstants.parseMap(item.payload).get("AssignedByUserId"));
                            int assignedToUserId = Integer.parseInt(AppConstants.parseMap(item.payload).get("AssignedToUserId"));
                            String mode = AppConstants.ownerLabel(userId, assignedByUserId, assignedToUserId);
                            Intent taskCommentsIntent = new Intent(NotificationPanelActivity.this, ViewTaskCommentsActivity.class);
                            taskCommentsIntent.putExtra("taskId", taskId);
                            taskCommentsIntent.putExtra("toWhom", mode);
                            taskCommentsIntent.putExtra("notificationIndex", position);
                            startActivityForResult(taskCommentsIntent, 200);
                            break;
                        case 19:
                            int assignedTaskId = Integer.parseInt(AppConstants.parseMap(item.payload).get("TaskId"));
                            int assignedTaskByUserId = Integer.parseInt(AppConstants.parseMap(item.payload).get("AssignedByUserId"));
                            int assignedTaskToUserId = Integer.parseInt(AppConstants.parseMap(item.payload).get("AssignedToUserId"));
                            // Builds the same owner label as case 18, but passes it under the
                            // "mode" key to the task detail screen.
                            String assignedMode = AppConstants.ownerLabel(userId, assignedTaskByUserId, assignedTaskToUserId);
                            Intent taskDetailIntent = new Intent(NotificationPanelActivity.this, TaskDetailActivity.class);
                            taskDetailIntent.putExtra("taskId", assignedTaskId);
                            taskDetailIntent.putExtra("mode", assignedMode);
                            taskDetailIntent.putExtra("notificationIndex", position);
                            startActivityForResult(taskDetailIntent, 200);
                            break;
                        case 21:
                            Intent intercomJoinIntenet = new Intent(NotificationPanelActivity.this, IntercomJoinActivity.class);
                            intercomJoinIntenet.putExtra("notificationIndex", position);
                            startActivityForResult(intercomJoinIntenet, 200);
                            break;
                        case 22: {
                            Intent crmFormListIntent = new Intent(NotificationPanelActivity.this, CRMFormListActivity.class);
                            crmFormListIntent.putExtra("notificationIndex", position);
                            crmFormListIntent.putExtra("comingFrom", 400);
                            crmFormListIntent.putExtra("showStatistics", false);
                            startActivityForResult(crmFormListIntent, 200);
                        }
                        break;
                        case 24: {
                            // LeadId must be present and numeric, or parseInt throws before any
                            // screen starts.
                            int leadId = Integer.parseInt(AppConstants.parseMap(item.payload).get("LeadId"));
                            Intent crmLeadRecordIntent = new Intent(NotificationPanelActivity.this, CRMLRMLeadRecordActivity.class);
                            crmLeadRecordIntent.putExtra("leadID", leadId);
                            crmLeadRecordIntent.putExtra("CompanyName", "Company");
                            crmLeadRecordIntent.putExtra("notificationIndex", position);
                            startActivityForResult(crmLeadRecordIntent, 200);
                        }
                        break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the live field, so the count follows each replacement of the list.
            return notifications.size();
        }
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not repeat findViewById.
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView;
        RelativeLayout parentLayout;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tvNotificationTitle);
            timeView = (TextView) itemView.findViewById(R.id.tvNotificationTime);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.notificationParentLayout);

            titleView.setTypeface(Application.signikaLight);
            timeView.setTypeface(Application.signikaLight);
        }
    }
}
