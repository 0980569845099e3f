package com.pritarex.vendorapp.chatscreen.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;

/**
 * The chat list screen: hosts the title bar and ChatListFragment, which opens a conversation.
 */
public class ChatScreenActivity extends AppCompatActivity implements NavigationActionListener {
	public static final String TAG = ChatScreenActivity.class.getSimpleName();

	NavigationBarFragment titleBar;
	ChatListFragment chatListFragment;

	@Override
	public void onCartClick() {

	}

	@Override
	public void onBackClick() {
		super.onBackPressed();
	}

	@Override
	public void onMenuClick() {

	}

	@Override
	public void onFilterClick() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_screen);

		titleBar = NavigationBarFragment.newInstance("Chat", true, false, false, false);
		titleBar.setActionListener(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, titleBar);
		chatListFragment = new ChatListFragment();
		transaction.add(R.id.chatListLayout, chatListFragment);
		transaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		Application.isFirstRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Application.isFirstRun = true;
	}
}
