package com.pritarex.vendorapp.contactscreen.sync;

import android.app.Activity;
import android.content.Context;

import com.pritarex.vendorapp.addgroupscreen.model.CreateGroupRequest;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AddGroupTask;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

/**
 * Syncs the phone's contacts: reads them, sends them to the server as the "All Contacts" group
 * (AddUserGroup, which stores the group and its id in allContactsGroupID), keeps them locally
 * under that group and finally sets isContactSynced, which ContactsFragment polls.
 */
public class ContactSyncService {

	public static void start(final Context context) {
		PhoneContactLoader loader = new PhoneContactLoader((Activity) context);
		loader.setListener(new PhoneContactLoader.ContactsLoadListener() {
			@Override
			public void onContactsLoaded(final ArrayList<ContactInfo> contacts) {
				CreateGroupRequest request = new CreateGroupRequest();
				request.userId = PreferenceUtils.getInt2(context, "userID", -1);
				request.groupName = "All Contacts";
				request.contacts = contacts;
				AddGroupTask task = new AddGroupTask(context.getApplicationContext());
				task.setListener(new AddGroupTask.Listener() {
					@Override
					public void onGroupResult(int status) {
						int groupId = PreferenceUtils.getInt2(context, "allContactsGroupID", -1);
						if (status == 3 && groupId != -1)
							new VendorDatabaseHelper(context, "vendorappdb.db", null, 1).insertContacts(contacts, groupId);
						PreferenceUtils.saveBoolean(context, "isContactSynced", true);
					}
				});
				task.submitGroupData(request);
			}
		});
		loader.load();
	}
}
