/*
 * Wraps an editable text form field. Each change to its EditText is reported to the
 * FormItemListener together with the holder's current adapter position and the holder itself. The
 * watcher is registered once in the constructor and stays for the holder's lifetime, so text set
 * programmatically is reported as well whenever a listener is attached.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class TextFieldViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

    public TextView titleView;
    public EditText inputField;
    public TextView starIcon;
    private FormItemListener listener;

    public TextFieldViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        starIcon=(TextView)v.findViewById(R.id.star1);
        inputField = (EditText) v.findViewById(R.id.dataEditText);
        inputField.setTypeface(Application.textTypeface);
        inputField.addTextChangedListener(this);
    }

    public void setListener(FormItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // getAdapterPosition returns NO_POSITION (-1) while the holder has no adapter position,
        // and the listener then receives -1.
        if (listener != null) {
            listener.onValueChanged(editable.toString(), getAdapterPosition(), this);
        }
    }
}
