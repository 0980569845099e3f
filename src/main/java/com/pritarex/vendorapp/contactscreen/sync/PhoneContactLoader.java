package com.pritarex.vendorapp.contactscreen.sync;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads the phone's contacts (one row per contact and mobile number) from the contacts provider
 * on a background thread, sorted by name, and hands them to the listener on the UI thread.
 * Numbers that are not mobile numbers (ContactInfo gives "na") and repeated numbers are skipped.
 * The label of each contact is its row id in the provider; like the stored contacts, each gets its
 * initials (extraText2) and a colour (extraText1) for its badge; the invite list reads the same
 * contact as id (its mobile number, which SOS sends as an emergency contact), name and colorCode.
 */
public class PhoneContactLoader extends AsyncTask<Void, Void, ArrayList<ContactInfo>> {

	public interface ContactsLoadListener {
		void onContactsLoaded(ArrayList<ContactInfo> contacts);
	}

	private Activity activity;
	private ContactsLoadListener listener;

	public PhoneContactLoader(Activity activity) {
		this.activity = activity;
	}

	public void setListener(ContactsLoadListener listener) {
		this.listener = listener;
	}

	public void setContactsLoadListener(ContactsLoadListener listener) {
		setListener(listener);
	}

	public void load() {
		execute();
	}

	public void startLoading() {
		load();
	}

	@Override
	protected ArrayList<ContactInfo> doInBackground(Void... params) {
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		HashSet<String> numbers = new HashSet<String>();
		String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor c = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (c == null)
			return contacts;
		while (c.moveToNext()) {
			ContactInfo info = new ContactInfo();
			info.setLabel(c.getString(0));
			info.setRawName(c.getString(1));
			info.setDisplayName(c.getString(1));
			info.setPhoneNumber(c.getString(2));
			info.extraText2 = Application.getInitials(info.getRawName());
			info.extraText1 = Application.getRandomColor();
			info.id = info.getPhoneNumber();
			info.name = info.getRawName();
			info.colorCode = info.extraText1;
			if (!info.getPhoneNumber().equals("na") && !info.getPhoneNumber().isEmpty() && numbers.add(info.getPhoneNumber()))
				contacts.add(info);
		}
		c.close();
		return contacts;
	}

	@Override
	protected void onPostExecute(ArrayList<ContactInfo> contacts) {
		if (listener != null)
			listener.onContactsLoaded(contacts);
	}
}
