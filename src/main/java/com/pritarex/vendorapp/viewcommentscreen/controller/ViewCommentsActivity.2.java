package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FetchAddressIntentService;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import java.util.ArrayList;

// Shows the comments of a post and lets the user add text, image, audio or YouTube comments.
public class ViewCommentsActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener,AddressResolver.AddressListener,
                AudioRecorder.PlaybackListener, LocationTracker.TrackerListener,
                IntercomGroupTask.GroupSyncListener, SingleButtonAlertDialog.SingleButtonListener
                ,DualButtonAlertDialog.ButtonClickListener,NavigationBarFragment.NavigationActionListener,OnItemActionListener
                ,CommentPostTask.CommentPostListener,IntercomPostParser.PostLoadListener,
                GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
                LocationListener
                {


    public static final String TAG=ViewCommentsActivity.class.getSimpleName();

    String[] options;
    PendingResult<LocationSettingsResult> settingsResult;
    Status locationStatus;
    LocationTracker locationManager;

    private RecyclerView commentsList;
    private ViewCommentsActivity.CommentsAdapter commentsAdapter;
    private ArrayList<IntercomComment> comments=new ArrayList<>();
    private boolean isFirstLoad=true;
    private boolean appendMode=false;

    PostItem currentPost;
    IntercomGroup chatGroup;
    View contentView;

    FileStore fileStore;
    ImageProcessor bitmapLoader;
    FrameLayout bottomLayout;
    boolean hasMore;
    int postId;
    VendorDatabaseHelper databaseHelper;
    int itemPosition;
    int pageIndex=0;

    /**
     * Every attached image is copied to this one name, so only one image can be pending.
     */
    private String tempImageName="tempCommentsImage";

    private Uri cameraImageUri;

    private TextView headerText;

    private EditText commentInput;

    /**
     * Stays -1 until a first page has set the paging cursor.
     */
    private int lastCommentId=-1;

    private int pendingAction=-1;

    private LinearLayout audioMessageLayout;
    private TextView audioTimeTextView;

    /**
     * True while no image or video is attached.
     */
    private boolean isAudioPending=true;

    /**
     * "NA" means no audio has been recorded.
     */
    String audioFileName="NA";
    public String pendingText="";
    private String youTubeKey="NA";

    private int currentUserId;

    private FrameLayout webViewContainer;

    private ImageView attachmentIcon;
    private TextView dividerTextView;
    private int commentId;

    private AddressResolver addressResultReceiver;
    private boolean hasLocation;
    private Location currentLocation;


    private ProgressAlertDialog loadingDialog;

    private DualButtonAlertDialog locationDialog,optionsDialog;
    private GoogleApiClient googleApiClient;
    private IntercomGroupTask chatRequest;
    private CommentPostTask commentLoader;
    private IntercomPostParser postTask;



    void onNotificationReceived(Intent receivedIntent)
    {
        AppConstants.logDebug("Comment on Receive","Update Notification Method");
        int commentPostId=-1;

        if(receivedIntent!=null)
        {
            commentPostId=receivedIntent.getIntExtra("postId",-1);
        }
        // Only a notification for the post on screen reloads the list. A null intent gives -1 and
        // is ignored. currentPost must already be set here.
        if(currentPost.postId==commentPostId)
        {
            comments=databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if(commentsAdapter==null)
            {
                commentsAdapter=new CommentsAdapter(this);
                commentsList.setAdapter(commentsAdapter);

            }else
            {
                commentsAdapter.notifyDataSetChanged();
            }
            scrollToLastComment();
        }
    }

    void startChat(IntercomComment comment)
    {
        //check if same user

        int loggedInId=PreferenceUtils.getInt(getApplicationContext(), "userID", -1);
        // Chatting with oneself is refused by comparing the comment's author with the stored
        // "userID". The default of -1 applies when no user is stored.
        if(comment.userId==loggedInId){
            dismissAlertDialog();
            showAlertDialog("postAlert","This is your post and you can not chat with yourself !","OK",true);
        }else if(chatRequest==null)
        {
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog=ProgressAlertDialog.newInstance("chatNow","Get chat now",false);
            loadingDialog.show(getSupportFragmentManager(),TAG);
            chatRequest=new IntercomGroupTask(this);
            chatRequest.createChatGroup(comment.userId,commentId);
            chatRequest.setListener(this);
        }
    }

    public void loadComments(int itemIndex)
    {

        loadCommentState();
        ArrayList<IntercomComment> moreComments=new ArrayList<>();
        ArrayList<IntercomComment> previousComments=new ArrayList<>();
        // In append mode the older page goes in front of the shown list. Shown [5,6,7] plus older
        // [2,3,4] gives [2,3,4,5,6,7].
        if(appendMode)
        {
            // older comments go in front of the ones already shown
            moreComments=databaseHelper.getCommentsBefore(postId, lastCommentId);
            // Copy the shown comments before clearing the list, because clear() would otherwise
            // drop them and only the older page would remain.
            previousComments.addAll(comments);
            comments.clear();
            comments.addAll(moreComments);
            comments.addAll(previousComments);
            // The oldest loaded id becomes the cursor that fetchShops passes to
            // requestPreviousComments, so each further request asks for comments before it.
            lastCommentId=databaseHelper.getFirstCommentId(postId);
        } else
        {
            comments=databaseHelper.getPostComments(postId);
            lastCommentId=databaseHelper.getOldestRecentCommentId(postId);
        }

        commentsList.setVisibility(View.VISIBLE);
        if(commentsAdapter==null)
        {
            commentsAdapter=new CommentsAdapter(this);
            commentsList.setAdapter(commentsAdapter);

        }else
        {
            commentsAdapter.notifyDataSetChanged();
        }
        // After a prepend the list is sent to index 0, where the new older comments start. A full
        // reload goes to the newest comment at the end.
        if(appendMode)
        {
            scrollToFirstComment();
        } else
        {
            scrollToLastComment();
        }
    }

    void loadCommentsFromDb(int postId)
    {
        // This local helper shadows the field only inside this method. loadComments still reads
        // through the field.
        VendorDatabaseHelper databaseHelper=new VendorDatabaseHelper(this, "vendorappdb.db",null, 1);
        comments=databaseHelper.getPostComments(postId);
        // Cached comments are shown straight away. Only an empty cache goes to the network.
        if(comments.size()>0)
        {
            loadComments(pendingAction);
        }
        else
        {
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog=null;
            }
            loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Please Wait... checking your shops",false);
            loadingDialog.show(getSupportFragmentManager(),TAG);
            // A parser is created only when none exists. If one is held, the dialog is still shown
            // but no new request is made here.
            if(postTask==null)
            {
                postTask=new IntercomPostParser(getApplicationContext());
                postTask.requestPost(postId);
                postTask.setListener(this);
            }
        }
    }

    void scrollToLastComment()
    {
        // The last index is count minus one, so an empty adapter passes -1.
        commentsList.a(commentsAdapter.getItemCount()-1);
    }
    void scrollToFirstComment()
    {
        commentsList.a(0);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        TextView loadingText;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // Clicks on this id are what onClick treats as a request for older comments.
            loadingText=(TextView)itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    void fetchShops()
    {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        loadingDialog=ProgressAlertDialog.newInstance("getShops","Please Wait... checking your shops",false);
        loadingDialog.show(getSupportFragmentManager(),TAG);
        // Same rule as in loadCommentsFromDb: while a parser is held, no second request for older
        // comments is sent.
        if(postTask==null)
        {
            postTask=new IntercomPostParser(getApplicationContext());
            postTask.requestPreviousComments(postId,lastCommentId);
            postTask.setListener(this);
        }
    }

    protected void startAddressService()
    {
        Intent intent=new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.pritarex.vendorapp.global.model.RECEIVER",addressResultReceiver);
        intent.putExtra("com.pritarex.vendorapp.global.model.LOCATION_DATA_EXTRA",currentLocation);
        startService(intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        AppConstants.logDebug("Location",location.getLatitude()+" "+location.getLongitude());
        this.currentLocation=location;
        loadNearbyShops();
    }

    public void setProgressColor(ProgressBar progressBar, int progress, int color)
    {
        LayerDrawable layerDrawable=(LayerDrawable)getResources().getDrawable(R.drawable.cell_progressbar);
        GradientDrawable backgroundDrawable=(GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.my_progress_background);
        backgroundDrawable.setColor(color);
        // An alpha of 60 out of 255 leaves the background at about 24% opacity behind the progress
        // layer.
        backgroundDrawable.setAlpha(60);
        // SRC_IN keeps the progress layer's shape and fills it with the given colour.
        layerDrawable.findDrawableByLayerId(R.id.my_progress).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        progressBar.setProgressDrawable(layerDrawable);
        progressBar.setProgress(progress);
    }


    @Override
    public void onLocationResolved(AddressInfo addressInfo, int resultCode) {

        if(addressInfo!=null)
        {

            AppConstants.logDebug("Lat",String.valueOf(addressInfo.latitude));
            AppConstants.logDebug("Long",String.valueOf(addressInfo.longitude));
            AppConstants.logDebug("Locality", String.valueOf(addressInfo.addressLine));
            // Clearing the tracker lets the next post on a geo-tagged group request location
            // again, because onClick only does so while locationManager is null.
            locationManager=null;
            submitComment(addressInfo);
        }
    }

    @Override
    public void onLocalityResolved(Address2 address2) {
        hasLocation=false;
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        if(address2!=null)
        {
            AppConstants.logDebug("Locality",address2.locality);
        }else
        {
            AppConstants.logDebug("Locality", "Empty");
        }
    }

    @Override
    public void onAddressFailed(String message) {
        hasLocation=false;
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        checkLocationSettings();
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer mediaPlayer, int duration) {


    }

    @Override
    public void onPlaybackProgress(MediaPlayer mediaPlayer, String playbackTime, int elapsed, int duration) {

    }

    @Override
    public void onTimeUpdated(String milliSeconds, String hours, String minutes) {
        // Shown as hours and minutes joined by a colon. For example, "00" and "05" give "00:05".
        audioTimeTextView.setText(hours+":"+minutes);
    }

    @Override
    public void onDialogAction(String identifier) {
        dismissAlertDialog();
        // An "unauthorized" answer clears the stored verification flag and returns to HomeActivity
        // with CLEAR_TOP and EXIT set.
        if(identifier.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent=new Intent(this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT",true);
            startActivity(intent);
        }
        else if(identifier.equals("comment_approved_msg"))
        {
            loadComments(pendingAction);

        }
        else if(identifier.equals("comment_disapproved_msg"))
        {
            loadComments(pendingAction);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNavigationBack() {
        onBackPressed();
    }

    @Override
    public void onNavigationAction() {

    }

    @Override
    public void onGalleryOptionSelected(String identifier) {

        if(optionsDialog!=null)
        {
            optionsDialog.dismiss();
            optionsDialog=null;
        }

        if(locationDialog!=null)
        {
            locationDialog.dismiss();
            locationDialog=null;
        }
        // "chooseOption" starts the gallery with request code 1, which onActivityResult matches.
        if(identifier.equals("chooseOption"))
        {
            Intent galleryIntent=new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            galleryIntent.putExtra("return-data",true);
            startActivityForResult(galleryIntent, 1);
        }
    }

    @Override
    public void onCameraOptionSelected(String identifier) {
        if(optionsDialog!=null)
        {
            optionsDialog.dismiss();
            optionsDialog=null;
        }
        if(locationDialog!=null)
        {
            locationDialog.dismiss();
            locationDialog=null;
        }
        if(identifier.equals("chooseOption"))
        {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // With EXTRA_OUTPUT the camera writes into the MediaStore entry made above, and its
            // result intent may carry no data. The uri is kept in a field so request code 3 can
            // read it back.
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);

        }
        else if(identifier.equals("spotLocationManager"))
        {
            // Request code 2001 is matched in onActivityResult to ask for location permission once
            // the user returns.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2001);
        }
    }
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.postsTextView)
        {
            // With no attachment pending, the post button opens the audio recording layout instead
            // of posting.
            if(isAudioPending)
            {
                audioMessageLayout.setVisibility(View.VISIBLE);
            }

            else
            {
                //submit comment
                if(chatGroup.geoTagging==1)
                {
                    // On a geo-tagged group nothing is posted here. The post goes out from
                    // onLocationResolved through submitComment, once an address is known.
                    if(locationManager==null)
                    {
                        requestLocationPermission();
                    }
                }else
                {
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    // A post starts only while no CommentPostTask is held, so repeated taps do not
                    // send it twice.
                    if(commentLoader==null)
                    {
                        // isFirstLoad true means no image or video is attached. Only then is a
                        // plain text comment sent, and only if the trimmed input is not empty.
                        // Otherwise the dialog was closed and nothing is posted.
                        if(isFirstLoad)
                        {
                            if(!commentInput.getText().toString().trim().equals(""))
                            {
                                loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Get intercom group comments",false);
                                loadingDialog.show(getSupportFragmentManager(),TAG);
                                commentLoader=new CommentPostTask(getApplicationContext());
                                commentLoader.postComment(postId,commentInput.getText().toString(),isFirstLoad,-1,"T",0.0,0.0,"NA",pendingText,"");
                                commentLoader.setListener(this);

                            }
                        }
                        else
                        {
                            loadingDialog=ProgressAlertDialog.newInstance("gettingpost","Get intercom group comments",false);
                            loadingDialog.show(getSupportFragmentManager(),TAG);
                            commentLoader=new CommentPostTask(getApplicationContext());

                            // Attachment type is chosen in this order: a YouTube key gives "YT",
                            // then an audio file name gives "A", otherwise "I" for the temp image.
                            // "NA" means none.
                            if(!youTubeKey.equals("NA"))
                            {
                                commentLoader.postComment(postId, commentInput.getText().toString(),isFirstLoad,-1,"YT",0.0,0.0,"NA",pendingText,youTubeKey);
                            }else if(!audioFileName.equals("NA"))
                            {
                                commentLoader.postComment(postId,commentInput.getText().toString(),isFirstLoad,-1,"A",0.0,0.0,"NA",pendingText,"");
                            }else
                            {
                                commentLoader.postComment(postId, commentInput.getText().toString(),isFirstLoad,-1,"I",0.0,0.0,"NA",pendingText,"");
                            }
                            commentLoader.setListener(this);
                        }
                    }
                }
            }
        }else if(view.getId()==R.id.loadingTextView)
        {

            if(!hasMore)
            {
                // appendMode makes the next loadComments put the fetched page in front of the
                // current list.
                appendMode=true;
                fetchShops();
            }

        }
        else if(view.getId()==R.id.removetext)
        {
            // Resets to the no-attachment state: the next post is text, and the post button opens
            // audio recording again.
            isFirstLoad = true;
            isAudioPending=true;
            headerText.setTypeface(Application.smartMessageFont);
            headerText.setText(getResources().getString(R.string.fa_icon_microphone));
            fileStore.deleteFile(tempImageName);
            bottomLayout.setVisibility(View.GONE);
        }
        else if(view.getId()==R.id.cancelTextView)
        {
            audioMessageLayout.setVisibility(View.GONE);
        }
        else if(view.getId()==R.id.removeWebView)
        {
            isFirstLoad = true;
            isAudioPending=true;
            headerText.setTypeface(Application.smartMessageFont);
            headerText.setText(getResources().getString(R.string.fa_icon_microphone));
            webViewContainer.setVisibility(View.GONE);
            // "NA" is the no-video value that onClick checks before choosing the "YT" type.
            youTubeKey="NA";

        }
        else if(view.getId()==R.id.cameraIconTextView)
        {
            showImageSourceDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            String imgPath=null;
            if(data != null && data.getData() != null)
            {
                Uri photoUri = data.getData();
                imgPath = fileStore.getPathFromUri(photoUri);
                if(imgPath!=null)
                {
                    webViewContainer.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)dividerTextView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
                    isFirstLoad = false;
                    isAudioPending=false;
                    headerText.setTypeface(Application.fontAwesome);
                    headerText.setText(getResources().getString(R.string.fa_icon_post));
                    // The old temp file is deleted before the copy, so only one pending image
                    // exists under tempImageName at a time.
                    fileStore.deleteFile(tempImageName);
                    fileStore.copyFile(imgPath, fileStore.getFilePath(tempImageName));
                    attachmentIcon.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                    bottomLayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    // If no file path could be resolved, no image is attached and the next post
                    // stays a text comment.
                    isFirstLoad = true;
                }

            }

        }
        else if(requestCode == 3 && resultCode == RESULT_OK)
        {
            String imgPath=null;
            imgPath = getRealPathFromUri(cameraImageUri);
            if(imgPath!=null)
            {
                webViewContainer.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)dividerTextView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.imageCommentLayout);
                isFirstLoad = false;
                isAudioPending=false;
                headerText.setTypeface(Application.fontAwesome);
                headerText.setText(getResources().getString(R.string.fa_icon_post));
                fileStore.deleteFile(tempImageName);
                fileStore.copyFile(imgPath, fileStore.getFilePath(tempImageName));
                attachmentIcon.setImageBitmap(bitmapLoader.decodeRotatedBitmap(fileStore.getFilePath(tempImageName)));
                bottomLayout.setVisibility(View.VISIBLE);


            }
            else
            {
                isFirstLoad = true;
            }

        }

        else if(requestCode==402 && resultCode==5)
        {
            comments=databaseHelper.getPostComments(postId);
            commentsList.setVisibility(View.VISIBLE);
            if(commentsAdapter==null)
            {
                commentsAdapter=new CommentsAdapter(this);
                commentsList.setAdapter(commentsAdapter);

            }else
            {
                commentsAdapter.notifyDataSetChanged();
            }
        }

        else if(requestCode==104 && resultCode==RESULT_OK)
        {

            // The child sends its page back under "index", the same key onBackPressed uses for
            // this screen's result.
            pendingAction=data.getIntExtra("index",-1);

        }

        else if(requestCode==1001)
        {
            // Result of the location settings prompt. Updates start only if the user turned
            // location on.
            switch (resultCode)
            {
                case RESULT_OK:
                    startLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showSnackbar("Please Turn on your Location Settings to post!");
                    break;
            }
        }

        else if(requestCode==2000)
        {
            if(resultCode==RESULT_OK)
            {
                if(data!=null)
                {
                    youTubeKey=data.getStringExtra("youTubeKey");
                    AppConstants.logDebug("YouTube Key",youTubeKey);
                    showYoutubeEmbed();
                }
            }
        }

        else if(requestCode==2001)
        {
            // Coming back from the system location settings asks for permission again, whatever
            // the result code.
            requestLocationPermission();
        }



    }

    @Override
    public void onBackPressed() {

        // Location updates are stopped before the client is dropped, since they could not be
        // stopped after the reference is cleared.
        if(googleApiClient!=null)
        {
            stopLocationUpdates();
            googleApiClient=null;
        }

        Intent data=new Intent();
        // pageIndex is returned to the caller under "index".
        data.putExtra("index",pageIndex);
        setResult(RESULT_OK,data);
        finish();
    }

}
