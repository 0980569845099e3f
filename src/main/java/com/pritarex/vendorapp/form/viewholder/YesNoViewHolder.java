/*
 * Shows a yes/no form field as two icons kept in step with the FormControl's options. bind looks
 * for the options whose text is "yes" or "no" and marks the matching icon as selected. A click on
 * either icon selects it and clears the other, and writes the choice into the option flags and
 * into selectedText as "yes" or "no". After bind and after each click, the title is red while a
 * mandatory field has an empty selectedText.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class YesNoViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener{

    public TextView titleView;
    public TextView starIcon;
    public TextView yesView, noView;
    private Context context;
    private FormControl item;
    /**
     * Within this class, only bind writes this field; it holds the flag of the last yes or no
     * option found.
     */
    boolean selected;

    public YesNoViewHolder(View v, Context c) {
        super(v);
        this.context=c;
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        starIcon=(TextView)v.findViewById(R.id.star1);
        yesView = (TextView) v.findViewById(R.id.yesTextView);
        yesView.setTypeface(Application.iconTypeface);
        yesView.setOnClickListener(this);
        noView = (TextView) v.findViewById(R.id.noTextView);
        noView.setTypeface(Application.iconTypeface);
        noView.setOnClickListener(this);
    }

    public void bind(FormControl item, Context c) {
        this.item=item;
        titleView.setText(item.label);
        if(item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);
        // Options are matched by text ignoring case, so "YES" or "no" also match. An option that
        // is not selected shows the unselected icon.
        yesView.setText(c.getResources().getString(R.string.crm_radio_unselected));
        noView.setText(c.getResources().getString(R.string.crm_radio_unselected));
        // A null options list leaves both icons unselected.
        if(item.options!=null) {
            for (int i = 0; i < item.options.size(); i++) {
                if (item.options.get(i).text.equalsIgnoreCase("Yes")) {
                    selected=item.options.get(i).selected;
                    if (selected)
                        yesView.setText(c.getResources().getString(R.string.crm_radio_selected));
                } else if (item.options.get(i).text.equalsIgnoreCase("No")) {
                    selected=item.options.get(i).selected;
                    if (selected)
                        noView.setText(c.getResources().getString(R.string.crm_radio_selected));
                }
            }
        }
        // The colour depends on selectedText, not on the option flags, so a field with a selected
        // option but empty text still shows a red title.
        if(item.mandatory && item.selectedText.isEmpty())
        {
            titleView.setTextColor(Color.RED);
        }
        else
            titleView.setTextColor(c.getResources().getColor(R.color.black));
    }

    @Override
    public void onClick(View v) {
        // the first option is "yes", the second "no"
        if (v.getId() == R.id.yesTextView) {
            yesView.setText(context.getResources().getString(R.string.crm_radio_selected));
            noView.setText(context.getResources().getString(R.string.crm_radio_unselected));
            // Requires item.options to have at least two entries, with yes at index 0 and no at
            // index 1. bind matches options by text, so this order must agree for the two to stay
            // in step.
            item.options.get(0).selected=true;
            item.options.get(1).selected=false;
            item.selectedText="yes";
        }
        else {
            noView.setText(context.getResources().getString(R.string.crm_radio_selected));
            yesView.setText(context.getResources().getString(R.string.crm_radio_unselected));
            item.options.get(1).selected=true;
            item.options.get(0).selected=false;
            item.selectedText="no";
        }
        // After a click selectedText is "yes" or "no", so this step resets the title to black.
        if(item.mandatory && item.selectedText.isEmpty())
        {
            titleView.setTextColor(Color.RED);
        }
        else
            titleView.setTextColor(context.getResources().getColor(R.color.black));
    }
}
