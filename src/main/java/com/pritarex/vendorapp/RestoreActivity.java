package com.pritarex.vendorapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

/**
 * Shows the restore guide page in a WebView. Only the cancel view has this listener, so any click
 * finishes the screen.
 */
public class RestoreActivity extends AppCompatActivity implements
		View.OnClickListener {

	private TextView cancelView;

	

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_for_restore_layout);
		WebView browser = (WebView) findViewById(R.id.webView1);
		this.cancelView = (TextView) findViewById(R.id.textViewCancel);
		this.cancelView.setTypeface(Application.myMoneyBookFont);
		this.cancelView.setOnClickListener(this);

		browser.loadUrl("http://restore-guide.example/restore-steps.html");

	}

}
