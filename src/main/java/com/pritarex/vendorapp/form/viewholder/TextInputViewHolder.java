/*
 * Holds a text input row and forwards every change to its EditText to the FormItemListener, along
 * with the current adapter position and this holder. Because the watcher is added once in the
 * constructor, text set on the field during a later rebind also reaches the listener, if one is
 * set, as a change for the newly bound position.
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

public class TextInputViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

    public TextView titleView;
    public EditText inputField;
    public TextView starIcon;
    private FormItemListener listener;

    public TextInputViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);;
        inputField = (EditText) v.findViewById(R.id.dataEditText);
        inputField.setTypeface(Application.textTypeface);;
        starIcon=(TextView)v.findViewById(R.id.star1);
        inputField.addTextChangedListener(this);
    }

    public void setListener(FormItemListener listener) {
        this.listener = listener;
    }


    @Override
    public void  beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
    }


    @Override
    public void  onTextChanged(CharSequence p1, int p2, int p3, int p4) {
    }


    @Override
    public void  afterTextChanged(Editable p1) {
        // The listener sees only the final text. The other two watcher callbacks do nothing, and
        // edits made with no listener attached are not reported.
        if (listener != null) {
            listener.onValueChanged(p1.toString(), getAdapterPosition(), this);
        }
    }
}
