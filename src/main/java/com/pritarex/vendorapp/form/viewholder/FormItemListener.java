/*
 * Callbacks through which the form view holders report clicks, text edits and date-field taps.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.support.v7.widget.RecyclerView;

public interface FormItemListener {
    void onActionClicked(int viewId, int position);
    void onValueChanged(String value, int position, RecyclerView.ViewHolder holder);
    void onDateFieldClicked();
}
