/*
 * One onboarding page: a fragment built through newInstance, which stores the page text in its
 * arguments bundle, and whose onCreateView inflates the page layout and puts that text into its
 * title view in the application's signikaLight typeface.
 */
package com.pritarex.vendorapp.startscreen.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public final class StartPageFragment extends Fragment{

	private String content;
    
    TextView titleView;

    /**
     * Factory method for this fragment class. Constructs a new fragment
     * showing the given text.
     */
    public static StartPageFragment newInstance(String textLabel) {
        StartPageFragment fragment = new StartPageFragment( );
        Bundle args = new Bundle();
        // The text goes into the arguments rather than a field because the framework restores a
        // fragment's arguments when it recreates it; onCreateView reads back the same "content"
        // key.
        args.putString("content", textLabel );
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Inflates the page layout and shows the text taken from the arguments.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
    	
        View rootView = inflater.inflate( R.layout.fragment_start, container, false );
        // Needs arguments set by newInstance; a fragment built with the bare constructor has none
        // to read here.
        content = getArguments().getString("content");
        titleView = (TextView)rootView.findViewById(R.id.titleTextView);
        titleView.setTypeface( Application.signikaLight );
        titleView.setText(content);
        return rootView;
    }

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
}
