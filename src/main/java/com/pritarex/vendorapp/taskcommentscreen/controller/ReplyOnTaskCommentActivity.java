/*
 * Shows one task comment as a list header and lets the user post a reply to that task, optionally
 * with an image or document attachment and, for geo-tagged groups, a location. onCreate reads the
 * task, comment and group ids from the launching intent, loads the comment and group from the
 * local database, and picks a text, image or document header from the comment's multimedia type.
 * Picked attachments come back through onActivityResult and are staged under one shared file name.
 * The send button either posts at once through CommentUpdateTask or, when the group requires
 * geo-tagging, waits for LocationTracker to deliver an address to onAddress. CommentUpdateTask
 * reports back in onResult, whose error codes are held in lifecycleState while the activity is
 * paused and shown as dialogs in onResume.
 */
package com.pritarex.vendorapp.taskcommentscreen.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.GenericListAdapter;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskcommentscreen.sync.CommentUpdateTask;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is itself the listener for every helper it creates, so each callback below runs on
 * this instance and reads and writes the same fields: the shared progress dialog, the staged
 * attachment state and the location state.
 */
public class ReplyOnTaskCommentActivity extends AppCompatActivity implements View.OnClickListener, AddressResolver.AddressListener, AsyncLoader.ProgressListener, LocationTracker.TrackerListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, CommentUpdateTask.ResultCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private ListView commentList;
    private TextView postNameText;
    private TextView commentText;
    private TextView postDateText;
    private TextView muteText;
    private TextView iconText;
    private TextView chatText;
    private TextView rlyIconText;
    private RelativeLayout awaitingApprovalLayout,approvalLayout;
    private TextView replyText;
    private ImageView userImage, postImage,blurImage;
    /**
     * Read from the launching intent, -1 when the extra is absent; used both to load the comment
     * from the database and as the task each reply is posted to.
     */
    private int taskId;
    /**
     * Read from the launching intent with -1 as default; together with taskId it selects the
     * comment shown in the header.
     */
    private int commentId;
    // 3 while paused: errors arriving then are recorded instead of shown
    int lifecycleState;
    /**
     * Identifies the group whose geoTagging flag decides in onClick whether a reply must wait for
     * a location.
     */
    private int intercomGroupId;

    /**
     * The comment being replied to; its multimediaType chooses the header, its commentId names the
     * cached image and document files, and its userId is passed with every reply sent.
     */
    private TaskComment taskComment;
    private IntercomGroup intercomGroup;

    /**
     * Builds a fresh dialog on each call and routes the choice by label text, so a renamed label
     * must also change the comparisons below. Gallery uses request code 1, document picking uses
     * 200, and the camera path uses 3 inside openCamera; onActivityResult tells the results apart
     * by these codes.
     */
    private void showAttachmentOptions() {
        optionsDialog = new Dialog(this);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//hide the dialog title
        optionsDialog.setContentView(R.layout.dialog_generic);
        optionsDialog.setCancelable(true);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        optionsList = (ListView) optionsDialog.findViewById(R.id.genericListView);
        final ArrayList<String> options = new ArrayList<String>();

        options.add("Camera");
        options.add("Gallery");
        options.add("Document");
        optionsAdapter = new GenericListAdapter(this, options);

        optionsList.setAdapter(optionsAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (options.get(position).equals("Camera")) {
                    AppConstants.logDebug("Clicked", "Camera");
                    optionsDialog.dismiss();
                    openCamera();

                } else if (options.get(position).equals("Gallery")) {
                    AppConstants.logDebug("Clicked", "Gallery");
                    optionsDialog.dismiss();
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.putExtra("return-data", true);
                    startActivityForResult(photoPickerIntent, 1);
                } else {

                    AppConstants.logDebug("Clicked", "Document");
                    optionsDialog.dismiss();
                    Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    fileIntent.setType("*/*");
                    fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "text/*"});
                    startActivityForResult(fileIntent, 200);
                }
            }
        });
        optionsDialog.show();
    }

    /**
     * An empty MediaStore image entry is inserted first so the camera writes its full-size photo
     * to a known uri. That uri is kept in cameraImageUri, saved in onSaveInstanceState, and read
     * back on request code 3.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 3);
    }

    /**
     * Runs once the document for the header comment is in local storage, either straight from
     * showDocumentCommentHeader or from onData after a download. Besides revealing the document
     * row, it sets attachmentExtension and attachmentName, the same fields onClick and postComment
     * read to decide between an image and a document reply.
     */
    private void showDocumentAttachment(){

        docLayout.setVisibility(View.VISIBLE);
        viewDocButton.setVisibility(View.VISIBLE);
        String filePath = fileStorage.getDocumentPath(docFileName);

        // documentExtension carries its dot, so ".pdf" becomes "pdf" here, and the copy below is
        // named with the dot added back, for comment 7 "task_comments_document7.pdf".
        attachmentExtension = documentExtension.replace(".","");
        docIconText.setText(AppConstants.getDocumentIcon(documentExtension,this));
        docIconText.setTextColor(AppConstants.getDocumentColor(documentExtension,this));
        String commentFileName="task_comments_document"+taskComment.commentId+"."+attachmentExtension;
        fileStorage.copyFile(filePath,fileStorage.getDocumentPath(commentFileName));

        // Keeps the text from the first underscore on and drops every underscore:
        // "abc_report_v2.pdf" gives "_report_v2.pdf" and then "reportv2.pdf".
        attachmentName = taskComment.multimediaName.substring(taskComment.multimediaName.indexOf("_")).replace("_","");
        docNameText.setText(attachmentName);
    }
    private NavigationBarFragment navigationFragment;
    /**
     * Asks whether to open the system location settings; its tag "spotLocationManager" is what
     * onFirstActionClicked checks.
     */
    private DualButtonAlertDialog locationDialog;
    private GoogleApiClient locationClient;
    /**
     * A single progress dialog is shared by downloading, locating and sending; each step dismisses
     * and nulls the old one before showing a new one, and each result callback dismisses it
     * whatever the outcome.
     */
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog messageDialog;
    FileStore fileStorage;
    private View rootView;
    ImageProcessor bitmapHelper;
    private EditText commentEdit;
    private TextView sendButton;
    private ImageView commentImage;
    FrameLayout imagePreviewLayout;
    private TextView removeImageText;
    private TextView cameraIcon;
    /**
     * Set by openCamera and read when request code 3 returns; restored in onCreate so a recreated
     * activity can still find the photo.
     */
    Uri cameraImageUri;
    VendorDatabaseHelper databaseHelper;
    private TextView dividerText;
    private RelativeLayout docLayout;
    private TextView docTypeText;
    private TextView removeDocText;
    FrameLayout docPreviewLayout;
    /**
     * Empty means the staged attachment is an image and the reply is sent with type "I"; non-empty
     * means a document, sent with type "D", and holds its extension without the dot.
     */
    public String attachmentExtension="";
    /**
     * File name without extension and spaces for a picked document, or the cleaned name set by
     * showDocumentAttachment; sent as the attachment name of a "D" reply.
     */
    public String attachmentName="";
    /**
     * True until a picked file is staged; both send paths branch on it, and removing an attachment
     * sets it back.
     */
    private boolean textOnlyComment=true;
    private Dialog optionsDialog;
    private ListView optionsList;
    private GenericListAdapter optionsAdapter;
    private AsyncLoader apiRequest;
    private TextView docDownloadText;
    private TextView docIconText;
    String docFileName;
    private Button viewDocButton;
    private TextView docNameText;
    private String documentExtension;
    /**
     * Non-null while a reply is being sent; both send paths do nothing while it is set, which
     * blocks duplicate posts from repeated taps, and onResult clears it.
     */
    private CommentUpdateTask commentSender;
    private TextView postLocationText;
    private AddressResolver resultReceiver;
    /**
     * Latest fused-location fix, passed to the address service; fetchShopsIfReady needs it to be
     * non-null.
     */
    private Location currentLocation;
    /**
     * One of the three conditions in fetchShopsIfReady; onAddressResolved resets it to false once
     * an answer arrives.
     */
    private boolean addressRequested;
    private LocationSettingsRequest.Builder settingsBuilder;
    private LocationRequest locationRequest;
    PendingResult<LocationSettingsResult> locationResult;
    /**
     * Non-null while a tracker is running; onClick starts no new tracker while it is set, and
     * onAddress clears it after posting.
     */
    LocationTracker locationProvider;
    Status locationStatus;

    /**
     * Same as a plain long Snackbar except that its text view takes the app's regular typeface.
     */
    private void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(Application.regularTypeface);
        snackbar.show();
    }

    /**
     * The listener is attached after show, so button taps reach onSingleActionClicked.
     */
    private void showMessageDialog(String tag,String message,String action,boolean isCancellable){
        messageDialog = SingleButtonAlertDialog.newInstance(tag,message,action,isCancellable);
        messageDialog.show(getSupportFragmentManager(),"");
        messageDialog.setActionListener(this);
    }

    /**
     * Adds the bar with the "View Reply" title; because this activity is its listener, the bar's
     * back button arrives at onBackClick.
     */
    private void showNavigationBar(){
        navigationFragment = NavigationBarFragment.newInstance("View Reply",true,false,false,false);
        navigationFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar , navigationFragment);
        transaction.commit();
    }

    /**
     * Header for a comment without media: hides the mute, reply, reply-icon and approval views,
     * which this screen does not use, and fills name, text, date, location and profile picture.
     */
    private void showTextCommentHeader(){
        View headerView = View.inflate(this, R.layout.cell_comment_with_out_image, null);
        muteText = (TextView)headerView.findViewById(R.id.muteTextView);
        muteText.setVisibility(View.GONE);
        iconText = (TextView)headerView.findViewById(R.id.iconTextView);
        postLocationText=(TextView)headerView.findViewById(R.id.postLocation);
        postLocationText.setTypeface(Application.regularTypeface);
        // An empty location or the value "NA" both mean no location, and the row is hidden.
        if (!taskComment.location.equals("") && !taskComment.location.equalsIgnoreCase("NA")){
            postLocationText.setVisibility(View.VISIBLE);
            postLocationText.setText(taskComment.location);
        }else {
            postLocationText.setVisibility(View.GONE);
        }
        postLocationText.setSelected(true);

        iconText.setTypeface(Application.iconTypeface);
        iconText.setText(getResources().getString(R.string.icon_chat));
        chatText =  (TextView)headerView.findViewById(R.id.chatTextView);
        chatText.setTypeface(Application.primaryTypeface);
        rlyIconText = (TextView)headerView.findViewById(R.id.rlyiconTextView);
        rlyIconText.setVisibility(View.INVISIBLE);
        awaitingApprovalLayout = (RelativeLayout)headerView.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout)headerView.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyText =(TextView)headerView.findViewById(R.id.replyTextView);
        replyText.setVisibility(View.INVISIBLE);
        postNameText = (TextView)headerView.findViewById(R.id.postNameTextView);
        postNameText.setTypeface(Application.regularTypeface);
        postNameText.setText(taskComment.userName);
        commentText = (TextView)headerView.findViewById(R.id.commentsTextView);
        commentText.setTypeface(Application.regularTypeface);
        setCommentText(commentText);
        postDateText = (TextView)headerView.findViewById(R.id.postDateTextView);
        postDateText.setTypeface(Application.regularTypeface);
              Application.setFormattedDate(taskComment.createdDate, postDateText);
        postDateText.setSelected(true);
        userImage = (ImageView)headerView.findViewById(R.id.userImage);
        // Profile pictures are cached per user, e.g. userId 12 gives "intercom_user_image12"; when
        // the file is missing or cannot be decoded the layout's default image stays.
        String profileImageName="intercom_user_image"+taskComment.userId;
        if (fileStorage.fileExists(profileImageName) && AppConstants.loadScaledBitmap(this,profileImageName) != null) {
            Bitmap imageBitmap = AppConstants.loadScaledBitmap(this, profileImageName);
            userImage.setImageBitmap(imageBitmap);
        }
        // The header is added before setAdapter, which older platform versions require; the null
        // adapter leaves the header as the list's only content.
        commentList.addHeaderView(headerView);
        commentList.setAdapter(null);
    }

    /**
     * Header for an image comment: same fields as the text header, plus the posted image and a
     * blurred thumbnail behind it, both loaded only when the image file is already cached.
     */
    private void showImageCommentHeader(){

        View headerView = View.inflate(this, R.layout.cell_comment_with_image, null);
        muteText = (TextView)headerView.findViewById(R.id.muteTextView);
        muteText.setVisibility(View.GONE);
        iconText = (TextView)headerView.findViewById(R.id.iconTextView);
        postLocationText=(TextView)headerView.findViewById(R.id.postLocation);
        postLocationText.setTypeface(Application.regularTypeface);
        if (!taskComment.location.equals("") && !taskComment.location.equalsIgnoreCase("NA")){
            postLocationText.setVisibility(View.VISIBLE);
            postLocationText.setText(taskComment.location);
        }else {
            postLocationText.setVisibility(View.GONE);
        }
        postLocationText.setSelected(true);
        iconText.setTypeface(Application.iconTypeface);
        iconText.setText(getResources().getString(R.string.icon_chat));
        chatText =  (TextView)headerView.findViewById(R.id.chatTextView);
        chatText.setTypeface(Application.primaryTypeface);
        rlyIconText = (TextView)headerView.findViewById(R.id.rlyiconTextView);
        rlyIconText.setVisibility(View.INVISIBLE);
        awaitingApprovalLayout = (RelativeLayout)headerView.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout)headerView.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyText =(TextView)headerView.findViewById(R.id.replyTextView);
        replyText.setVisibility(View.INVISIBLE);
        postNameText = (TextView)headerView.findViewById(R.id.postNameTextView);
        postNameText.setTypeface(Application.regularTypeface);
        postNameText.setText(taskComment.userName);
        commentText = (TextView)headerView.findViewById(R.id.commentsTextView);
        commentText.setTypeface(Application.regularTypeface);
        setCommentText(commentText);
        postImage = (ImageView)headerView.findViewById(R.id.postImageView);
        blurImage = (ImageView)headerView.findViewById(R.id.blurImageView);
        postDateText = (TextView)headerView.findViewById(R.id.postDateTextView);
        postDateText.setTypeface(Application.regularTypeface);
        Application.setFormattedDate(taskComment.createdDate, postDateText);
        postDateText.setSelected(true);
        userImage = (ImageView)headerView.findViewById(R.id.userImage);
        String userImageName="intercom_user_image"+taskComment.userId;
        if (fileStorage.fileExists(userImageName)) {
            File file = new File(fileStorage.getFilePath(userImageName));
            Uri uri = Uri.fromFile(file);
            Glide.with(ReplyOnTaskCommentActivity.this).load(new File(uri.getPath())).into(userImage);
        }
        // Cached comment images are named by comment id, e.g. "task_comments_image7" for comment
        // 7.
        String imageName ="task_comments_image"+taskComment.commentId;
        if (fileStorage.fileExists(imageName)) {
            File file = new File(fileStorage.getFilePath(imageName));
            Uri uri = Uri.fromFile(file);
            Glide.with(ReplyOnTaskCommentActivity.this).load(new File(uri.getPath())).into(postImage);

            // The thumbnail is kept on taskComment, so the background ThumbnailTask runs only the
            // first time; later calls reuse the stored bitmap. The position argument 0 is not used
            // by this listener.
            if (taskComment.thumbnail==null){
                ThumbnailTask task=new ThumbnailTask(this);
                task.setListener(new ThumbnailTask.OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, int position) {
                        taskComment.thumbnail=bitmap;
                        blurImage.setImageBitmap(taskComment.thumbnail);
                    }
                });
                task.load(imageName,0);
            }
            else
            {
                blurImage.setImageBitmap(taskComment.thumbnail);
            }
            blurImage.setVisibility(View.VISIBLE);
        }
        commentList.addHeaderView(headerView);
        commentList.setAdapter(null);
    }

    /**
     * Header for a document comment: reuses the image layout with the image hidden and the
     * document row set up. When the document is not cached it is downloaded first and
     * showDocumentAttachment runs from onData; otherwise it runs at once.
     */
    private void showDocumentCommentHeader(){

        View headerView = View.inflate(this, R.layout.cell_comment_with_image, null);
        muteText = (TextView)headerView.findViewById(R.id.muteTextView);
        muteText.setVisibility(View.GONE);
        iconText = (TextView)headerView.findViewById(R.id.iconTextView);
        postLocationText=(TextView)headerView.findViewById(R.id.postLocation);
        postLocationText.setTypeface(Application.regularTypeface);
        if (!taskComment.location.equals("") && !taskComment.location.equalsIgnoreCase("NA")){
            postLocationText.setVisibility(View.VISIBLE);
            postLocationText.setText(taskComment.location);
        }else {
            postLocationText.setVisibility(View.GONE);
        }
        iconText.setTypeface(Application.iconTypeface);
        iconText.setText(getResources().getString(R.string.icon_chat));
        chatText =  (TextView)headerView.findViewById(R.id.chatTextView);
        chatText.setTypeface(Application.primaryTypeface);
        rlyIconText = (TextView)headerView.findViewById(R.id.rlyiconTextView);
        rlyIconText.setVisibility(View.INVISIBLE);
        awaitingApprovalLayout = (RelativeLayout)headerView.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout)headerView.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyText =(TextView)headerView.findViewById(R.id.replyTextView);
        replyText.setVisibility(View.INVISIBLE);
        postNameText = (TextView)headerView.findViewById(R.id.postNameTextView);
        postNameText.setTypeface(Application.regularTypeface);
        postNameText.setText(taskComment.userName);
        commentText = (TextView)headerView.findViewById(R.id.commentsTextView);
        commentText.setTypeface(Application.regularTypeface);
        setCommentText(commentText);
        postImage = (ImageView)headerView.findViewById(R.id.postImageView);
        postImage.setVisibility(View.GONE);
        blurImage = (ImageView)headerView.findViewById(R.id.blurImageView);
        postDateText = (TextView)headerView.findViewById(R.id.postDateTextView);
        postDateText.setTypeface(Application.regularTypeface);

              Application.setFormattedDate(taskComment.createdDate, postDateText);


        docLayout = (RelativeLayout)headerView.findViewById(R.id.docLayout);
        docIconText = (TextView)headerView.findViewById(R.id.tvDoc);
        docIconText.setTypeface(Application.iconTypeface);
        docNameText = (TextView)headerView.findViewById(R.id.tvDocName);
        docNameText.setTypeface(Application.regularTypeface);
        docDownloadText = (TextView)headerView.findViewById(R.id.tvDocDownload);
        docDownloadText.setVisibility(View.GONE);
        viewDocButton = (Button)headerView.findViewById(R.id.btnView);

        userImage = (ImageView)headerView.findViewById(R.id.userImage);
        String profileImageName="intercom_user_image"+taskComment.userId;
        if (fileStorage.fileExists(profileImageName) && AppConstants.loadScaledBitmap(this,profileImageName) != null) {
            Bitmap imageBitmap = AppConstants.loadScaledBitmap(this, profileImageName);
            userImage.setImageBitmap(imageBitmap);
        }
        // The file name depends only on comment id and extension, so onData can rebuild exactly
        // the same name when the download finishes.
        documentExtension = AppConstants.dotExtension(taskComment.multimediaName);
        docFileName = "task_comments_document"+taskComment.commentId+documentExtension;
        // Opens the cached copy through openFile, which hands it to whatever app claims its MIME
        // type.
        viewDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = ReplyOnTaskCommentActivity.this.fileStorage.getDocumentPath(ReplyOnTaskCommentActivity.this.docFileName);
                ReplyOnTaskCommentActivity.this.openFile(filePath);
            }
        });
        if (!fileStorage.documentExists(docFileName)) {

            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }

            this.progressDialog = ProgressAlertDialog.newInstance("getEditDoc", "Please Wait... checking your shops", false);
            this.progressDialog.show(this.getSupportFragmentManager(), "");
            // Secondary code 3 marks this request as the document download; onData stores the
            // bytes and onStatus clears apiRequest only for that code.
            this.apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, this.getApplicationContext());
            this.apiRequest.setProgressListener(this);
            this.apiRequest.setResultListener((AsyncLoader.ResultDataListener)null);
            this.apiRequest.requestBody = "";
            this.apiRequest.label = "";
            this.apiRequest.loadUrlWithCodes(taskComment.multimediaName, 0, 3);


        }
        else {
            showDocumentAttachment();
        }
        commentList.addHeaderView(headerView);
        commentList.setAdapter(null);
    }

    /**
     * Creates and connects one tracker at a time; while locationProvider is set further calls do
     * nothing, and results come back through the tracker listener methods.
     */
    private void startLocationProvider(){
        if (locationProvider == null) {
            locationProvider = LocationTracker.getInstance();
            locationProvider.configure(true, true, this);
            locationProvider.setTrackerListener(this);
            locationProvider.connect();
        }
    }

    /**
     * With location off, shows the YES/NO dialog instead of starting the tracker; YES opens system
     * settings with request code 2001, and returning calls this method again, so the dialog
     * reappears until location is on or the user taps NO.
     */
    private void ensureLocationEnabled() {
        if (!LocationHelper.getInstance().isLocationEnabled()) {
            if (locationDialog != null) {
                locationDialog.dismiss();
                locationDialog = null;
            }
            String title = getResources().getString(R.string.cogpermission_of_location);
            locationDialog = DualButtonAlertDialog.newInstance("spotLocationManager", title, "YES", "NO");
            locationDialog.setActionListener(this);
            locationDialog.show(getSupportFragmentManager(),"TAG");
        } else {
            startLocationProvider();
        }
    }

    /**
     * All three must hold: a fix, a geocoder backend on the device, and a pending address request.
     * Otherwise nothing starts, and the next onLocationChanged checks again.
     */
    private void fetchShopsIfReady() {
        if (currentLocation != null && Geocoder.isPresent() && addressRequested) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                progressDialog.show(getSupportFragmentManager(), "");
                startAddressService();
        }
    }

    /**
     * Checks device settings against locationRequest, so createLocationRequest must run first, as
     * onConnected does. SUCCESS starts updates, RESOLUTION_REQUIRED shows the system dialog whose
     * answer comes back as request code 1001, and SETTINGS_CHANGE_UNAVAILABLE is only logged.
     */
    private void requestLocationSettings() {
        settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        locationResult = LocationServices.SettingsApi.checkLocationSettings(locationClient, settingsBuilder.build());
        locationResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                locationStatus = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();

                switch (locationStatus.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        try {
                            locationStatus.startResolutionForResult(ReplyOnTaskCommentActivity.this, 1001);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AppConstants.logDebug("Status", String.valueOf(locationStatus.getStatusCode()));
                        break;
                }
            }
        });
    }

    /**
     * Clearing the field lets showMessageDialog create a new dialog, and lets
     * onSingleActionClicked run without a dialog left behind.
     */
    private void dismissMessageDialog(){
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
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
    public void onMenuClick() {

    }

     /**
      * Request codes: 1 gallery image, 3 camera photo, 200 document, 1001 location-settings
      * resolution, 2001 return from the system location settings. Picker results other than
      * RESULT_OK leave the staged attachment unchanged.
      */
     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                attachmentExtension = "";
                attachmentName="";

                // Anchors the divider above the image preview; the document branch re-anchors it
                // above the document preview, and addRule replaces the earlier ABOVE anchor.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dividerText.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
                dividerText.setLayoutParams(params);
                docPreviewLayout.setVisibility(View.GONE);
                Uri photoUri = data.getData();
                // A picked uri that cannot be resolved to a file path leaves the reply text-only
                // and stages nothing.
                String filePath = fileStorage.getPath(photoUri);
                if (filePath != null) {
                    textOnlyComment = false;

                    // The staged file is removed before copying, so only the newest pick remains
                    // under "taskCommentsImage".
                    fileStorage.removeFile("taskCommentsImage");

                    fileStorage.copyFile(filePath, fileStorage.getFilePath("taskCommentsImage"));
                    // The preview is decoded with rotation applied, from the staged copy and not
                    // from the original.
                    commentImage.setImageBitmap(bitmapHelper.decodeRotatedBitmap(fileStorage.getFilePath("taskCommentsImage")));
                    imagePreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    textOnlyComment = true;
                }
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            attachmentExtension = "";
            attachmentName="";
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dividerText.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
            dividerText.setLayoutParams(params);
            docPreviewLayout.setVisibility(View.GONE);
            // The camera wrote to cameraImageUri through EXTRA_OUTPUT, so the path comes from that
            // uri and not from data, which this branch does not read.
            String path = getRealPathFromUri(cameraImageUri);
            if (path != null) {
                textOnlyComment = false;

                fileStorage.removeFile("taskCommentsImage");
                fileStorage.copyFile(path, fileStorage.getFilePath("taskCommentsImage"));

                commentImage.setImageBitmap(bitmapHelper.decodeRotatedBitmap(fileStorage.getFilePath("taskCommentsImage")));
                imagePreviewLayout.setVisibility(View.VISIBLE);
            } else {
                textOnlyComment = true;
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dividerText.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.docLayout);
                dividerText.setLayoutParams(params);
                docPreviewLayout.setVisibility(View.VISIBLE);
                imagePreviewLayout.setVisibility(View.GONE);
                Uri photoUri = data.getData();
                String filePath = fileStorage.getPath(photoUri);
                AppConstants.logDebug("File Path", filePath);
                // A document is taken only when its file name contains a dot, because the
                // extension decides the reply type and icon.
                if (filePath != null && new File(filePath).getName().lastIndexOf(".") >= 0) {
                    textOnlyComment = false;
                    // Uses the last dot: "/x/report.final.pdf" gives "pdf".
                    attachmentExtension = filePath.substring(filePath.lastIndexOf(".")).replace(".","");
                    AppConstants.logDebug("File Extention", attachmentExtension);
                    fileStorage.removeFile("taskCommentsImage");
                    File file = new File(filePath);
                    String fileSize = Formatter.formatFileSize(this,file.length());
                    AppConstants.logDebug("File Size",fileSize);
                    docTypeText.setText(AppConstants.getDocumentIcon(filePath.substring(filePath.lastIndexOf(".")),this));
                    docTypeText.setTextColor(AppConstants.getDocumentColor(filePath.substring(filePath.lastIndexOf(".")),this));
                    // Uses the first dot of the bare file name and removes spaces: "my
                    // report.final.pdf" gives "myreport".
                    attachmentName = file.getName().substring(0,file.getName().indexOf(".")).replace(" ","");
                    AppConstants.logDebug("Name",attachmentName);
                    // Documents are staged under the same name as images, so one staged file holds
                    // whichever attachment was picked last.
                    fileStorage.copyFile(filePath, fileStorage.getFilePath("taskCommentsImage"));
                }
            } else {
                AppConstants.logDebug("File Path", "Empty");
            }
        }
        else if (requestCode == 1001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
            }
        }else if (requestCode == 2001) {
            ensureLocationEnabled();
        }
    }

    /**
     * Looks up the file path in the DATA column; returns null when the query gives no cursor or no
     * row, and always closes a cursor it got.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Stops fused updates before leaving so onLocationChanged cannot run on a finishing activity.
     */
    @Override
    public void onBackPressed() {

        if (locationClient != null){
            stopLocationUpdates();
            locationClient = null;
        }
        super.onBackPressed();
    }

    /**
     * Coordinates from the tracker are not used here; replies wait for the address delivered to
     * onAddress.
     */
    @Override
    public void onLocation(double latitude, double longitude) {

    }

    /**
     * Each fix replaces currentLocation and gives fetchShopsIfReady another chance; it also closes
     * the dialog opened in startLocationUpdates.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppConstants.logDebug("Location", location.getLatitude() +" "+ location.getLongitude());
        currentLocation = location;
        fetchShopsIfReady();
    }

    /**
     * Only the document download, secondary code 3, is handled; the bytes are written under the
     * name rebuilt from comment id and extension, then the document row is shown.
     */
    @Override
    public void onData(byte[] data, int requestCode, int secondaryCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (secondaryCode == 3){

            String extension = AppConstants.dotExtension(taskComment.multimediaName);
            String docFileName = "task_comments_document"+taskComment.commentId+extension;
            fileStorage.writeDocument(docFileName,data);
            showDocumentAttachment();
        }
    }

    /**
     * Builds the request before checking settings, since requestLocationSettings reads
     * locationRequest.
     */
    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        requestLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void setCommentText(TextView textView){

        if (!taskComment.comment.equals("NA")){

            if (!taskComment.mentionUsername.equals("NA")){

                String text = "<b><font color='#03A9F4',font size ='1sp'>@"+taskComment.mentionUsername+" "+"</font></b>";
                SpannableString spannable = new SpannableString(TextUtils.concat(Html.fromHtml(text), taskComment.comment));

                // The span covers "@" plus the name, not the trailing space: for mention "user1"
                // it spans 0 to 6. Its click does nothing; it exists to draw the prefix as a link
                // without underline.
                spannable.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, 0, taskComment.mentionUsername.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannable);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else {

                textView.setText(taskComment.comment);
            }
        }
        else {

            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(Double progress, int requestCode, int secondaryCode) {

    }

    /**
     * Dispatches by view id among send, attachment picker, remove image and remove document.
     */
    @Override
    public void onClick(View v) {

        if (v.getId()== R.id.postsTextView){
            // Geo-tagged groups never send from here: the tap starts the location chain, and the
            // reply is posted later by onAddress through postComment. While a tracker runs,
            // further taps do nothing.
            if(intercomGroup.geoTagging==1){
                if (locationProvider == null){
                    ensureLocationEnabled();
                }
            }else {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // With a send in flight the tap is ignored, though the progress dialog above has
                // already been closed.
                if (commentSender == null) {
                    if (textOnlyComment) {
                        // Blank or whitespace-only text sends nothing when there is no attachment.
                        if (!commentEdit.getText().toString().trim().equals("")) {

                            progressDialog = ProgressAlertDialog.newInstance("taskComments", "", false);
                            progressDialog.show(this.getSupportFragmentManager(), "");
                            commentSender = new CommentUpdateTask(this);
                            // Without geo-tagging the reply carries "NA" as location text and 0.0
                            // for both coordinates.
                            commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "T", textOnlyComment, "",true,"NA",0.0,0.0,"NA");
                            commentSender.setListener(ReplyOnTaskCommentActivity.this);
                        }
                    } else {
                        progressDialog = ProgressAlertDialog.newInstance("taskComments", "", false);
                        progressDialog.show(this.getSupportFragmentManager(), "");
                        commentSender = new CommentUpdateTask(this);
                        // An empty attachmentExtension marks the staged file as an image, sent as
                        // type "I" under the staged name; otherwise it is sent as a document, type
                        // "D", with its extension and cleaned name.
                        if (attachmentExtension.equals("")){
                            commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "I", textOnlyComment, "",true,"taskCommentsImage",0.0,0.0,"NA");
                        }
                        else {
                            commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "D", textOnlyComment, attachmentExtension,true,attachmentName,0.0,0.0,"NA");
                        }
                        commentSender.setListener(ReplyOnTaskCommentActivity.this);
                    }
                }
            }
        }else if (v.getId() == R.id.cameraIconTextView) {
            showAttachmentOptions();

        } else if (v.getId() == R.id.removetext) {
            fileStorage.removeFile("taskCommentsImage");
            textOnlyComment = true;
            imagePreviewLayout.setVisibility(View.GONE);
        }else if (v.getId() == R.id.tvRemoveDoc) {
            fileStorage.removeFile("taskCommentsImage");
            textOnlyComment = true;
            attachmentExtension="";
            docPreviewLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Closes the progress dialog for any load status; for the document download it also drops
     * apiRequest.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode, int secondaryCode) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (secondaryCode == 3){

            apiRequest = null;
        }
    }

    /**
     * Clearing locationProvider lets the next send tap start a new tracker; the address's
     * coordinates and address line go out with the reply.
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int locField) {
        if (addressInfo != null) {
            AppConstants.logDebug("Lat", String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long", String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality", String.valueOf(addressInfo.addressLine));
            locationProvider = null;
            postComment(addressInfo);
        }
    }
    /**
     * Only logs the locality; posting is driven by onAddress, not by this result.
     */
    @Override
    public void onAddressResolved(Address2 resolvedAddress) {

        addressRequested = false;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (resolvedAddress != null) {
            AppConstants.logDebug("Locality", resolvedAddress.locality);

        } else {
            AppConstants.logDebug("Locality", "Empty");
        }
    }

    @Override
    public void onAddressError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * YES on the location dialog opens the system location settings; the return is handled as
     * request code 2001.
     */
    @Override
    public void onFirstActionClicked(String tag) {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        if (tag.equals("spotLocationManager")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2001);
        }
    }

    /**
     * NO dismisses the dialog and starts no location lookup, so a geo-tagged reply is not sent.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
    }

    /**
     * Same branching as the non-geo-tagged path in onClick, except that latitude, longitude and
     * address line come from addInfo. Nothing is sent while commentSender is set or when a
     * text-only reply is blank.
     */
    private void postComment(AddressInfo addInfo){

        if (commentSender == null){

            if (textOnlyComment){

                if (!commentEdit.getText().toString().trim().equals("")){

                    progressDialog = ProgressAlertDialog.newInstance("taskComments","",false);
                    progressDialog.show(this.getSupportFragmentManager(),"");
                    commentSender = new CommentUpdateTask(this);
                    commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "T", textOnlyComment, "",true,"NA",addInfo.latitude,addInfo.longitude,addInfo.addressLine);
                    commentSender.setListener(this);
                }
            }
            else {
                progressDialog = ProgressAlertDialog.newInstance("taskComments","",false);
                progressDialog.show(this.getSupportFragmentManager(),"");
                commentSender = new CommentUpdateTask(this);
                if (attachmentExtension.equals("")){
                    commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "I", textOnlyComment, "",true,"taskCommentsImage",addInfo.latitude,addInfo.longitude,addInfo.addressLine);
                }
                else {
                    commentSender.sendNewComment(taskId, commentEdit.getText().toString().trim(), taskComment.userId, "D", textOnlyComment, attachmentExtension,true,attachmentName,addInfo.latitude,addInfo.longitude,addInfo.addressLine);
                }
                commentSender.setListener(this);
            }
        }

    }

    /**
     * Only the "unauthorized" dialog does more than close: it clears the stored verified flag and
     * returns to HomeActivity with CLEAR_TOP and the EXIT extra.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        dismissMessageDialog();
        if (tag.equals("unauthorized")){
            PreferenceUtils.saveBoolean(ReplyOnTaskCommentActivity.this,
                    "isVerified", false);
            Intent fallsBackscreen = new Intent(ReplyOnTaskCommentActivity.this,HomeActivity.class);
            fallsBackscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fallsBackscreen.putExtra("EXIT", true);
            startActivity(fallsBackscreen);
        }
    }

    /**
     * Runs when CommentUpdateTask finishes: clears the in-flight sender, stops fused updates,
     * closes the progress dialog, then reacts to the result code.
     */
    @Override
    public void onResult(int result) {

        commentSender = null;

        if (locationClient != null){
            stopLocationUpdates();
            locationClient = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // For codes 1 and 2 the typed text and preview are kept, so the reply is still there when
        // the user taps Try Again.
        if (result != 1 && result != 2) {
            commentEdit.setText("");
            imagePreviewLayout.setVisibility(View.GONE);
        }

        // Code 4 leaves the screen, 1 maps to a connection error, 2 to a processing error, and 404
        // to the unauthorized dialog.
        if (result==4){
            onBackClick();
        }
        else if(result==1){

            // While paused no dialog is shown; the error is recorded in lifecycleState (5, 7 or 6)
            // and onResume shows it.
            if (lifecycleState == 3){
                lifecycleState = 5;
            }
            else {
                dismissMessageDialog();
                showMessageDialog("reviewsError","connection error","Try Again",true);
            }
        }
        else if(result==2){

            if (lifecycleState == 3){
                lifecycleState = 7;
            }
            else {
                dismissMessageDialog();
                showMessageDialog("reviewsError","processing error","Try Again",true);
            }
        }
        else if(result==404){

            if (lifecycleState == 3){
                lifecycleState = 6;
            }
            else {
                dismissMessageDialog();
                showMessageDialog("unauthorized","Unable to authenticate user!!","OK",true);
            }
        }
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds, accepting them as often as every 5 seconds.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The progress dialog shown here stays until onLocationChanged dismisses it on the first fix.
     */
    protected void startLocationUpdates() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
        progressDialog.show(getSupportFragmentManager(), "");
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    /**
     * Must use the same client and listener as startLocationUpdates for removal to match.
     */
    protected void stopLocationUpdates() {

        LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
    }

    /**
     * Sends the resultReceiver and current location to FetchAddressIntentService; its answer comes
     * back through resultReceiver, whose listener is this activity.
     */
    protected void startAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER", resultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA", currentLocation);
        startService(intent);
    }

    /**
     * The MIME type is looked up from the text after the first dot of the file name, e.g.
     * "task_comments_document7.pdf" gives "pdf". An unknown extension gives a null type, and when
     * no app can open the file the failure is only logged.
     */
    private void openFile(String filePath){
            File file = new File(filePath);
            Uri path = Uri.fromFile(file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            String ext = file.getName().substring(file.getName().indexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfOpenintent.setDataAndType(path, type);
            try
            {
                startActivity(pdfOpenintent);
            }
            catch (ActivityNotFoundException e)
            {
                AppConstants.logDebug("NO Activity Found","true");

            }
    }

    /**
     * Marks the activity as paused so onResult records errors instead of showing dialogs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = 3;
    }

    /**
     * Shows an error recorded while paused, then sets state 2 so it is not shown twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A code recorded while paused is shown now.
        if (lifecycleState == 5) {
            dismissMessageDialog();
            showMessageDialog("reviewsError","connection error","Try Again",true);
        } else if (lifecycleState == 7) {
            dismissMessageDialog();
            showMessageDialog("reviewsError","processing error","Try Again",true);
        } else if (lifecycleState == 6) {
            dismissMessageDialog();
            showMessageDialog("unauthorized","Unable to authenticate user!!","OK",true);
        }
        lifecycleState = 2;
    }

    /**
     * Keeps the camera output uri across activity recreation while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Order matters: fileStorage, commentList and the preview views must exist before the header
     * method below runs and before any onActivityResult arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_reply_on_task_comment);
        rootView = findViewById(R.id.activity_reply_on_task_comment);
        resultReceiver = new AddressResolver(new Handler());
        resultReceiver.setAddressListener(this);
        addressRequested = false;
        lifecycleState = 1;
        databaseHelper = new VendorDatabaseHelper(this.getApplicationContext(),
                "vendorappdb.db", null, 1);
        showNavigationBar();
        if (this.getIntent() != null) {

            taskId = this.getIntent().getIntExtra("taskId",-1);
            commentId = this.getIntent().getIntExtra("commentId",-1);
            intercomGroupId = this.getIntent().getIntExtra("intercomGroupId",-1);
        }

        // Both records are loaded with the ids read above; with a missing extra they are looked up
        // with -1.
        taskComment = databaseHelper.getTaskComment(commentId,taskId);
        intercomGroup = databaseHelper.getGroupById(intercomGroupId);
        fileStorage = new FileStore(this.getApplicationContext());
        bitmapHelper = new ImageProcessor(this.getApplicationContext());
        commentList = (ListView) findViewById(R.id.listOfPost);
        sendButton = (TextView) findViewById(R.id.postsTextView);
        cameraIcon = (TextView) findViewById(R.id.cameraIconTextView);
        commentEdit = (EditText) findViewById(R.id.commentsEdit);
        commentImage = (ImageView) findViewById(R.id.commentImageview);
        removeImageText = (TextView) findViewById(R.id.removetext);
        imagePreviewLayout = (FrameLayout) findViewById(R.id.imageCommentLayout);
        docPreviewLayout = (FrameLayout) findViewById(R.id.docLayout);
        docTypeText = (TextView) findViewById(R.id.tvDoc);
        docTypeText.setTypeface(Application.iconTypeface);
        removeDocText = (TextView) findViewById(R.id.tvRemoveDoc);
        removeDocText.setOnClickListener(this);
        dividerText = (TextView)findViewById(R.id.dividerTextView);
        removeImageText.setTypeface(Application.buttonIconTypeface);
        cameraIcon.setTypeface(Application.buttonIconTypeface);
        sendButton.setTypeface(Application.buttonIconTypeface);
        removeImageText.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // "I" selects the image header, "D" the document header, and any other value the text-only
        // header.
        switch (taskComment.multimediaType) {
            case "I":
                showImageCommentHeader();
                break;
            case "D":
                showDocumentCommentHeader();
                break;
            default:
                showTextCommentHeader();
                break;
        }
    }
}
