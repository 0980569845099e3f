/*
 * Shows a list of people to pick from and sends the picked ones onward. The list holds either
 * device contacts, read once through PhoneContactLoader and filtered locally, or server members,
 * fetched page by page through NotJoinedUsersTask and searched on the server. Intent extras read
 * in onCreate choose the source and what the menu button does: start an InviteTask, open the
 * InviteModuleFragment picker, return the selection to the caller, or first run an
 * EmergencyContactTask. Each background task reports to a listener callback that clears its task
 * field so a new request can start. If the activity is paused when a result arrives, the callback
 * stores the outcome in state for onResume to replay. The adapter reads the shared members,
 * filteredMembers and selectedMembers lists, and binding its footer row requests the next page.
 */
package com.pritarex.vendorapp.invitescreen.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.contactlistscreen.controller.InviteModuleFragment;
import com.pritarex.vendorapp.contactscreen.sync.PhoneContactLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcinviteuserscreen.data.NotJoinedUsersTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.InviteTask;
import com.pritarex.vendorapp.sosscreen.storage.EmergencyContactTask;

import java.util.ArrayList;

public class InviteActivity extends AppCompatActivity implements LocationHelper.ContactsErrorListener,
		LocationHelper.ContactsListener, InviteModuleFragment.ModuleSelectionListener, PhoneContactLoader.ContactsLoadListener, NotJoinedUsersTask.NotJoinedUsersListener, InviteTask.ResultListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, EmergencyContactTask.ResultListener {
	public static final String TAG = InviteActivity.class.getSimpleName();
	public static int PAGE_SIZE = 100;
	private RecyclerView recyclerView;
	/**
	 * Shared instance from LocationHelper.getInstance; it asks for the contacts permission and
	 * reports back through this activity's two listener interfaces.
	 */
	LocationHelper apiManager;
	/**
	 * Null whenever the list is shown empty; refreshList creates a new one on the next non-empty
	 * data.
	 */
	private InviteAdapter adapter;
	/**
	 * Each task field is non-null only while its request runs; the starter methods check for null
	 * so a second request cannot start, and each result callback sets it back to null.
	 */
	private PhoneContactLoader contactsLoader;
	private InviteTask inviteTask;
	private EmergencyContactTask sosTask;
	private FrameLayout moduleLayout;
	private InviteModuleFragment contactPicker;
	/**
	 * Contacts ticked by the user, kept unique by trimmed id; it is stored apart from members, so
	 * ticks survive new searches and new pages.
	 */
	private ArrayList<ContactInfo> selectedMembers;
	/**
	 * Server mode appends each page to this list; device-contact mode replaces it with the whole
	 * list in one step.
	 */
	private ArrayList<ContactInfo> members;
	/**
	 * Device-contact matches for the current query; the adapter shows it instead of members while
	 * searching is true.
	 */
	private ArrayList<ContactInfo> filteredMembers;
	private NotJoinedUsersTask membersLoader;
	private TextView progressText;
	/**
	 * Comma-joined ids of the selected contacts, built by submitEmergency and passed to
	 * EmergencyContactTask.
	 */
	private String selectedIds;
	/**
	 * True shows device contacts with local filtering; false shows server members with paged
	 * server search.
	 */
	private boolean useAddressManager = false;
	/**
	 * -1 when the intent has no group; used for the inviteType 5 fetch and added as a sub id for
	 * inviteType 3 invites.
	 */
	private int groupId = -1;
	private int inviteType = -1;
	/**
	 * Both are recomputed by computePaging before every member request.
	 */
	private int page = 1;
	private int nextPage = 1;
	/**
	 * True until a successful page arrives; the first success after it is set clears the old
	 * members instead of appending to them.
	 */
	boolean firstPage = true;
	boolean allLoaded = false;
	EditText searchBar;
	// 1 created, 2 resumed, 3 paused; 4 to 8 record a result that arrived while paused, which
	// onResume acts on: 4 a list to load again, 5 a connection error, 6 another error, 7 an invite
	// sent, 8 emergency contacts fetched
	int state;
	/**
	 * Last query sent to the server or used for filtering; onNotJoinedUsers compares it with the
	 * key the page was loaded for.
	 */
	private String searchQuery = "";
	DualButtonAlertDialog choiceDialog;
	private SingleButtonAlertDialog alertDialog;
	ProgressAlertDialog loadingDialog;
	/**
	 * In device-contact mode this picks filteredMembers over members as the adapter's source.
	 */
	boolean searching;
	/**
	 * Keeps a second TextWatcher off the search field when showNoMembers drops the adapter and
	 * refreshList creates another.
	 */
	private boolean searchWatcherAdded = false;
	private NavigationBarFragment navigationBar;
	/**
	 * Passed along with each contacts permission request.
	 */
	View baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		// Stays 1 until the first onResume sets it to 2.
		state = 1;
		// Missing extras keep inviteType and groupId at -1 and useAddressManager false; with
		// inviteType -1 loadNotJoinedMembers finds no endpoint and shows "No Members Found!".
		if (getIntent() != null) {
			inviteType = getIntent().getIntExtra("inviteType", -1);
			useAddressManager = getIntent().getBooleanExtra("useAddressManager", false);
			groupId = getIntent().getIntExtra("groupId", -1);
		}
		selectedMembers = new ArrayList<ContactInfo>();
		baseLayout = findViewById(R.id.baseLayout);
		moduleLayout = (FrameLayout) findViewById(R.id.moduleInviteLayout);
		// The navigation bar is added before any load because onNotJoinedUsers writes the member
		// count into its view.
		setupNavigationBar();
		recyclerView = (RecyclerView) findViewById(R.id.listOfContacts);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// vertical orientation
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Hides the keyboard once a scroll settles, so the list is not left half covered.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView rv, int newState) {
				super.onScrollStateChanged(rv, newState);
				// scrolling has stopped
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					AppConstants.hideKeyboard(InviteActivity.this, recyclerView);
				}
			}
		});
		searchBar = (EditText) findViewById(R.id.searchBar);
		searchBar.setTypeface(Application.robotoRegular);
		searchBar.setLongClickable(false);
		progressText = (TextView) findViewById(R.id.progressTextView);
		progressText.setTypeface(Application.signikaRegular);
		apiManager = LocationHelper.getInstance();
		// Both listeners point here so permission prompts and errors raised by the shared helper
		// come back to this screen.
		apiManager.setContactsListener(this);
		apiManager.setErrorListener(this);
		searching = false;
		searchQuery = "";
		// only applies to the jioparivar builds
		if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") ||
				"com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
			showInviteOnlyNotice();
		}
		// Device contacts need the permission first; server members load at once with initial
		// true, which shows the loading text.
		if (useAddressManager) {
			checkContactsPermission();
		} else {
			loadNotJoinedMembers(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any open alert is closed, and state 3 makes later callbacks store their outcome for
		// onResume instead of touching the UI.
		dismissAlert();
		state = 3;
	}

	@Override
	public void onDialogDismissed() {

	}

	// status: 3 success, 404 unauthorized, 2 processing error, 1 connection error
	@Override
	public void onInviteContactsResult(int status) {
		// The loading dialog opened by startInvite closes whatever the status, and clearing
		// inviteTask lets the user send again.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		inviteTask = null;
		dismissAlert();
		// Success hands RESULT_OK with an empty intent to the caller and finishes; while paused,
		// state 7 lets onResume do this.
		if (status == 3) {
			if (state == 3) {
				state = 7;
			} else {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else if (status == 404) {
			// Both 404 and 2 store 6 while paused, and onResume shows "Processing Error" for 6.
			if (state == 3) {
				state = 6;
			} else {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		} else if (status == 2) {
			if (state == 3) {
				state = 6;
			} else {
				showAlert("inviteUserError", "Processing Error", "OK", true);
			}
		} else if (status == 1) {
			if (state == 3) {
				state = 5;
			} else {
				showAlert("inviteUserError", "Connection Error", "OK", true);
			}
		}
	}

	@Override
	public void onNotJoinedUsers(Integer status, ArrayList<ContactInfo> users, int totalCount, String searchKey) {
		// Clearing the loader lets the next page or a new search start a request.
		membersLoader = null;
		dismissAlert();
		if (progressText.getVisibility() == View.VISIBLE) {
			progressText.setVisibility(View.GONE);
		}
		if (status == 3) {
			if (state == 3) {
				state = 4;
			} else {
				// On the first page of a new search the old results are dropped, so 100 old
				// members plus 40 new gives 40, while a later page of 40 on top of 100 gives 140.
				if (firstPage && members != null) {
					members.clear();
				}
				firstPage = false;
				if (users != null) {
					if (members == null) {
						members = new ArrayList<ContactInfo>();
					}
					members.addAll(users);
				}
				// The singular label appears only when exactly one member is loaded.
				if (members.size() != 1) {
					navigationBar.memberCountView.setText(members.size() + " members");
				} else {
					navigationBar.memberCountView.setText(members.size() + " member");
				}
				// allLoaded means every member has been loaded. Once the loaded count reaches
				// totalCount it turns true and the footer row disappears.
				if (members.size() >= totalCount) {
					allLoaded = true;
				}
				AppConstants.logDebug(TAG, "count " + members.size());
				refreshList();
			}
		} else if (status == 404) {
			if (state == 3) {
				state = 6;
			} else {
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		} else if (status == 2) {
			if (state == 3) {
				state = 6;
			} else {
				showAlert("inviteUserError", "Processing Error", "OK", true);
			}
		} else if (status == 1) {
			if (state == 3) {
				state = 5;
			} else {
				showAlert("inviteUserError", "Connection Error", "OK", true);
			}
		} else if (status == -1) {
			// Status -1 means nothing came back: on the first page the empty message shows, and on
			// later pages the list is redrawn unchanged.
			if (state == 3) {
				state = 4;
			} else {
				if (firstPage) {
					if (members != null) {
						members.clear();
					}
					showNoMembers();
				} else {
					refreshList();
				}
			}
		}
		// the query changed while this page was loading
		if (searchQuery != searchKey) {
			// A query of one character or none restarts the unfiltered listing; longer ones rerun
			// the search with the newer text.
			if (searchQuery.length() <= 1) {
				searchQuery = "";
			}
			applySearch(searchQuery);
		}
	}

	@Override
	public void onSingleActionClicked(String actionType) {
		dismissAlert();
	}

	@Override
	public void onContactsPermissionDenied() {

	}

	@Override
	public void onContactsLoaded(ArrayList<ContactInfo> contacts) {
		// Device contacts arrive complete in one result, so there is no paging. A result that
		// arrives while paused is dropped, and onResume loads the contacts again.
		contactsLoader = null;
		if (progressText.getVisibility() == View.VISIBLE) {
			progressText.setVisibility(View.GONE);
		}
		if (state == 3) {
			state = 4;
		} else {
			members = contacts;
			refreshList();
		}
	}

	@Override
	public void onModulesSelected(ArrayList<Integer> inviteTypes, ArrayList<Integer> subIds) {
		// The picker returns the chosen types and sub ids; the invite goes out with the current
		// selectedMembers and the picker is removed.
		startInvite(inviteTypes, subIds);
		hideContactPicker();
	}

	@Override
	public void onShowPermissionRationale() {
		// The choice dialog closes before the permission is asked for again, so it does not stay
		// open over the system prompt.
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
		apiManager.requestContactsPermission(false, this, baseLayout, this);
	}

	@Override
	public void onOpenSettings() {
		// Opens this app's details page in system settings under request code 200;
		// onActivityResult checks the permission again on return.
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only device-contact mode reacts; if the permission is still denied nothing loads and the
		// screen stays as it was.
		if (requestCode == 200 && useAddressManager) {
			if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				loadContacts();
			}
		}
	}

	@Override
	public void onCancel2() {
		hideContactPicker();
	}

	@Override
	public void onResult(int status) {
		// Result of the emergency contact fetch started by sendEmergencyAlert.
		sosTask = null;
		if (progressText.getVisibility() == View.VISIBLE) {
			progressText.setVisibility(View.GONE);
		}
		if (status == 3) {
			// Success goes on to submitInvite, which for inviteType 6 returns the selection to the
			// caller.
			if (state == 3) {
				state = 8;
			} else {
				submitInvite();
			}
		} else if (status == 404) {
			if (state == 3) {
				state = 6;
			} else {
				// submitEmergency hid the list while sending, so it is shown again before the
				// error alert.
				recyclerView.setVisibility(View.VISIBLE);
				showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
			}
		} else if (status == 2) {
			if (state == 3) {
				state = 6;
			} else {
				recyclerView.setVisibility(View.VISIBLE);
				showAlert("inviteUserError", "Processing Error", "OK", true);
			}
		} else if (status == 1) {
			if (state == 3) {
				state = 5;
			} else {
				recyclerView.setVisibility(View.VISIBLE);
				showAlert("inviteUserError", "Connection Error", "OK", true);
			}
		}
	}

	@Override
	public void onSecondActionClicked(String actionType) {
		// The second button shows the permission explanation dialog again instead of closing it.
		showPermissionDialog();
	}

	@Override
	public void onFirstActionClicked(String actionType) {
		// The first button closes the choice dialog and asks for the permission again.
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
		apiManager.requestContactsPermission(false, this, baseLayout, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// State 4 reloads instead of using the data that arrived while paused; in server mode
		// firstPage decides whether paging restarts or continues.
		if (state == 4) {
			if (useAddressManager) {
				loadContacts();
			} else {
				loadNotJoinedMembers(firstPage);
			}
		} else if (state == 5) {
			recyclerView.setVisibility(View.VISIBLE);
			showAlert("inviteUserError", "Connection Error", "OK", true);
		} else if (state == 6) {
			recyclerView.setVisibility(View.VISIBLE);
			showAlert("inviteUserError", "Processing Error", "OK", true);
		} else if (state == 7) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (state == 8) {
			submitInvite();
		}
		// After any replay the screen counts as resumed, so later callbacks update the UI
		// directly.
		state = 2;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the result for request code 150 is handled; other codes go to the superclass alone.
		if (requestCode == 150) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadContacts();
			} else {
				// When the system allows an explanation, this screen's own dialog is shown;
				// otherwise apiManager is asked again with the flag set to true.
				if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
					showPermissionDialog();
				} else {
					apiManager.requestContactsPermission(true, this, baseLayout, this);
				}
			}
		}
	}

	@Override
	public void onMenuClick() {
		// inviteType 6 first fetches emergency contacts, and onResult then continues with
		// submitInvite on success.
		if (inviteType == 6) {
			submitEmergency();
		} else {
			submitInvite();
		}
	}

	@Override
	public void onCartClick() {

	}

	@Override
	public void onFilterClick() {
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back closes the module picker first and leaves the screen only when no picker is open.
		if (contactPicker != null) {
			hideContactPicker();
		} else {
			super.onBackPressed();
		}
	}

	private void showNoMembers() {
		// The adapter is dropped so the next non-empty refresh builds a new one; the search field
		// stays visible so the query can be changed.
		adapter = null;
		recyclerView.setAdapter(adapter);
		progressText.setVisibility(View.VISIBLE);
		progressText.setText("No Members Found!");
		searchBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	private void showContactPicker() {
		// Only one picker exists at a time; its container is made visible before the fragment is
		// added into it.
		if (contactPicker == null) {
			contactPicker = new InviteModuleFragment();
			contactPicker.setListener(this);
			moduleLayout.setVisibility(View.VISIBLE);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
			transaction.add(R.id.moduleInviteLayout, contactPicker);
			transaction.commit();
		}
	}

	private void hideContactPicker() {
		// Clearing contactPicker is what lets onBackPressed leave the screen on the next press.
		if (contactPicker != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(contactPicker);
			transaction.commit();
			contactPicker = null;
			moduleLayout.setVisibility(View.GONE);
		}
	}

	private void addSelectedContact(ContactInfo contactInfo) {
		// A linear scan by trimmed id, so ids " 12" and "12" count as the same contact and the
		// second is not added.
		boolean notSelectedAlready = true;
		for (int index = 0; index < selectedMembers.size(); index++) {
			if (selectedMembers.get(index).id.trim().equals(contactInfo.id.trim())) {
				notSelectedAlready = false;
				break;
			}
		}
		if (notSelectedAlready) {
			selectedMembers.add(contactInfo);
		}
	}

	private void showAlert(String title, String message, String positiveButton, boolean animate) {
		// The new dialog replaces the alertDialog reference; callers that might have one open call
		// dismissAlert first.
		alertDialog = SingleButtonAlertDialog.newInstance(title, message, positiveButton, animate);
		alertDialog.show(getSupportFragmentManager(), TAG);
		alertDialog.setActionListener(this);
	}

	private void startInvite(ArrayList<Integer> inviteTypes, ArrayList<Integer> subIds) {
		// Calls while an invite is running are ignored; otherwise any old loading dialog is closed
		// and a new one is shown for the whole send.
		if (inviteTask == null) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
			loadingDialog.show(getSupportFragmentManager(), "");
			inviteTask = new InviteTask(InviteActivity.this);
			inviteTask.sendInvite(inviteTypes, selectedMembers, subIds);
			inviteTask.setListener(this);
		}
	}

	private void loadNotJoinedMembers(boolean initial) {
		// The first load shows the loading text only when it is hidden; later pages hide it
		// because the footer spinner shows progress.
		if (initial) {
			if (progressText.getVisibility() == View.GONE) {
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(getResources().getString(R.string.loading_members));
			}
		} else {
			progressText.setVisibility(View.GONE);
		}
		// One member request at a time, so footer binds or keystrokes during a load start nothing
		// new.
		if (membersLoader == null) {
			membersLoader = new NotJoinedUsersTask(InviteActivity.this);
			membersLoader.setListener(InviteActivity.this);
			computePaging();
			// inviteType 1 and 2 post to different endpoints and 5 fetches the users of groupId;
			// any other type clears the loader and shows the empty message.
			if (inviteType == 1) {
				membersLoader.postInvite(page, nextPage, searchQuery, "CRM/NotJoinMembers");
			} else if (inviteType == 2) {
				membersLoader.postInvite(page, nextPage, searchQuery, "GeoCalenderNotJoinMembers");
			} else if (inviteType == 5) {
				membersLoader.fetchGroupUsers(page, nextPage, searchQuery, groupId);
			} else {
				membersLoader = null;
				progressText.setVisibility(View.GONE);
				showNoMembers();
			}
		}
	}

	private void sendEmergencyAlert(boolean initial) {
		// Same progress-text rule as loadNotJoinedMembers; selectedIds must be built before this
		// is called.
		if (initial) {
			if (progressText.getVisibility() == View.GONE) {
				progressText.setVisibility(View.VISIBLE);
				progressText.setText(getResources().getString(R.string.sending_emergency));
			}
		} else {
			progressText.setVisibility(View.GONE);
		}
		if (sosTask == null) {
			sosTask = new EmergencyContactTask(InviteActivity.this);
			sosTask.fetchEmergencyContacts(selectedIds);
			sosTask.setListener(InviteActivity.this);
		}
	}


	private void applySearch(String inputText) {
		searchQuery = inputText;
		// Any new query restarts paging from the first page and clears allLoaded before loading.
		firstPage = true;
		allLoaded = false;
		// An empty query shows the loading text; a typed one hides it so each keystroke does not
		// flash the message.
		if (inputText.isEmpty()) {
			loadNotJoinedMembers(true);
		} else {
			loadNotJoinedMembers(false);
		}
	}

	private void filterContacts(String inputText) {
		searchQuery = inputText;
		// Only queries longer than two characters after trimming filter; the match is a
		// case-insensitive substring of the name, so "ann" matches "Joanna".
		if (inputText.trim().length() > 2) {
			if (filteredMembers == null) {
				filteredMembers = new ArrayList<ContactInfo>();
			} else {
				filteredMembers.clear();
			}
			for (int i = 0; i < members.size(); i++) {
				ContactInfo contactInfo = members.get(i);
				if (contactInfo.name.toLowerCase().contains(searchQuery.toLowerCase())) {
					filteredMembers.add(contactInfo);
				}
			}
			if (filteredMembers.size() == 0) {
				// No matches turns searching off and shows the empty message instead of an empty
				// filtered list.
				searching = false;
				showNoMembers();
			} else {
				refreshList();
			}
		} else {
			// The watcher calls this with a short query only for empty text, which has already
			// turned searching off, so the full list returns.
			refreshList();
		}
	}

	private void checkContactsPermission() {
		// Runtime permissions exist only from Android 6.0 (API 23) on; below that the permission
		// is granted at install, so contacts load directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				apiManager.requestContactsPermission(false, this, baseLayout, this);
			} else {
				loadContacts();
			}
		} else {
			loadContacts();
		}
	}

	private void setupNavigationBar() {
		// The bar's colours can only be set once its view exists, so they are applied in the
		// view-created callback.
		if (navigationBar == null) {
			navigationBar = NavigationBarFragment.newInstance("Invite User", true, true, false, false);
			navigationBar.setActionListener(this);
			navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
				@Override
				public void onViewCreated() {
					navigationBar.backButton.setTextColor(Color.BLACK);
					navigationBar.menuButton.setTextColor(Color.BLACK);
					navigationBar.titleView.setTextColor(Color.BLACK);
					navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
				}
			});
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.navigationBar, navigationBar);
			transaction.commit();
		}
	}

	private void showPermissionDialog() {
		// Any earlier choice dialog is closed so only one is ever shown.
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
		choiceDialog = DualButtonAlertDialog.newInstance("chooseOption", getResources().getString(R.string.permission_read_conatct_message), "YES", "NO");
		choiceDialog.setActionListener(this);
		choiceDialog.show(getSupportFragmentManager(), TAG);
	}

	private void showInviteOnlyNotice() {
		// Closes any open alert so the notice does not stack on another.
		dismissAlert();
		showAlert("InviteOnlyJains", getResources().getString(R.string.invite_only_jains), "OK", true);
	}


	private void loadContacts() {
		// The loading text is set only when hidden, and a loader starts only when none is running,
		// so repeated calls during a load do nothing.
		if (progressText.getVisibility() == View.GONE) {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(getResources().getString(R.string.loading_contacts));
		}
		if (contactsLoader == null) {
			contactsLoader = new PhoneContactLoader(this);
			contactsLoader.load();
			contactsLoader.setListener(this);
		}
	}

	private void refreshList() {
		if (progressText.getVisibility() == View.VISIBLE) {
			progressText.setVisibility(View.GONE);
		}
		searchBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.VISIBLE);
		// A null list and an empty one both lead to the empty message.
		if (members == null) {
			showNoMembers();
		} else if (members.size() == 0) {
			showNoMembers();
		} else {
			// An existing adapter is reused; the search listener is attached only once, with the
			// first adapter created.
			if (adapter == null) {
				adapter = new InviteAdapter();
				recyclerView.setAdapter(adapter);
				if (!searchWatcherAdded) {
					searchWatcherAdded = true;
					if (!useAddressManager) {
						setupMemberSearch();
					} else {
						setupContactSearch();
					}
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void submitEmergency() {
		// Ids are joined with a trailing comma that is then cut, so ids 4 and 9 give "4,9," and
		// then "4,9". The list hides while the request runs.
		if (selectedMembers.size() > 0) {
			selectedIds = "";
			if (selectedMembers != null) {
				recyclerView.setVisibility(View.GONE);
				for (int i = 0; i < selectedMembers.size(); i++) {
					selectedIds = selectedIds + selectedMembers.get(i).id + ",";
				}
				selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
			}
			sendEmergencyAlert(true);
		} else {
			showAlert("inviteUserError", "Please select at least one contact to invite. ", "OK", true);
		}
	}

	private void submitInvite() {
		// An empty selection shows an alert and sends nothing.
		if (selectedMembers.size() > 0) {
			// inviteType 4 opens the module picker, which later calls startInvite through
			// onModulesSelected.
			if (inviteType == 4) {
				AppConstants.hideKeyboard(InviteActivity.this, recyclerView);
				showContactPicker();
			} else if (inviteType == 6) {
				// inviteType 6 returns the selected list under "selectedUser" instead of sending
				// an invite.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("selectedUser", selectedMembers);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				ArrayList<Integer> inviteTypes = new ArrayList<Integer>();
				ArrayList<Integer> subIds = new ArrayList<Integer>();
				// Each inviteType maps to fixed invite types and sub ids: 1 gives [8], 2 gives
				// [11], 3 gives [1] plus groupId when set, 7 gives [1, 10] with sub id 1, and
				// other types send empty lists.
				if (inviteType == 1) {
					inviteTypes.add(8);
				} else if (inviteType == 2) {
					inviteTypes.add(11);
				} else if (inviteType == 3) {
					inviteTypes.add(1);
					if (groupId != -1) {
						subIds.add(groupId);
					}
				} else if (inviteType == 7) {
					inviteTypes.add(1);
					inviteTypes.add(10);
					subIds.add(1);
				}
				startInvite(inviteTypes, subIds);
			}
		} else {
			dismissAlert();
			showAlert("inviteUserError", "Please select at least one contact to invite.", "OK", true);
		}
	}

	private void setupMemberSearch() {
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text restores the plain search icon and reloads the full list; text over
				// two characters after trimming starts a server search; one or two characters
				// change nothing.
				if (s.toString().isEmpty()) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
					searching = false;
					applySearch("");
				} else {
					if (s.toString().trim().length() > 2) {
						searching = true;
						applySearch(s.toString().trim());
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// At the first character the clear icon is added on the right, along with a touch
				// listener; a new listener replaces the old one each time the text length returns
				// to one.
				if (s.toString().length() == 1) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
					searchBar.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								// Index 2 of the compound drawables is the right-hand one, the
								// clear icon.
								if (searchBar.getCompoundDrawables()[2] != null) {
									// touch on the clear icon at the right edge
									if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
										// With a 600 px wide field and a 48 px icon, a release at
										// x 552 or more clears the text, which fires onTextChanged
										// with empty text.
										searchBar.setText("");
										return true;
									}
								} else {
									// With no clear icon, a tap forces the keyboard up.
									showKeyboard();
								}
							}
							// Returning false lets the EditText handle the touch normally, for
							// example moving the cursor.
							return false;
						}
					});
				}
			}
		});
	}

	private void setupContactSearch() {
		// Works like the member search but filters the loaded contacts locally, and filterContacts
		// redraws the list itself.
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().isEmpty()) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
					searching = false;
					filterContacts("");
				} else {
					if (s.toString().trim().length() > 2) {
						searching = true;
						filterContacts(s.toString().trim());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
					searchBar.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								if (searchBar.getCompoundDrawables()[2] != null) {
									// touch on the clear icon at the right edge
									if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
										searchBar.setText("");
										return true;
									}
								} else {
									showKeyboard();
								}
							}
							return false;
						}
					});
				}
			}
		});
	}

	private void showKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
	}

	void computePaging() {
		// The first page starts at 1; otherwise page is one past the loaded count, so 100 members
		// give page 101 and nextPage 102.
		if (firstPage) {
			page = 1;
		} else {
			page = members.size() + 1;
		}
		nextPage = page + 1;
		// A restart from page 1 shows the footer again.
		if (page == 1) {
			allLoaded = false;
		}
	}

	private void dismissAlert() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Views of one contact row, inflated from cell_gccontact.
	 */
	private class ContactViewHolder extends RecyclerView.ViewHolder {
		TextView phoneView;
		TextView initialsView;
		TextView nameView;
		CheckBox inviteCheck;

		public ContactViewHolder(View itemView) {
			super(itemView);
			initialsView = (TextView) itemView.findViewById(R.id.initialNameImageView);
			initialsView.setTypeface(Application.robotoRegular);
			nameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
			nameView.setTypeface(Application.robotoRegular);
			phoneView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
			phoneView.setTypeface(Application.robotoRegular);
			inviteCheck = (CheckBox) itemView.findViewById(R.id.checkInvite);
		}
	}

	/**
	 * Views of the footer row shown while more server members may follow.
	 */
	private class LoadingViewHolder extends RecyclerView.ViewHolder {
		Button inviteButton;
		ProgressBar progressBar;

		public LoadingViewHolder(View itemView) {
			super(itemView);
			inviteButton = (Button) itemView.findViewById(R.id.button);
			progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
		}
	}

	private class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Replaced on each bind with a freshly loaded and tinted copy.
		 */
		private Drawable cellDrawable;

		// one extra footer row while more members can be loaded
		@Override
		public int getItemCount()
		{
			// With device contacts the row count follows the filtered list while searching and the
			// full list otherwise. For server members, 100 loaded with allLoaded false gives 101
			// rows, and row 100 is the loading footer.
			return useAddressManager ? (searching ? filteredMembers.size() : members.size()) :
					(allLoaded ? members.size() : members.size() + 1);
		}

		@Override
		public int getItemViewType(int position) {
			// Device-contact mode keeps the default view type 0 for every row, so it has no
			// footer; server mode marks the row after the last member as type 1.
			return useAddressManager ? super.getItemViewType(position) : isFooterPosition(position) ?
					1 : 0;
		}

		/**
		 * Row index equal to the member count is the extra row that getItemCount adds.
		 */
		private boolean isFooterPosition(int position) {
			return position == members.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder viewHolder;

			// Type 1 builds the footer; any other type builds a contact row.
			switch (viewType) {

				case 0:
					View contactView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.cell_gccontact, parent, false);
					viewHolder = new ContactViewHolder(contactView);
					break;
				case 1:
					View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
					viewHolder = new LoadingViewHolder(loadingView);
					break;
				default:
					View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gccontact, parent, false);
					viewHolder = new ContactViewHolder(defaultView);
					break;
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			switch (getItemViewType(position)) {

				case 0:
					final ContactViewHolder contactHolder = (ContactViewHolder) holder;
					ContactInfo contact = null;
					// The source list is chosen the same way as in getItemCount, so positions line
					// up with the row count.
					if (useAddressManager) {
						if (searching) {
							contact = filteredMembers.get(position);
						} else {
							contact = members.get(position);
						}
					} else {
						contact = members.get(position);
					}
					contactHolder.phoneView.setVisibility(View.VISIBLE);
					contactHolder.inviteCheck.setVisibility(View.VISIBLE);
					contactHolder.initialsView.setText(Application.getInitials(contact.name));
					contactHolder.phoneView.setText(contact.phoneNumber);
					contactHolder.inviteCheck.setChecked(contact.selected);
					// The circle is tinted with the contact's colorCode; SRC_ATOP keeps the shape
					// and replaces its colour, and Color.parseColor throws
					// IllegalArgumentException for an unknown colour string.
					cellDrawable = getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
					cellDrawable.setColorFilter(Color.parseColor(contact.colorCode), PorterDuff.Mode.SRC_ATOP);
					// setBackground exists from API 16; older devices use setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						contactHolder.initialsView.setBackground(cellDrawable);
					} else {
						contactHolder.initialsView.setBackgroundDrawable(cellDrawable);
					}
					contactHolder.nameView.setText(contact.name);
					// The click handler uses the position captured at bind time and looks the
					// contact up again in the current source list.
					contactHolder.inviteCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ContactInfo contactInfo = null;
							if (useAddressManager) {
								if (searching) {
									contactInfo = filteredMembers.get(position);
								} else {
									contactInfo = members.get(position);
								}
							} else {
								contactInfo = members.get(position);
							}
							// The flag lives on the shared ContactInfo, so a tick survives rebinds
							// and filtering; selectedMembers is then updated to match by trimmed
							// id.
							contactInfo.selected = !contactInfo.selected;
							if (!contactInfo.selected) {
								for (int index = 0; index < selectedMembers.size(); index++) {
									if (contactInfo.id.trim().equals(selectedMembers.get(index).id.trim())) {
										selectedMembers.remove(index);
										break;
									}
								}
							} else {
								addSelectedContact(contactInfo);
							}
							// Redraws only this row so its checkbox shows the new state.
							notifyItemChanged(position);
						}
					});
					break;
				case 1:
					final LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
					// footer reached: load the next page
					if (!allLoaded && holder.getAdapterPosition() >= members.size()) {
						loadNotJoinedMembers(false);
						loadingHolder.progressBar.setVisibility(View.VISIBLE);
					} else {
						loadingHolder.progressBar.setVisibility(View.GONE);
					}
				default:

					break;
			}
		}
	}
}
