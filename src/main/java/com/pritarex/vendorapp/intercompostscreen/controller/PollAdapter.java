/*
 * Feeds a RecyclerView with a poll report made of post cards, option header rows and response
 * rows, told apart by the view type codes 1002, 1000 and 1001 passed to ListItem. createHolder
 * picks a holder class from the view type and, for a post card, from the static pollType recorded
 * by the last post-based PollItem. bindItem then calls the matching holder's rotateArrowFor or
 * bind. Post card holders read the post's options from the local database into the shared
 * pollOptions field and build option rows while binding, while header and response rows read only
 * their own PollItem. styleProgressBar colours each option's bar, and updateOptions swaps in a new
 * item list.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the necessary view holders and binds the view with the required item for
 * Poll Adapter
 */

public class PollAdapter extends ExpandableRecyclerAdapter<PollAdapter.PollItem> {

    /**
     * Application object taken from the Activity passed to the constructor; the holders use it as
     * the Context for stores, views and resources.
     */
    public Application app;

    /**
     * One colour string per option, refilled by SingleOptionViewHolder on each bind and read by
     * option index.
     */
    String[] optionColors;
    /**
     * Opened on vendorappdb.db at schema version 1; the post card holders read poll options and
     * the vote count from it.
     */
    VendorDatabaseHelper dbHelper;
    /**
     * Checked for the user's image file before that file is decoded for a post card.
     */
    FileStore imageStore;
    ImageProcessor pollStore;
    /**
     * Shared by both post card holders: each post card bind replaces it with the options of the
     * post being bound, so after a bind it holds the most recently bound post's options.
     */
    ArrayList<PollOption> pollOptions;
    /**
     * Static, so it is shared by every PollAdapter. The last PollItem built from a PostItem sets
     * it for all of them. createHolder branches on it. bindItem checks the post holder's own class,
     * so a recycled post holder of the other class is still bound without a failed cast.
     */
    private static int pollType;


    /**
     * A row of the list. The constructor used sets the view type, 1002 for a post card, 1000 for
     * an option header and 1001 for a response row, and fills only that kind's fields.
     */
    public static class PollItem extends ListItem {

        /**
         * headerTitle is used by header rows; optionTitle and optionDatetime by response rows,
         * where either one being empty turns the row into a bare end border.
         */
        public String headerTitle, optionTitle, optionDatetime;
        /**
         * votes and totalVotes form header text such as 3 out of 10; responseCount replaces the
         * date on response rows of a multiple quantitative poll.
         */
        public int votes, totalVotes, responseCount;
        public PostItem post;

        /**
         * Header total shown in place of the votes out of totalVotes text when the poll is
         * multiple quantitative.
         */
        public int quantTotalVotes;

        public PollItem(PostItem post) {
            super(1002);
            this.post = post;
            // createHolder reads this value rather than the item, so the post PollItem must be
            // built before its holder is created.
            pollType = post.pollTypeId;
        }

        public PollItem(String headerTitle, int votes, int totalVotes, int quantTotalVotes) {
            super(1000);
            this.headerTitle = headerTitle;
            this.votes = votes;
            this.totalVotes = totalVotes;
            this.quantTotalVotes = quantTotalVotes;
        }

        /**
         * Response row; its view type 1001 falls into the default branches of createHolder and
         * bindItem.
         */
        public PollItem(String optionTitle, String optionDatetime, int responseCount) {
            super(1001);
            this.optionTitle = optionTitle;
            this.optionDatetime = optionDatetime;
            this.responseCount = responseCount;
        }
    }

    /**
     * The context must be an Activity, since its Application is reached through a cast; any other
     * Context throws ClassCastException.
     */
    public PollAdapter(Context context, List<PollItem> items) {
        super(context);
        setItems(items);

        app = (Application)((Activity)context).getApplication();
        dbHelper = new VendorDatabaseHelper(app, "vendorappdb.db", null, 1);
        imageStore = new FileStore(app);
        pollStore = new ImageProcessor(app);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = null;

        switch(viewType){
            case 1002:
                // 6 is the multiple quantitative poll type
                if (pollType == 6) {
                    holder = new MultiQuantOptionsViewHolder(getInflatedLayout(R.layout.header_view_with_multi_quantitative_options, parent));
                } else {
                    holder = new SingleOptionViewHolder(getInflatedLayout(R.layout.header_view_with_options, parent));
                }
                break;
            case 1000:
                holder = new HeaderViewHolder(getInflatedLayout(R.layout.header_view_expandable_list, parent));
                break;
            // Any view type other than 1002 and 1000, including the response rows' 1001, gets a
            // ContentViewHolder.
            default:
                holder = new ContentViewHolder(getInflatedLayout(R.layout.content_view_expandable_list, parent));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ItemHolder v, int position) {
        // All binding goes through bindItem, which works from the position.
        bindItem((ItemHolder) v, position);
    }

    public void bindItem(ItemHolder viewHolder, int position) {
        // The holder casts here must match what createHolder built for the same view type.
        switch (getItemViewType(position)){
            case 1002:
                AppConstants.logDebug("Tag","Single Option");
                if (viewHolder instanceof MultiQuantOptionsViewHolder) {
                    ((MultiQuantOptionsViewHolder)viewHolder).rotateArrowFor(position);
                } else {
                    ((SingleOptionViewHolder)viewHolder).rotateArrowFor(position);
                }
                break;
            case 1000:
                ((HeaderViewHolder)viewHolder).rotateArrowFor(position);
                break;
            // Response rows, type 1001, reach this branch.
            default:
                ((ContentViewHolder)viewHolder).bind(position);
                break;
        }
    }

    /**
     * RecyclerView's creation callback, routed to createHolder so both entry points build the same
     * holders.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Post card for a multiple quantitative poll: post details plus one row per option showing a
     * read-only running total.
     */
    public class MultiQuantOptionsViewHolder extends HeaderHolder {

        ImageView userImage;
        TextView postName, commentsView, postDateView, locationView, borderView;
        LinearLayout multiQuantContainer;

        /**
         * Default constructor.
         *
         * @param v The containing view.
         */
        public MultiQuantOptionsViewHolder(View v) {
            super(v);
            // Each lookup is followed by a call on the view, so these ids must exist in the layout
            // or the constructor throws NullPointerException.
            postName = (TextView) v.findViewById(R.id.postNameTextView);
            postName.setTypeface(Application.signikaRegular);
            userImage = (ImageView) v.findViewById(R.id.userImage);
            commentsView = (TextView) v.findViewById(R.id.commentsTextView);
            commentsView.setTypeface(Application.signikaRegular);
            postDateView = (TextView) v.findViewById(R.id.postDateTextView);
            postDateView.setTypeface(Application.signikaRegular);
            borderView = (TextView) v.findViewById(R.id.borderView);
            multiQuantContainer = (LinearLayout) v.findViewById(R.id.layoutMultiQuantContainer);
            locationView = (TextView)v.findViewById(R.id.postLocation);
            locationView.setTypeface(Application.signikaRegular);
        }

        @Override
        public void rotateArrowFor(int position) {
            // The item at this position must be a post card, since its post is read without a
            // check.
            PostItem post = visibleItems.get(position).post;

            // Overwrites the adapter-wide list; the option rows below are built from it.
            pollOptions = dbHelper.getPollOptions(post.postId);

            postName.setText(post.userName);
            commentsView.setText(post.text);

            // location must be non-null; the line is hidden when it is empty or NA in any letter
            // case, such as na.
            if(!post.location.equals("") && !post.location.equalsIgnoreCase("NA")) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(post.location);
            } else {
                locationView.setVisibility(View.GONE);
            }

            borderView.setVisibility(View.VISIBLE);

            Application.setFormattedDate(post.createdDate, postDateView);

            AppConstants.logDebug("PostUserName", postName.getText().toString());

            // The file name is the fixed prefix followed by the user id, so user 42 gives
            // intercom_user_image42.
            String imageId = "intercom_user_image" + post.userId;
            // The image is set only when the file exists and decodes. Otherwise the view is
            // cleared.
            if (imageStore.exists(imageId) && AppConstants.loadScaledBitmap(app, imageId) != null) {
                // The bitmap is decoded again here; the check above only confirms that a decode
                // succeeds.
                Bitmap imageBitmap = AppConstants.loadScaledBitmap(app, imageId);
                userImage.setImageBitmap(imageBitmap);
            } else {
                userImage.setImageDrawable(null);
            }

            // With no options the container is neither cleared nor refilled.
            if (pollOptions.size() > 0) {
                // Clearing first stops rows from an earlier bind of this recycled holder from
                // piling up.
                multiQuantContainer.removeAllViews();
                for (int count = 0; count < pollOptions.size(); count++) {
                    LinearLayout dynamicLayout = new LinearLayout(app);
                    LinearLayout.LayoutParams dynamicLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                    dynamicLayout.setOrientation(LinearLayout.HORIZONTAL);
                    dynamicLayout.setLayoutParams(dynamicLayoutParams);
                    // The margin is set after the params are attached, and it still applies
                    // because the row holds this same object; it puts a bottom gap of
                    // activity_horizontal_margin under each option row.
                    dynamicLayoutParams.setMargins(0, 0, 0, (int) app.getResources().getDimension(R.dimen.activity_horizontal_margin));

                    // initialising the option title
                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
                    // Width 0 with weight 1.2 against the total's 0.8 splits the row 60 to 40
                    // between label and total, since no weightSum is set and the weights add up to
                    // 2.
                    labelLayoutParams.setMargins(0, 0, (int) app.getResources().getDimension(R.dimen.minimum_padding), 0);
                    TextView optionTextView = new TextView(app);
                    optionTextView.setTypeface(Application.signikaRegular);
                    optionTextView.setGravity(Gravity.CENTER_VERTICAL);
                    // These rows show the option's label, while single option cards show its text.
                    optionTextView.setText(pollOptions.get(count).label);
                    optionTextView.setLayoutParams(labelLayoutParams);
                    optionTextView.setTextColor(app.getResources().getColor(R.color.formTextColor));

                    // initialising the read-only total editText
                    EditText editTextOptionCount = new EditText(app);
                    // The id is the option's index, so the first option's field gets id 0.
                    editTextOptionCount.setId(count);
                    editTextOptionCount.setPadding(0, 10, 0, 10);
                    editTextOptionCount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
                    // When cumulativeTotals is non-empty it holds one total per option, by option
                    // position.
                    if (ViewReportsActivity.cumulativeTotals.size() > 0) {
                        editTextOptionCount.setText(String.valueOf(ViewReportsActivity.cumulativeTotals.get(count)));
                    } else {
                        // Without totals every option shows 0.
                        editTextOptionCount.setText("0");
                    }
                    editTextOptionCount.setTextSize(26f);
                    editTextOptionCount.setBackground(null);
                    // TYPE_NULL together with the removed background makes the field a display of
                    // the total rather than an input.
                    editTextOptionCount.setInputType(InputType.TYPE_NULL);
                    editTextOptionCount.setTextColor(app.getResources().getColor(R.color.pooling_orange));
                    editTextOptionCount.setLayoutParams(editLayoutParams);
                    editTextOptionCount.setGravity(Gravity.CENTER);
                    editTextOptionCount.setTypeface(Application.signikaRegular);

                    // adding the option title and option total
                    dynamicLayout.addView(optionTextView);
                    // The order of adding puts the label before the total in the horizontal row.
                    dynamicLayout.addView(editTextOptionCount);
                    multiQuantContainer.addView(dynamicLayout);
                }
            }
        }

    }


    /**
     * Post card for the other poll types: post details plus, for each option, a coloured bar and a
     * percentage line.
     */
    public class SingleOptionViewHolder extends HeaderHolder {

        ImageView userImage;
        TextView postName, commentsView, postDateView, locationView, borderView;
        LinearLayout singleOptionsContainer;

        /**
         * Default constructor.
         *
         * @param v The containing view.
         */
        public SingleOptionViewHolder(View v) {
            super(v);
            postName = (TextView) v.findViewById(R.id.postNameTextView);
            postName.setTypeface(Application.signikaRegular);
            userImage = (ImageView) v.findViewById(R.id.userImage);
            commentsView = (TextView) v.findViewById(R.id.commentsTextView);
            commentsView.setTypeface(Application.signikaRegular);
            postDateView = (TextView) v.findViewById(R.id.postDateTextView);
            postDateView.setTypeface(Application.signikaRegular);
            singleOptionsContainer = (LinearLayout) v.findViewById(R.id.layoutSingleOptionsContainer);
            borderView = (TextView) v.findViewById(R.id.borderView);
            locationView = (TextView)v.findViewById(R.id.postLocation);
            locationView.setTypeface(Application.signikaRegular);
        }

        @Override
        public void rotateArrowFor(int position) {
            // The item at this position must be a post card; the post details below are bound the
            // same way as on the multiple quantitative card.
            PostItem post = visibleItems.get(position).post;

            // Refreshes the shared pollOptions; optionColors and the bars below are built from it.
            pollOptions = dbHelper.getPollOptions(post.postId);

            postName.setText(post.userName);
            commentsView.setText(post.text);

            if(!post.location.equals("") && !post.location.equalsIgnoreCase("NA")) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(post.location);
            } else {
                locationView.setVisibility(View.GONE);
            }

            borderView.setVisibility(View.VISIBLE);

            Application.setFormattedDate(post.createdDate, postDateView);

            AppConstants.logDebug("PostUserName", postName.getText().toString());

            String imageId = "intercom_user_image" + post.userId;
            if (imageStore.exists(imageId) && AppConstants.loadScaledBitmap(app, imageId) != null) {
                Bitmap imageBitmap = AppConstants.loadScaledBitmap(app, imageId);
                userImage.setImageBitmap(imageBitmap);
            } else {
                userImage.setImageDrawable(null);
            }

            // Nothing is rebuilt for a post with no options.
            if (pollOptions.size() > 0) {
                // One colour is requested per option; each is read by index and passed to
                // Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse.
                optionColors = AppConstants.getPollOptionCodes(pollOptions.size(), app);
                // This is the container's own params object, so the margins set below change the
                // container and also each cell that is given the same object; the cast requires
                // the container to sit in a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) singleOptionsContainer.getLayoutParams();
                singleOptionsContainer.removeAllViews();
                layoutParams.setMargins((int) app.getResources().getDimension(R.dimen.activity_vertical_margin), (int) app.getResources().getDimension(R.dimen.minimum_padding_half), (int) app.getResources().getDimension(R.dimen.activity_vertical_margin), (int) app.getResources().getDimension(R.dimen.minimum_padding_half));
                // The denominator for every option's percentage, read once per bind.
                int votesCount = dbHelper.getPollOptionsCount(post.postId);
                for (int count = 0; count < pollOptions.size(); count++) {
                    int color = Color.parseColor(optionColors[count]);
                    // A fresh cell is inflated with no parent for each option; its layout
                    // parameters come from the shared object above.
                    View optionView = View.inflate(app, R.layout.poll_option_progress_cell, null);
                    optionView.setLayoutParams(layoutParams);
                    final LinearLayout parentLayout = (LinearLayout) optionView.findViewById(R.id.parentLayout);
                    TextView optionTitleView = (TextView) optionView.findViewById(R.id.optionTitle);
                    TextView percentageView = (TextView) optionView.findViewById(R.id.percentageCount);
                    // The bar is built in code and added as the last child of parentLayout; a
                    // ProgressBar's default maximum of 100 lets a percentage serve as its progress
                    // directly.
                    ProgressBar progressBar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(count);
                    progressBar.setProgressDrawable(app.getResources().getDrawable(R.drawable.cell_progressbar));
                    progressBar.setIndeterminate(false);
                    // Height 30 is in pixels, not dp.
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
                    parentLayout.addView(progressBar);
                    optionTitleView.setTypeface(Application.signikaRegular);
                    optionTitleView.setTextColor(context.getResources().getColor(R.color.formTextColor));
                    optionTitleView.setText(pollOptions.get(count).text);
                    percentageView.setTypeface(Application.signikaRegular);
                    percentageView.setTextColor(context.getResources().getColor(R.color.formTextColor));
                    AppConstants.logDebug("OPtionCount", String.valueOf(pollOptions.get(count).votes));
                    float percentage = 0;
                    // A zero count leaves every percentage at 0 and avoids dividing by zero.
                    if (votesCount > 0) {
                        // The integer division runs before the float assignment, so the result is
                        // truncated: 1 vote of 3 gives 100 / 3 = 33, stored as 33.0.
                        percentage = pollOptions.get(count).votes * 100 / votesCount;
                    }
                    AppConstants.logDebug("Percentage", String.valueOf(percentage));
                    // The text reads like 33.0, then the percentageSign string, then | 1 People.
                    percentageView.setText(String.valueOf(percentage) + context.getResources().getString(R.string.percentageSign) + " | " + pollOptions.get(count).votes + " People");
                    int percentageValue = (int) percentage;
                    // A positive percentage sets the bar; otherwise the raw vote count is used, so
                    // with a zero total and 2 votes on the option the bar shows 2 of 100.
                    if (percentage > 0) {
                        styleProgressBar(progressBar, (int) percentage, color);
                    } else {
                        styleProgressBar(progressBar, pollOptions.get(count).votes, color);
                    }
                    singleOptionsContainer.addView(optionView);
                }
            }
        }

    }

    /**
     * Option header row: the title in upper case plus vote totals, with the header layout and
     * arrow TextView handed to HeaderHolder.
     */
    public class HeaderViewHolder extends HeaderHolder {

        TextView headerNameView, totalVotesView, arrowView2, quantTotalVotesView;

        /**
         * Default constructor.
         *
         * @param v The containing view.
         */
        public HeaderViewHolder(View v) {
            super(v, (RelativeLayout)v.findViewById(R.id.relativeHeaderView), (TextView)v.findViewById(R.id.imageViewArrow));
            headerNameView = (TextView) v.findViewById(R.id.textViewHeaderName);
            totalVotesView = (TextView) v.findViewById(R.id.textViewTotalVotes);
            arrowView2 = (TextView) v.findViewById(R.id.imageViewArrow);
            quantTotalVotesView = (TextView) v.findViewById(R.id.textViewQuantativeTotalVotes);
            // The arrow is a TextView, so it gets the fontAwesome typeface rather than an image.
            arrowView2.setTypeface(Application.fontAwesome);
        }

        @Override
        public void rotateArrowFor(int position) {
            // The base header handling runs first, then the texts are filled.
            super.rotateArrowFor(position);

            totalVotesView.setTypeface(Application.signikaRegular);
            headerNameView.setTypeface(Application.signikaRegular);
            quantTotalVotesView.setTypeface(Application.signikaRegular);

            // headerTitle must be non-null here.
            headerNameView.setText(visibleItems.get(position).headerTitle.toUpperCase());
            // The poll type number comes from the multiple_quantitative_poll string resource;
            // Integer.valueOf throws NumberFormatException if that string is not an integer.
            if (pollType == Integer.valueOf(context.getResources().getString(R.string.multiple_quantitative_poll))) {
                quantTotalVotesView.setText("" + visibleItems.get(position).quantTotalVotes);
                // The total goes in quantTotalVotesView, so the votes out of text is blanked.
                totalVotesView.setText("");
            } else {
                // For example, 3 votes of 10 reads 3 out of 10.
                totalVotesView.setText(visibleItems.get(position).votes + " out of " + visibleItems.get(position).totalVotes);
            }
        }

    }

    /**
     * Response row: a name with either a date or, for multiple quantitative polls, a response
     * count.
     */
    public class ContentViewHolder extends ItemHolder {

        TextView userNameView, datetimeView;
        LinearLayout contentLayout;
        View endBorder;

        /**
         * Default constructor.
         *
         * @param v The containing view.
         */
        public ContentViewHolder(View v) {
            super(v);
            userNameView = (TextView) v.findViewById(R.id.textViewPollUserName);
            datetimeView = (TextView) v.findViewById(R.id.textViewPollDatetime);
            userNameView.setTypeface(Application.signikaRegular);
            datetimeView.setTypeface(Application.signikaRegular);
            contentLayout = (LinearLayout) v.findViewById(R.id.rowContentLayout);
            endBorder = (View) v.findViewById(R.id.viewBorderEnd);
        }

        public void bind(int position) {
            // Both strings must be non-null; if either one is empty the row collapses to its end
            // border.
            if (visibleItems.get(position).optionTitle.length() != 0 && visibleItems.get(position).optionDatetime.length() != 0) {
                userNameView.setText(visibleItems.get(position).optionTitle);
                // Same resource-based poll type check as in the header row.
                if (pollType == Integer.valueOf(context.getResources().getString(R.string.multiple_quantitative_poll))) {
                    datetimeView.setText("" + visibleItems.get(position).responseCount);
                    // The count gets a larger text size than the date's 10.
                    datetimeView.setTextSize(14f);
                } else {
                    datetimeView.setText(Application.formatDateAndTime(visibleItems.get(position).optionDatetime));
                    datetimeView.setTextSize(10f);
                }
                contentLayout.setVisibility(View.VISIBLE);
                endBorder.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                endBorder.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Colours one bar: the background layer takes the colour at alpha 60 of 255, the progress
     * layer is tinted with it, and then the progress value is applied.
     */
    public void styleProgressBar(ProgressBar progressBar, int progress, int color){

        // mutate gives this drawable its own state, so the colour changes below do not spread to
        // other drawables loaded from cell_progressbar; the cast requires the resource to be a
        // layer list holding the two layer ids used below.
        LayerDrawable progressDrawable = (LayerDrawable)app.getResources().getDrawable(R.drawable.cell_progressbar).mutate();
        Drawable backgroundDrawable = progressDrawable.findDrawableByLayerId(R.id.my_progress_background);
        Drawable foregroundDrawable = progressDrawable.findDrawableByLayerId(R.id.my_progress);

        // The background layer must be a GradientDrawable, or this cast throws ClassCastException.
        GradientDrawable shape = (GradientDrawable) backgroundDrawable;
        shape.setColor(color);
        shape.setAlpha(60);
        // SRC_IN keeps the progress layer's shape and fills it with the colour.
        foregroundDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // The bar gets the mutated copy, which replaces the drawable set when the bar was created.
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setProgress(progress);
    }

    /**
     * Replaces the rows through setItems; the helpers and the static pollType stay as they are,
     * and pollType changes only when a new post PollItem is built.
     */
    public void updateOptions(List<PollAdapter.PollItem> items) {
        setItems(items);
    }
}
