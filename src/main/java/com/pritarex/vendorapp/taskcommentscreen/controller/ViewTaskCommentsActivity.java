/*
 * Shows the comment thread of one task: a header row with the task's details, then its comments,
 * read from the local database and refreshed from the server page by page. A composer at the
 * bottom posts text, a camera or gallery image, or a document; the chosen file is first copied
 * into the file cache slot "taskCommentsImage" and the post is sent from there. The fetch, post
 * and chat-group helpers are each held in a field while running so a second request is not
 * started, and each reports to a callback on this activity. Results that arrive while the activity
 * is paused are parked in requestState and replayed in onResume. A local broadcast adds new
 * comments for the shown task, and the inner adapter downloads avatars, images and documents into
 * the file cache as rows need them.
 */
package com.pritarex.vendorapp.taskcommentscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.taskcommentscreen.sync.CommentUpdateTask;
import com.pritarex.vendorapp.taskcommentscreen.sync.GetCommentsTask;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;
import com.pritarex.vendorapp.taskscreen.task.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the callbacks of every helper it drives: the location tracker, chat group setup, the
 * navigation bar, both alert dialog kinds, the post options sheet, the post task and the fetch
 * task.
 */
public class ViewTaskCommentsActivity extends AppCompatActivity implements View.OnClickListener,
        LocationTracker.TrackerListener,IntercomGroupTask.GroupSyncListener,NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, PostOptionsDialogFragment.PostOptionsListener,CommentUpdateTask.ResultCallback,GetCommentsTask.GetCommentsCallback{

    private final String logTag = getClass().getSimpleName();

    /**
     * Task whose comments are shown; -1 when the launching intent has no "taskId" extra. It keys
     * every database query and server call here.
     */
    private int taskId;

    /**
     * Non-null only while a fetch is running; loadComments starts nothing while it is set, and
     * onCommentsLoaded clears it.
     */
    private GetCommentsTask commentsLoader;

    /**
     * Progress dialog shown while a post or chat setup runs; the result callbacks dismiss it and
     * set it back to null.
     */
    private ProgressAlertDialog loadingDialog;

    private NavigationBarFragment headerFragment;

    private TextView cameraIconTextView, postsTextView, removeImageTextView, removeDocTextView, loadingTextView;

    private TextView docNameTextView, dividerTextView;

    private EditText commentEditText;

    private ImageView commentImageView;

    /**
     * Set while a chat group is being created; startChat starts nothing new while it is non-null,
     * and onSyncComplete clears it.
     */
    private IntercomGroupTask chatStarter;

    /**
     * Comments in display order. Adapter row n shows element n - 1 because row 0 is the task
     * header. updateList and the result callbacks replace it with a fresh database read.
     */
    private ArrayList<TaskComment> comments;

    /**
     * Task shown in the header row; read from the intent and, if still null, taken from the first
     * successful fetch.
     */
    private Task task;

    SwipeRefreshLayout swipeRefresh;

    private RecyclerView commentsList;

    private LinearLayoutManager layoutManager;

    VendorDatabaseHelper dbHelper;

    /**
     * Created on the first list build or by the first broadcast comment; scrollToBottom must not
     * run before it exists.
     */
    private ViewTaskCommentsActivity.CommentsAdapter adapter;

    private PostOptionsDialogFragment actionSheetFragment;

    /**
     * Non-null while a post is being sent; both post paths skip when it is set, and onResult
     * clears it.
     */
    private CommentUpdateTask commentPoster;

    private SingleButtonAlertDialog alertDialog;

    private DualButtonAlertDialog locationDialog;

    FrameLayout imageCommentLayout;

    FrameLayout docLayout;

    FileStore fileCache;

    ImageProcessor imageProcessor;

    /**
     * Page number sent with the next fetch; updatePaging recomputes it before every request.
     */
    private int page = 1;

    /**
     * Sent as the page size; updatePaging always sets it to page + 10.
     */
    private int pageSize = 10;

    /**
     * Search filter passed to every fetch; nothing here changes it from empty.
     */
    private String searchText = "";

    // 1 created, 2 resumed, 3 paused; 4-7 a result arrived while paused
    // (4 success, 5 connection error, 6 processing error, 7 unauthorized)
    int requestState;

    /**
     * Comment total from the last successful fetch that arrived while the activity was active.
     * While it is 0, updateList never stops paging.
     */
    int totalComments = 0;

    private int totalLocalComments = 0;

    /**
     * While true, scrolling to the top fetches nothing. Set once all reported comments are stored
     * locally or a fetch returns status 7; cleared when paging restarts at page 1 and after a post
     * or delete.
     */
    boolean isLoadingMore = false;

    /**
     * True until the first successful fetch, or until onCreate shows cached comments. While true,
     * fetches ask for page 1 and the list scrolls to the newest comment.
     */
    boolean isFirstPage = true;

    /**
     * True when the composer holds no file. It decides between a text post and an image or
     * document post.
     */
    private boolean noAttachment = true;

    /**
     * MediaStore entry the camera writes into; read back when the capture result (request code 3)
     * arrives.
     */
    Uri cameraImageUri;

    /**
     * Extension of a staged document, without the dot. When an attachment is staged and this is
     * empty, the staged file is an image and goes out with type "I".
     */
    public String attachmentExtension = "";

    /**
     * Base name of a staged document, sent as the name of a "D" post.
     */
    public String attachmentName = "";

    /**
     * Location tracker while an address is being resolved; onAddress clears it so the next
     * fetchLocation starts a new one.
     */
    LocationTracker progressFragment;

    private Dialog attachmentDialog;

    private ListView attachmentList;

    private GenericListAdapter attachmentAdapter;

    /**
     * Comment index (adapter position - 1) computed most recently. Binding and getItemViewType
     * overwrite it too, so each click listener recomputes it right before use.
     */
    private int selectedPosition;

    /**
     * Receives the local broadcast "Task_Comment_Activity". It is registered in onResume and
     * removed in onPause, so comments arrive only while the screen is in front.
     */
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int notificationTaskId = intent.getIntExtra("TaskId", -1);
            // Only broadcasts for the shown task count; -1 marks a missing extra and never
            // matches.
            if (notificationTaskId == taskId && notificationTaskId != -1) {
                int commentId = intent.getIntExtra("commentId", -1);
                if (commentId != -1) {
                    // The broadcast carries only ids, so the comment is read from the database;
                    // nothing is added if that row is missing.
                    TaskComment comment = dbHelper.getTaskComment(commentId, notificationTaskId);
                    if (comment != null) {
                        // Appended at the end because the list runs oldest to newest, and
                        // scrollToBottom then shows it. Creating the adapter here covers a
                        // broadcast that arrives before the first list build.
                        comments.add(comment);
                        if (adapter == null) {
                            adapter = new ViewTaskCommentsActivity.CommentsAdapter();
                            commentsList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        scrollToBottom();
                    }
                }
                AppConstants.logDebug("TaskComment", "Received Task Notification");
            }
        }
    };

    /**
     * The options button leads to showPostActions, which ignores comments written by other users.
     */
    private View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is nested inside a row, so findItemView climbs to the row to get
            // its adapter position; subtracting 1 skips the header row.
            int position = commentsList.getChildAdapterPosition(findItemView(v));
            selectedPosition = position - 1;
            TaskComment comment = comments.get(selectedPosition);
            showPostActions(comment);
        }
    };
    /**
     * Opens the reply screen for the tapped comment, passing its task id, comment id and group id.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = commentsList.getChildAdapterPosition(findItemView(v));
            selectedPosition = position - 1;
            TaskComment comment = comments.get(selectedPosition);

            AppConstants.logDebug("mentionUserId", "mentionUserId" + comment.userId);
            Intent replyOnTaskCommentActivity = new Intent(ViewTaskCommentsActivity.this, ReplyOnTaskCommentActivity.class);
            replyOnTaskCommentActivity.putExtra("taskId", comment.taskId);
            replyOnTaskCommentActivity.putExtra("commentId", comment.commentId);
            replyOnTaskCommentActivity.putExtra("intercomGroupId",
                    comment.intercomGroupId);
            startActivity(replyOnTaskCommentActivity);
        }
    };
    /**
     * Opens a comment image full screen, but only once it has been downloaded into the cache.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = commentsList.getChildAdapterPosition(findItemView(v));
            selectedPosition = position - 1;
            TaskComment comment = comments.get(selectedPosition);
            // Comment images are cached under "task_comments_image" plus the comment id, the same
            // name onData saves them under.
            String fileName = "task_comments_image" + comment.commentId;
            if (fileCache.imageExists(fileName)) {
                Intent zoomImageActivity = new Intent(ViewTaskCommentsActivity.this, ImageZoomInZoomOutActivity.class);
                zoomImageActivity.putExtra("fileName", fileName);
                zoomImageActivity.putExtra("index", position);
                // The zoom screen gets the cache file name and the adapter row position, started
                // with request code 104.
                startActivityForResult(zoomImageActivity, 104);
            }
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = commentsList.getChildAdapterPosition(findItemView(v));
            selectedPosition = position - 1;
            TaskComment comment = comments.get(selectedPosition);
            // startChat refuses the user's own comments and otherwise creates or opens a chat
            // group with the author.
            startChat(comment);
        }
    };

    /**
     * Closes the single-button alert if one is showing and forgets it, so the next showAlertDialog
     * starts fresh.
     */
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    // Walks up from a clicked child to the item view that is a direct child of the RecyclerView.
    private View findItemView(View view) {
        // The loop stops only at a RecyclerView ancestor, so view must sit inside a row of
        // commentsList. Each pass keeps the child before stepping up, so when currentView is the
        // RecyclerView, view is its direct child.
        View currentView = (View) view.getParent();
        while (!(currentView instanceof RecyclerView)) {
            view = currentView;
            currentView = (View) currentView.getParent();
        }
        return view;
    }

    /**
     * Sends the composed comment with the given address; it is reached from onAddress once the
     * tracker resolves a location. The text, image and document cases mirror the post button in
     * onClick, which sends 0.0, 0.0 and "NA" instead. Nothing happens while an earlier post is
     * still pending.
     */
    private void postComment(AddressInfo address) {
        if (commentPoster == null) {
            if (noAttachment) {
                // A text-only post needs non-blank text; blank input with no attachment is ignored
                // and no dialog is shown.
                if (!commentEditText.getText().toString().trim().equals("")) {
                    loadingDialog = ProgressAlertDialog.newInstance(
                            "taskComments", "", false);
                    loadingDialog.show(getSupportFragmentManager(), "");
                    commentPoster = new CommentUpdateTask(this);
                    commentPoster.sendNewComment(taskId, commentEditText.getText()
                            .toString().trim(), -1, "T",
                            noAttachment, "", true, "NA", address.latitude,address.longitude,address.addressLine);
                    // Results come back through onResult, which clears commentPoster so another
                    // post can start.
                    commentPoster.setListener(this);
                }
            } else {
                loadingDialog = ProgressAlertDialog.newInstance(
                        "taskComments", "", false);
                loadingDialog.show(getSupportFragmentManager(), "");
                commentPoster = new CommentUpdateTask(this);
                // An empty extension means a camera or gallery image, sent as type "I" under the
                // name "taskCommentsImage". Any extension means a document staged by attachFile,
                // sent as type "D" with its extension and name. Both are staged in the same cache
                // slot.
                if (attachmentExtension.equals("")) {
                    commentPoster.sendNewComment(taskId, commentEditText.getText()
                                    .toString().trim(), -1, "I",
                            noAttachment, "", true, "taskCommentsImage",address.latitude,address.longitude,address.addressLine);
                } else {
                    commentPoster.sendNewComment(taskId, commentEditText.getText()
                                    .toString().trim(), -1, "D",
                            noAttachment, attachmentExtension, true, attachmentName,address.latitude,address.longitude,address.addressLine);
                }
                commentPoster.setListener(this);
            }
        }
    }

    /**
     * Shows a one-button alert. Its logTag comes back in onSingleActionClicked, which acts only on
     * "unauthorized".
     */
    private void showAlertDialog(String logTag, String title, String action, boolean isCancelEnabled) {
        alertDialog = SingleButtonAlertDialog.newInstance(logTag, title, action, isCancelEnabled);
        alertDialog.show(getSupportFragmentManager(), this.logTag);
        alertDialog.setActionListener(this);
    }

    /**
     * Starts a fetch unless one is already running. With shouldShowProgress the "loading comments"
     * text appears; without it the text is hidden, as for the silent loads when the list is
     * scrolled to the top.
     */
    private void loadComments(boolean shouldShowProgress) {
        if (shouldShowProgress) {
            if (loadingTextView.getVisibility() == View.GONE) {
                loadingTextView.setVisibility(View.VISIBLE);
                loadingTextView.setText(getResources().getString(R.string.loading_comments));
            }
        } else {
            loadingTextView.setVisibility(View.GONE);
        }
        if (commentsLoader == null) {
            commentsLoader = new GetCommentsTask(this);
            // updatePaging must run first so page, pageSize and isLoadingMore match isFirstPage
            // before the request goes out.
            updatePaging();
            commentsLoader.fetchComments(taskId, page, pageSize, searchText,
                    new ArrayList<Integer>(), isFirstPage);
            commentsLoader.setListener(this);
        }
    }

    /**
     * Opens a downloaded document in another app. The MIME type is looked up from everything after
     * the first dot of the file name, so "task_comments_document12.pdf" gives "pdf". When no app
     * can open it, the exception is only logged and the user sees nothing.
     */
    private void openFile(String path) {
        File file = new File(path);
        Uri newFileUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));
        // Grants read access so the viewing app can open the file behind the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(newFileUri, mime);
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found","true");
        }
    }

    /**
     * Stages a document for posting. Precondition: the file name contains a dot, which
     * onActivityResult checks first. For "/sdcard/My Report.v2.pdf" the extension is "pdf", taken
     * after the last dot, and the name is "MyReport", taken before the first dot with spaces
     * removed.
     */
    private void attachFile(String path){
        noAttachment = false;
        attachmentExtension = path.substring(path.lastIndexOf(".")).replace(".", "");
        AppConstants.logDebug("File Extention", attachmentExtension);
        // Staged images use the same cache slot, so any staged image is deleted before the
        // document is copied over it.
        fileCache.deleteImage("taskCommentsImage");
        File file = new File(path);
        long size = file.length();
        String sizeInKB = Formatter.formatFileSize(this,size);
        AppConstants.logDebug("File Size",sizeInKB);
        // The type label and colour are looked up with the dotted extension, for example ".pdf".
        docNameTextView.setText(AppConstants.getFileTypeLabel(path.substring(path.lastIndexOf(".")), this));
        docNameTextView.setTextColor(AppConstants.getFileColor(path.substring(path.lastIndexOf(".")), this));
        attachmentName = file.getName();
        attachmentName = attachmentName.substring(0, attachmentName.indexOf(".")).replace(" ", "");
        AppConstants.logDebug("Name", attachmentName);
        fileCache.copyFile(path, fileCache.getImagePath("taskCommentsImage"));
    }

    /**
     * Adds the navigation bar once; its back button arrives in onBackClick.
     */
    private void addHeaderFragment() {
        if (headerFragment == null) {
            headerFragment = NavigationBarFragment.newInstance("View Comments", true, false, false, false);
            headerFragment.setActionListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, headerFragment);
            transaction.commit();
        }
    }

    /**
     * When the extras are missing, taskId falls back to -1 and task stays null, so onCreate relies
     * on a fetch to fill the header.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            taskId = getIntent().getIntExtra("taskId", -1);
            task = getIntent().getParcelableExtra("task");
        }
    }

    /**
     * Must run before any loading, because every later callback uses the file cache, image
     * processor, list and loading text set up here.
     */
    private void initViews() {
        fileCache = new FileStore(getApplicationContext());
        imageProcessor = new ImageProcessor(getApplicationContext());
        cameraIconTextView = (TextView) findViewById(R.id.cameraIconTextView);
        postsTextView = (TextView) findViewById(R.id.postsTextView);
        cameraIconTextView.setTypeface(Application.fontAwesome);
        cameraIconTextView.setOnClickListener(this);
        postsTextView.setTypeface(Application.fontAwesome);
        postsTextView.setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.commentsEdit);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        imageCommentLayout = (FrameLayout) findViewById(R.id.imageCommentLayout);
        removeImageTextView = (TextView) findViewById(R.id.removetext);
        removeImageTextView.setOnClickListener(this);

        docLayout = (FrameLayout) findViewById(R.id.docLayout);
        docNameTextView = (TextView) findViewById(R.id.tvDoc);
        docNameTextView.setTypeface(Application.smartMessageFont);
        removeDocTextView = (TextView) findViewById(R.id.tvRemoveDoc);
        removeDocTextView.setOnClickListener(this);
        dividerTextView = (TextView) findViewById(R.id.dividerTextView);
        commentsList = (RecyclerView) findViewById(R.id.listOfComments);
        // The list's own size does not depend on its items, so item changes need no full relayout.
        commentsList.setHasFixedSize(true);
        commentsList.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        layoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(layoutManager);
        loadingTextView = (TextView) findViewById(R.id.progressTextView);
        loadingTextView.setTypeface(Application.signikaRegular);
        commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Reaching the top of the list loads older comments.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && firstVisibleItemPosition == 0 && !isLoadingMore) {
                    // This load runs without the progress text; once everything reported is stored
                    // locally, isLoadingMore blocks it.
                    loadComments(false);
                }
            }
        });
    }

    /**
     * Shows the dialog for a result that arrived while paused. State 4 (success) dismisses the
     * previous dialog and reloads the list.
     */
    private void showErrorIfNeeded() {
        dismissAlertDialog();
        // State 4 needs no dialog: updateList alone shows the comments that arrived while paused.
        if (requestState == 4) {
            updateList();
        } else if (requestState == 5) {
            // onSingleActionClicked does not handle the tag "taskCommentsError", so "Try Again"
            // only closes the alert.
            showAlertDialog("taskCommentsError", "Connection Error", "Try Again", true);
        } else if (requestState == 6) {
            showAlertDialog("taskCommentsError", "Processing Error", "Try Again", true);
        } else if (requestState == 7) {
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    /**
     * Rebuilds the list from the database for the shown task and refreshes the adapter. It also
     * stops further paging once all comments reported by the server are local.
     */
    private void updateList() {
        if (comments != null) {
            comments.clear();
        }
        this.comments = dbHelper.getTaskCommentsByTask(taskId);
        totalLocalComments = dbHelper.getFirstTaskCommentId(taskId);
        if (loadingTextView.getVisibility() == View.VISIBLE) {
            loadingTextView.setVisibility(View.GONE);
        }
        // Example: the server reported 25 and 25 are now stored, so loads at the top of the list
        // stop. While totalComments is 0 this never trips.
        if (comments.size() >= totalComments && totalComments != 0) {
            isLoadingMore = true;
        }
        // The first build sets the adapter without scrolling; later refreshes scroll to the newest
        // comment only while on the first page.
        if (adapter == null) {
            adapter = new ViewTaskCommentsActivity.CommentsAdapter();
            commentsList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (isFirstPage) {
                scrollToBottom();
            }
        }
    }

    /**
     * Works out the paging values for the next fetch. The first page is 1; after it, page is the
     * number of comments stored for the task plus one, and pageSize is page + 10. Example: 25
     * stored comments give page 26 and pageSize 36. Going back to page 1 also allows loading
     * again.
     */
    private void updatePaging() {
        if (isFirstPage) {
            page = 1;
        } else {
            page = dbHelper.getTaskComments(taskId).size() + 1;
        }
        pageSize = page + 10;
        if (page == 1) {
            isLoadingMore = false;
        }
    }

    /**
     * Starts the shared location tracker once. Its address arrives in onAddress, which posts the
     * comment and clears progressFragment for the next request.
     */
    private void fetchLocation(){
        if (progressFragment == null) {
            progressFragment = LocationTracker.getInstance();
            progressFragment.configure(true, true, this);
            progressFragment.setTrackerListener(this);
            progressFragment.connect();
        }
    }

    /**
     * When location services are off, asks with a YES/NO dialog tagged "spotLocationManager". YES
     * opens the location settings (request code 2001), and the return from there runs this check
     * again. Only with location on does it go on to fetchLocation.
     */
    private void checkLocationPermission() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            // Any earlier prompt is dismissed first so two never stack.
            if (locationDialog != null) {
                locationDialog.dismiss();
                locationDialog = null;
            }
            locationDialog = DualButtonAlertDialog.newInstance("spotLocationManager", getResources().getString(R.string.cogpermission_of_location), "YES", "NO");
            locationDialog.setActionListener(this);
            locationDialog.show(getSupportFragmentManager(), this.logTag);
        } else {
            fetchLocation();
        }
    }

    /**
     * Builds a new chooser dialog each time. The chosen option starts an activity whose request
     * code picks the branch in onActivityResult: 1 for the gallery, 3 for the camera and 200 for a
     * document.
     */
    private void showAttachmentDialog(){
        attachmentDialog = new Dialog(ViewTaskCommentsActivity.this);
        attachmentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        attachmentDialog.setContentView(R.layout.dialog_generic);
        attachmentDialog.setCancelable(true);
        attachmentDialog.setCanceledOnTouchOutside(true);
        attachmentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attachmentList = (ListView) attachmentDialog.findViewById(R.id.genericListView);

        final ArrayList<String> options = new ArrayList<>();
        options.add("Camera");
        options.add("Gallery");
        options.add("Document");
        attachmentAdapter = new GenericListAdapter(ViewTaskCommentsActivity.this, options);
        attachmentList.setAdapter(attachmentAdapter);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Options are matched by their label text, so renaming an entry needs this chain
                // updated too; anything that is not Camera or Gallery is handled as Document.
                if (options.get(position).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    attachmentDialog.dismiss();
                    openCamera();
                } else if (options.get(position).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    attachmentDialog.dismiss();
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    galleryIntent.putExtra("return-data", true);
                    startActivityForResult(galleryIntent, 1);
                } else {
                    AppConstants.logDebug("Clicked", "Document");
                    attachmentDialog.dismiss();
                    Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    chooseIntent.setType("*/*");
                    chooseIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
                    startActivityForResult(chooseIntent, 200);
                }
            }
        });
        attachmentDialog.show();
    }

    /**
     * Creates an empty MediaStore image entry and asks the camera to write the photo into it, so
     * the full-size file can be found later through getPathFromUri. The Uri is kept in
     * cameraImageUri for the result with request code 3.
     */
    private void openCamera(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }

    private void dismissLoadingDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Dismissing first keeps at most one progress dialog on screen; the null check that follows
     * then always passes.
     */
    private void showLoadingDialog(){
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = ProgressAlertDialog.newInstance(
                    "taskComments", "", false);
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Resolves a MediaStore Uri to a file path through its DATA column. Returns null when the
     * query yields no cursor or no row; whenever a cursor exists it is closed.
     */
    public String getPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        }
        return res;
    }

    /**
     * Only resolved addresses are used here; bare coordinates from the tracker are ignored.
     */
    @Override
    public void onLocation(double latitude, double longitude) {

    }

    /**
     * Called when chat group creation finishes. Status 3 with a group id other than -1 opens the
     * chat screen for that group; any other result only closes the progress dialog.
     */
    @Override
    public void onSyncComplete(int requestStatus, int groupId, String groupName) {
        chatStarter = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (requestStatus == 3 && groupId != -1) {
            Intent chatScreen = new Intent(this, MainChatActivity.class);
            chatScreen.putExtra("groupID", groupId);
            chatScreen.putExtra("groupName", groupName);
            startActivity(chatScreen);
        }
    }

    /**
     * Fetch result. While paused (requestState 3), each handled status other than 7 is only
     * recorded as a state from 4 to 7 and shown by onResume. Status 3 is success; 7 stops paging
     * and refreshes from the database; 404 shows the authentication alert; 2 and 1 show processing
     * and connection errors. Any other status only clears the loader.
     */
    @Override
    public void onCommentsLoaded(int requestStatus, int totalCount, String message, Task task) {
        // Cleared first so a new fetch can start, including one started from a branch below.
        commentsLoader = null;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            isLoadingMore = false;
        }
        if (requestStatus == 3) {
            if (requestState == 3) {
                requestState = 4;
            } else {
                // totalComments and the header task are set only in the active branch; a success
                // that arrives while paused leaves them unchanged.
                totalComments = totalCount;
                if (this.task == null) {
                    this.task = task;
                }
                updateList();
                // The first page always lands on the newest comment; later pages do not scroll.
                if (isFirstPage) {
                    scrollToBottom();
                }
                // From now on updatePaging takes the page from the stored comment count.
                isFirstPage = false;
            }
        } else if (requestStatus == 7) {
            // Blocks further loads from the top of the list, then shows what the database holds;
            // this branch does not check the paused state.
            isLoadingMore = true;
            updateList();
        } else if (requestStatus == 404) {
            if (requestState == 3) {
                requestState = 7;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (requestStatus == 2) {
            if (requestState == 3) {
                requestState = 6;
            } else {
                // This alert has an empty tag, so its button only closes it.
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (requestStatus == 1) {
            if (requestState == 3) {
                requestState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Receives the resolved address, clears the tracker so a later request starts a new one, and
     * posts the comment with that address. A null address leaves progressFragment set and posts
     * nothing.
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int requestCode) {
        if(addressInfo != null){
            AppConstants.logDebug("Lat",String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long",String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality",String.valueOf(addressInfo.addressLine));
            progressFragment = null;
            postComment(addressInfo);
        }
    }

    /**
     * Opens the post options sheet, but only for comments written by the signed-in user (the
     * stored "userID"); taps on other comments do nothing. Its outcome comes back in
     * onActionComplete.
     */
    void showPostActions(TaskComment comment) {
        if (comment.userId == PreferenceUtils.getInt2(getApplicationContext(),
                "userID", -1)) {
            if (actionSheetFragment != null) {
                actionSheetFragment.dismiss();
                actionSheetFragment = null;
            }
            actionSheetFragment = PostOptionsDialogFragment.newInstance(
                    comment.intercomGroupId, taskId, comment.commentId,
                    "TaskCommentScreen");
            actionSheetFragment.setListener(this);
            actionSheetFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Closes the alert. For "unauthorized" it also marks the user as not verified and returns to
     * HomeActivity with CLEAR_TOP and the "EXIT" extra; any other tag ends here.
     */
    @Override
    public void onSingleActionClicked(String logTag) {
        dismissAlertDialog();
        if (logTag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent guestHome = new Intent(getApplicationContext(), HomeActivity.class);
            guestHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            guestHome.putExtra("EXIT", true);
            startActivity(guestHome);
        }
    }

    /**
     * Starts a chat with a comment's author. The user's own comment gets an alert instead;
     * otherwise a group is created from the author and the comment's group id, and onSyncComplete
     * opens it. A second tap while one is pending does nothing.
     */
    void startChat(TaskComment comment) {
        if (comment.userId == PreferenceUtils.getInt2(getApplicationContext(),
                "userID", -1)) {
            dismissAlertDialog();
            showAlertDialog("postAlert",
                    "This is your post and you can not chat with yourself !",
                    "OK", true);
        } else if (chatStarter == null) {
            showLoadingDialog();
            chatStarter = new IntercomGroupTask(this);
            chatStarter.createChatGroup(comment.userId, comment.intercomGroupId);
            chatStarter.setListener(this);
        }
    }

    @Override
    public void onMenuClick() {

    }
    /**
     * YES on the location prompt dismisses it and, for "spotLocationManager", opens the location
     * settings; coming back from there reaches onActivityResult with request code 2001.
     */
    @Override
    public void onFirstActionClicked(String logTag) {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        if (logTag.equals("spotLocationManager")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2001);
        }
    }

    /**
     * The composer and attachment state are reset only after a successful post, so a failed post
     * keeps them. Status 4 is success for a post, unlike 3 for a fetch.
     */
    @Override
    public void onResult(int requestStatus) {
        // Cleared first so the user can post again whatever the outcome.
        commentPoster = null;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (requestStatus == 4) {
            // Clears the composer and every attachment field. The staged file in the cache is not
            // deleted here; the next attachment replaces it.
            commentEditText.setText("");
            docLayout.setVisibility(View.GONE);
            attachmentExtension = "";
            attachmentName = "";
            imageCommentLayout.setVisibility(View.GONE);
            noAttachment = true;
            // While paused, only the flags are reset and state 4 leaves the reload to onResume.
            // Otherwise the list is rebuilt now and, because isFirstPage is true, scrolled to the
            // newest comment.
            if (requestState == 3) {
                isLoadingMore = false;
                isFirstPage = true;
                requestState = 4;
            } else {
                this.comments = dbHelper.getTaskCommentsByTask(taskId);
                isLoadingMore = false;
                isFirstPage = true;
                updateList();
            }
        } else if (requestStatus == 404) {
            if (requestState == 3) {
                requestState = 7;
            } else {
                showAlertDialog("unauthorized",
                        "Unable to authenticate user!!",
                        "OK", true);
            }
        } else if (requestStatus == 2) {
            if (requestState == 3) {
                requestState = 6;
            } else {
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (requestStatus == 1) {
            if (requestState == 3) {
                requestState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Called when the options sheet finishes. Only a successful delete reloads the list from the
     * database and resets paging to the first page.
     */
    @Override
    public void onActionComplete(String logTag) {
        if (actionSheetFragment != null) {
            actionSheetFragment.dismiss();
            actionSheetFragment = null;
        }
        if (logTag.equals("deleteTaskCommentSuccess")) {
            this.comments = dbHelper.getTaskCommentsByTask(taskId);
            isLoadingMore = false;
            isFirstPage = true;
            updateList();
        }
    }

    /**
     * NO on the location prompt only closes it; no location is requested.
     */
    @Override
    public void onSecondActionClicked(String logTag) {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
    }

    /**
     * Row getItemCount() - 1 equals comments.size(), which is the last comment because the header takes row
     * 0. Needs the adapter to exist.
     */
    void scrollToBottom() {
        commentsList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * The navigation bar's back button acts like the system back button.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Handles results by request code: 1 gallery image, 3 camera image, 200 document, 403 list
     * reload, 2001 return from location settings. A cancelled pick leaves the composer as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // An image attachment clears the document fields so the post goes out with type "I".
            attachmentExtension = "";
            attachmentName = "";
            // The divider is anchored above the image preview so it sits over whichever attachment
            // is showing.
            RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams)dividerTextView.getLayoutParams();
            dividerParams.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
            dividerTextView.setLayoutParams(dividerParams);
            docLayout.setVisibility(View.GONE);
            Uri selectedImage = data.getData();
            // The picked image is copied into the cache slot, replacing any earlier staged file,
            // and the preview loads from that copy. A Uri with no resolvable path leaves nothing
            // staged.
            String imagePath = fileCache.getRealPath(selectedImage);
            if (imagePath != null) {
                noAttachment = false;
                fileCache.deleteImage("taskCommentsImage");
                fileCache.copyFile(imagePath, fileCache.getImagePath("taskCommentsImage"));
                commentImageView.setImageBitmap(imageProcessor.loadBitmap(fileCache
                        .getImagePath("taskCommentsImage")));
                imageCommentLayout.setVisibility(View.VISIBLE);
            } else {
                noAttachment = true;
            }
        }else if(requestCode == 3 && resultCode == RESULT_OK){
            attachmentExtension = "";
            attachmentName = "";
            RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams)dividerTextView.getLayoutParams();
            dividerParams.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
            dividerTextView.setLayoutParams(dividerParams);
            docLayout.setVisibility(View.GONE);
            // The photo is read through cameraImageUri, not from data, because the camera wrote it
            // to the Uri passed as EXTRA_OUTPUT.
            String imagePath = getPathFromUri(cameraImageUri);
            if(imagePath != null){
                noAttachment = false;
                fileCache.deleteImage("taskCommentsImage");
                fileCache.copyFile(imagePath, fileCache.getImagePath("taskCommentsImage"));
                commentImageView.setImageBitmap(imageProcessor.loadBitmap(fileCache
                        .getImagePath("taskCommentsImage")));
                imageCommentLayout.setVisibility(View.VISIBLE);
            }else{
                noAttachment = true;
            }
        }else if(requestCode == 200 && resultCode == RESULT_OK){
            if (data != null) {
                RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams)dividerTextView.getLayoutParams();
                dividerParams.addRule(RelativeLayout.ABOVE, R.id.docLayout);
                dividerTextView.setLayoutParams(dividerParams);

                docLayout.setVisibility(View.VISIBLE);
                imageCommentLayout.setVisibility(View.GONE);
                String tempUri = "";
                String name = "";
                String temp = "";
                Uri selectedImage = data.getData();
                tempUri = "" + selectedImage;
                // The prefix before the first separator tells which provider returned the document.
                String[] uriArray = tempUri.split("(///)|(files/)|google.android.apps.docs" +
                        "|.documents/", 2);
                temp = uriArray[0];
                if(temp.equals("content://com.")) {
                    name = fileCache.createFilePath(selectedImage);
                    try {
                        // A failed copy leaves no path, so nothing is staged.
                        fileCache.copyUriToFile(new File(name),selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        name = null;
                    }
                }else if(temp.equals("content://com.estrongs.") || temp.equals("file:")){
                    // For these prefixes the path is part of the Uri text itself, so the part
                    // after the separator is used directly with a leading "/".
                    name = "/" + uriArray[1];
                }else{
                    name = fileCache.getRealPath(selectedImage);
                }
                // attachFile needs a dot in the file name. A missing path or a name without an
                // extension drops the attachment and hides the document preview.
                if (name != null && new File(name).getName().lastIndexOf(".") >= 0) {
                    attachFile(name);
                } else {
                    noAttachment = true;
                    docLayout.setVisibility(View.GONE);
                }
            } else {
                AppConstants.logDebug("File Path", "Empty");
            }
        }else if (requestCode == 403){
            // Request code 403 rebuilds the list from the database.
            updateList();
        }else if(requestCode == 2001) {
            // Coming back from location settings checks again and prompts again while location is
            // still off.
            checkLocationPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the composer buttons. The post button sends at once with no location (0.0, 0.0,
     * "NA") and picks the type as postComment does: "T" for text, "I" for a staged image, "D" for
     * a staged document.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.postsTextView) {
            // Any leftover progress dialog is closed before a new one may be shown.
            dismissLoadingDialog();
            if (commentPoster == null) {
                if (noAttachment) {
                    if (!commentEditText.getText().toString().trim().equals("")) {
                        showLoadingDialog();
                        commentPoster = new CommentUpdateTask(this);
                        commentPoster.sendNewComment(taskId, commentEditText.getText()
                                        .toString().trim(), -1, "T",
                                noAttachment, "", true, "NA",
                                0.0, 0.0, "NA");
                        commentPoster.setListener(this);
                    }
                } else {
                    showLoadingDialog();
                    commentPoster = new CommentUpdateTask(this);
                    if (attachmentExtension.equals("")) {
                        commentPoster.sendNewComment(taskId, commentEditText.getText()
                                        .toString().trim(), -1, "I",
                                noAttachment, "", true, "taskCommentsImage", 0.0,
                                0.0, "NA");
                    } else {
                        commentPoster.sendNewComment(taskId, commentEditText.getText()
                                        .toString().trim(), -1, "D",
                                noAttachment, attachmentExtension, true, attachmentName, 0.0,
                                0.0, "NA");
                    }
                    commentPoster.setListener(this);
                }
            }
        } else if (v.getId() == R.id.cameraIconTextView) {
            showAttachmentDialog();
        } else if (v.getId() == R.id.removetext) {
            // Removing an image only drops the staged file and hides its preview.
            noAttachment = true;
            fileCache.deleteImage("taskCommentsImage");
            imageCommentLayout.setVisibility(View.GONE);
        }else if(v.getId() == R.id.tvRemoveDoc){
            // Removing a document also clears attachmentExtension so a later image is not sent as
            // a document.
            fileCache.deleteImage("taskCommentsImage");
            noAttachment = true;
            attachmentExtension = "";
            docLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task_comments);
        // 1 marks created; onResume sets 2 and onPause sets 3.
        this.requestState = 1;
        this.dbHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        // The order matters: the header and queries need taskId, and initViews must finish before
        // updateList or loadComments touch the list and the loading text.
        readIntentExtras();
        addHeaderFragment();
        initViews();
        this.comments = dbHelper.getTaskCommentsByTask(taskId);
        // With cached comments and a header task, the list shows at once and no fetch runs.
        // isFirstPage then becomes false, so the next load from the top asks for the page after
        // the stored comments. Otherwise a first-page fetch starts with the loading text.
        if (comments.size() > 0 && task != null) {
            updateList();
            scrollToBottom();
            isFirstPage = false;
        } else {
            loadComments(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preference records whether this screen is in front. Removing the receiver stops
        // broadcast comments, and state 3 makes callbacks park their results.
        PreferenceUtils.saveBoolean(this,
                "is_task_comment_activity_on", false);
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(commentReceiver);
        requestState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A result parked while paused is shown before the state returns to 2; showErrorIfNeeded
        // only acts on states 4 to 7.
        if (requestState == 4
                || requestState == 5
                || requestState == 6
                || requestState == 7) {
            showErrorIfNeeded();
        }
        PreferenceUtils.saveBoolean(this,
                "is_task_comment_activity_on", true);
        IntentFilter intentFilter = new IntentFilter(
                "Task_Comment_Activity");
        android.support.v4.content.LocalBroadcastManager.getInstance(this)
                .registerReceiver(commentReceiver, intentFilter);
        // 2 marks the activity as active, so callbacks update the screen directly.
        requestState = 2;

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Adapter over comments plus one header row at position 0. View type 0 is the task header, 1 a
     * comment with an image or document, 2 a text comment. It also receives thumbnail, progress
     * and download callbacks and keeps their results on the TaskComment objects, which carry
     * per-row flags and requests across rebinds.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener {

        private void bindMessageText(final TextView messageTextView,
                                     int position) {

            final TaskComment comment = comments.get(position);

            if (!comment.comment.equals("NA")) {
                messageTextView.setVisibility(View.VISIBLE);

                if (!comment.mentionUsername.equals("NA") && !comment.mentionUsername.equals("-")) {


                    String messageStyle = "<b><font color='#03A9F4',font size ='1sp'>@"
                            + comment.mentionUsername + " </font></b>";
                    Spanned preText = Html.fromHtml(messageStyle);
                    Spannable postText;
                    postText = new SpannableString(TextUtils.concat(preText, comment.comment));
                    // The span covers "@" plus the name: for "sam" it runs from 0 to 4, "@sam",
                    // leaving the trailing space plain. Its click does nothing and its underline
                    // is removed, so the mention is styled but does not look like a link.
                    postText.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, 0, comment.mentionUsername.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    messageTextView.setText(postText);
                    // A ClickableSpan only gets taps when the text view uses LinkMovementMethod.
                    messageTextView.setMovementMethod(LinkMovementMethod
                            .getInstance());
                } else {
                    messageTextView.setText(comment.comment);
                }
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }


        /**
         * Sets the author name and avatar. A cached avatar file "intercom_user_image" plus the
         * user id loads through Glide. Otherwise a placeholder shows and the avatar downloads once
         * with request code 1; isHighlighted and primaryRequest stop rebinds from starting
         * repeats. The cache is keyed by user, so one download serves all of that user's comments.
         */
        private void bindUserImage(TextView textView, int newPosition,
                                   ImageView userImageView) {
            TaskComment post = comments.get(newPosition);
            textView.setText(post.userName);
            AppConstants.logDebug(
                    "fileName",
                    "intercom_user_image"
                            + post.userId + " "
                            + post.userImage.trim()
                            .toLowerCase());
            if (!post.userImage.trim().toLowerCase().equals("na")) {

                String fileName = "intercom_user_image" + post.userId;

                if (fileCache.imageExists(fileName)) {
                    Uri myUri = Uri.fromFile(new File(fileCache.getImagePath(fileName)));
                    Glide.with(ViewTaskCommentsActivity.this)
                            .load(new File(myUri.getPath()))
                            .into(userImageView);

                } else {
                    userImageView.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.postavatar));
                    if (!post.isHighlighted && post.primaryRequest == null) {
                        post.isHighlighted = true;
                        post.primaryRequest = new AsyncLoader(
                                AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                AsyncLoader.ContentType.IMAGE,
                                getApplicationContext());
                        post.primaryRequest.setProgressListener(this);
                        post.primaryRequest.requestBody = "";
                        post.primaryRequest.label = "";
                        // The comment index travels with the request so onData can find the
                        // comment again.
                        post.primaryRequest.loadUrlWithCodes(post.userImage,
                                newPosition, 1);
                    }
                }
            } else {
                userImageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.postavatar));
            }
        }

        /**
         * One more than the comment count because of the header row, so the header shows even when
         * there are no comments.
         */
        @Override
        public int getItemCount() {
            return comments.size() + 1;
        }

        /**
         * Keeps the blurred thumbnail on the comment so later binds reuse it, then rebinds every
         * row.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, int position) {
            if (bitmap != null && comments != null && comments.size() > 0) {
                TaskComment comment = comments.get(position);
                comment.thumbnail = bitmap;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    AssignTaskViewHolder assignTaskViewHolder = (AssignTaskViewHolder) holder;
                    // Until a task is known, the header row stays unbound.
                    if (task != null) {
                        assignTaskViewHolder.bindHeader();
                    }
                    break;
                case 1:
                    final CommentWithImageViewHolder commetWithImageHolder = (CommentWithImageViewHolder) holder;
                    selectedPosition = position - 1;
                    final TaskComment imageComment = comments.get(selectedPosition);
                    // The options button shows only on the signed-in user's own comments, the same
                    // check showPostActions makes.
                    if (imageComment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
                        commetWithImageHolder.muteTextView.setVisibility(View.GONE);
                    } else {
                        commetWithImageHolder.muteTextView.setVisibility(View.VISIBLE);
                    }
                    commetWithImageHolder.postLocationTextView.setSelected(true);
                    commetWithImageHolder.postDateTextView.setSelected(true);

                    if (imageComment.location != null && !imageComment.location.equals("") && !imageComment.location.equalsIgnoreCase("NA")) {
                        commetWithImageHolder.postLocationTextView.setVisibility(View.VISIBLE);
                        commetWithImageHolder.postLocationTextView.setText(imageComment.location);
                    } else {
                        commetWithImageHolder.postLocationTextView.setVisibility(View.GONE);
                    }

                    // bindMessageText below sets the text again and makes the view visible again
                    // for reused rows that were hidden.
                    if (!imageComment.comment.equals("NA")) {
                        commetWithImageHolder.commentsTextView.setText(imageComment.comment);

                    } else {
                        commetWithImageHolder.commentsTextView.setVisibility(View.GONE);
                    }
                    bindMessageText(commetWithImageHolder.commentsTextView, selectedPosition);
                    Application.setFormattedDate(imageComment.modifiedDate, commetWithImageHolder.postDateTextView);

                    bindUserImage(commetWithImageHolder.postNameTextView, selectedPosition, commetWithImageHolder.userImageView);
                    AppConstants.logDebug("fileName", "task_comments_image" + imageComment.commentId + " " + imageComment.multimediaName.toString().trim().toLowerCase());

                    // Image attachment: a cached file shows at once; otherwise a placeholder shows
                    // and the image downloads once.
                    if (imageComment.multimediaType.equals("I") && !imageComment.multimediaName.trim().toLowerCase().equals("na")) {

                        commetWithImageHolder.documentLayout.setVisibility(View.GONE);

                        String fileName = "task_comments_image" + imageComment.commentId;
                        if (fileCache.imageExists(fileName)) {

                            Uri myUri = Uri.fromFile(new File(fileCache.getImagePath(fileName)));
                            String modifiedDate = imageComment.multimediaModifiedDate != null ? imageComment.multimediaModifiedDate : "NA";

                            // The signature ties Glide's cached copy to multimediaModifiedDate, so
                            // an image with a new date is reloaded from disk; a missing date uses
                            // "NA".
                            Glide.with(ViewTaskCommentsActivity.this)
                                    .load(new File(myUri.getPath()))
                                    .signature(new StringSignature(modifiedDate))
                                    .into(commetWithImageHolder.postImageView);

                            // Marks the image as present so the download branch below never starts
                            // for this comment.
                            imageComment.isDownloading = true;

                            // The blurred thumbnail is built once and delivered to onBitmapLoaded
                            // for this comment's index.
                            if (imageComment.thumbnail == null) {
                                ThumbnailTask thumbnailTask = new ThumbnailTask(
                                        ViewTaskCommentsActivity.this);
                                thumbnailTask.setListener(this);
                                thumbnailTask.load(fileName, selectedPosition);
                            } else {
                                commetWithImageHolder.blurImageView.setImageBitmap(imageComment.thumbnail);
                            }
                            commetWithImageHolder.blurImageView.setVisibility(View.VISIBLE);

                            if (commetWithImageHolder.postImageView.getVisibility() != View.VISIBLE) {
                                AppConstants.logDebug("Visible", "false");
                                commetWithImageHolder.postImageView.setVisibility(View.VISIBLE);
                            } else {
                                AppConstants.logDebug("Visible", "true");
                            }
                        } else {
                            commetWithImageHolder.postImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));

                            // isDownloading and secondaryRequest together let the download start
                            // only once; onData with code 2 saves it at quality 100 and rebinds.
                            if (!imageComment.isDownloading && imageComment.secondaryRequest == null) {
                                imageComment.isDownloading = true;
                                imageComment.secondaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                        AsyncLoader.ContentType.IMAGE,
                                        getApplicationContext());
                                imageComment.secondaryRequest.setProgressListener(this);
                                imageComment.secondaryRequest.requestBody = "";
                                imageComment.secondaryRequest.label = "";
                                imageComment.secondaryRequest.loadUrlWithCodes(imageComment.multimediaName, selectedPosition, 2);
                            }
                        }
                    } else if (imageComment.multimediaType.equals("D") && !imageComment.multimediaName.trim().toLowerCase().equals("na")) {

                        commetWithImageHolder.postImageView.setVisibility(View.GONE);
                        commetWithImageHolder.blurImageView.setVisibility(View.GONE);
                        commetWithImageHolder.documentLayout.setVisibility(View.VISIBLE);
                        // Here isEdited marks a running document download: the download tap sets
                        // it and onData clears it. A reused row hides the progress bar unless this
                        // comment is downloading.
                        if (!imageComment.isEdited) {
                            commetWithImageHolder.docProgressBar.setVisibility(View.GONE);
                        }
                        // The title is multimediaName from the first "_" with underscores removed.
                        // Example: "77_my_file.pdf" gives "myfile.pdf". The name must contain "_",
                        // or the substring throws.
                        String fileName = imageComment.multimediaName;
                        fileName = fileName.substring(fileName.indexOf("_"));
                        fileName = fileName.replace("_", "");
                        AppConstants.logDebug("Doc Name", fileName);
                        commetWithImageHolder.docTitleTextView.setText(fileName);
                        String extension = AppConstants.dotExtension(imageComment.multimediaName);
                        AppConstants.logDebug("File Extension", extension);
                        // Downloaded documents are stored as "task_comments_document" plus the
                        // comment id plus the dotted extension. Whether that file exists decides
                        // between the download icon and the View button.
                        final String fullFileName = "task_comments_document" + imageComment.commentId + extension;
                        commetWithImageHolder.docTypeTextView.setText(AppConstants.getFileTypeLabel(extension, ViewTaskCommentsActivity.this));
                        commetWithImageHolder.docTypeTextView.setTextColor(AppConstants.getFileColor(extension, ViewTaskCommentsActivity.this));
                        if (!fileCache.documentExists(fullFileName)) {
                            commetWithImageHolder.downloadTextView.setVisibility(View.VISIBLE);
                            commetWithImageHolder.viewButton.setVisibility(View.GONE);
                        } else {
                            commetWithImageHolder.downloadTextView.setVisibility(View.GONE);
                            commetWithImageHolder.viewButton.setVisibility(View.VISIBLE);
                        }

                        // The listener is replaced on every bind so it always refers to this row's
                        // comment.
                        commetWithImageHolder.downloadTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commetWithImageHolder.downloadTextView.setVisibility(View.GONE);
                                commetWithImageHolder.docProgressBar.setVisibility(View.VISIBLE);
                                imageComment.isEdited = true;
                                AppConstants.logDebug("TASK DOC URL", imageComment.multimediaName);
                                imageComment.tertiaryRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC,
                                        AsyncLoader.ContentType.IMAGE,
                                        getApplicationContext());
                                imageComment.tertiaryRequest.setProgressListener(CommentsAdapter.this);
                                imageComment.tertiaryRequest.setResultListener((AsyncLoader.ResultListener) null);
                                imageComment.tertiaryRequest.requestBody = "";
                                imageComment.tertiaryRequest.label = "";
                                // Request code 3 makes onProgress update this row and onData save
                                // the document; position - 1 comes from this bind.
                                imageComment.tertiaryRequest.loadUrlWithCodes(imageComment.multimediaName, position - 1, 3);
                            }
                        });

                        // While downloading, the circular bar is reset to a 0 to 100 scale and set
                        // to the last progress kept in scrollOffset, so a rebind after onProgress
                        // shows the current value.
                        if (imageComment.isEdited){
                            if (commetWithImageHolder.docProgressBar.getVisibility() == View.VISIBLE) {
                                Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
                                commetWithImageHolder.docProgressBar.setProgress(0);
                                commetWithImageHolder.docProgressBar.setSecondaryProgress(100);
                                commetWithImageHolder.docProgressBar.setMax(100);
                                commetWithImageHolder.docProgressBar.setProgressDrawable(drawable);
                                commetWithImageHolder.docProgressBar.setProgress((int)imageComment.scrollOffset);
                            }
                        }

                        // The file name is rebuilt at click time the same way as above and opened
                        // through openFile.
                        commetWithImageHolder.viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String extension = AppConstants.dotExtension(imageComment.multimediaName);
                                AppConstants.logDebug("File Extension", extension);
                                final String fullFileName = "task_comments_document" + imageComment.commentId + extension;
                                openFile(fileCache.getDocumentPath(fullFileName));
                            }
                        });
                    }
                    break;
                case 2:
                    // Text-only rows get the same author, date, location and options handling as
                    // case 1, with no attachment.
                    final CommentWithoutImageViewHolder commentWithoutImageViewHolder = (CommentWithoutImageViewHolder) holder;
                    selectedPosition = position - 1;
                    TaskComment textComment = comments.get(selectedPosition);

                    if (textComment.userId != PreferenceUtils.getInt2(getApplicationContext(), "userID", -1)) {
                        commentWithoutImageViewHolder.muteTextView.setVisibility(View.GONE);
                    } else {
                        commentWithoutImageViewHolder.muteTextView.setVisibility(View.VISIBLE);
                    }
                    commentWithoutImageViewHolder.postLocationTextView.setSelected(true);
                    commentWithoutImageViewHolder.postDateTextView.setSelected(true);

                    if (textComment.location != null && !textComment.location.equals("") && !textComment.location.equalsIgnoreCase("NA")) {
                        commentWithoutImageViewHolder.postLocationTextView.setVisibility(View.VISIBLE);
                        commentWithoutImageViewHolder.postLocationTextView.setText(textComment.location);
                    } else {
                        commentWithoutImageViewHolder.postLocationTextView.setVisibility(View.GONE);
                    }

                    Application.setFormattedDate(textComment.modifiedDate, commentWithoutImageViewHolder.postDateTextView);
                    bindMessageText(commentWithoutImageViewHolder.commentsTextView, selectedPosition);
                    bindUserImage(commentWithoutImageViewHolder.postNameTextView, selectedPosition, commentWithoutImageViewHolder.userImageView);
                    break;
            }
        }

        /**
         * Load status changes are not used; progress and data arrive through onProgress and
         * onData.
         */
        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int position,
                             int requestCode) {
        }

        /**
         * Only document downloads (code 3) update progress here. The value is kept in
         * scrollOffset, and the row at position + 1 (past the header) is rebound with the comment
         * as payload.
         */
        @Override
        public void onProgress(Double value, int position, int requestCode) {
            if (comments != null && comments.size() > 0) {
                TaskComment comment = comments.get(position);
                if (requestCode == 3){
                    AppConstants.logDebug("Progress Value",String.valueOf(value));
                    // The Double goes through its string form to become a float.
                    comment.scrollOffset = Float.parseFloat(String.valueOf(value));
                    notifyItemChanged((int)(position+1),comment);
                }
            }
        }

        /**
         * A download finished. The request code says what was fetched: 1 an avatar, saved at
         * quality 40; 2 a comment image, saved at quality 100; 3 a document. Each branch clears
         * its request field and rebinds the whole list so rows pick up the cached file.
         */
        @Override
        public void onData(byte[] bytes, int position, int requestCode) {
            if (comments != null && comments.size() > 0) {
                TaskComment comment = comments.get(position);
                String fileName;
                if (requestCode == 1) {
                    comment.primaryRequest = null;
                    fileName = "intercom_user_image"
                            + comment.userId;
                    fileCache.saveImage(fileName, bytes, 40);
                    notifyDataSetChanged();
                } else if (requestCode == 2) {
                    comment.secondaryRequest = null;
                    fileName = "task_comments_image"
                            + comment.commentId;
                    fileCache.saveImage(fileName, bytes, 100);
                    notifyDataSetChanged();
                } else if(requestCode == 3) {
                    AppConstants.logDebug("Position","Actual"+ position);
                    comment.tertiaryRequest = null;
                    // Clearing isEdited ends the progress display for this document on the next
                    // bind.
                    comment.isEdited = false;
                    String extension = AppConstants.dotExtension(comment.multimediaName);
                    final String fullFileName = "task_comments_document" + comment.commentId + extension;
                    fileCache.saveDocument(fullFileName, bytes);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Row 0 is the header. A comment with multimediaType "I" or "D" uses the attachment
         * layout, and any other comment uses the text layout. This also overwrites
         * selectedPosition.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position == 0) {
                viewType = 0;
            } else {
                selectedPosition = position - 1;
                if (comments.get(selectedPosition).multimediaType.equals("I") || comments.get(selectedPosition).multimediaType.equals("D")) {
                    viewType = 1;
                } else {
                    viewType = 2;
                }
            }
            return viewType;
        }

        /**
         * Inflates the layout for each of the three view types that getItemViewType returns.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh = null;
            LayoutInflater inflater = LayoutInflater.from(ViewTaskCommentsActivity.this);
            switch (viewType) {
                case 0:
                    View headerView = inflater.inflate(
                            R.layout.cell_assign_to_user, parent, false);
                    vh = new AssignTaskViewHolder(headerView);
                    break;

                case 1:
                    View imageCommentView = inflater.inflate(
                            R.layout.cell_comment_with_image, parent, false);
                    vh = new CommentWithImageViewHolder(imageCommentView);
                    break;
                case 2:
                    View textCommentView = inflater.inflate(
                            R.layout.cell_comment_with_out_image, parent, false);
                    vh = new CommentWithoutImageViewHolder(textCommentView);
                    break;
            }
            return vh;
        }
    }

    /**
     * Header row for the task: title, description, due date, who assigned it, priority, a
     * completion ring and how early or late it is.
     */
    private class AssignTaskViewHolder extends RecyclerView.ViewHolder {

        TextView assignedByTextView, taskTitleTextView, clockIconTextView, taskDescriptionTextView, dueDateTextView,
                commentCountTextView, delayedDaysTextView, priorityLabelTextView, taskLocationTextView, taskCoverageTextView;

        LayerDrawable circleDrawable;

        GradientDrawable outerRingDrawable;

        public AssignTaskViewHolder(View view) {
            super(view);
            assignedByTextView = (TextView) view.findViewById(R.id.assigntask);
            taskTitleTextView = (TextView) view.findViewById(R.id.tasktile);
            clockIconTextView = (TextView) view.findViewById(R.id.clockicon);
            taskDescriptionTextView = (TextView) view.findViewById(R.id.taskdescription);
            dueDateTextView = (TextView) view.findViewById(R.id.duedate);
            commentCountTextView = (TextView) view.findViewById(R.id.comment);
            commentCountTextView.setVisibility(View.GONE);
            delayedDaysTextView = (TextView) view.findViewById(R.id.delayeddays);
            // This second lookup replaces the one above, so assignedByTextView refers to
            // R.id.assigntotask.
            assignedByTextView = (TextView) view.findViewById(R.id.assigntotask);
            priorityLabelTextView = (TextView) view.findViewById(R.id.priorityLabel);
            taskLocationTextView = (TextView) view.findViewById(R.id.taskLocation);
            taskCoverageTextView = (TextView) view.findViewById(R.id.taskcoverage);
            clockIconTextView.setTypeface(Application.smartMessageFont);
            taskTitleTextView.setTypeface(Application.signikaRegular);
            taskDescriptionTextView.setTypeface(Application.signikaRegular);
            dueDateTextView.setTypeface(Application.signikaRegular);
            assignedByTextView.setTypeface(Application.signikaRegular);
            commentCountTextView.setTypeface(Application.signikaRegular);
            delayedDaysTextView.setTypeface(Application.signikaRegular);
            taskLocationTextView.setTypeface(Application.signikaRegular);
            // The outer layer of this drawable gets the task colour as its stroke in bindHeader.
            circleDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.intercom_group_circle);
            outerRingDrawable = (GradientDrawable) circleDrawable
                    .findDrawableByLayerId(R.id.outerLayoutBg);
            clockIconTextView.setText("o");
            taskLocationTextView.setVisibility(View.GONE);
        }

        /**
         * Fills the status icon and the early or late text. Status "100" counts as completed and
         * is measured against completedDate; any other status is measured in "pending" mode.
         */
        private void bindTask(Task task) {
            if (task.taskStatus.equals("100")) {
                clockIconTextView.setText(getResources().getString(R.string.tickbutton));
                clockIconTextView.setTypeface(Application.fontAwesome);
                clockIconTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.total_groups));
                long daysDiff = AppConstants.daysBetweenDates(task.taskEndDate, "complete", task.completedDate);
                // daysDiff 0 means on time, a negative value late and a positive value early. The
                // text shows the absolute value, so -3 gives "Delayed By 3 Days".
                if (daysDiff == 0) {
                    delayedDaysTextView.setText("On Time");
                    delayedDaysTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.total_groups));
                } else if (daysDiff < 0) {
                    delayedDaysTextView.setText("Delayed By " + Math.abs(daysDiff) + " Days");
                    delayedDaysTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.delayed_task_color));
                } else {
                    delayedDaysTextView.setText("Early by " + Math.abs(daysDiff) + " Days");
                    delayedDaysTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.early_task_color));
                }
            } else {
                long daysDiff = AppConstants.daysBetweenDates(task.taskEndDate, "pending", "");
                if (daysDiff < 0) {
                    if (daysDiff == -1) {
                        delayedDaysTextView.setText("Delayed By " + Math.abs(daysDiff) + " Day");
                    } else {
                        delayedDaysTextView.setText("Delayed By " + Math.abs(daysDiff) + " Days");
                    }
                    delayedDaysTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.delayed_task_color));
                    clockIconTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                } else {
                    // The remaining count includes the due day: daysDiff 0 shows "Left 1 Day" and
                    // 4 shows "Left 5 Days".
                    if (daysDiff == 0) {
                        delayedDaysTextView.setText("Left " + (daysDiff + 1) + " Day");
                    } else {
                        delayedDaysTextView.setText("Left " + (daysDiff + 1) + " Days");
                    }
                    delayedDaysTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.early_task_color));
                    clockIconTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.least_active_group));
                }
            }
        }

        /**
         * Binds the task to the header. A task with no colour gets a random one written back into
         * the task, so later rebinds keep that colour.
         */
        public void bindHeader() {
            if (task.colorCode == null || task.colorCode.trim().isEmpty()) {
                task.colorCode = AppConstants.randomSubscriptionColor(ViewTaskCommentsActivity.this);
            }
            outerRingDrawable.setStroke(5, Color.parseColor(task.colorCode));
            taskCoverageTextView.setBackgroundDrawable(outerRingDrawable);
            taskTitleTextView.setText(task.title);
            taskDescriptionTextView.setText(task.description);
            // -1 is shown as "NS" in place of a percentage.
            if (task.completionPercentage == -1) {
                taskCoverageTextView.setText("NS");
            } else {
                taskCoverageTextView.setText(task.completionPercentage + "%");
            }
            dueDateTextView.setText(
                    "Due Date : " + AppConstants.formatDisplayDate(task.taskEndDate));
            if (task.assignedById == PreferenceUtils.getInt2(ViewTaskCommentsActivity.this, "userID", -1)) {
                assignedByTextView.setText("Assigned By Me");
            } else {
                assignedByTextView.setText("Assigned By : " + task.assignedByName);
            }

            // The count view is hidden in the constructor, but its text is still kept current.
            if (task.taskCommentCount == 0) {
                commentCountTextView.setText("Comment");
            } else if (task.taskCommentCount == 1) {
                commentCountTextView.setText(task.taskCommentCount + " Comment");
            } else {
                commentCountTextView.setText(task.taskCommentCount + " Comments");
            }
            // INVISIBLE rather than GONE keeps the label's space in the layout when the priority
            // is not "High".
            if (task.priority.equals("High")) {
                priorityLabelTextView.setVisibility(View.VISIBLE);
            } else {
                priorityLabelTextView.setVisibility(View.INVISIBLE);
            }
            bindTask(task);
        }
    }

    /**
     * Row for a comment with an image or a document. The shared click listeners are attached once
     * here; each one finds its comment from the clicked view's row position, so holders can be
     * reused for any comment.
     */
    private class CommentWithImageViewHolder extends RecyclerView.ViewHolder {

        TextView postNameTextView, postDateTextView, commentsTextView, iconTextView;

        ImageView userImageView, postImageView, blurImageView;

        TextView mentionNameTextView, replyTextView, chatTextView, approvedTextView, disapprovedTextView;

        RelativeLayout awaitingApprovalLayout, approvalLayout, withoutImageLayout;

        TextView postLocationTextView, replyIconTextView, muteTextView;

        RelativeLayout documentLayout;

        TextView docTypeTextView, docTitleTextView, downloadTextView, docSizeTextView;

        Button viewButton;

        ProgressBar docProgressBar;

        public CommentWithImageViewHolder(View view) {
            super(view);
            postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            commentsTextView.setTextIsSelectable(true);
            iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            userImageView = (ImageView) view.findViewById(R.id.userImage);
            postImageView = (ImageView) view.findViewById(R.id.postImageView);
            blurImageView = (ImageView) view.findViewById(R.id.blurImageView);
            mentionNameTextView = (TextView) view.findViewById(R.id.mentionnameTextView);
            replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            approvedTextView = (TextView) view.findViewById(R.id.ApprovedComment);
            disapprovedTextView = (TextView) view.findViewById(R.id.disApprovedComment);
            awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            // Both approval layouts start hidden, and no code in this activity shows them.
            awaitingApprovalLayout.setVisibility(View.GONE);
            approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            approvalLayout.setVisibility(View.GONE);
            withoutImageLayout = (RelativeLayout) view.findViewById(R.id.withOutImageLayout);
            postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postLocationTextView.setTypeface(Application.signikaLight);
            replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            replyIconTextView.setTypeface(Application.smartMessageFont);
            replyIconTextView.setText(getResources().getString(R.string.icon_reply));
            iconTextView.setText(getResources().getString(R.string.icon_chat));
            replyTextView.setTypeface(Application.signikaBold);
            chatTextView.setTypeface(Application.signikaBold);
            postNameTextView.setTypeface(Application.signikaSemibold);
            postDateTextView.setTypeface(Application.signikaLight);
            commentsTextView.setTypeface(Application.signikaLight);
            iconTextView.setTypeface(Application.smartMessageFont);
            muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            muteTextView.setTypeface(Application.fontAwesome);
            approvedTextView.setTypeface(Application.fontAwesome);
            disapprovedTextView.setTypeface(Application.fontAwesome);

            documentLayout = (RelativeLayout) view.findViewById(R.id.docLayout);
            docTypeTextView = (TextView) view.findViewById(R.id.tvDoc);
            docTypeTextView.setTypeface(Application.smartMessageFont);
            docTitleTextView = (TextView) view.findViewById(R.id.tvDocName);
            docTitleTextView.setTypeface(Application.signikaRegular);
            downloadTextView = (TextView) view.findViewById(R.id.tvDocDownload);
            downloadTextView.setTypeface(Application.smartMessageFont);
            downloadTextView.setText("k");
            viewButton = (Button) view.findViewById(R.id.btnView);
            viewButton.setTypeface(Application.signikaRegular);
            docProgressBar = (ProgressBar) view.findViewById(R.id.docProgressBar);
            docSizeTextView = (TextView) view.findViewById(R.id.tvDocSize);
            docSizeTextView.setTypeface(Application.signikaRegular);

            postImageView.setOnClickListener(imageClickListener);
            replyTextView.setOnClickListener(replyClickListener);
            muteTextView.setOnClickListener(optionsClickListener);
            chatTextView.setOnClickListener(chatClickListener);
        }
    }

    /**
     * Row for a text-only comment; it has reply, chat and options listeners but no image listener.
     */
    private class CommentWithoutImageViewHolder extends RecyclerView.ViewHolder {

        TextView postNameTextView, postDateTextView, commentsTextView, iconTextView;

        ImageView userImageView;

        TextView muteTextView, mentionNameTextView, replyTextView, chatTextView, approvedTextView, disapprovedTextView;

        RelativeLayout withoutImageLayout, awaitingApprovalLayout, approvalLayout;

        TextView postLocationTextView, replyIconTextView;

        public CommentWithoutImageViewHolder(View view) {
            super(view);
            postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
            postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
            commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
            commentsTextView.setTextIsSelectable(true);
            iconTextView = (TextView) view.findViewById(R.id.iconTextView);
            userImageView = (ImageView) view.findViewById(R.id.userImage);
            muteTextView = (TextView) view.findViewById(R.id.muteTextView);
            muteTextView.setTypeface(Application.fontAwesome);
            postNameTextView.setTypeface(Application.signikaSemibold);
            postDateTextView.setTypeface(Application.signikaLight);
            commentsTextView.setTypeface(Application.signikaLight);
            iconTextView.setTypeface(Application.smartMessageFont);
            mentionNameTextView = (TextView) view.findViewById(R.id.mentionnameTextView);
            replyTextView = (TextView) view.findViewById(R.id.replyTextView);
            chatTextView = (TextView) view.findViewById(R.id.chatTextView);
            approvedTextView = (TextView) view.findViewById(R.id.ApprovedComment);
            disapprovedTextView = (TextView) view.findViewById(R.id.disApprovedComment);
            withoutImageLayout = (RelativeLayout) view.findViewById(R.id.withOutImageLayout);
            awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
            awaitingApprovalLayout.setVisibility(View.GONE);
            approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
            approvalLayout.setVisibility(View.GONE);
            approvedTextView.setTypeface(Application.fontAwesome);
            disapprovedTextView.setTypeface(Application.fontAwesome);
            postLocationTextView = (TextView) view.findViewById(R.id.postLocation);
            postLocationTextView.setTypeface(Application.signikaLight);
            replyIconTextView = (TextView) view.findViewById(R.id.rlyiconTextView);
            replyIconTextView.setTypeface(Application.smartMessageFont);
            replyIconTextView.setText(getResources().getString(R.string.icon_reply));
            iconTextView.setText(getResources().getString(R.string.icon_chat));
            replyTextView.setTypeface(Application.signikaBold);
            chatTextView.setTypeface(Application.signikaBold);

            replyTextView.setOnClickListener(replyClickListener);
            chatTextView.setOnClickListener(chatClickListener);
            muteTextView.setOnClickListener(optionsClickListener);
        }
    }

}
