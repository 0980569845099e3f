/*
 * Lists the stored contact groups and works in two modes chosen by the intercom group id and the
 * "isFrom" source. With id -1 and a source other than "DashBoard", taps open a group and rows can
 * be deleted. Otherwise taps toggle groups into selectedContacts for an invite request. Each
 * onResume runs checkSync: if the "isContactSynced" preference is false, a Timer polls it every
 * 500 ms until it turns true, then showGroups reloads the groups from the database into a fresh
 * GroupAdapter. Network tasks report back through onResult, onResult4 and
 * GroupAdapter.onDeleteResult, which dismiss the dialogs and map numeric statuses to messages.
 */
package com.pritarex.vendorapp.contactscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addgroupscreen.controller.AddContactGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.controller.CategoryFragment;
import com.pritarex.vendorapp.contactlistscreen.controller.ContactListActivity;
import com.pritarex.vendorapp.contactscreen.sync.ContactSyncService;
import com.pritarex.vendorapp.contactscreen.sync.GroupDeleteTask;
import com.pritarex.vendorapp.contactscreen.sync.GroupDeleteTask.DeleteResultListener;
import com.pritarex.vendorapp.invitation.InviteOwnerTask;
import com.pritarex.vendorapp.invitation.InviteOwnerTask.ResultListener;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactGroup;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog.ButtonClickListener;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog.SingleButtonListener;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.model.InviteUsersTask;
import com.pritarex.vendorapp.intercompostscreen.model.InviteUsersTask.OnInviteResultListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ContactsFragment extends Fragment implements OnClickListener, OnItemClickListener, ResultListener ,SingleButtonListener, OnInviteResultListener{

	/**
	 * Lifecycle marker: 1 after onCreateView, 2 after onResume and 3 after onPause. onDeleteResult
	 * reads 3 to know that the list has been dropped.
	 */
	int state;
	public static final String TAG = CategoryFragment.class.getSimpleName();
	TextView hintView;
	TextView titleView;
	Button addButton;
	ListView groupList;
	private VendorDatabaseHelper database;
	private ArrayList<ContactGroup> groups;
	/**
	 * Groups chosen for an invite. onItemClick never adds "All Contacts" here, and both invite
	 * results reset it to empty.
	 */
	private ArrayList<ContactGroup> selectedContacts;
	/**
	 * Row recorded when the delete confirmation opens; onDeleteResult removes this index on
	 * success.
	 */
	private int selectedGroupPosition;
	Timer syncTimer;
	SingleButtonAlertDialog progressDialog;
	DualButtonAlertDialog confirmDialog;
	ProgressAlertDialog waitDialog;
	private GroupDeleteTask contactGroupSaver;
	private InviteUsersTask intercomContactRemover;
	private InviteOwnerTask dashboardRemover;
	private int deletePosition = -1;
	private boolean isDeleteMode = false;
	ContactGroup selectedGroup;
	private GroupSelectListener groupSelectListener;
	/**
	 * -1 selects the browse/delete behaviour in onItemClick and getView; any other value is sent
	 * with invites.
	 */
	int intercomGroupId;
	Button syncButton;
	Button inviteButton;
	/**
	 * Copied from the "isFrom" argument. "OfferScreen" adds the add button in showGroups, and
	 * "DashBoard" forces selection mode and routes invites to InviteOwnerTask.
	 */
	String source ="";

	/**
	 * Clearing the field as well lets later code test for null to know whether a message dialog is
	 * still open.
	 */
	private void dismissProgressDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * The argument keys must match the ones onCreateView reads back.
	 */
	public static ContactsFragment newInstance (int intercomGroupId,String isFrom)
	{
		ContactsFragment f = new ContactsFragment();
		Bundle args = new Bundle();
		args.putInt("IntercomgroupId", intercomGroupId);
		args.putString("isFrom",isFrom);
		f.setArguments(args);
		return f;
	}
	GroupAdapter adapter;
	/**
	 * The new dialog becomes progressDialog, so dismissProgressDialog closes it later, and its OK
	 * tap comes back to onSingleActionClicked.
	 */
	private void showMessage(String tag, String message, String actionText, boolean cancelable) {
		progressDialog = SingleButtonAlertDialog.newInstance(tag, message, actionText, cancelable);
		progressDialog.show(getChildFragmentManager(), TAG);
		progressDialog.setActionListener(this);
	}

	/**
	 * Starts with the list, title, add and sync buttons hidden and the hint shown. They stay that
	 * way until showGroups runs from onResume.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contacts, container ,false);
		state = 1;
		view.setBackgroundColor(getResources().getColor(android.R.color.white));
		
		intercomGroupId = getArguments().getInt("IntercomgroupId");
		source =getArguments().getString("isFrom");
		
		selectedContacts  = new ArrayList<ContactGroup>();
		groupList = (ListView)view.findViewById(R.id.listOfContactGroups);
		groupList.setVisibility(View.INVISIBLE);
		hintView = (TextView)view.findViewById(R.id.hintTextView);
		hintView.setTypeface(Application.signikaRegular);
		hintView.setVisibility(View.VISIBLE);
		titleView = (TextView)view.findViewById(R.id.titleTextView);
		titleView.setTypeface(Application.signikaRegular);
		titleView.setVisibility(View.INVISIBLE);
	    
		inviteButton = (Button)view.findViewById(R.id.inviteUsers);
		inviteButton.setTypeface(Application.signikaRegular);
		inviteButton.setOnClickListener(this);
		
		addButton = (Button)view.findViewById(R.id.addImageView);
		addButton.setTypeface(Application.signikaRegular);
		addButton.setVisibility(View.INVISIBLE);
		addButton.setOnClickListener(this);

		syncButton = (Button)view.findViewById(R.id.synchButton);
		syncButton.setTypeface(Application.signikaRegular);
		syncButton.setVisibility(View.INVISIBLE);
		syncButton.setOnClickListener(this);

		return view;
	}

	public void dismissDialogs()
	{
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
		dismissProgressDialog();
	}

	public void setGroupSelectListener (GroupSelectListener listener)
	{
		groupSelectListener = listener;
	}

	@Override
	public void onSingleActionClicked(String tag) {
		dismissProgressDialog();
		if (tag.equals("unauthorized")){
			PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
			Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}


	}

	/**
	 * Ends any sync state and sets the buttons by source: "OfferScreen" shows add and sync, any
	 * other source shows only sync, and invite is hidden in both cases. The groups are then read
	 * again from the database and bound to a new adapter, so the list reflects any changes made on
	 * other screens.
	 */
	void showGroups()
	{
		ContactsActivity.isSyncing = false;
		hintView.setVisibility(View.INVISIBLE);
	if(source.equals("OfferScreen"))
	{
	addButton.setVisibility(View.VISIBLE);
	syncButton.setVisibility(View.VISIBLE);
		inviteButton.setVisibility(View.GONE);
	}
	else
	{
	syncButton.setVisibility(View.VISIBLE);
		inviteButton.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		}
		titleView.setVisibility(View.VISIBLE);
		
		database = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
		if(groups != null) {			
			if(adapter != null) {
				adapter = null;
			}
			groups = null;
		}

		groups = database.getContactGroupSummaries();
		groupList.setVisibility(View.VISIBLE);
		groupList.setOnItemClickListener(this);
		if(adapter != null) {
			adapter = null;
		}
		adapter = new GroupAdapter();
		groupList.setAdapter(adapter);
	}

	/**
	 * Cancels any earlier timer first so that only one poll runs. The poll starts at once (delay
	 * 0) and repeats every 500 ms until SyncPollTask sees the flag set.
	 */
	void checkSync()
	{
		boolean status = PreferenceUtils.getBoolean(getActivity(), "isContactSynced", false);
		if(!Boolean.valueOf(status))
		{
			hintView.setVisibility(View.VISIBLE);
			if(syncTimer != null){
				syncTimer.cancel();
				syncTimer = null;
			}
			syncTimer = new Timer();
			syncTimer.schedule(new SyncPollTask(), 0, 500);
		}
		else 
		{
			showGroups();
		}
	}

	/**
	 * Does nothing during a sync and otherwise opens the same add-group screen as
	 * ContactsActivity.onMenuClick, with the same extras.
	 */
	public void onAddGroupClick() {
		if(!ContactsActivity.isSyncing)
		{
		Intent i = new Intent(getActivity(), AddContactGroupActivity.class);
		i.putExtra("allContactsGroupId", PreferenceUtils.getInt(getActivity(), "allContactsGroupID",-1));
		i.putExtra("groupId",-1);
		i.putExtra("groupName","All Contacts");
		getActivity().startActivity(i);
		}
	}

	@Override
	public void onResult(int status) {
		intercomContactRemover = null;
		selectedContacts  = new ArrayList<ContactGroup>();
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
		dismissProgressDialog();
		
		if(status == 3) {
			showMessage("unableToDeleteAllContacts", "Invited successfully.", "OK", true);
			showGroups();
		} else if(status == 1) {
			showMessage("deleteGroupError", "Connection Error", "OK", true);
		} else if(status == 2) {
			showMessage("deleteGroupError", "Processing Error", "OK", true);
		}
		else if (status == 404){
			showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
		}
	}
	
	@Override
	public void onResult4(int status) {
		dashboardRemover = null;
		selectedContacts  = new ArrayList<ContactGroup>();
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
		dismissProgressDialog();
		
		if(status == 3) {
			showMessage("unableToDeleteAllContacts", "Invited successfully.", "OK", true);
			showGroups();
		} else if(status == 1) {
			showMessage("deleteGroupError", "Connection Error", "OK", true);
		} else if(status == 2) {
			showMessage("deleteGroupError", "Processing Error", "OK", true);
		}
		else if (status == 404){
			showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.addImageView:
		{
				onAddGroupClick();		
				break;
		}
		
		case R.id.synchButton:
		{
			// The synced flag is cleared before checkSync runs. If it were not, checkSync would
			// read the old true value and show the groups at once instead of polling until the
			// sync finishes.
			if(!ContactsActivity.isSyncing)
			{
				ContactsActivity.isSyncing = true;
				PreferenceUtils.saveBoolean(getActivity(), "isContactSynced", false);
				ContactSyncService.start(getActivity());
				groupList.setVisibility(View.INVISIBLE);
				hintView.setVisibility(View.VISIBLE);
				addButton.setVisibility(View.INVISIBLE);
				syncButton.setVisibility(View.INVISIBLE);
				titleView.setVisibility(View.INVISIBLE);
				checkSync();
			}
		}
		break;
		
		case R.id.inviteUsers:
		{
			// contactString is never reset between groups, so id gathers the labels of every
			// selected group. For example, group A with labels x and y and group B with label z
			// give "x,y,z", with the trailing comma removed.
			int  count  = selectedContacts.size();
			boolean key = false;
			ArrayList<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
			StringBuilder contactString = new StringBuilder();
			String id=null;
				ContactInfo info  = null;
			for(int i =0 ; i< selectedContacts.size();i++)
			{
				ContactGroup group = new ContactGroup();
				group.groupId = selectedContacts.get(i).groupId;
				ArrayList<ContactInfo> contacts = database.getGroupContacts(group.groupId);
				info=  new ContactInfo();
					for(int j=0 ; j<contacts.size();j++)
					{	
						info.label= contacts.get(j).getLabel();
						contactString.append(info.label);
						contactString.append(",");
					}
					id = contactString.toString();
					if(id.endsWith(","))
						id = id.substring(0, id.length()-1);
			}
			
			String message = "";
		// With nothing selected, a validation message is shown and no request is sent. This is the
		// only path on which id stays null.
		if(selectedContacts.size() ==0)
		{
             message="Select atleast one contact";
			 key = true;
		}
			if(key)
			{
				dismissProgressDialog();
				showMessage("validationError", message, "OK", true);
			}
			else
			{
			if(waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
			}
		waitDialog = ProgressAlertDialog.newInstance("deletingGroup", "Please Wait... Deleting group!!", false);		
				waitDialog.show(getChildFragmentManager(), TAG);
             // The "DashBoard" source uses InviteOwnerTask, whose result arrives in onResult4;
             // every other source uses InviteUsersTask, whose result arrives in onResult.
             if(source.equals("DashBoard"))
			 {
			 	dashboardRemover = new  InviteOwnerTask(getActivity());
				dashboardRemover.sendInvite(intercomGroupId,id);
				dashboardRemover.setListener(this);
			 }
			 else
			 {
			 	intercomContactRemover = new InviteUsersTask(getActivity().getApplicationContext());
				intercomContactRemover.sendInvite(intercomGroupId,id,true);
				intercomContactRemover.setListener(this);
			 }
			}
			
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ContactGroup group = groups.get(position);
		
	if(intercomGroupId == -1 && !source.equals("DashBoard"))
	{
			if(groupSelectListener != null)
			{
				groupSelectListener.onGroupSelected(group.groupId, group.groupName);
			} else {
				Intent i = new Intent(getActivity(), ContactListActivity.class);
				i.putExtra("groupId", group.groupId);
				i.putExtra("groupName", group.groupName);
				i.putExtra("IntercomgroupId",-1);
				i.putExtra("isFrom",source);
				getActivity().startActivity(i);
			}
		}
		else
		{
		if(group.groupName.equals("All Contacts"))
			{
			selectedContacts =new ArrayList<ContactGroup>();
			Intent i = new Intent(getActivity(), ContactListActivity.class);
			i.putExtra("groupId", group.groupId);
			i.putExtra("groupName", group.groupName);
			i.putExtra("IntercomgroupId",intercomGroupId);
			i.putExtra("isFrom",source);
			getActivity().startActivity(i);
			}
		
			ContactGroup tempGroup;
			if(group.isSelected == true)
			{
				group.isSelected = false;
				for(int j=0; j<selectedContacts.size();j++)
				{
					tempGroup = selectedContacts.get(j);
					if(tempGroup.groupId == group.groupId)
					{
						selectedContacts.remove(tempGroup);
						break;
					}
				}
				if(selectedContacts.size() ==0)
				{
			syncButton.setVisibility(View.VISIBLE);
					inviteButton.setVisibility(View.GONE);
				}
			}
			else
			{
				group.isSelected = true;
				if(!group.groupName.equals("All Contacts"))
				{
				selectedContacts.add(group);
				}
		syncButton.setVisibility(View.GONE);
				inviteButton.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(state == 4 || state == 6 || state == 7 || state == 5)
		{
			dismissDialogs();
		}
		checkSync();
		state = 2;
	}

	@Override
	public void onPause() {
		super.onPause();
		if(syncTimer != null)
		{
			syncTimer.cancel();
			syncTimer = null;
		}
		if(adapter != null) {
			adapter = null;
			groupList.setAdapter(null);
		}
		if(groups != null) {			
			groups = null;
		}
		state = 3;
	}

	// Polls the sync flag and shows the groups once the contacts are synced.
	class SyncPollTask extends TimerTask
	{
		@Override
		public void run() 
		{	
			boolean status = PreferenceUtils.getBoolean(getActivity(), "isContactSynced", false);
			if(Boolean.valueOf(status))
			{
				cancel();
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showGroups();
					}
				});


			}

		}
	}

	/**
	 * Binds groups to rows. It also listens to the delete confirmation dialog and to
	 * GroupDeleteTask, so a row delete moves from the delete icon to the YES/NO dialog to
	 * onDeleteResult.
	 */
	class GroupAdapter extends BaseAdapter implements DeleteResultListener, ButtonClickListener 
	{
		private LayoutInflater inflater;

		public GroupAdapter()
		{
			inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void onDeleteResult(int status) 
		{
			if(waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
			dismissProgressDialog();
			if(status == 3) {
				// Removes the row recorded when the confirmation opened, so the list must not
				// change while the delete is pending. While paused there is no list, and onResume
				// reads the groups again without the deleted one.
				if(state != 3) {
					ContactsFragment.this.groups.remove(selectedGroupPosition);
				}
				isDeleteMode = false;
				deletePosition = -1;
				notifyDataSetChanged();
			} else if(status == 1) {
				progressDialog = SingleButtonAlertDialog.newInstance("deleteGroupError", "Connection Error", "OK", true);
				progressDialog.show(getChildFragmentManager(), TAG);
				progressDialog.setActionListener(ContactsFragment.this);
			} else if(status == 2) {
				showMessage("deleteGroupError", "Processing Error", "OK", true);
			} else if(status == 4) {
				showMessage("deleteGroupError", "Unable to delete group. Unknown error.", "OK", true);
			} else if(status == 404) {
				showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		}

		@Override
		public void onFirstActionClicked(String tag) 
		{

			if(confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}

			if(waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}

			waitDialog = ProgressAlertDialog.newInstance("deletingGroup", "Please Wait... Deleting group!!", false);		
			waitDialog.show(getChildFragmentManager(), TAG);
			contactGroupSaver = new GroupDeleteTask(getActivity().getApplicationContext());
			contactGroupSaver.setGroupId(selectedGroup.groupId);
			contactGroupSaver.setListener(this);
		}

		@Override
		public void onSecondActionClicked(String tag) 
		{
			if(confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
			isDeleteMode = false;
			deletePosition = -1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int index) {
			return groups.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) 
		{
			if(view == null)
			{
				view= inflater.inflate(R.layout.cell_contact_group, null);
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.areaCodeTextView);
				holder.deleteView = (TextView)view.findViewById(R.id.deleteButton);
				holder.countView = (TextView)view.findViewById(R.id.contactsCountsTextView);
				holder.nameView.setTypeface(Application.signikaRegular);
				holder.deleteView.setTypeface(Application.fontAwesome);
				holder.countView.setTypeface(Application.signikaRegular);
				holder.cartView = (TextView)view.findViewById(R.id.cartIcon);
				holder.deleteView.setVisibility(View.VISIBLE);
				view.setTag(holder);
			}
			ViewHolder viewHolder = (ViewHolder)view.getTag();
			ContactGroup group = groups.get(position);
			viewHolder.nameView.setText(group.groupName);


			
			
			if(intercomGroupId == -1 && !source.equals("DashBoard"))
			{
				if(group.groupName.equals("All Contacts"))
				{
					viewHolder.deleteView.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.deleteView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(group.isSelected)
				{
					viewHolder.deleteView.setText(ContactsFragment.this.getResources().getString(R.string.fa_icon_checked));
					viewHolder.deleteView.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.deleteView.setVisibility(View.VISIBLE);
					viewHolder.deleteView.setText(ContactsFragment.this.getResources().getString(R.string.fa_icon_unchecked));

				}
				if(group.groupName.equals("All Contacts"))
				{
					viewHolder.deleteView.setVisibility(View.GONE);
				}
			}
			
			viewHolder.cartView.setText(group.initials);
			// The icon background must be a GradientDrawable. group.randomColor must be a format
			// Color.parseColor accepts, such as "#RRGGBB", or it throws.
			GradientDrawable grad = (GradientDrawable)viewHolder.cartView.getBackground();
			grad.setColor(Color.parseColor(group.randomColor));
			// memberCount is a string and must parse as an integer, or this throws.
			if(Integer.parseInt(group.memberCount) == 0)
			{
				viewHolder.countView.setText("No contacts. Add contacts to group.");
			} else if(Integer.parseInt(group.memberCount) == 1) {
				viewHolder.countView.setText("Contains " + group.memberCount + " contact");
			} else if(Integer.parseInt(group.memberCount) > 1) {
				viewHolder.countView.setText("Contains " + group.memberCount + " contacts");
			}
			
			// Outside delete mode, a row tap opens the group, or passes it to groupSelectListener
			// when one is set. In delete mode, a tap clears every selection flag and leaves delete
			// mode instead.
			if(intercomGroupId == -1)
			{
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{

					if(!isDeleteMode) {
						ContactGroup group = groups.get(position);
						if(groupSelectListener != null) {
							groupSelectListener.onGroupSelected(group.groupId, group.groupName);
						} 
						else {

							AppConstants.logDebug("ContactsFragment","Start");
							Intent i = new Intent(getActivity(), ContactListActivity.class);
							i.putExtra("groupId", group.groupId);
							i.putExtra("groupName", group.groupName);
							i.putExtra("IntercomgroupId",-1);
							i.putExtra("isFrom",source);
							getActivity().startActivity(i);
						}
					} else {

						for(int i = 0; i < groups.size(); i++)
							groups.get(i).isSelected = false;

						isDeleteMode = false;
						deletePosition = -1;
						notifyDataSetChanged();
					}
				}
			});
			}
			
			if(intercomGroupId == -1)
			{
			// Tapping the icon on "All Contacts" only shows a message. For any other group it
			// opens the YES/NO dialog and records the group and its position for
			// onFirstActionClicked and onDeleteResult.
			viewHolder.deleteView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					ContactGroup g = groups.get(position);
					deletePosition = position;
					if(g.groupName.equals("All Contacts"))
					{
						dismissProgressDialog();
						showMessage("unableToDeleteAllContacts" , "All Contacts group can not be deleted.", "OK", true);
					} 
					else
					{
						if(confirmDialog != null) {
							confirmDialog.dismiss();
							confirmDialog = null;
						}

						confirmDialog = DualButtonAlertDialog.newInstance("deleteTag", " Do you want to delete group?", "YES", "NO");
						confirmDialog.setActionListener(GroupAdapter.this);
						confirmDialog.show(getChildFragmentManager(), TAG);
						deletePosition = position;
						selectedGroupPosition = position;
						selectedGroup = g;
					}				
		
				}
			});
			}



			return view;
		}
	}

	/**
	 * Caches the four row views so getView need not search for them again on recycled rows.
	 */
	class ViewHolder
	{
		TextView nameView;
		TextView deleteView;
		TextView countView;
		TextView cartView;
	}

	/**
	 * When set through setGroupSelectListener, group taps report the id and name here instead of
	 * opening ContactListActivity.
	 */
	public interface GroupSelectListener
	{
		void onGroupSelected (int id, String name);
	}
}
