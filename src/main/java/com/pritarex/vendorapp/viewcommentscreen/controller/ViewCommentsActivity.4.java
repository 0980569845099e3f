package com.pritarex.vendorapp.viewcommentscreen.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.viewcommentscreen.comments.CommentPostTask;
import com.pritarex.vendorapp.viewcommentscreen.comments.IntercomPostParser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import java.util.ArrayList;
import java.util.Timer;

public class ViewCommentsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        AddressResolver.AddressListener, AudioRecorder.PlaybackListener,
        LocationTracker.TrackerListener, IntercomGroupTask.GroupSyncListener,
        NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener,
        SingleButtonAlertDialog.SingleButtonListener, OnItemActionListener, CommentPostTask.CommentPostListener,
        IntercomPostParser.PostLoadListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    public static final String TAG = ViewCommentsActivity.class.getSimpleName();
    String[] permissionList;
    PendingResult<LocationSettingsResult> googleApiClient;
    float touchDownX;
    float touchStartY;
    float lastY;
    private ProgressAlertDialog loadingDialog;
    private DualButtonAlertDialog dualAlertDialog;
    private int selectedIndex;
    private CommentPostTask commentRequest;
    FileStore fileStore;
    VendorDatabaseHelper databaseHelper;
    int commentCount;
    PostItem currentPost;
    ArrayList<PollOption> pollOptions;
    private ArrayList<IntercomComment> comments = new ArrayList<>();
    /**
     * The first page is index 0.
     */
    int pageIndex = 0;
    String audioFileName="NA";
    Timer refreshTimer=new Timer();
    Handler mainHandler=new Handler();
    private RecyclerView commentsList;

    /**
     * Holder for the loading row. The typeface is applied once when the holder is created, not on
     * each bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        TextView loadingText;


        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.loadingTextView);
            loadingText.setTypeface(Application.signikaRegular);
        }


    }

    /**
     * Binds the comment rows and the poll result views for currentPost. Its bind methods write the
     * activity's pollOptions and permissionList fields, so after several binds those fields hold
     * whatever the last bind read.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ThumbnailTask.OnBitmapLoadedListener, AsyncLoader.ProgressListener,
            AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener {
        private OnItemActionListener commentListener;
        private View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is shifted back by the same leading rows getItemCount adds (two while
                // hasMoreComments(), otherwise one), so selectedIndex indexes comments directly.
                // For example, row 3 becomes comment 1 while more comments exist, and comment 2
                // otherwise.
                int position = commentsList.d(findItemView(v));
                if (hasMoreComments()) {
                    --position;
                    --position;
                    selectedIndex = position;
                } else {
                    --position;
                    selectedIndex = position;
                }
                IntercomComment comment = comments.get(selectedIndex);
                // Any dialog already showing is dismissed first, so repeated taps leave only one
                // progress dialog on screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("gettingpost",
                        "Please Wait... checking your shops", false);
                loadingDialog.show(getSupportFragmentManager(), TAG);
                // The acknowledgement is sent only while commentRequest is null. Nothing in this
                // listener clears it, so the dialog appears on every tap but a request is built
                // only once.
                if (commentRequest == null) {
                    commentRequest = new CommentPostTask(getApplicationContext());
                    commentRequest.acknowledgeComment(comment.commentId, currentPost.groupId,
                            0, currentPost.postId);
                    commentRequest.setListener(ViewCommentsActivity.this);
                }
            }
        };
        private View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same offset as the comment click: subtract two leading rows while
                // hasMoreComments(), otherwise one. Keep both listeners in step with getItemCount.
                int position = commentsList.d(findItemView(v));
                if (hasMoreComments()) {
                    --position;
                    --position;
                    selectedIndex = position;
                } else {
                    --position;
                    selectedIndex = position;
                }
                IntercomComment comment = comments.get(selectedIndex);
                // The image is looked up by comment id. The zoom screen opens only when that file
                // is already in fileStore; otherwise the tap does nothing.
                String fileName = "comments_post_image_" +
                        comment.commentId;
                if (fileStore.fileExists(fileName)) {
                    Intent intent = new Intent(ViewCommentsActivity.this,
                            ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("index", selectedIndex);


                    // The result comes back under request code 104, and the index extra tells
                    // which comment the image belongs to.
                    startActivityForResult(intent, 104);
                }
            }
        };


        public CommentsAdapter(OnItemActionListener commentListener) {
            this.commentListener = commentListener;

        }


        /**
         * Adds one progress row per poll option to the container. When no options are stored yet,
         * only the optionsProgress indicator is shown.
         */
        private void bindPollOptions(int position, MultiOptionCommentViewHolder multiOption) {
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                multiOption.optionsProgress.setVisibility(View.GONE);
                // One colour code is requested per option, so permissionList[i] stays in range for
                // every i in the loop below. Color.parseColor throws IllegalArgumentException on a
                // code it cannot read.
                permissionList = AppConstants.getPollOptionCodes(pollOptions.size(),
                        ViewCommentsActivity.this);
                LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPollCount = databaseHelper.getPollOptionsCount(currentPost.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    int color = Color.parseColor(permissionList[i]);
                    View view = View.inflate(ViewCommentsActivity.this, R.layout.poll_option_progress_cell, null);
                    view.setLayoutParams(optionsLayoutParams);
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
                    ProgressBar progressBar = new ProgressBar(ViewCommentsActivity.this, null,
                            android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);

                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    // The height of 30 is in raw pixels, not dp, so the bar's size varies with
                    // screen density.
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(progressBar);
                    TextView optionTitle = (TextView) view.findViewById(R.id.optionTitle);
                    TextView countText = (TextView) view.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    countText.setTypeface(Application.signikaRegular);
                    countText.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).count));
                    float percentage=0;
                    // The guards leave percentage at 0 for an option with no votes or a
                    // non-positive total, and they keep the division below from dividing by zero.
                    if (pollOptions.get(i).count!=0)
                        if (totalPollCount>0)
                        percentage = (pollOptions.get(i).count * 100 / totalPollCount);
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    countText.setText(String.valueOf(percentage) + getResources().getString(R.string.percentageSign) + " | " +
                            pollOptions.get(i).count + " People");
                    // percentage is never negative here, so both branches pass the same value that
                    // the else branch passes for zero.
                    if (percentage > 0) {
                        styleProgressBar(progressBar, (int) percentage, color);
                    } else {
                        styleProgressBar(progressBar, 0, color);
                    }
                    multiOption.multiOptionsContainer.addView(view);
                }
            } else {
                multiOption.optionsProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the first stored option's text as a large read-only value.
         */
        private void bindCountView(int position, QuantitativePostViewHolder quantitativePost) {
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            quantitativePost.quantitativeInput.setBackgroundDrawable(null);
            if (pollOptions.size() > 0) {
                quantitativePost.optionsProgress.setVisibility(View.GONE);
                quantitativePost.editQuantitativeLayout.setVisibility(View.VISIBLE);
                quantitativePost.quantitativeInput.setVisibility(View.VISIBLE);
                quantitativePost.doneButton.setVisibility(View.GONE);
                // matches() needs the whole text to be digits. Values such as "1,000", "12.5" or
                // an empty string fall through and show 0.
                if (pollOptions.get(0).text.matches("\\d+")) {
                    quantitativePost.quantitativeInput.setText(AppConstants.formatIndianCurrency(
                            pollOptions.get(0).text));
                } else
                    quantitativePost.quantitativeInput.setText(String.valueOf(
                            0));
                quantitativePost.quantitativeInput.setTextSize(30);
                // TYPE_NULL keeps the soft keyboard from opening, so the figure cannot be edited
                // here.
                quantitativePost.quantitativeInput.setInputType(InputType.TYPE_NULL);
                quantitativePost.quantitativeInput.setTextColor(getResources().getColor(R.color.pooling_orange));
            }
        }

        /**
         * Same layout as bindPollOptions for single-option posts, but the percentage suffix is a
         * literal " % " rather than the string resource.
         */
        private void bindProgressOptions(int position, SingleOptionCommentViewHolder singleOption) {
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                singleOption.optionsProgress.setVisibility(View.GONE);
                permissionList = AppConstants.getPollOptionCodes(pollOptions.size(),
                        ViewCommentsActivity.this);
                LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionsLayoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half),
                        (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                int totalPollCount = databaseHelper.getPollOptionsCount(currentPost.postId);
                for (int i = 0; i < pollOptions.size(); i++) {
                    int color = Color.parseColor(permissionList[i]);
                    View view = View.inflate(ViewCommentsActivity.this, R.layout.poll_option_progress_cell, null);
                    view.setLayoutParams(optionsLayoutParams);
                    view.setPadding(0, 0, 0, 0);
                    LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
                    ProgressBar progressBar = new ProgressBar(ViewCommentsActivity.this, null,
                            android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(i);

                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(progressBar);
                    TextView optionTitle = (TextView) view.findViewById(R.id.optionTitle);
                    TextView countText = (TextView) view.findViewById(R.id.percentageCount);
                    optionTitle.setTypeface(Application.signikaRegular);
                    optionTitle.setTextColor(getResources().getColor(R.color.formTextColor));
                    optionTitle.setText(pollOptions.get(i).text);
                    countText.setTypeface(Application.signikaRegular);
                    countText.setTextColor(getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(i).count));
                    float percentage =0;
                    if (pollOptions.get(i).count!=0)
                        if (totalPollCount>0)
                        percentage= (pollOptions.get(i).count * 100 / totalPollCount);
                    countText.setText(String.valueOf(percentage) + " % | " + pollOptions.get(i).count +
                            " People");
                    if (percentage > 0) {
                        styleProgressBar(progressBar, (int) percentage, color);
                        AppConstants.logDebug("Percentage ", String.valueOf((int) percentage) + " %");
                    } else {
                        styleProgressBar(progressBar, 0, color);
                        AppConstants.logDebug("Percentage sign", "0");
                    }
                    singleOption.singleOptionsContainer.addView(view);
                }
            } else {
                singleOption.optionsProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * setTextAlignment and setBackground need API 17 and API 16, which is what these
         * annotations cover.
         */
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void bindTextOptions(int position, MultiOptionPostViewHolder multiOption) {
            // Builds one label/value row per poll option. Each row is split 1.2 : 0.8 between
            // label and value, so the label gets 60% of the width.
            pollOptions = databaseHelper.getPollOptions(currentPost.postId);
            if (pollOptions.size() > 0) {
                multiOption.optionsProgress.setVisibility(View.GONE);
                multiOption.doneButton.setVisibility(View.GONE);
                multiOption.optionsProgress.setVisibility(View.VISIBLE);
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout optionLayout = new LinearLayout(ViewCommentsActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                    optionLayout.setOrientation(LinearLayout.HORIZONTAL);
                    optionLayout.setLayoutParams(layoutParams);
                    // This is the same params object already given to optionLayout, so the bottom
                    // margin set here still takes effect.
                    layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    textLayoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);
                    TextView label = new TextView(ViewCommentsActivity.this);
                    label.setTypeface(Application.signikaRegular);
                    label.setGravity(Gravity.CENTER_VERTICAL);
                    label.setText(pollOptions.get(i).label);
                    label.setLayoutParams(textLayoutParams);
                    label.setTextColor(getResources().getColor(R.color.formTextColor));
                    EditText labelValue = new EditText(ViewCommentsActivity.this);
                    // Each value view gets the option's list index as its id, so ids repeat across
                    // rows and across posts.
                    labelValue.setId(i);
                    labelValue.setPadding(0, 10, 0, 10);
                    labelValue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, .8f);
                    labelValue.setText(pollOptions.get(i).text);
                    labelValue.setTextSize(26);
                    labelValue.setBackground(null);
                    // The value is shown in an EditText, but TYPE_NULL keeps the keyboard from
                    // opening for it.
                    labelValue.setInputType(InputType.TYPE_NULL);
                    labelValue.setTextColor(getResources().getColor(R.color.pooling_orange));
                    labelValue.setLayoutParams(valueParams);
                    labelValue.setGravity(Gravity.CENTER);
                    labelValue.setTypeface(Application.signikaRegular);
                    optionLayout.addView(label);
                    optionLayout.addView(labelValue);
                    multiOption.multiQuantContainer.addView(optionLayout);
                }
            }
        }

        @Override
        public int getItemCount() {
            // one extra row before the comments, two while hasMoreComments()
            int itemCount = comments.size() + 1;
            if (hasMoreComments()) {
                ++itemCount;
            }
            return itemCount;
        }


    }
}
