package com.pritarex.vendorapp.intercompostscreen.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pritarex.vendorapp.addpostscreen.intercompost.IntercomPostTask;
import com.pritarex.vendorapp.api.controller.ThumbnailTask;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AudioRecorder;
import com.pritarex.vendorapp.api.view.CircleImageView;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;
import com.pritarex.vendorapp.intercommainscreen.model.LikeIntercomPostTask;
import com.pritarex.vendorapp.intercompostscreen.model.OnItemActionListener;
import com.pritarex.vendorapp.intercompostscreen.model.PostCountTask;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.PostsSyncTask;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;
import com.pritarex.vendorapp.pollingscreen.listener.PollOptionsTask;
import com.pritarex.vendorapp.pollingscreen.listener.SelectPollOptionTask;
import java.util.ArrayList;

/**
 * Screen listing intercom posts. The activity itself is the listener for the group, post, like,
 * mute, count and poll tasks, and for the dialogs it opens.
 */
public class IntercomPostActivity extends android.support.v7.a.e implements View.OnClickListener, IntercomPostTask.AddPollCallback,
        AsyncLoader.ResultListener, IntercomGroupTask.GroupSyncListener, ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
        PostOptionsDialogFragment.PostOptionsListener, GetIntercomGroupsTask.GroupsListener, LikeIntercomPostTask.LikeListener,
        IntercomGroupMuteTask.MuteResultListener, PostCountTask.PostCountListener, PostsSyncTask.PostsListener,
        OnItemActionListener, SelectPollOptionTask.PollOptionListener {
    /**
     * These three filters are static, so they outlive a single instance of the screen and are
     * shared by every instance in the process.
     */
    public static String categoryFilter = "";
    public static String filterStartDate = "";
    public static String filterEndDate = "";
    /**
     * Static and starting at -1, so its value carries over between instances of the screen.
     */
    static int selectedIndex = -1;
    int lastPlayedIndex = -1;
    Context context;
    CardView cardView;
    IntercomGroup intercomGroup;
    VendorDatabaseHelper dbHelper;
    /**
     * The poll fields below are shared by every row. Each bind overwrites them, so they describe
     * only the poll bound most recently.
     */
    ArrayList<PollOption> pollOptions;
    PollOptionsTask pollController;
    ArrayList<Integer> selectedOptionIds;
    ArrayList<Integer> enteredValues;
    String[] optionLabels;
    int filterType = 0;
    private ArrayList<PostItem> postItems;

    /**
     * Non-static inner adapter. It reads and writes the activity's poll fields and database helper
     * directly.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThumbnailTask.OnBitmapLoadedListener,
            AsyncLoader.ProgressListener, AudioRecorder.PlaybackListener, PostOptionsDialogFragment.PostOptionsListener, PollOptionsTask.PollOptionsListener {
        private LayoutInflater inflater;
        private OnItemActionListener clickListener;
        private int cardWidth;

        public PostAdapter(OnItemActionListener clickListener) {
            this.inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 320dp converted to pixels for the current screen density. For example, at density
            // 2.0 this gives 640px.
            this.cardWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    320.0f, getResources().getDisplayMetrics());
            this.clickListener = clickListener;
        }

        /**
         * Builds one row per stored option into headerLayout, each with the option text and a
         * check icon. If nothing is stored yet, it shows countText2 instead and asks
         * PollOptionsTask to fetch the options, with this adapter as listener.
         */
        private void bindPollOptions(final int position, final DocumentPostHolder holder) {
            final PostItem post = (PostItem) postItems.get(position);
            pollOptions = dbHelper.getPollOptions(post.postId);
            if (pollOptions.size() > 0) {
                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.countText2.setVisibility(View.GONE);
                AppConstants.logDebug("Poll Option Model", "Post id : " + post.postId + pollOptions.size());
                optionLabels = AppConstants.getPollOptionCodes(pollOptions.size(), context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 70);
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half), (int) getResources().getDimension(R.dimen.activity_vertical_margin),
                        (int) getResources().getDimension(R.dimen.minimum_padding_half));
                // A fresh list on every bind, so picks made on a previously bound poll are
                // dropped.
                selectedOptionIds = null;
                selectedOptionIds = new ArrayList<>();
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    // The row's weight sum is 2, shared by the text (1.2) and the check icon
                    // (0.8). That gives a 60/40 split of the width.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(param);
                    // setMargins changes the params object already handed to the row, so the
                    // bottom margin still applies.
                    param.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    layoutParams2.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    TextView textView1 = new TextView(context);
                    textView1.setTypeface(Application.signikaRegular);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setText(pollOptions.get(i).text);
                    textView1.setLayoutParams(layoutParams2);
                    textView1.setTextSize(16);
                    textView1.setTextColor(getResources().getColor(R.color.formTextColor));
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    layoutParams1.setMargins(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

                    // The id is the option's index, used on click to find the option.
                    final TextView textView2 = new TextView(context);
                    textView2.setId(i);
                    textView2.setGravity(Gravity.RIGHT);
                    textView2.setLayoutParams(layoutParams1);
                    // The tag records whether this option is checked. The click handler flips
                    // between the two tag values and the two icon glyphs.
                    textView2.setTag("not_selected");
                    // The check mark is a glyph string drawn by this icon font, not an image.
                    textView2.setTypeface(Application.smartMessageFont);
                    textView2.setTextColor(getResources().getColor(R.color.primary_text));
                    textView2.setText(getResources().getString(R.string.icon_uncheck_circle));
                    textView2.setTextSize(20);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-read from the database because the shared pollOptions field may
                            // since have been replaced by another row's bind.
                            pollOptions = dbHelper.getPollOptions(post.postId);
                            TextView txtCheck = (TextView) v;
                            if (v.getTag() == "not_selected") {
                                txtCheck.setText(getResources().getString(R.string.icon_check_circle));
                                // The contains check keeps each option id in the list at most
                                // once, however often it is tapped.
                                if (!selectedOptionIds.contains(pollOptions.get(v.getId()).optionId)) {
                                    selectedOptionIds.add(pollOptions.get(v.getId()).optionId);
                                }

                                v.setTag("selected");
                            } else {
                                txtCheck.setText(getResources().getString(R.string.icon_uncheck_circle));
                                for (int n = 0; n < selectedOptionIds.size(); n++) {
                                    if (pollOptions.get(v.getId()).optionId == selectedOptionIds.get(n) &&
                                            selectedOptionIds.contains(selectedOptionIds.get(n))) {
                                        // get(n) returns an Integer, so this calls remove(Object).
                                        // It removes that id by value, not the element at index n.
                                        selectedOptionIds.remove(selectedOptionIds.get(n));
                                    }
                                }
                                v.setTag("not_selected");
                            }

                        }
                    });
                    linearLayout.addView(textView1);
                    linearLayout.addView(textView2);
                    holder.headerLayout.addView(linearLayout);
                }
                // Second pass over the built rows. Child 1 of each row is the check icon. This
                // relies on headerLayout's children lining up by index with pollOptions.
                for (int i = 0; i < holder.headerLayout.getChildCount(); i++) {
                    LinearLayout layout = (LinearLayout) holder.headerLayout.getChildAt(i);
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        if (j == 1) {
                            TextView view = (TextView) layout.getChildAt(j);
                            // setOnClickListener makes a view clickable, so turning clicks off has
                            // to happen after the listener is set. Answered polls keep their icons
                            // but ignore taps.
                            if (post.answered == 1) {
                                view.setClickable(false);
                            }
                            // The icon shown comes from the stored isSelected flag, not from the
                            // tag set while building.
                            if (pollOptions.get(i).isSelected == 1) {
                                view.setText(getResources().getText(R.string.icon_check_circle));
                            } else {
                                view.setText(getResources().getText(R.string.icon_uncheck_circle));
                            }
                        }
                    }
                }
            } else {
                holder.optionsLayout.setVisibility(View.GONE);
                holder.countText2.setVisibility(View.VISIBLE);
                // A new task is created on each bind with no options. The adapter receives its
                // result as PollOptionsListener.
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(post.postId, position, post.groupId);
                pollController.setListener(PostAdapter.this);
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the position and view are passed. The picked ids stay in the shared
                    // selectedOptionIds list.
                    clickListener.onItemAction(position, view, "na");
                }
            });
        }

        /**
         * setTextAlignment below needs API 17, which is JELLY_BEAN_MR1.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void bindValueOptions(final int position, PostViewHolder holder) {
            final PostItem post = (PostItem) postItems.get(position);
            pollOptions = dbHelper.getPollOptions(post.postId);
            selectedOptionIds = null;
            selectedOptionIds = new ArrayList<>();
            // Local to this bind and captured by the submit handler, so the handler reads only
            // this post's fields.
            final ArrayList<EditText> editTexts = new ArrayList<>();
            if (pollOptions.size() > 0) {
                holder.dateText.setVisibility(View.GONE);
                for (int i = 0; i < pollOptions.size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(param);
                    param.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    layoutParams2.setMargins(0, 0, (int) getResources().getDimension(R.dimen.minimum_padding), 0);
                    TextView textView1 = new TextView(context);
                    textView1.setTypeface(Application.signikaRegular);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setText(pollOptions.get(i).label);
                    textView1.setLayoutParams(layoutParams2);
                    textView1.setTextColor(getResources().getColor(R.color.formTextColor));
                    EditText editText = new EditText(context);
                    editText.setId(i);
                    editText.setPadding(0, 10, 0, 10);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams layoutParams1;
                    // Unanswered polls take numeric input; answered ones show the stored values read-only.
                    if (post.answered == 0) {
                        // Height is 30dp in pixels, and the field gets the same 0.8 weight as the
                        // check icon in bindPollOptions.
                        layoutParams1 = new LinearLayout.LayoutParams(0, (int) AppConstants.dpToPx(context, 30), 0.8f);
                        editText.setTextSize(20);
                        editText.setTextColor(getResources().getColor(R.color.formTextColor));
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // At most 10 characters can be typed, and the number input type limits
                        // entry to digits.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        editText.setBackground(getResources().getDrawable(R.drawable.quantitative_edit_text_line));
                    } else {
                        layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                        // Only an all-digit stored text is passed to the currency formatter. For
                        // example, "1500" is formatted, while "" or "12.5" shows "0".
                        if (pollOptions.get(i).text.matches("\\d+")) {
                            editText.setText(AppConstants.formatIndianCurrency(pollOptions.get(i).text));
                        } else {
                            editText.setText("0");
                        }

                        editText.setTextSize(20);
                        editText.setBackground(null);
                        // TYPE_NULL keeps the keyboard from opening. Together with the cleared
                        // filters and no background, the answered value reads as plain text.
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.setFilters(new InputFilter[]{});
                        editText.setTextColor(context.getResources().getColor(R.color.pooling_orange));
                    }
                    editText.setLayoutParams(layoutParams1);
                    editText.setGravity(Gravity.CENTER);
                    editText.setTypeface(Application.signikaRegular);
                    editTexts.add(editText);
                    linearLayout.addView(textView1);
                    linearLayout.addView(editText);
                    holder.actionsLayout.addView(linearLayout);
                }
                // The submit button is shown only while the poll is unanswered.
                if (post.answered == 0) {
                    holder.likeButton.setVisibility(View.VISIBLE);
                } else {
                    holder.likeButton.setVisibility(View.GONE);
                }
            } else {
                holder.likeButton.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                pollController = new PollOptionsTask(context);
                pollController.fetchOptions(post.postId, position, post.groupId);
                pollController.setListener(PostAdapter.this);
            }
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilt on every tap, skipping empty fields. Its size therefore matches
                    // editTexts only when every field has a value.
                    enteredValues = new ArrayList<>();
                    for (int i = 0; i < editTexts.size(); i++) {
                        if (!editTexts.get(i).getText().toString().equals("")) {
                            // Values are kept in field order, which is the same order as
                            // pollOptions.
                            enteredValues.add(Integer.valueOf(editTexts.get(i).getText().toString()));
                        }
                    }
                    // Submits only when every option has a value. Otherwise it shows the alert and
                    // changes nothing else.
                    if (enteredValues.size() == editTexts.size()) {
                        AppConstants.logDebug("Value Edit Text", String.valueOf(enteredValues.size()));
                        pollOptions = dbHelper.getPollOptions(post.postId);
                        for (int i = 0; i < pollOptions.size(); i++) {
                            // A value poll answers every option, so every option id is added in
                            // pollOptions order. This keeps it index-aligned with enteredValues.
                            selectedOptionIds.add(Integer.valueOf(pollOptions.get(i).optionId));
                        }
                        // The entered values and option ids are left in the activity fields
                        // enteredValues and selectedOptionIds, not passed as arguments.
                        clickListener.onItemAction(position, view, "na");
                    } else
                        showAlert("noOptionMessage", "Please enter value for all options!!", "OK", true);
                }
            });
        }

        /**
         * Like the holders below, the constructor only hands the view to the superclass. Every
         * field stays null until it is assigned.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            Button actionButton;
            ProgressBar progressBar;

            public ProgressViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder used by bindValueOptions. Option rows go into actionsLayout, and likeButton is
         * the submit button.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button likeButton;
            RelativeLayout pollLayout;
            TextView pollTitleText;
            TextView pollTypeText;
            TextView dateText;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView authorText;
            TextView categoryText;
            TextView extraText;
            TextView linkText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView locationText;
            private TextView ageText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public PostViewHolder(View view) {
                super(view);
            }
        }

        public class CommentInputViewHolder extends RecyclerView.ViewHolder {
            View divider;
            RelativeLayout pollLayout;
            TextView pollTitleText;
            TextView pollTypeText;
            TextView dateText;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            RelativeLayout answerLayout;
            Button commentButton;
            Button shareButton;
            EditText answerInput;
            Button sendButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView authorText;
            TextView categoryText;
            TextView extraText;
            TextView linkText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView locationText;
            private TextView ageText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public CommentInputViewHolder(View view) {
                super(view);
            }
        }


        public class ButtonViewHolder extends RecyclerView.ViewHolder {
            Button replyButton;
            Button editButton;
            Button deleteButton;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            ImageView mediaImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            View divider;

            public ButtonViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Holder used by bindPollOptions. Option rows go into headerLayout, optionsLayout and
         * countText2 switch between options and no options, and actionButton submits.
         */
        public class DocumentPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout headerLayout;
            Button actionButton;
            TextView pollTitleText;
            RelativeLayout optionsLayout;
            RelativeLayout pollLayout;
            TextView pollTypeText;
            TextView dateText;
            TextView countText2;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView authorText;
            TextView categoryText;
            TextView extraText;
            TextView linkText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView locationText;
            private TextView ageText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public DocumentPostHolder(View view) {
                super(view);
            }
        }

        public class AudioPostHolder extends RecyclerView.ViewHolder {
            View divider;
            LinearLayout actionsLayout;
            Button likeButton;
            RelativeLayout pollLayout;
            TextView pollTitleText;
            TextView pollTypeText;
            TextView dateText;
            RelativeLayout resultLayout;
            RelativeLayout expiryLayout;
            Button commentButton;
            Button shareButton;
            LinearLayout attachmentContainer;
            RelativeLayout attachmentLayout;
            TextView headerText;
            TextView descriptionText;
            TextView bodyText;
            TextView authorText;
            TextView categoryText;
            TextView extraText;
            TextView linkText;
            RelativeLayout badgeLayout;
            TextView badgeText;
            private TextView locationText;
            private TextView ageText;
            private TextView voteCountText;
            TextView nameText;
            TextView timeText;
            TextView messageText;
            TextView groupText;
            CircleImageView avatarImage;
            TextView likeCountText;
            TextView commentCountText;
            TextView shareCountText;
            RelativeLayout likeLayout;
            RelativeLayout commentLayout;
            RelativeLayout shareLayout;
            TextView likeIconText;
            TextView commentIconText;
            TextView shareIconText;
            TextView moreIconText;

            public AudioPostHolder(View view) {
                super(view);
            }
        }
    }
}
