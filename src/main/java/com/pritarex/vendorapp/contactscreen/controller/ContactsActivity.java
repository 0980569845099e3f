/*
 * Hosts the contact groups screen: a title bar fragment and a ContactsFragment, both added in one
 * transaction when the activity is created. The caller's "IntercomgroupId" and "isFrom" extras are
 * passed straight into the fragment, which decides from them whether groups are browsed or
 * selected. The title bar's menu button opens the add-group screen, but only while the static
 * isSyncing flag is false. ContactsFragment sets and clears that same flag. Application.isFirstRun
 * is true only while this activity is resumed.
 */
package com.pritarex.vendorapp.contactscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.addgroupscreen.controller.AddContactGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.NavigationActionListener;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment.ViewCreatedListener;

public class ContactsActivity extends AppCompatActivity implements NavigationActionListener{
	public static final String TAG = ContactsActivity.class.getSimpleName();

	NavigationBarFragment titleBar;
	ContactsFragment contactsFragment;
	private String isFrom;
	private int intercomGroupId;
	/**
	 * Shared with ContactsFragment, which sets it when a sync starts and clears it in showGroups
	 * once the synced groups are shown.
	 */
	public static Boolean isSyncing =false;

	@Override
	public void onCartClick() {

	}

	@Override
	public void onBackClick() {
		super.onBackPressed();
	}

	/**
	 * Ignored during a sync. Sends the stored "allContactsGroupID" (-1 when none is stored), a
	 * groupId of -1 and the name "All Contacts", the same extras as
	 * ContactsFragment.onAddGroupClick.
	 */
	@Override
	public void onMenuClick() {
		if(!isSyncing)
		{
		Intent i = new Intent(this, AddContactGroupActivity.class);
		i.putExtra("allContactsGroupId", PreferenceUtils.getInt(this, "allContactsGroupID",-1));
		i.putExtra("groupId",-1);
		i.putExtra("groupName","All Contacts");
		startActivity(i);
		}
	}

	@Override
	public void onFilterClick() {	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are always created below, so saved fragments are not restored here.
		super.onCreate(null);
		setContentView(R.layout.activity_contacts);

		// Defaults to -1 when the caller sent no id; ContactsFragment treats -1 as the browsing
		// mode rather than the selection mode.
		intercomGroupId = getIntent().getIntExtra("IntercomgroupId",-1);
		
		isFrom = getIntent().getStringExtra("isFrom");
		
		titleBar = NavigationBarFragment.newInstance("Manage Contacts", true, true, false, false);
		titleBar.setActionListener(this);
		// menuButton exists only after the title bar's view is built, so its icon text and font
		// are set from this callback rather than here.
		titleBar.setViewCreatedListener(new ViewCreatedListener() {
			
			@Override
			public void onViewCreated() {
				titleBar.menuButton.setText(ContactsActivity.this.getResources().getString(R.string.fa_icon_addcontact));
				titleBar.menuButton.setTypeface(Application.icomoonFont);
				
			}
		});

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, titleBar);
		contactsFragment = ContactsFragment.newInstance(intercomGroupId, isFrom);
		transaction.add(R.id.contactslayout, contactsFragment);
		transaction.commit();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Application.isFirstRun = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Application.isFirstRun = true;
	}
}
