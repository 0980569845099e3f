/*
 * Fills an expandable list of poll replies with header rows (view type 1000, from the two-argument
 * PollReplyItem constructor) and reply rows (view type 1001, from the three-argument one).
 * createHolder and bindItem choose the holder by view type, and the RecyclerView overrides only
 * forward to them. Headers show the option name in upper case with its vote total; reply rows show
 * a user name and the raw timestamp number.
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

import java.util.List;

public class SimplePollRepliesAdapter extends ExpandableRecyclerAdapter<SimplePollRepliesAdapter.PollReplyItem> {

    public Application application;

    public SimplePollRepliesAdapter(Context context, List<PollReplyItem> visibleItems) {
        super(context);
        setItems(visibleItems);
        //Stores the reference to the application class
        application = (Application) ((Activity)context).getApplication();
    }


    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        ItemHolder itemViewHolder = null;

        // Any type other than 1000 gets a reply holder.
        switch (viewType) {
            case 1000:
                itemViewHolder = new HeaderViewHolder(getInflatedLayout(R.layout.header_view_expandable_list, parent));
                break;

            default:
                itemViewHolder = new ContentViewHolder(getInflatedLayout(R.layout.content_view_expandable_list, parent));
                break;
        }

        return itemViewHolder;
    }

    public void bindItem(ItemHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1000:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.rotateArrowFor(position);
                break;

            default:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.bindContent(position);
                break;
        }
    }

    public class HeaderViewHolder extends HeaderHolder {
        TextView headerNameView, totalVotesView, iconView, quantativeVotesView;

        public HeaderViewHolder(View itemView) {
            super(itemView,
                    (RelativeLayout) itemView.findViewById(R.id.relativeHeaderView),
                    (TextView) itemView.findViewById(R.id.imageViewArrow));

            headerNameView = (TextView) itemView.findViewById(R.id.textViewHeaderName);

            // This is the Vote Count text
            totalVotesView = (TextView) itemView.findViewById(R.id.textViewTotalVotes);

            // Font Icon
            iconView = (TextView) itemView.findViewById(R.id.imageViewArrow);
            quantativeVotesView = (TextView)itemView.findViewById(R.id.textViewQuantativeTotalVotes);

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

            headerNameView.setText(visibleItems.get(position).headerName.toUpperCase());
            quantativeVotesView.setText(visibleItems.get(position).totalVotes+"");
        }
    }

    public class ContentViewHolder extends ItemHolder {
        LinearLayout contentLayout;

        TextView nameView, dateView;
        View borderView;

        public ContentViewHolder(View itemView) {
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

            // Always shows the border line
            borderView.setVisibility(View.VISIBLE);
        }

        /**
         * A row with a name shows that name and the timestamp integer as unformatted text, and
         * hides its border. A row with an empty name hides its content and shows only the border,
         * so it draws as a separator line. userName must not be null for the length check.
         */
        public void bindContent(int position) {

            if (visibleItems.get(position).userName.length() != 0) {
                nameView.setText(visibleItems.get(position).userName);
                dateView.setText(""+visibleItems.get(position).timestamp);

                contentLayout.setVisibility(View.VISIBLE);
                borderView.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                borderView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Header items leave userName null and reply items leave headerName null, so each item must
     * reach the holder matching its view type.
     */
    public static class PollReplyItem extends ListItem {
        public String headerName, userName;

            public int userId, timestamp, totalVotes;

            public PollReplyItem(String headerName, int totalVotes) {
                super(1000);
                this.headerName = headerName;
                this.totalVotes = totalVotes;
            }

            public PollReplyItem(int userId, String userName, int timestamp) {
                super(1001);
                this.userName = userName;
                this.timestamp = timestamp;
                this.userId = userId;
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
    public void updateItems(List<PollReplyItem> items) {
        setItems(items);
    }
}
