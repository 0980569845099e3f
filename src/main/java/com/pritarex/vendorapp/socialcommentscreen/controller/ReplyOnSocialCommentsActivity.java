package com.pritarex.vendorapp.socialcommentscreen.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialcommentscreen.parser.PostCommentTask;
import com.pritarex.vendorapp.vendorprofile.controller.VendorProfileActivity;
import com.pritarex.vendorapp.viewcommentscreen.controller.ViewCommentsActivity;

/**
 * ReplyOnSocialCommentsActivity class
 * Replies to particular comment on Social Post.
 */
public class ReplyOnSocialCommentsActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationBarFragment.NavigationActionListener,DualButtonAlertDialog.ButtonClickListener,SingleButtonAlertDialog.SingleButtonListener,PostCommentTask.PostCommentListener{

    public static final String TAG = ReplyOnSocialCommentsActivity.class.getSimpleName(); // Constant for ReplyOnSocialCommentsActivity  class name
    private TextView postTextView; // Post Comment text view
    private TextView cameraIconTextView; //Camera image Icon
    private TextView muteTextView; // Mute text view
    private EditText commentEditText; // Comment Edit text
    private ImageView commentImageView; // Comment Image view
    private ImageView postImageView;// Post image view
    private ImageView blurImageView;// Blurred copy of the post image
    private TextView removeTextView; // Font awesome removing text
    private ListView commentsListView; // list view for comments.
    private Uri cameraImageUri; // Uri for image taken with the camera
    private String tempImageName = "tempCommentsImage"; // name of the temporary comment image
    private RelativeLayout awaitingApprovalLayout; // relative layout to Show awaiting approval. If already posted
    private RelativeLayout approvalLayout; // Relative Approval layout to Show Already posted.
    private TextView iconTextView; // Icon text view
    private TextView postNameTextView; // Holds Name of the user
    private TextView commentsTextView; // Holds intercom posted comment for particular post.
    private TextView replyTextView; // Reply icon
    private TextView postDateTextView; // Holds intercom posted Date.
    private int commentId; // intercom comment number
    private int postId; // intercom post number
    private  Comment comment; // object for comment
    private NavigationBarFragment navigationBarFragment; // object for navigation bar fragment.
    private int userId; // intercom user number
    private ImageView userImageView;// Shows userprofile picture
    private PostCommentTask postCommentTask;// object for postcommentask class
    int state; // variable to store post ,gallery,camera server action response
    VendorDatabaseHelper databaseHelper; //object for intercom database helpers
    FileStore fileStore;//object for filestore
    ImageProcessor imageProcessor;//object for imageprocess
    private int commentMode=1;
    private int commentStatus=1;
    private boolean isTextOnly=true;//true while no image is attached to the reply
    private SingleButtonAlertDialog singleButtonDialog;//object for singleButtonAlertDialog
    private ProgressAlertDialog progressDialog;//object for ProgressAlertDialog
    private DualButtonAlertDialog dualButtonDialog;//object for DualButtonAlertDialog
    FrameLayout imageCommentLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            cameraImageUri = bundle.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_reply_on_social_comments);
        state=1;//making state as 1
        databaseHelper = new VendorDatabaseHelper(getApplicationContext(), "vendorappdb.db", null, 1); // creating object for database helper
        setUpNavigationBar(); // fragment set up
        commentId = getIntent().getIntExtra("commentId", 0); // fetch the values
        postId=getIntent().getIntExtra("postId", 0);
        // comment is used right away without a null check, so the two extras must match a stored
        // comment. A missing extra defaults to 0.
        comment = databaseHelper.getSocialComment(commentId, postId); // will return value from comment post and num
        // Replies are posted with the id of the user who wrote the commented comment.
        userId=comment.userId;
        fileStore=new FileStore(getApplicationContext()); // creating object for file store.
        imageProcessor=new ImageProcessor(getApplicationContext()); // creating object for Image processor.
        // to create xml view  for reply on social Comments
        commentsListView = (ListView) findViewById(R.id.listOfPost);
        postTextView = (TextView) findViewById(R.id.postsTextView);
        cameraIconTextView = (TextView) findViewById(R.id.cameraIconTextView);
        commentEditText = (EditText) findViewById(R.id.commentsEdit);
        commentImageView = (ImageView) findViewById(R.id.commentImageview);
        removeTextView = (TextView) findViewById(R.id.removetext);
        imageCommentLayout=(FrameLayout)findViewById(R.id.imageCommentLayout);
        removeTextView.setTypeface(Application.fontAwesome);
        cameraIconTextView.setTypeface(Application.pritaRexIcons);
        postTextView.setTypeface(Application.fontAwesome);
        removeTextView.setOnClickListener(this);
        cameraIconTextView.setOnClickListener(this);
        postTextView.setOnClickListener(this);

        //Checks for image present or not.
        if(comment.image.equals("NA")){
            setUpCommentWithoutImage();
        }
        else{
            setUpCommentWithImage();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Sets up the comment without image as the list header.
     */
    private void setUpCommentWithoutImage() {

        // content view for comment with out image
        View view = View.inflate(this, R.layout.cell_comment_with_out_image, null);
        muteTextView = (TextView) view.findViewById(R.id.muteTextView);
        // Unused controls of the comment cell are hidden. replyTextView is INVISIBLE, not GONE, so
        // it keeps its space in the layout.
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) view.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.pritaRexIcons);
        awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyTextView = (TextView) view.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
        setCommentText(commentsTextView);
        postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
        postDateTextView.setText(comment.createdDate);
        userImageView = (ImageView) view.findViewById(R.id.userImage);

        // fetching user image
        String userImageKey = "social_user_image" + comment.userId;
        if (fileStore.exists(userImageKey)) {
            if (AppConstants.loadBitmap(this, userImageKey) != null) {
                Bitmap bitmap = AppConstants.loadBitmap(this, userImageKey);
                userImageView.setImageBitmap(bitmap); //user image set in the  Image Bitmap format
            }
        }

        // The list has no rows; the comment is shown only as the header. The header is added
        // before setAdapter, as older ListView versions require.
        commentsListView.addHeaderView(view);
        commentsListView.setAdapter(null);

    }

    /**
     * Sets up the comment with image as the list header.
     */
    private void setUpCommentWithImage() {

        // 320dp in pixels, the default height of the post image
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());

        // content view for comment with image
        View view = View.inflate(this, R.layout.cell_comment_with_image, null);
        muteTextView = (TextView) view.findViewById(R.id.muteTextView);
        muteTextView.setVisibility(View.GONE);
        iconTextView = (TextView) view.findViewById(R.id.iconTextView);
        iconTextView.setTypeface(Application.pritaRexIcons);
        awaitingApprovalLayout = (RelativeLayout) view.findViewById(R.id.awatingApprovalLayout);
        awaitingApprovalLayout.setVisibility(View.GONE);
        approvalLayout = (RelativeLayout) view.findViewById(R.id.approvalLayout);
        approvalLayout.setVisibility(View.GONE);
        replyTextView = (TextView) view.findViewById(R.id.replyTextView);
        replyTextView.setVisibility(View.INVISIBLE);
        postNameTextView = (TextView) view.findViewById(R.id.postNameTextView);
        postNameTextView.setText(comment.userName);
        commentsTextView = (TextView) view.findViewById(R.id.commentsTextView);
        setCommentText(commentsTextView);
        postImageView = (ImageView) view.findViewById(R.id.postImageView);
        blurImageView = (ImageView) view.findViewById(R.id.blurImageView);
        postDateTextView = (TextView) view.findViewById(R.id.postDateTextView);
        postDateTextView.setText(comment.createdDate);
        userImageView = (ImageView) view.findViewById(R.id.userImage);

        //fetching user image
        String userImageKey = "social_user_image" + comment.userId;
        if (fileStore.exists(userImageKey)) {
            if (AppConstants.loadBitmap(this, userImageKey) != null) {
                Bitmap bitmap = AppConstants.loadBitmap(this, userImageKey);
                userImageView.setImageBitmap(bitmap);
            }
        }

        if (comment.imageHeight != 0) {
            postImageView.getLayoutParams().height = comment.imageHeight;
            blurImageView.getLayoutParams().height = comment.imageHeight;

        } else {
            // With no stored height, both views use 320dp. At a density of 2.0 that is 640 px.
            postImageView.getLayoutParams().height = maxHeight;
            blurImageView.getLayoutParams().height = maxHeight;
        }

        // Keyed by the comment id with an underscore, e.g. "socialcomments_post_image_7".
        String postImageKey = "socialcomments_post_image_" + comment.commentId;
        if (fileStore.exists(postImageKey)) {
            if (AppConstants.loadBitmap(this, postImageKey) != null) {
                Bitmap bitmap = AppConstants.loadBitmap(this, postImageKey);
                // Only the in-memory comment gets the clamped height, the bitmap height capped at
                // maxHeight. The layout heights above were already set from maxHeight.
                if (comment.imageHeight == 0) {
                    if(bitmap.getHeight() < maxHeight) {
                        comment.imageHeight = bitmap.getHeight();
                    }else {
                        comment.imageHeight = maxHeight;
                    }
                }
                postImageView.setImageBitmap(bitmap);
                // A 4x4 scaled copy with filtering keeps only coarse colour areas of the post
                // image for the blurred layer.
                Bitmap blurredBitmap = Bitmap.createScaledBitmap(bitmap, 4, 4, true);
                blurImageView.setImageBitmap(blurredBitmap);
                blurImageView.setVisibility(View.VISIBLE);
            }
        }

        commentsListView.addHeaderView(view);
        commentsListView.setAdapter(null);
    }

    /**
     * Sets up the navigation bar fragment for reply to comment
     */
    private void setUpNavigationBar() {
        navigationBarFragment = NavigationBarFragment.newInstance("View Social reply", true, false, false, false);
        navigationBarFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBarFragment);
        transaction.commit();

    }

    /**
     * Navigation bar callback; nothing to do here.
     */
    @Override
    public void onMenuClick() {
    }

    /**
     * Navigation bar callback; nothing to do here.
     */
    @Override
    public void onBackClick() {
    }

    /**
     * Navigation bar callback; nothing to do here.
     */
    @Override
    public void onFilterClick() {
    }

    /**
     * Navigation bar callback; nothing to do here.
     */
    @Override
    public void onCartClick() {
    }

    /**
     * Shows the comment text, with the mentioned vendor name as a link to the vendor profile.
     */
    public void setCommentText(TextView view) {
        // A text of "NA" hides the whole text view, even when a vendor is mentioned.
        if (comment.comment.equals("NA")) {
            view.setVisibility(View.GONE);
        } else {
            // A mentionedVendorName of "NA" means there is no mention, and the text is shown
            // plain.
            if (!comment.mentionUserName.equals("NA")) {
                String html = "<b><font color='#03A9F4',font size ='1sp'>@" + TextUtils.htmlEncode(comment.mentionUserName) + " </font></b>";
                // Appending comment.comment to the mention yields "@Name " followed by the comment,
                // which is why the span range below starts at 0.
                SpannableString spannableString = new SpannableString(TextUtils.concat(Html.fromHtml(html), comment.comment));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        openMentionedVendorProfile();
                    }

                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        // Keeps the link colour from the superclass and only drops the underline.
                        super.updateDrawState(textPaint);
                        textPaint.setUnderlineText(false);
                    }

                };
                // The span covers the "@" plus the name and stops before the trailing space.
                // htmlEncode is undone by fromHtml, so "Ann" gives the visible "@Ann " and a span
                // of 0 to 4.
                spannableString.setSpan(clickableSpan, 0, comment.mentionUserName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(spannableString);
                // Without LinkMovementMethod the ClickableSpan would receive no taps.
                view.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                view.setText(comment.comment);
            }
        }
    }

    /**
     * Switches to the vendor profile activity when tapping on the mentioned name
     */
    private void openMentionedVendorProfile() {
        Intent intent = new Intent(this, VendorProfileActivity.class);
        intent.putExtra("vendorID", comment.mentionUserId);

        AppConstants.logDebug("MentionUserId", String.valueOf(comment.mentionUserId));
        AppConstants.logDebug("MentionUserId", String.valueOf(comment.mentionUserName));
        intent.putExtra("vendorName", comment.mentionUserName);
        startActivity(intent);
    }
    /**
     * Method onClick()-Method for to performing post action
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.postsTextView) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A non-null task means a reply is still in flight, so further taps are ignored until
            // onCommentPosted clears it.
            if (postCommentTask == null) {
                // A text-only reply is sent only when the trimmed text is non-empty. A reply with
                // an image is sent even with empty text, marked "I" instead of "T".
                if(isTextOnly) {
                    if (!commentEditText.getText().toString().trim().equals("")) {
                        progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                        progressDialog.show(getSupportFragmentManager(), TAG);
                        postCommentTask = new PostCommentTask(getApplicationContext());
                        postCommentTask.postComment(postId, commentEditText.getText().toString(), isTextOnly, userId, commentMode, "T", commentStatus);
                        postCommentTask.setListener(this);
                    }
                }else{
                    progressDialog = ProgressAlertDialog.newInstance("gettingpost", "Get intercom group comments", false);
                    progressDialog.show(getSupportFragmentManager(), TAG);
                    postCommentTask = new PostCommentTask(getApplicationContext());
                    postCommentTask.postComment(postId, commentEditText.getText().toString(), isTextOnly, userId, commentMode, "I", commentStatus);
                    postCommentTask.setListener(this);
                }
            }

        }else if(view.getId()==R.id.removetext){
            // Removes the attached image and its preview; the typed text is kept.
            fileStore.delete(tempImageName);
            isTextOnly=true;
            imageCommentLayout.setVisibility(View.GONE);
        }else{

            if (dualButtonDialog != null) {
                dualButtonDialog.dismiss();
                dualButtonDialog = null;
            }
            dualButtonDialog = DualButtonAlertDialog.newInstance("chooseOption", "Select Option", "Camera", "Gallery");
            dualButtonDialog.setListener(this);
            dualButtonDialog.show(getSupportFragmentManager(), TAG);

        }

    }

    /**
     * Second dialog button: picks an image from the gallery
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismiss();
            dualButtonDialog = null;
        }
        // The tag check ignores buttons from dialogs with other tags.
        if (tag.equals("chooseOption")) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        }

    }
    /**
     * First dialog button: takes a picture with the camera
     */

    @Override
    public void onFirstActionClicked(String tag) {
        if (dualButtonDialog != null) {
            dualButtonDialog.dismiss();
            dualButtonDialog = null;
        }
        if (tag.equals("chooseOption")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // A MediaStore row is created first so the camera writes into cameraImageUri. The
            // result branch for code 3 reads that stored URI and never the returned intent.
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // Request code 3 must match the camera branch in onActivityResult, and code 1 the
            // gallery branch.
            startActivityForResult(intent, 3);
        }

    }
    /**
     * Handles the result of posting the reply
     */
    @Override
    public void onCommentPosted(int num) {

        postCommentTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The input, the image preview and the attached image are cleared for every result, including errors.
        commentEditText.setText("");
        imageCommentLayout.setVisibility(View.GONE);
        fileStore.delete(tempImageName);
        isTextOnly=true;

        // While state is 3, each result is only recorded in state (3 to 4, 1 to 5, 2 to 7, 404 to
        // 6) and no dialog is shown or finish called. Otherwise 3 closes the screen and the other
        // codes show a dialog.
        if (num == 3) {
           if(state==3){
               state=4;
           }
          else{
              finish();
           }
        }
        else if (num == 1) {
            if(state==3){
                state=5;
            }
            else {
                if (singleButtonDialog != null) {
                    singleButtonDialog.dismiss();
                    singleButtonDialog = null;
                }
                singleButtonDialog = SingleButtonAlertDialog.newInstance("reviewsError", "connection error", "Try Again", true);
                singleButtonDialog.setListener(this);
                singleButtonDialog.show(getSupportFragmentManager(), TAG);
            }
        }
        else if (num == 2) {
            if(state==3){
                state=7;
            }
            else {
                if (singleButtonDialog != null) {
                    singleButtonDialog.dismiss();
                    singleButtonDialog = null;
                }
                singleButtonDialog = SingleButtonAlertDialog.newInstance("reviewsError", "processing error", "Try Again", true);
                singleButtonDialog.setListener(this);
                singleButtonDialog.show(getSupportFragmentManager(), TAG);
            }
        }
        else if (num == 404) {
            if(state==3){
                state=6;
            }
            else {
                if (singleButtonDialog != null) {
                    singleButtonDialog.dismiss();
                    singleButtonDialog = null;
                }
                // The "unauthorized" tag makes onSingleActionClicked clear the verified flag and go
                // back to HomeActivity.
                singleButtonDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                singleButtonDialog.show(getSupportFragmentManager(), ViewCommentsActivity.TAG);
                singleButtonDialog.setListener(this);
            }

        }

    }

    /**
     * Single button dialog action
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (singleButtonDialog != null) {
            singleButtonDialog.dismissAllowingStateLoss();
            singleButtonDialog = null;
        }
        // Other tags, such as "reviewsError", only close the dialog; "Try Again" does not resend
        // the reply.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP with the EXIT extra sends the user to an existing HomeActivity instead of
            // stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);

        }
    }

    /**
     * Handles the image picked from the gallery or taken with the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery results need a non-null intent with data. Camera results rely only on
        // cameraImageUri.
        if (requestCode == 1 && resultCode == RESULT_OK && (intent != null) && (intent.getData() != null)) {
            Uri uri = intent.getData();


            String path = fileStore.getPath(uri);
            if (path != null) {
                isTextOnly=false;
                // The old temp image is deleted before the copy, so a new pick replaces the
                // previous attachment.
                fileStore.delete(tempImageName);
                fileStore.copy(path, fileStore.getFile(tempImageName));
                commentImageView.setImageBitmap(imageProcessor.decodeBitmap(fileStore.getFile(tempImageName)));
                imageCommentLayout.setVisibility(View.VISIBLE);
            }else{
                isTextOnly=true;
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Returns null when the query gives no cursor or no row, which keeps the reply
            // text-only.
            String path = getRealPathFromUri(cameraImageUri);
            if (path != null) {
                isTextOnly=false;
                fileStore.delete(tempImageName);
                fileStore.copy(path, fileStore.getFile(tempImageName));
                commentImageView.setImageBitmap(imageProcessor.decodeBitmap(fileStore.getFile(tempImageName)));
                imageCommentLayout.setVisibility(View.VISIBLE);
            }else{
                isTextOnly=true;
            }
        }
    }

    /**
     * Returns the file path stored for a content URI, or null
     */

    public String getRealPathFromUri(Uri uri) {
        String path = null;
        String[] filePathColumn = {android.provider.MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
