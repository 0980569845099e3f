/*
 * Shows a list of strings, one per row, in the cell_generic layout. A view holder kept in each
 * row's tag lets recycled rows skip the view lookup and typeface setup, so only the text is set
 * again on each call.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

public class GenericListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> items;

    public GenericListAdapter(Context c, ArrayList<String> list) {
        inflater = LayoutInflater.from(c);
        context = c;
        items = list;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position serves as the id, so ids follow list order rather than the strings themselves.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // New rows are inflated with attachToRoot false so the list can attach them itself. The
        // typeface is set once here, while the text below is set on every call because recycled
        // rows keep the old text.
        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.cell_generic, parent,
                    false);

            holder = new ViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.tvGeneric);
            holder.label.setTypeface(Application.signikaRegular);
            convertView.setTag(holder);

        }
        else {

            holder = (ViewHolder)convertView.getTag();
        }
        holder.label.setText(items.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView label;
    }
}
