package com.pritarex.vendorapp.startscreen.controller;

import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public final class StartPageFragment extends m{

	private String content;
    
    TextView titleView;

    /**
     * Factory method for this fragment class. Constructs a new fragment
     * showing the given text.
     */
    public static StartPageFragment newInstance(String textLabel) {
        StartPageFragment fragment = new StartPageFragment( );
        Bundle args = new Bundle();
        args.putString("content", textLabel );
        fragment.g( args );
        return fragment;
    }

    /**
     * Inflates the page layout and shows the text taken from the arguments.
     */
    @Override
    public View a( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
    	
        View rootView = inflater.inflate( R.layout.fragment_start, container, false );
        content = j().getString("content");
        titleView = (TextView)rootView.findViewById(R.id.titleTextView);
        titleView.setTypeface( Application.signikaLight );
        titleView.setText(content);
        return rootView;
    }

	@Override
	public void a( Bundle savedInstanceState ) {
		super.a( savedInstanceState );
	}

	@Override
	public void u() {
		super.u();
	}
	@Override
	public void v() {
		super.v();
	}
}
