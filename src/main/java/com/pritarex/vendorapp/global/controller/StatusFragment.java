/*
 * Shows one status string, passed through the arguments Bundle by newInstance, in a single
 * TextView styled with the shared regular font.
 */
package com.pritarex.vendorapp.global.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;

public class StatusFragment extends Fragment {
    public static StatusFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);

        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_annotation_status_content, container, false);

        TextView statusTextView= (TextView) rootView.findViewById(R.id.statusTextView);
        statusTextView.setTypeface(Application.robotoRegular);

        // Shows "-" when the arguments hold no "status" entry or a null value.
        String status = getArguments().getString("status", "-");
        statusTextView.setText(status);

        return rootView;
    }
}
