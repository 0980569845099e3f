/*
 * Shows one social post as a list header with its comments below it, and lets the user post a text
 * or image comment, reply to a comment, start a chat with a commenter, open comment options or
 * zoom a comment image. Comments are read from the local database; when none are stored and the
 * post has not been downloaded, GetCommentsTask fetches them, and a load-more header fetches older
 * pages through the same task. On every resume, reloadPost, loadComments and showComments rebuild
 * the list, and a local broadcast triggers the same path. Task callbacks that arrive while the
 * activity is paused only record their outcome in loadState, and onResume replays it through
 * handleLoadState. The adapter reads the shared comments field and starts image downloads tagged
 * with row positions, so any change that shifts or drops rows first cancels those downloads with
 * cancelImageLoads.
 */
package com.pritarex.vendorapp.socialcommentscreen.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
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
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialcommentscreen.parser.GetCommentsTask;
import com.pritarex.vendorapp.socialcommentscreen.parser.PostCommentTask;
import com.pritarex.vendorapp.socialmainscreen.controller.PostOptionsDialog;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.util.ArrayList;

/**
 * Acts as its own listener for the navigation bar, both dialog types, the chat group task, the
 * comment post task and the comment fetch task, so every result of those components ends in one of
 * the callbacks below.
 */
public class ViewSocialCommentsActivity extends AppCompatActivity implements OnClickListener, IntercomGroupTask.GroupSyncListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener,
        PostCommentTask.PostCommentListener, GetCommentsTask.CommentsListener {

    public static final String TAG = ViewSocialCommentsActivity.class.getSimpleName();
    /**
     * Taken from the launching intent's "PostId" extra, defaulting to 0, and used as the key for
     * every database query, task call and reply intent in this screen.
     */
    int postId;
    IntercomGroupTask chatTask;
    FileStore imageCache;
    ImageProcessor imageLoader;
    /**
     * True while no image is attached. It becomes false only after a camera or gallery image has
     * been copied into the temp file, and it decides between the "T" and "I" post types and
     * whether a blank text may be sent.
     */
    private boolean textOnlyMode = true;
    /**
     * Set by a tap on the load-more header just before fetchShops. showComments reads it to
     * prepend an older page instead of replacing the list, and then clears it.
     */
    private boolean loadMore = false;
    private GetCommentsTask shopsTask;
    private PostCommentTask commentPostTask;
    private boolean isFetchingComments;
    /**
     * Name under which imageCache keeps a copy of the picked image; the old copy is deleted before
     * each new copy and when the user removes the attachment.
     */
    private String tempImageFileName = "tempCommentsImage";
    private EditText commentInput;
    TextView postNameText;
    TextView commentsText;
    TextView postDateText;
    private TextView postsButton;
    private TextView loadingText;
    private TextView cameraIcon;
    private TextView removeText;
    ImageView userImage;
    ImageView postImageView;
    private ImageView commentImageView;
    ImageView blurImageView;
    private Uri cameraImageUri;
    private ProgressAlertDialog loadingDialog;
    private DualButtonAlertDialog pickerDialog;
    private SingleButtonAlertDialog alertDialog;
    private PostOptionsDialog postMenuDialog;
    /**
     * Backing list of the adapter, read through this field on every adapter call. Methods that
     * assign a new list here and then call notifyDataSetChanged switch the adapter to it, and the
     * field is null between onPause and the next load.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private NavigationBarFragment toolbarFragment;
    VendorDatabaseHelper database;
    private ListView commentsList;
    private CommentsAdapter commentsAdapter;
    /**
     * Paging cursor: -1 until showComments first runs, then the id returned by
     * getFirstCommentIdOfLastTen or getFirstCommentId. It is passed to fetchComments and
     * getSocialComments to reach the next older page.
     */
    private int commentsOffset = -1;
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume, 3 after onPause. While it is 3, the
     * task callbacks store their outcome instead of touching the UI: 4 post succeeded, 5
     * connection error, 7 processing error, 8 no data, 6 unauthorized, 9 fetch succeeded. onResume
     * then replays the stored outcome.
     */
    int loadState;
    /**
     * These three fields are the mention target sent with the next comment. They start as the post
     * author with type 1 and group 1, and onCommentPosted restores that default after every post
     * result.
     */
    private int mentionUserId = -1;
    private int mentionType = 1;
    private int mentionGroupId = 1;
    SocialPost post;
    private int postOwnerId = -1;
    View loadingHeaderView;
    /**
     * Stored comment count read once in onCreate. Only this value decides whether the load-more
     * header is shown, both here and in showComments, and it is not refreshed afterwards.
     */
    int totalComments;
    FrameLayout imageCommentLayout;
    /**
     * Set when a fetch returns 4. From then on, taps on the load-more header do nothing.
     */
    boolean hasNoMoreComments;
    /**
     * List position returned by the zoom screen (request 104), or -1. showComments scrolls to it
     * when it is set, or to the last comment when it is -1.
     */
    private int selectedCommentIndex = -1;
    /**
     * Registered in onResume and unregistered in onPause, so the
     * "Comment_Social_Received_internet_off" broadcast reloads the list only while the screen is
     * in front.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadPost();
        }
    };
    private OnClickListener replyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = commentsList.getPositionForView(v);
            CommentsAdapter adapter = (CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter();

            Comment comment = null;

            // getPositionForView counts header rows. The post header is always at position 0, and
            // the load-more header may follow it, so 1 or 2 is subtracted. Example: with both
            // headers, a tap in the row at position 5 selects comment index 3.
            if (commentsList.getHeaderViewsCount() == 1) {
                comment = (Comment) adapter.getItem(position - 1);
            } else {
                comment = (Comment) adapter.getItem(position - 2);
            }
            // The mention fields are set to the tapped comment's author before opening the reply
            // screen. They are reset to the post author once the reply screen is started.
            mentionUserId = comment.userId;
            mentionType = comment.userTypeId;
            mentionGroupId = comment.groupId;
            AppConstants.logDebug("mentionUserId", "mentionUserId" + mentionUserId);
            // The reply screen gets this screen's postId and the tapped comment's id, each under
            // its own extra key.
            Intent intent = new Intent(ViewSocialCommentsActivity.this, ReplyOnSocialCommentsActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("commentId", comment.commentId);

            startActivity(intent);
            mentionUserId = post.userId;
            mentionType = 1;
            mentionGroupId = 1;
        }
    };
    private OnClickListener chatClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = commentsList.getPositionForView(v);
            CommentsAdapter adapter = (CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter();

            Comment comment = null;

            if (commentsList.getHeaderViewsCount() == 1) {
                comment = (Comment) adapter.getItem(position - 1);
            } else {
                comment = (Comment) adapter.getItem(position - 2);
            }
            // startChat decides whether a chat can be opened with this comment's author.
            startChat(comment);


        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run long enough for this activity to be recreated, so the URI it
        // writes into is restored here for the request-3 branch of onActivityResult.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        setContentView(R.layout.activity_view_social_comments);
        // Marks creation. onResume overwrites this with 2 before any task callback can read it.
        loadState = 1;
        database = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        Intent intent = getIntent();
        // The extra key here is "PostId"; the reply intent below uses "postId".
        postId = intent.getIntExtra("PostId", 0);

        // The toolbar is titled "View comments" and reports to this activity, which only acts on
        // the back click.
        toolbarFragment = NavigationBarFragment.newInstance("View comments", true, false,
                false, false);
        toolbarFragment.setActionListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationBar, toolbarFragment);
        ft.commit();

        imageCache = new FileStore(getApplicationContext());
        imageLoader = new ImageProcessor(getApplicationContext());

        commentsList = (ListView) findViewById(R.id.listOfPost);

        postsButton = (TextView) findViewById(R.id.postsTextView);
        cameraIcon = (TextView) findViewById(R.id.cameraIconTextView);

        commentInput = (EditText) findViewById(R.id.commentsEdit);

        loadingText = (TextView) findViewById(R.id.loadingTextView);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        removeText = (TextView) findViewById(R.id.removetext);
        imageCommentLayout = (FrameLayout) findViewById(R.id.imageCommentLayout);

        // Read before the headers are built, because it decides whether the load-more header stays
        // in the list.
        totalComments = database.getCommentCount(postId);

        removeText.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        postsButton.setOnClickListener(this);
        removeText.setTypeface(Application.actionIconTypeface);
        cameraIcon.setTypeface(Application.iconTypeface);
        postsButton.setTypeface(Application.actionIconTypeface);


        post = new SocialPost();
        // The post author becomes both the default mention target and postOwnerId, the first
        // member of any chat group created from this screen.
        post = database.findSocialPost(postId);
        mentionUserId = post.userId;
        postOwnerId = post.userId;

        // The "NA" sentinel in post.image selects the header layout. Either way the post header is
        // added first, so it is always header 0.
        if (post.image.equals("NA")) {

            addHeaderWithoutImage();
        } else {

            addHeaderWithImage();
        }
        // The load-more header is added second. loadingText is reassigned to its TextView, so the
        // click listener below goes to the header and not to the view found in the activity
        // layout.
        loadingHeaderView = View.inflate(this, R.layout.header_loading_text_view, null);
        loadingText = (TextView) loadingHeaderView.findViewById(R.id.loadingTextView);
        commentsList.addHeaderView(loadingHeaderView);

        // With more than 10 stored comments the header stays. Otherwise it is removed, leaving one
        // header, and showComments adds it back when the count calls for it.
        if (totalComments > 10) {

            loadingHeaderView.setVisibility(View.VISIBLE);
        } else {

            commentsList.removeHeaderView(loadingHeaderView);
        }
        loadingText.setOnClickListener(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target URI across recreation; onCreate restores it.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Builds the text-only post header. The author avatar is set only when its cached file exists
     * and decodes; otherwise the layout's own image stays.
     */
    private void addHeaderWithoutImage() {
        View view = View.inflate(this, R.layout.header_view_comments_without_image, null);

        postNameText = (TextView) view.findViewById(R.id.postNameTextView);
        postNameText.setText(post.userName);
        userImage = (ImageView) view.findViewById(R.id.userImage);
        commentsText = (TextView) view.findViewById(R.id.commentsTextView);
        commentsText.setText(post.text);
        postDateText = (TextView) view.findViewById(R.id.postDateTextView);
        Application.setDateText(post.modifiedDate, postDateText);

        AppConstants.logDebug("SocialPostUserName",postNameText.getText().toString());
        // Same cache key as bindUserImage, so an avatar downloaded for any comment by this user
        // also appears in the header.
        String imageName = "social_user_image" + post.userId;

        if (imageCache.exists(imageName)) {

            if (AppConstants.loadScaledBitmap(this, imageName) != null) {

                Bitmap originalImge = AppConstants.loadScaledBitmap(this, imageName);
                userImage.setImageBitmap(originalImge);
            }
        }

        commentsList.addHeaderView(view);

    }


    private void addHeaderWithImage() {
        // 320 dp converted to pixels for the current screen; at density 3.0 this is 960 px.
        final int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());

        View view = View.inflate(this, R.layout.header_view_comments_with_image, null);

        postNameText = (TextView) view.findViewById(R.id.postNameTextView);
        postNameText.setText(post.userName);
        userImage = (ImageView) view.findViewById(R.id.userImage);
        commentsText = (TextView) view.findViewById(R.id.commentsTextView);

        if (!post.text.equals("NA")) {
            commentsText.setText(post.text);
        } else {
            commentsText.setVisibility(View.GONE);
        }
        postDateText = (TextView) view.findViewById(R.id.postDateTextView);


        Application.setDateText(post.modifiedDate, postDateText);

        postImageView = (ImageView) view.findViewById(R.id.postImageView);
        blurImageView = (ImageView) view.findViewById(R.id.blurImageView);

        // post.shareCount is used here as the header image height in pixels; 0 means not yet
        // measured, and then the 320 dp default applies.
        if (post.shareCount != 0) {

            postImageView.getLayoutParams().height = post.shareCount;
            blurImageView.getLayoutParams().height = post.shareCount;
        } else {

            postImageView.getLayoutParams().height = defaultHeight;
            blurImageView.getLayoutParams().height = defaultHeight;
        }
        String imageName = "social_user_image" + post.userId;

        if (imageCache.exists(imageName)) {

            if (AppConstants.loadScaledBitmap(this, imageName) != null) {

                Bitmap userBitmap = AppConstants.loadScaledBitmap(this, imageName);
                userImage.setImageBitmap(userBitmap);
            }
        }
        String postImageName = "social_post_image" + post.socialPostId;

        if (imageCache.exists(postImageName)) {

            if (AppConstants.loadScaledBitmap(this, postImageName) != null) {

                Bitmap postImageBitmap = AppConstants.loadScaledBitmap(this, postImageName);
                // On first display shareCount is 0, so the view already got defaultHeight above.
                // It then becomes the smaller of the bitmap height and defaultHeight; for example,
                // defaultHeight 640 and a 480 px bitmap give 480. The view is already sized, so
                // only later reads of post.shareCount see the new value.
                if (post.shareCount == 0) {
                    if (postImageBitmap.getHeight() < defaultHeight) {
                        post.shareCount = postImageBitmap.getHeight();
                    } else {
                        post.shareCount = defaultHeight;
                    }
                }
                postImageView.setImageBitmap(postImageBitmap);

                // A 4x4 copy of the post image leaves only its coarse colours for the backdrop
                // view behind the picture.
                Bitmap blurImage = Bitmap.createScaledBitmap(postImageBitmap, 4, 4, true);
                blurImageView.setImageBitmap(blurImage);
                blurImageView.setVisibility(View.VISIBLE);
            }
        }

        commentsList.addHeaderView(view);
    }

    /**
     * Pending image loads carry the row positions they started at, which a reload that shifts
     * the rows makes wrong, so they are cancelled and their comments may request again on the
     * next bind.
     */
    private void cancelImageLoads() {
        for (Comment pending : comments) {
            if (pending.request != null) {
                // The listener is detached first so that a load which still finishes cannot call
                // onData or onStatus with its old row index.
                pending.request.setProgressListener(null);
                pending.request.cancel(true);
                pending.request = null;
                pending.userImageRequested = false;
            }
            if (pending.requestCopy != null) {
                pending.requestCopy.setProgressListener(null);
                pending.requestCopy.cancel(true);
                pending.requestCopy = null;
                pending.imageRequested = false;
            }
        }
    }

    public void showComments(int index) {

        // Re-adds the load-more header when it was removed (only the post header left), shows it
        // when present, or hides it when 10 or fewer comments are stored.
        if (totalComments > 10) {

            if (commentsList.getHeaderViewsCount() == 1) {

                commentsList.addHeaderView(loadingHeaderView);
            } else {
                loadingHeaderView.setVisibility(View.VISIBLE);
            }
        } else {
            loadingHeaderView.setVisibility(View.GONE);
        }
        ArrayList<Comment> tempMessages = new ArrayList<Comment>();
        ArrayList<Comment> existingMessage = new ArrayList<Comment>();

        // Prepending shifts every loaded comment down, so pending loads are cancelled first.
        // Example: with 10 rows loaded and 10 older prepended, the comment at index 0 moves to 10,
        // and a load tagged 0 would otherwise write to the wrong comment.
        if (loadMore) {
            cancelImageLoads();
            tempMessages = database.getSocialComments(postId, commentsOffset);
            // The current rows are copied aside because comments is cleared next; the result holds
            // the older page first and the previously loaded rows after it.
            existingMessage.addAll(comments);
            comments.clear();
            comments.addAll(tempMessages);
            comments.addAll(existingMessage);
            // The cursor moves to the oldest comment now held, so the next load-more tap asks for
            // the page before it.
            commentsOffset = database.getFirstCommentId(postId);
            loadMore = false;
        } else {
            // Without load-more, the list is replaced by the recent comments and the cursor is
            // reset to match that page.
            comments = database.getRecentComments(postId);
            commentsOffset = database.getFirstCommentIdOfLastTen(postId);
        }
        commentsList.setVisibility(View.VISIBLE);

        // The adapter is created once per resume cycle: onPause drops it, so the first show after
        // resuming builds a new one, and later calls only notify it.
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter();
            commentsList.setAdapter(commentsAdapter);
        } else {
            commentsAdapter.notifyDataSetChanged();
        }

        // index is a list position that already includes the headers. Otherwise the last row is
        // selected: with 2 headers and 10 comments, that is position 2 + 10 - 1 = 11.
        if (index != -1) {

            commentsList.setSelection(index);
        } else {

            commentsList.setSelection(commentsList.getHeaderViewsCount() + comments.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the gallery pick started in onSecondActionClicked.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data != null) {

                if ((Uri) data.getData() != null) {
                    Uri selectedImageUri = data.getData();
                    // A URI that imageCache cannot resolve to a path leaves the comment in
                    // text-only mode.
                    String path = imageCache.getPath(selectedImageUri);

                    if (path != null) {

                        textOnlyMode = false;
                        imageCache.deleteFile(tempImageFileName);
                        // The picked image is copied to the temp file and the preview is decoded
                        // from that copy.
                        imageCache.copyFile(path, imageCache.getFilePath(tempImageFileName));
                        commentImageView.setImageBitmap(imageLoader.decodeRotatedBitmap(imageCache.getFilePath(tempImageFileName)));

                        imageCommentLayout.setVisibility(View.VISIBLE);

                    } else {
                        textOnlyMode = true;
                    }
                }
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

            String imagePath = getImagePath(cameraImageUri);

            if (imagePath != null) {

                textOnlyMode = false;

                imageCache.deleteFile(tempImageFileName);
                imageCache.copyFile(imagePath, imageCache.getFilePath(tempImageFileName));
                commentImageView.setImageBitmap(imageLoader.decodeRotatedBitmap(imageCache.getFilePath(tempImageFileName)));
                imageCommentLayout.setVisibility(View.VISIBLE);

            } else {

                textOnlyMode = true;
            }


        } else if (requestCode == 402 && resultCode == 5) {

            comments = database.getRecentComments(postId);
            commentsList.setVisibility(View.VISIBLE);

            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter();
                commentsList.setAdapter(commentsAdapter);
            } else {
                commentsAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {

            // The zoom screen returns the list position it was opened from; the next showComments
            // scrolls back there.
            selectedCommentIndex = data.getIntExtra("index", -1);

        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
     * when the query yields no cursor or no row, and it closes the cursor in both cases.
     */
    public String getImagePath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onSyncComplete(int result, int groupId, String groupName) {

        // Clearing the task first lets the next chat tap start a new group request even when this
        // one failed.
        chatTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Only result 3 with a real group id opens the chat; any other outcome just closes the
        // progress dialog.
        if (result == 3 && groupId != -1) {
            Intent intent = new Intent(this, MainChatActivity.class);
            intent.putExtra("groupID", groupId);
            intent.putExtra("groupName", groupName);
            startActivity(intent);
        }
    }

    void startChat(Comment comment) {

        // The current user id comes from preferences with -1 as default, and a comment by that
        // user gets an alert instead of a chat.
        if (comment.userId == PreferenceUtils.getInt(getApplicationContext(), "userID", -1)) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("postAlert", "This is your post and you can not chat with yourself !", "OK", true);
            alertDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
            alertDialog.setActionListener(this);
        } else if (chatTask == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("chatNow", "", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);
            chatTask = new IntercomGroupTask(this);
            // The group is requested between the post owner and the commenter, and the result
            // arrives in onSyncComplete.
            chatTask.createChatGroup(postOwnerId, comment.userId);
            chatTask.setListener(this);
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {

        if (alertDialog != null) {
            alertDialog.close();
            alertDialog = null;
        }
        // Only the "unauthorized" dialog, shown for result 404, acts on its button: it clears the
        // verified flag and returns to HomeActivity with CLEAR_TOP and an EXIT extra.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCommentPosted(int result) {

        // Clearing the task reference re-enables the send button's guard in onClick.
        commentPostTask = null;
        // After any post result, the mention resets to the post author with type 1 and group 1,
        // and the input goes back to text-only mode. So the next comment targets the post.
        post = new SocialPost();
        // The post is re-read with loadSocialPost, so the restored mention default reflects the
        // stored post.
        post = database.loadSocialPost(postId);
        mentionUserId = post.userId;
        mentionType = 1;
        mentionGroupId = 1;
        textOnlyMode = true;
        commentInput.setText("");
        imageCommentLayout.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Result codes from PostCommentTask: 3 success, 1 connection error, 2 processing error, 4
        // no data, 404 unauthorized. Each branch defers to loadState when paused.
        if (result == 3) {

            // Paused: the success is recorded as 4, and handleLoadState reloads and scrolls on
            // resume.
            if (loadState == 3) {
                loadState = 4;
            } else {
                comments = database.getRecentComments(postId);
                commentsList.setVisibility(View.VISIBLE);

                if (commentsAdapter == null) {
                    commentsAdapter = new CommentsAdapter();
                    commentsList.setAdapter(commentsAdapter);
                } else {
                    commentsAdapter.notifyDataSetChanged();
                }
                scrollToBottom();
            }
        } else if (result == 1) {

            if (loadState == 3) {
                loadState = 5;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("reviewsError", "connection error", "Try Again", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);
            }
        } else if (result == 2) {

            if (loadState == 3) {
                loadState = 7;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("reviewsError", "processing error", "Try Again", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);
            }
        } else if (result == 4) {

            if (loadState == 3) {
                loadState = 8;
            } else {
                // No data hides the list entirely and shows an OK-only dialog.
                commentsList.setVisibility(View.GONE);
                alertDialog = SingleButtonAlertDialog.newInstance("nodata", "No Data", "OK", true);
                alertDialog.setActionListener(this);
                alertDialog.show(getSupportFragmentManager(), TAG);
            }
        } else if (result == 404) {

            if (loadState == 3) {
                loadState = 6;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The send button first closes any progress dialog left open, then posts only when no post
        // is in flight.
        if (v.getId() == R.id.postsTextView) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (commentPostTask == null) {

                // A text comment needs non-blank input. An image comment is sent as type "I" even
                // with empty text.
                if (textOnlyMode == true) {

                    if (!commentInput.getText().toString().trim().equals("")) {

                        loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                        loadingDialog.show(getSupportFragmentManager(), TAG);

                        commentPostTask = new PostCommentTask(getApplicationContext());
                        commentPostTask.postComment(postId, commentInput.getText().toString(), textOnlyMode, mentionUserId, mentionType, "T", mentionGroupId);
                        commentPostTask.setListener(this);
                    }
                } else {
                    loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    loadingDialog.show(getSupportFragmentManager(), TAG);
                    commentPostTask = new PostCommentTask(getApplicationContext());
                    commentPostTask.postComment(postId, commentInput.getText().toString(), textOnlyMode, mentionUserId, mentionType, "I", mentionGroupId);
                    commentPostTask.setListener(this);
                }
            }
        } else if (v.getId() == R.id.loadingTextView) {

            // The load-more tap does nothing once the server has reported that no older comments
            // remain.
            if (!hasNoMoreComments) {

                //to identify it is load more
                loadMore = true;
                fetchShops();
            }
        } else if (v.getId() == R.id.removetext) {

            // Removing the attachment deletes the temp copy and returns to text-only mode.
            imageCache.deleteFile(tempImageFileName);
            imageCommentLayout.setVisibility(View.GONE);
            textOnlyMode = true;

        } else {
            // Any other view wired to this listener (the camera icon in onCreate) opens the
            // Camera/Gallery picker tagged "chooseOption".
            if (pickerDialog != null) {
                pickerDialog.dismiss();
                pickerDialog = null;
            }
            pickerDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            pickerDialog.setActionListener(this);
            pickerDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Fetches the page older than commentsOffset. The progress dialog is shown even when a fetch
     * is already running; that fetch's onResult then closes it.
     */
    void fetchShops() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        if (shopsTask == null) {

            shopsTask = new GetCommentsTask(getApplicationContext());
            shopsTask.fetchComments(postId, commentsOffset);
            shopsTask.setListener(this);
        }
    }

    @Override
    public void onBackClick() {

        onBackPressed();
    }

    @Override
    public void onMenuClick() {


    }

    @Override
    public void onCartClick() {


    }

    @Override
    public void onFilterClick() {


    }

    /**
     * shopsTask is the only fetch field, so this handles both the first-page fetch from
     * loadComments and the older-page fetch from fetchShops.
     */
    @Override
    public void onResult(int result) {

        shopsTask = null;
        isFetchingComments = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Result 4 means no older comments: the load-more header is removed and further taps are
        // blocked.
        if (result == 4) {


            hasNoMoreComments = true;
            commentsList.removeHeaderView(loadingHeaderView);
        } else if (result == 3) {

            if (loadState == 3) {
                loadState = 9;

            } else {
                // Marking the post as downloaded stops loadComments from fetching again when the
                // database has no comments for it. showComments then prepends when loadMore is
                // set, or replaces the list otherwise.
                VendorDatabaseHelper helper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
                helper.updateCommentDownload(postId, 1);
                showComments(selectedCommentIndex);
            }
        } else if (result == 404) {

            if (loadState == 3) {
                loadState = 6;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(ViewSocialCommentsActivity.this);
            }
        } else if (result == 2) {

            if (loadState == 3) {
                loadState = 7;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("shoplist", "Processing Error", "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        } else if (result == 1) {

            if (loadState == 3) {
                loadState = 5;
            } else {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog = SingleButtonAlertDialog.newInstance("shoplist", "Connection Error", "OK", true);
                alertDialog.show(getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }
    }

    /**
     * Selects the last comment row. commentsAdapter must be non-null, so every caller creates or
     * notifies it first.
     */
    void scrollToBottom() {
        commentsList.setSelection(commentsList.getHeaderViewsCount() + commentsAdapter.getCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays an outcome that arrived while paused; 9 matches no branch in handleLoadState, so
        // for it only open dialogs close before the reload below shows the list.
        if ((loadState == 8 || loadState == 6 || loadState == 7 || loadState == 5
                || loadState == 4 || loadState == 9)) {
            handleLoadState();
        }

        // Marks the comment page as open, both in the shared static flag and in preferences;
        // onPause clears both.
        Application.isSocialCommentPageOn = true;
        PreferenceUtils.saveBoolean(this, "isSocialCommentPageOn", true);
        IntentFilter filter = new IntentFilter("Comment_Social_Received_internet_off");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
        // The list is rebuilt from the database on every resume, then loadState 2 lets callbacks
        // update the UI directly.
        reloadPost();
        loadState = 2;
    }

    /**
     * Resets the "SocialPostId" preference to -1, opens a new database helper and reloads the
     * comments.
     */
    private void reloadPost() {

        PreferenceUtils.saveInt(this, "SocialPostId", -1);
        database = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1);
        loadComments(postId);
    }

    private void handleLoadState() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.close();
            alertDialog = null;
        }
        // State 4 was a successful post while paused: reload the recent comments and scroll to the
        // end.
        if (loadState == 4) {

            comments = database.getRecentComments(postId);
            commentsList.setVisibility(View.VISIBLE);

            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter();
                commentsList.setAdapter(commentsAdapter);
            } else {
                commentsAdapter.notifyDataSetChanged();
            }
            scrollToBottom();
        } else if (loadState == 5) {
            if (alertDialog != null) {
                alertDialog.close();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("reviewsError", "connection error", "Try Again", true);
            alertDialog.setActionListener(this);
            alertDialog.show(getSupportFragmentManager(), TAG);
        } else if (loadState == 7) {
            if (alertDialog != null) {
                alertDialog.close();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("reviewsError", "processing error", "Try Again", true);
            alertDialog.setActionListener(this);
            alertDialog.show(getSupportFragmentManager(), TAG);
        } else if (loadState == 8) {
            commentsList.setVisibility(View.GONE);
            alertDialog = SingleButtonAlertDialog.newInstance("nodata", "No Data", "OK", true);
            alertDialog.setActionListener(this);
            alertDialog.show(getSupportFragmentManager(), TAG);
        } else if (loadState == 6) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
            alertDialog.show(getSupportFragmentManager(), TAG);
            alertDialog.setActionListener(ViewSocialCommentsActivity.this);
        }
        else if (loadState == 3) {
            showComments(selectedCommentIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pending image load is detached and cancelled before comments is dropped below.
        // Otherwise onData or onStatus could later index into a null or replaced list. The loop
        // has to run before comments is set to null. The requested flags it also resets do not
        // matter here: the comments are dropped and onResume loads fresh ones.
        cancelImageLoads();
        // Detaching and dropping the adapter means the next showComments builds a new one over the
        // freshly loaded list.
        commentsList.setAdapter(null);
        commentsAdapter = null;
        if (comments != null) {
            comments = null;
        }
        PreferenceUtils.saveBoolean(this, "isSocialCommentPageOn", false);
        Application.isSocialCommentPageOn = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // From here until onResume, task callbacks only store their outcome in loadState.
        loadState = 3;
    }

    /**
     * The query uses the postId field, while the download flag and the fetch use the parameter;
     * both callers pass the field, so the two match.
     */
    void loadComments(int postId) {

        VendorDatabaseHelper helper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        comments = helper.getRecentComments(this.postId);
        if (comments.size() > 0) {

            showComments(selectedCommentIndex);

        } else {
            // Flag 0 means the server was never asked, so the first page is fetched. Any other
            // value means the post has no comments, and the list is hidden.
            int isDownloaded = helper.getCommentDownloadFlag(postId);

            if (isDownloaded == 0) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "Please Wait... checking your shops", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);
                if (shopsTask == null) {

                    shopsTask = new GetCommentsTask(getApplicationContext());
                    // The first page is requested with the current user's id from preferences, and
                    // the result arrives in onResult.
                    shopsTask.fetchCommentsPage(postId, PreferenceUtils.getInt(this, "userID", -1));
                    shopsTask.setListener(this);
                }
            } else {

                commentsList.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onFirstActionClicked(String btnName) {

        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        // For the camera, an empty row is inserted into the external image store to get a URI for
        // the camera to write into. The URI is kept in a field and saved across recreation, and
        // getImagePath turns it into a file path when request 3 returns.
        if (btnName.equals("chooseOption")) {
            ContentValues cv = new ContentValues();
            cv.put(android.provider.MediaStore.Images.Media.TITLE, "New Picture");
            cv.put(android.provider.MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            startActivityForResult(intent, 3);

        }
    }


    @Override
    public void onSecondActionClicked(String btnName) {

        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        // The gallery pick returns through request code 1 in onActivityResult.
        if (btnName.equals("chooseOption")) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);

            startActivityForResult(intent, 1);

        }
    }

    /**
     * Binds comments into two row layouts: with image (type 0) and text-only (type 1). Image
     * downloads report back through ProgressListener with the row index and a type code, 1 for the
     * author avatar and 2 for the comment image. Comment option results from PostOptionsDialog
     * return through onActionComplete.
     */
    private class CommentsAdapter extends BaseAdapter implements AsyncLoader.ProgressListener, PostOptionsDialog.ActionListener {
        private LayoutInflater inflater;
        private boolean isSelectionEnabled = false;
        private boolean isExpanded = false;
        private int maxImageHeight;
        /**
         * Both fields are overwritten on every getView call and only hold meaning during that
         * call.
         */
        TextOnlyCommentHolder textHolder = null;
        Comment currentComment;

        private OnClickListener muteClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same header offset as the activity's listeners: subtract 1 or 2 depending on
                // whether the load-more header is present.
                int position = commentsList.getPositionForView(v);
                CommentsAdapter adapter = (CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter();

                Comment comment = null;

                if (commentsList.getHeaderViewsCount() == 1) {
                    comment = (Comment) adapter.getItem(position - 1);
                } else {
                    comment = (Comment) adapter.getItem(position - 2);
                }
                showPostOptions(comment);
            }
        };
        private OnClickListener imageClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = commentsList.getPositionForView(v);
                CommentsAdapter adapter = (CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter();

                Comment comment = null;

                if (commentsList.getHeaderViewsCount() == 1) {
                    comment = (Comment) adapter.getItem(position - 1);
                } else {
                    comment = (Comment) adapter.getItem(position - 2);
                }
                // Zoom opens only for an image already in the cache; until then a tap does
                // nothing.
                String imageKey = "socialcomments_post_image_" + comment.commentId;

                if (imageCache.exists(imageKey)) {

                    Intent intent = new Intent(ViewSocialCommentsActivity.this, ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName", imageKey);
                    // The list position including headers is sent, so it can go straight back to
                    // setSelection without any header adjustment.
                    intent.putExtra("index", position);
                    startActivityForResult(intent, 104);
                }
            }
        };

        public CommentsAdapter() {
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Upper bound for comment image rows: 320 dp in pixels, the same value used for the
            // post header.
            maxImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        }

        public void bindCommentText(TextView commentText, int position) {
            Comment comment = comments.get(position);

            // "NA" means the comment has no text, so the text view is hidden; this happens on
            // image-only comments.
            if (!comment.comment.equals("NA")) {
                commentText.setVisibility(View.VISIBLE);

                if (!comment.mentionUserName.equals("NA")) {

                    // The mention is rendered as a bold, coloured "@name" prefix built from HTML
                    // and joined to the comment text.
                    String name = "<b><font color='#03A9F4',font size ='1sp'>@" + comment.mentionUserName + " </font></b>";
                    SpannableString content = new SpannableString(TextUtils.concat(Html.fromHtml(name), comment.comment));
                    // The span covers "@" plus the name; for "bob" that is characters 0 to 4
                    // exclusive. Its onClick is empty and underlining is turned off, and
                    // LinkMovementMethod below is needed for the span to receive taps.
                    content.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, 0, comment.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentText.setText(content);
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());

                } else {

                    commentText.setText(comment.comment);
                }
            } else {


                commentText.setVisibility(View.GONE);
            }
        }

        public void bindUserImage(TextView userText, int position, ImageView userImageInMessage) {

            Comment comment = comments.get(position);
            userText.setText(comment.userName);

            AppConstants.logDebug("fileName", "social_user_image" + comment.userId + " " + comment.userImage.toString().trim().toLowerCase());

            // The avatar URL is compared after trimming and lower-casing, so any case of "na"
            // counts as no image.
            if (!comment.userImage.toString().trim().toLowerCase().equals("na")) {

                String imageName = "social_user_image" + comment.userId;

                if (imageCache.exists(imageName)) {

                    userImageInMessage.setImageBitmap(imageLoader.decodeRotatedBitmap(imageCache.getFilePath(imageName)));
                } else {

                    userImageInMessage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));

                    // The flag and the null check allow one download per comment; cancelImageLoads
                    // clears both so a later bind can ask again.
                    if (!comment.userImageRequested && comment.request == null) {
                        comment.userImageRequested = true;
                        comment.request = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                        comment.request.setProgressListener(this);
                        comment.request.requestBody = "";
                        comment.request.label = "";
                        // The row position and type code 1 come back with the result and select
                        // which comment and which field to update. The position goes stale if rows
                        // shift, which is why shifts cancel pending loads first.
                        comment.request.loadUrlWithCodes(comment.userImage, position, 1);
                    }
                }
            } else {
                userImageInMessage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postavatar));
            }
        }

        @Override
        public void onStatus(AsyncLoader.LoadStatus status, int index, int type) {

            // Clears the request handle matching the type code, so the guards in bindUserImage and
            // getView see no pending request.
            Comment comment = comments.get(index);

            if (type == 1) {

                comment.request = null;
            } else if (type == 2) {

                comment.requestCopy = null;
            }
        }

        void showPostOptions(Comment comment) {

            if (postMenuDialog != null) {
                postMenuDialog.dismiss();
                postMenuDialog = null;
            }
            postMenuDialog = PostOptionsDialog.newInstance(comment.postId, comment.commentId, "CommentScreen");
            postMenuDialog.setActionListener(this);
            postMenuDialog.show(getSupportFragmentManager(), TAG);
        }

        @Override
        public void onProgress(Double percentage, int index, int type) {

        }

        @Override
        public void onData(byte[] data, int index, int type) {

            // index is the row position when the load started; this only finds the right comment
            // because every row shift and onPause cancel pending loads first.
            Comment comment = comments.get(index);
            if (type == 1) {

                comment.request = null;
                String imageName = "social_user_image" + comment.userId;
                // The avatar is saved under a per-user key, and notifyDataSetChanged rebinds the
                // rows so bindUserImage finds the cached file.
                imageCache.saveImage(imageName, data, 40);
                notifyDataSetChanged();
            } else if (type == 2) {

                comment.requestCopy = null;
                String imageName = "socialcomments_post_image_" + comment.commentId;
                imageCache.saveImage(imageName, data, 0);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onActionComplete(String action) {

            Boolean flag = false;

            if (postMenuDialog != null) {
                postMenuDialog.dismiss();
                postMenuDialog = null;
            }
            // A deletion removes a row, so pending loads are cancelled before the reload. An
            // update reloads without cancelling, and any other action only refreshes the current
            // list.
            if (action.equals("deleteCommentSuccess")) {

                cancelImageLoads();
                comments = database.getRecentComments(postId);
            } else if (action.equals("updateCommentSuccess")) {
                comments = database.getRecentComments(postId);
            }
            commentsList.setVisibility(View.VISIBLE);

            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter();
                commentsList.setAdapter(commentsAdapter);
            } else {
                commentsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is just the position; nothing here relies on stable ids.
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            // A comment whose image is "NA" gets the text-only layout (type 1); any other value
            // gets the image layout.
            if (comments.get(position).image.equals("NA")) {

                return 1;
            } else {

                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two types make the ListView recycle a row only into a row of the same type, so the
            // holder cast on getTag matches the layout.
            return 2;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            // Stored in the field for the rest of this call; the image branch below updates its
            // imageHeight and imageRequested.
            currentComment = comments.get(position);
            if (vi == null) {
                if (getItemViewType(position) == 0) {

                    vi = inflater.inflate(R.layout.cell_comment_with_image, parent, false);
                    ImageCommentHolder holder = new ImageCommentHolder();
                    holder.nameText = (TextView) vi.findViewById(R.id.postNameTextView);
                    holder.dateText = (TextView) vi.findViewById(R.id.postDateTextView);
                    holder.commentText = (TextView) vi.findViewById(R.id.commentsTextView);
                    holder.iconText = (TextView) vi.findViewById(R.id.iconTextView);

                    holder.userImage = (ImageView) vi.findViewById(R.id.userImage);
                    holder.postImage = (ImageView) vi.findViewById(R.id.postImageView);
                    holder.blurImage = (ImageView) vi.findViewById(R.id.blurImageView);
                    holder.mentionNameText = (TextView) vi.findViewById(R.id.mentionnameTextView);
                    holder.replyText = (TextView) vi.findViewById(R.id.replyTextView);
                    holder.chatText = (TextView) vi.findViewById(R.id.chatTextView);

                    holder.nameText.setTypeface(Application.nameTypeface);
                    holder.dateText.setTypeface(Application.textTypeface);
                    holder.commentText.setTypeface(Application.textTypeface);
                    holder.iconText.setTypeface(Application.iconTypeface);

                    holder.muteText = (TextView) vi.findViewById(R.id.muteTextView);

                    holder.awaitingApprovalLayout = (RelativeLayout) vi.findViewById(R.id.awatingApprovalLayout);
                    holder.approvalLayout = (RelativeLayout) vi.findViewById(R.id.approvalLayout);
                    holder.withoutImageLayout = (RelativeLayout) vi.findViewById(R.id.withOutImageLayout);

                    holder.muteText.setTypeface(Application.actionIconTypeface);

                    // Listeners are set once at inflation. They find their comment at click time
                    // through getPositionForView, so they stay correct when the row is recycled
                    // for another comment.
                    holder.postImage.setOnClickListener(imageClickListener);
                    holder.replyText.setOnClickListener(replyClickListener);
                    holder.chatText.setOnClickListener(chatClickListener);
                    holder.muteText.setOnClickListener(muteClickListener);

                    // The approval layouts are hidden once at inflation, and nothing in this
                    // adapter shows them again.
                    holder.awaitingApprovalLayout.setVisibility(View.GONE);
                    holder.approvalLayout.setVisibility(View.GONE);

                    vi.setTag(holder);

                } else if (getItemViewType(position) == 1) {
                    vi = inflater.inflate(R.layout.cell_comment_with_out_image, parent, false);
                    TextOnlyCommentHolder holder = new TextOnlyCommentHolder();

                    holder.nameText = (TextView) vi.findViewById(R.id.postNameTextView);
                    holder.dateText = (TextView) vi.findViewById(R.id.postDateTextView);
                    holder.commentText = (TextView) vi.findViewById(R.id.commentsTextView);
                    holder.iconText = (TextView) vi.findViewById(R.id.iconTextView);
                    holder.userImage = (ImageView) vi.findViewById(R.id.userImage);
                    holder.muteText = (TextView) vi.findViewById(R.id.muteTextView);
                    holder.muteText.setTypeface(Application.actionIconTypeface);
                    holder.nameText.setTypeface(Application.nameTypeface);
                    holder.dateText.setTypeface(Application.textTypeface);
                    holder.commentText.setTypeface(Application.textTypeface);
                    holder.iconText.setTypeface(Application.iconTypeface);
                    holder.mentionNameText = (TextView) vi.findViewById(R.id.mentionnameTextView);
                    holder.replyText = (TextView) vi.findViewById(R.id.replyTextView);
                    holder.chatText = (TextView) vi.findViewById(R.id.chatTextView);
                    holder.withoutImageLayout = (RelativeLayout) vi.findViewById(R.id.withOutImageLayout);
                    holder.awaitingApprovalLayout = (RelativeLayout) vi.findViewById(R.id.awatingApprovalLayout);
                    holder.approvalLayout = (RelativeLayout) vi.findViewById(R.id.approvalLayout);
                    holder.muteText.setOnClickListener(muteClickListener);
                    holder.replyText.setOnClickListener(replyClickListener);
                    holder.chatText.setOnClickListener(chatClickListener);
                    holder.awaitingApprovalLayout.setVisibility(View.GONE);
                    holder.approvalLayout.setVisibility(View.GONE);

                    vi.setTag(holder);
                }
            }

            if (getItemViewType(position) == 0) {

                ImageCommentHolder holder = (ImageCommentHolder) vi.getTag();
                holder.dateText.setText(currentComment.createdDate);
                bindUserImage(holder.nameText, position, holder.userImage);
                bindCommentText(holder.commentText, position);

                // A measured height is used when known; otherwise the row gets the 320 dp maximum
                // until the image is measured.
                if (currentComment.imageHeight != 0) {

                    holder.postImage.getLayoutParams().height = currentComment.imageHeight;
                    holder.blurImage.getLayoutParams().height = currentComment.imageHeight;
                } else {

                    holder.postImage.getLayoutParams().height = maxImageHeight;
                    holder.blurImage.getLayoutParams().height = maxImageHeight;
                }

                AppConstants.logDebug("fileName", "socialcomments_post_image_" + currentComment.commentId + " " + currentComment.image.toString().trim().toLowerCase());

                if (!currentComment.image.toString().trim().toLowerCase().equals("na")) {

                    String postImageName = "socialcomments_post_image_" + currentComment.commentId;

                    if (imageCache.exists(postImageName)) {

                        holder.postImage.setImageBitmap(imageLoader.decodeRotatedBitmap(imageCache.getFilePath(postImageName)));

                        Bitmap postBitmap = imageLoader.decodeRotatedBitmap(imageCache.getFilePath(postImageName));

                        // First measurement: the height becomes the smaller of the bitmap height
                        // and maxImageHeight, e.g. min(400, 960) = 400. The view was sized above,
                        // so the new height applies from the next bind.
                        if (currentComment.imageHeight == 0) {
                            if (postBitmap.getHeight() < maxImageHeight) {
                                currentComment.imageHeight = postBitmap.getHeight();
                            } else {
                                currentComment.imageHeight = maxImageHeight;
                            }
                        }
                        holder.postImage.setImageBitmap(postBitmap);
                        // A cached image counts as requested, so this comment never starts a
                        // download.
                        currentComment.imageRequested = true;

                        Bitmap blurImage = Bitmap.createScaledBitmap(postBitmap, 4, 4, true);
                        holder.blurImage.setImageBitmap(blurImage);
                        holder.blurImage.setVisibility(View.VISIBLE);
                    } else {

                        holder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                        holder.blurImage.setVisibility(View.GONE);

                        // A missing comment image is requested once with type code 2; onData saves
                        // it under the same key this branch checks.
                        if (!currentComment.imageRequested && currentComment.requestCopy == null) {

                            currentComment.imageRequested = true;
                            currentComment.requestCopy = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());
                            currentComment.requestCopy.setProgressListener(this);
                            currentComment.requestCopy.requestBody = "";
                            currentComment.requestCopy.label = "";
                            currentComment.requestCopy.loadUrlWithCodes(currentComment.image, position, 2);
                        }
                    }

                } else {

                    holder.postImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));
                    holder.blurImage.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 1) {

                textHolder = (TextOnlyCommentHolder) vi.getTag();
                textHolder.dateText.setText(currentComment.createdDate);
                bindUserImage(textHolder.nameText, position, textHolder.userImage);
                bindCommentText(textHolder.commentText, position);
            }

            return vi;
        }
    }

    /**
     * View cache for image comment rows, created at inflation and stored in the row's tag.
     */
    class ImageCommentHolder {

        TextView nameText;
        TextView dateText;
        TextView commentText;
        ImageView postImage;
        ImageView userImage;
        TextView iconText;
        TextView muteText;
        TextView chatText;
        TextView replyText;
        TextView mentionNameText;
        ImageView blurImage;
        RelativeLayout approvalLayout;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout withoutImageLayout;
    }

    /**
     * View cache for text-only comment rows, stored in the row's tag like the image holder.
     */
    class TextOnlyCommentHolder {

        TextView nameText;
        TextView dateText;
        TextView commentText;
        TextView iconText;
        ImageView userImage;
        TextView muteText;
        TextView chatText;
        TextView replyText;
        TextView mentionNameText;
        RelativeLayout withoutImageLayout;
        RelativeLayout awaitingApprovalLayout;
        RelativeLayout approvalLayout;
    }

}
