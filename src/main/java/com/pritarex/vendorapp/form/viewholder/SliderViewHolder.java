/*
 * Binds a numeric range field to a SeekBar whose progress is the offset from the field's start
 * value. bind shows the start and end bounds, places the thumb at the stored value (or at the
 * start when nothing is stored), and writes the shown number back into item.selectedText. When
 * clickable, dragging updates the total label and selectedText as start plus progress. Otherwise
 * every touch is consumed and the value stays fixed.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

public class SliderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView startView, endView, totalView;
    public TextView starIcon;
    public SeekBar seekBar;
    public RelativeLayout sliderLayout;
    FormControl item;

    public SliderViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        starIcon=(TextView)v.findViewById(R.id.star1);
        startView = (TextView) v.findViewById(R.id.startTextView);
        startView.setTypeface(Application.textTypeface);
        endView = (TextView) v.findViewById(R.id.endTextView);
        endView.setTypeface(Application.textTypeface);
        totalView = (TextView) v.findViewById(R.id.totalValueTextView);
        totalView.setTypeface(Application.textTypeface);
        sliderLayout = (RelativeLayout) v.findViewById(R.id.relativelayout);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
    }

    public void bind(final FormControl item, boolean clickable, Context c) {
        this.item=item;
        titleView.setText(item.label);
        if(this.item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);
        startView.setText(""+(item.startValue));
        endView.setText(""+(item.endValue));
        // Progress is counted from the start value, so the max is endValue minus startValue.
        // The clickable branch sets the same max.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(this.item.endValue - this.item.startValue);

        int maxValue=item.endValue;
        final int minValue=item.startValue;

        AppConstants.logDebug("RangeViewHolder ", "enterValue "+ item.selectedText);
        // seek bar progress is counted from the start value
        if(!this.item.selectedText.isEmpty()) {
            // selectedText must hold an integer, or parseInt throws NumberFormatException.
            // Example: with start 10, a stored "25" puts the progress at 15 and shows 25.
            int selectedValue=Integer.parseInt(this.item.selectedText);
            seekBar.setProgress(selectedValue - minValue);
            totalView.setText(""+ selectedValue);
        } else
            totalView.setText(""+(item.startValue));

        // Copies the shown number back into the model, so an empty value becomes the start value
        // as text.
        this.item.selectedText=totalView.getText().toString();

        if(this.item.mandatory && this.item.selectedText.isEmpty())
        {
            titleView.setTextColor(Color.RED);
        }
        else
            titleView.setTextColor(c.getResources().getColor(R.color.black));

        if(clickable) {

            // Removes a touch blocker left behind by an earlier read-only binding of this recycled
            // row.
            seekBar.setOnTouchListener(null);
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts the offset back to a value: start 10 and progress 7 give 17.
                    int value = minValue + progress;
                    totalView.setText("" + value);
                    item.selectedText = "" + value;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        else
        {
            seekBar.setOnSeekBarChangeListener(null);
            // swallow touches so the value cannot be changed
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event, so the SeekBar never sees a drag.
                    return true;
                }
            });
        }
    }
}
