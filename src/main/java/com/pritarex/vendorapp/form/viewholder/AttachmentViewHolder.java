/*
 * Binds one attachment field to its row: title, required star, attach label, and preview and
 * cancel actions. bind copies the item's label, mandatory flag and selected text into the views
 * and records the adapter position. Clicks on the attach area, preview and cancel all go through
 * onClick to the FormItemListener with the clicked view's id and that position, so the listener
 * tells the three actions apart by id.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public TextView attachView, attachIconView,previewView,cancelView;
    public LinearLayout attachContainer;
    public TextView starIcon;
    private FormItemListener listener;
    /**
     * Position recorded by bind and reported on each click; it keeps its last bound value until
     * bind runs again.
     */
    int position;

    public AttachmentViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);;
        cancelView = (TextView) v.findViewById(R.id.cancelTextView);
        cancelView.setTypeface(Application.textTypeface);
        cancelView.setOnClickListener(this);
        // Preview and cancel start hidden; only bind shows them, and only when a value is already
        // stored.
        cancelView.setVisibility(View.GONE);
        previewView = (TextView) v.findViewById(R.id.previewTextView);
        previewView.setTypeface(Application.textTypeface);
        previewView.setOnClickListener(this);
        previewView.setVisibility(View.GONE);
        starIcon=(TextView)v.findViewById(R.id.star1);
        attachView = (TextView) v.findViewById(R.id.attachTextView);
        attachView.setTypeface(Application.textTypeface);
        attachIconView = (TextView) v.findViewById(R.id.attachPinIconTextView);
        attachIconView.setTypeface(Application.pinIconTypeface);
        attachContainer = (LinearLayout)v.findViewById(R.id.attachFileLinearLayout);
        attachContainer.setOnClickListener(this);
    }

    public void bind(FormControl item, Context c, int p) {
        titleView.setText(item.label);
        position=p;
        if(item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);
        // A non-empty selectedText counts as an attached file: its text replaces the "Attach"
        // label and the preview and cancel actions appear. selectedText must be non-null, since
        // isEmpty is called on it.
        if(!item.selectedText.isEmpty()) {
            attachView.setText(item.selectedText);
            previewView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        }
        else
        {
            previewView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            attachView.setText("Attach");
        }
        // The title is red only for a required field with nothing attached. Resetting to black in
        // the other case matters because a recycled row keeps the colour of its previous item.
        if(item.mandatory && item.selectedText.isEmpty())
        {
            titleView.setTextColor(Color.RED);
        }
        else
            titleView.setTextColor(c.getResources().getColor(R.color.black));
    }

    public void setListener(FormItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are dropped.
        if (listener != null) {
            listener.onActionClicked(view.getId(), position);
        }
    }
}
