/*
 * Shows a bottom-sheet style options menu for a social post or comment, offering edit, delete and,
 * for posts, sharing to outside apps. newInstance packs the post id, comment id and the calling
 * screen into arguments; onCreate unpacks them and onCreateView builds the view, then setupViews
 * loads the post and comment from the local database and picks which rows to show. Deleting runs a
 * DeleteSocialTask whose result arrives in onResult, which opens a message dialog; closing that
 * dialog reaches onSingleActionClicked, which closes this menu and tells the ActionListener.
 * Sharing opens a second dialog whose touch handlers launch WhatsApp, Twitter or Gmail and record
 * the share with ShareIntercomPostTask.
 */
package com.pritarex.vendorapp.socialmainscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addsocialpostscreen.controller.PostToSocialActivity;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.intercompostscreen.model.ShareIntercomPostTask;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;
import com.pritarex.vendorapp.socialmainscreen.sync.DeleteSocialTask;
import com.pritarex.vendorapp.socialmainscreen.sync.SocialPost;

import java.io.File;
import java.util.List;

/**
 * Acts as the listener for its own rows, the share dialog's touch events, the message dialog and
 * both background tasks, so every callback lands in this one fragment.
 */
public class PostOptionsDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener, SingleButtonAlertDialog.SingleButtonListener,ShareIntercomPostTask.ShareListener,DeleteSocialTask.DeleteCallback {

    public static final String TAG = PostOptionsDialog.class.getSimpleName();

    private TextView editPostTextView,deletePostTextView,shareTextView,editIcon,deleteIcon,shareIcon;
    private LinearLayout muteLayout,editPostLayout,deletePostLayout,shareLayout,shareViaCogLayout;
    /**
     * Holds the delete task while it runs; it is non-null from the delete click until onResult
     * clears it, so a second tap cannot start a second delete.
     */
    private DeleteSocialTask postMenu;
    /**
     * Holds the share-tracking task while it runs; onShareResult sets it back to null, so only one
     * share is recorded per pending task.
     */
    private ShareIntercomPostTask shareTracker;

    private SingleButtonAlertDialog messageDialog;
    private ProgressAlertDialog progressDialog;

    private ActionListener actionListener;

    /**
     * Both ids default to -1 in onCreate when the argument is missing, so an unknown id reaches
     * the database lookups as -1.
     */
    private int postId;
    private int commentId;
    /**
     * Compared against "PostScreen" and "CommentScreen" to choose labels, visible rows and which
     * delete or edit path runs.
     */
    private String comingFrom = "";

    SocialPost post;
    Comment comment;
    /**
     * Set in onAttach, which runs before onCreateView, so the FileStore and the share dialog can
     * use it.
     */
    Context context;
    FileStore imageStorage;
    VendorDatabaseHelper dbHelper;
    /**
     * Kept as a field so each share branch in onTouch can close the share dialog once an app has
     * been launched or an error is shown.
     */
    private Dialog shareDialog;
    TextView dividerText1,dividerText2,dividerText3,dividerText4;

    /**
     * Factory that stores the ids and the calling screen in the fragment arguments, so they
     * survive the fragment being recreated; onCreate reads them back.
     */
    public static PostOptionsDialog newInstance(int postId,int commentId,String comingFrom){
        PostOptionsDialog dialog = new PostOptionsDialog();
        Bundle args = new Bundle();
        args.putInt("postId", postId);
        args.putInt("commentId", commentId);
        args.putString("comingFrom", comingFrom);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the menu view, sets up a full-width, full-screen, title-less window with a
     * transparent background and the bottom alert animation, wires the row clicks, then calls
     * setupViews to fill in content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_category_dailogue,container,false);
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before the window's content is set, which is why it runs here
        // while the view is still being inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.AlertAnimationBottom;

        getDialog().setCancelable(true);

        editPostTextView = (TextView)view.findViewById(R.id.editPostTextView);
        deletePostTextView = (TextView) view.findViewById(R.id.deletePostTextView);
        shareTextView = (TextView) view.findViewById(R.id.shareTextView);
        editIcon = (TextView)view.findViewById(R.id.editIcon);
        deleteIcon = (TextView)view.findViewById(R.id.deleteIcon);
        shareIcon = (TextView) view.findViewById(R.id.shareIcon);

        muteLayout = (LinearLayout)view.findViewById(R.id.muteLayout);
        // The mute row and the last two dividers are always hidden; setupViews only changes the
        // edit, delete and share rows and the first two dividers.
        muteLayout.setVisibility(View.GONE);

        editPostLayout = (LinearLayout)view.findViewById(R.id.editPostLayout);
        deletePostLayout = (LinearLayout)view.findViewById(R.id.deletePostLayout);
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        shareViaCogLayout = (LinearLayout) view.findViewById(R.id.shareViaCogLayout);

        dividerText1 = (TextView)view.findViewById(R.id.dividerText1);
        dividerText2 = (TextView)view.findViewById(R.id.dividerText2);
        dividerText3 = (TextView)view.findViewById(R.id.dividerText3);
        dividerText4 = (TextView)view.findViewById(R.id.dividerText4);
        dividerText3.setVisibility(View.GONE);
        dividerText4.setVisibility(View.GONE);

        shareIcon.setTypeface(Application.pritaRexIcons);
        editIcon.setTypeface(Application.fontAwesome);
        deleteIcon.setTypeface(Application.fontAwesome);

        editPostTextView.setTypeface(Application.signikaLight);
        deletePostTextView.setTypeface(Application.signikaLight);
        shareTextView.setTypeface(Application.signikaLight);

        editPostLayout.setOnClickListener(this);
        deletePostLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        dbHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db",
                null, 1);
        // Relies on context from onAttach; the share branches later look up the post's saved image
        // through this store.
        imageStorage = new FileStore(context);

        setupViews();

        setCancelable(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was made through newInstance.
        Bundle args = getArguments();

        postId = args.getInt("postId",-1);
        commentId = args.getInt("commentId", -1);
        comingFrom = args.getString("comingFrom");
    }

    /**
     * Loads the post and comment by id, then sets the rows. From the post screen the share row is
     * shown and the edit and delete rows keep their layout text. From any other screen sharing is
     * hidden and delete is always offered, while edit is kept only when the comment's userId
     * matches the "userID" preference.
     */
    public void setupViews(){

        shareViaCogLayout.setVisibility(View.GONE);
        dbHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db",
                null, 1);
        post = dbHelper.getSocialPost(postId);
        comment = dbHelper.getSocialComment(commentId,postId);

        // Any comingFrom value other than "PostScreen" goes to the comment branch, which reads
        // comment.userId, so a comment must exist for that id pair.
        if(comingFrom.equals("PostScreen")){
            shareLayout.setVisibility(View.VISIBLE);
            shareTextView.setText("Share");
            shareIcon.setText(R.string.fa_share);
        }
        else {
            shareLayout.setVisibility(View.GONE);

            // Example: when the stored userID is 12 and the comment's userId is 12, both edit and
            // delete stay; when the comment's userId is 30, only delete stays and the first
            // divider is hidden as well.
            if(comment.userId == PreferenceUtils.getInt2(getActivity(), "userID", -1)){
                editPostTextView.setText("Edit Comment");
                deletePostTextView.setText("Delete Comment");
                deletePostLayout.setVisibility(View.VISIBLE);
                dividerText2.setVisibility(View.GONE);
            }
            else{
                editPostLayout.setVisibility(View.GONE);
                dividerText1.setVisibility(View.GONE);
                deletePostTextView.setText("Delete Comment");
                dividerText2.setVisibility(View.GONE);
                deletePostLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Closes this menu, for callers that hold a reference to the fragment.
     */
    public void dismissDialog() { dismiss(); }

    /**
     * The listener is only told about successful deletes, through onSingleActionClicked.
     */
    public void setActionListener(ActionListener listener){
        actionListener = listener;
    }

    /**
     * Called when the message dialog's button is pressed. It always closes that dialog; only the
     * two success action names also close this menu and pass the name on, so errors and the
     * "shared" notices leave the menu open.
     */
    @Override
    public void onSingleActionClicked(String actionName) {
        if(messageDialog != null){
            messageDialog.dismissAllowingStateLoss();
            messageDialog = null;
        }

        if(actionName.equals("deletePostSuccess")){
            dismiss();
            if(actionListener != null)
                actionListener.onActionComplete(actionName);
        } else if(actionName.equals("deleteCommentSuccess")){
            dismiss();
            if(actionListener != null)
                actionListener.onActionComplete(actionName);
        }
    }

    /**
     * Runs when the share-record task finishes. Whatever the status, it clears the task, closes
     * any progress dialog and closes the menu.
     */
    @Override
    public void onShareResult(int status) {
        shareTracker = null;
        if(progressDialog != null){
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        dismiss();
    }

    /**
     * Handles the delete task's result. It first clears the task and any open progress or message
     * dialog, then maps the status: 3 is a deleted post, 6 a deleted comment, 1 a connection error
     * and 2 a processing error. Any other status closes the progress dialog and shows nothing.
     */
    @Override
    public void onResult(int status) {
        postMenu = null;
        if(progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }

        if(messageDialog != null) {
            messageDialog.dismissAllowingStateLoss();
            messageDialog = null;
        }

        // This check stands apart from the chain below, but status 3 matches none of 6, 1 or 2, so
        // only one message dialog is ever shown.
        if(status == 3){
            messageDialog = SingleButtonAlertDialog.newInstance("deletePostSuccess", "Delete post successfully", "OK", true);
            messageDialog.setActionListener(this);
            // Shown through the child fragment manager, so the message dialog belongs to this
            // fragment.
            messageDialog.show(getChildFragmentManager(), TAG);
        }

        if(status == 6){
            messageDialog = SingleButtonAlertDialog.newInstance("deleteCommentSuccess", "Delete comment successfully", "OK", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getChildFragmentManager(), TAG);
        }
        else if(status == 1) {
            // Both error statuses use the action name "deletePostError", which
            // onSingleActionClicked treats as a plain dismiss, leaving the menu open so the user
            // can try again.
            messageDialog = SingleButtonAlertDialog.newInstance("deletePostError", "Connection Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getChildFragmentManager(), TAG);
        }

        else if(status == 2) {
            messageDialog = SingleButtonAlertDialog.newInstance("deletePostError", "Processing Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * Routes row clicks: delete starts a background delete, edit hands off to the post editor, and
     * share opens the share dialog, which only happens from the post screen.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.deletePostLayout){
            // Closes any earlier progress dialog before showing a new one, so only one spinner is
            // on screen while the task runs.
            if(progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("deletepost", "Delete post successfully", false);
            progressDialog.show(getFragmentManager(), TAG);

            if(comingFrom.equals("PostScreen")){
                // The null check blocks a second delete while one is still pending; onResult
                // clears postMenu when the task reports back.
                if(postMenu == null){
                    postMenu = new DeleteSocialTask(getContext());
                    postMenu.deletePost(post.socialPostId);
                    postMenu.setListener(this);
                }
            }
            else if(comingFrom.equals("CommentScreen")){
                if(postMenu == null){
                    postMenu = new DeleteSocialTask(getContext());
                    // Uses the comment's own id but the postId from the arguments, so both must
                    // refer to the same comment.
                    postMenu.deleteComment(comment.commentId, postId);
                    postMenu.setListener(this);
                }
            }

        }
        else if(v.getId() == R.id.editPostLayout){
            // The menu is closed before the editor opens.
            getDialog().dismiss();
            Intent i = new Intent(getContext(),PostToSocialActivity.class);
            if(comingFrom.equals("PostScreen")) {
                i.putExtra("From", "EditPost");
                i.putExtra("PostId", post.socialPostId);
                // The request code 401 goes to the hosting activity, not this fragment, so the
                // activity's result handler sees when an edit is finished.
                getActivity().startActivityForResult(i, 401);
            }
            else if(comingFrom.equals("CommentScreen")) {
                i.putExtra("From", "EditComment");
                i.putExtra("CommentId", comment.commentId);
                i.putExtra("PostId", comment.postId);
                // Request code 402 tells the activity that the edit was for a comment rather than
                // a post.
                getActivity().startActivityForResult(i, 402);
            }

        }
        else if(v.getId() == R.id.shareLayout){
            if(comingFrom.equals("PostScreen")) {
                showShareDialog();
            }
        }


    }

    /**
     * Handles touches on the share dialog's app rows. It runs on each touch event passed in, not
     * just a completed tap, and returns false so the touch is not consumed. Each branch tries to
     * launch the chosen app, closes the share dialog and records the share; if the app is missing,
     * it shows a message dialog instead.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent touchEvent) {
        switch (view.getId()) {
            case R.id.whatsappLayout:
                // A saved post image uses the name "social_post_image" followed by the post id,
                // e.g. post 57 maps to "social_post_image57".
                String shareImageFileName = "social_post_image" + post.socialPostId;
                Uri uri = null;
                if(imageStorage.exists(shareImageFileName)) {
                    try {
                        // The image is copied to the gallery to get a shareable Uri; if there is
                        // no stored image or the copy fails, the Uri stays null and only the text
                        // is shared.
                        uri = new ImageProcessor(context).saveToGallery(imageStorage
                                .getFilePath(shareImageFileName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent imageToShare = new Intent(Intent.ACTION_SEND);
                imageToShare.putExtra(Intent.EXTRA_TEXT, post.text);
                imageToShare.setType("text/plain");
                imageToShare.putExtra(Intent.EXTRA_STREAM, uri);
                imageToShare.setType("image/*");
                // Limiting the intent to one package means a missing app throws
                // ActivityNotFoundException, which the catch below turns into a message.
                imageToShare.setPackage("com.whatsapp");
                imageToShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(imageToShare);

                    if(shareDialog != null)
                        shareDialog.dismiss();

                    if(shareTracker == null){
                        shareTracker = new ShareIntercomPostTask(context);
                        // WhatsApp and Gmail shares are recorded with 1 and Twitter shares with 3;
                        // the boolean is true in every branch.
                        shareTracker.shareIntercomPost(post.socialPostId,1,true);
                        shareTracker.setListener(this);
                    }

                } catch (ActivityNotFoundException e) {
                    if(shareDialog != null)
                        shareDialog.dismiss();

                    if(messageDialog != null){
                        messageDialog.dismissAllowingStateLoss();
                        messageDialog = null;
                    }

                    // The "shared" action name only closes the message when pressed; it does not
                    // close the menu.
                    messageDialog = SingleButtonAlertDialog.newInstance("shared", "Whatsapp has not been installed", "OK", true);
                    messageDialog.show(getFragmentManager(), TAG);
                    messageDialog.setActionListener(this);

                }

                break;
            case R.id.twitterLayout:
                String shareImageFileName2 = "social_post_image" + post.socialPostId;
                Uri uri2 = null;
                if(imageStorage.exists(shareImageFileName2)) {
                    try {
                        // This file Uri is replaced straight away by the gallery Uri, and the
                        // catch resets it to null if saving to the gallery fails.
                        uri2  = Uri.fromFile( new File(imageStorage.getFilePath(shareImageFileName2)));
                        uri2 = new ImageProcessor(context).saveToGallery(imageStorage
                                .getFilePath(shareImageFileName2));
                    } catch (Exception e) {
                        uri2 = null;
                        e.printStackTrace();
                    }
                }



                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_TEXT, post.text);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri2);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Direct the share intent to the Twitter app if it is installed
                List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean isAppFound = false;
                for (ResolveInfo info : resInfos) {
                    // The first activity whose package starts with "com.twitter.android" is
                    // chosen, and setClassName pins the intent to that exact activity.
                    if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                        String className = info.activityInfo.name;
                        String packageName = info.activityInfo.packageName;
                        shareIntent.setClassName(packageName, className);
                        isAppFound = true;
                        break;
                    }
                }
                if (isAppFound) {
                    context.startActivity(shareIntent);

                    if(shareDialog != null)
                        shareDialog.dismiss();

                    if(shareTracker == null){
                        shareTracker = new ShareIntercomPostTask(context);
                        shareTracker.shareIntercomPost(post.socialPostId,3,true);
                        shareTracker.setListener(this);
                    }
                } else {
                    if(shareDialog != null)
                        shareDialog.dismiss();

                    if(messageDialog != null){
                        messageDialog.dismissAllowingStateLoss();
                        messageDialog = null;
                    }

                    messageDialog = SingleButtonAlertDialog.newInstance("shared", "Twitter app has not been installed", "OK", true);
                    messageDialog.show(getFragmentManager(), TAG);
                    messageDialog.setActionListener(this);
                }

                break;
            case R.id.facebookLayout:
                    // The Facebook row only closes the share dialog; nothing is shared or
                    // recorded.
                    shareDialog.dismiss();
                break;
            case R.id.gmailLayout:
                // Sends the post text as plain text to the first handler whose activity class name
                // contains "android.gm". If none matches, the loop ends and nothing happens.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, post.text);
                sendIntent.setType("text/plain");
                PackageManager pm = view.getContext().getPackageManager();
                List<ResolveInfo> appList = pm.queryIntentActivities(sendIntent, 0);
                for(ResolveInfo info: appList) {
                    String temp=info.activityInfo.name;
                    if(temp.contains("android.gm")){
                        ActivityInfo activity=info.activityInfo;
                        ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // NEW_TASK is set because the start uses the touched view's context, which
                        // need not be an activity context.
                        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        sendIntent.setComponent(name);
                        view.getContext().startActivity(sendIntent);


                        if(shareDialog != null)
                            shareDialog.dismiss();

                        if(shareTracker == null){
                            shareTracker = new ShareIntercomPostTask(context);
                            shareTracker.shareIntercomPost(post.socialPostId, 1, true);
                            shareTracker.setListener(this);
                        }

                        // This break only leaves the loop; the outer break below ends the switch
                        // case.
                        break;
                    }
                }

                break;
        }
        return false;
    }

    /**
     * Builds a fresh share dialog on each call and stores it in shareDialog. The Cog row is hidden
     * and touch listeners are attached to the Facebook, Twitter and WhatsApp rows, so those three
     * rows reach onTouch.
     */
    private void showShareDialog(){
        shareDialog = new Dialog(context);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.dialog_share_posts);
        TextView facebookTextView = (TextView) shareDialog.findViewById(R.id.facebookTextView);
        TextView twitterTextView = (TextView) shareDialog.findViewById(R.id.twitterTextView);
        TextView whatsApTextView = (TextView) shareDialog.findViewById(R.id.whatsappTextView);

        RelativeLayout shareCogLayout = (RelativeLayout)shareDialog.findViewById(R.id.shareCogLayout);
        shareCogLayout.setVisibility(View.GONE);

        facebookTextView.setTypeface(Application.fontAwesome);
        twitterTextView.setTypeface(Application.fontAwesome);
        whatsApTextView.setTypeface(Application.fontAwesome);

        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        // A transparent window background lets the rounded layout show without the default dialog
        // frame.
        shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        shareDialog.findViewById(R.id.facebookLayout).setOnTouchListener(this);

        shareDialog.findViewById(R.id.twitterLayout).setOnTouchListener(this);
        shareDialog.findViewById(R.id.whatsappLayout).setOnTouchListener(this);

        shareDialog.show();
    }

    /**
     * Implemented by the host to learn that a delete finished; it receives "deletePostSuccess" or
     * "deleteCommentSuccess".
     */
    public interface ActionListener{
        void onActionComplete(String actionName);
    }



}
