/*
 * Shows a date form field and lets the user choose a date with the platform DatePickerDialog. bind
 * stores the FormControl and displays its selected text. A click on the date text or its icon
 * first notifies the FormItemListener, if one is set, and then opens the dialog. The dialog's
 * callback writes the chosen date as dd/MM/yyyy into both the view and item.selectedText, so bind
 * must have run before any click.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.Calendar;

public class DatePickerViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    public TextView titleView;
    public TextView dateView;
    public TextView dateIconView;
    Context context;
    private Calendar calendar;
    /**
     * The year, zero-based month and day read once from the default Calendar in the constructor.
     * They are never updated, so the dialog always opens at the date the holder was built.
     */
    private int year, month,day;
    public TextView starIcon;
    /**
     * The most recently bound field; the dialog callback writes its result here.
     */
    FormControl item;
    private FormItemListener listener;

    public DatePickerViewHolder(View v, Context context) {
        super(v);
        this.context = context;
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        starIcon=(TextView)v.findViewById(R.id.star1);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        dateView = (TextView) v.findViewById(R.id.datePickerTextView);
        dateView.setTypeface(Application.textTypeface);
        dateIconView = (TextView) v.findViewById(R.id.datePickerIconTextView);
        dateIconView.setTypeface(Application.iconTypeface);
        dateView.setOnClickListener(this);
        dateIconView.setOnClickListener(this);
    }

    private void showDatePicker(){
        DatePickerDialog datePicker= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // date is stored as dd/MM/yyyy; the picker's month is zero-based
                String dt=""+d;
                // Pads the day to two digits: 5 becomes "05" and 12 stays "12".
                if(d<10)
                    dt="0"+d;
                String mt;
                // m is zero-based, so m 0 (January) becomes "01" and m 8 becomes "09". From m 9
                // onward, m+1 already has two digits, e.g. "10".
                if(m<9)
                    mt="0"+(m+1);
                else
                    mt=""+(m+1);
                dateView.setText(dt+"/"+mt+"/"+y);
                item.selectedText=dt+"/"+mt+"/"+y;
                if(item.mandatory && item.selectedText.isEmpty())
                {
                    titleView.setTextColor(Color.RED);
                }
                else
                    titleView.setTextColor(context.getResources().getColor(R.color.black));
            }
        },year,month,day);
        datePicker.show();
    }

    public void bind(FormControl item, Context c) {
        this.item = item;
        if(this.item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);
        this.titleView.setText(item.label);
        // The date text is cleared when no value is stored.
        if(!item.selectedText.isEmpty()) {
            dateView.setText(item.selectedText);
        } else {
            dateView.setText("");
        }
        // A required field with no date shows a red title. The black branch clears a colour left
        // over from a recycled row.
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
        // The listener is told before the dialog opens, and the dialog opens whether or not a
        // listener is set.
        if (listener != null) {
            listener.onDateFieldClicked();
        }
        showDatePicker();
    }
}
