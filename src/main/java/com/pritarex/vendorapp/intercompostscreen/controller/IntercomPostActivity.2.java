package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.postreadlistscreen.controller.PostReadListActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;
import java.util.ArrayList;

/**
 * Shows the posts of one intercom group. Each background task is held in a field that its callback
 * sets back to null. A non-null field therefore marks a request in flight and blocks a duplicate.
 */
public class IntercomPostActivity extends AppCompatActivity implements View.OnClickListener, IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener, IntercomGroupMuteTask.MuteResultListener, PostCountTask.PostCountListener, PostsSyncTask.PostsListener, OnItemActionListener,SelectPollOptionTask.PollOptionListener  {

    public static final String TAG = IntercomPostActivity.class.getSimpleName();
    /**
     * These filters are static, so they are shared by every instance and survive recreation of the
     * activity. They are passed with every post request.
     */
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    public static String filterEndDate = "";
    int muteState;
    IntercomGroup intercomGroup;

    VendorDatabaseHelper dbHelper;

    int firstVisible;
    int childCount;
    int lastVisible;
    Boolean initialLoad;

    String screenType;
    ArrayList<PollOption> pollOptions;

    private ArrayList<PostItem> postItems;

    private ProgressAlertDialog progressDialog;

    private PostsSyncTask filteredPostLoader;
    static int selectedIndex = -1;

    private IntercomPostTask addPostHelper;
    private ImageView avatarImageView;

    private TextView emptyText;
    private AsyncLoader imageRequest;

    private TextView loadingText;
    private TextView postsTextView;

    private RecyclerView postsRecyclerView;

    private LikeIntercomPostTask likeTask;

    private SingleButtonAlertDialog agreeDialog;

    private ColorCodeTask downloadTask;
    private IntercomGroupTask chatTask;

     private PostAdapter postAdapter;
    FileStore fileStore;
    ImageProcessor bitmapDecoder;
    String filterText;
    GetIntercomGroupsTask intercomInfo;
    PostOptionsDialogFragment loadingDialog;
    int postCount = 0;
    String groupName = "";
    private Dialog groupInfoDialog;
    private EditText groupInfoEditText;

    SelectPollOptionTask pollListener;
    private int currentUserId;

    int filterType = 0;
    private int selectedPosition = -1;
    boolean canLoadMore = true;

    private int lastLoadedPosition = 0;
    String searchText = "";

    boolean hasAttachment = false;
    boolean hasNoPostsFilter = false;

    ArrayList<PollChoice> pollChoices;

    int groupId;

    ArrayList<Integer> selectedOptionIds;
    int answerValue;
    ArrayList<Integer> enteredValues;
    private int chatPostIndex;

    /**
     * intercomGroup must be loaded before this is called, because its info fills the dialog. The
     * transparent window background lets only the layout's own shape show.
     */
    private void showGroupInfoDialog() {

        groupInfoDialog = new Dialog(this);

        groupInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        groupInfoDialog.setContentView(R.layout.dialog_group_info);

        groupInfoDialog.setCancelable(true);

        groupInfoDialog.setCanceledOnTouchOutside(true);

        groupInfoDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        groupInfoEditText = (EditText) groupInfoDialog.findViewById(R.id.tvGroupInfo);
        // Uses the font object held on Application.
        groupInfoEditText.setTypeface(Application.signikaRegular);

        groupInfoEditText.setText(intercomGroup.info);

        groupInfoDialog.show();

    }

    /**
     * Codes 1 and 2 raise "likeUnlikeError", whose button reverts the optimistic toggle. Code 404
     * raises "unauthorized", which sends the user back to HomeActivity. Code 3 only dismisses any
     * open alert.
     */
    @Override
    public void onLikeUpdated(int resultCode) {
        likeTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (resultCode == 404) {

            dismissAlert();

            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);

        } else if (resultCode == 2) {
            dismissAlert();
            showAlert("likeUnlikeError", "Processing Error", "OK", true);
        } else if (resultCode == 1) {
            dismissAlert();

            showAlert("likeUnlikeError", "Connection Error", "OK", true);
        } else if (resultCode == 3) {
            dismissAlert();
        }
    }

    @Override
    public void onSyncComplete(int resultCode, int groupID, String groupName) {
        chatTask = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The chat opens only on code 3 with a real group id. chatPostIndex is passed on as
        // "index" and then reset to -1, so a later result cannot reuse it.
        if (resultCode == 3 && groupID != -1) {

            Intent intent = new Intent(this, MainChatActivity.class);
            intent.putExtra("groupID", groupID);
            intent.putExtra("groupName", groupName);
            intent.putExtra("index", chatPostIndex);
            chatPostIndex = -1;
            startActivityForResult(intent, 104);
        }
    }

    /**
     * Codes 4 and 702 both clear the pending answer and reload the group's posts from the
     * database. Code 702 also shows an expiry alert. The selectedPosition parameter hides the
     * field of the same name and indexes the list as it was before the reload.
     */
    @Override
    public void onSelectionResult(int resultCode, int selectedPosition, final ArrayList<PollOption> options, int totalVotes, int votePercentage) {

        pollListener = null;

         if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (resultCode == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(postItems.get(selectedPosition).postId));

            selectedOptionIds = null;
            answerValue = 0;

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        } else if (resultCode == 702) {

            dismissAlert();
            showAlert("expiryError", "This Post has Expired!!", "OK", true);

            AppConstants.logDebug("Select Option", String.valueOf(postItems.get(selectedPosition).postId));

            selectedOptionIds = null;
            answerValue = 0;

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        }
    }

    /**
     * postIndex indexes postItems; the tapped view's id chooses the action.
     */
    @Override
    public void onItemAction(int postIndex, View actionView, String message) {

        PostItem item = postItems.get(postIndex);

        switch (actionView.getId()) {
            case R.id.postNameTextView:

                GroupPostsFragment groupPosts = new GroupPostsFragment();
                Bundle args = new Bundle();
                args.putInt("vendorID", item.userId);
                args.putString("vendorName", item.userName);
                args.putInt("intercomGroupId", item.groupId);
                groupPosts.setArguments(args);
                groupPosts.show(getSupportFragmentManager(), "");

                break;

            // The read list opens only when the post has at least one like.
            case R.id.likesTextView:
                if (item.likeCount != 0) {
                    Intent intent = new Intent(this, PostReadListActivity.class);
                    intent.putExtra("PostId", item.postId);
                    intent.putExtra("IntercomGroupId", item.groupId);
                    intent.putExtra("comingFrom", 8);
                    intent.putExtra("index", postIndex);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.viewCommentsTextview:
                Intent intent = new Intent(this, ViewCommentsActivity.class);
                intent.putExtra("PostId", item.postId);
                intent.putExtra("IntercomGroupId", item.groupId);
                intent.putExtra("MentionUserId", item.userId);
                intent.putExtra("index", postIndex);
                startActivityForResult(intent, 104);
                break;

            // Rules for commenting. If the group disallows comments, nothing opens. Poll type 1
            // always opens the comments. A group owner opens them as a news feed. Anyone else must
            // have answered the poll first. After that, they may comment if the poll allows it or
            // if they wrote the post.
            case R.id.rl_reply:

                if (intercomGroup.allowComments == 0) {
                    showAlert("noOptionMessage", "Comment has been disabled for this post!!", "OK", true);
                } else {
                    if (item.pollTypeId == 1) {
                        Intent intent1 = new Intent(this, ViewCommentsActivity.class);
                        intent1.putExtra("PostId", item.postId);
                        intent1.putExtra("IntercomGroupId", item.groupId);
                        intent1.putExtra("MentionUserId", item.userId);
                        intent1.putExtra("index", postIndex);
                         startActivityForResult(intent1, 104);
                    } else {
                        if (dbHelper.isUserGroupOwner(currentUserId, item.groupId)) {
                            Intent intent1 = new Intent(this, ViewCommentsActivity.class);
                            intent1.putExtra("PostId", item.postId);
                            intent1.putExtra("IntercomGroupId", item.groupId);
                            intent1.putExtra("MentionUserId", item.userId);
                            intent1.putExtra("index", postIndex);
                            intent1.putExtra("isNewsFeed", true);
                            startActivityForResult(intent1, 104);
                        } else {
                            if (item.answered == 1) {
                                if (item.canCommentOnPoll == 1 || (item.userId == currentUserId) || (dbHelper.isUserGroupOwner(currentUserId, item.groupId))) {
                                    Intent intent1 = new Intent(this, ViewCommentsActivity.class);
                                    intent1.putExtra("PostId", item.postId);
                                    intent1.putExtra("IntercomGroupId", item.groupId);
                                    intent1.putExtra("MentionUserId", item.userId);
                                    intent1.putExtra("index", postIndex);
                                    startActivityForResult(intent1, 104);
                                } else {
                                    showAlert("noOptionMessage", "Comment is disabled for this COG Smart Message!!", "OK", true);

                                }
                            } else {
                                showAlert("noOptionMessage", "Please answer the poll!!", "OK", true);

                            }
                        }
                    }
                 }
                break;

            case R.id.postImageView:
                // The image viewer opens only if the post image is already stored under this name,
                // which is built from the post id.
                final String fileName = "intercom_post_image" + item.postId;
                if (fileStore.fileExists(fileName)) {
                    Intent imageIntent = new Intent(this, ImageZoomInZoomOutActivity.class);
                    imageIntent.putExtra("fileName", fileName);
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageIntent.putExtra("index", postIndex);
                    startActivityForResult(imageIntent, 104);
                }
                break;
            case R.id.rl_chat:
                 startChat(item, postIndex);
                break;
            // Likes are toggled optimistically: the flag and count change locally before the
            // request is sent. selectedPosition keeps the row so onAlertActionClicked can undo the
            // change if the request fails. Removing and re-adding at the same index keeps the row
            // in place.
            case R.id.rl_share:
                selectedIndex = -1;

                likeTask = null;

                if (item.liked == 1) {

                    if (likeTask == null) {
                        selectedPosition = postIndex;
                        item.liked = 0;
                        item.likeCount--;
                        postItems.remove(postIndex);
                        postItems.add(postIndex, item);
                        AppConstants.logDebug("Unlike", "Unlike");

                        openPostFromNotification();

                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.unlikePost(item.postId);
                        likeTask.setListener(this);
                    }
                } else {

                    if (likeTask == null) {
                        selectedPosition = postIndex;
                        item.liked = 1;
                        item.likeCount++;
                        postItems.remove(postIndex);
                        postItems.add(postIndex, item);
                        AppConstants.logDebug("like", "like");

                        openPostFromNotification();

                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.likePost(item.postId);
                        likeTask.setListener(this);
                    }
                }
                break;
            case R.id.tvViewReports:
                AppConstants.logDebug("View Reports Clicked", "true");
                pollOptions = dbHelper.getPollOptions(item.postId);

                Intent reportsIntent = new Intent(this, ViewReportsActivity.class);
                reportsIntent.putExtra("postModel", item);
                reportsIntent.putExtra("pollOptionModels", pollOptions);
                reportsIntent.putExtra("index", postIndex);
                startActivityForResult(reportsIntent, 104);
                break;
            // Poll answers need at least one selected option id; otherwise only an alert is shown.
            // Type 5 adds the first stored option id and pairs it with answerValue. Type 6 pairs
            // every option with the value at the same position in enteredValues, so that list
            // needs at least as many entries as pollOptions. All other types send each selected id
            // with value 0.
            case R.id.buttonDone:
                 pollChoices = new ArrayList<>();

                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "Get intercom group posts", false);
                    progressDialog.show(getSupportFragmentManager(), TAG);
                    if (item.pollTypeId == 5 || item.pollTypeId == 6) {
                        pollOptions = dbHelper.getPollOptions(item.postId);

                        if (item.pollTypeId == 5) {

                            selectedOptionIds.add(pollOptions.get(0).optionId);
                            pollChoices.add(new PollChoice(pollOptions.get(0).optionId, answerValue));
                        }else {
                            for (int i = 0; i < pollOptions.size(); i++) {

                                pollChoices.add(new PollChoice(pollOptions.get(i).optionId, enteredValues.get(i)));
                            }
                        }
                     } else {

                        for (int i = 0; i < selectedOptionIds.size(); i++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(i)));
                            pollChoices.add(new PollChoice(selectedOptionIds.get(i), 0));
                        }
                    }

                    pollListener = new SelectPollOptionTask(this);
                    // Only type 5 sends answerValue; the other types send 0 in that argument.
                    if (item.pollTypeId == 5) {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, answerValue, pollChoices);

                    } else if (item.pollTypeId == 6) {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, 0, pollChoices);
                    }else {
                        pollListener.sendSelection(groupId, item.postId, selectedOptionIds, postIndex, item.pollTypeId, 0, pollChoices);
                    }
                    pollListener.setListener(this);
                } else {

                    showAlert("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;

        }
    }

    /**
     * Code 3 reloads the posts. Codes 600 and 601 mean another owner already approved or
     * disapproved the post; the alert's button then reloads the list.
     */
    @Override
    public void onResult(int resultCode, PostItem postItem) {
         addPostHelper = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

         if (resultCode == 3) {

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();
        } else if (resultCode == 600) {
             dismissAlert();
            showAlert("post_approved_msg", "This post has already been approved by other owner", "OK", true);
        } else if (resultCode == 601) {
             dismissAlert();
            showAlert("post_disapproved_msg", "This post has already been disapproved by other owner", "OK", true);
        }
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestId) {
         imageRequest = null;
    }

    /**
     * Own posts are detected by comparing against the stored "userID" preference, which defaults
     * to -1 when missing. While chatTask is non-null, further taps start no new request.
     */
    void startChat(final PostItem item,int index) {
        if (item.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
            dismissAlert();

            showAlert("postAlert", "This is your post and you can not chat with yourself !", "OK", true);

        }else {
             if (chatTask == null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("chatNow", "Get chat now", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
            // Kept for onSyncComplete, which forwards it to the chat screen.
            chatPostIndex = index;
            chatTask = new IntercomGroupTask(this);
            chatTask.createChatGroup(item.userId, item.groupId);
            chatTask.setListener(this);
        }}
     }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onAlertActionClicked(final String alerttype) {
        dismissAlert();

         if (agreeDialog != null) {
            agreeDialog.dismiss();
            agreeDialog = null;
        }

        // Undoes the optimistic toggle from the share/like click by flipping the same row back.
        // The row comes from selectedPosition, so that field must still point at the toggled post.
        // Example: liked 1 with count 5 becomes liked 0 with count 4.
        if (alerttype.equals("likeUnlikeError")) {
            final PostItem item = postItems.get(selectedPosition);
            if (item.liked == 1) {

                item.liked = 0;
                item.likeCount--;

                postItems.remove(selectedPosition);
                postItems.add(selectedPosition, item);
                AppConstants.logDebug("Unlike", "Unlike");

                openPostFromNotification();
            } else {

                item.liked = 1;
                item.likeCount++;

                postItems.remove(selectedPosition);
                postItems.add(selectedPosition, item);
                AppConstants.logDebug("like", "like");

                openPostFromNotification();

             }

        }

        // Clearing "isVerified" and starting HomeActivity with CLEAR_TOP and EXIT sends an
        // unauthenticated user out of this screen stack.
        if(alerttype.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
             startActivity(intent);
         }else if(alerttype.equals("post_approved_msg")) {

            postItems = dbHelper.getPostsByGroup(groupId);
             postAdapter.notifyDataSetChanged();

        }else if(alerttype.equals("post_disapproved_msg")) {

            postItems = dbHelper.getPostsByGroup(groupId);
            postAdapter.notifyDataSetChanged();

        }else if(alerttype.equals("iAgree")) {
            // The agreement is stored per group, under a key suffixed with the group id.
            PreferenceUtils.saveBoolean(this, "iAgree_" + intercomGroup.groupId, true);

        }
    }

    /**
     * Any existing file named by filterText is replaced with the downloaded bytes. The avatar is
     * decoded from the stored file only if the save succeeded.
     */
    @Override
    public void onData(byte[] data, int requestId) {

        if (fileStore.fileExists(filterText)) {
            fileStore.deleteFile(filterText);
        }

        if (fileStore.saveFile(filterText, data, 20)) {
            avatarImageView.setImageBitmap(bitmapDecoder.decodeRotatedBitmap(fileStore.readFile(filterText)));
          }

        imageRequest = null;

    }

    /**
     * A new server query starts at index 0, but only after the first load and only when the
     * trimmed search text has changed. initialLoad is a Boolean that is unboxed here, so it must
     * be set before this callback runs.
     */
    @Override
    public void onSearchChanged(String searchText) {

        filteredPostLoader = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissAlert();

        if (!this.searchText.trim().equals(searchText.trim()) && initialLoad) {
             Application.isRefreshing = true;
            stopPolling();
             if (filteredPostLoader == null) {
                filteredPostLoader = new PostsSyncTask(getApplicationContext());
                filteredPostLoader.requestPosts(groupId, 0, filterType, this.searchText, categoryFilter, filterStartDate, filterEndDate);
                filteredPostLoader.setListener(this);
            }
         }

    }

    /**
     * Codes 1 and 2 start a new colour request at once, with no limit, until some other code
     * arrives. Code 3 records that the colour master was downloaded. The dashboard screen then
     * fetches groups; other screens load posts from the latest stored row number. screenType must
     * be non-null here.
     */
    @Override
    public void onColorsLoaded(int responseCode) {
        downloadTask = null;

        if (responseCode == 1 || responseCode == 2) {
            downloadTask = new ColorCodeTask(getApplicationContext());
            downloadTask.requestColors();
            downloadTask.setListener(this);
        } else if (responseCode == 3) {

            if (screenType.equals("dashboard")) {
                PreferenceUtils.saveBoolean(this,"downloadCategoryColourMaster",true);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group posts", false);
                progressDialog.show(getSupportFragmentManager(), TAG);
                  if (intercomInfo == null) {
                    intercomInfo = new GetIntercomGroupsTask(this);
                    intercomInfo.fetchGroups();
                    intercomInfo.setListener(this);
                }
            } else {
                PreferenceUtils.saveBoolean(this,"downloadCategoryColourMaster",true);

                postCount = dbHelper.getLatestRowNumber(groupId);
                loadPosts(postCount);
            }
       } else if (responseCode == 404) {
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }

    }

    @Override
    public void onMenuClick() {
        Intent intent = new Intent(this, IntercomGroupSettingsActivity.class);
        intent.putExtra("IntercomGroupId", groupId);
        intent.putExtra("IntercomGroupName", groupName);
        startActivity(intent);
     }

    /**
     * Reloads the group's posts from the local database, starting a new database helper on each
     * call. With no cached rows and no completed download (count 0), posts are fetched from the
     * server starting at startIndex. With no rows after a completed download, an empty-state
     * message is shown. Cached rows go straight to openPostFromNotification.
     */
    void loadPosts(int startIndex) {

        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        postItems = dbHelper.getPostsByGroup(groupId);

            if (postItems.size() <= 0) {

                int count = dbHelper.getIsPostDownloaded(groupId);

                 // An empty list resets the scroll and paging counters, so the next load starts
                 // from the top.
                 childCount = 0;
                lastVisible =0;
                firstVisible = 0;
                 lastLoadedPosition = 0;

                canLoadMore = true;

                // An empty search clears the attachment flag and the global refreshing flag. A
                // non-empty search leaves both as they are.
                if (searchText.equals("")) {
                    hasAttachment = false;

                    Application.isRefreshing = false;
                }

                if (count == 0) {
                    if (loadingText.getVisibility() == View.GONE) {
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText(getResources().getString(R.string.loading_post));

                    }

                    if (filteredPostLoader == null) {
                        filteredPostLoader = new PostsSyncTask(getApplicationContext());
                        filteredPostLoader.requestPosts(groupId, startIndex, filterType, searchText, categoryFilter, filterStartDate, filterEndDate);
                        filteredPostLoader.setListener(this);
                    }

                } else {
                    postsRecyclerView.setVisibility(View.GONE);

                    // The empty message depends on state: the search text when hasAttachment is
                    // set, a plain "No Post found" when hasNoPostsFilter is set, and the default
                    // string resource otherwise.
                    if (hasAttachment) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("No Post found for " + searchText);
                   } else {

                        if (hasNoPostsFilter) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("No Post found");
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.no_post_text));
                        }
                    }

                }

            } else {

                openPostFromNotification();
            }

    }

    @Override
    public void onActionComplete(String optionPicked) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

     }

    /**
     * Codes 3 and 4 both count as success and reload the group. Codes 1, 2 and 404 show an alert.
     */
    @Override
    public void onGroupsLoaded(int responseCode) {
        intercomInfo = null;

        if (responseCode == 3 || responseCode == 4) {

           reloadGroup();

        } else if (responseCode == 404) {

            dismissAlert();

            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (responseCode == 2) {
            dismissAlert();

            showAlert("intercomlist", "Processing Error", "OK", true);
        } else if (responseCode == 1) {
            dismissAlert();

            showAlert("intercomlist", "Connection Error", "OK", true);
        }
    }

    /**
     * When muteState is 3, no alert is shown. The outcome is stored in muteState instead: 9 for
     * muted, 10 for unmuted, 6 for code 404, 7 for code 2 and 5 for code 1. In any other state,
     * each code shows its own alert.
     */
    @Override
    public void onMuteResult(int resultCode) {
         filteredPostLoader = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (resultCode == 3) {

            if (muteState == 3) {
                muteState = 9;
            } else {
                dismissAlert();
                showAlert("muteSuccess", "Mute Group Successfully", "OK", true);
            }
        } else if (resultCode == 4) {

            if (muteState == 3) {
                muteState = 10;
            } else {
                dismissAlert();
                showAlert("unMuteSuccess", "UnMute Group Successfully", "OK", true);
            }
        } else if (resultCode == 404) {
            if (muteState == 3) {
                muteState = 6;
            } else {

                dismissAlert();

                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (resultCode == 2) {
            if (muteState == 3) {
                muteState = 7;
             } else {

                dismissAlert();
                showAlert("muteUnMuteError", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
            if (muteState == 3) {
                muteState = 5;
            } else {
                dismissAlert();

                showAlert("muteUnMuteError", "Connection Error", "OK", true);
            }
        }
    }

}
