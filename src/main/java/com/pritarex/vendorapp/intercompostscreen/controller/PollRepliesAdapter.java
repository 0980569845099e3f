/*
 * Fills an expandable list of poll replies with two kinds of rows: headers built by the
 * four-argument PollListItem constructor (view type 1000) and reply rows built by the other
 * constructor (view type 1001). onCreateViewHolder and onBindViewHolder forward to createHolder
 * and bindItem, which pick the holder by that view type. Each row's layout depends on
 * IntercomPollRepliesActivity.pollType and on the static showAllReplies flag. updateItems replaces
 * the list through setItems.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.List;

public class PollRepliesAdapter extends ExpandableRecyclerAdapter<PollRepliesAdapter.PollListItem> {

    public Application application;
    /**
     * Static, so setting it affects every instance of this adapter. When true, headers show the
     * quantitative total for every poll type.
     */
    public static boolean showAllReplies = false;

    /**
     * The context must be an Activity, since it is cast to reach the Application used for date
     * formatting.
     */
    public PollRepliesAdapter(Context context, List<PollListItem> visibleItems) {
        super(context);
        setItems(visibleItems);
        //Stores the reference to the application class
        application = (Application) ((Activity) context).getApplication();
    }


    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        ItemHolder itemViewHolder;

        // Any view type other than 1000 gets a reply holder, so 1001 items land in the default
        // branch.
        switch (viewType) {
            case 1000:
                itemViewHolder = new PollHeaderViewHolder(getInflatedLayout(R.layout.header_view_expandable_list, parent));
                break;
            default:
                itemViewHolder = new PollContentViewHolder(getInflatedLayout(R.layout.content_view_expandable_list, parent));
                break;
        }

        return itemViewHolder;
    }

    public void bindItem(ItemHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1000:
                PollHeaderViewHolder headerViewHolder = (PollHeaderViewHolder) holder;
                headerViewHolder.rotateArrowFor(position);
                break;
            default:
                PollContentViewHolder contentViewHolder = (PollContentViewHolder) holder;
                contentViewHolder.bindContent(position);
                break;
        }
    }

    public class PollHeaderViewHolder extends HeaderHolder {
        TextView headerNameView, totalVotesView, iconView, quantativeVotesView;

        public PollHeaderViewHolder(View itemView) {
            super(itemView,
                    (RelativeLayout) itemView.findViewById(R.id.relativeHeaderView),
                    (TextView) itemView.findViewById(R.id.imageViewArrow));

            headerNameView = (TextView) itemView.findViewById(R.id.textViewHeaderName);

            // This is the Vote Count text
            totalVotesView = (TextView) itemView.findViewById(R.id.textViewTotalVotes);

            // Font Icon
            iconView = (TextView) itemView.findViewById(R.id.imageViewArrow);

            // For Quantitave Votes Count
            quantativeVotesView = (TextView) itemView.findViewById(R.id.textViewQuantativeTotalVotes);

            // Font Awesome Icon
            iconView.setTypeface(Application.fontAwesome);
        }

        @Override
        public void rotateArrowFor(int position) {
            super.rotateArrowFor(position);
            //SignikaRegular
            totalVotesView.setTypeface(Application.signikaRegular);
            headerNameView.setTypeface(Application.signikaRegular);
            quantativeVotesView.setTypeface(Application.signikaRegular);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerNameView.getLayoutParams();


            headerNameView.setText(visibleItems.get(position).headerName.toUpperCase());
            // The poll type constant is stored as a string resource and parsed to an int before
            // comparing.
            if (IntercomPollRepliesActivity.pollType == Integer.valueOf(context.getResources().getString(R.string.multiple_quantitative_poll)) || showAllReplies) {

                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                headerNameView.setLayoutParams(layoutParams);
                quantativeVotesView.setText(AppConstants.formatIndianCurrency(String.valueOf(visibleItems.get(position).quantativeVotes)));
                totalVotesView.setVisibility(View.GONE);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textViewTotalVotes);
                headerNameView.setLayoutParams(layoutParams);
                totalVotesView.setVisibility(View.VISIBLE);
                totalVotesView.setText(visibleItems.get(position).selectedVotes + " out of " + visibleItems.get(position).totalVotes);
            }
        }
    }

    public class PollContentViewHolder extends ItemHolder {
        LinearLayout contentLayout;

        TextView nameView, dateView;
        View borderView;

        public PollContentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textViewPollUserName);
            dateView = (TextView) itemView.findViewById(R.id.textViewPollDatetime);

            // Apply font style
            nameView.setTypeface(Application.signikaRegular);
            dateView.setTypeface(Application.signikaRegular);

            // Content Layout
            contentLayout = (LinearLayout) itemView.findViewById(R.id.rowContentLayout);

            // For bottom Border
            borderView = itemView.findViewById(R.id.viewBorderEnd);
        }

        /**
         * Regular rows are shown only when both name and date are non-empty; otherwise they
         * collapse to just the bottom border. For a multiple quantitative poll, the date field
         * shows the reply's count through formatIndianCurrency at size 14 instead of the formatted
         * date at size 10. Only the last row in the list keeps its border. Text-only rows need
         * just a name and never set the date field.
         */
        public void bindContent(int position) {

            if (!visibleItems.get(position).textOnly) {
                if (visibleItems.get(position).userName.length() != 0 && visibleItems.get(position).dateTime.length() != 0) {
                    nameView.setText(visibleItems.get(position).userName);
                    if(IntercomPollRepliesActivity.pollType == Integer.valueOf(context.getResources().getString(R.string.multiple_quantitative_poll))){
                        dateView.setText(AppConstants.formatIndianCurrency(String.valueOf(visibleItems.get(position).count)));
                        dateView.setTextSize(14);
                    }else{
                        dateView.setText(application.formatDateAndTime(visibleItems.get(position).dateTime));
                        dateView.setTextSize(10);
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    if(position == visibleItems.size()-1){
                        borderView.setVisibility(View.VISIBLE);
                    }else{
                        borderView.setVisibility(View.GONE);
                    }

                } else {
                    contentLayout.setVisibility(View.GONE);
                    borderView.setVisibility(View.VISIBLE);
                }
            } else {
                if (visibleItems.get(position).userName.length() != 0) {
                    nameView.setText(visibleItems.get(position).userName);
                    contentLayout.setVisibility(View.VISIBLE);
                    if(position == visibleItems.size()-1){
                        borderView.setVisibility(View.VISIBLE);
                    }else{
                        borderView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * One type serves both row kinds. Header fields are set only by the first constructor and
     * reply fields only by the second, so the String fields of the other kind stay null and each
     * holder must read only its own kind.
     */
    public static class PollListItem extends ListItem {
        public String headerName, userName, dateTime;
        public boolean textOnly = false;
        public int totalVotes, selectedVotes, quantativeVotes, count;

        public PollListItem(String headerName, int selectedVotes, int totalVotes, int quantativeVotes) {
            super(1000);
            this.headerName = headerName;
            this.selectedVotes = selectedVotes;
            this.totalVotes = totalVotes;
            this.quantativeVotes = quantativeVotes;
        }

        //send Count object for Replies items
        public PollListItem(String userName, String dateTime, int count, boolean textOnly) {
            // View type 1001 sends this item to the reply holder; with textOnly set, only the user
            // name is shown.
            super(1001);
            this.userName = userName;
            this.dateTime = dateTime;
            this.count = count;
            this.textOnly = textOnly;
        }
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Replaces the whole list through setItems.
     */
    public void updateItems(List<PollRepliesAdapter.PollListItem> items) {
        setItems(items);
    }

}
