/*
 * Receives Firebase Cloud Messaging data messages and, for each one, stores the payload in the
 * app's local database helpers. It then either refreshes an open screen through a local broadcast
 * or posts a system notification. onMessageReceived copies the display strings into fields and
 * hands off to handleNotificationData. That method records every non-chat message in the
 * notification panel store, then branches on the numeric NType and on whether one of the listed
 * packages owns the foreground task. Foreground paths call a process/save pair and broadcast to
 * the screen named by stored page flags, or fall back to showNotification; background paths save
 * what they can and notify with a MainActivity launch intent. Fields such as postId, taskId,
 * showOnHome and lastRemoteMessage carry values from one step to a later one, so they must be
 * assigned before the step that reads them. Chat messages for an unknown group wait for an
 * asynchronous group fetch, and the fetch callback finishes the save.
 */
package com.pritarex.vendorapp;

import android.app.Notification;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller.CRMLRMLeadRecordActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.NotificationItem;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.mainchatscreen.history.ChatContact;
import com.pritarex.vendorapp.mainchatscreen.history.ChatGroupFetcher;
import com.pritarex.vendorapp.mainchatscreen.history.ChatGroupsFetcher;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;
import com.pritarex.vendorapp.taskscreen.controller.TaskDetailActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ChatGroupsFetcher.OnGroupsLoadedListener, ChatGroupFetcher.OnGroupLoadedListener {

    private String alertText;
    /**
     * Notification title for both notification builders; it is overwritten from the "contentTitle"
     * key on every incoming message, so it is null when the payload lacks that key.
     */
    private String contentTitle;
    /**
     * Ticker text for both notification builders, reloaded from the "tickerText" key on every
     * message.
     */
    private String tickerText;
    /**
     * Assigned at the start of handleNotificationData; showNotification and the background notify
     * step both rely on that assignment having run first.
     */
    private NotificationManager notificationManager;
    /**
     * Group id the chat screen saved as active, read only when MainChatActivity is on top, to
     * decide whether an incoming type 2 message belongs to the open conversation.
     */
    private int activeGroupId;
    /**
     * Non-null while a single-group fetch for an unknown chat group is pending; processChatMessage
     * and processChatMessageSilently start a new fetch only when it is null, and onGroupsLoaded
     * clears it.
     */
    private ChatGroupFetcher groupMessageFetcher;
    /**
     * Non-null while the full group list fetch started for type 1 messages is pending;
     * onGroupsLoaded uses it to decide whether to send the plain chat-refresh broadcast, then
     * clears it.
     */
    private ChatGroupsFetcher chatMessageFetcher;
    /**
     * Payload that the save and broadcast helpers read. Each process method assigns it before
     * calling them, and an asynchronous fetch callback reads whatever message was assigned last,
     * not necessarily the one that started the fetch.
     */
    com.google.firebase.messaging.RemoteMessage lastRemoteMessage;
    /**
     * Locale for the SimpleDateFormat pairs in the intercom post and comment save methods;
     * onMessageReceived sets it to English/US before any of them run, so parsing of the "AM"/"PM"
     * marker does not depend on the device language.
     */
    Locale locale;
    /**
     * These ids start at -1 and keep the last value assigned on this service instance, because no
     * code here resets them between messages. Both notification builders copy them into intent
     * extras, so a branch that does not set one passes along the earlier value.
     */
    int intercomGroupId = -1;
    int postId = -1;
    int taskId = -1;
    /**
     * Together with showOnPostPage, decides which cached tables saveIntercomPost and
     * saveIntercomPostAndBroadcast insert a new post into. Both start false, and each type 6
     * branch that sets them does so before calling the save.
     */
    boolean showOnHome = false;
    boolean showOnPostPage = false;
    /**
     * Current user's id, reloaded from the "userID" preference on every message (-1 when absent),
     * compared with the task's assigner and assignee to choose taskAssignedTo.
     */
    int userId = -1;
    /**
     * Role of the current user on a task, set by types 18 and 19 to "tome", "byme" or "cc". It is
     * passed to the task screens as the "toWhom" or "mode" extra.
     */
    String taskAssignedTo = "NA";
    /**
     * Set to true when NotificationPanelActivity is the top activity; this class only ever sets it
     * to true. While it is true, showNotification sends a panel refresh broadcast instead of a
     * system notification.
     */
    boolean isNotificationPanelOpen = false;
    /**
     * Lead id taken from the type 24 payload and passed to CRMLRMLeadRecordActivity as "leadID",
     * or to MainActivity as "leadId".
     */
    int leadId = -1;


    /**
     * Firebase entry point for each data message. It reads three display strings from the data
     * map, where a missing key yields null, resets the date locale, and leaves all routing to
     * handleNotificationData.
     */
    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        AppConstants.logDebug("FCM DATA", String.valueOf(remoteMessage.getData()));

        alertText = remoteMessage.getData().get("alert");
        contentTitle = remoteMessage.getData().get("contentTitle");
        tickerText = remoteMessage.getData().get("tickerText");
        locale = new Locale("en", "us");

        handleNotificationData(remoteMessage);

    }

    /**
     * Surfaces a message for the foreground paths. If the notification panel was detected on top,
     * it only asks that page to refresh, and only when its "isNotificationPanelPageOn" flag is
     * set. Otherwise it posts a system notification whose tap target is chosen from nType, with
     * extras taken from fields the caller set beforehand.
     */
    private void showNotification(int nType, String message) {

        if (isNotificationPanelOpen) {

            Intent intent = null;

            // No broadcast is sent when the panel flag is off, so in that case the message
            // produces neither a refresh nor a notification.
            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isNotificationPanelPageOn", false)) {
                intent = new Intent("NotificationPanelPage");

            }

            if (intent != null)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {

            // Current time in milliseconds truncated to int, used as the PendingIntent request
            // code so that each notification gets its own PendingIntent instead of reusing one
            // with equal extras.
            int timestamp = (int) System.currentTimeMillis();

            // Types not matched below, such as 1's fallthrough and any unlisted value, open
            // MainActivity with no extras. Types 1 and 2 open ChatScreenActivity, also without
            // extras.
            Intent contentIntent = new Intent(this, MainActivity.class);
            if (nType == 1 || nType == 2) {
                contentIntent = new Intent(this, ChatScreenActivity.class);
            } else if (nType == 6 || nType == 7 || nType == 16) {
                // Types 6, 7 and 16 open the post detail screen. The type goes in the "nId" extra
                // here, while type 17 below puts it in "nType", so the detail screen sees
                // different keys per type.
                contentIntent = new Intent(this, NotificationDetailActivity.class);
                contentIntent.putExtra("postId", postId);
                contentIntent.putExtra("nId", nType);
                contentIntent.putExtra("intercomGroupId", intercomGroupId);
            } else if (nType == 8 || nType == 15 || nType == 9) {
                contentIntent = new Intent(this, IntercomMyGroupsActivity.class);
                contentIntent.putExtra("postId", postId);
            } else if (nType == 17) {
                contentIntent = new Intent(this, NotificationDetailActivity.class);
                contentIntent.putExtra("postId", postId);
                contentIntent.putExtra("intercomGroupId", intercomGroupId);
                contentIntent.putExtra("nType", nType);
            } else if (nType == 18) {
                // Task comment (18) and task detail (19) screens take the role computed in
                // handleNotificationData, under the extras "toWhom" and "mode" respectively.
                contentIntent = new Intent(this, ViewTaskCommentsActivity.class);
                contentIntent.putExtra("taskId", taskId);
                contentIntent.putExtra("toWhom", taskAssignedTo);
            } else if (nType == 19) {
                contentIntent = new Intent(this, TaskDetailActivity.class);
                contentIntent.putExtra("taskId", taskId);
                contentIntent.putExtra("mode", taskAssignedTo);
            } else if (nType == 21) {
                contentIntent = new Intent(this, IntercomJoinActivity.class);
            } else if (nType == 22) {
                contentIntent = new Intent(this, CRMFormListActivity.class);
                // The CRM form list is opened with a fixed comingFrom code of 400 and statistics
                // hidden.
                contentIntent.putExtra("comingFrom", 400);
                contentIntent.putExtra("showStatistics", false);
            } else if (nType == 24) {
                contentIntent = new Intent(this, CRMLRMLeadRecordActivity.class);
                // The company name extra is the fixed text "Company", not a value from the
                // payload.
                contentIntent.putExtra("leadID", leadId);
                contentIntent.putExtra("CompanyName", "Company");
            }

            // Flags are 0, so an existing PendingIntent with the same request code and an equal
            // intent would be reused; the per-call timestamp request code keeps them apart.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, timestamp, contentIntent, 0);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // Builds the notification with maximum priority, expanded big-text body, a custom
            // sound from an app resource URI, a vibration pattern and auto-cancel on tap. The
            // message parameter fills both the collapsed and expanded text, while the title and
            // ticker come from fields.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(contentTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131165186"))
                    .setVibrate(new long[]{100, 500, 100, 500})
                    .setTicker(tickerText)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(true);
            notification.setContentIntent(contentPendingIntent);
            // The id is also the current time, so each notification is added separately rather
            // than replacing an earlier one; two posted in the same millisecond would share an id.
            int notificationId = (int) System.currentTimeMillis();
            notificationManager.notify(notificationId, notification.build());
        }
    }

    /**
     * Returns the full class name of the activity at the top of the most recent task, via
     * getRunningTasks(1). get(0) throws if the returned list is empty.
     */
    private String getTopActivityClassName() {

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        AppConstants.logDebug("topActivity", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName());

        return taskInfo.get(0).topActivity.getClassName();
    }

    /**
     * Central dispatcher. It stores the message in the notification panel database, then, unless
     * Application.isRefreshing is set, branches on whether the app is in the foreground and on
     * nType. Foreground branches usually save and broadcast when the matching screen is open, or
     * notify otherwise. The background branch prepares msgText and shared fields, saves what it
     * can, and posts one launch notification.
     */
    private void handleNotificationData(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // userId must be loaded before the task branches compare it with AssignedToUserId and
        // AssignedByUserId.
        userId = PreferenceUtils.getInt2(this, "userID", -1);
        ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
        // NType drives every branch below. Integer.parseInt throws NumberFormatException when the
        // key is missing or not numeric, which stops the whole method before anything is stored.
        int nType = Integer.parseInt(remoteMessage.getData().get("NType"));
        // Default notification text; the branches below overwrite it for the types whose text is
        // built differently.
        String msgText = remoteMessage.getData().get("alert");

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        NotificationDb notificationDb = new NotificationDb(getApplicationContext(), "notificationpaneldb.db", null, 1);

        // Chat messages (type 2) are kept out of the notification panel store; every other type is
        // inserted before any foreground or background handling, even when the later branches do
        // nothing else.
        if (nType != 2) {
            notificationDb.insertNotification(new NotificationItem(remoteMessage));
            AppConstants.logDebug("Notification Inserted", "TRUE");

        }

        // While Application.isRefreshing is true, nothing past the panel insert happens: no save,
        // no broadcast and no notification.
        if (!Application.isRefreshing) {

            // Foreground test: the package of the top task must equal one of these package names
            // exactly. Each isActivityOnTop call queries the running tasks again, so up to ten
            // queries run per message.
            if (isActivityOnTop("com.pritarex.vendorapp") ||
                    isActivityOnTop("com.pritarex.vendorapp.bjs") ||
                    isActivityOnTop("com.pritarex.vendorapp.rsbl") ||
                    isActivityOnTop("com.pritarex.vendorapp.test") ||
                    isActivityOnTop("com.pritarex.vendorapp.beta") ||
                    isActivityOnTop("com.pritarex.vendorapp.jioparivar") ||
                    isActivityOnTop("com.pritarex.vendorapp.jioparivartest") ||
                    isActivityOnTop("com.pritarex.vendorapp.ecc") ||
                    isActivityOnTop("com.pritarex.vendorapp.eCommerceTest") ||
                    isActivityOnTop("com.pritarex.vendorapp.fieldforceconnecttest")) {

                AppConstants.logDebug("Activity Running", "True");

                AppConstants.logDebug("sendNotification", "isActivityRunning");

                // Class name of the top activity; the branches below compare it with specific
                // screens to decide between updating that screen and notifying.
                String activityName = getTopActivityClassName();
                AppConstants.logDebug("Activity Running", activityName);

                if (activityName.equals("com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity"))
                    isNotificationPanelOpen = true;

                // Types 1 to 24 not given a branch in this foreground chain, such as 4, 5 and 22,
                // get only the panel record when the app is in the foreground.
                if (nType == 1) {

                    // Type 1 refreshes the chat group list asynchronously; no notification is
                    // shown for it in the foreground.
                    startChatMessageFetch(remoteMessage);

                } else if (nType == 2) {

                    // With the chat list screen open, the message is stored and broadcast so the
                    // screen updates, and no system notification is posted.
                    if (activityName.equals("com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity")) {
                        activeGroupId = PreferenceUtils.getInt2(this, "activeGroupId", -1);

                        int groupId = Integer.parseInt(remoteMessage.getData().get("gId"));

                        // A message for another group is always processed. For the open group, it
                        // is processed only while "receivingMessage" is false. For example, active
                        // group 5, gId 5 and receivingMessage true store nothing here.
                        if (activeGroupId != groupId) {

                            processChatMessage(remoteMessage);

                        } else {
                            boolean receivingMessage = PreferenceUtils.getBoolean2(this, "receivingMessage", false);
                            if (!receivingMessage) {
                                processChatMessage(remoteMessage);
                            }

                        }


                    } else {

                        // This local shadows the contentTitle field and is used as the
                        // notification body, while the title still comes from the field.
                        String contentTitle = remoteMessage.getData().get("contentTitle");

                        int groupId = Integer.parseInt(remoteMessage.getData().get("gId"));
                        int messageId = Integer.parseInt(remoteMessage.getData().get("mId"));
                        // Only a message id not yet in chat history increments the saved unread
                        // "messageCount" and records its group. The notification below is shown
                        // even for an id already stored.
                        if (!chatHistoryDatabase.hasMessageId(messageId)) {
                            int messageCount = PreferenceUtils.getInt2(this, "messageCount", 0);
                            messageCount = messageCount + 1;
                            PreferenceUtils.saveInt(this, "messageCount", messageCount);
                            PreferenceUtils.saveInt(this, "chatGroupId", groupId);

                            processChatMessageSilently(remoteMessage);

                        }


                        showNotification(nType, contentTitle);
                    }

                } else if (nType == 6) {

                    // Type 6 away from the post and home screens: the post is saved into both the
                    // group post table and the news feed table (each only if it already holds
                    // rows), and a notification is shown.
                    if (!activityName.equals("com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity") &&
                            !activityName.equals("com.pritarex.vendorapp.homescreen.controller.HomeActivity")) {

                        String image = remoteMessage.getData().get("Image");

                        // "NA" means the post has no image, so the ticker text alone is the body;
                        // otherwise ":IMAGE" is appended, for example "New post" becomes "New
                        // post:IMAGE". A missing Image key makes equals throw
                        // NullPointerException.
                        if (image.equals("NA")) {
                            msgText = remoteMessage.getData().get("tickerText");
                        } else {
                            msgText = remoteMessage.getData().get("tickerText") + ":IMAGE";
                        }

                        intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                        postId = Integer.parseInt(remoteMessage.getData().get("PostId"));
                        showOnHome = true;
                        showOnPostPage = true;
                        processIntercomPostSilently(remoteMessage);
                        showNotification(nType, msgText);


                    } else {
                        // On the post or home screen, the post is processed only when the group is
                        // cached locally or hasCurrentCardParameters(1) is true.
                        // processIntercomPost checks the group again, so when only the second
                        // condition holds, the post is not stored.
                        intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));

                        if (databaseHelper.isIntercomGroupExists(intercomGroupId) || databaseHelper.hasCurrentCardParameters(1)) {

                            PreferenceUtils.saveInt(this, "IntercomGroupId", intercomGroupId);

                            // The open screen decides which table gets the new post: home inserts
                            // into the news feed only, and the post screen inserts into both
                            // tables.
                            if (activityName.equals("com.pritarex.vendorapp.homescreen.controller.HomeActivity")) {
                                showOnHome = true;
                                showOnPostPage = false;
                            } else if (activityName.equals("com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity")) {
                                showOnHome = false;
                                showOnPostPage = true;
                            }

                            processIntercomPost(remoteMessage);


                        }
                    }

                } else if (nType == 7) {

                    // Comment notifications clear the like flag, so a later launch from the
                    // notification is not treated as a like.
                    PreferenceUtils.saveBoolean(this, "gcm_is_like_notification", false);
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    postId = Integer.parseInt(remoteMessage.getData().get("PostId"));


                    // Away from the comments and notification detail screens, the comment is
                    // stored without a broadcast and a notification is shown. The text-only body
                    // joins ticker and alert, for example "Reply" and "Nice" give "Reply:Nice".
                    if (!activityName.equals("com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity") && !activityName.equals("com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity")) {

                        String image = remoteMessage.getData().get("Image");

                        if (image.equals("NA")) {
                            msgText = remoteMessage.getData().get("tickerText") + ":" + remoteMessage.getData().get("alert");
                        } else {
                            msgText = remoteMessage.getData().get("tickerText") + ":IMAGE";
                        }


                        processIntercomCommentSilently(remoteMessage);
                        showNotification(nType, msgText);


                    } else {
                        // On one of those screens, the comment is stored and broadcast only when
                        // its post is cached in either table, the same test processIntercomComment
                        // repeats; no notification is posted.
                        if (databaseHelper.hasIntercomPost(intercomGroupId, postId) || databaseHelper.hasNewsFeedPost(intercomGroupId, postId))
                            processIntercomComment(remoteMessage);

                    }
                } else if (nType == 8) {

                    String contentText = remoteMessage.getData().get("alert");

                    // Types 8, 9 and 15 share this handling. On the group detail screen, groups
                    // are reset through handleDashboardGroupUpdate. On the my-groups screen they
                    // are reset here and the list page is told to reload. On any other screen only
                    // a notification is shown.
                    if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity") ||
                            activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {

                        if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {

                            handleDashboardGroupUpdate(remoteMessage);

                        } else if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity")) {
                            // Empties the stored intercom groups and zeroes the saved group count
                            // before broadcasting, and only sends the broadcast when
                            // "isIntercomGroupPageOn" is set.
                            VendorDatabaseHelper databaseHelper1 = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
                            databaseHelper1.clearIntercomGroups();

                            PreferenceUtils.saveInt(MyFirebaseMessagingService.this, "interComGroupsCount", 0);

                            Intent intent = null;

                            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isIntercomGroupPageOn", false)) {
                                intent = new Intent("Intercom_Group_Received");
                            }
                            if (intent != null)
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    } else
                        showNotification(nType, contentText);

                } else if (nType == 9) {

                    String contentText = remoteMessage.getData().get("alert");
                    if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity") ||
                            activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {

                        if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {
                            handleDashboardGroupUpdate(remoteMessage);

                        } else if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity")) {
                            VendorDatabaseHelper databaseHelper1 = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
                            databaseHelper1.clearIntercomGroups();

                            PreferenceUtils.saveInt(MyFirebaseMessagingService.this, "interComGroupsCount", 0);
                            Intent intent = null;
                            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isIntercomGroupPageOn", false)) {
                                intent = new Intent("Intercom_Group_Received");
                            }
                            if (intent != null)
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    } else
                        showNotification(nType, contentText);
                } else if (nType == 12) {
                    // A foreground social comment is saved only when its post is cached; it gets
                    // no notification on any screen.
                    int socialPostId = Integer.parseInt(remoteMessage.getData().get("SocialPostId"));
                    if (databaseHelper.existsSocialPost(socialPostId)) {

                        processSocialComment(remoteMessage);
                    }

                } else if (nType == 15) {

                    // msgText still holds the "alert" value at this point, so type 15 notifies
                    // with the same text that types 8 and 9 read directly.
                    String contentText = remoteMessage.getData().get("alert");
                    if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity") ||
                            activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {

                        if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity")) {
                            handleDashboardGroupUpdate(remoteMessage);

                        } else if (activityName.equals("com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity")) {

                            VendorDatabaseHelper databaseHelper1 = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
                            databaseHelper1.clearIntercomGroups();
                            PreferenceUtils.saveInt(MyFirebaseMessagingService.this, "interComGroupsCount", 0);
                            Intent intent = null;
                            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isIntercomGroupPageOn", false)) {
                                intent = new Intent("Intercom_Group_Received");
                            }
                            if (intent != null)
                                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                        }
                    } else
                        showNotification(nType, msgText);

                } else if (nType == 16) {

                    // Type 16 deletes the cached poll options for the post on every screen. Away
                    // from the post and home screens it notifies; on them it asks the open page to
                    // reload instead.
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    postId = Integer.parseInt(remoteMessage.getData().get("PostId"));

                    if (!activityName.equals("com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity") && !activityName.equals("com.pritarex.vendorapp.homescreen.controller.HomeActivity")) {

                        databaseHelper.deletePollOptions(postId);
                        showNotification(nType, msgText);
                    } else {

                        databaseHelper.deletePollOptions(postId);

                        Intent intent = null;

                        // On home, the news feed reload is sent only if its page flag is set. On
                        // the post screen, one of the two post broadcasts is always sent, with the
                        // variant chosen by "isIntercomPostPageOn".
                        if (activityName.equals("com.pritarex.vendorapp.homescreen.controller.HomeActivity")) {
                            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isNewsFeedPageOn", false)) {
                                intent = new Intent("NewsFeed_Received_page");
                            }
                        } else {
                            if (PreferenceUtils.getBoolean2(MyFirebaseMessagingService.this, "isIntercomPostPageOn", false)) {
                                intent = new Intent("Post_Intercom_Received_internet_off");
                            } else {
                                intent = new Intent("Post_Intercom_Received");
                            }
                        }

                        if (intent != null)
                            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);

                    }
                } else if (nType == 17) {

                    // Type 17 (like) away from the read list and detail screens sets the like flag
                    // and ids and notifies. On those screens it clears the flag and updates the
                    // like data, which processLikePost does only for a post in the group table.
                    if (!activityName.equals("com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity") &&
                            !activityName.equals("com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationDetailActivity")) {

                        PreferenceUtils.saveBoolean(this, "gcm_is_like_notification", true);

                        intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                        postId = Integer.parseInt(remoteMessage.getData().get("PostId"));

                        showNotification(nType, msgText);

                    } else {

                        PreferenceUtils.saveBoolean(this, "gcm_is_like_notification", false);
                        processLikePost(remoteMessage);

                    }

                } else if (nType == 18) {

                    // Type 18 away from the task comment screen notifies, with taskId and role
                    // stored for the tap target.
                    if (!activityName.equals("com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity")) {


                        intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                        String content = remoteMessage.getData().get("contentTitle");
                        taskId = Integer.parseInt(remoteMessage.getData().get("TaskId"));

                        int assignedByUserId = Integer.parseInt(remoteMessage.getData().get("AssignedByUserId"));
                        int assignedToUserId = Integer.parseInt(remoteMessage.getData().get("AssignedToUserId"));

                        // Assignee is checked first, so a user who is both assigner and assignee
                        // gets "tome". For example, with userId 10, AssignedToUserId 10 and
                        // AssignedByUserId 10, the role is "tome", and with 10 matching neither id
                        // it is "cc".
                        if (userId == assignedToUserId) {
                            //assigned to me
                            taskAssignedTo = "tome";
                        } else if (userId == assignedByUserId) {
                            //assigned by me
                            taskAssignedTo = "byme";

                        } else {
                            //cc to me
                            taskAssignedTo = "cc";

                        }

                        showNotification(nType, content);

                    } else {
                        // On the task comment screen, the comment is stored, and the screen is
                        // told which task and comment arrived only when
                        // "is_task_comment_activity_on" is set; no notification is posted.
                        saveTaskComment(remoteMessage);
                        AppConstants.logDebug("FireBase", "remoteMessage " + remoteMessage.getData());
                        Intent intent = null;

                        // This local shadows the taskId field, which is left unchanged in this
                        // branch.
                        int taskId = Integer.parseInt(remoteMessage.getData().get("TaskId"));
                        int commentId = Integer.parseInt(remoteMessage.getData().get("Id"));

                        if (PreferenceUtils.getBoolean2(this, "is_task_comment_activity_on", false)) {
                            intent = new Intent("Task_Comment_Activity");
                            intent.putExtra("TaskId", taskId);
                            intent.putExtra("commentId", commentId);

                        }

                        if (intent != null)
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }


                } else if (nType == 19) {

                    // Type 19 (task update) notifies on every screen, with the same role rule as
                    // type 18.
                    String content = remoteMessage.getData().get("contentTitle");
                    taskId = Integer.parseInt((remoteMessage.getData().get("TaskId")));

                    int assignedByUserId = Integer.parseInt(remoteMessage.getData().get("AssignedByUserId"));
                    int assignedToUserId = Integer.parseInt(remoteMessage.getData().get("AssignedToUserId"));

                    if (userId == assignedToUserId) {
                        //assigned to me
                        taskAssignedTo = "tome";
                    } else if (userId == assignedByUserId) {
                        //assigned by me
                        taskAssignedTo = "byme";

                    } else {
                        //cc to me
                        taskAssignedTo = "cc";

                    }
                    showNotification(nType, content);

                } else if (nType == 21) {

                    // Type 21 is suppressed only while the join screen itself is open.
                    if (!activityName.equals("com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity")) {
                        showNotification(nType, msgText);
                    }


                } else if (nType == 24) {

                    // Type 24 is suppressed while the lead record screen is open. leadId is read
                    // only when a notification will be shown.
                    if (!activityName.equals(CRMLRMLeadRecordActivity.class.getName())) {
                        leadId = Integer.parseInt(remoteMessage.getData().get("LeadId"));
                        showNotification(nType, msgText);
                    }
                }
            } else {

                // app is not in the foreground: store what is needed and notify with a launch intent
                AppConstants.logDebug("Activity Running", "False");
                // Marks that the app will be opened from a notification, for code elsewhere that
                // reads "fromNotification".
                PreferenceUtils.saveBoolean(this, "fromNotification", true);
                AppConstants.logDebug("sendNotification", "isActivityRunning is false");

                if (nType == 1) {
                    // Background branch: each type below sets msgText and the shared fields used
                    // by the single launch notification at the end. Types without a branch keep
                    // the "alert" text.
                    msgText = remoteMessage.getData().get("alert");
                }

                // Only a type 2 message whose id is already stored sets this to false; every other
                // background message ends in a notification.
                boolean shouldNotify = true;

                // A background chat message uses its contentTitle as the body. A new message id
                // increments the unread count, records the group and is stored and broadcast; a
                // known id is skipped without notifying.
                if (nType == 2) {

                    msgText = remoteMessage.getData().get("contentTitle");
                    int groupId = Integer.parseInt(remoteMessage.getData().get("gId"));
                    int messageId = Integer.parseInt(remoteMessage.getData().get("mId"));

                    if (!chatHistoryDatabase.hasMessageId(messageId)) {
                        int messageCount = PreferenceUtils.getInt2(this, "messageCount", 0);
                        messageCount = messageCount + 1;
                        PreferenceUtils.saveInt(this, "messageCount", messageCount);
                        PreferenceUtils.saveInt(this, "chatGroupId", groupId);

                        processChatMessage(remoteMessage);

                    } else {
                        // message already stored, no notification
                        shouldNotify = false;
                    }

                } else if (nType == 4) {

                    // Type 4 uses fixed text and ignores the payload's alert.
                    msgText = "Your Offer analytics are ready.";

                } else if (nType == 5) {

                    msgText = remoteMessage.getData().get("alert");

                } else if (nType == 6) {

                    String image = remoteMessage.getData().get("Image");

                    if (image.equals("NA")) {
                        msgText = remoteMessage.getData().get("tickerText");
                    } else {
                        msgText = remoteMessage.getData().get("tickerText") + ":IMAGE";
                    }

                    // A background post goes through processIntercomPost using whatever showOnHome
                    // and showOnPostPage were left at. On a fresh service instance both are false,
                    // so no post row is inserted, though group counts are still updated and a
                    // broadcast is sent.
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));

                    processIntercomPost(remoteMessage);

                } else if (nType == 7) {

                    // Same like-flag reset and body rules as the foreground type 7 path. Here the
                    // comment is stored and broadcast through processIntercomComment before the
                    // notification.
                    PreferenceUtils.saveBoolean(this, "gcm_is_like_notification", false);

                    String image = remoteMessage.getData().get("Image");

                    if (image.equals("NA")) {
                        msgText = remoteMessage.getData().get("tickerText") + ":" + remoteMessage.getData().get("alert");
                    } else {
                        msgText = remoteMessage.getData().get("tickerText") + ":IMAGE";
                    }

                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    postId = Integer.parseInt(remoteMessage.getData().get("PostId"));

                    processIntercomComment(remoteMessage);

                } else if (nType == 8) {

                    msgText = remoteMessage.getData().get("alert");

                } else if (nType == 9) {

                    msgText = remoteMessage.getData().get("alert");

                } else if (nType == 12) {

                    String image = remoteMessage.getData().get("Image");

                    if (image.equals("NA")) {
                        msgText = remoteMessage.getData().get("tickerText") + ":" + remoteMessage.getData().get("alert");
                    } else {
                        msgText = remoteMessage.getData().get("tickerText") + ":IMAGE";
                    }

                    // The social post id is saved to preferences alongside the stored comment, for
                    // code elsewhere that reads "SocialPostId".
                    PreferenceUtils.saveInt(this, "SocialPostId", Integer.parseInt(remoteMessage.getData().get("SocialPostId")));

                    processSocialComment(remoteMessage);

                } else if (nType == 15) {

                    msgText = remoteMessage.getData().get("alert");

                } else if (nType == 16) {

                    // Background type 16 only records the ids for the launch intent; unlike the
                    // foreground path, it does not delete poll options.
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    postId = Integer.parseInt(remoteMessage.getData().get("PostId"));

                } else if (nType == 17) {

                    // Background like sets the like flag true for the later launch and stores
                    // nothing about the like itself.
                    PreferenceUtils.saveBoolean(this, "gcm_is_like_notification", true);
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    postId = Integer.parseInt(remoteMessage.getData().get("PostId"));

                } else if (nType == 18) {

                    // Background task comment: only ids and role are recorded for the launch
                    // intent. The comment is not saved here, unlike the foreground comment-screen
                    // path.
                    intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
                    taskId = Integer.parseInt(remoteMessage.getData().get("TaskId"));

                    int assignedByUserId = Integer.parseInt(remoteMessage.getData().get("AssignedByUserId"));
                    int assignedToUserId = Integer.parseInt(remoteMessage.getData().get("AssignedToUserId"));

                    if (userId == assignedToUserId) {
                        //assigned to me
                        taskAssignedTo = "tome";
                    } else if (userId == assignedByUserId) {
                        //assigned by me
                        taskAssignedTo = "byme";
                    } else {
                        //cc to me
                        taskAssignedTo = "cc";
                    }

                    msgText = remoteMessage.getData().get("contentTitle");

                } else if (nType == 19) {

                    taskId = Integer.parseInt(remoteMessage.getData().get("TaskId"));

                    int assignedByUserId = Integer.parseInt(remoteMessage.getData().get("AssignedByUserId"));
                    int assignedToUserId = Integer.parseInt(remoteMessage.getData().get("AssignedToUserId"));

                    if (userId == assignedToUserId) {
                        //assigned to me
                        taskAssignedTo = "tome";
                    } else if (userId == assignedByUserId) {
                        //assigned by me
                        taskAssignedTo = "byme";
                    } else {
                        //cc to me
                        taskAssignedTo = "cc";
                    }

                    msgText = remoteMessage.getData().get("contentTitle");

                } else if (nType == 21) {

                    msgText = remoteMessage.getData().get("contentTitle");

                } else if (nType == 22) {

                    msgText = remoteMessage.getData().get("contentTitle");

                } else if (nType == 24) {

                    // LeadId must be numeric; the lead id goes out in the launch intent's "leadId"
                    // extra.
                    leadId = Integer.parseInt(remoteMessage.getData().get("LeadId"));
                    msgText = remoteMessage.getData().get("contentTitle");
                }

                // The launch intent clears any existing task and starts MainActivity fresh. It
                // carries nType plus every shared field, so the receiving activity can route from
                // them.
                if (shouldNotify) {

                    int timestamp = (int) System.currentTimeMillis();

                    Intent contentIntent = new Intent(this, MainActivity.class);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    contentIntent.putExtra("notificationKey", nType);
                    contentIntent.putExtra("fromNotification", "fromNotification");
                    contentIntent.putExtra("intercomGroupId", intercomGroupId);
                    contentIntent.putExtra("postId", postId);
                    contentIntent.putExtra("taskId", taskId);
                    contentIntent.putExtra("assignToWhom", taskAssignedTo);
                    contentIntent.putExtra("leadId", leadId);

                    // Same per-call request code and flag 0 scheme as showNotification.
                    PendingIntent contentPendingIntent = PendingIntent.getActivity(this, timestamp, contentIntent, 0);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // Unlike showNotification, this builder sets no priority and no defaults;
                    // title and ticker come from the fields read in onMessageReceived.
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                            .setLargeIcon(icon)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(contentTitle)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msgText))
                            .setContentText(msgText)
                            .setTicker(tickerText)
                            .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131165186"))
                            .setVibrate(new long[]{100, 500, 100, 500})
                            .setAutoCancel(true);
                    notification.setContentIntent(contentPendingIntent);
                    // Time-based id, so each background message adds its own notification.
                    int notificationId = (int) System.currentTimeMillis();
                    notificationManager.notify(notificationId, notification.build());
                }
            }
        }
    }

    /**
     * Stores the chat message held in lastRemoteMessage in chat history and broadcasts a chat
     * refresh. It is called once the message's group is known locally, either directly or after a
     * group fetch completes.
     */
    private void broadcastChatMessage() {


        ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);

        int messageId = 0;
        String mobileNo = "";

        int groupId = 0;
        String text = "";
        String timeStamp = "";
        int userId = 0;

        // Every value comes from lastRemoteMessage, so the caller must have assigned it before
        // this runs.
        mobileNo = lastRemoteMessage.getData().get("mobNo");

        groupId = Integer.parseInt(lastRemoteMessage.getData().get("gId"));

        int isReceived = 0;

        // isReceived is 1 when the sender's mobile number, trimmed, equals the saved "mobileNo"
        // preference ("0" if unset), and 0 otherwise.
        if (mobileNo.trim().equals(PreferenceUtils.getString2(this, "mobileNo", "0"))) {
            isReceived = 1;
        }
        text = lastRemoteMessage.getData().get("alert");
        text.replace("'", "");
        // Surrounding whitespace is removed before the text is stored.
        text = text.trim();

        String mtype = lastRemoteMessage.getData().get("mtype");

        timeStamp = lastRemoteMessage.getData().get("ts");
        userId = Integer.parseInt(lastRemoteMessage.getData().get("uid"));
        messageId = Integer.parseInt(lastRemoteMessage.getData().get("mId"));

        String contactName = lastRemoteMessage.getData().get("un");


        // The sender's latest stored message supplies image, modified date and name. With no
        // earlier message, a contact is built from the payload's "un" name with "na" placeholders;
        // a stored name of "na" or blank is replaced by the payload name.
        ChatContact contact = chatHistoryDatabase.getLatestMessageByUser(userId);

        if (contact == null) {
            contact = new ChatContact();
            contact.userName = contactName;
            contact.image = "na";
            contact.modifiedDate = "na";
        } else {
            if (contact.userName.trim().equals("na") || contact.userName.trim().equals("")) {
                contact.userName = contactName;
            }
        }

        String groupName = chatHistoryDatabase.getGroupNameFromMapping(groupId);

        // Unread count stored with the message is the group's current unread count plus one, for
        // example 3 becomes 4. A group not yet in history starts from 0, so its first message gets
        // 1.
        int messageCount = 0;
        if (chatHistoryDatabase.hasHistoryGroup(groupId)) {
            messageCount = chatHistoryDatabase.getUnreadCount(groupId);
        }

        // A repeated message id is not inserted again, but lastMessageId and the broadcast below
        // still happen.
        if (!chatHistoryDatabase.hasMessageId(messageId)) {
            chatHistoryDatabase.insertHistory(messageId, mobileNo, text, timeStamp, mtype, isReceived, groupId, userId, contact.userName, groupName, contact.image, contact.modifiedDate, messageCount + 1);

        }
        PreferenceUtils.saveInt(this, "lastMessageId", chatHistoryDatabase.getLastMessageId());

        Intent intent = null;

        // When "isChatPageOn" is set, the open chat page receives the internet_off action;
        // otherwise the generic chat action is sent.
        if (PreferenceUtils.getBoolean2(this, "isChatPageOn", false)) {
            intent = new Intent("Chat_Message_Received_internet_off");
        } else {
            intent = new Intent("Chat_Message_Received");
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Starts an asynchronous fetch of all chat groups. The result arrives through onGroupsLoaded,
     * which sees chatMessageFetcher set and sends a chat refresh broadcast. The remoteMessage
     * argument is not read here.
     */
    private void startChatMessageFetch(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        chatMessageFetcher = new ChatGroupsFetcher(this);
        chatMessageFetcher.fetchGroups();
        chatMessageFetcher.setListener(this);

    }

    /**
     * Same storage steps as broadcastChatMessage (sender match, contact fallback, unread count
     * plus one, duplicate skip, lastMessageId update) but sends no broadcast. It is used when a
     * notification is posted instead of refreshing the chat screen.
     */
    private void saveChatMessage() {


        ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
        int messageId = 0;
        String mobileNo = "";
        int groupId = 0;
        String text = "";
        String timeStamp = "";
        int userId = 0;

        mobileNo = lastRemoteMessage.getData().get("mobNo");
        groupId = Integer.parseInt(lastRemoteMessage.getData().get("gId"));

        int isReceived = 0;

        if (mobileNo.trim().equals(PreferenceUtils.getString2(this, "mobileNo", "0"))) {
            isReceived = 1;
        }

        text = lastRemoteMessage.getData().get("alert");
        text.replace("'", "");
        text = text.trim();

        String mtype = lastRemoteMessage.getData().get("mtype");
        timeStamp = lastRemoteMessage.getData().get("ts");
        userId = Integer.parseInt(lastRemoteMessage.getData().get("uid"));
        messageId = Integer.parseInt(lastRemoteMessage.getData().get("mId"));

        String contactName = lastRemoteMessage.getData().get("un");

        ChatContact contact = chatHistoryDatabase.getLatestMessageByUser(userId);
        if (contact == null) {
            contact = new ChatContact();
            contact.userName = contactName;
            contact.image = "na";
            contact.modifiedDate = "na";
        } else {
            if (contact.userName.trim().equals("na") || contact.userName.trim().equals("")) {
                contact.userName = contactName;
            }
        }

        String groupName = chatHistoryDatabase.getGroupNameFromMapping(groupId);

        int messageCount = 0;
        if (chatHistoryDatabase.hasHistoryGroup(groupId)) {
            messageCount = chatHistoryDatabase.getUnreadCount(groupId);
        }

        if (!chatHistoryDatabase.hasMessageId(messageId)) {
            chatHistoryDatabase.insertHistory(messageId, mobileNo, text, timeStamp, mtype, isReceived, groupId, userId, contact.userName, groupName, contact.image, contact.modifiedDate, messageCount + 1);
        }

        PreferenceUtils.saveInt(this, "lastMessageId", chatHistoryDatabase.getLastMessageId());

    }

    /**
     * Builds a TaskComment from the payload, converts its dates, registers its attachment with the
     * offline file database, and inserts or updates the comment row by comment id. Every numeric
     * key (Id, MentionUserId, IntercomGroupId, UserId, TaskId, Latitude, Longitude) must parse, or
     * the method throws before anything is stored.
     */
    private void saveTaskComment(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        TaskComment taskComment = new TaskComment();
        taskComment.commentId = Integer.parseInt(remoteMessage.getData().get("Id"));
        taskComment.mentionUserId = Integer.parseInt(remoteMessage.getData().get("MentionUserId"));
        taskComment.mentionUsername = remoteMessage.getData().get("MentionUsername");
        taskComment.multimediaType = remoteMessage.getData().get("MultimediaType");
        taskComment.multimediaName = remoteMessage.getData().get("MultimediaName");
        taskComment.intercomGroupId = Integer.parseInt(remoteMessage.getData().get("IntercomGroupId"));
        taskComment.userId = Integer.parseInt(remoteMessage.getData().get("UserId"));
        taskComment.userName = remoteMessage.getData().get("CommentUserName");
        taskComment.userImage = remoteMessage.getData().get("UserImage");
        taskComment.taskId = Integer.parseInt(remoteMessage.getData().get("TaskId"));
        taskComment.comment = remoteMessage.getData().get("Comment");
        taskComment.createdDate = remoteMessage.getData().get("CreatedDate");
        taskComment.modifiedDate = remoteMessage.getData().get("ModifiedDate");
        taskComment.latitude = Double.parseDouble(remoteMessage.getData().get("Latitude"));
        taskComment.longitude = Double.parseDouble(remoteMessage.getData().get("Longitude"));
        taskComment.location = remoteMessage.getData().get("Location");
        taskComment.multimediaModifiedDate = remoteMessage.getData().get("MultimediaModifiedDate");

        // Dates arrive as 12-hour values with an AM/PM marker and are stored as 24-hour values, so
        // 02 PM becomes hour 14. Locale.US is fixed so that marker parses on every device.
        DateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        DateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Both dates are parsed before either is replaced, so a ParseException on either leaves
        // both in their original payload form.
        try {
            Date createdDate = inputDateFormat.parse(taskComment.createdDate);
            Date modifiedDate = inputDateFormat.parse(taskComment.modifiedDate);
            taskComment.createdDate = outputDateFormat.format(createdDate);
            taskComment.modifiedDate = outputDateFormat.format(modifiedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Types other than I, D and A keep this image key. For D and A, the extension from the
        // last dot, dot included, is appended: comment 42 with MultimediaName "report.pdf" gives
        // "task_comments_document42.pdf". A name without a dot appends nothing.
        String key = "task_comments_image" + taskComment.commentId;

        // A null MultimediaType makes this switch throw NullPointerException.
        switch (taskComment.multimediaType) {
            case "I":
                key = "task_comments_image" + taskComment.commentId;
                break;

            case "D":
                String document_name = AppConstants.dotExtension(taskComment.multimediaName);
                key = "task_comments_document" + taskComment.commentId + document_name;
                break;

            case "A":
                String audioName = AppConstants.dotExtension(taskComment.multimediaName);
                key = "task_comments_audio" + taskComment.commentId + audioName;
                break;
            default:
                break;
        }

        VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        OfflineFileDatabase db = new OfflineFileDatabase(this, "offlinefiledb.db", null, 1);
        FileStore fileStore = new FileStore(this);
        // A new key is registered as pending with the attachment's modified date. For a known key,
        // images are refreshed and documents or audio are downloaded again, and then the row is
        // reset to pending with the new date.
        if (!db.exists(key)) {
            db.insert(key, taskComment.multimediaModifiedDate, OfflineFileDatabase.STATUS_PENDING);
        } else {
            if (taskComment.multimediaType.equals("I")) {
                fileStore.refresh(key, taskComment.multimediaModifiedDate);
            } else {
                fileStore.download(key, taskComment.multimediaModifiedDate, taskComment.multimediaType);
            }
            db.update(key, taskComment.multimediaModifiedDate, OfflineFileDatabase.STATUS_PENDING);

        }

        // Upsert keyed on the comment id, so a redelivered message overwrites the stored row
        // instead of adding a second one.
        if (vendorDatabaseHelper.hasTaskComment(taskComment.commentId)) {
            //update
            vendorDatabaseHelper.updateTaskComment(taskComment.commentId, taskComment.mentionUserId, taskComment.mentionUsername, taskComment.multimediaType, taskComment.multimediaName, taskComment.intercomGroupId, taskComment.userId, taskComment.userName, taskComment.userImage, taskComment.taskId, taskComment.comment, taskComment.createdDate, taskComment.modifiedDate, taskComment.latitude, taskComment.longitude, taskComment.location, taskComment.multimediaModifiedDate);

        } else {

            //insert
            vendorDatabaseHelper.insertTaskComment(taskComment.commentId, taskComment.mentionUserId, taskComment.mentionUsername, taskComment.multimediaType, taskComment.multimediaName, taskComment.intercomGroupId, taskComment.userId, taskComment.userName, taskComment.userImage, taskComment.taskId, taskComment.comment, taskComment.createdDate, taskComment.modifiedDate, taskComment.latitude, taskComment.longitude, taskComment.location, taskComment.multimediaModifiedDate);
        }
    }

    /**
     * Builds a PostItem from lastRemoteMessage, stores its files and rows like saveIntercomPost,
     * and then broadcasts a refresh to whichever post, dashboard or news feed page is open.
     */
    private void saveIntercomPostAndBroadcast() {

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        OfflineFileDatabase db = new OfflineFileDatabase(this, "offlinefiledb.db", null, 1);
        FileStore fileStore = new FileStore(this);

        PostItem post = new PostItem();
        post.rowNumber = 0;
        post.postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));
        post.userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        post.userName = lastRemoteMessage.getData().get("UserName");
        post.text = lastRemoteMessage.getData().get("alert");
        post.groupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        post.groupName = lastRemoteMessage.getData().get("IntercomGroupName");
        post.imagePath = lastRemoteMessage.getData().get("Image");
        // IsActive uses Boolean.parseBoolean, which ignores case, while the flags below require
        // exactly "True": for example "true" gives isActive true but isPublic 0. A missing key
        // makes those equals calls throw NullPointerException.
        post.isActive = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsActive"));
        post.createdDate = lastRemoteMessage.getData().get("CreatedDate");
        post.modifiedDate = lastRemoteMessage.getData().get("ModifiedDate");
        post.postTypeId = Integer.parseInt(lastRemoteMessage.getData().get("PostTypeId"));

        post.pollTypeId = Integer.parseInt(lastRemoteMessage.getData().get("PollId"));
        AppConstants.logDebug("Notification", String.valueOf(post.pollTypeId));

        post.latitude = Double.parseDouble(lastRemoteMessage.getData().get("Latitude"));
        post.longitude = Double.parseDouble(lastRemoteMessage.getData().get("Longitude"));
        post.location = lastRemoteMessage.getData().get("Location");
        post.locationAddress = lastRemoteMessage.getData().get("LocationAddress");
        post.expiryUnit = lastRemoteMessage.getData().get("ExpiryUnit");
        post.expiryValue = Double.parseDouble(lastRemoteMessage.getData().get("ExpiryValue"));
        post.expiryDate = lastRemoteMessage.getData().get("ExpiryDate");
        post.expired = Integer.parseInt(lastRemoteMessage.getData().get("IsExpired"));
        post.multimediaModifiedDate = lastRemoteMessage.getData().get("MultimediaModifiedDate");
        boolean isPublic = lastRemoteMessage.getData().get("IsPublic").equals("True");
        if (isPublic)
            post.isPublic = 1;
        else
            post.isPublic = 0;
        boolean canViewDetail = lastRemoteMessage.getData().get("ViewDetail").equals("True");
        if (canViewDetail)
            post.canViewDetailResult = 1;
        else
            post.canViewDetailResult = 0;

        boolean canViewPoll = lastRemoteMessage.getData().get("ViewPolling").equals("True");
        if (canViewPoll)
            post.canViewPollResult = 1;
        else
            post.canViewPollResult = 0;

        boolean canAddPollComments = lastRemoteMessage.getData().get("CommentOnPoll").equals("True");
        if (canAddPollComments)
            post.canCommentOnPoll = 1;
        else
            post.canCommentOnPoll = 0;

        boolean isRecurring = lastRemoteMessage.getData().get("Recurring").equals("True");
        if (isRecurring)
            post.recurring = 1;
        else
            post.recurring = 0;

        boolean isVisible = lastRemoteMessage.getData().get("IsVisible").equals("True");
        if (isVisible)
            post.visible = 1;
        else
            post.visible = 0;

        // Payload dates use a 12-hour pattern and are stored in sortable 24-hour form, parsed with
        // the en-US locale from onMessageReceived.
        DateFormat formatOld = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", locale);
        DateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        String group_ModifiedDate = null;

        // All three parses run before any assignment. If any of them fails, every date stays in
        // payload form and group_ModifiedDate stays null when it reaches
        // updateIntercomGroupCounts.
        try {
            Date mDate = formatOld.parse(post.modifiedDate);
            Date cDate = formatOld.parse(post.createdDate);
            Date gDate = formatOld.parse(lastRemoteMessage.getData().get("grpUpDt"));
            post.modifiedDate = formatNew.format(mDate);
            group_ModifiedDate = formatNew.format(gDate);
            post.createdDate = formatNew.format(cDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        post.userImage = lastRemoteMessage.getData().get("UserImage");
        post.userImageModifiedDate = lastRemoteMessage.getData().get("UserImageModifiedDate");
        post.commentCount = Integer.parseInt(lastRemoteMessage.getData().get("CommentCount"));


        post.isVendorMuted = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsVendorMute"));

        post.messageType = lastRemoteMessage.getData().get("mType");

        // Only document posts ("D") get a human-readable size built from FileSize in bytes through
        // Formatter.formatFileSize. Other types get "na", and a missing mType leaves fileSizeText
        // unset.
        if (post.messageType != null) {
            if (post.messageType.equals("D")) {
                long size = Long.parseLong(lastRemoteMessage.getData().get("FileSize"));

                AppConstants.logDebug("Long file size", String.valueOf(size));

                post.fileSizeText = Formatter.formatFileSize(this, size);

                AppConstants.logDebug("Db file size", post.fileSizeText);
            } else
                post.fileSizeText = "na";
        }


        int activeFlag = 0;
        int mutedFlag = 0;
        int isPostMuted = 0;

        if (post.isActive) {
            activeFlag = 1;
        }
        if (post.isVendorMuted) {
            mutedFlag = 1;
        }
        if (post.isPostMuted) {
            isPostMuted = 1;
        }

        // Post images are keyed by post id and user images by user id. Each is inserted as pending
        // when new, or refreshed and reset to pending with the payload's modified date when
        // already known.
        String key = "intercom_post_image" + post.postId;

        if (!db.exists(key)) {
            db.insert(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"), OfflineFileDatabase.STATUS_PENDING);
        } else {
            fileStore.refresh(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"));
            db.update(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        }

        String userImageKey = "intercom_user_image" + post.userId;

        if (!db.exists(userImageKey)) {
            db.insert(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        } else {
            fileStore.refresh(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"));
            db.update(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"), OfflineFileDatabase.STATUS_PENDING);


        }

        // Group counts and the group's modified date are updated only for a post not yet in the
        // group table. This check runs before the inserts below, so a new post is counted once.
        if (!databaseHelper.hasIntercomPost(post.groupId, post.postId)) {
            databaseHelper.updateIntercomGroupCounts(group_ModifiedDate, post.commentCount, post.groupId);
        }

        // A post is inserted only into a table that already holds rows for it to join. For
        // example, a group with no cached posts gets no row, and the post arrives with that
        // group's next full load.
        if (showOnPostPage) {
            if (databaseHelper.getPostsByGroup(post.groupId).size() > 0) {
                if (!databaseHelper.hasIntercomPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertPost(post, mutedFlag, activeFlag, isPostMuted, 0);
                }
            }
            if (databaseHelper.getNewsFeedPosts().size() > 0) {
                if (!databaseHelper.hasNewsFeedPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertNewsFeed(post, mutedFlag, activeFlag, isPostMuted, 0);
                }
            }
        }
        if (showOnHome) {
            if (databaseHelper.getNewsFeedPosts().size() > 0) {
                if (!databaseHelper.hasNewsFeedPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertNewsFeed(post, mutedFlag, activeFlag, isPostMuted, 0);

                }
            }
        }
//-----BROADCAST--------//

        Intent intent = null;

        // Later checks overwrite earlier ones: the news feed flag wins over the dashboard flag,
        // which wins over the post page choice. For example, with both dashboard and news feed on,
        // NewsFeed_Received_page is sent.
        if (PreferenceUtils.getBoolean2(this, "isIntercomPostPageOn", false)) {
            intent = new Intent("Post_Intercom_Received_internet_off");
        } else {
            intent = new Intent("Post_Intercom_Received");
        }

        if (PreferenceUtils.getBoolean2(this, "isDashbordPageOn", false)) {
            intent = new Intent("DashBoard_Received_page");
        }

        if (PreferenceUtils.getBoolean2(this, "isNewsFeedPageOn", false)) {
            intent = new Intent("NewsFeed_Received_page");
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Same parsing, file registration, count update and flag-driven inserts as
     * saveIntercomPostAndBroadcast, without the closing broadcast. Used when the post arrives
     * while a notification is shown instead.
     */
    private void saveIntercomPost() {

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        OfflineFileDatabase db = new OfflineFileDatabase(this, "offlinefiledb.db", null, 1);
        FileStore fileStore = new FileStore(this);

        PostItem post = new PostItem();
        post.rowNumber = 0;
        post.postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));
        post.userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        post.userName = lastRemoteMessage.getData().get("UserName");
        post.text = lastRemoteMessage.getData().get("alert");
        post.groupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        post.groupName = lastRemoteMessage.getData().get("IntercomGroupName");
        post.imagePath = lastRemoteMessage.getData().get("Image");
        post.isActive = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsActive"));
        post.createdDate = lastRemoteMessage.getData().get("CreatedDate");
        post.modifiedDate = lastRemoteMessage.getData().get("ModifiedDate");
        post.postTypeId = Integer.parseInt(lastRemoteMessage.getData().get("PostTypeId"));

        post.pollTypeId = Integer.parseInt(lastRemoteMessage.getData().get("PollId"));
        AppConstants.logDebug("Notification", String.valueOf(post.pollTypeId));

        post.latitude = Double.parseDouble(lastRemoteMessage.getData().get("Latitude"));
        post.longitude = Double.parseDouble(lastRemoteMessage.getData().get("Longitude"));
        post.location = lastRemoteMessage.getData().get("Location");
        post.locationAddress = lastRemoteMessage.getData().get("LocationAddress");
        post.expiryUnit = lastRemoteMessage.getData().get("ExpiryUnit");
        post.expiryValue = Double.parseDouble(lastRemoteMessage.getData().get("ExpiryValue"));
        post.expiryDate = lastRemoteMessage.getData().get("ExpiryDate");
        post.expired = Integer.parseInt(lastRemoteMessage.getData().get("IsExpired"));
        post.multimediaModifiedDate = lastRemoteMessage.getData().get("MultimediaModifiedDate");
        // Exact "True" matching as in the broadcasting variant; any other spelling stores 0.
        boolean isPublic = lastRemoteMessage.getData().get("IsPublic").equals("True");
        if (isPublic)
            post.isPublic = 1;
        else
            post.isPublic = 0;
        boolean canViewDetail = lastRemoteMessage.getData().get("ViewDetail").equals("True");
        if (canViewDetail)
            post.canViewDetailResult = 1;
        else
            post.canViewDetailResult = 0;

        boolean canViewPoll = lastRemoteMessage.getData().get("ViewPolling").equals("True");
        if (canViewPoll)
            post.canViewPollResult = 1;
        else
            post.canViewPollResult = 0;

        boolean canAddPollComments = lastRemoteMessage.getData().get("CommentOnPoll").equals("True");
        if (canAddPollComments)
            post.canCommentOnPoll = 1;
        else
            post.canCommentOnPoll = 0;

        boolean isRecurring = lastRemoteMessage.getData().get("Recurring").equals("True");
        if (isRecurring)
            post.recurring = 1;
        else
            post.recurring = 0;

        boolean isVisible = lastRemoteMessage.getData().get("IsVisible").equals("True");
        if (isVisible)
            post.visible = 1;
        else
            post.visible = 0;

        DateFormat formatOld = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", locale);
        DateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        String group_ModifiedDate = null;

        // A failure in any of the three parses leaves all dates unconverted and group_ModifiedDate
        // null.
        try {
            Date mDate = formatOld.parse(post.modifiedDate);
            Date cDate = formatOld.parse(post.createdDate);
            Date gDate = formatOld.parse(lastRemoteMessage.getData().get("grpUpDt"));
            post.modifiedDate = formatNew.format(mDate);
            group_ModifiedDate = formatNew.format(gDate);
            post.createdDate = formatNew.format(cDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        post.userImage = lastRemoteMessage.getData().get("UserImage");
        post.userImageModifiedDate = lastRemoteMessage.getData().get("UserImageModifiedDate");
        post.commentCount = Integer.parseInt(lastRemoteMessage.getData().get("CommentCount"));


        post.isVendorMuted = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsVendorMute"));

        post.messageType = lastRemoteMessage.getData().get("mType");

        if (post.messageType != null) {
            if (post.messageType.equals("D")) {
                long size = Long.parseLong(lastRemoteMessage.getData().get("FileSize"));

                AppConstants.logDebug("Long file size", String.valueOf(size));

                post.fileSizeText = Formatter.formatFileSize(this, size);

                AppConstants.logDebug("Db file size", post.fileSizeText);
            } else
                post.fileSizeText = "na";
        }


        int activeFlag = 0;
        int mutedFlag = 0;
        int isPostMuted = 0;

        if (post.isActive) {
            activeFlag = 1;
        }
        if (post.isVendorMuted) {
            mutedFlag = 1;
        }
        if (post.isPostMuted) {
            isPostMuted = 1;
        }

        String key = "intercom_post_image" + post.postId;

        if (!db.exists(key)) {
            db.insert(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"), OfflineFileDatabase.STATUS_PENDING);
        } else {
            fileStore.refresh(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"));
            db.update(key, lastRemoteMessage.getData().get("MultimediaModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        }

        String userImageKey = "intercom_user_image" + post.userId;

        if (!db.exists(userImageKey)) {
            db.insert(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        } else {
            fileStore.refresh(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"));
            db.update(userImageKey, lastRemoteMessage.getData().get("UserImageModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        }

        // Counting before inserting keeps a new post from being counted as already present.
        if (!databaseHelper.hasIntercomPost(post.groupId, post.postId)) {
            databaseHelper.updateIntercomGroupCounts(group_ModifiedDate, post.commentCount, post.groupId);
        }

        // Rows are inserted only into tables that already hold posts, chosen by showOnPostPage and
        // showOnHome as set by the caller.
        if (showOnPostPage) {
            if (databaseHelper.getPostsByGroup(post.groupId).size() > 0) {
                if (!databaseHelper.hasIntercomPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertPost(post, mutedFlag, activeFlag, isPostMuted, 0);
                }
            }
            if (databaseHelper.getNewsFeedPosts().size() > 0) {
                if (!databaseHelper.hasNewsFeedPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertNewsFeed(post, mutedFlag, activeFlag, isPostMuted, 0);
                }
            }
        }
        if (showOnHome) {
            if (databaseHelper.getNewsFeedPosts().size() > 0) {
                if (!databaseHelper.hasNewsFeedPost(post.groupId, post.postId)) {
                    post.syncState = 0;
                    databaseHelper.insertNewsFeed(post, mutedFlag, activeFlag, isPostMuted, 0);
                }
            }
        }
    }

    /**
     * Sets lastRemoteMessage and stores the chat message with a broadcast. When the group is not
     * in history, a single-group fetch is started instead, and the message is stored once the
     * fetch reports back.
     */
    private void processChatMessage(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "processChatMessage " + remoteMessage);

        lastRemoteMessage = remoteMessage;
        ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
        int groupId = Integer.parseInt(lastRemoteMessage.getData().get("gId"));

        // group not stored yet: fetch it first, the message is stored once the fetch reports back
        if (!chatHistoryDatabase.hasHistoryGroup(groupId)) {

            // Only one group fetch runs at a time. A second message for an unknown group while one
            // is pending starts no fetch, and the callback then uses the most recent
            // lastRemoteMessage.
            if (groupMessageFetcher == null) {

                groupMessageFetcher = new ChatGroupFetcher(this);
                groupMessageFetcher.fetchGroup(groupId);
                groupMessageFetcher.setListener(this);

            }

        } else {
            broadcastChatMessage();
        }
    }

    /**
     * Same group check as processChatMessage, but a known group is saved without a broadcast. For
     * an unknown group the same fetch is started, and onGroupsLoaded, seeing groupMessageFetcher
     * set, stores through broadcastChatMessage.
     */
    private void processChatMessageSilently(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "processChatMessage " + remoteMessage);

        lastRemoteMessage = remoteMessage;
        ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
        int groupId = Integer.parseInt(lastRemoteMessage.getData().get("gId"));

        // group not stored yet: fetch it first, the message is stored once the fetch reports back
        if (!chatHistoryDatabase.hasHistoryGroup(groupId)) {

            if (groupMessageFetcher == null) {

                groupMessageFetcher = new ChatGroupFetcher(this);
                groupMessageFetcher.fetchGroup(groupId);
                groupMessageFetcher.setListener(this);

            }

        } else {
            saveChatMessage();
        }
    }

    /**
     * Updates cached like data for a post from lastRemoteMessage and tells the open screen.
     * Per-user like rows are written only when the post already has like data, while the post's
     * like count is updated in every case.
     */
    private void broadcastLikeNotification() {

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        AppConstants.logDebug("Notification Bundle", String.valueOf(lastRemoteMessage));

        int userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        int postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));
        int groupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        String userName = lastRemoteMessage.getData().get("UserName");
        int likeCount = Integer.parseInt(lastRemoteMessage.getData().get("LikeCount"));
        boolean isLike = lastRemoteMessage.getData().get("IsLike").equals("True");

        if (isLike) {
        } else {
        }

        // The GroupItem carries the liker's details, with initials from the name and a random
        // color, as the "readModel" extra for the notification detail screen.
        GroupItem like = new GroupItem();
        like.postId = postId;
        like.userId = userId;
        like.userName = userName;
        like.initials = Application.getInitials(userName);
        like.color = AppConstants.randomCrmSubscriptionColor(this);


        if (databaseHelper.hasLikedPost(postId)) {

            // Upsert on user and post, so a repeated like from the same user updates the stored
            // count instead of adding a row.
            if (databaseHelper.hasUserLiked(userId, postId)) {
                databaseHelper.updateUserLikesData(
                        postId,
                        groupId,
                        userId,
                        userName,
                        likeCount);
            } else {
                databaseHelper.insertUsersLikesData(postId, groupId, userId, userName, likeCount);
            }

        }

        databaseHelper.updateIntercomPostLikeCount(postId, groupId, likeCount);

        Intent intent = null;

        // The like page wins over the notification detail screen; with neither open, the generic
        // post-refresh action is sent.
        if (PreferenceUtils.getBoolean2(this, "isLikePageOn", false)) {
            intent = new Intent("Like_Intercom_Received");
            intent.putExtra("postId", like.postId);
        } else if (PreferenceUtils.getBoolean2(this, "is_notification_detail_screen_on", false)) {
            intent = new Intent("Notification_Detail_Screen");
            intent.putExtra("readModel", like);
        } else {

            intent = new Intent("Post_Intercom_Received_internet_off");

        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


    }

    /**
     * Sets lastRemoteMessage and saves the post with a broadcast, but only when its group is
     * cached locally; otherwise nothing is stored.
     */
    private void processIntercomPost(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "intercompost " + remoteMessage);

        lastRemoteMessage = remoteMessage;

        int groupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.isIntercomGroupExists(groupId)) {
            AppConstants.logDebug("sendNotification", "intercompost if part  " + remoteMessage);
            saveIntercomPostAndBroadcast();
        }
    }

    /**
     * Builds an IntercomComment from lastRemoteMessage, registers its image, bumps counts for a
     * new comment, upserts it into cached comments and broadcasts to the open screen.
     */
    private void saveIntercomComment() {

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        OfflineFileDatabase db = new OfflineFileDatabase(this, "offlinefiledb.db", null, 1);
        FileStore fileStore = new FileStore(this);

        IntercomComment comment = new IntercomComment();


        comment.postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));
        comment.userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        comment.userName = lastRemoteMessage.getData().get("UserName");
        comment.text = lastRemoteMessage.getData().get("alert");
        comment.commentId = Integer.parseInt(lastRemoteMessage.getData().get("CommentId"));
        comment.mentionUserName = lastRemoteMessage.getData().get("MentionedUserName");
        comment.image = lastRemoteMessage.getData().get("Image");
        comment.isActive = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsActive"));
        comment.modifiedDate = lastRemoteMessage.getData().get("ModifiedDate");
        comment.latitude = Double.parseDouble(lastRemoteMessage.getData().get("Latitude"));
        comment.longitude = Double.parseDouble(lastRemoteMessage.getData().get("Longitude"));
        comment.location = lastRemoteMessage.getData().get("Location");
        comment.multimediaModifiedDate = lastRemoteMessage.getData().get("MultimediaModifiedDate");

        // IsPublic must be exactly "True", while IsVisible goes through Boolean.parseBoolean,
        // which ignores case. For example, "TRUE" gives isPublic 0 but visible 1.
        boolean isPublic = lastRemoteMessage.getData().get("IsPublic").equals("True");

        if (isPublic)
            comment.isPublic = 1;
        else
            comment.isPublic = 0;

        boolean isvisible = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsVisible"));

        if (isvisible)
            comment.visible = 1;
        else
            comment.visible = 0;


        DateFormat formatOld = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", locale);
        DateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        String group_ModifiedDate = null;

        // If either parse fails, both dates stay unconverted and group_ModifiedDate stays null.
        try {
            Date mDate = formatOld.parse(comment.modifiedDate);
            Date gDate = formatOld.parse(lastRemoteMessage.getData().get("grpUpDt"));

            comment.modifiedDate = formatNew.format(mDate);
            group_ModifiedDate = formatNew.format(gDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        comment.userImage = lastRemoteMessage.getData().get("UserImage");
        comment.messageType = lastRemoteMessage.getData().get("mType");

        int isActive = 0;
        if (comment.isActive) {
            isActive = 1;
        }

        // The comment image is keyed by comment id and registered with the comment's ModifiedDate
        // value.
        String key = "comments_post_image_" + comment.commentId;

        if (!db.exists(key)) {
            db.insert(key, lastRemoteMessage.getData().get("ModifiedDate"), OfflineFileDatabase.STATUS_PENDING);
        } else {
            fileStore.refresh(key, lastRemoteMessage.getData().get("ModifiedDate"));
            db.update(key, lastRemoteMessage.getData().get("ModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        }


        int intercomGroupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));

        // Group and post comment counts are bumped only for a comment id not yet stored. The check
        // precedes the insert, so each new comment is counted once and a redelivery is not
        // counted.
        if (!databaseHelper.hasComment(comment.commentId)) {

            databaseHelper.hasGroupCountUpdate(intercomGroupId, group_ModifiedDate);
            databaseHelper.incrementPostCommentCount(intercomGroupId, comment.postId);
            databaseHelper.incrementNewsFeedCommentCount(intercomGroupId, comment.postId);
        }

        // Comment rows are kept only for posts whose comments are already cached; a comment id
        // already present is updated in place.
        if (databaseHelper.getPostComments(comment.postId).size() > 0) {
            if (!databaseHelper.hasComment(comment.commentId)) {
                databaseHelper.insertPostComment(comment, isActive);

            } else {
                databaseHelper.updatePostComment(comment, isActive);
            }
        }
        //------BROADCAST-------//

        Intent intent = null;

        // The comment page wins over the notification detail screen, which receives the comment
        // object; with neither open, the generic post-refresh action is sent.
        if (PreferenceUtils.getBoolean2(this, "isIntercomCommentPageOn", false)) {

            intent = new Intent("Comment_Intercom_Received");
            intent.putExtra("postId", comment.postId);

        } else if (PreferenceUtils.getBoolean2(this, "is_notification_detail_screen_on", false)) {
            intent = new Intent("Notification_Detail_Screen");
            intent.putExtra("commentModel", comment);
        } else {

            intent = new Intent("Post_Intercom_Received_internet_off");

        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Sets lastRemoteMessage and saves the post without a broadcast when its group is cached;
     * otherwise nothing is stored.
     */
    private void processIntercomPostSilently(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "intercompost " + remoteMessage);

        lastRemoteMessage = remoteMessage;

        int groupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.isIntercomGroupExists(groupId)) {
            AppConstants.logDebug("sendNotification", "intercompost if part  " + remoteMessage);
            saveIntercomPost();
        }
    }

    /**
     * Same storage steps as saveIntercomComment (exact "True" versus parseBoolean flags, date
     * conversion, image registration, count bump for new ids, upsert into cached comments) with no
     * broadcast.
     */
    private void saveIntercomCommentSilently() {

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        OfflineFileDatabase db = new OfflineFileDatabase(this, "offlinefiledb.db", null, 1);
        FileStore fileStore = new FileStore(this);

        IntercomComment comment = new IntercomComment();


        comment.postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));
        comment.userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        comment.userName = lastRemoteMessage.getData().get("UserName");
        comment.text = lastRemoteMessage.getData().get("alert");
        comment.commentId = Integer.parseInt(lastRemoteMessage.getData().get("CommentId"));
        comment.mentionUserName = lastRemoteMessage.getData().get("MentionedUserName");
        comment.image = lastRemoteMessage.getData().get("Image");
        comment.isActive = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsActive"));
        comment.modifiedDate = lastRemoteMessage.getData().get("ModifiedDate");
        comment.latitude = Double.parseDouble(lastRemoteMessage.getData().get("Latitude"));
        comment.longitude = Double.parseDouble(lastRemoteMessage.getData().get("Longitude"));
        comment.location = lastRemoteMessage.getData().get("Location");
        comment.multimediaModifiedDate = lastRemoteMessage.getData().get("MultimediaModifiedDate");

        boolean isPublic = lastRemoteMessage.getData().get("IsPublic").equals("True");

        if (isPublic)
            comment.isPublic = 1;
        else
            comment.isPublic = 0;

        boolean isvisible = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsVisible"));

        if (isvisible)
            comment.visible = 1;
        else
            comment.visible = 0;


        DateFormat formatOld = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", locale);
        DateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        String group_ModifiedDate = null;

        try {
            Date mDate = formatOld.parse(comment.modifiedDate);
            Date gDate = formatOld.parse(lastRemoteMessage.getData().get("grpUpDt"));

            comment.modifiedDate = formatNew.format(mDate);
            group_ModifiedDate = formatNew.format(gDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        comment.userImage = lastRemoteMessage.getData().get("UserImage");
        comment.messageType = lastRemoteMessage.getData().get("mType");

        int isActive = 0;
        if (comment.isActive) {
            isActive = 1;
        }

        String key = "comments_post_image_" + comment.commentId;

        if (!db.exists(key)) {
            db.insert(key, lastRemoteMessage.getData().get("ModifiedDate"), OfflineFileDatabase.STATUS_PENDING);
        } else {
            fileStore.refresh(key, lastRemoteMessage.getData().get("ModifiedDate"));
            db.update(key, lastRemoteMessage.getData().get("ModifiedDate"), OfflineFileDatabase.STATUS_PENDING);

        }


        int intercomGroupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));

        if (!databaseHelper.hasComment(comment.commentId)) {

            databaseHelper.hasGroupCountUpdate(intercomGroupId, group_ModifiedDate);
            databaseHelper.incrementPostCommentCount(intercomGroupId, comment.postId);
            databaseHelper.incrementNewsFeedCommentCount(intercomGroupId, comment.postId);
        }

        if (databaseHelper.getPostComments(comment.postId).size() > 0) {
            if (!databaseHelper.hasComment(comment.commentId)) {
                databaseHelper.insertPostComment(comment, isActive);

            } else {
                databaseHelper.updatePostComment(comment, isActive);
            }
        }

    }

    /**
     * Marks that dashboard group counts changed, empties the stored intercom groups, zeroes the
     * saved group count, and tells the dashboard to reload only when "isDashbordPageOn" is set.
     */
    private void handleDashboardGroupUpdate(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        PreferenceUtils.saveBoolean(this, "gcm_dashboard_group_count_update", true);
        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        databaseHelper.clearIntercomGroups();

        PreferenceUtils.saveInt(MyFirebaseMessagingService.this, "interComGroupsCount", 0);

        Intent intent = null;

        if (PreferenceUtils.getBoolean2(this, "isDashbordPageOn", false)) {
            intent = new Intent("DashBoard_Received_page");
        }

        if (intent != null)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


    }

    /**
     * Builds a social Comment from lastRemoteMessage; every id field, including MentionedUserId
     * and MentionUserTypeId, must be numeric or the method throws before storing anything.
     */
    private void saveSocialComment() {
        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        Comment comment = new Comment();
        comment.commentId = Integer.parseInt(lastRemoteMessage.getData().get("CommentId"));
        comment.postId = Integer.parseInt(lastRemoteMessage.getData().get("SocialPostId"));
        comment.comment = lastRemoteMessage.getData().get("alert");
        comment.userImage = lastRemoteMessage.getData().get("UserImage");
        comment.userId = Integer.parseInt(lastRemoteMessage.getData().get("UserId"));
        comment.userTypeId = Integer.parseInt(lastRemoteMessage.getData().get("UserTypeId"));
        comment.userName = lastRemoteMessage.getData().get("UserName");
        comment.modifiedDate = lastRemoteMessage.getData().get("ModifiedDate");
        comment.mentionUserId = Integer.parseInt(lastRemoteMessage.getData().get("MentionedUserId"));
        comment.mentionUserName = lastRemoteMessage.getData().get("MentionedUserName");
        comment.mentionUserTypeId = Integer.parseInt(lastRemoteMessage.getData().get("MentionUserTypeId"));
        comment.image = lastRemoteMessage.getData().get("Image");
        comment.isActive = Boolean.parseBoolean(lastRemoteMessage.getData().get("IsActive"));
        comment.messageType = lastRemoteMessage.getData().get("mType");
        int isActive = 0;
        if (comment.isActive)
            isActive = 1;


        // The post's comment count and the insert both run only for a comment id not yet stored,
        // so a redelivered message neither counts twice nor adds a duplicate row.
        if (!databaseHelper.existsSocialComment(comment.commentId))
            databaseHelper.incrementCommentCount2(comment.postId);
        if (!databaseHelper.existsSocialComment(comment.commentId)) {
            databaseHelper.insertSocialComment(
                    comment.commentId,
                    comment.postId,
                    comment.comment,
                    comment.userId,
                    comment.userTypeId,
                    comment.userName,
                    comment.userImage,
                    isActive,
                    comment.modifiedDate,
                    comment.mentionUserId,
                    comment.mentionUserTypeId,
                    comment.mentionUserName,
                    comment.image,
                    comment.messageType);
        }
        //------BROADCAST---------//

        Intent intent = null;

        // When "isSocialCommentPageOn" is set, the open comment page receives the internet_off
        // action; otherwise the generic social comment action is sent. One of the two is sent even
        // when nothing new was stored.
        if (PreferenceUtils.getBoolean2(this, "isSocialCommentPageOn", false)) {
            intent = new Intent("Comment_Social_Received_internet_off");
        } else {
            intent = new Intent("Comment_Social_Received");
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sets lastRemoteMessage and saves the comment with a broadcast when its post is cached in the
     * group table or the news feed; otherwise nothing is stored.
     */
    private void processIntercomComment(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "postComments " + remoteMessage);
        lastRemoteMessage = remoteMessage;

        int intercomGroupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        int postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.hasIntercomPost(intercomGroupId, postId) || databaseHelper.hasNewsFeedPost(intercomGroupId, postId)) {
            AppConstants.logDebug("sendNotification", "intercomcomment  else part" + remoteMessage);
            saveIntercomComment();
        }
    }

    /**
     * Same post check as processIntercomComment, followed by a save with no broadcast.
     */
    private void processIntercomCommentSilently(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "postComments " + remoteMessage);
        lastRemoteMessage = remoteMessage;

        int intercomGroupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        int postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.hasIntercomPost(intercomGroupId, postId) || databaseHelper.hasNewsFeedPost(intercomGroupId, postId)) {
            AppConstants.logDebug("sendNotification", "intercomcomment  else part" + remoteMessage);
            saveIntercomCommentSilently();
        }
    }

    /**
     * Sets lastRemoteMessage and updates like data only for a post cached in the group post table;
     * news feed posts alone are not enough here.
     */
    private void processLikePost(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        AppConstants.logDebug("sendNotification", "LikePost " + remoteMessage);
        lastRemoteMessage = remoteMessage;

        int intercomGroupId = Integer.parseInt(lastRemoteMessage.getData().get("IntercomGroupId"));
        int postId = Integer.parseInt(lastRemoteMessage.getData().get("PostId"));

        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.hasIntercomPost(intercomGroupId, postId)) {
            broadcastLikeNotification();
        }
    }

    /**
     * Sets lastRemoteMessage and saves the social comment only when its post is cached locally.
     */
    private void processSocialComment(com.google.firebase.messaging.RemoteMessage remoteMessage) {

        AppConstants.logDebug("sendNotification", "socialpostComments " + remoteMessage);

        lastRemoteMessage = remoteMessage;

        int socialPostId = Integer.parseInt(lastRemoteMessage.getData().get("SocialPostId"));


        VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);

        if (databaseHelper.existsSocialPost(socialPostId)) {
            saveSocialComment();
        }
    }

    /**
     * Fetch callback. A pending single-group fetch means a chat message is waiting to be stored,
     * so it is stored and broadcast. A pending group-list fetch gets a plain chat refresh
     * broadcast. Both fetchers are then cleared so the next unknown group can start a new fetch.
     * count is not read.
     */
    @Override
    public void onGroupsLoaded(int count) {

        if (groupMessageFetcher != null) {
            broadcastChatMessage();

        }

        if (chatMessageFetcher != null) {
            Intent intent = null;
            if (PreferenceUtils.getBoolean2(this, "isChatPageOn", false)) {
                intent = new Intent("Chat_Message_Received_internet_off");
            } else {
                intent = new Intent("Chat_Message_Received");
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        chatMessageFetcher = null;
        groupMessageFetcher = null;
    }

    /**
     * True when the top activity of the most recent task belongs to exactly this package name.
     * get(0) throws IndexOutOfBoundsException if no task is returned.
     */
    public boolean isActivityOnTop(String packageName) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        return foregroundTaskPackageName.equals(packageName);
    }

}
