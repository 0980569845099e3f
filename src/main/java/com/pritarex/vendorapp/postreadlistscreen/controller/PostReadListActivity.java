/*
 * Shows one post as the top row of a list, with the users who read or liked it in the rows below,
 * and lets the viewer answer the post's poll, like it, acknowledge it, open its media or chat with
 * its author. onCreate reads the post id and origin from the intent and sets up views and
 * databases. onResume then renders from the local database through refreshReaders, or first asks
 * IntercomPostLikesTask to fetch readers and renders in onLikesLoaded. The nested
 * PollOptionAdapter builds row 0 from the shared postItem and pollOptions fields and sends taps to
 * onItemAction, which starts network tasks whose callbacks here update those fields and redraw.
 */
package com.pritarex.vendorapp.postreadlistscreen.controller;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import android.annotation.TargetApi;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.pritarex.vendorapp.api.model.AccountDetails;
import com.pritarex.vendorapp.api.model.UserProfile;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPollRepliesActivity;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import android.graphics.Color;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask.AddPollCallback;
import com.pritarex.vendorapp.api.controller.ThumbnailTask.OnBitmapLoadedListener;
import com.pritarex.vendorapp.api.model.ApiResponse;
import com.pritarex.vendorapp.api.model.AsyncLoader.ProgressListener;
import com.pritarex.vendorapp.api.model.AudioRecorder.PlaybackListener;
import com.pritarex.vendorapp.global.util.IntercomGroupTask.GroupSyncListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment.PostOptionsListener;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomPostLikesTask.LikesResultListener;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask.LikeListener;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask.PollOptionListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.pritarex.vendorapp.api.view.CircleImageView;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import com.bumptech.glide.Glide;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Implements the callback interface of every task it starts, so each task reports back here with a
 * numeric result code. The code that leads to an update is 3 for likes, acknowledgement, chat
 * groups and the readers fetch, but 4 for poll answers. Alerts raised on failure carry an action
 * name that onSingleActionClicked reads when the user taps OK.
 */
public class PostReadListActivity extends android.support.v7.app.AppCompatActivity implements IntercomPostTask.AddPollCallback, IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, LikeIntercomPostTask.LikeListener,IntercomPostLikesTask.LikesResultListener,OnItemActionListener,SelectPollOptionTask.PollOptionListener {
    /**
     * Used as the fragment tag for the dialogs this screen shows.
     */
    public static final String TAG = PostReadListActivity.class.getSimpleName();
    /**
     * Row index handed back to the caller in onBackPressed, under "index" when comingFrom is 7 or
     * "notificationIndex" when it is 6. A like toggle resets it to -1.
     */
    private int index = -1;
    /**
     * Notification store; the row numbered notificationId is deleted when the post is acknowledged
     * with value 0 or when a "postDeleted" alert is confirmed.
     */
    private NotificationDb notificationPanelDbHelper;
    /**
     * Set only when the intent carries "nId"; otherwise -1 is what reaches deleteNotification.
     */
    private int notificationId=-1;
    private IntercomPostLikesTask postLikesTask;
    /**
     * Row position passed to MainChatActivity as "index". startChat sets it when a chat group is
     * requested, and onSyncComplete resets it to -1 once the chat screen is started.
     */
    private int chatIndex=-1;
    /**
     * Pending chat-group request. While it is non-null, startChat ignores further chat taps;
     * onSyncComplete clears it.
     */
    private IntercomGroupTask groupTask;
    /**
     * Post whose readers are listed, from the "PostId" extra, or -1 when the extra is absent.
     */
    private int postId=-1;
    /**
     * Origin code from the intent. 6 or 8 make loadPostDetails read the post from the group-post
     * table and anything else from the news feed; 6 and 7 also choose the result extra in
     * onBackPressed.
     */
    private int comingFrom=-1;
    /**
     * Group id from the "IntercomGroupId" extra, used with postId to look up the post and to
     * delete it locally after a "postDeleted" alert.
     */
    private int selectedIndex=-1;

    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume, 3 after onPause, and 4 when a readers
     * fetch succeeds while paused. onResume renders on 4 and skips loading altogether when the
     * value is 5 or 6.
     */
    int screenState;
    /**
     * Pending like or unlike request, cleared in onLikeUpdated.
     */
    private LikeIntercomPostTask likeTask;
    /**
     * Row position recorded each time a like or unlike request is sent.
     */
    private int pendingFocusId=-1;
    /**
     * Readers of the post from the local likes table. List rows 1..n map to indexes 0..n-1, and
     * the adapter counts rows from it, so it must be loaded before the adapter is attached.
     */
    private ArrayList<GroupItem> contacts;
    private RecyclerView recyclerView;
    /**
     * Per-option answers sent with a poll submission, rebuilt on each Done tap in onItemAction.
     */
    ArrayList<PollChoice> pollItems;
    private NavigationBarFragment navBar;
    private LinearLayoutManager layoutManager;
    /**
     * The one blocking progress dialog. Each place that shows it dismisses the previous instance
     * first, so at most one is on screen.
     */
    ProgressAlertDialog progressDialog;
    /**
     * Options dialog for the post, opened from the row's settings button and closed when it
     * reports an action.
     */
    PostOptionsDialogFragment postOptionsDialog;
    private TextView progressTextView;
    /**
     * Disk cache keyed by strings such as "intercom_post_image" plus the post id. The binders
     * check it before drawing media, and finished downloads fill it in onData.
     */
    FileStore fileCache;
    VendorDatabaseHelper dbHelper;
    ImageProcessor dataModel;

    /**
     * Settings of the post's group, loaded with the post. bindPostViews reads its
     * dealer-visibility, acknowledge and chat flags, so it must be set before row 0 binds.
     */
    IntercomGroup boardConfig;
    /**
     * The one post shown in row 0. The adapter, the network callbacks and onItemAction all read
     * and change this object, and onResult may replace it with the server's copy.
     */
    private PostItem postItem;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Option ids chosen in row 0. Every poll binder replaces it with a new empty list, so a redraw
     * drops choices not yet submitted; onItemAction reads it on Done and onSelectionResult sets it
     * to null.
     */
    ArrayList<Integer> selectedOptionIds;
    /**
     * Created on the first render and afterwards only notified; scrollToLastItem needs it to be
     * non-null.
     */
    private PollOptionAdapter adapter;


    /**
     * Row position reported with the last accepted poll answer.
     */
    private int pollSelectionIndex=0;
    /**
     * Signed-in user's id, read from preferences in initViews with -1 as the default. It is
     * compared with the post author to decide who sees owner controls such as View Reports.
     */
    private int currentUserId;
    private final String selectedValue = "selected";
    /**
     * Numbers typed into a type 6 poll, in option order. The Done handler rebuilds it on each tap
     * and forwards it only when every field holds a number.
     */
    ArrayList<Integer> enteredValues;
    /**
     * Colour codes for the poll options from AppConstants.getPollOptionCodes. The result binders
     * index it with the option index, so it needs at least one entry per option.
     */
    String[] optionColors;
    /**
     * Options of the shown poll. Each binder reloads it from the database, and onSelectionResult
     * replaces it with the server's list after a successful answer.
     */
    ArrayList<PollOption> pollOptions;
    private final String notSelectedValue = "not_selected";
    /**
     * The current single-button alert; dismissAlert closes it and drops the reference before most
     * new alerts are shown.
     */
    SingleButtonAlertDialog dialog;
    /**
     * Number typed for a type 5 poll. It is sent with the answer and reset to 0 when the server
     * replies with success or expiry.
     */
    int answerValue=0;
    /**
     * Pending poll-answer request, cleared in onSelectionResult.
     */
    SelectPollOptionTask pollOptionTask;


    /**
     * Pending acknowledge request. While it is non-null, further accept or decline taps send
     * nothing; onResult clears it.
     */
    private IntercomPostTask acknowledgeRequest;
    /**
     * Value of the last accept or decline tap, 1 or 0. onResult uses it to choose between
     * redrawing the acknowledged post and closing the screen.
     */
    private int acknowledgeFlag=-1;

    private int lastIndex=-1;
    /**
     * Player for the post's audio, created on the first play tap and released in onDestroy.
     */
    private AudioRecorder audioRecorder;
		
	/**
	 * Holds one reader row: an initials badge and the reader's name. The shared contact layout
	 * also has a phone number and an invite checkbox, which are hidden here.
	 */
	private class ContactViewHolder extends RecyclerView.ViewHolder {
        CheckBox inviteCheckBox;

        /**
         * All views are looked up once, when the holder is created; onBindViewHolder only sets
         * text and the badge background for each reader.
         */
        public ContactViewHolder(View itemView) {
            super(itemView);
            initialNameView = (TextView) itemView.findViewById(R.id.initialNameImageView);
            initialNameView.setTypeface(Application.robotoRegular);
            contactNameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            contactNameView.setTypeface(Application.robotoRegular);
            phoneNumberView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneNumberView.setTypeface(Application.robotoRegular);
            phoneNumberView.setVisibility(View.GONE);
            inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
            inviteCheckBox.setVisibility(View.GONE);
        }

		TextView initialNameView, contactNameView, phoneNumberView;

        TextView initialName;
        TextView usernameTextView ,friendNo;
        CheckBox cb ;
    }
    /**
     * Shows a single-button alert whose first argument is the action name that
     * onSingleActionClicked receives on OK. "unauthorized" and "postDeleted" trigger follow-up
     * work there; any other name only closes the dialog.
     */
    private void showAlertDialog(String actionNameLabel,String description,String positiveLabel,boolean hasClose)
    {
        dialog=SingleButtonAlertDialog.newInstance(actionNameLabel, description, positiveLabel, hasClose);
        dialog.show(getSupportFragmentManager(),TAG);
        dialog.setActionListener(this);
    }

    /**
     * Opens a cached file in another app chosen by its type. The extension is everything after the
     * first dot of the file name, so "intercom_post_document42.pdf" gives "pdf" and the MIME type
     * application/pdf; an extension MimeTypeMap does not know gives a null type.
     */
    private void openFile(String path)
    {
        File file=new File(path);
        Uri fileUri = Uri.fromFile(file);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        String extension = file.getName().substring(file.getName().indexOf(".") + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Lets the receiving app read the file URI.
        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        objIntent.setDataAndType(fileUri, mime);
        try
        {
            // When no installed app can handle the intent, the ActivityNotFoundException is caught
            // and only logged, so the tap has no visible effect.
            startActivity(objIntent);
        }catch(ActivityNotFoundException e){
            AppConstants.logDebug("NO Activity Found", "true");
        }
    }




    /**
     * Shows or hides the loading text, then starts a readers fetch for postId unless one is
     * already pending. onResume calls it with true when the post has no local likes;
     * pull-to-refresh calls it with false. The result arrives in onLikesLoaded.
     */
    private void showReadersProgress(boolean shouldFocus) {
        if (shouldFocus)
        {

            // The loading text is set only when it is hidden, so repeated calls do not reset it.
            if(progressTextView.getVisibility()==View.GONE)
            {
                progressTextView.setVisibility(View.VISIBLE);
                // Both sides of these equals calls are fixed package-name literals that differ, so
                // the test is false and the "read by" text is the one shown.
                if("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest"))
                progressTextView.setText(getResources().getString(R.string.loading_post_liked_by));
                else
                progressTextView.setText(getResources().getString(R.string.loading_post_read_by));
            }
        }
        else {

            progressTextView.setVisibility(View.GONE);
        }

        // At most one likes fetch runs at a time. The field is cleared in onLikesLoaded, so calls made
        // while a fetch is pending only toggle the progress text.
        if (postLikesTask == null) {
            postLikesTask = new IntercomPostLikesTask(this);
            postLikesTask.fetchLikes(postId);
            postLikesTask.setListener(this);
        }

    }
    /**
     * Adds the navigation bar fragment with the screen title once; the null check stops a second
     * call from stacking another bar. The bar's back action arrives in onBackClick.
     */
    private void showReadByDialog() {
        if (navBar == null) {
            // As in showReadersProgress, this compares two differing literals, so the "Post read
            // by" title is the one chosen.
            if("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest"))
                navBar= NavigationBarFragment.newInstance("Post liked by", true, false, false, false);
            else
                navBar= NavigationBarFragment.newInstance("Post read by", true, false, false, false);
            navBar.setActionListener(this);
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar,navBar);
            transaction.commit();
        }

    }


    /**
     * Creates the database helpers, file cache and image processor this screen reads, and sets up
     * the vertical list with a divider. onResume depends on dbHelper and progressTextView, so this
     * must have run first.
     */
    private void initViews()
    {
        // -1 is the default when no user id is stored; the owner checks then compare against -1.
        currentUserId=PreferenceUtils.getInt2(this, "userID", -1);
        dbHelper=new VendorDatabaseHelper(this,"vendorappdb.db",null,1);
        notificationPanelDbHelper=new NotificationDb(this, "notificationpaneldb.db", null, 1);
        fileCache=new FileStore(this);
        dataModel=new ImageProcessor(this);

        recyclerView= (RecyclerView)findViewById(R.id.listOfPost);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Dividers between rows come from LineDividerDecoration with the screen name it is given.
        recyclerView.addItemDecoration(new LineDividerDecoration(this.getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(layoutManager);

        progressTextView= (TextView)findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.statusTypeface);
    }


    /**
     * Copies the post id, group id, origin code and the caller's row index from the intent. Any
     * extra that is absent leaves its field at -1.
     */
    private void readIntentExtras() {
        if(getIntent()!=null)
        {
            postId=getIntent().getIntExtra("PostId", -1);
            selectedIndex=getIntent().getIntExtra("IntercomGroupId",-1);
            comingFrom=getIntent().getIntExtra("comingFrom",-1);
            index=getIntent().getIntExtra("index",-1);

            if(getIntent().hasExtra("nId"))
            notificationId=getIntent().getIntExtra("nId", -1);
        }
    }

    /**
     * Loads the post from the local database, from the group-post table when the origin code is 6
     * or 8 and from the news feed otherwise. When the post is found it also reads the group's
     * settings into boardConfig and the post type's colour code into extraText, which
     * bindIntercomUser parses as the author image border. When it is not found, postItem keeps its
     * earlier value, or null on the first run.
     */
    private void loadPostDetails() {
        if (comingFrom==6 || comingFrom==8)
            postItem=dbHelper.getGroupPost(selectedIndex, postId);
        else
            postItem=dbHelper.getNewsFeedPost(selectedIndex, postId);

        if (postItem!=null)
        {
            CategoryColor postTypeColor=dbHelper.getPostTypeColorMapping(postItem.groupId, postItem.postTypeId);
            postItem.extraText=postTypeColor.colorCode;

            boardConfig = dbHelper.getGroupById(postItem.groupId);
        }
    }


    /**
     * Renders from the local database: reloads the post and its readers, hides the loading text,
     * attaches the adapter on first use or redraws it, then installs pull-to-refresh and scrolls
     * to the last reader. onResume calls it when local likes already exist, and onLikesLoaded
     * calls it after a successful fetch.
     */
    private void refreshReaders() {
        loadPostDetails();

        if (contacts!=null) {
            contacts=null;
        }
        // Readers are re-read from the likes table on each refresh, so getItemCount reflects the
        // latest stored list.
        contacts=dbHelper.getPostLikes(postId);


        if (progressTextView.getVisibility() == View.VISIBLE)
        {
            progressTextView.setVisibility(View.GONE);
        }

        // The adapter is created only once and then notified, so scroll position and holders
        // survive later refreshes.
        if(adapter==null) {
            adapter = new PollOptionAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();

        // setupSwipeRefresh wires the listener only the first time; later calls do nothing.
        setupSwipeRefresh();
        // The last row is contacts.size(); with no readers this stays on the post row.
        scrollToLastItem();
    }
    /**
     * Finds the refresh layout and sets its colour and listener on the first call only.
     */
    private void setupSwipeRefresh() {

        if (swipeRefreshLayout==null) {
            swipeRefreshLayout= (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
            swipeRefreshLayout.setColorSchemeResources(R.color.primary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.logDebug("List", "enableListRefreshing");

                    // Pull-to-refresh hides the loading text and starts a fetch if none is
                    // pending. onLikesLoaded stops the spinner whatever the result.
                    showReadersProgress(false);
                }
            });
        }

    }


    /**
     * Replaces any progress dialog with one shown while the chat group is created; onSyncComplete
     * dismisses it.
     */
    private void showAddUsersProgress() {
        dismissProgress();
        progressDialog= ProgressAlertDialog.newInstance("addUsersToExistingTask", "Please wait adding users to task", false);
        progressDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Closes the current alert, if any, and drops the reference so the next showAlertDialog starts
     * fresh.
     */
    private void dismissAlert()
    {
        if (dialog!=null)
        {
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Navigation bar actions that this screen does not use are left empty; only the back action
     * does anything.
     */
    @Override
    public void onMenuClick() {

    }

    /**
     * The bar's back arrow goes through onBackPressed, so the caller gets the same result intent
     * as with the system back key.
     */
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

    /**
     * Handles the reply to a like or unlike. 404 shows an alert named "unauthorized", whose OK tap
     * signs the user out; 2 and 1 show processing and connection errors; 3 only closes any open
     * alert. The change to liked and likeCount made in onItemAction before sending is kept for
     * every code.
     */
    @Override
    public void onLikeUpdated(int statuscode) {
        likeTask = null;
        dismissProgress();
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

    /**
     * Opens the chat with the post author once the chat group exists. Code 3 with a board id other
     * than -1 starts MainChatActivity with request code 104 and the row index saved by startChat;
     * any other result only closes the progress dialog.
     */
    @Override
    public void onSyncComplete(int resultCode, int boardId, String boardName) {
        groupTask=null;
        dismissProgress();
        if (resultCode==3 && boardId!=-1) {
            Intent intent=new Intent(this, MainChatActivity.class);
            intent.putExtra("groupID",boardId);
            intent.putExtra("groupName",boardName);
            intent.putExtra("index",chatIndex);
            // Reset after use so the next chat request starts from -1.
            chatIndex=-1;
            startActivityForResult(intent, 104);
        }

    }

	/**
	 * Adapter for row 0, the post, and rows 1..n, its readers. It reads the activity's postItem,
	 * pollOptions and contacts fields directly, builds the poll controls by hand for each poll
	 * type, and forwards taps to the activity through OnItemActionListener. It also receives
	 * bitmap, download and playback callbacks for the post's media and redraws when a download
	 * lands in the cache.
	 */
	private class PollOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
			implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener,
			AudioRecorder.PlaybackListener,
			PostOptionsDialogFragment.PostOptionsListener {
        /**
         * The activity in this screen; its onItemAction acts on the id of the tapped view.
         */
        private OnItemActionListener clickListener;
        /**
         * Badge background for the last bound reader row, fetched again and tinted on each bind.
         */
        private Drawable checkDrawable;
        /**
         * Reused in onBindViewHolder as the index into contacts, not as a view type.
         */
        private int viewType;

        public PollOptionAdapter(OnItemActionListener clickListener)
        {
            this.clickListener=clickListener;
        }


		// Builds one row per poll option with a check toggle that collects the selected option ids.
		private void bindChoiceOptions(final int position,final PostReadListActivity.MultiOptionPostViewHolder holder) 
		{

			// Rows are rebuilt from the database on every bind and appended to
			// multiOptionsContainer, so this relies on the caller having emptied the container
			// first, as onBindViewHolder does; otherwise the new rows would follow the old ones.
			pollOptions = dbHelper.getPollOptions(postItem.postId);

			// With no options stored yet, the Done area is hidden and the waiting text is shown
			// instead.
			if(pollOptions.size() > 0)
			{		
				holder.doneBtnLayout.setVisibility(View.VISIBLE);
				holder.optionsProgress.setVisibility(View.GONE);
				AppConstants.logDebug("Poll Option Model",
						"Post id : "+postItem.postId+
						
						pollOptions.size());

				optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 70);
				layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_vertical_margin),
						(int)getResources().getDimension(R.dimen.minimum_padding_half),
						(int)getResources().getDimension(R.dimen.activity_vertical_margin),
						(int)getResources().getDimension(R.dimen.minimum_padding_half));

				// A new list per bind, so choices made before a redraw are lost and a Done tap
				// after it reports that no option is selected.
				selectedOptionIds = null;
				selectedOptionIds = new ArrayList<Integer>();

				for (int i = 0; i < pollOptions.size(); i++) 
				{
					LinearLayout layoutHorizontal = new LinearLayout(PostReadListActivity.this);

					// Each row is a horizontal pair: the option text with weight 1.2 and the check
					// icon with weight 0.8. With both widths at 0, the text gets 1.2 / 2.0 = 60%
					// of the row and the icon 40%.
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);

					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);

					layoutHorizontal.setLayoutParams(layoutParam);
					layoutParam.setMargins(0, 0, 0,
							(int)getResources().getDimension(R.dimen.activity_horizontal_margin));

					layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_margin),
							0, 0, 0);

					TextView optionNameText = new TextView(PostReadListActivity.this);
					optionNameText.setTypeface(Application.regularTypeface);
					optionNameText.setGravity(Gravity.CENTER_VERTICAL);
					optionNameText.setText(pollOptions.get(i).text);
					optionNameText.setLayoutParams(layoutParams);
					optionNameText.setTextSize(16f);
					optionNameText.setTextColor(getResources().getColor(R.color.formTextColor));


					layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
					layoutParams.setMargins(0, 0,
							(int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

					final TextView allowInviteText = new TextView(PostReadListActivity.this);
					// The view id is the option's index in pollOptions, which the click handler
					// uses to find the option; the tag records whether the icon is checked.
					allowInviteText.setId(i);
					allowInviteText.setGravity(Gravity.RIGHT);
					allowInviteText.setLayoutParams(layoutParams);
					allowInviteText.setTag("not_selected");
					allowInviteText.setTypeface(Application.iconTypeface);
					allowInviteText.setTextColor(getResources().getColor(R.color.primary_text));
					allowInviteText.setText(getResources().getString(R.string.icon_uncheck_circle));
					allowInviteText.setTextSize(20f);
					allowInviteText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							TextView editText = (TextView) v;

							// The == test compares references; it matches because setTag and this
							// test use the same string literal, which Java interns to one object.
							if(v.getTag() == "not_selected")
							{
								editText.setText(getResources().getString(R.string.icon_check_circle));

								// contains keeps an option from being added twice even if the icon
								// and the list get out of step.
								if(!selectedOptionIds.contains(pollOptions.get(v.getId()).id))
								{
									selectedOptionIds.add(pollOptions.get(v.getId()).id);
								}

								v.setTag("selected");
							}
							else
							{
								editText.setText(getResources().getString(R.string.icon_uncheck_circle));

								// Because selectedOptionIds.get(i) is an Integer, remove picks the
								// remove(Object) overload and deletes that value, not the element
								// at index i. The == on the left unboxes it, so the ids are
								// compared as numbers.
								for(int i = 0; i < selectedOptionIds.size(); i++)
								{
									if(pollOptions.get(v.getId()).id == selectedOptionIds.get(i) && selectedOptionIds.contains(selectedOptionIds.get(i)))
									{
										selectedOptionIds.remove(selectedOptionIds.get(i));
									}
								}

								v.setTag("not_selected");
							}		
						}
					});


					layoutHorizontal.addView(optionNameText);
					layoutHorizontal.addView(allowInviteText);

					holder.multiOptionsContainer.addView(layoutHorizontal);
				}

				// Second pass over the rows just built: child 1 of each row is the check icon, and
				// row i matches pollOptions index i because rows were added in that order. Each
				// icon is set from the stored selected flag, so an answered poll shows the earlier
				// choice.
				for(int i=0;i < holder.multiOptionsContainer.getChildCount();i++)
				{
					LinearLayout layout = (LinearLayout) holder.multiOptionsContainer.getChildAt(i);

					for(int j=0;j < layout.getChildCount();j++)
					{
						if(j == 1)
						{
							TextView nestedEditText = (TextView) layout.getChildAt(j);

							// Answered polls lock the icons. Only the glyph changes here; the tags
							// stay "not_selected" and selectedOptionIds stays empty.
							if(postItem.answered == 1)
							{
								nestedEditText.setClickable(false);
							}
							
							if(pollOptions.get(i).selected == 1)
							{
								nestedEditText.setText(getResources().getText(R.string.icon_check_circle));
							}
							else
							{
								nestedEditText.setText(getResources().getText(R.string.icon_uncheck_circle));
							}
						}
					}
				}
			}
			else
			{
				holder.doneBtnLayout.setVisibility(View.GONE);
				holder.optionsProgress.setVisibility(View.VISIBLE);
			}

			// Done has the id buttonDone, so onItemAction builds one PollChoice per selected id.
			// The listener is set even when no options exist, although Done is hidden in that
			// case.
			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					clickListener.onItemAction(position, v, "na");

				}
			});
		}

		// Builds one numeric input per poll option; read-only once the poll has been answered.
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		private void bindTextOptions(final int position,final PostReadListActivity.PollTextOptionViewHolder holder)
		{
			// Builds the rows of a type 6 poll, one label and one number field per option. Like
			// the other binders it starts selectedOptionIds afresh, and it relies on
			// onBindViewHolder having emptied multiQuantContainer.
			pollOptions = dbHelper.getPollOptions(postItem.postId);

			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();

			// The fields in option order; the Done handler reads them back by index, so entry i is
			// the field for option i.
			final ArrayList<EditText> editTexts = new ArrayList<EditText>();

			if(pollOptions.size() > 0)
			{
				holder.optionsProgressText.setVisibility(View.GONE);

				for (int i = 0; i < pollOptions.size(); i++) 
				{
					LinearLayout layoutHorizontal = new LinearLayout(PostReadListActivity.this);

					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);

					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(layoutParam);
					layoutParam.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin));

					// The label takes weight 1.2 of 2 and the input 0.8, which is 60% and 40% of
					// the row.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
					layoutParams.setMargins(0, 0,
							(int)getResources().getDimension(R.dimen.minimum_padding), 0);

					TextView optionNameText = new TextView(PostReadListActivity.this);
					optionNameText.setTypeface(Application.regularTypeface);
					optionNameText.setGravity(Gravity.CENTER_VERTICAL);
					optionNameText.setText(pollOptions.get(i).label);
					optionNameText.setLayoutParams(layoutParams);
					optionNameText.setTextColor(getResources().getColor(R.color.formTextColor));

					// The field's id is its option index.
					final EditText optionEditText = new EditText(PostReadListActivity.this);
					optionEditText.setId(i);
					optionEditText.setPadding(0, 10, 0, 10);
					optionEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

					// Unanswered polls get an editable numeric field; answered ones show the
					// stored value read-only.
					if (postItem.answered == 0)
					{	
						// The editable field has a fixed height of 30dp, converted to pixels by
						// AppConstants.dpToPx.
						layoutParams = new LinearLayout.LayoutParams(0, (int) AppConstants.dpToPx(PostReadListActivity.this, 30.0f), 0.8f);
						optionEditText.setTextSize(20f);
						optionEditText.setTextColor(getResources().getColor(R.color.formTextColor));
						// Digits only, at most 10 characters. Ten digits can exceed
						// Integer.MAX_VALUE (2147483647), which the Done handler catches when
						// parsing.
						optionEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
						optionEditText.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(10)
						});
						optionEditText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
					}
					else 
					{
						layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
						// Only text made entirely of digits is formatted with
						// AppConstants.formatIndianCurrency; anything else, including an empty
						// answer, shows "0".
						if(pollOptions.get(i).text.matches("\\d+")) 
						{
							optionEditText.setText(AppConstants.formatIndianCurrency(pollOptions.get(i).text));

						}else {
							optionEditText.setText("0");
						}

						optionEditText.setTextSize(20f);
						// The read-only field drops its underline, accepts no input and loses the
						// length filter.
						optionEditText.setBackground(null);
						optionEditText.setInputType(InputType.TYPE_NULL);
						optionEditText.setFilters(new InputFilter[] {});
						optionEditText.setTextColor(getResources().getColor(R.color.pooling_orange));
					}

					optionEditText.setLayoutParams(layoutParams);

					optionEditText.setGravity(Gravity.CENTER);
					optionEditText.setTypeface(Application.regularTypeface);

					editTexts.add(optionEditText);

					layoutHorizontal.addView(optionNameText);
					layoutHorizontal.addView(optionEditText);

					holder.multiQuantContainer.addView(layoutHorizontal);
				}

				// Done appears only while the poll is unanswered; answered polls show values
				// without a way to change them.
				if (postItem.answered == 0) {

					holder.doneButton.setVisibility(View.VISIBLE);

				}
				else
				{
					holder.doneButton.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.doneButton.setVisibility(View.GONE);
				holder.optionsProgressText.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Rebuilt on each tap and shared with onItemAction, which reads it by option
					// index.
					enteredValues = new ArrayList<Integer>();

					for (int i = 0; i < editTexts.size(); i++)
					{
						// Blank fields are skipped, so the count falls short and the check below
						// asks for every value. For example, with three options and one blank
						// field the list has 2 entries, and 2 != 3 shows the alert.
						if(!editTexts.get(i).getText().toString().trim().equals(""))
						{
							// A value such as "9999999999" passes the 10-character filter but is
							// too large for an int, so Integer.valueOf throws and the alert asks
							// for a valid value.
							try {
								enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
							} catch (NumberFormatException e) {
								showAlertDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
								return;
							}
						}
					}

					// Only a complete set of numbers is forwarded, which keeps enteredValues
					// aligned with pollOptions in onItemAction.
					if (enteredValues.size() == editTexts.size())
					{
						AppConstants.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));

						// Every option id is sent, since each option carries its own typed value.
						for (int i = 0; i < pollOptions.size(); i++)
						{
							selectedOptionIds.add(pollOptions.get(i).id);
						}

						clickListener.onItemAction(position, v, "na");
					}
					else
					{
						// This alert is built directly rather than through showAlertDialog, but it
						// sets the same listener, so its "noOptionMessage" action reaches
						// onSingleActionClicked and only closes the dialog.
						dialog = SingleButtonAlertDialog.newInstance("noOptionMessage", 
								"Please enter value for all options!!",
								"OK", true);

						dialog.show(PostReadListActivity.this.getSupportFragmentManager(), IntercomPostActivity.TAG);
						dialog.setActionListener(PostReadListActivity.this);
					}
				}
			});
		}

		// Shows a single numeric answer field, or the submitted value once the poll has been answered.
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void bindSingleAnswer(final int position,final PostReadListActivity.PollSingleAnswerViewHolder holder)
		{
			// A type 5 poll has a single option; its id identifies the answer and its stored text
			// holds the submitted number.
			pollOptions = dbHelper.getPollOptions(postItem.postId);

			selectedOptionIds = null;
			selectedOptionIds = new ArrayList<Integer>();

			if(pollOptions.size() > 0)
			{		
				holder.optionsProgress.setVisibility(View.GONE);

				// Unanswered: the field, its layout and Done are shown, accepting digits only, up
				// to 10 characters.
				if (postItem.answered == 0) {

					holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
					holder.doneButton.setVisibility(View.VISIBLE);
					holder.quantitativeInput.setVisibility(View.VISIBLE);

					holder.quantitativeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(10);
					holder.quantitativeInput.setFilters(FilterArray);

				}
				else 
				{
					// Answered: Done is hidden and the stored answer is shown read-only in orange
					// at 30sp, formatted only when it is all digits and shown as "0" otherwise.
					holder.editQuantitativeLayout.setVisibility(View.VISIBLE);
					holder.doneButton.setVisibility(View.GONE);

					holder.optionsProgress.setVisibility(View.GONE);
					holder.quantitativeInput.setVisibility(View.VISIBLE);

					holder.quantitativeInput.setFilters(new InputFilter[] {});

					// Only option 0 is read; a type 5 poll keeps its answer there.
					if(pollOptions.get(0).text.matches("\\d+")) {
						holder.quantitativeInput.setText(AppConstants.formatIndianCurrency(pollOptions.get(0).text));
					}else{
						holder.quantitativeInput.setText("0");
					}
					holder.quantitativeInput.setTextSize(30f);
					holder.quantitativeInput.setInputType(InputType.TYPE_NULL);
					holder.quantitativeInput.setTextColor(getResources().getColor(R.color.pooling_orange));
				}
			}
			else
			{
				holder.editQuantitativeLayout.setVisibility(View.GONE);
				holder.optionsProgress.setVisibility(View.VISIBLE);
			}

			holder.doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A non-blank value is parsed into answerValue, and values beyond int range
					// throw and show the alert. The first option's id is then added, which gives
					// onItemAction the non-empty selection it requires.
					if(!holder.quantitativeInput.getText().toString().trim().equals(""))
					{
						try {
							answerValue = Integer.valueOf(holder.quantitativeInput.getText().toString());
						} catch (NumberFormatException e) {
							showAlertDialog("noOptionMessage", "Please enter a valid value!!", "OK", true);
							return;
						}
						selectedOptionIds.add(pollOptions.get(0).id);
						clickListener.onItemAction(position, v, "na");
					}
					else
					{
						// An empty field asks the user to answer before anything is sent.
						dialog = SingleButtonAlertDialog.newInstance("noOptionMessage", 
								"Please answer the poll!!",
								"OK", true);

						dialog.show(PostReadListActivity.this.getSupportFragmentManager(), IntercomPostActivity.TAG);
						dialog.setActionListener(PostReadListActivity.this);
					}
				}
			});

			// This listener replaces the one onBindViewHolder set earlier on the same layout, so
			// here the replies screen opens without the "optionsListObject" extra.
			holder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) { 

					AppConstants.logDebug(TAG, "onClick: View all");

					// Request code 104 is the one every screen started from this row uses.
					startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
					.putExtra("post_id", postItem.postId)
					.putExtra("poll_type", postItem.pollTypeId)
					.putExtra("index", position), 104);
				}
			});


		}


        /**
         * One post row plus one row per reader, so 3 readers give 4 rows. contacts must already be
         * loaded.
         */
        @Override
        public int getItemCount() {
            return contacts.size() + 1;
        }

        /** Keeps the changed post and redraws its row. */
        void updatePost(int position, PostItem item) {
            // Replaces the activity-wide postItem, so every later bind and callback sees the new
            // object.
            postItem = item;
            notifyItemChanged(position);
        }

        /**
         * Builds the option rows for poll types 2 and 4, where only one option can be checked.
         * Here the circle's view id is the option id, unlike the multi-choice rows, which use the
         * index.
         */
        private void bindSelectableOptions(final int position, final PollOptionHolder holder) {


            // Reloads the options on every bind; the rows are added to singleOptionsContainer,
            // which onBindViewHolder empties first.
            pollOptions = dbHelper.getPollOptions(postItem.postId);
            // With no options stored yet, Done is hidden and the waiting text is shown.
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                holder.doneButton.setVisibility(View.VISIBLE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + postItem.postId + pollOptions.size());
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                AppConstants.logDebug("Option Added", String.valueOf(postItem.isExpanded));
                LayoutParams parentParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, 70);
                parentParams1.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                parentParams1.gravity = Gravity.CENTER;
                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();
                for (int i = 0; i < pollOptions.size(); i++) {

                    LinearLayout parentlayout = new LinearLayout(PostReadListActivity.this);
                    LayoutParams parentParamslayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2.0f);
                    parentlayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentlayout.setLayoutParams(parentParamslayout);
                    parentParamslayout.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));

                    LayoutParams textParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2f);
                    textParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    final TextView optionText = new TextView(PostReadListActivity.this);

                    optionText.setTypeface(Application.signikaRegular);
                    optionText.setGravity(Gravity.CENTER_VERTICAL);
                    optionText.setText(pollOptions.get(i).text);
                    optionText.setLayoutParams(textParams);
                    optionText.setTextSize(16);
                    optionText.setTextColor(getResources().getColor(R.color.formTextColor));

                    LayoutParams circleParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.8f);
                    circleParams.setMargins(0, 0, (int)getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
                    final TextView optionCircle = new TextView(PostReadListActivity.this);
                    // The view id is the option id; the click handler reads the option through
                    // optionId below instead.
                    optionCircle.setId(pollOptions.get(i).id);
                    optionCircle.setGravity(Gravity.RIGHT);
                    optionCircle.setLayoutParams(circleParams);
                    optionCircle.setTag("not_selected");
                    optionCircle.setTypeface(Application.smartMessageFont);
                    optionCircle.setTextColor(getResources().getColor(R.color.primary_text));
                    optionCircle.setText(getResources().getString(R.string.icon_uncheck_circle));
                    optionCircle.setTextSize(20);

                    // The loop index is copied into a final local so the click listener can read
                    // it.
                    final int optionId = i;
                    optionCircle.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            AppConstants.logDebug("Poll Options Model Size", String.valueOf(pollOptions.size()));
                            AppConstants.logDebug("Count", String.valueOf(holder.singleOptionsContainer.getChildCount()));
                            // Clears every checked circle, then checks the tapped one. The check
                            // step sits inside the row loop, so a tapped row that comes later is
                            // cleared and checked again, and each clear removes index 0. Example
                            // with three rows, B checked ([B]) and C tapped: row 0 adds C ([B,
                            // C]); row 1 clears B ([C]); row 2 clears C ([]) and adds it back
                            // ([C]). The list ends with only the tapped id.
                            for (int i = 0; i < holder.singleOptionsContainer.getChildCount(); i++) {
                                LinearLayout parentLayout = (LinearLayout) holder.singleOptionsContainer.getChildAt(i);
                                for (int j = 0; j < parentLayout.getChildCount(); j++) {
                                    if (j == 1) {
                                        final TextView myView = (TextView) parentLayout.getChildAt(j);
                                        if (myView.getTag().equals("selected")) {
                                            myView.setTag("not_selected");
                                            myView.setClickable(true);
                                            myView.setText(getResources().getString(R.string.icon_uncheck_circle));
                                            if(selectedOptionIds.size()>0){
                                                selectedOptionIds.remove(0);
                                            }
                                        }
                                    }
                                }
                                if (view.getTag().equals("not_selected")) {
                                    selectedOptionIds.add(pollOptions.get(optionId).id);
                                    view.setTag("selected");
                                    // A checked circle becomes unclickable, so it cannot be tapped
                                    // to uncheck it; the only way to change the choice is to tap
                                    // another option.
                                    view.setClickable(false);
                                    ((TextView) view).setText(getResources().getText(R.string.icon_check_circle));
                                }
                            }
                        }
                    });
                    parentlayout.addView(optionText);
                    parentlayout.addView(optionCircle);

                    holder.singleOptionsContainer.addView(parentlayout);
                    // For answered polls, every row built so far is locked and set from its stored
                    // selected flag. This runs after each added row, and the pass after the last
                    // row covers all of them.
                    if (postItem.answered == 1) {
                        for (int k = 0; k < holder.singleOptionsContainer.getChildCount(); k++) {
                            LinearLayout parentLayout = (LinearLayout) holder.singleOptionsContainer.getChildAt(k);
                            for (int j = 0; j < parentLayout.getChildCount(); j++) {
                                if (j == 1) {
                                    final TextView myView = (TextView) parentLayout.getChildAt(j);
                                    myView.setClickable(false);
                                    if (pollOptions.get(k).selected == 1) {
                                        myView.setText(getResources().getText(R.string.icon_check_circle));
                                    } else {
                                        myView.setText(getResources().getText(R.string.icon_uncheck_circle));
                                    }
                                }
                            }
                        }

                    }

                }
            } else {
                holder.doneButton.setVisibility(View.GONE);
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }

            // Done forwards the tap; onItemAction sends the single selected id with value 0.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemAction(position, v, "na");
                }
            });
        }

        /**
         * Shows each option's share of votes as a coloured bar and "P% | N People". The percentage
         * uses integer division before it is widened to float, so 1 of 3 votes gives 100 / 3 = 33
         * and the text "33.0%". The shares can add up to less than 100.
         */
        private void bindResultOptions(final int position, final MultiOptionPostViewHolder holder) {
            pollOptions = dbHelper.getPollOptions(postItem.postId);
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                LayoutParams parentParamsContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                parentParamsContainer.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // The total is a separate database count, not the sum of the option votes; when it
                // is 0, every bar stays empty instead of dividing by zero.
                int totalVotes = dbHelper.getPollOptionsCount(postItem.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    // Colours are taken by option index, so the list from getPollOptionCodes must
                    // be at least as long as pollOptions; Color.parseColor throws on a malformed
                    // code.
                    final int mColor = Color.parseColor(optionColors[i]);

                    // Each option row is inflated from a layout and gets a horizontal ProgressBar,
                    // built in code and 30 px high, added to its inner container.
                    View parentLayout = View.inflate(PostReadListActivity.this, R.layout.poll_option_progress_cell, null);
                    parentLayout.setLayoutParams(parentParamsContainer);
                    parentLayout.setPadding(0, 0, 0, 0);
                    LinearLayout progressContainer = (LinearLayout) parentLayout.findViewById(R.id.parentLayout);


                    ProgressBar myProgress = new ProgressBar(PostReadListActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    myProgress.setId(i);
                    myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    myProgress.setIndeterminate(false);
                    myProgress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30));
                    progressContainer.addView(myProgress);
                    TextView optionTitle = (TextView) parentLayout.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) parentLayout.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    percentageTextView.setTypeface(Application.signikaRegular);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).votes));
                    float percentage = 0;
                    if (pollOptions.get(i).votes != 0 && totalVotes > 0) {
                        percentage = (pollOptions.get(i).votes * 100) / totalVotes;
                    }
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    percentageTextView.setText(String.valueOf(percentage) + getResources().getString(R.string.percentageSign) + " | " + pollOptions.get(i).votes + " People");

                    int intPercentage = (int) percentage;
                    // The bar takes the truncated percentage; an option with no votes gets an
                    // empty bar in its colour.
                    if (percentage > 0) {
                        applyProgressStyle(myProgress, (int) percentage, mColor);
                    } else {
                        applyProgressStyle(myProgress, 0, mColor);
                    }
                    holder.multiOptionsContainer.addView(parentLayout);


                }


            } else {
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }
            // Done hides itself before forwarding the tap, so it cannot be pressed twice.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.doneButton.setVisibility(View.GONE);
                    clickListener.onItemAction(position, v, "na");
                }
            });

        }


        /**
         * Same bar rendering as bindResultOptions for the single-choice layout, with the sign
         * written as " % " and no Done handler. For example, 2 votes out of 8 give 200 / 8 = 25,
         * shown as "25.0 % | 2 People".
         */
        private void bindResultOptionsStatic(int position, final PollOptionHolder holder) {
            pollOptions = dbHelper.getPollOptions(postItem.postId);
            if (pollOptions.size() > 0) {
                holder.optionsProgress.setVisibility(View.GONE);
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), PostReadListActivity.this);
                LayoutParams parentParamsContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                parentParamsContainer.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin), (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // When the total is 0, every percentage stays 0 and every bar is drawn empty.
                int totalVotes = dbHelper.getPollOptionsCount(postItem.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    final int mColor = Color.parseColor(optionColors[i]);

                    View parentLayout = View.inflate(PostReadListActivity.this, R.layout.poll_option_progress_cell, null);
                    parentLayout.setLayoutParams(parentParamsContainer);
                    parentLayout.setPadding(0, 0, 0, 0);
                    LinearLayout progressContainer = (LinearLayout) parentLayout.findViewById(R.id.parentLayout);


                    ProgressBar myProgress = new ProgressBar(PostReadListActivity.this, null, android.R.attr.progressBarStyleHorizontal);
                    myProgress.setId(i);
                    myProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    myProgress.setIndeterminate(false);
                    myProgress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30));
                    progressContainer.addView(myProgress);
                    TextView optionTitle = (TextView) parentLayout.findViewById(R.id.optionTitle);
                    TextView percentageTextView = (TextView) parentLayout.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    percentageTextView.setTypeface(Application.signikaRegular);
                    percentageTextView.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).votes));
                    float percentage = 0;
                    if (pollOptions.get(i).votes != 0 && totalVotes > 0) {
                        percentage = (pollOptions.get(i).votes * 100) / totalVotes;
                    }
                    percentageTextView.setText(String.valueOf(percentage) + " % | " + pollOptions.get(i).votes + " People");
                    if (percentage > 0) {
                        applyProgressStyle(myProgress, (int) percentage, mColor);
                        AppConstants.logDebug("Percentage " , String.valueOf((int) percentage) + " %" );
                    } else {
                        applyProgressStyle(myProgress, 0, mColor);
                        AppConstants.logDebug("Percentage sign" , "0");
                    }
                    holder.singleOptionsContainer.addView(parentLayout);


                }


            } else {
                holder.optionsProgress.setVisibility(View.VISIBLE);
            }


        }

		/**
		 * Fills the header, body and footer shared by every post layout. Each holder passes its
		 * own views in a fixed order, and several parameter names differ from the holders' names:
		 * like_post receives the rl_share layout, comments_post the rl_reply layout and
		 * audioDurationView the view-comments text. Taps go to onItemAction, which acts on the id
		 * of the tapped view, so the ids in the layout decide what a tap does.
		 */
		public void bindPostViews(final int position, final TextView dateView,
								  View v, final TextView postTextView, RelativeLayout comments_post,
								  RelativeLayout like_post, TextView likesCountTextView, TextView audioDurationView,
								  TextView settings_action_btn, final TextView readStatusView, RelativeLayout chat_post,
								  TextView read_status_icon, TextView userNameView, CircleImageView userImageView,
								  TextView read_status_txt, RelativeLayout acknowledge_post, RelativeLayout read_post,
								  LinearLayout footerLayout, RelativeLayout done_post, Button accept_btn, Button post_action_btn,
								  TextView comment_action_btn, TextView chat_action_btn, TextView like_action_btn, TextView commentsCountTextView,
								  TextView tx_groupName, TextView postLocation, TextView tv_comment_circle, TextView commentsTextView,
								  TextView txt_footer) {

			tx_groupName.setText(postItem.groupName);
			accept_btn.setTypeface(Application.signikaLight);
			post_action_btn.setTypeface(Application.signikaLight);
			// Application.setFormattedDate writes the formatted creation date straight into
			// dateView.
			Application.setFormattedDate(postItem.createdDate, dateView);
			tv_comment_circle.setTypeface(Application.smartMessageFont);
			tv_comment_circle.setText(getResources().getString(R.string.icon_comment_circle));
			tv_comment_circle.setTextColor(getResources().getColor(R.color.comment_icon_red_color));
			commentsTextView.setTypeface(Application.signikaLight);
			commentsTextView.setTextColor(getResources().getColor(R.color.post_icon));
			comment_action_btn.setText(getResources().getString(R.string.icon_comment_btn));
			comment_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			chat_action_btn.setText(getResources().getString(R.string.icon_chat));
			chat_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
			like_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			readStatusView.setTypeface(Application.smartMessageFont);
			readStatusView.setText(getResources().getString(R.string.icon_read_circle));
			read_status_txt.setTypeface(Application.signikaRegular);

			commentsCountTextView.setTextColor(getResources().getColor(R.color.post_icon));
			userNameView.setTextColor(getResources().getColor(R.color.profile_name));
			audioDurationView.setTextColor(getResources().getColor(R.color.post_icon));
			audioDurationView.setVisibility(View.GONE);
			likesCountTextView.setTextColor(getResources().getColor(R.color.post_icon));
			dateView.setTextColor(getResources().getColor(R.color.post_icon));
			settings_action_btn.setTextColor(getResources().getColor(R.color.post_icon));
			// Location is hidden when it is empty or "NA" in any letter case; postItem.location
			// must not be null.
			if (!postItem.location.equals("") && !postItem.location.equalsIgnoreCase("NA")) {
				postLocation.setVisibility(View.VISIBLE);
				postLocation.setText(postItem.location);
			} else {
				postLocation.setVisibility(View.GONE);
			}
			// With dealer identity hidden, the real name and image appear only when the viewer
			// owns the group, or the author owns it or is the viewer. Everyone else sees
			// "Anonymous" with the default avatar, and the name has no tap handler.
			if(boardConfig.isDealerVisible == 0) {

				if (dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {
					bindIntercomUser(userNameView, position, userImageView);
					userNameView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else if (dbHelper.isUserGroupOwner(postItem.userId, postItem.groupId) || postItem.userId == PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1)) {
					bindIntercomUser(userNameView, position, userImageView);
					userNameView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onItemAction(position, v, "na");
						}
					});
				} else {
					userNameView.setText("Anonymous");
					userImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
				}
			} else {
				// With dealer identity shown, the author's name and image always appear, and
				// tapping the name opens the author's posts.
				bindIntercomUser(userNameView, position, userImageView);
				userNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}

			// Acknowledge footer for groups that require it, on posts by others. A post not yet
			// visible shows the acknowledge_post panel to group owners and the read_post panel to
			// other members; a visible post, or any other case, shows the normal footer with
			// done_post and txt_footer.
			if(boardConfig.acknowledgePost == 1&&(currentUserId != postItem.userId)) {

				if (dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {

					if (postItem.visible == 1) {
						footerLayout.setVisibility(View.VISIBLE);
						done_post.setVisibility(View.VISIBLE);
						txt_footer.setVisibility(View.VISIBLE);
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.GONE);
					} else {
						acknowledge_post.setVisibility(View.VISIBLE);
						read_post.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						done_post.setVisibility(View.GONE);
						txt_footer.setVisibility(View.GONE);
					}
				} else {
					if (postItem.visible == 1) {
						footerLayout.setVisibility(View.VISIBLE);
						done_post.setVisibility(View.VISIBLE);
						txt_footer.setVisibility(View.VISIBLE);
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.GONE);
					} else {
						acknowledge_post.setVisibility(View.GONE);
						read_post.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.GONE);
						done_post.setVisibility(View.GONE);
						txt_footer.setVisibility(View.GONE);
					}
				}
			} else {
				footerLayout.setVisibility(View.VISIBLE);
				done_post.setVisibility(View.VISIBLE);
				txt_footer.setVisibility(View.VISIBLE);
				acknowledge_post.setVisibility(View.GONE);
				read_post.setVisibility(View.GONE);
			}

			// Sends acknowledgement value 1. On code 3, onResult replaces postItem with the
			// server's copy and redraws. acknowledgeFlag is set even while a request is pending,
			// and onResult reads whichever value was set last.
			accept_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(PostReadListActivity.this.getSupportFragmentManager(), "TAG");
					acknowledgeFlag = 1;
					// Only one acknowledge request runs at a time; a tap while one is pending
					// still replaces the progress dialog but sends nothing.
					if (acknowledgeRequest == null) {
						acknowledgeRequest = new IntercomPostTask(PostReadListActivity.this);
						acknowledgeRequest.acknowledgePost(postItem.postId, 1, postItem.groupId);
						acknowledgeRequest.setListener(PostReadListActivity.this);
					}

				}
			});

			// Sends acknowledgement value 0. On code 3, onResult deletes the notification that
			// opened this screen and closes it.
			post_action_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					progressDialog = ProgressAlertDialog.newInstance("AcknowledgePost", "Please Wait... checking your shops", false);
					progressDialog.show(PostReadListActivity.this.getSupportFragmentManager(), "TAG");
					acknowledgeFlag = 0;
					if (acknowledgeRequest == null) {
						acknowledgeRequest = new IntercomPostTask(PostReadListActivity.this);
						acknowledgeRequest.acknowledgePost(postItem.postId, 0, postItem.groupId);
						acknowledgeRequest.setListener(PostReadListActivity.this);
					}

				}
			});



			// Text "NA" leaves the view's current text in place.
			if (!postItem.text.equals("NA")) {
				postTextView.setText(postItem.text);
			}

			// The tag differs by comment count, but onItemAction only looks at the view id, so
			// "comment" and "reply" lead to the same handling.
			if (postItem.commentCount > 0) {
				comments_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "comment");
					}
				});
			} else {
				comments_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "reply");
					}
				});

			}
			if (postItem.liked == 1) {

				// Every package-name test in this method compares two differing literals, so each
				// one is false and the read wording and icons are the ones used.
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_txt.setTextColor(getResources().getColor(R.color.primary));
					read_status_txt.setText("Like");
				} else {
					read_status_txt.setTextColor(getResources().getColor(R.color.primary));
					read_status_txt.setText("Read");
				}

			} else {
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
					read_status_txt.setText("Like");
				} else {
					read_status_txt.setTextColor(getResources().getColor(R.color.post_icon));
					read_status_txt.setText("Read");
				}


			}

			// The likes count gets a tap handler only while likeCount is not zero.
			if (postItem.likeCount != 0) {
				likesCountTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}

			// Only an unliked post gets a handler on like_post, the rl_share layout; for a liked
			// post the handler is removed.
			if(postItem.liked==0){

				like_post.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(position, v, "na");
					}
				});
			}else{

				like_post.setOnClickListener(null);
			}
			// The read-status icon forwards taps with its own view id.
			readStatusView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemAction(position, v, "na");
				}
			});

			chat_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onItemAction(position, view, "na");
				}
			});

			// The settings button opens the post options dialog directly instead of going through
			// onItemAction.
			settings_action_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPostDialog(postItem);
				}
			});

			// Singular for one comment and plural otherwise, or plain "Comment" at zero; for
			// example, 2 gives "2 Comments".
			if (postItem.commentCount > 0) {
				if(postItem.commentCount ==  1){
					commentsTextView.setText(postItem.commentCount+ " Comment");
				}else{
					commentsTextView.setText(postItem.commentCount + " Comments");
				}

			} else {
				commentsTextView.setText("Comment");
			}

			// Count text: 1 gives "1 Read", 5 gives "5 Reads" and 0 gives "Read". The liked flag
			// only decides the icon colour, primary when liked and the plain icon colour
			// otherwise.
			if (postItem.likeCount > 0) {
				if(postItem.likeCount == 1){
					if (postItem.liked == 1) {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						}

					} else {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_un_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_un_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						}

					}
					if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
						likesCountTextView.setText(postItem.likeCount + " Like");
					} else {
						likesCountTextView.setText(postItem.likeCount + " Read");
					}

				}else{
					if (postItem.liked == 1) {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.primary));
						}

					} else {

						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							readStatusView.setText(R.string.fa_un_like);
						} else {
							readStatusView.setText(R.string.icon_read_circle);
						}
						if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
							read_status_icon.setText(R.string.fa_un_like);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						} else {
							read_status_icon.setText(R.string.icon_read_unread);
							read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
						}

					}
					if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
						likesCountTextView.setText(postItem.likeCount + " Likes");
					} else {
						likesCountTextView.setText(postItem.likeCount + " Reads");
					}

				}
			} else {
				// With no reads, the icons use the plain colour whatever the liked flag says.
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					readStatusView.setText(R.string.fa_un_like);
					readStatusView.setTextColor(getResources().getColor(R.color.post_icon));
				} else {
					readStatusView.setText(R.string.icon_read_circle);
				}
				if("com.example.vendorapp.main".equals("com.example.vendorapp.partner") || "com.example.vendorapp.main".equals("com.example.vendorapp.partnertest")) {
					read_status_icon.setText(R.string.fa_un_like);
					read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
					likesCountTextView.setText("Like");
				} else {
					read_status_icon.setText(R.string.icon_read_unread);
					read_status_icon.setTextColor(getResources().getColor(R.color.post_icon));
					likesCountTextView.setText("Read");
				}

			}


			// Chat is offered when the group allows dealer chat and shows dealer identity;
			// otherwise only when the viewer or the author owns the group.
			if (boardConfig.canDealersChat == 0 || boardConfig.isDealerVisible == 0) {

				if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(PostReadListActivity.this, "userID", -1), postItem.groupId)) {

					chat_post.setVisibility(View.VISIBLE);
				} else if(dbHelper.isUserGroupOwner(postItem.userId, postItem.groupId)) {

					chat_post.setVisibility(View.VISIBLE);
				} else {
					chat_post.setVisibility(View.GONE);
				}
			} else {
				chat_post.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Thumbnail from ThumbnailTask. Only row 0 holds the post, so a bitmap for it is kept on
		 * postItem and the row is redrawn, where the image branch then shows it without loading it
		 * again.
		 */
		@Override
		public void onBitmapLoaded(Bitmap bitmap, int position) {
			int viewType = adapter.getItemViewType(position);
			if (viewType == 0) {
				postItem.thumbnail = bitmap;
				updatePost(position, postItem);
			}

		}

		/**
		 * The playback callbacks are empty, so elapsed time and seek position are not updated from
		 * the player by this adapter.
		 */
		@Override
		public void onPlaybackProgress(MediaPlayer mp, String timeIntervalText,
									   int videoDuration, int totals) {

		}

		@Override
		public void onPlaybackCompleted(MediaPlayer mp, int duration) {

		}

		/**
		 * Row 0 takes the same branch by poll type as onCreateViewHolder and casts the holder to
		 * match, so the two chains must stay in step. For each poll type the post views are filled
		 * first. An unanswered poll then gets editable controls; an answered one shows results to
		 * the author and group owners, and to others according to canViewPollResult and
		 * canViewDetailResult. Other posts are bound by media type.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			switch (getItemViewType(position)) {
				case 0:
					// Types 2 and 4 share the single-choice layout.
					if(postItem.pollTypeId == 2 || postItem.pollTypeId == 4) {
						final PollOptionHolder pollHolder = (PollOptionHolder) holder;
						pollHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", pollHolder.getAdapterPosition()), 104);

							}
						});
						// Group size for the "X out of N has not replied" text, read once per
						// bind.
						final int memberCount = dbHelper.getMemberCount(postItem.groupId);
						bindPostViews(position, pollHolder.postDate, pollHolder.postColor, pollHolder.comments, pollHolder.replyLayout, pollHolder.shareLayout,
								pollHolder.likes, pollHolder.viewComments, pollHolder.mute, pollHolder.viewLikeUnlike, pollHolder.chatLayout,
								pollHolder.shareIcon, pollHolder.postName, pollHolder.userImage, pollHolder.chatIcon, pollHolder.approvalLayout
								, pollHolder.awaitingApprovalLayout, pollHolder.postLayout, pollHolder.viewLayout, pollHolder.approvedButton, pollHolder.disapprovedButton,
								pollHolder.rlyIcon, pollHolder.icon, pollHolder.arrow, pollHolder.replyText, pollHolder.groupName,
								pollHolder.postLocation, pollHolder.commentsIcon, pollHolder.commentsCount, pollHolder.dividerLine);
						pollHolder.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						// Option rows are built by hand, so the old ones are removed before the
						// binder adds new ones.
						pollHolder.singleOptionsContainer.removeAllViews();
						// Unanswered: the replies link and count are hidden, View Reports is shown
						// only to the author or a group owner, the expiry banner appears on
						// expired posts, and editable options are built.
						if (postItem.answered == 0) {
							pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
							pollHolder.notUserReplyCount.setVisibility(View.GONE);
							if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
								pollHolder.viewReports.setVisibility(View.GONE);
							else
								pollHolder.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								pollHolder.expiryLayout.setVisibility(View.VISIBLE);
							else
								pollHolder.expiryLayout.setVisibility(View.GONE);
							bindSelectableOptions(position, pollHolder);
							break;
						}
						// Answered: expiry banner, Done and View Reports are hidden before the
						// result view is chosen.
						pollHolder.expiryLayout.setVisibility(View.GONE);
						pollHolder.doneButton.setVisibility(View.GONE);
						pollHolder.viewReports.setVisibility(View.GONE);
						// Viewer is neither author nor owner: the results alone when only the
						// summary is allowed, the results with the not-replied count when details
						// are allowed, and otherwise the option rows again, which the binder locks
						// because the poll is answered.
						if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
								pollHolder.notUserReplyCount.setVisibility(View.GONE);
								AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
								bindResultOptionsStatic(position, pollHolder);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								pollHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
								pollHolder.notUserReplyCount.setVisibility(View.VISIBLE);
								// In this branch postItem.syncState is shown as the number who
								// have not replied.
								pollHolder.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
								bindResultOptionsStatic(position, pollHolder);
								AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
								break;
							}
							pollHolder.viewAllReplyLayout.setVisibility(View.GONE);
							pollHolder.notUserReplyCount.setVisibility(View.GONE);
							bindSelectableOptions(position, pollHolder);
							break;
						}
						// Viewer is the author or a group owner: full results with the replies
						// link and count.
						bindResultOptionsStatic(position, pollHolder);
						pollHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						pollHolder.notUserReplyCount.setVisibility(View.VISIBLE);
						// The not-replied count comes from the first poll option, so the text
						// is set only when pollOptions holds at least one entry. Other branches take the count from
						// postItem.syncState instead.
						if (pollOptions.size() > 0)
							pollHolder.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
						break;

					}
					else if(postItem.pollTypeId == 3) {
						// Type 3 allows several options; its layout holds a Done area around the
						// button.
						final MultiOptionPostViewHolder multiOptionHolder = (MultiOptionPostViewHolder) holder;
						multiOptionHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", multiOptionHolder.getAdapterPosition()), 104);

							}
						});
						final int memberCount = dbHelper.getMemberCount(postItem.groupId);
						bindPostViews(position, multiOptionHolder.postDate, multiOptionHolder.postColor, multiOptionHolder.comments, multiOptionHolder.replyLayout, multiOptionHolder.shareLayout,
								multiOptionHolder.likes, multiOptionHolder.viewComments, multiOptionHolder.mute, multiOptionHolder.viewLikeUnlike, multiOptionHolder.chatLayout,
								multiOptionHolder.shareIcon, multiOptionHolder.postName, multiOptionHolder.userImage, multiOptionHolder.chatIcon, multiOptionHolder.approvalLayout
								, multiOptionHolder.awaitingApprovalLayout, multiOptionHolder.postLayout, multiOptionHolder.viewLayout, multiOptionHolder.approvedButton, multiOptionHolder.disapprovedButton,
								multiOptionHolder.rlyIcon, multiOptionHolder.icon, multiOptionHolder.arrow, multiOptionHolder.replyText, multiOptionHolder.groupName,
								multiOptionHolder.postLocation, multiOptionHolder.commentsIcon, multiOptionHolder.commentsCount, multiOptionHolder.dividerLine);
						multiOptionHolder.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						// Old option rows are removed before bindChoiceOptions or
						// bindResultOptions adds new ones.
						multiOptionHolder.multiOptionsContainer.removeAllViews();
						// Unanswered: the Done area, View Reports rights and expiry banner follow
						// the same rules as for the single-choice layout.
						if (postItem.answered == 0) {
							multiOptionHolder.doneBtnLayout.setVisibility(View.VISIBLE);
							multiOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
							multiOptionHolder.notUserReplyCount.setVisibility(View.GONE);
							if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
								multiOptionHolder.viewReports.setVisibility(View.GONE);
							else
								multiOptionHolder.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								multiOptionHolder.expiryLayout.setVisibility(View.VISIBLE);
							else
								multiOptionHolder.expiryLayout.setVisibility(View.GONE);
							bindChoiceOptions(position, multiOptionHolder);
							break;
						}
						multiOptionHolder.expiryLayout.setVisibility(View.GONE);
						multiOptionHolder.doneBtnLayout.setVisibility(View.GONE);
						multiOptionHolder.viewReports.setVisibility(View.GONE);
						// Viewer is neither author nor owner: summary results, detailed results
						// with the count from the first option, or the choice rows locked by the
						// answered flag.
						if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								bindResultOptions(position, multiOptionHolder);
								multiOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
								multiOptionHolder.notUserReplyCount.setVisibility(View.GONE);
								AppConstants.logDebug("View Polling results", String.valueOf(postItem.canViewPollResult));
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								multiOptionHolder.doneBtnLayout.setVisibility(View.GONE);
								multiOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
								multiOptionHolder.notUserReplyCount.setVisibility(View.VISIBLE);
								bindResultOptions(position, multiOptionHolder);
								if (pollOptions.size() > 0)
									multiOptionHolder.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								AppConstants.logDebug("ViewDetailedPollingRes", String.valueOf(postItem.canViewPollResult));
								break;
							}
							bindChoiceOptions(position, multiOptionHolder);
							multiOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
							multiOptionHolder.notUserReplyCount.setVisibility(View.GONE);
							break;
						}
						// Author or owner: full results, with the not-replied count taken from
						// postItem.syncState.
						bindResultOptions(position, multiOptionHolder);
						multiOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						multiOptionHolder.notUserReplyCount.setVisibility(View.VISIBLE);
						multiOptionHolder.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						break;
					}
					else if(postItem.pollTypeId == 5) {
						// Type 5 uses a single number field instead of option rows, so there is no
						// container to empty.
						final PollSingleAnswerViewHolder singleAnswerHolder = (PollSingleAnswerViewHolder) holder;
						singleAnswerHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", singleAnswerHolder.getAdapterPosition()), 104);

							}
						});
						final int memberCount = dbHelper.getMemberCount(postItem.groupId);
						bindPostViews(position, singleAnswerHolder.postDate, singleAnswerHolder.postColor, singleAnswerHolder.comments, singleAnswerHolder.replyLayout, singleAnswerHolder.shareLayout,
								singleAnswerHolder.likes, singleAnswerHolder.viewComments, singleAnswerHolder.mute, singleAnswerHolder.viewLikeUnlike, singleAnswerHolder.chatLayout,
								singleAnswerHolder.shareIcon, singleAnswerHolder.postName, singleAnswerHolder.userImage, singleAnswerHolder.chatIcon, singleAnswerHolder.approvalLayout
								, singleAnswerHolder.awaitingApprovalLayout, singleAnswerHolder.postLayout, singleAnswerHolder.viewLayout, singleAnswerHolder.approvedButton, singleAnswerHolder.disapprovedButton,
								singleAnswerHolder.rlyIcon, singleAnswerHolder.icon, singleAnswerHolder.arrow, singleAnswerHolder.replyText, singleAnswerHolder.groupName,
								singleAnswerHolder.postLocation, singleAnswerHolder.commentsIcon, singleAnswerHolder.commentsCount, singleAnswerHolder.dividerLine);
						singleAnswerHolder.viewReports.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						// Unanswered: the field is cleared and set back to 14sp, because
						// bindSingleAnswer's answered branch sets 30sp on the same view.
						if (postItem.answered == 0) {
							singleAnswerHolder.viewAllReplyLayout.setVisibility(View.GONE);
							singleAnswerHolder.notUserReplyCount.setVisibility(View.GONE);
							singleAnswerHolder.quantitativeInput.setText("");
							singleAnswerHolder.quantitativeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
							if (postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
								singleAnswerHolder.viewReports.setVisibility(View.GONE);
							else
								singleAnswerHolder.viewReports.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								singleAnswerHolder.expiryLayout.setVisibility(View.VISIBLE);
							else
								singleAnswerHolder.expiryLayout.setVisibility(View.GONE);
							bindSingleAnswer(position, singleAnswerHolder);
							break;
						}
						singleAnswerHolder.expiryLayout.setVisibility(View.GONE);
						// Answered: the field loses its background so the stored value reads as
						// plain text.
						singleAnswerHolder.quantitativeInput.setBackgroundDrawable(null);
						singleAnswerHolder.viewReports.setVisibility(View.GONE);
						// Viewer is neither author nor owner: the same single answer view is used
						// in every case, and only the replies link and count change.
						if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								singleAnswerHolder.viewAllReplyLayout.setVisibility(View.GONE);
								singleAnswerHolder.notUserReplyCount.setVisibility(View.GONE);
								bindSingleAnswer(position, singleAnswerHolder);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								singleAnswerHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
								singleAnswerHolder.notUserReplyCount.setVisibility(View.VISIBLE);
								bindSingleAnswer(position, singleAnswerHolder);
								if (pollOptions.size() > 0)
									singleAnswerHolder.notUserReplyCount.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								break;
							}
							bindSingleAnswer(position, singleAnswerHolder);
							singleAnswerHolder.viewAllReplyLayout.setVisibility(View.GONE);
							singleAnswerHolder.notUserReplyCount.setVisibility(View.GONE);
							break;
						}
						// Author or owner: the answer view plus the replies link, with the count
						// from postItem.syncState.
						bindSingleAnswer(position, singleAnswerHolder);
						singleAnswerHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						singleAnswerHolder.notUserReplyCount.setVisibility(View.VISIBLE);
						singleAnswerHolder.notUserReplyCount.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						break;
					}
					else if(postItem.pollTypeId == 6) {
						// Type 6 holders use their own field names, such as postColorView and
						// commentsText, for the shared post views.
						final PollTextOptionViewHolder textOptionHolder = (PollTextOptionViewHolder) holder;
						textOptionHolder.viewAllReplyLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivityForResult(new Intent(PostReadListActivity.this, IntercomPollRepliesActivity.class)
										.putExtra("post_id", postItem.postId).putExtra("poll_type", postItem.pollTypeId).putExtra("optionsListObject", pollOptions).putExtra("index", textOptionHolder.getAdapterPosition()), 104);

							}
						});
						final int memberCount = dbHelper.getMemberCount(postItem.groupId);
						bindPostViews(position, textOptionHolder.postDate, textOptionHolder.postColorView, textOptionHolder.commentsText, textOptionHolder.replyLayout, textOptionHolder.shareLayout,
								textOptionHolder.likesText, textOptionHolder.viewCommentsText, textOptionHolder.muteText, textOptionHolder.viewLikeUnlikeText, textOptionHolder.chatLayout,
								textOptionHolder.shareIconText, textOptionHolder.postName, textOptionHolder.userImage, textOptionHolder.chatText, textOptionHolder.approvalLayout
								, textOptionHolder.awaitingApprovalLayout, textOptionHolder.postLayout, textOptionHolder.viewLayout, textOptionHolder.approveButton, textOptionHolder.disapproveButton,
								textOptionHolder.rlyIconText, textOptionHolder.iconText, textOptionHolder.arrowText, textOptionHolder.replyText, textOptionHolder.groupNameText,
								textOptionHolder.postLocationText, textOptionHolder.commentsIconText, textOptionHolder.commentsCountText, textOptionHolder.dividerLine);
						textOptionHolder.viewReportsText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clickListener.onItemAction(position, view, "na");
							}
						});

						// Old number fields are removed before bindTextOptions adds new ones.
						textOptionHolder.multiQuantContainer.removeAllViews();
						// Unanswered: Done is shown here and again inside bindTextOptions, and
						// View Reports follows the author-or-owner rule.
						if (postItem.answered == 0) {
							textOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
							textOptionHolder.notUserReplyCountText.setVisibility(View.GONE);
							textOptionHolder.doneButton.setVisibility(View.VISIBLE);
							if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
								textOptionHolder.viewReportsText.setVisibility(View.GONE);
							else
								textOptionHolder.viewReportsText.setVisibility(View.VISIBLE);
							if (postItem.expired == 1)
								textOptionHolder.expiryLayout.setVisibility(View.VISIBLE);
							else
								textOptionHolder.expiryLayout.setVisibility(View.GONE);
							bindTextOptions(position, textOptionHolder);
							break;
						}
						textOptionHolder.expiryLayout.setVisibility(View.GONE);
						textOptionHolder.doneButton.setVisibility(View.GONE);
						textOptionHolder.viewReportsText.setVisibility(View.GONE);
						// Viewer is neither author nor owner: the read-only values are shown, with
						// the replies link and count only when details are allowed.
						if(postItem.userId != currentUserId && !dbHelper.isUserGroupOwner(currentUserId, postItem.groupId))
						{
							if(postItem.canViewPollResult == 1 && postItem.canViewDetailResult == 0)
							{
								textOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
								textOptionHolder.notUserReplyCountText.setVisibility(View.GONE);
								bindTextOptions(position, textOptionHolder);
								break;
							}
							if(postItem.canViewDetailResult == 1)
							{
								textOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
								textOptionHolder.notUserReplyCountText.setVisibility(View.VISIBLE);
								bindTextOptions(position, textOptionHolder);
								if (pollOptions.size() > 0)
									textOptionHolder.notUserReplyCountText.setText(pollOptions.get(0).notRepliedCount + " out of " + memberCount + " has not replied");
								break;
							}
							textOptionHolder.viewAllReplyLayout.setVisibility(View.GONE);
							textOptionHolder.notUserReplyCountText.setVisibility(View.GONE);
							bindTextOptions(position, textOptionHolder);
							break;
						}
						// The count and link are set before bindTextOptions, which leaves them
						// unchanged.
						textOptionHolder.viewAllReplyLayout.setVisibility(View.VISIBLE);
						textOptionHolder.notUserReplyCountText.setVisibility(View.VISIBLE);
						textOptionHolder.notUserReplyCountText.setText(postItem.syncState + " out of " + memberCount + " has not replied");
						bindTextOptions(position, textOptionHolder);
						break;
					}
					// Not a poll: an imagePath of "na" in any letter case means a text-only post
					// with its own layout, matching the check in onCreateViewHolder.
					if(postItem.imagePath.toLowerCase().equals("na"))
					{
						final PollAnswerHolder answerHolder = (PollAnswerHolder) holder;
						bindPostViews(position, answerHolder.postDateView, answerHolder.postColorView, answerHolder.commentsView, answerHolder.replyLayout, answerHolder.shareLayout,
								answerHolder.likesView, answerHolder.viewCommentsView, answerHolder.muteView, answerHolder.likeUnlikeView, answerHolder.chatLayout,
								answerHolder.shareIconView, answerHolder.postNameView, answerHolder.userImageView, answerHolder.chatView, answerHolder.approvalLayout
								, answerHolder.awaitingApprovalLayout, answerHolder.postLayout, answerHolder.viewLayout, answerHolder.approvedButton, answerHolder.disApprovedButton,
								answerHolder.rlyIconView, answerHolder.iconView, answerHolder.arrowView, answerHolder.replyView, answerHolder.groupNameView,
								answerHolder.postLocationView, answerHolder.commentsIconView, answerHolder.commentsCountView, answerHolder.dividerView);
						break;
					}
					// Any other post uses the media layout, with one part shown for each message
					// type.
					final MediaPostViewHolder mediaHolder = (MediaPostViewHolder) holder;
					bindPostViews(position, mediaHolder.postDateView, mediaHolder.postColorView, mediaHolder.commentsView, mediaHolder.replyLayout, mediaHolder.shareLayout,
							mediaHolder.likesView, mediaHolder.viewCommentsView, mediaHolder.muteView, mediaHolder.likeUnlikeView, mediaHolder.chatLayout,
							mediaHolder.shareIconView, mediaHolder.postNameView, mediaHolder.userImageView, mediaHolder.chatView, mediaHolder.approvalLayout,
							mediaHolder.awaitingApprovalLayout, mediaHolder.postLayout, mediaHolder.viewLayout, mediaHolder.approvedButton, mediaHolder.disApprovedButton,
							mediaHolder.rlyIconView, mediaHolder.iconView, mediaHolder.arrowView, mediaHolder.replyView, mediaHolder.groupNameView,
							mediaHolder.postLocationView, mediaHolder.commentsIconView, mediaHolder.commentsCountView, mediaHolder.dividerView);
					// Tapping the image opens it full screen once it is cached.
					mediaHolder.postImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							clickListener.onItemAction(position, view, "na");
						}
					});
					// Image posts: a cached image is shown with Glide, with a blurred backdrop
					// from the thumbnail, fetched once through ThumbnailTask and kept on postItem.
					// Without a cached image a placeholder is shown and one download starts with
					// request code 2; onData saves the file under the same key and redraws into
					// the cached branch.
					if (postItem.messageType.equals("I")&&!postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
						mediaHolder.docLayout.setVisibility(View.GONE);
						String key = "intercom_post_image"+ postItem.postId;
						if (fileCache.hasEntry(key)) {

							Uri imgUri = Uri.fromFile(new File(fileCache.getEntry(key)));
							File imgFile=new File(imgUri.getPath());
							Glide.with(PostReadListActivity.this)
									.load(imgFile)
									.into(mediaHolder.postImageView);
							if(postItem.thumbnail == null) {
								ThumbnailTask thumbnailTask = new ThumbnailTask(PostReadListActivity.this);
								thumbnailTask.setListener(this);
								thumbnailTask.load(key, position);
							}
							else
								mediaHolder.blurImageView.setImageBitmap(postItem.thumbnail);
							mediaHolder.blurImageView.setVisibility(View.VISIBLE);
							if (mediaHolder.postImageView.getVisibility() == View.VISIBLE)
								AppConstants.logDebug("Visible","true");
							else {
								AppConstants.logDebug("Visible","false");
								mediaHolder.postImageView.setVisibility(View.VISIBLE);
							}
							// isFlagged marks the image as handled, which also keeps the download
							// branch below from starting later.
							postItem.isFlagged = true;
						}
						else {
							mediaHolder.postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
							mediaHolder.blurImageView.setVisibility(View.GONE);
							// isFlagged and primaryRequest together keep the download from
							// starting twice across redraws.
							if(!postItem.isFlagged && postItem.primaryRequest == null)
							{
								postItem.isFlagged = true;
								postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
								postItem.primaryRequest.setProgressListener(this);
								postItem.primaryRequest.setResultListener(null);
								postItem.primaryRequest.requestBody = "";
								postItem.primaryRequest.label = "";
								// The finished bytes come back to this adapter's onData with
								// request code 2.
								postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 2);

							}
						}
					}
					else if (postItem.messageType.equals("D")&&!postItem.imagePath.toString().trim().toLowerCase().equals("na")) {
						mediaHolder.postImageView.setVisibility(View.GONE);
						mediaHolder.blurImageView.setVisibility(View.GONE);
						mediaHolder.docLayout.setVisibility(View.VISIBLE);
						// While a download runs, the progress bar is left visible.
						if(!postItem.isDownloading)
							mediaHolder.docProgressBar.setVisibility(View.GONE);
						// The display name is the part of imagePath after its first underscore,
						// with every underscore removed; for example "x/17_q_report.pdf" gives
						// "_q_report.pdf" and then "qreport.pdf". A path with no underscore makes
						// indexOf return -1, and substring(-1) throws.
						int documentIndex = postItem.imagePath.indexOf("_");
						String documtType = postItem.imagePath.substring(documentIndex);
						documtType = documtType.replace("_","");
						AppConstants.logDebug("Doc Name", documtType);
						mediaHolder.docNameView.setText(documtType);
						mediaHolder.docSizeView.setText(postItem.fileSizeText);
						// The extension runs from the last dot, so "a_b.tar.gz" gives ".gz". A
						// path without a dot gives no extension.
						String fileExtension = AppConstants.dotExtension(postItem.imagePath);
						AppConstants.logDebug("File Extension", fileExtension);
						String key = "intercom_post_document"+postItem.postId+fileExtension;
						mediaHolder.docView.setText(AppConstants.getFileTypeLabel(fileExtension, PostReadListActivity.this));
						mediaHolder.docView.setTextColor(AppConstants.getFileColor(fileExtension, PostReadListActivity.this));
						// While a download runs, the download icon and View button are left as
						// they are; otherwise the cache decides which of the two is shown.
						if(!postItem.isDownloading)
						{
							if(!fileCache.hasFile(key))
							{
								mediaHolder.docDownloadView.setVisibility(View.VISIBLE);
								mediaHolder.viewDocButton.setVisibility(View.GONE);
							}
							else
							{
								mediaHolder.docDownloadView.setVisibility(View.GONE);
								mediaHolder.viewDocButton.setVisibility(View.VISIBLE);
							}
						}
						// Each tap starts a download with request code 3. onData then clears
						// isDownloading, saves the file under the same key this binder checks and
						// redraws, which swaps the icon for View.
						mediaHolder.docDownloadView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mediaHolder.docDownloadView.setVisibility(View.GONE);
								mediaHolder.docProgressBar.setVisibility(View.VISIBLE);
								postItem.isDownloading = true;
								postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
								postItem.primaryRequest.setProgressListener(PollOptionAdapter.this);
								postItem.primaryRequest.setResultListener(null);
								postItem.primaryRequest.requestBody = "";
								postItem.primaryRequest.label = "";
								postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 3);
							}
						});

						// While downloading, the circular bar shows postItem.rating out of 100;
						// onProgress in this adapter is empty and does not change that value.
						if(postItem.isDownloading && mediaHolder.docProgressBar.getVisibility() == View.VISIBLE)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
							mediaHolder.docProgressBar.setProgress(0);   // Main Progress
							mediaHolder.docProgressBar.setSecondaryProgress(100); // Secondary Progress
							mediaHolder.docProgressBar.setMax(100); // Maximum Progress
							mediaHolder.docProgressBar.setProgressDrawable(drawable);
							mediaHolder.docProgressBar.setProgress((int)postItem.rating);
						}
						// View recomputes the same key and opens the cached file through openFile.
						mediaHolder.viewDocButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String fileExtension = AppConstants.dotExtension(postItem.imagePath);
								AppConstants.logDebug("File Extension", fileExtension);
								String key = "intercom_post_document" + postItem.postId + fileExtension;
								openFile(fileCache.getFilePath(key));
							}
						});
					}
					else if(postItem.messageType.equals("A")&&!postItem.imagePath.trim().toLowerCase().equals("na")){
						// Audio posts hide the image and document parts and show the player.
						mediaHolder.postImageView.setVisibility(View.GONE);
						mediaHolder.blurImageView.setVisibility(View.GONE);
						mediaHolder.docLayout.setVisibility(View.GONE);
						mediaHolder.audioDownloadView.setTypeface(Application.smartMessageFont);
						mediaHolder.audioPlayLayout.setVisibility(View.VISIBLE);
						if(!postItem.isDownloading)
							mediaHolder.audioProgressBar.setVisibility(View.GONE);
						mediaHolder.audioSeekBar.setThumb(null);
						String fileExtension = AppConstants.dotExtension(postItem.imagePath);
						AppConstants.logDebug("File Extension", fileExtension);
						// Same key scheme as documents with an audio prefix, e.g. postId 7 and
						// "clip.m4a" give "intercom_post_audio7.m4a", which onData uses when
						// saving.
						final String key = "intercom_post_audio"+postItem.postId+fileExtension;
						// Cached audio shows play when isEnabled is true and pause when it is
						// false; in the second case the redraw restores the elapsed text from
						// postItem.tag and the bar position from postItem.sortOrder.
						if(!postItem.isDownloading)
						{
							if(!fileCache.hasFile(key))
							{
								mediaHolder.audioDownloadView.setVisibility(View.VISIBLE);
								mediaHolder.audioDownloadView.setText("k");
							}
							else {
								mediaHolder.audioDownloadView.setVisibility(View.VISIBLE);
								if(postItem.isEnabled)
									mediaHolder.audioDownloadView.setText(getResources().getString(R.string.fa_icon_play));
								else
								{
									mediaHolder.audioDownloadView.setText(getResources().getString(R.string.fa_icon_pause));
									mediaHolder.audioElapsedTimeView.setText(postItem.tag);
									mediaHolder.audioSeekBar.setProgress(postItem.sortOrder);
								}
								mediaHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									@Override
									public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
										// Pauses the player's progress updates while the thumb is
										// dragged.
										if (audioRecorder != null && audioRecorder.handler!=null) {
											audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
										}
									}

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										if (audioRecorder != null) {
											if(audioRecorder.handler!=null)
												audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
											if(audioRecorder.player!=null) {
												int total = audioRecorder.player.getDuration();
												// The bar position is converted with
												// AppConstants.scaleAmount against the track
												// duration, the player seeks there, and progress
												// updates restart after 100 ms.
												int seek = AppConstants.scaleAmount(seekBar.getProgress(), total);
												audioRecorder.player.seekTo(seek);
												audioRecorder.handler.postDelayed(audioRecorder.progressTask, 100L);
											}
										}
									}
								});
							}
						}
						mediaHolder.audioDownloadView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Not cached: starts a download with request code 6 using the
								// application context. Cached: toggles playback.
								if(!fileCache.hasFile(key))
								{
									mediaHolder.audioDownloadView.setVisibility(View.GONE);
									mediaHolder.audioProgressBar.setVisibility(View.VISIBLE);
									postItem.isDownloading = true;
									postItem.primaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
									postItem.primaryRequest.setProgressListener(PollOptionAdapter.this);
									postItem.primaryRequest.setResultListener(null);
									postItem.primaryRequest.requestBody = "";
									postItem.primaryRequest.label = "";
									postItem.primaryRequest.loadUrlWithCodes(postItem.imagePath, position, 6);
								}
								else {
									if(postItem.isEnabled)
										mediaHolder.audioDownloadView.setText(getResources().getString(R.string.fa_icon_pause));
									else
										mediaHolder.audioDownloadView.setText(getResources().getString(R.string.fa_icon_play));
									// Only one AudioRecorder is made per activity, on the first
									// play, with this post's file; later taps toggle that same
									// player.
									if(audioRecorder == null){
										playingPosition = position;
										audioRecorder = new AudioRecorder(fileCache.getFilePath(key), 0);
										audioRecorder.setPlaybackListener(PollOptionAdapter.this);
									}
									audioRecorder.togglePlayback(postItem.isEnabled);

									mediaHolder.audioElapsedTimeView.setVisibility(View.VISIBLE);
									mediaHolder.audioTotalTimeView.setVisibility(View.VISIBLE);
									mediaHolder.audioTotalTimeView.setText(AppConstants.formatDuration(audioRecorder.player.getDuration()));
									// isEnabled flips after each toggle, so the next tap does the
									// opposite and the redraw shows the matching icon.
									postItem.isEnabled = !postItem.isEnabled;
								}

							}
						});

						// During an audio download the circular bar shows postItem.rating out of
						// 100, as for documents.
						if(postItem.isDownloading && mediaHolder.audioProgressBar.getVisibility() == View.VISIBLE)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
							mediaHolder.audioProgressBar.setProgress(0);   // Main Progress
							mediaHolder.audioProgressBar.setSecondaryProgress(100); // Secondary Progress
							mediaHolder.audioProgressBar.setMax(100); // Maximum Progress
							mediaHolder.audioProgressBar.setProgressDrawable(drawable);
							mediaHolder.audioProgressBar.setProgress((int)postItem.rating);
						}
					}
					else if(postItem.messageType.equals("YT")&&!postItem.imagePath.trim().toLowerCase().equals("na"))
					{
						mediaHolder.docLayout.setVisibility(View.GONE);
						mediaHolder.audioPlayLayout.setVisibility(View.GONE);
						mediaHolder.postImageView.setVisibility(View.GONE);
						mediaHolder.blurImageView.setVisibility(View.GONE);
						mediaHolder.youtubeLayout.setVisibility(View.VISIBLE);
						// For these posts imagePath holds the video id, which is appended to the
						// embed URL; JavaScript is enabled so the embedded player can run.
						String videoId = postItem.imagePath;
						mediaHolder.youtubeWebView.getSettings().setJavaScriptEnabled(true);
						mediaHolder.youtubeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
						mediaHolder.youtubeWebView.loadUrl("https://www.youtube.com/embed/" + videoId);
						// The placeholder image stays up until the page finishes loading and comes
						// back if loading fails.
						mediaHolder.youtubeWebView.setWebViewClient(new WebViewClient(){
							@Override
							public void onPageFinished(WebView view, String url) {
								AppConstants.logDebug("OnPageFinish", url);
								mediaHolder.youtubeWebView.setVisibility(View.VISIBLE);
								mediaHolder.youtubeImageView.setVisibility(View.GONE);
							}

							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								AppConstants.logDebug("OnPageStarted", url);
								mediaHolder.youtubeWebView.setVisibility(View.GONE);
								mediaHolder.youtubeImageView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
								super.onReceivedError(view, request, error);
								mediaHolder.youtubeWebView.setVisibility(View.GONE);
								mediaHolder.youtubeImageView.setVisibility(View.VISIBLE);
							}
						});
					}
					else {
						// Any other message type, or media whose path is "na", gets the
						// placeholder image.
						mediaHolder.docLayout.setVisibility(View.GONE);
						mediaHolder.postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
						mediaHolder.blurImageView.setVisibility(View.GONE);
					}
					break;
				// Reader rows; the existing badge and name views are filled from the matching
				// contacts entry.
				case 1:
					ContactViewHolder viewHolder = (ContactViewHolder) holder;
					// Row 0 shows the post, so contact rows start at position 1.
					viewType = position - 1;
					final GroupItem contact = contacts.get(viewType);
					viewHolder.initialNameView.setText(contact.initials);
					// The badge drawable is tinted with the reader's colour code using SRC_ATOP;
					// Color.parseColor throws on a malformed code.
					checkDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
					checkDrawable.setColorFilter(Color.parseColor(contact.color), PorterDuff.Mode.SRC_ATOP);
					// setBackground needs API 16; older versions fall back to
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.initialNameView.setBackground(checkDrawable);
					} else {
						viewHolder.initialNameView.setBackgroundDrawable(checkDrawable);
					}
					viewHolder.contactNameView.setText(contact.userName);
					break;
				default:
					break;
			}
		}

        /**
         * Colours a cell_progressbar layer drawable for one option: the background layer gets the
         * colour at alpha 60 of 255, about 24% opacity, and the progress layer is recoloured with
         * SRC_IN. The bar is then set to the given progress against ProgressBar's default maximum
         * of 100.
         */
        public void applyProgressStyle(ProgressBar view, int progress, int color) {
            view.setProgressDrawable(null);

            LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.cell_progressbar);

            // mutate gives this background its own state, so its colour and alpha do not carry
            // over to other bars made from the same drawable.
            GradientDrawable backgroundShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.my_progress_background).mutate();
            backgroundShape.setColor(color);
            backgroundShape.setAlpha(60);

            Drawable progressShape = layerDrawable.findDrawableByLayerId(R.id.my_progress);
            progressShape.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            view.setProgressDrawable(layerDrawable);
            // invalidateDrawable asks the bar to redraw with the new layers.
            view.setProgress(progress);
            view.invalidateDrawable(layerDrawable);
        }

        /**
         * Shows the author's name and image, bordered 5 px wide in the post type's colour. The
         * colour comes from extraText, set in loadPostDetails or onResult, and Color.parseColor
         * throws on a malformed code.
         */
        public void bindIntercomUser(TextView postName, int position, CircleImageView circleImageView) {
            postName.setText(postItem.userName);
            // A userImage of "na" in any letter case means no picture, so the default avatar is
            // shown.
            if (!postItem.userImage.trim().toLowerCase().equals("na")) {
                // Must match the name onData uses for requestCode == 1, or a finished download is never
                // found here.
                String filename = "intercom_user_image" + postItem.userId;
                if (fileCache.exists(filename)) {
                    Uri imageUri = Uri.fromFile(new File((fileCache.getPath(filename))));
                    circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                    circleImageView.setBorderWidth(5);
                    Glide.with(PostReadListActivity.this).load(new File(imageUri.getPath())).into(circleImageView);
                    postItem.isChecked = true;
                } else {
                    circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                    circleImageView.setBorderWidth(5);
                    circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
                    // isChecked and secondaryRequest together keep the avatar download from
                    // starting more than once for the same post object.
                    if (postItem.isChecked == false && postItem.secondaryRequest == null) {
                        postItem.isChecked = true;
                        postItem.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, PostReadListActivity.this);
                        postItem.secondaryRequest.setProgressListener(this);
                        postItem.secondaryRequest.setResultListener(null);
                        postItem.secondaryRequest.requestBody = "";
                        postItem.secondaryRequest.label = "";
                        // The trailing 1 comes back as requestCode in onData and routes the bytes to the
                        // user image branch.
                        postItem.secondaryRequest.loadUrlWithCodes(postItem.userImage, position, 1);

                    }
                }
            } else {
                // No picture: the default avatar with the same coloured border.
                circleImageView.setBorderColor(Color.parseColor(postItem.extraText.trim()));
                circleImageView.setBorderWidth(5);
                circleImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        /**
         * Download progress is not shown for these requests; only the finished bytes in onData are
         * used.
         */
        @Override
        public void onProgress(Double progress, int position, int requestCode) {

        }

        @Override
        public void onData(byte[] data, int position, int requestCode) {
            // requestCode tells which download finished: 1 user image, 2 post image, 3 post document, 6 post audio
            if (requestCode == 1) {
                postItem.secondaryRequest = null;
                String filename = "intercom_user_image" + postItem.userId;
                // Each save is followed by notifyDataSetChanged, so the rebind finds the file
                // under the same key and shows it; the 30 is passed through to the cache as given.
                fileCache.save(filename, data, 30);
                notifyDataSetChanged();
            } else if (requestCode == 2) {
                postItem.primaryRequest = null;
                String filename = "intercom_post_image" + postItem.postId;
                fileCache.save(filename, data, 30);
                notifyDataSetChanged();
            } else if (requestCode == 3) {
                // Clearing isDownloading lets the rebind show the View button instead of the
                // progress bar.
                postItem.isDirty = false;
                postItem.isDownloading = false;

                // The extension keeps its dot, e.g. "report.pdf" with postId 42 gives
                // "intercom_post_document42.pdf". An imagePath without a '.' gives no
                // extension.
                String ext = AppConstants.dotExtension(postItem.imagePath);
                String filename = "intercom_post_document" + postItem.postId + ext;
                // Documents and audio are stored with saveDocument, whose path
                // fileCache.getFilePath returns for openFile and the player.
                fileCache.saveDocument(filename, data);
                notifyDataSetChanged();

            } else if (requestCode == 6) {
                postItem.isDownloading = false;
                postItem.primaryRequest = null;
                String ext = AppConstants.dotExtension(postItem.imagePath);
                String filename = "intercom_post_audio" + postItem.postId + ext;
                fileCache.saveDocument(filename, data);
                notifyDataSetChanged();
            }
        }

        /**
         * Load status changes are not acted on here.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int position, int requestCode) {

        }

        @Override
        public void onTimeUpdated(final String hours, final String minutes, final String seconds) {

        }

        /**
         * Position 0 maps to type 0, the post; every other position maps to 1, a reader. For
         * example, position 3 gives 1.
         */
        @Override
        public int getItemViewType(int position) {
            int arrayItemViewTypes[] = {0, 1};
            return arrayItemViewTypes[position == 0 ? 0 : 1];
        }

        /**
         * postItem must already be loaded, because the post row's layout is chosen from it; the
         * holder class chosen here is what onBindViewHolder casts to.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            LayoutInflater inflater = LayoutInflater.from(PostReadListActivity.this);
            RecyclerView.ViewHolder rh = null;
            View view = null;
            switch (viewtype) {
                case 0:
                    // the post's poll type picks the cell layout
                    if (postItem.pollTypeId == 2 || postItem.pollTypeId == 4) {
                        view = inflater.inflate(R.layout.cell_single_opt_selection, parent, false);
                        rh = new PollOptionHolder(view);
                    } else if (postItem.pollTypeId == 3) {
                        view = inflater.inflate(R.layout.cell_multiple_opt_selection, parent, false);
                        rh = new MultiOptionPostViewHolder(view);
                    } else if (postItem.pollTypeId == 5) {
                        view = inflater.inflate(R.layout.cell_quantitative, parent, false);
                        rh = new PollSingleAnswerViewHolder(view);
                    } else if (postItem.pollTypeId == 6) {
                        view = inflater.inflate(R.layout.cell_multiple_quantiative, parent, false);
                        rh = new PollTextOptionViewHolder(view);
                    } else if (postItem.imagePath.toLowerCase().equals("na")) {
                        view = inflater.inflate(R.layout.cell_post_with_out_image, parent, false);
                        rh = new PollAnswerHolder(view);
                    } else {
                        view = inflater.inflate(R.layout.cell_post_with_image, parent, false);
                        rh = new MediaPostViewHolder(view);
                    }
                    break;
                case 1:
                    view = inflater.inflate(R.layout.cell_gccontact, parent, false);
                    rh = new ContactViewHolder(view);
                    break;
            }

            return rh;
        }

        /**
         * Closes the post options dialog when it reports an action.
         */
        @Override
        public void onActionComplete(String action) {
            if (postOptionsDialog != null) {
                postOptionsDialog.dismiss();
                postOptionsDialog = null;
            }

        }

        /**
         * Replaces any open options dialog with one for this post, listened to by this adapter.
         */
        void showPostDialog(PostItem postItem) {
            if (postOptionsDialog != null) {
                postOptionsDialog.dismiss();
                postOptionsDialog = null;
            }
            postOptionsDialog = PostOptionsDialogFragment.newInstance(postItem.groupId, postItem.postId, -1, "PostScreen");
            postOptionsDialog.setListener(this);
            postOptionsDialog.show(PostReadListActivity.this.getSupportFragmentManager(), "TAG");

        }
    }


    /**
     * Reply to a poll answer. Code 4 stores the server's options and answered flag and redraws, so
     * the row switches to results or locked controls; 702 reports that the post has expired. Both
     * clear the pending selection and typed value; any other code only closes the progress dialog.
     */
    @Override
    public void onSelectionResult(int result, int intercomPostId, ArrayList<PollOption> pollOptions, int answered, int position) {
        pollOptionTask = null;
        dismissProgress();

        if (result == 4) {
            AppConstants.logDebug("Select Option", String.valueOf(postItem.postId));
            selectedOptionIds = null;
            answerValue = 0;
            this.pollOptions = pollOptions;
            postItem.answered = answered;
            pollSelectionIndex=position;
            // The adapter can be null if no render has happened yet; the new state is then shown
            // on the first render.
            if (adapter!=null)
            adapter.notifyDataSetChanged();
        }
        else if (result == 702)
        {
            // Expiry keeps the row as it is and only shows the alert.
            dismissAlert();
            showAlertDialog("expiryError", "This Post has Expired!!", "OK",true);
            AppConstants.logDebug("Select Option", String.valueOf(postItem.postId));
            selectedOptionIds = null;
            answerValue = 0;
        }
    }


    /**
     * Central tap handler for the post row, chosen by the id of the tapped view; the tag argument
     * is not read. Ids without a case are ignored.
     */
    @Override
    public void onItemAction(int position, View child, String tag) {
        switch (child.getId()) {
            // Poll submission from any poll layout's Done button.
            case R.id.buttonDone:
                pollItems = new ArrayList<>();
                // Requires at least one selected id. A null list, as left by onSelectionResult,
                // counts as no selection and shows the "Please select an option" alert.
                if (selectedOptionIds != null && selectedOptionIds.size() > 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("selectPollOptions", "", false);
                    progressDialog.show(getSupportFragmentManager(), TAG);

                    // Choice polls send value 0 for each picked option; type 5 sends the first
                    // option with answerValue; type 6 sends every option with the number typed for
                    // it, matched by index.
                    if (postItem.pollTypeId != 5 && postItem.pollTypeId != 6) {
                        for (int i = 0; i < selectedOptionIds.size(); i++) {
                            AppConstants.logDebug("OptionsSelected", String.valueOf(selectedOptionIds.get(i)));
                            pollItems.add(new PollChoice(selectedOptionIds.get(i), 0));
                        }
                    } else if (postItem.pollTypeId == 5) {
                        // For type 5 the first option's id is appended to the selection if it is
                        // absent. The selection must still be non-empty to get here.
                        if (!selectedOptionIds.contains(pollOptions.get(0).id))
                            selectedOptionIds.add(pollOptions.get(0).id);
                        pollItems.add(new PollChoice(pollOptions.get(0).id, answerValue));
                    } else {
                        // enteredValues has one entry per option here, because bindTextOptions
                        // forwards the tap only when every field is filled.
                        for (int i = 0; i < pollOptions.size(); i++) {
                            pollItems.add(new PollChoice(pollOptions.get(i).id, enteredValues.get(i)));
                        }
                    }

                    // The three calls differ only in the answer value: answerValue for type 5 and
                    // 0 otherwise. The reply arrives in onSelectionResult.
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
            // Opens the cached image full screen; before the download has finished, a tap does
            // nothing.
            case R.id.postImageView:
                final String fileName = "intercom_post_image" + postItem.postId;
                if (fileCache.exists(fileName)) {
                    Intent imageStart = new Intent(this, ImageZoomInZoomOutActivity.class);
                    imageStart.putExtra("fileName", fileName);
                    // CLEAR_TOP removes screens above an existing image viewer instead of stacking
                    // another one.
                    imageStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    imageStart.putExtra("index", position);
                    startActivityForResult(imageStart, 104);
                }
                break;

            // Shows the author's posts in this group as a dialog fragment.
            case R.id.postNameTextView:

                GroupPostsFragment groupPostsFragment  = new GroupPostsFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("vendorID", postItem.userId);
                bundle.putString("vendorName",postItem.userName);
                bundle.putInt("intercomGroupId", postItem.groupId);
                groupPostsFragment.setArguments(bundle);

                groupPostsFragment.show(getSupportFragmentManager(), "");

                break;
            // Opens the reports screen with the post and its current options.
            case R.id.tvViewReports: {
                AppConstants.logDebug("View Reports Clicked","true");
                Intent viewUserInfoIntent = new Intent(this, ViewReportsActivity.class);
                viewUserInfoIntent.putExtra("postModel", postItem);
                viewUserInfoIntent.putExtra("pollOptionModels", pollOptions);
                viewUserInfoIntent.putExtra("index", position);
                startActivityForResult(viewUserInfoIntent, 104);
            }
            break;
            // Opens the comments screen for this post with request code 104.
            case R.id.viewCommentsTextview:

                Intent viewPostIntent = new Intent(PostReadListActivity.this, ViewCommentsActivity.class);
                viewPostIntent.putExtra("PostId", postItem.postId);
                viewPostIntent.putExtra("IntercomGroupId", postItem.groupId);
                viewPostIntent.putExtra("MentionUserId", postItem.userId);
                viewPostIntent.putExtra("index", position);
                viewPostIntent.putExtra("isNewsFeed", true);
                startActivityForResult(viewPostIntent, 104);
                break;
            // Like toggle that changes the post before sending: the flag and count change first,
            // and only the like path redraws the row at once. likeTask is cleared just above, so
            // both null checks pass and each tap sends a request.
            case R.id.rl_share:

                index=-1;
                likeTask = null;

                if(postItem.liked==1) {

                    if (likeTask == null) {
                        pendingFocusId=position;
                        postItem.liked=0;
                        --postItem.likeCount;
                        AppConstants.logDebug("Unlike", "Unlike");
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.unlikePost(postItem.postId);
                        likeTask.setListener(this);
                    }
                }
                else
                {
                    if (likeTask==null) {
                        pendingFocusId=position;
                        postItem.liked=1;
                        ++postItem.likeCount;
                        adapter.updatePost(position, postItem);
                        AppConstants.logDebug("like", "like");
                        likeTask = new LikeIntercomPostTask(this);
                        likeTask.likePost(postItem.postId);
                        likeTask.setListener(this);
                    }
                }
                break;
            // Chat taps are routed through startChat, which refuses the viewer's own posts.
            case R.id.rl_chat:
                startChat(postItem, position);
                break;

        }
    }

    /**
     * Reply to an accept or decline tap. Code 3 with flag 1 replaces postItem with the returned
     * model and redraws; with flag 0 it removes the notification and closes the screen. 600 and
     * 601 report that another owner has already decided.
     */
    @Override
    public void onResult(int resultCode, PostItem model) {

        acknowledgeRequest=null;
        if (progressDialog!=null)
        {
            progressDialog.dismiss();
            progressDialog=null;
        }
        if (resultCode == 3) {

            if (acknowledgeFlag==1) {

                // The server's model replaces the post, so its colour code is looked up again
                // before the redraw parses it.
                postItem=model;
                CategoryColor categoryColor=dbHelper.getPostTypeColorMapping(model.groupId, model.postTypeId);
                postItem.extraText=categoryColor.colorCode;
                if(adapter==null) {
                    adapter = new PollOptionAdapter(this);
                    recyclerView.setAdapter(adapter);
                }
                else
                    adapter.notifyDataSetChanged();
            }
            else if (acknowledgeFlag==0) {

                // Deciding with 0 removes the notification that opened this screen and then closes
                // it.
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



    /**
     * Refuses chat on the viewer's own post. Otherwise it asks for a chat group with the author,
     * at most once at a time, and remembers the row for MainChatActivity.
     */
    void startChat(final PostItem model, final int position) {

        if (model.userId==PreferenceUtils.getInt2(this, "userID", -1))
        {
            dismissAlert();
            showAlertDialog("postAlert", "This is your post and you can not chat with yourself !","OK", true);
        }
        else if (groupTask==null)
        {
            showAddUsersProgress();
            chatIndex=position;
            groupTask=new IntercomGroupTask(this);
            groupTask.createChatGroup(model.userId, model.groupId);
            groupTask.setListener(this);
        }



    }


    /**
     * OK taps on alerts. "unauthorized" marks the user unverified and returns to HomeActivity with
     * EXIT set and the screens above it cleared. "postDeleted" removes the notification and the
     * post from whichever local table holds it, then closes. Other actions only close the alert.
     */
    @Override
    public void onSingleActionClicked(String actionName) {
        dismissAlert();
        if (actionName.equals("unauthorized"))
        {

            PreferenceUtils.saveBoolean(this, "isVerified", false);
            final Intent homeIntent=new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("EXIT", true);
            startActivity(homeIntent);
        }
        else if(actionName.equals("postDeleted")){
            notificationPanelDbHelper.deleteNotification(notificationId);

            // The post may sit in the news feed table, the group-post table or both, so each is
            // checked and cleared on its own.
            if(dbHelper.hasNewsFeedPost(selectedIndex,postId)){
                dbHelper.deletePost(postId);
            }
            if(dbHelper.hasIntercomPost(selectedIndex,postId)){
                dbHelper.deletePostById(postId);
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
        // A broadcast before postItem is loaded does nothing. One without an intent, or for
        // another post, compares -1 or a different id and does nothing.
        if(postItem!=null && postItem.postId==updatePostId) {
            // Only the reader list is reloaded; the post row is redrawn from the postItem already
            // held.
            contacts=dbHelper.getPostLikes(updatePostId);
            recyclerView.setVisibility(View.VISIBLE);

            if(adapter==null) {
                adapter = new PollOptionAdapter(this);
                recyclerView.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();

            scrollToLastItem();
        }

    }


    /**
     * Registered in onResume and unregistered in onPause on the local broadcast manager, so like
     * broadcasts only update the screen while it is in front.
     */
    private BroadcastReceiver notificationReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppConstants.logDebug("Read on Receive", "Received");
            onNotificationReceived(intent);
        }
    };


    @Override
    public void onLikesLoaded(int resultCode) {
        postLikesTask=null;

        if(swipeRefreshLayout!=null)
            swipeRefreshLayout.setRefreshing(false);

        // A successful fetch while paused (state 3) only marks state 4, and the next onResume
        // renders it. In any other state the list is rebuilt at once.
        if (resultCode==3) {
            if (screenState == 3)
                screenState = 4;
            else
                refreshReaders();
        } else if (resultCode == HttpURLConnection.HTTP_NOT_FOUND) {
            // A 404 uses the "unauthorized" action, so its OK tap signs the user out; 2 and 1 use
            // "shoplist", which onSingleActionClicked only closes.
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

    /**
     * Needs the adapter to be set. The last row is contacts.size(), so 4 readers scroll to
     * position 4.
     */
    void scrollToLastItem() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Closes the blocking progress dialog, if one is up, and drops the reference.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Returns the caller's row index so it can update that row: "index" for origin 7,
     * "notificationIndex" for origin 6, and no extra for any other origin.
     */
    @Override
    public void onBackPressed() {

        Intent viewPostIntent=new Intent();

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

        // Marks the first run, so onResume loads or fetches the readers.
        screenState = 1;

        // Extras are read first, and views and databases are set up here, because onResume uses
        // postId, dbHelper and progressTextView.
        readIntentExtras();
        showReadByDialog();
        initViews();
    }



    /**
     * Stops pending progress callbacks before releasing the player, so none of them runs against a
     * released player.
     */
    @Override
    protected void onDestroy() {
        if (audioRecorder != null) {
            audioRecorder.handler.removeCallbacks(audioRecorder.progressTask);
            audioRecorder.release();
            audioRecorder = null;
        }
        super.onDestroy();
    }

    /**
     * Clears isLikePageOn, stops listening for like broadcasts and marks state 3, so a fetch that
     * finishes while paused is only recorded and is rendered on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferenceUtils.saveBoolean(this, "isLikePageOn", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(notificationReceiver);

        screenState=3;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fetch that finished while paused (state 4) is rendered now. Otherwise, without local
        // likes for the post it starts a fetch; with them it renders straight from the database.
        if (screenState==4) {
            refreshReaders();
        } else if (screenState!=5 && screenState!=6) {
            if(!dbHelper.hasLikedPost(postId))
                showReadersProgress(true);
            else
                refreshReaders();
        }

        // isLikePageOn stays true while this screen is in front and is cleared in onPause.
        PreferenceUtils.saveBoolean(this, "isLikePageOn", true);


        // Broadcasts named "Like_Intercom_Received" carry the "postId" that onNotificationReceived
        // compares with the shown post.
        final IntentFilter notificationFilter=new IntentFilter("Like_Intercom_Received");
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(notificationReceiver, notificationFilter);

        // Marks the screen as in front, so a fetch that finishes now is rendered at once.
        screenState=2;
    } 

	UserProfile user;
	AccountDetails accountDetails;
	IntercomPostTask postTask;
    ApiResponse apiResponse;
    private int selectedRow = -1;
	private int pendingScrollPosition = -1;
	ImageProcessor imageProcessor;
	IntercomGroup intercomGroup;
	private TextView titleView;
	private NotificationDb notificationDb;
	SelectPollOptionTask selectPollOptionTask;
	ArrayList<Integer> indexList;
	String[] labels;
	ArrayList<Integer> positionList;
	private int autoScroll = -1;
	private int adapterPosition = -1;
	private int replyPosition = -1;
	private int pageCount = 0;
	private int lastPosition = -1;
	int selectedPanel;
	/**
	 * Row position recorded when the audio player is created.
	 */
	private int playingPosition;
	private int scrollPosition;
    private int pendingIndex = -1;

    /**
     * Row for a type 6 poll, with one numeric field per option built into multiQuantContainer and
     * its own names for the shared post views that bindPostViews fills.
     */
    public class PollTextOptionViewHolder extends RecyclerView.ViewHolder {
        TextView postLocationText;
        TextView postName,
                postDate,
                commentsText,
                viewCommentsText,
                optionsProgressText,
                viewLikeUnlikeText,
                arrowText,
                chatText,
                groupNameText,
                lblViewReplyText,
                muteText,
                likesText,
                iconText,
                rlyIconText,
                viewReportsText,
                shareIconText,
                lblChatText,
                replyText,
                iconViewReplyText;


        TextView notUserReplyCountText;
        CircleImageView userImage;
        RelativeLayout replyLayout,
                expiryLayout,
                chatLayout,
                shareLayout,
                awaitingApprovalLayout,
                approvalLayout,
                viewAllReplyLayout;
        LinearLayout multiQuantContainer,
                postLayout;
        Button approveButton,
                disapproveButton, doneButton;

        View postColorView;
        TextView approvalText;
        RelativeLayout viewLayout;

        private TextView commentsIconText, commentsCountText, dividerLine;

        /**
         * All views are looked up once here; typefaces are fixed at creation, and binds only
         * change text, visibility and listeners.
         */
        public PollTextOptionViewHolder(View itemView) {
            super(itemView);

            postName = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDate = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsText = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsText.setLongClickable(true);
            iconText = (TextView) itemView.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsText = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteText = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            viewLikeUnlikeText = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconText = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesText = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconText = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatText = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView = itemView.findViewById(R.id.postColor);

            optionsProgressText = (TextView) itemView.findViewById(R.id.optionsProgressTextView);
            optionsProgressText.setTypeface(Application.titleTypeface);

            replyText = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChatText = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatText.setTypeface(Application.titleTypeface);
            // Container that bindTextOptions empties and refills with one label-and-field row per
            // option.
            multiQuantContainer = (LinearLayout) itemView.findViewById(R.id.layoutMultiQuantContainer);

            viewAllReplyLayout = (RelativeLayout) itemView.findViewById(R.id.viewAllReplyLayout);
            iconViewReplyText = (TextView) itemView.findViewById(R.id.iconViewRply);
            doneButton = (Button) itemView.findViewById(R.id.buttonDone);
            lblViewReplyText = (TextView) itemView.findViewById(R.id.lblViewReply);
            viewReportsText = (TextView) itemView.findViewById(R.id.tvViewReports);
            notUserReplyCountText = (TextView) itemView.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCountText.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            arrowText = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameText = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowText.setTypeface(Application.arrowTypeface);
            groupNameText.setTypeface(Application.titleTypeface);
            replyText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            iconViewReplyText.setTypeface(com.pritarex.vendorapp.global.controller.Application.arrowTypeface);
            shareIconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            chatText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            muteText.setTypeface(com.pritarex.vendorapp.global.controller.Application.muteTypeface);
            rlyIconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            iconText.setTypeface(com.pritarex.vendorapp.global.controller.Application.iconTypeface);
            viewCommentsText.setTypeface(Application.bodyTypeface);
            viewCommentsText.setVisibility(View.GONE);
            postName.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            postDate.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            commentsText.setTypeface(Application.bodyTypeface);

            viewLikeUnlikeText.setTypeface(Application.likeTypeface);
            likesText.setTypeface(Application.bodyTypeface);
            lblViewReplyText.setTypeface(Application.titleTypeface);
            viewReportsText.setTypeface(Application.titleTypeface);
            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approveButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disapproveButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalText = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(com.pritarex.vendorapp.global.controller.Application.titleTypeface);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);
            postLocationText = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationText.setTypeface(com.pritarex.vendorapp.global.controller.Application.bodyTypeface);
            expiryLayout = (RelativeLayout) itemView.findViewById(R.id.expiryLayout);

            commentsIconText = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountText = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) itemView.findViewById(R.id.dividerLine);

        }
    }

    // Row of a poll whose options are picked one at a time.
    public class PollOptionHolder extends RecyclerView.ViewHolder {
        /**
         * Coloured strip passed to bindPostViews as its View argument.
         */
        View postColor;
        CircleImageView userImage;
        TextView postName, postDate, postLocation, comments, icon, viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike, rlyIcon, likes, shareIcon, chatIcon;
        TextView optionsProgress, iconViewReply, lblViewReply,groupName;
        LinearLayout singleOptionsContainer;
        RelativeLayout viewAllReplyLayout;
        TextView  replyText, arrow, viewReports, notUserReplyCount ;
        Button doneButton;
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout,approvalLayout;
        Button approvedButton;
        Button disapprovedButton;
        TextView approvalText;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        /**
         * Views are looked up once per holder; the option rows themselves are built later into
         * singleOptionsContainer.
         */
        public PollOptionHolder(View viewPost) {
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            comments.setTextIsSelectable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);

            // Container that bindSelectableOptions and bindResultOptionsStatic fill with one row
            // per option.
            singleOptionsContainer = (LinearLayout)viewPost.findViewById(R.id.layoutSingleOptionsContainer);

            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            chatIcon.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);

            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);

            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    // Row of a poll that allows several options to be selected.
    public class MultiOptionPostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Coloured strip passed to bindPostViews as its View argument.
         */
        View postColor;
        CircleImageView userImage;
        TextView postName, postDate, postLocation, comments, icon, viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike, rlyIcon, likes, shareIcon, chatIcon;
        RelativeLayout doneBtnLayout;
        TextView optionsProgress,iconViewReply,lblViewReply,groupName,selectOptText;
        TextView replyText,arrow,viewReports, notUserReplyCount;
        LinearLayout multiOptionsContainer;
        Button doneButton;
        RelativeLayout viewAllReplyLayout;
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;
        TextView lblChat;
        RelativeLayout awaitingApprovalLayout,approvalLayout;
        Button approvedButton;
        Button disapprovedButton;
        TextView approvalText;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        /**
         * Views are looked up once per holder; the option rows themselves are built later into
         * multiOptionsContainer.
         */
        public MultiOptionPostViewHolder(View viewPost) {
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);

            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);
            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            // Container that bindChoiceOptions and bindResultOptions fill with one row per option.
            multiOptionsContainer = (LinearLayout)viewPost.findViewById(R.id.layoutMultiOptionsContainer);

            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            selectOptText = (TextView) viewPost.findViewById(R.id.selectOptText);
            // Area around Done, shown or hidden as a whole by onBindViewHolder and
            // bindChoiceOptions.
            doneBtnLayout = (RelativeLayout) viewPost.findViewById(R.id.doneBtnLayout);
            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);

            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chatIcon.setTypeface(Application.signikaRegular);

            iconViewReply.setTypeface(Application.fontAwesome);
            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);

            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);

            selectOptText.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    // Row of a poll answered with a typed quantity.
    public class PollSingleAnswerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Avatar shown by bindIntercomUser with the post-type border colour.
         */
        CircleImageView userImage;
        TextView postName,postDate,postLocation,comments,icon,viewComments,mute;
        RelativeLayout replyLayout,expiryLayout,chatLayout,shareLayout;
        TextView viewLikeUnlike,rlyIcon,likes,shareIcon,chatIcon;
        RelativeLayout editQuantitativeLayout;
        TextView optionsProgress,replyText,lblChat;
        EditText quantitativeInput;
        Button doneButton,approvedButton,disapprovedButton;
        RelativeLayout viewAllReplyLayout,awaitingApprovalLayout,approvalLayout;
        TextView iconViewReply,lblViewReply;
        TextView viewReports,notUserReplyCount,arrow,groupName,approvalText;
        View postColor;
        LinearLayout postLayout;
        RelativeLayout viewLayout;
        private TextView dividerLine;
        private TextView commentsIcon;
        private TextView commentsCount;

        /**
         * Views are looked up once per holder; bindSingleAnswer later switches the number field
         * between editable and read-only.
         */
        public PollSingleAnswerViewHolder(View viewPost){
            super(viewPost);
            postName = (TextView) viewPost.findViewById(R.id.postNameTextView);
            postDate = (TextView) viewPost.findViewById(R.id.postDateTextView);
            comments = (TextView) viewPost.findViewById(R.id.commentsTextView);
            comments.setLongClickable(true);
            icon = (TextView) viewPost.findViewById(R.id.iconTextView);
            userImage = (CircleImageView) viewPost.findViewById(R.id.userImage);
            viewComments = (TextView) viewPost.findViewById(R.id.viewCommentsTextview);
            mute = (TextView) viewPost.findViewById(R.id.muteTextView);
            replyLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_reply);
            chatLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_chat);
            shareLayout =(RelativeLayout)viewPost.findViewById(R.id.rl_share);
            viewLikeUnlike = (TextView) viewPost.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIcon = (TextView) viewPost.findViewById(R.id.rlyiconTextView);
            likes = (TextView) viewPost.findViewById(R.id.likesTextView);
            shareIcon = (TextView) viewPost.findViewById(R.id.shareIconTextView);
            chatIcon = (TextView) viewPost.findViewById(R.id.chatTextView);
            postColor = viewPost.findViewById(R.id.postColor);
            // Wraps the number field; hidden while no option is stored yet.
            editQuantitativeLayout =(RelativeLayout)viewPost.findViewById(R.id.editQuantitativeLayout);
            optionsProgress = (TextView) viewPost.findViewById(R.id.optionsProgressTextView);
            optionsProgress.setTypeface(Application.signikaRegular);

            replyText = (TextView)viewPost.findViewById(R.id.replyTextView);
            lblChat = (TextView)viewPost.findViewById(R.id.lblChat);
            lblChat.setTypeface(Application.signikaRegular);
            // The single answer field, editable for unanswered polls and read-only afterwards.
            quantitativeInput = (EditText)viewPost.findViewById(R.id.tvPostQuantative);
            doneButton = (Button) viewPost.findViewById(R.id.buttonDone);
            viewAllReplyLayout = (RelativeLayout)viewPost.findViewById(R.id.viewAllReplyLayout);
            iconViewReply = (TextView)viewPost.findViewById(R.id.iconViewRply);
            lblViewReply = (TextView)viewPost.findViewById(R.id.lblViewReply);
            viewReports     = (TextView)viewPost.findViewById(R.id.tvViewReports);
            notUserReplyCount = (TextView) viewPost.findViewById(R.id.tvNotUserReplyCount);
            notUserReplyCount.setTypeface(Application.signikaLight);
            arrow       = (TextView)viewPost.findViewById(R.id.tvArrow);
            groupName   = (TextView)viewPost.findViewById(R.id.tvGroupName);
            arrow.setTypeface(Application.fontAwesome);
            groupName.setTypeface(Application.signikaRegular);
            replyText.setTypeface(Application.signikaRegular);
            shareIcon.setTypeface(Application.smartMessageFont);
            chatIcon.setTypeface(Application.signikaRegular);
            iconViewReply.setTypeface(Application.fontAwesome);
            mute.setTypeface(Application.icomoonFont);

            rlyIcon.setTypeface(Application.smartMessageFont);
            icon.setTypeface(Application.smartMessageFont);
            viewComments.setTypeface(Application.signikaLight);
            viewComments.setVisibility(View.GONE);
            postName.setTypeface(Application.signikaRegular);
            postDate.setTypeface(Application.signikaLight);
            comments.setTypeface(Application.signikaLight);

            viewLikeUnlike.setTypeface(Application.pritaRexIcons);
            likes.setTypeface(Application.signikaLight);
            doneButton.setTypeface(Application.signikaLight);
            quantitativeInput.setTypeface(Application.signikaRegular);
            lblViewReply.setTypeface(Application.signikaRegular);
            viewReports.setTypeface(Application.signikaRegular);
            awaitingApprovalLayout = (RelativeLayout)viewPost.findViewById(R.id.awatingApprovalLayout);
            approvalLayout=(RelativeLayout)viewPost.findViewById(R.id.approvalLayout);
            approvedButton=(Button)viewPost.findViewById(R.id.ApprovedComment);
            disapprovedButton=(Button)viewPost.findViewById(R.id.disApprovedComment);
            approvalText=(TextView)viewPost.findViewById(R.id.approvalTextView);
            approvalText.setTypeface(Application.signikaRegular);
            postLayout=(LinearLayout)viewPost.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) viewPost.findViewById(R.id.viewlayout);
            postLocation = (TextView) viewPost.findViewById(R.id.postLocation);
            postLocation.setTypeface(Application.signikaLight);
            expiryLayout = (RelativeLayout) viewPost.findViewById(R.id.expiryLayout);
            commentsIcon  =(TextView) viewPost.findViewById(R.id.commentsIconTextView);
            commentsCount = (TextView) viewPost.findViewById(R.id.commentsCountTextView);
            dividerLine = (TextView) viewPost.findViewById(R.id.dividerLine);
        }}

    //View Holder for Post Layout without media
    public class PollAnswerHolder extends RecyclerView.ViewHolder
    {
        /**
         * Author name, filled by bindPostViews and tapped to open the author's posts.
         */
        TextView postNameView;
        TextView postDateView;
        TextView commentsView;
        TextView iconView;
        CircleImageView userImageView;
        private TextView commentsIconView;
        private TextView commentsCountView;
        private TextView dividerView;
        TextView viewCommentsView;
        TextView rlyIconView;
        TextView chatView;
        TextView groupNameView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeView;
        TextView likesView;
        TextView shareIconView;
        View postColorView;
        TextView replyView;
        TextView muteView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedButton;
        Button disApprovedButton;
        TextView approvalView;
        LinearLayout postLayout;
        TextView lblChatView;
        RelativeLayout viewLayout;
        TextView arrowView;
        TextView postLocationView;

        /**
         * Text-only post row: the same header, body and footer views as the media row, without
         * media parts.
         */
        public PollAnswerHolder(View itemView)
        {
            super(itemView);
            postNameView = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateView = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsView = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsView.setTextIsSelectable(true);
            commentsIconView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerView = (TextView) itemView.findViewById(R.id.dividerLine);
            iconView = (TextView) itemView.findViewById(R.id.iconTextView);
            userImageView = (CircleImageView) itemView.findViewById(R.id.userImage);
            viewCommentsView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteView = (TextView) itemView.findViewById(R.id.muteTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            likeUnlikeView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            rlyIconView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            likesView = (TextView) itemView.findViewById(R.id.likesTextView);
            shareIconView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            chatView = (TextView) itemView.findViewById(R.id.chatTextView);
            postColorView = itemView.findViewById(R.id.postColor);
            replyView = (TextView) itemView.findViewById(R.id.replyTextView);
            lblChatView = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatView.setTypeface(Application.signikaRegular);
            arrowView = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameView = (TextView) itemView.findViewById(R.id.tvGroupName);

            arrowView.setTypeface(Application.fontAwesome);
            groupNameView.setTypeface(Application.signikaRegular);
            shareIconView.setTypeface(Application.smartMessageFont);
            chatView.setTypeface(Application.signikaRegular);
            muteView.setTypeface(Application.icomoonFont);
            replyView.setTypeface(Application.signikaRegular);
            rlyIconView.setTypeface(Application.smartMessageFont);
            iconView.setTypeface(Application.smartMessageFont);
            viewCommentsView.setTypeface(Application.signikaLight);
            viewCommentsView.setVisibility(View.GONE);
            postNameView.setTypeface(Application.signikaRegular);
            postDateView.setTypeface(Application.signikaLight);
            commentsView.setTypeface(Application.signikaLight);

            likeUnlikeView.setTypeface(Application.pritaRexIcons);
            likesView.setTypeface(Application.signikaLight);


            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disApprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalView = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalView.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            postLocationView = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationView.setTypeface(Application.signikaLight);


        }
    }


    //View Holder for Post Layout with images
    public class MediaPostViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Main post image, loaded from the cache with Glide or set to the placeholder.
         */
        ImageView postImageView;
        ImageView blurImageView;
        TextView postNameView;
        TextView postDateView;
        TextView commentsView;
        TextView iconView;
        private TextView commentsIconView;
        private TextView commentsCountView;
        private TextView dividerView;
        CircleImageView userImageView;
        TextView viewCommentsView;
        RelativeLayout replyLayout;
        RelativeLayout chatLayout;
        RelativeLayout shareLayout;
        TextView likeUnlikeView;
        TextView likesView;
        TextView chatView;
        TextView shareIconView;
        View postColorView;
        TextView replyView;
        TextView muteView;
        TextView rlyIconView;
        TextView lblChatView;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
        Button approvedButton;
        Button disApprovedButton;
        TextView approvalView;
        LinearLayout postLayout;
        RelativeLayout viewLayout;

        //Document post views
        TextView arrowView;
        TextView groupNameView;
        RelativeLayout docLayout;
        TextView docView;
        TextView docNameView;
        TextView docDownloadView;
        Button viewDocButton;
        ProgressBar docProgressBar;
        TextView docSizeView;


        TextView postLocationView;


        //Audio post views
        RelativeLayout audioPlayLayout;
        TextView micView;
        TextView audioDownloadView;
        ProgressBar audioProgressBar;
        TextView audioElapsedTimeView;
        TextView audioTotalTimeView;
        SeekBar audioSeekBar;

        //Youtube post views
        RelativeLayout youtubeLayout;
        WebView youtubeWebView;
        ImageView youtubeImageView;

        /**
         * Looks up the views for every media kind at once; the binder shows the part for the
         * post's message type and hides the others.
         */
        public MediaPostViewHolder(View itemView)
        {
            super(itemView);
            postNameView = (TextView) itemView.findViewById(R.id.postNameTextView);
            postDateView = (TextView) itemView.findViewById(R.id.postDateTextView);
            commentsView = (TextView) itemView.findViewById(R.id.commentsTextView);
            commentsView.setTextIsSelectable(true);
            commentsIconView = (TextView) itemView.findViewById(R.id.commentsIconTextView);
            commentsCountView = (TextView) itemView.findViewById(R.id.commentsCountTextView);
            dividerView = (TextView) itemView.findViewById(R.id.dividerLine);
            iconView = (TextView) itemView.findViewById(R.id.iconTextView);
            userImageView = (CircleImageView) itemView.findViewById(R.id.userImage);
            postImageView = (ImageView) itemView.findViewById(R.id.postImageView);
            blurImageView = (ImageView) itemView.findViewById(R.id.blurImageView);
            viewCommentsView = (TextView) itemView.findViewById(R.id.viewCommentsTextview);
            muteView = (TextView) itemView.findViewById(R.id.muteTextView);
            rlyIconView = (TextView) itemView.findViewById(R.id.rlyiconTextView);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_reply);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chat);
            shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            likeUnlikeView = (TextView) itemView.findViewById(R.id.viewLikeUnlikeTextview);
            likesView = (TextView) itemView.findViewById(R.id.likesTextView);
            chatView = (TextView) itemView.findViewById(R.id.chatTextView);
            shareIconView = (TextView) itemView.findViewById(R.id.shareIconTextView);
            postColorView = itemView.findViewById(R.id.postColor);
            replyView = (TextView) itemView.findViewById(R.id.replyTextView);
            replyView.setTypeface(Application.signikaRegular);
            lblChatView = (TextView) itemView.findViewById(R.id.lblChat);
            lblChatView.setTypeface(Application.signikaRegular);

            rlyIconView.setTypeface(Application.smartMessageFont);
            iconView.setTypeface(Application.smartMessageFont);
            muteView.setTypeface(Application.icomoonFont);
            shareIconView.setTypeface(Application.smartMessageFont);

            postNameView.setTypeface(Application.signikaRegular);
            postDateView.setTypeface(Application.signikaLight);
            commentsView.setTypeface(Application.signikaLight);
            viewCommentsView.setTypeface(Application.signikaLight);
            likeUnlikeView.setTypeface(Application.pritaRexIcons);
            likesView.setTypeface(Application.signikaLight);
            chatView.setTypeface(Application.signikaRegular);

            awaitingApprovalLayout = (RelativeLayout) itemView.findViewById(R.id.awatingApprovalLayout);
            approvalLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLayout);
            approvedButton = (Button) itemView.findViewById(R.id.ApprovedComment);
            disApprovedButton = (Button) itemView.findViewById(R.id.disApprovedComment);
            approvalView = (TextView) itemView.findViewById(R.id.approvalTextView);
            approvalView.setTypeface(Application.signikaRegular);
            postLayout = (LinearLayout) itemView.findViewById(R.id.postLayout);
            viewLayout = (RelativeLayout) itemView.findViewById(R.id.viewlayout);

            //Document post type views
            arrowView = (TextView) itemView.findViewById(R.id.tvArrow);
            groupNameView = (TextView) itemView.findViewById(R.id.tvGroupName);
            arrowView.setTypeface(Application.fontAwesome);
            groupNameView.setTypeface(Application.signikaRegular);

            // Document part, shown only for messageType "D".
            docLayout = (RelativeLayout) itemView.findViewById(R.id.docLayout);
            docView = (TextView) itemView.findViewById(R.id.tvDoc);
            docView.setTypeface(Application.smartMessageFont);
            docNameView = (TextView) itemView.findViewById(R.id.tvDocName);
            docNameView.setTypeface(Application.signikaRegular);
            docDownloadView = (TextView) itemView.findViewById(R.id.tvDocDownload);
            docDownloadView.setTypeface(Application.smartMessageFont);
            // Initial glyph for the download icon; the binder sets the icon's visibility for each
            // state.
            docDownloadView.setText("k");
            viewDocButton = (Button) itemView.findViewById(R.id.btnView);
            viewDocButton.setTypeface(Application.signikaRegular);
            // Circular bar shown while a document downloads.
            docProgressBar = (ProgressBar) itemView.findViewById(R.id.docProgressBar);
            docSizeView = (TextView) itemView.findViewById(R.id.tvDocSize);
            docSizeView.setTypeface(Application.signikaRegular);

            postLocationView = (TextView) itemView.findViewById(R.id.postLocation);
            postLocationView.setTypeface(Application.signikaLight);

            //Audio post type views
            audioPlayLayout = (RelativeLayout) itemView.findViewById(R.id.audioPlayLayout);
            micView = (TextView) itemView.findViewById(R.id.mikeTextView);
            audioDownloadView = (TextView) itemView.findViewById(R.id.audioDownloadTextView);
            audioProgressBar = (ProgressBar) itemView.findViewById(R.id.audioProgressBar);
            audioElapsedTimeView = (TextView) itemView.findViewById(R.id.audioElapsedTimeTextView);
            audioTotalTimeView = (TextView) itemView.findViewById(R.id.audioTotalTimeTextView);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audioSeekBar);

            micView.setTypeface(Application.smartMessageFont);
            audioDownloadView.setTypeface(Application.smartMessageFont);
            // Initial glyph for the audio icon; the binder replaces it with play or pause once the
            // file is cached.
            audioDownloadView.setText("k");
            audioElapsedTimeView.setTypeface(Application.signikaLight);
            audioTotalTimeView.setTypeface(Application.signikaLight);

            //Youtube post type views
            youtubeLayout = (RelativeLayout) itemView.findViewById(R.id.youtubeVideoPostLayout);
            // Web view for the embedded video, swapped with youtubeImageView as the page loads.
            youtubeWebView = (WebView) itemView.findViewById(R.id.youtubeVideoWebView);
            youtubeImageView = (ImageView) itemView.findViewById(R.id.youtubeImageView);

        }
    }


}
