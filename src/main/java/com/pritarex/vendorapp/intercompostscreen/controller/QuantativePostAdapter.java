/*
 * Lists poll posts in a RecyclerView, one row per PollPost, showing the user name and the user's
 * input formatted with AppConstants.formatIndianCurrency. onCreateViewHolder and onBindViewHolder
 * forward to createHolder and bindPost, and every row uses the same layout.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercompostscreen.model.PollPost;

import java.util.ArrayList;

public class QuantativePostAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, and getItemCount calls size() on it, so it must not be null.
     */
    private ArrayList<PollPost> posts;
    private Context context;

    public QuantativePostAdapter(Context context, ArrayList<PollPost> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public PostViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.quatative_post_row_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((PostViewHolder) holder, position);
    }

    public void bindPost(PostViewHolder holder, int position) {
        // The input is converted to a string first because formatIndianCurrency takes a string.
        PollPost post = posts.get(position);
        holder.nameView.setText(post.getUserName());
        holder.inputView.setText(AppConstants.formatIndianCurrency(String.valueOf(post.getUserInput())));
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, inputView;

        public PostViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textViewUserName);
            inputView = (TextView) itemView.findViewById(R.id.textViewUserInput);
            // Apply font style
            nameView.setTypeface(Application.signikaRegular);
            inputView.setTypeface(Application.signikaRegular);

        }
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged so every visible row is rebound.
     */
    public void setPosts(ArrayList<PollPost> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
