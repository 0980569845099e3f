package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.y;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.NotificationDb;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.controller.ViewReportsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollChoice;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PostReadListActivity extends android.support.v7.a.e implements IntercomPostTask.AddPollCallback, IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener,IntercomPostLikesTask.LikesResultListener,OnItemActionListener,SelectPollOptionTask.PollOptionListener {
    public static final String TAG = PostReadListActivity.class.getSimpleName();
    private int index = -1;
    private NotificationDb notificationPanelDbHelper;
    private int notificationId=-1;
    private IntercomPostLikesTask contactsAdapter;
    private int chatIndex=-1;
    private IntercomGroupTask optionListener;
    private int postId=-1;
    private int comingFrom=-1;
    private int selectedIndex=-1;

    /**
     * Lifecycle marker: 1 created, 2 resumed, 3 paused, 4 likes arrived while paused.
     */
    int screenState;
    private LikeIntercomPostTask actionListener;
    private int pendingFocusId=-1;
    private ArrayList<GroupItem> contacts;
    private RecyclerView recyclerView;
    ArrayList<PollChoice> pollItems;
    private NavigationBarFragment dialogHelper;
    private LinearLayoutManager layoutManager;
    ProgressAlertDialog progressDialog;
    PostOptionsDialogFragment progressDialog2;
    private TextView progressTextView;
    FileStore fileCache;
    VendorDatabaseHelper adapter2;
    ImageProcessor dataModel;

    IntercomGroup boardConfig;
    private PostItem postItem;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<Integer> selectedOptionIds;
    private PollOptionAdapter adapter;


    private int pollSelectionIndex=0;
    private int currentUserId;
    private final String selectedValue = "selected";
    ArrayList<Integer> enteredValues;
    String[] optionColors;
    ArrayList<PollOption> pollOptions;
    private final String notSelectedValue = "not_selected";
    SingleButtonAlertDialog dialog;
    int answerValue=0;
    SelectPollOptionTask pollOptionTask;


    private IntercomPostTask acknowledgeRequest;
    private int acknowledgeFlag=-1;

    private int lastIndex=-1;
    private AudioRecorder audioRecorder;


    /**
     * Row holder for one reader of the post, using the list typeface on every text view.
     */
    private class ContactViewHolder extends RecyclerView.v {
        TextView contactNameView,phoneNumberView;
        CheckBox inviteCheckBox;
        TextView initialNameView;

        public ContactViewHolder(View view) {
            super(view);

            initialNameView= (TextView)view.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.listTypeface);

            contactNameView= (TextView) view.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.listTypeface);

            phoneNumberView=(TextView)view.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.listTypeface);
            // In this list only the name and initial are shown; the phone number and invite box
            // are hidden.
            phoneNumberView.setVisibility(View.GONE);

            inviteCheckBox=(CheckBox)view.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }
    }
    private void showAlertDialog(String actionNameLabel,String description,String positiveLabel,boolean hasClose)
    {
        dialog=SingleButtonAlertDialog.newInstance(actionNameLabel, description, positiveLabel, hasClose);
        dialog.show(e(),TAG);
        dialog.setActionListener(this);
    }

    private void openFile(String path)
    {
        File file=new File(path);
        Uri path2 = Uri.fromFile(file);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        // The extension is everything after the first dot. For "report.v2.pdf" it is "v2.pdf",
        // which gives no MIME type.
        String s = file.getName().substring(file.getName().indexOf(".") + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(s);
        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        objIntent.setDataAndType(path2, mime);
        try
        {
            startActivity(objIntent);
        }catch(ActivityNotFoundException e){
            // A file with no app to open it is only logged; nothing is shown to the user.
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }




    private void showReadersProgress(boolean shouldFocus) {
        if (shouldFocus)
        {

            if(progressTextView.getVisibility()==View.GONE)
            {
                progressTextView.setVisibility(View.VISIBLE);
                // Both sides are fixed, different strings, so the "read by" text is the one shown.
                if("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest"))
                progressTextView.setText(getResources().getString(R.string.loading_post_liked_by));
                else
                progressTextView.setText(getResources().getString(R.string.loading_post_read_by));
            }
        }
        else {

            progressTextView.setVisibility(View.GONE);
        }

        // At most one likes fetch runs at a time. The field is cleared in onResult7, so calls made
        // while a fetch is pending only toggle the progress text.
        if (contactsAdapter == null) {
            contactsAdapter = new IntercomPostLikesTask(this);
            contactsAdapter.fetchLikes(postId);
            contactsAdapter.setListener(this);
        }

    }
    private void showReadByDialog() {
        // The bar fragment is added once; later calls keep the existing one.
        if (dialogHelper == null) {
            // The same fixed comparison always picks the "Post read by" title.
            if("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest"))
                dialogHelper= NavigationBarFragment.newInstance("Post liked by", true, false, false, false);
            else
                dialogHelper= NavigationBarFragment.newInstance("Post read by", true, false, false, false);
            dialogHelper.setActionListener(this);
            y transaction=e().a();
            transaction.a(R.id.navigationBar,dialogHelper);
            transaction.b();
        }

    }


    private void initViews()
    {
        // -1 stands for no stored user id.
        currentUserId=PreferenceUtils.getInt2(this, "userID", -1);
        adapter2=new VendorDatabaseHelper(this,"vendorappdb.db",null,1);
        notificationPanelDbHelper=new NotificationDb(this, "notificationpaneldb.db", null, 1);
        fileCache=new FileStore(this);
        dataModel=new ImageProcessor(this);

        recyclerView= (RecyclerView)findViewById(R.id.listOfPost);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.b(1);
        recyclerView.a(new LineDividerDecoration(this.getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(layoutManager);

        progressTextView= (TextView)findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.statusTypeface);
    }


    private void readIntentExtras() {
        if(getIntent()!=null)
        {
            // Every extra defaults to -1 when absent, and these ids are used unchecked in the
            // database queries.
            postId=getIntent().getIntExtra("PostId", -1);
            selectedIndex=getIntent().getIntExtra("IntercomGroupId",-1);
            comingFrom=getIntent().getIntExtra("comingFrom",-1);
            index=getIntent().getIntExtra("index",-1);

            // The notification id stays -1 unless the caller passed "nId". Deleting notification
            // -1 is what happens otherwise.
            if(getIntent().hasExtra("nId"))
            notificationId=getIntent().getIntExtra("nId", -1);
        }
    }

    private void loadPostDetails() {
        // comingFrom 6 or 8 reads the group post table; any other value reads the news feed table.
        if (comingFrom==6 || comingFrom==8)
            postItem=adapter2.getGroupPost(selectedIndex, postId);
        else
            postItem=adapter2.getNewsFeedPost(selectedIndex, postId);

        if (postItem!=null)
        {
            // The color mapping is dereferenced without a null check, so the post's group and type
            // must have a mapping.
            CategoryColor postTypeColor=adapter2.getPostTypeColorMapping(postItem.groupId, postItem.postTypeId);
            postItem.extraText=postTypeColor.label;

            boardConfig = adapter2.getGroupById(postItem.groupId);
        }
    }


    private void refreshReaders() {
        loadPostDetails();

        if (contacts!=null) {
            contacts=null;
        }
        // Likes are re-read from the local database on every refresh, not from the fetch result.
        contacts=adapter2.getPostLikes(postId);


        if (progressTextView.getVisibility() == View.VISIBLE)
        {
            progressTextView.setVisibility(View.GONE);
        }

        // The adapter is created and attached once; later refreshes reuse it.
        if(adapter==null) {
            adapter = new PollOptionAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        else
            adapter.e();

        setupSwipeRefresh();
        scrollToLastItem();
    }
    private void setupSwipeRefresh() {

        if (swipeRefreshLayout==null) {
            swipeRefreshLayout= (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
                @Override
                public void a() {
                    AppConstants.logDebug("List", "enableListRefreshing");

                    // Pull-to-refresh hides the loading text and starts a fetch if none is
                    // pending. onResult7 stops the spinner whatever the result.
                    showReadersProgress(false);
                }
            });
        }

    }


    private void showAddUsersProgress() {
        // Any progress dialog already shown is closed first, so only one is ever tracked in
        // progressDialog.
        dismissProgress();
        progressDialog= ProgressAlertDialog.newInstance("addUsersToExistingTask", "Please wait adding users to task", false);
        progressDialog.show(e(), TAG);
    }

    private void dismissAlert()
    {
        if (dialog!=null)
        {
            dialog.b();
            dialog=null;
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }


    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onLikeUpdated(int statuscode) {
        actionListener = null;
        dismissProgress();
        // 404 is treated as failed authentication. Its "unauthorized" action name later clears
        // verification and returns to the home screen.
        if (statuscode == HttpURLConnection.HTTP_NOT_FOUND) {
            dismissAlert();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (statuscode == 2) {
            dismissAlert();
            showAlertDialog("likeUnlikeError", "Processing Error", "OK", true);
        } else if (statuscode == 1) {
            dismissAlert();
            showAlertDialog("likeUnlikeError", "Connection Error", "OK", true);
        }
       else if(statuscode==3){
            dismissAlert();

        }

    }

    @Override
    public void onSyncComplete(int resultCode, int boardId, String boardName) {
        optionListener=null;
        dismissProgress();
        // The chat opens only on code 3 with a real board id. chatIndex is passed on and then
        // reset to -1.
        if (resultCode==3 && boardId!=-1) {
            Intent intent=new Intent(this, MainChatActivity.class);
            intent.putExtra("groupID",boardId);
            intent.putExtra("groupName",boardName);
            intent.putExtra("index",chatIndex);
            chatIndex=-1;
            startActivityForResult(intent, 104);
        }

    }

    /**
     * Adapter for the reader list; it forwards item actions to the activity through
     * OnItemActionListener.
     */
    private class PollOptionAdapter extends RecyclerView.a_2<RecyclerView.v> implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener
    {
        private OnItemActionListener clickListener;
        private Drawable checkDrawable;
        private int viewType;

        public PollOptionAdapter(OnItemActionListener clickListener)
        {
            this.clickListener=clickListener;
        }
    }


    @Override
    public void onSelectionResult(int result, int intercomPostId, ArrayList<PollOption> pollOptions, int answered, int position) {
        pollOptionTask = null;
        dismissProgress();

        // Code 4 is success: the server's options and answered state replace the local ones, and
        // the pending selection is reset. Code 702 means the poll expired.
        if (result == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(postItem.postId));
            selectedOptionIds = null;
            answerValue = 0;
            this.pollOptions = pollOptions;
            postItem.answered = answered;
            pollSelectionIndex=position;
            if (adapter!=null)
            adapter.e();
        }
        else if (result == 702)
        {
            dismissAlert();
            showAlertDialog("expiryError", "This Post has Expired!!", "OK",true);
            AppConstants.logDebug("Select Option", String.valueOf(postItem.postId));
            selectedOptionIds = null;
            answerValue = 0;
        }
    }


    @Override
    public void onItemAction(int position, View child, String tag) {
        switch (child.getId()) {
            case R.id.buttonDone:
                pollItems = new ArrayList<>();
                // An empty or missing selection shows an alert and sends nothing, for every poll
                // type.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.b();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    progressDialog.show(e(), TAG);

                    // Poll types decide the payload. Type 5 sends one numeric answer on the first
                    // option, and type 6 sends one entered value per option. Any other type sends
                    // each selected id with value 0.
                    if (postItem.pollTypeId != 5 && postItem.pollTypeId != 6) {
                        for (int i = 0; i < selectedOptionIds.size(); i++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(i)));
                            pollItems.add(new PollChoice(selectedOptionIds.get(i), 0));
                        }
                    } else if (postItem.pollTypeId == 5) {
                        // For type 5 the first option's id is appended to the selection. The
                        // selection must still be non-empty to get here.
                        selectedOptionIds.add(pollOptions.get(0).optionId);
                        pollItems.add(new PollChoice(pollOptions.get(0).optionId, answerValue));
                    } else {
                        for (int i = 0; i < pollOptions.size(); i++) {
                            // enteredValues is read by option position, so it needs at least as
                            // many entries as pollOptions.
                            pollItems.add(new PollChoice(pollOptions.get(i).optionId, enteredValues.get(i)));
                        }
                    }

                    pollOptionTask = new SelectPollOptionTask(this);
                    if (postItem.pollTypeId == 5) {
                        pollOptionTask.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, answerValue, pollItems);
                    } else if (postItem.pollTypeId == 6) {
                        pollOptionTask.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollItems);
                    } else {
                        pollOptionTask.sendSelection(postItem.groupId, postItem.postId, selectedOptionIds, position, postItem.pollTypeId, 0, pollItems);
                    }
                    pollOptionTask.setListener(this);

                } else {
                    showAlertDialog("noOptionMessage", "Please select an option!!", "OK", true);
                }
                break;
            case R.id.postImageView:
                // Post images are cached under "intercom_post_image" plus the post id, e.g.
                // "intercom_post_image42". The viewer opens only if that file exists.
                final String fileName = "intercom_post_image" + postItem.postId;
                if (fileCache.exists(fileName)) {
                    Intent imageStart = new Intent(this, ImageZoomInZoomOutActivity.class);
                    imageStart.putExtra("fileName", fileName);
                    imageStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageStart.putExtra("index", position);
                    // Every screen started here uses request code 104.
                    startActivityForResult(imageStart, 104);
                }
                break;

            case R.id.postNameTextView:

                GroupPostsFragment groupPostsFragment  = new GroupPostsFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("vendorID", postItem.userId);
                bundle.putString("vendorName",postItem.userName);
                bundle.putInt("intercomGroupId", postItem.groupId);
                groupPostsFragment.g(bundle);

                groupPostsFragment.show(e(), "");

                break;
            case R.id.tvViewReports: {
                AppConstants.logDebug("View Reports Clicked","true");
                Intent viewUserInfoIntent = new Intent(this, ViewReportsActivity.class);
                viewUserInfoIntent.putExtra("postModel", postItem);
                viewUserInfoIntent.putExtra("pollOptionModels", pollOptions);
                viewUserInfoIntent.putExtra("index", position);
                startActivityForResult(viewUserInfoIntent, 104);
            }
            break;
            case R.id.viewCommentsTextview:

                Intent viewPostIntent = new Intent(PostReadListActivity.this, ViewCommentsActivity.class);
                viewPostIntent.putExtra("PostId", postItem.postId);
                viewPostIntent.putExtra("IntercomGroupId", postItem.groupId);
                viewPostIntent.putExtra("MentionUserId", postItem.userId);
                viewPostIntent.putExtra("index", position);
                viewPostIntent.putExtra("isNewsFeed", true);
                startActivityForResult(viewPostIntent, 104);
                break;
            case R.id.rl_share:

                // Liking resets the index, so the result sent on back carries -1.
                index=-1;
                // The task field is cleared first, so the null checks below always pass and each
                // tap starts a new request. The like state and count change before the server
                // answers.
                actionListener = null;

                if(postItem.liked==1) {

                    if (actionListener == null) {
                        pendingFocusId=position;
                        postItem.liked=0;
                        --postItem.likeCount;
                        AppConstants.logDebug("Unlike", "Unlike");
                        actionListener = new LikeIntercomPostTask(this);
                        actionListener.unlikePost(postItem.postId);
                        actionListener.setListener(this);
                    }
                }
                else
                {
                    if (actionListener==null) {
                        pendingFocusId=position;
                        postItem.liked=1;
                        ++postItem.likeCount;
                        adapter.updatePost(position, postItem);
                        AppConstants.logDebug("like", "like");
                        actionListener = new LikeIntercomPostTask(this);
                        actionListener.likePost(postItem.postId);
                        actionListener.setListener(this);
                    }
                }
                break;
            case R.id.rl_chat:
                startChat(postItem, position);
                break;

        }
    }

    @Override
    public void onResult(int resultCode, PostItem model) {

        acknowledgeRequest=null;
        // An acknowledge answer always closes the progress dialog, whatever the code.
        if (progressDialog!=null)
        {
            progressDialog.b();
            progressDialog=null;
        }
        // Code 3 with acknowledgeFlag 1 replaces the shown post with the server copy. With flag 0
        // it drops the notification and closes the screen. Codes 600 and 601 mean another owner
        // already decided.
        if (resultCode == 3) {

            if (acknowledgeFlag==1) {

                postItem=model;
                CategoryColor categoryColor=adapter2.getPostTypeColorMapping(model.groupId, model.postTypeId);
                postItem.extraText=categoryColor.label;
                if(adapter==null) {
                    adapter = new PollOptionAdapter(this);
                    recyclerView.setAdapter(adapter);
                }
                else
                    adapter.e();
            }
            else if (acknowledgeFlag==0) {

                notificationPanelDbHelper.deleteNotification(notificationId);
                finish();
            }

        }
        else if(resultCode==600){
            dismissAlert();
            showAlertDialog("post_approved_msg", "This post has already been approved by other owner", "OK", true);
        }
        else if(resultCode==601){
            dismissAlert();
            showAlertDialog("post_disapproved_msg", "This post has already been disapproved by other owner", "OK", true);
        }

    }



    void startChat(final PostItem model, final int position) {

        // Chatting with one's own post is refused. The id is read from preferences again rather
        // than from currentUserId.
        if (model.userId==PreferenceUtils.getInt2(this, "userID", -1))
        {
            dismissAlert();
            showAlertDialog("postAlert", "This is your post and you can not chat with yourself !","OK", true);
        }
        else if (optionListener==null)
        {
            showAddUsersProgress();
            chatIndex=position;
            optionListener=new IntercomGroupTask(this);
            optionListener.createChatGroup(model.userId, model.groupId);
            optionListener.setListener(this);
        }



    }


    @Override
    public void onActionClicked3(String actionName) {
        dismissAlert();
        if (actionName.equals("unauthorized"))
        {

            // Marking the user unverified and sending EXIT through a clear-top home intent ends
            // this session's screens.
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            final Intent homeIntent=new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("EXIT", true);
            startActivity(homeIntent);
        }
        else if(actionName.equals("postDeleted")){
            // A deleted post is removed from the notification panel and from whichever local table
            // holds it, then the screen closes.
            notificationPanelDbHelper.deleteNotification(notificationId);

            if(adapter2.hasNewsFeedPost(selectedIndex,postId)){
                adapter2.deletePost(postId);
            }
            if(adapter2.hasIntercomPost(selectedIndex,postId)){
                adapter2.deletePostById(postId);
            }
            finish();
        }

    }

    void onNotificationReceived(Intent intent) {
        AppConstants.logDebug("Read on Receive","Update Notification Method");
        int updatePostId=-1;
        if (intent!=null)
        {
            updatePostId=intent.getIntExtra("postId", -1);
        }
        // postItem must already be loaded. A broadcast without an intent, or for another post,
        // compares -1 or a different id and does nothing.
        if(postItem.postId==updatePostId) {
            contacts=adapter2.getPostLikes(updatePostId);
            recyclerView.setVisibility(View.VISIBLE);

            if(adapter==null) {
                adapter = new PollOptionAdapter(this);
                recyclerView.setAdapter(adapter);
            }
            else
                adapter.e();

            scrollToLastItem();
        }

    }


    private BroadcastReceiver notificationReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("Read on Receive", "Received");
            onNotificationReceived(intent);
        }
    };


    @Override
    public void onResult7(int resultCode) {
        contactsAdapter=null;

        if(swipeRefreshLayout!=null)
            swipeRefreshLayout.setRefreshing(false);

        // A successful fetch while paused (state 3) only marks state 4, so the next onResume skips
        // its reload branch. In any other state the list is rebuilt at once.
        if (resultCode==3) {
            if (screenState == 3)
                screenState = 4;
            else
                refreshReaders();
        } else if (resultCode == HttpURLConnection.HTTP_NOT_FOUND) {
            dismissAlert();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (resultCode == 2) {
            dismissAlert();
            showAlertDialog("shoplist", "Processing Error", "OK", true);
        } else if (resultCode == 1) {
            dismissAlert();
            showAlertDialog("shoplist", "Connection Error", "OK", true);
        }

    }

    void scrollToLastItem() {
        // Callers set up the adapter before this runs, so it must not be called before the first
        // refresh.
        recyclerView.a(adapter.a() - 1);
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.b();
            progressDialog = null;
        }
    }


    @Override
    public void onBackPressed() {

        Intent viewPostIntent=new Intent();

        // Only comingFrom 7 and 6 get the index back, under different keys. Other callers get an
        // empty result, still RESULT_OK.
        if(comingFrom==7)
            viewPostIntent.putExtra("index",index);
        else if(comingFrom==6)
            viewPostIntent.putExtra("notificationIndex",index);

        setResult(RESULT_OK,viewPostIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_read_list);

        screenState = 1;

        // Extras are read first, and views and databases are set up here, because onResume uses
        // postId, adapter2 and progressTextView.
        readIntentExtras();
        showReadByDialog();
        initViews();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The flag and receiver registration are paired with onResume. Updates broadcast while
        // paused are not received.
        PreferenceUtils.saveBoolean(this, "isLikePageOn", false);
        android.support.v4.c.j.a(getApplicationContext()).a(notificationReceiver);

        screenState=3;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume reloads only when no fetch finished while paused (state 4). Without local likes
        // for the post it starts a fetch; otherwise it renders straight from the database.
        if (screenState!=4 && screenState!=5 && screenState!=6) {
            if(!adapter2.hasLikedPost(postId))
                showReadersProgress(true);
            else
                refreshReaders();
        }

        PreferenceUtils.saveBoolean(this, "isLikePageOn", true);


        // Only "Like_Intercom_Received" broadcasts update this list while it is in front.
        final IntentFilter notificationFilter=new IntentFilter("Like_Intercom_Received");
        android.support.v4.c.j.a(getApplicationContext()).a(notificationReceiver, notificationFilter);

        screenState=2;
    }


}
