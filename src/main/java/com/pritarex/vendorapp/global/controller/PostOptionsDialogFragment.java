/*
 * Shows a full-screen options sheet for one intercom post, post comment, task comment or whole
 * group, and runs the chosen edit, delete, mute, share or edit-category action. The mode string
 * passed to newInstance decides which it is. onCreate reads ids and optional parcelable models
 * from the arguments. onCreateView binds the rows and calls updateActionVisibility, which loads
 * the post, comment, group and poll-option count from the local database and hides rows the
 * current user may not use. onClick either opens an editor activity for result on the host
 * activity or starts a network task. Task results arrive in the result callbacks, which close the
 * progress dialog and show a SingleButtonAlertDialog; that dialog's key string comes back through
 * onSingleActionClicked, where success keys close the sheet and notify the PostOptionsListener.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.addpostscreen.controller.PostIntercomActivity;
import com.pritarex.vendorapp.addsocialpostscreen.controller.PostToSocialActivity;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercompostscreen.controller.EditPostCategoryActivity;
import com.pritarex.vendorapp.intercompostscreen.model.DeleteIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.MutePostTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomGroupSettingsTask;
import com.pritarex.vendorapp.intercompostscreen.model.ShareIntercomPostTask;
import com.pritarex.vendorapp.pollingscreen.controller.PollingScreenActivity;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.taskcommentscreen.controller.EditTaskCommentActivity;
import com.pritarex.vendorapp.taskcommentscreen.sync.DeleteCommentTask;
import com.pritarex.vendorapp.taskcommentscreen.sync.TaskComment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every task and dialog callback interface itself, so each task and message dialog
 * started here reports straight back to this fragment through setListener or
 * setActionListener(this).
 */
public class PostOptionsDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener, View.OnTouchListener,
        SingleButtonAlertDialog.SingleButtonListener, IntercomGroupMuteTask.MuteResultListener,
        DeleteIntercomPostTask.DeleteResultListener, IntercomGroupSettingsTask.OnSettingsSavedListener,
        MutePostTask.OnMuteResultListener, ShareIntercomPostTask.ShareListener, DeleteCommentTask.DeleteResultCallback {

    /**
     * Used as the fragment tag when the progress and message dialogs are shown. It also tags log
     * output.
     */
    public static final String TAG = PostOptionsDialogFragment.class.getSimpleName();
    /**
     * Receives the success key that closed the sheet, such as "deletePostSuccess", "muteSuccess"
     * or "IntercomGroupUnMuteSuccess", so the host screen can refresh. Error keys are never
     * forwarded.
     */
    public interface PostOptionsListener {
        public void onActionComplete(String from);
    }

    /**
     * Row captions. editLabel and deleteLabel are rewritten to "Edit Comment" and "Delete Comment"
     * in comment modes, and muteLabel switches between mute and unmute wording from the loaded
     * post or group state.
     */
    private TextView editLabel;
    private TextView deleteLabel;
    private TextView muteLabel;
    private TextView shareLabel;
    private TextView shareViaCogLabel;
    private TextView editCategoryLabel;

    /**
     * Icon views whose glyphs come from the icon typefaces set in onCreateView rather than from
     * drawables.
     */
    private TextView editIcon;
    private TextView deleteIcon;
    private TextView muteIcon;
    private TextView shareIcon;
    private TextView editCategoryIcon;

    /**
     * Clickable row containers. Their visibility is the only thing that decides which actions the
     * user sees, and it is set entirely in updateActionVisibility.
     */
    private LinearLayout muteLayout;
    private LinearLayout editPostLayout;
    private LinearLayout deletePostLayout;
    private LinearLayout shareLayout;
    private LinearLayout editPostCategoryLayout;
    /**
     * Category colours of the loaded group. The edit-category row is shown only when this holds
     * more than one entry, since there must be another category to move the post to.
     */
    ArrayList<CategoryColor> assignedColors;

    /**
     * Created in onCreateView and created again at the start of updateActionVisibility. All
     * database lookups in this fragment go through it.
     */
    VendorDatabaseHelper dbHelper;
    /**
     * Separators between rows. Each is shown or hidden together with the row it belongs to, so the
     * sheet has no stray lines when rows are hidden.
     */
    TextView dividerText1;
    TextView dividerText2;
    TextView dividerText3;
    TextView dividerText4;
    TextView dividerCategoryText;

    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog messageDialog;
    /**
     * The four models below are resolved in updateActionVisibility. post may come from the
     * database, from newsFeedPost or from groupPost, and can stay null if none of them supplies
     * one.
     */
    PostItem post = null;
    IntercomComment comment = null;
    IntercomGroup group = null;
    TaskComment taskComment = null;
    /**
     * When set, it replaces the database lookup of the post. It also adds "isNewsFeed" to edit
     * intents so the editor knows where the post came from.
     */
    PostItem newsFeedPost = null;
    /**
     * Fallback comment, used in CommentScreen mode only when the database has no row for
     * commentId.
     */
    IntercomComment commentsModel=null;
    /**
     * Fallback post for CommentScreen and PostScreen modes when the database lookup returns null.
     * When it is present, the edit intents also receive "postModel".
     */
    PostItem groupPost=null;

    /**
     * Local image cache. The key "intercom_post_image" plus postId maps to the stored file path
     * that the share paths turn into a shareable Uri.
     */
    FileStore imageStore;
    /**
     * Set in onAttach. Used for toasts, preferences, the FileStore and starting share activities.
     */
    Context context;
    /**
     * Mode selector compared against "PostScreen", "PostGroupScreen", "CommentScreen" and
     * "TaskCommentScreen". onCreate replaces the default with the argument value, and since
     * .equals is called on it everywhere, that value must not be null.
     */
    private String comingFrom = "";
    /**
     * Pending network tasks. A non-null field stops a second request from being started by another
     * tap. The callbacks for delete, task-comment delete, group mute and share set their field
     * back to null.
     */
    private MutePostTask muteRequest;
    private DeleteIntercomPostTask postDeleteRequest;
    IntercomGroupMuteTask groupShopsRequest;
    private DeleteCommentTask taskCommentDeleteRequest;

    /**
     * Optional. When it is null, success results still close the sheet but nobody is notified.
     */
    private PostOptionsListener listener;
    /**
     * Taken from the arguments, and -1 when a key is missing. postId and commentId drive the
     * database lookups, and intercomGroupId is sent to the mute and delete tasks.
     */
    private int intercomGroupId;
    private int postId;
    private int commentId;

    /**
     * Reports a completed share to the server. It is created only after a share activity starts
     * without throwing, and it is cleared in onShareResult.
     */
    private ShareIntercomPostTask shareRequest;
    private Dialog shareDialog;
    /**
     * Poll options handed to PollingScreenActivity when a poll post is edited. It starts as an
     * empty list, so it is non-null unless the arguments replace it.
     */
    ArrayList<PollOption> pollOptions=new ArrayList<PollOption>();
    /**
     * First read from the arguments, then always overwritten by the database count in
     * updateActionVisibility. A positive count marks the post as a poll for the owner row rules.
     */
    private int optionsCount;



    /**
     * Basic factory storing only ids and mode. The argument keys written here must match the ones
     * read in onCreate; note the lower-case "intercomgroupId".
     */
    public static PostOptionsDialogFragment newInstance(int intercomGroupId, int postId, int commentId,
                                                        String from) {
        PostOptionsDialogFragment f = new PostOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("postId", postId);
        args.putInt("commentId", commentId);
        args.putInt("intercomgroupId", intercomGroupId);
        args.putString("comingFrom", from);
        f.setArguments(args);
        return f;
    }
    /**
     * Factory for comment screens. It adds the comment and the post as parcelables, so the sheet
     * still works when neither is in the local database.
     */
    public static PostOptionsDialogFragment newInstance(int intercomGroupId, int postId, int commentId,
                                                        String from,IntercomComment commentsModel, PostItem groupPosts) {
        PostOptionsDialogFragment f = new PostOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("postId", postId);
        args.putInt("commentId", commentId);
        args.putInt("intercomgroupId", intercomGroupId);
        args.putString("comingFrom", from);
        args.putParcelable("commentsModel", commentsModel);
        args.putParcelable("intercomGroupPostsModel", groupPosts);
        f.setArguments(args);
        return f;
    }

    /**
     * Factory for news-feed posts. The supplied post replaces the database lookup of the post
     * entirely.
     */
    public static PostOptionsDialogFragment newInstance(int intercomGroupId, int postId, int commentId,
                                                        String from,PostItem newsFeedModel) {
        PostOptionsDialogFragment f = new PostOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("postId", postId);
        args.putInt("commentId", commentId);
        args.putInt("intercomgroupId", intercomGroupId);
        args.putString("comingFrom", from);
        args.putParcelable("NewsFeedModel", newsFeedModel);
        f.setArguments(args);
        return f;
    }

    /**
     * Factory for poll posts. It passes the group post and its options so the poll editor can be
     * opened without another lookup.
     */
    public static PostOptionsDialogFragment newInstance(int intercomGroupId, int postId, int commentId,
                                                        String from, PostItem groupPost, ArrayList<PollOption> optionsModelList,int optionsCount) {
        PostOptionsDialogFragment f = new PostOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("postId", postId);
        args.putInt("commentId", commentId);
        args.putInt("intercomgroupId", intercomGroupId);
        args.putString("comingFrom", from);

        args.putParcelable("intercomGroupPostsModel", groupPost);
        args.putParcelableArrayList("optionsModelList", optionsModelList);
        args.putInt("totalOptionsCount",optionsCount);
        f.setArguments(args);
        return f;
    }

    // -------------------------------------------------------//
    // creating and destroying fragment lifecycle routines //
    // -------------------------------------------------------//

    @Override
    public void onAttach(Context activity) {
        // Keeps the attaching context for later use. It is the only place context is set, so it is
        // available from onCreate onwards.
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments written by one of the newInstance factories; getArguments would be
        // null for a fragment built any other way. Missing int keys fall back to -1.
        Bundle args = getArguments();
        postId = args.getInt("postId", -1);
        commentId = args.getInt("commentId", -1);
        intercomGroupId = args.getInt("intercomgroupId", -1);
        comingFrom = args.getString("comingFrom");
        // Each optional model is read only when present, so fields that no factory filled stay
        // null and their fallbacks are skipped later.
        if (args.getParcelable("NewsFeedModel") != null) {
            newsFeedPost = (PostItem) args.getParcelable("NewsFeedModel");
        }
        if (args.containsKey("commentsModel")&& args.getParcelable("commentsModel")!=null) {
            commentsModel = (IntercomComment) args.getParcelable("commentsModel");
        }

        if (args.containsKey("intercomGroupPostsModel")&& args.getParcelable("intercomGroupPostsModel")!= null) {
            groupPost = (PostItem) args.getParcelable("intercomGroupPostsModel");
        }
        if (args.containsKey("optionsModelList")&& args.getParcelableArrayList("optionsModelList")!= null) {
            pollOptions = args.getParcelableArrayList("optionsModelList");
        }
        // Only the poll factory writes this key, so for other factories optionsCount stays 0 until
        // the database count replaces it.
        if(args.containsKey("totalOptionsCount")){
            optionsCount=args.getInt("totalOptionsCount",0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the shared options layout with all rows present. The rows to show are picked
        // afterwards, in updateActionVisibility.
        View rootView = inflater.inflate(R.layout.select_category_dailogue, container, false);
        // Makes the dialog window full-screen with a transparent background and the bottom alert
        // animation, so only the sheet layout is visible. FEATURE_NO_TITLE must be requested
        // before the dialog's content is set, which happens after this method returns.
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AlertAnimationBottom;
        // Both back and outside taps may close the sheet. setCancelable on the fragment repeats
        // this before returning.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        editLabel = (TextView) rootView.findViewById(R.id.editPostTextView);
        deleteLabel = (TextView) rootView.findViewById(R.id.deletePostTextView);
        muteLabel = (TextView) rootView.findViewById(R.id.mutePostTextView);
        shareLabel= (TextView) rootView.findViewById(R.id.shareTextView);
        shareViaCogLabel= (TextView) rootView.findViewById(R.id.shareViaCogTextView);
        editCategoryLabel = (TextView) rootView.findViewById(R.id.editCategoryTextView);

        editIcon = (TextView) rootView.findViewById(R.id.editIcon);
        deleteIcon = (TextView) rootView.findViewById(R.id.deleteIcon);
        muteIcon = (TextView) rootView.findViewById(R.id.muteIcon);
        shareIcon= (TextView) rootView.findViewById(R.id.shareIcon);
        editCategoryIcon= (TextView) rootView.findViewById(R.id.editCategoryIcon);
        muteLayout = (LinearLayout) rootView.findViewById(R.id.muteLayout);
        editPostLayout = (LinearLayout) rootView.findViewById(R.id.editPostLayout);
        deletePostLayout = (LinearLayout) rootView.findViewById(R.id.deletePostLayout);
        editPostCategoryLayout= (LinearLayout) rootView.findViewById(R.id.editPostCategoryLayout);
        shareLayout= (LinearLayout) rootView.findViewById(R.id.shareLayout);
        dividerText1 = (TextView) rootView.findViewById(R.id.dividerText1);
        dividerText2 = (TextView) rootView.findViewById(R.id.dividerText2);
        dividerText3 = (TextView) rootView.findViewById(R.id.dividerText3);
        dividerText4 = (TextView) rootView.findViewById(R.id.dividerText4);
        dividerCategoryText = (TextView) rootView.findViewById(R.id.dividerCategoryText);

        // Mute and share icons use the secondary icon font and the others use the primary one, so
        // each glyph character resolves in the font that holds it.
        editIcon.setTypeface(Application.iconTypeface);
        deleteIcon.setTypeface(Application.iconTypeface);
        muteIcon.setTypeface(Application.secondaryIconTypeface);
        shareIcon.setTypeface(Application.secondaryIconTypeface);
        editCategoryIcon.setTypeface(Application.iconTypeface);
        editLabel.setTypeface(Application.labelTypeface);
        deleteLabel.setTypeface(Application.labelTypeface);
        muteLabel.setTypeface(Application.labelTypeface);
        shareLabel.setTypeface(Application.labelTypeface);
        editCategoryLabel.setTypeface(Application.labelTypeface);

        // All five rows route to onClick, which tells them apart by view id. The share-target ids
        // handled in onTouch are not wired in this method.
        editPostLayout.setOnClickListener(this);
        deletePostLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editPostCategoryLayout.setOnClickListener(this);

        dbHelper = new VendorDatabaseHelper(getActivity(),
                "vendorappdb.db", null,
                1);
        imageStore = new FileStore(context);

        // Must run after the views are found and after onCreate has filled the ids, because it
        // sets row visibility and looks rows up by postId, commentId and intercomGroupId.
        updateActionVisibility();
        this.setCancelable(true);
        return rootView;
    }

    /**
     * The settings-saved callback only closes any progress dialog. It shows no message and does
     * not close the sheet.
     */
    @Override
    public void onSaved(int response, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw. Any IllegalStateException is logged and the sheet simply does not
     * appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AppConstants.logError("PROGRESS ALERT", "Exception", e);
        }
    }

    /**
     * Call this before showing the sheet if the host needs success notifications.
     */
    public void setListener(PostOptionsListener listener) {
        this.listener = listener;
    }

    /**
     * Routes the key of the message dialog the user just acknowledged. Success keys close the
     * sheet and notify the listener, and "shared" only closes it. "deletePostError" does nothing,
     * which leaves the sheet open for another try. Keys that match no branch, such as
     * "unauthorized" or "shoplist", only close the message dialog.
     */
    @Override
    public void onSingleActionClicked(String from) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (from.equals("deletePostError")) {

        } else if (from.equals("deletePostSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        } else if (from.equals("muteSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        }else if (from.equals("unMuteSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        } else if (from.equals("deleteCommentSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        } else if (from.equals("deleteTaskCommentSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        }else if(from.equals("IntercomGroupMuteSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        }else if(from.equals("IntercomGroupUnMuteSuccess")) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onActionComplete(from);
            }
        }else if(from.equals("shared")) {
            dismissAllowingStateLoss();
        }

    }

    /**
     * Any response closes the progress dialog and the sheet. No message is shown and the listener
     * is not called.
     */
    @Override
    public void onShareResult(int response) {

        shareRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        dismissAllowingStateLoss();

    }
    /**
     * Result codes: 3 shows post-deleted success, 6 shows comment-deleted success, 1 shows a
     * connection error and 2 a processing error. Any other code only closes the progress dialog
     * and leaves the sheet open.
     */
    @Override
    public void onPostDeleteResult(int response) {
        postDeleteRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // The 3 check and the chain below are separate if statements; because 3 matches no branch
        // of the second chain, only one dialog is ever created.
        if (response == 3) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostSuccess", "Post Deleted Successfully", "OK", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        }

        // Comment deletion started from CommentScreen reports 6 through this same callback.
        if(response == 6) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deleteCommentSuccess", "Comment Deleted Successfully", "OK", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        }else if (response == 1) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Connection Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        } else if (response == 2) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Processing Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);
        }
    }
    /**
     * Results of task-comment deletion arrive here, not in onPostDeleteResult. A 3 means success. The
     * error codes reuse the "deletePostError" key, so the sheet stays open for a retry.
     */
    @Override
    public void onResult(int response) {
        taskCommentDeleteRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (response == 3) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deleteTaskCommentSuccess", "Comment Deleted Successfully", "OK", true);
            messageDialog.setActionListener(this);
            // Unlike the other result dialogs, this one is added with an empty tag.
            messageDialog.show(getFragmentManager(), "");

        } else if (response == 1) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Connection Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        } else if (response == 2) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Processing Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Codes 3 and 4 mean muted and unmuted, and 404 means authentication failed. 2 and 1 are
     * processing and connection errors. Only 3 and 4 produce keys that close the sheet;
     * "unauthorized" and "shoplist" are ignored by onSingleActionClicked. These dialogs go to the
     * child fragment manager, so they belong to this sheet.
     */
    @Override
    public void onGroupMuteResult(int response) {
        groupShopsRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        if (response == 3) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "IntercomGroupMuteSuccess", "Mute Group Successfully", "OK", true);
            // The action listener is set right after show. The add transaction commits later, so
            // the listener is in place before the user can tap the button.
            messageDialog.show(getChildFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        } else if (response == 4) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "IntercomGroupUnMuteSuccess", "UnMute Group Successfully", "OK", true);
            messageDialog.show(getChildFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        } else if (response == 404) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "unauthorized", "Unable to authenticate user!!", "OK", true);
            messageDialog.show(getChildFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        } else if (response == 2) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance("shoplist",
                    "Processing Error", "OK", true);
            messageDialog.show(getChildFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        } else if (response == 1) {
            if (messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance("shoplist",
                    "Connection Error", "OK", true);
            messageDialog.show(getChildFragmentManager(), TAG);
            messageDialog.setActionListener(this);
        }

    }
    /**
     * Closes the sheet before showing the outcome. Code 3 shows mute success, 5 shows unmute
     * success, and 1 and 2 show errors. Success keys later call dismissAllowingStateLoss again and
     * notify the listener. This callback does not clear muteRequest.
     */
    @Override
    public void onMuteResult(int response) {
        dismissAllowingStateLoss();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        if (response == 3) {
            messageDialog = SingleButtonAlertDialog.newInstance("muteSuccess",
                    "Mute post successfully!", "OK", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        } else if (response == 5) {
            messageDialog = SingleButtonAlertDialog.newInstance("unMuteSuccess",
                    "UnMute post successfully!", "OK", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        } else if (response == 1) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Connection Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);

        } else if (response == 2) {
            messageDialog = SingleButtonAlertDialog.newInstance(
                    "deletePostError", "Processing Error", "Try Again", true);
            messageDialog.setActionListener(this);
            messageDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * Dispatches by row id. Mute and delete start network tasks behind a progress dialog, edit and
     * edit-category open activities, and share launches an ACTION_SEND intent.
     */
    @Override
    public void onClick(View v) {
        // In PostScreen mode the action depends on the post's isPostMuted flag. In PostGroupScreen
        // mode it depends on the group's isMuted value.
        if (v.getId() == R.id.muteLayout) {
            if (comingFrom.equals("PostScreen")) {
                // A null post, for example when no source supplied one, makes the row do nothing.
                if (post != null) {

                    if (post.isPostMuted) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = ProgressAlertDialog.newInstance(
                                "unMute", "Un Mute vendor", false);
                        progressDialog.show(getFragmentManager(), TAG);
                        // Guards against a second tap while a request is pending. The progress
                        // dialog is still replaced in that case.
                        if (muteRequest == null) {
                            muteRequest = new MutePostTask(
                                    getContext());
                            muteRequest.sendUnmutePost(post.postId);
                            muteRequest.setListener(this);
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = ProgressAlertDialog.newInstance(
                                "mute", "Mute vendor", false);
                        progressDialog.show(getFragmentManager(), TAG);
                        if (muteRequest == null) {
                            muteRequest = new MutePostTask(
                                    getContext());
                            muteRequest.sendMutePost(post.postId);
                            muteRequest.setListener(this);
                        }
                    }
                }
            }
            // A plain if, not else-if; only one mode string can match, so at most one of the two
            // blocks runs. group must be non-null here, as loaded by updateActionVisibility.
            if (comingFrom.equals("PostGroupScreen")) {
                if (group.groupId != -1) {

                    // An isMuted of 0 sends mute; any other value sends unmute.
                    if (group.isMuted == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = ProgressAlertDialog.newInstance(
                                "getShops", "Please Wait... checking your shops", false);
                        // Shown on the child fragment manager, while the unmute branch below uses
                        // the parent manager. Either way the dialog is closed in
                        // onGroupMuteResult.
                        progressDialog.show(getChildFragmentManager(), TAG);
                        if (groupShopsRequest == null) {
                            groupShopsRequest = new IntercomGroupMuteTask(getActivity().getApplicationContext());
                            groupShopsRequest.muteGroup(intercomGroupId);
                            groupShopsRequest.setListener(this);
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        progressDialog = ProgressAlertDialog.newInstance(
                                "getShops", "Please Wait... checking your shops", false);
                        progressDialog.show(getFragmentManager(), TAG);
                        if (groupShopsRequest == null) {
                            groupShopsRequest = new IntercomGroupMuteTask(getActivity().getApplicationContext());
                            groupShopsRequest.unmuteGroup(intercomGroupId);
                            groupShopsRequest.setListener(this);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.deletePostLayout) {
            // The progress dialog is shown before the mode is checked. The matching task's
            // callback is what closes it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance(
                    "deletepost", "Deleting vendor post", false);
            progressDialog.show(getFragmentManager(), TAG);
            // PostScreen deletes the whole post, and CommentScreen deletes the loaded comment
            // through the same task; both report to onPostDeleteResult, the comment case with code
            // 6.
            if (comingFrom.equals("PostScreen")) {
                if (postDeleteRequest == null) {
                    postDeleteRequest = new DeleteIntercomPostTask(getContext());
                    postDeleteRequest.deletePost(post.postId,
                            intercomGroupId);
                    postDeleteRequest.setListener(this);
                }
            } else if (comingFrom.equals("CommentScreen")) {
                if (postDeleteRequest == null) {
                    postDeleteRequest = new DeleteIntercomPostTask(getContext());
                    postDeleteRequest.deleteComment(comment.commentId,
                            postId, intercomGroupId);
                    postDeleteRequest.setListener(this);
                }
            }else if(comingFrom.equals("TaskCommentScreen")){
                if(taskCommentDeleteRequest==null){
                    taskCommentDeleteRequest=new DeleteCommentTask(getContext());
                    taskCommentDeleteRequest.deleteComment(commentId);
                    taskCommentDeleteRequest.setListener(this);
                }
            }

        } else if (v.getId() == R.id.editPostLayout) {
            // The sheet closes before the editor starts. Each editor is started for result on the
            // host activity, so the request codes 401, 402, 403 and 440 arrive in the activity's
            // onActivityResult, not here.
            getDialog().dismiss();
            // Needs taskComment loaded by updateActionVisibility; a null taskComment would fail on
            // the extras.
            if(comingFrom.equals("TaskCommentScreen")) {
                Intent editTaskComment=new Intent(getContext(), EditTaskCommentActivity.class);
                editTaskComment.putExtra("commentId",taskComment.commentId);
                editTaskComment.putExtra("taskId",taskComment.taskId);
                getActivity().startActivityForResult(editTaskComment, 403);
            }else {
                // A pollTypeId of 1 uses the regular post editor. Other types go to the poll editor
                // unless a comment is being edited.
                if (post.pollTypeId == 1) {
                    Intent pollIntent = new Intent(getContext(), PostIntercomActivity.class);
                    // Both branches read post.groupId, so post must be non-null even when a
                    // comment is being edited.
                    if (comingFrom.equals("PostScreen")) {

                        pollIntent.putExtra("From", "EditPost");
                        pollIntent.putExtra("PostId", post.postId);
                        pollIntent.putExtra("IntercomGroupId", post.groupId);
                        if (newsFeedPost != null) {
                            pollIntent.putExtra("isNewsFeed", true);
                        }
                        // The full post is attached only when the caller passed groupPost, so the
                        // editor has a model that may be missing from the database.
                        if (groupPost != null) {
                            pollIntent.putExtra("postModel", post);
                        }

                        getActivity().startActivityForResult(pollIntent, 401);
                    } else if(comingFrom.equals("CommentScreen")){
                        pollIntent.putExtra("From", "EditComment");
                        pollIntent.putExtra("CommentId", comment.commentId);
                        pollIntent.putExtra("PostId", comment.postId);
                        pollIntent.putExtra("IntercomGroupId", post.groupId);

                        // Both parcelables are attached only when the comment factory supplied
                        // both models.
                        if (commentsModel!= null && groupPost != null) {
                            pollIntent.putExtra("postModel", post);
                            pollIntent.putExtra("commentsModel", comment);
                        }

                        getActivity().startActivityForResult(pollIntent, 402);
                    }
                } else {
                    // The pollStatus 0 and nonzero branches differ only in the group id they send:
                    // here post.groupId, and below the intercomGroupId argument.
                    if (post.pollStatus == 0) {
                        if (comingFrom.equals("CommentScreen")) {
                            Intent pollIntent = new Intent(getContext(), PostIntercomActivity.class);

                            pollIntent.putExtra("From", "EditComment");
                            pollIntent.putExtra("CommentId", comment.commentId);
                            pollIntent.putExtra("PostId", comment.postId);
                            pollIntent.putExtra("IntercomGroupId", post.groupId);

                            if (commentsModel!= null && groupPost != null) {
                                pollIntent.putExtra("postModel", post);
                                pollIntent.putExtra("commentsModel", comment);
                            }
                            getActivity().startActivityForResult(pollIntent, 402);
                        } else {
                            Intent pollIntent = new Intent(getContext(), PollingScreenActivity.class);
                            pollIntent.putExtra("From", "EditPost");
                            pollIntent.putExtra("PostId", post.postId);
                            pollIntent.putExtra("IntercomGroupId", post.groupId);
                            if (newsFeedPost != null) {
                                pollIntent.putExtra("isNewsFeed", true);
                            }
                            if (groupPost != null) {
                                pollIntent.putExtra("postModel", post);
                            }
                            // pollOptions is non-null unless the arguments replaced it, so the
                            // poll editor normally receives the list, possibly empty.
                            if (pollOptions != null) {
                                pollIntent.putParcelableArrayListExtra("optionsModelList", pollOptions);
                            }
                            getActivity().startActivityForResult(pollIntent, 440);
                        }
                    } else {
                        if (comingFrom.equals("CommentScreen")) {
                            Intent pollIntent = new Intent(getContext(), PostIntercomActivity.class);

                            pollIntent.putExtra("From", "EditComment");
                            pollIntent.putExtra("CommentId", comment.commentId);
                            pollIntent.putExtra("PostId", comment.postId);
                            // Takes the group id from the fragment arguments rather than from the
                            // post.
                            pollIntent.putExtra("IntercomGroupId", intercomGroupId);

                            if (commentsModel != null && groupPost != null) {
                                pollIntent.putExtra("postModel", post);
                                pollIntent.putExtra("commentsModel", comment);
                            }
                            getActivity().startActivityForResult(pollIntent, 402);
                        } else {

                            Intent pollIntent = new Intent(getContext(), PollingScreenActivity.class);
                            pollIntent.putExtra("From", "EditPost");
                            pollIntent.putExtra("PostId", post.postId);
                            pollIntent.putExtra("IntercomGroupId", intercomGroupId);
                            if (newsFeedPost != null) {
                                pollIntent.putExtra("isNewsFeed", true);
                            }
                            if (groupPost != null) {
                                pollIntent.putExtra("postModel", post);
                            }
                            if (pollOptions != null) {
                                pollIntent.putParcelableArrayListExtra("optionsModelList", pollOptions);
                            }
                            getActivity().startActivityForResult(pollIntent, 440);
                        }
                    }
                }
            }
        }else if(v.getId() == R.id.editPostCategoryLayout){
            // Only PostScreen mode opens the category editor. It is started with startActivity, so
            // no result returns to the host.
            AppConstants.logDebug("Edit Category","Clicked");
            if(comingFrom.equals("PostScreen")) {
                dismissAllowingStateLoss();
                Intent intercomPostIntent = new Intent(context,
                        EditPostCategoryActivity.class);
                intercomPostIntent.putExtra("intercomGroupId",
                        intercomGroupId);
                intercomPostIntent.putExtra("categoryId", post.postTypeId);
                intercomPostIntent.putExtra("postModel", post);

                startActivity(intercomPostIntent);
            }
        }else if(v.getId()==R.id.shareLayout){
            // Sharing from the row works only in PostScreen mode. A cached image is turned into a
            // content Uri by ImageProcessor; if that throws, imageUri stays null and only text is
            // shared.
            Uri imageUri = null;

            if(comingFrom.equals("PostScreen")) {
                dismissAllowingStateLoss();


                String postImageKey = "intercom_post_image" + post.postId;
                if (imageStore.contains(postImageKey)) {
                    try {
                        ImageProcessor imageProcessor = new ImageProcessor(context);
                        imageUri = imageProcessor.getContentUri(
                                imageStore.get(postImageKey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                if (!post.text.equals("NA") && imageUri != null) {
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, post.text + "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    whatsAppIntent.setType("image/jpeg");
                } else if (!post.text.equals("NA")) {

                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, post.text + "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.setType("text/plain");
                } else if (imageUri != null) {
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    whatsAppIntent.setType("image/*");
                }

                try {

                    // The server is told about the share, with second argument 1, only after
                    // startActivity returns without throwing.
                    context.startActivity(whatsAppIntent);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    if (shareRequest == null) {
                        shareRequest = new ShareIntercomPostTask(
                                context);
                        shareRequest.shareIntercomPost(post.postId,1,false);
                        shareRequest.setListener(this);
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            }

        }

    }

    /**
     * Handles taps on share-target views by id. The event action is not checked, so the chosen
     * branch runs for every touch event delivered. Returning false leaves the event unconsumed.
     * post must be non-null for every branch except facebookLayout and default.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Uri imageUri = null;

        switch (view.getId()) {
            case R.id.facebookLayout:
                // The facebook target only closes the share dialog and shares nothing.
                shareDialog.dismiss();
                break;
            /** Twitter sharing
             * */

            case R.id.twitterLayout:
                // imageUri is first set from the raw file path and then replaced by the content
                // Uri. If getContentUri throws, the file Uri from the first step is what gets
                // shared.
                String imagTwitterKey = "intercom_post_image" + post.postId;
                if (imageStore.contains(imagTwitterKey)) {
                    try {

                        imageUri = Uri.fromFile(new File(imageStore.get(imagTwitterKey)));
                        ImageProcessor imageProcessor = new ImageProcessor(context);
                        imageUri = imageProcessor.getContentUri(
                                imageStore.get(imagTwitterKey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                if (!post.text.equals("NA")) {
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, post.text + "\n"
                            + AppConstants.shareUrl
                    );
                    tweetIntent.setType("text/plain");
                }
                if (imageUri != null) {
                    tweetIntent.putExtra(Intent.EXTRA_TEXT, "\n"
                            + AppConstants.shareUrl
                    );
                    tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    tweetIntent.setType("image/*");

                }

                // Lets the receiving app read the content Uri of the image without a storage
                // permission of its own.
                tweetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager pm = context.getPackageManager();
                // Only activities that answer the default category are listed. The first whose
                // package starts with "com.twitter.android" is targeted directly by class name.
                List<ResolveInfo> matches = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean found = false;
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                        tweetIntent.setClassName(
                                info.activityInfo.packageName, info.activityInfo.name);
                        found = true;
                        break;
                    }
                }
                // Without a match nothing is started and no share is reported. The user gets a
                // toast instead.
                if (!found) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    showToast("Twitter is not installed on your phone");

                } else {

                    context.startActivity(tweetIntent);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    if (shareRequest == null) {
                        shareRequest = new ShareIntercomPostTask(
                                context);
                        // This path reports the share with second argument 3, while the other
                        // share paths pass 1.
                        shareRequest.shareIntercomPost(post.postId,3,false);
                        shareRequest.setListener(this);
                    }
                }

                break;
            /** Whatsapp sharing
             * */
            case R.id.whatsappLayout:
                // Builds the same text and image combinations as the share row, then restricts the
                // intent to the "com.whatsapp" package. If that app is missing, startActivity
                // throws and the catch shows a toast.
                Uri shareImageUri = null;

                String shareKey = "intercom_post_image" + post.postId;
                if (imageStore.contains(shareKey)) {
                    try {
                        ImageProcessor imageProcessor = new ImageProcessor(context);
                        shareImageUri = imageProcessor.getContentUri(
                                imageStore.get(shareKey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                               /* whatsapp message sharing */

                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                if (!post.text.equals("NA") && shareImageUri != null) {
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, post.text + "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                    whatsAppIntent.setType("image/jpeg");
                } else if (!post.text.equals("NA")) {

                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, post.text + "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.setType("text/plain");
                } else if (shareImageUri != null) {
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "\n"
                            + AppConstants.shareUrl
                    );
                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                    whatsAppIntent.setType("image/*");
                }
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {

                    context.startActivity(whatsAppIntent);
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    if (shareRequest == null) {
                        shareRequest = new ShareIntercomPostTask(
                                context);
                        shareRequest.shareIntercomPost(post.postId,1,false);
                        shareRequest.setListener(this);
                    }
                } catch (android.content.ActivityNotFoundException ex) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    showToast("Whatsapp is not installed on your phone");
                }
                break;
            /**Gmail sharing
             * */
            case R.id.gmailLayout:
                // Shares only the post text, with no share URL and no image.
                Intent gmailIntent = new Intent(Intent.ACTION_SEND);
                gmailIntent.putExtra(Intent.EXTRA_TEXT, post.text);
                gmailIntent.setType("text/plain");

                // Targets the first activity whose class name contains "android.gm". The NEW_TASK
                // flag lets the view's context start it. If nothing matches, nothing happens and
                // no message is shown.
                for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(gmailIntent, 0)) {
                    if (resolveInfo.activityInfo.name.contains("android.gm")) {
                        ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                                resolveInfo.activityInfo.name);

                        gmailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        gmailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        gmailIntent.setComponent(componentName);
                        view.getContext().startActivity(gmailIntent);
                        if (shareDialog != null) {
                            shareDialog.dismiss();
                        }
                        if (shareRequest == null) {
                            shareRequest = new ShareIntercomPostTask(
                                    context);
                            shareRequest.shareIntercomPost(post.postId,1,false);
                            shareRequest.setListener(this);
                        }
                        // This break leaves only the for loop; the break after the loop then ends
                        // the switch case.
                        break;
                    }

                }
                break;
            /**Share via cog sharing
             * */
            case R.id.shareCogLayout:
                // Opens the in-app social post screen with the post and group id, then finishes
                // the host activity. The cast assumes context is an AppCompatActivity.
                shareDialog.dismiss();
                Intent i = new Intent(context, PostToSocialActivity.class);
                i.putExtra("post_model", post);
                i.putExtra("group_id", intercomGroupId);
                i.putExtra("From", "ShareCOG");
                context.startActivity(i);
                ((android.support.v7.app.AppCompatActivity)context).finish();

                break;
            default:
                break;
        }


        return false;
    }

    /**
     * Restyles the default toast by assuming its view is a LinearLayout whose first child is the
     * message TextView, then applies the toast typeface.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LinearLayout viewGroup = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) viewGroup.getChildAt(0);
        messageTextView.setTypeface(Application.toastTypeface);
        toast.show();


    }

    // Loads the post, comment and group for this dialog and shows only the actions the current user may take.
    public void updateActionVisibility() {

        // Replaces the helper made in onCreateView, so this method can also be called later on its
        // own.
        dbHelper = new VendorDatabaseHelper(getActivity(),
                "vendorappdb.db", null,
                1);
        // A post passed in as newsFeedPost takes priority over the database row.
        if (newsFeedPost == null) {
            post = dbHelper.getIntercomPost(intercomGroupId, postId);

        } else {
            post = newsFeedPost;
        }
        // The comment is looked up in every mode. Only the comment modes use it to pick rows.
        comment = dbHelper.getComment(commentId, postId);
        // When the local database has no copy, the parcelables passed to newInstance are used
        // instead. In PostScreen mode a missing post falls back to groupPost, which may also be
        // null.
        if (comingFrom.equals("CommentScreen")&&comment==null&&commentsModel!=null) {
            comment = commentsModel;
        }
        if (comingFrom.equals("CommentScreen")&&post==null && groupPost!=null) {
            post = groupPost;

        }
        if(comingFrom.equals("TaskCommentScreen")){
            taskComment=dbHelper.getTaskComment(commentId,postId);
        }
        if (comingFrom.equals("PostScreen")&&post==null) {
            post = groupPost;
        }
        // group must be non-null, because the next two lines use it: getCategoryColors reads
        // group.groupId right away.
        group=dbHelper.getIntercomGroup(intercomGroupId);
        // Overwrites the count from the arguments. Any options stored locally for postId make the
        // owner rules below treat the post as a poll.
        optionsCount = dbHelper.getPollOptionsCount(postId);
        assignedColors = dbHelper.getCategoryColors(group.groupId);
        if (comingFrom.equals("PostScreen") && post != null) {
            if (post.isPostMuted) {
                muteLabel.setText("UnMute");
            } else {
                muteLabel.setText("Mute");
            }
            // Ownership compares post.userId with the stored "userID" preference, which defaults
            // to -1 when unset.
            if (post.userId == PreferenceUtils.getInt(context, "userID", -1)) {
                // For an owner's poll, such as pollStatus 1 or 2 stored options, only delete and
                // possibly edit-category remain. The poll edit and mute rows are hidden.
                if (post.pollStatus == 1||optionsCount>0) {
                    muteLayout.setVisibility(View.GONE);
                    editPostLayout.setVisibility(View.GONE);
                    deletePostLayout.setVisibility(View.VISIBLE);
                    dividerText1.setVisibility(View.GONE);
                    dividerText2.setVisibility(View.GONE);
                    dividerText3.setVisibility(View.GONE);
                    dividerText4.setVisibility(View.GONE);
                    if(assignedColors.size()>1) {
                        editPostCategoryLayout.setVisibility(View.VISIBLE);
                        dividerCategoryText.setVisibility(View.VISIBLE);
                    }else {
                        editPostCategoryLayout.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                    }
                }

                else {
                    // An owner's post with editLocked 1 keeps only delete. Otherwise the owner
                    // gets edit and delete. Owners never see mute on their own post.
                    if (post.editLocked == 1) {
                        muteLayout.setVisibility(View.GONE);
                        editPostLayout.setVisibility(View.GONE);
                        deletePostLayout.setVisibility(View.VISIBLE);
                        dividerText1.setVisibility(View.VISIBLE);
                        dividerText2.setVisibility(View.GONE);
                        dividerText3.setVisibility(View.GONE);
                        dividerText4.setVisibility(View.GONE);
                        editPostCategoryLayout.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                    } else {

                        muteLayout.setVisibility(View.GONE);
                        editPostLayout.setVisibility(View.VISIBLE);
                        deletePostLayout.setVisibility(View.VISIBLE);
                        dividerText1.setVisibility(View.VISIBLE);
                        dividerText2.setVisibility(View.VISIBLE);
                        dividerText3.setVisibility(View.GONE);
                        dividerText4.setVisibility(View.GONE);
                        editPostCategoryLayout.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                    }
                }
            } else {

                // For a post someone else wrote, group admins get mute, delete and possibly
                // edit-category, checked against post.groupId. Other members see only mute.
                if (dbHelper.isGroupAdmin(
                        PreferenceUtils.getInt(context, "userID", -1),
                        post.groupId)) {
                    muteLayout.setVisibility(View.VISIBLE);
                    editPostLayout.setVisibility(View.GONE);
                    dividerText1.setVisibility(View.GONE);
                    deletePostLayout.setVisibility(View.VISIBLE);
                    dividerText2.setVisibility(View.VISIBLE);
                    dividerText3.setVisibility(View.GONE);
                    dividerText4.setVisibility(View.GONE);
                    if(assignedColors.size()>1) {
                        editPostCategoryLayout.setVisibility(View.VISIBLE);
                        dividerCategoryText.setVisibility(View.VISIBLE);
                    }else {
                        editPostCategoryLayout.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                    }
                } else {
                    muteLayout.setVisibility(View.VISIBLE);
                    editPostLayout.setVisibility(View.GONE);
                    deletePostLayout.setVisibility(View.GONE);
                    dividerText1.setVisibility(View.GONE);
                    dividerCategoryText.setVisibility(View.GONE);
                    dividerText2.setVisibility(View.GONE);
                    dividerText3.setVisibility(View.GONE);
                    dividerText4.setVisibility(View.GONE);
                    editPostCategoryLayout.setVisibility(View.GONE);
                }
            }
            // Share needs the group's shareExternal set to 1, a postType of 1, and a messageType
            // other than "D", "A" or "YT". messageType must be non-null here.
            if (group.shareExternal == 1) {
                shareLayout.setVisibility(View.VISIBLE);
                dividerText3.setVisibility(View.VISIBLE);
                if (post.messageType.equals("D")||post.messageType.equals("A") || post.messageType.equals("YT") ||post.pollTypeId!=1 ) {
                    shareLayout.setVisibility(View.GONE);
                    dividerText3.setVisibility(View.GONE);
                }
            } else {
                dividerText3.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }
            // Keeps dividerText4 hidden whenever the share row ends up visible.
            if (shareLayout.getVisibility()==View.VISIBLE){
                dividerText4.setVisibility(View.GONE);
            }
        }
        // A post comment found in the database or the fallback takes priority over a task comment.
        // The owner gets edit and delete with comment wording; a group admin who is not the owner
        // gets delete only. Anyone else gets no visibility changes, so rows keep their layout
        // defaults.
        if (comingFrom.equals("CommentScreen") || comingFrom.equals("TaskCommentScreen")) {
                if (comment != null) {
                    if (comment.userId == PreferenceUtils.getInt(context, "userID", -1)) {

                        muteLayout.setVisibility(View.GONE);
                        editPostLayout.setVisibility(View.VISIBLE);
                        deletePostLayout.setVisibility(View.VISIBLE);
                        editLabel.setText("Edit Comment");
                        deleteLabel.setText("Delete Comment");
                        dividerText1.setVisibility(View.VISIBLE);
                        dividerText2.setVisibility(View.VISIBLE);
                        dividerText3.setVisibility(View.GONE);
                        dividerText4.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        editPostCategoryLayout.setVisibility(View.GONE);

                    } else {
                        // Admin rights are checked for the intercomGroupId argument here, not for
                        // the post's own groupId.
                        if (dbHelper.isGroupAdmin(
                                PreferenceUtils.getInt(context, "userID", -1),
                                intercomGroupId)) {

                            muteLayout.setVisibility(View.GONE);
                            editPostLayout.setVisibility(View.GONE);
                            deletePostLayout.setVisibility(View.VISIBLE);
                            deleteLabel.setText("Delete Comment");
                            dividerText1.setVisibility(View.GONE);
                            dividerText2.setVisibility(View.GONE);
                            dividerText3.setVisibility(View.GONE);
                            dividerText4.setVisibility(View.GONE);
                            dividerCategoryText.setVisibility(View.GONE);
                            shareLayout.setVisibility(View.GONE);
                            editPostCategoryLayout.setVisibility(View.GONE);

                        }
                    }
                }
                else if(taskComment!=null){

                    // Task comments have only an owner branch, with no admin delete for other
                    // users' comments.
                    if (taskComment.userId == PreferenceUtils.getInt(context, "userID", -1)) {

                        muteLayout.setVisibility(View.GONE);
                        editPostLayout.setVisibility(View.VISIBLE);
                        deletePostLayout.setVisibility(View.VISIBLE);
                        editLabel.setText("Edit Comment");
                        deleteLabel.setText("Delete Comment");
                        dividerText1.setVisibility(View.VISIBLE);
                        dividerText2.setVisibility(View.VISIBLE);
                        dividerText3.setVisibility(View.GONE);
                        dividerText4.setVisibility(View.GONE);
                        dividerCategoryText.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                        editPostCategoryLayout.setVisibility(View.GONE);

                    }
                }
        }

        // The label reads "UnMute Group" only for isMuted 1, while onClick unmutes for any
        // nonzero status. When allowMemberShare is 0, only group admins see share.
        if (comingFrom.equals("PostGroupScreen") && group != null) {
            // The group sheet always shows mute and never shows edit or delete.
            muteLayout.setVisibility(View.VISIBLE);
            if (group.isMuted == 1) {
                muteLabel.setText("UnMute Group");
            } else {
                muteLabel.setText("Mute Group");
            }
            editPostLayout.setVisibility(View.GONE);
            deletePostLayout.setVisibility(View.GONE);
            dividerText1.setVisibility(View.GONE);
            dividerText2.setVisibility(View.GONE);
            if (group.allowMemberShare == 0) {
                if (dbHelper.isGroupAdmin(PreferenceUtils.getInt(getActivity(),"userID",-1), intercomGroupId)) {
                    shareLayout.setVisibility(View.VISIBLE);
                    dividerText3.setVisibility(View.VISIBLE);
                } else {
                    shareLayout.setVisibility(View.GONE);
                    dividerText3.setVisibility(View.GONE);
                }
            } else {
                shareLayout.setVisibility(View.VISIBLE);
                dividerText3.setVisibility(View.VISIBLE);
            }
            // post must be non-null in this mode, with a non-null messageType. Types "D" and "A"
            // hide share even when the group allows it.
            if (post.messageType.equals("D")||post.messageType.equals("A")) {
                shareLayout.setVisibility(View.GONE);
                dividerText3.setVisibility(View.GONE);
            }

        }

    }

}
