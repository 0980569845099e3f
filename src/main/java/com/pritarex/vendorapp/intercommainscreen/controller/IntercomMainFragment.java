/*
 * Shows the user's intercom groups and opens a group's posts, or hands the chosen group back to
 * the calling screen. In refreshGroups, a saved count above zero reads groups from the local
 * database, first downloading category colours once. A zero count starts a server fetch through
 * GetIntercomGroupsTask. The integer state follows the lifecycle: 1 after the view is built, 2
 * after onResume, 3 after onPause. Task callbacks that arrive while state is 3 store a code in it,
 * and onResume replays that code. A search box filters the list by group name, and a rating prompt
 * may show once groups are listed.
 */
package com.pritarex.vendorapp.intercommainscreen.controller;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.RatingDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.RateAppTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.homescreen.controller.HomeFragment;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;

import java.util.ArrayList;

/**
 * Each task and dialog it starts reports back to this one instance. The task callbacks check state
 * to decide whether to act at once or defer to onResume; the dialog callbacks act at once.
 */
public class IntercomMainFragment extends Fragment implements View.OnClickListener,
		RateAppTask.ResultListener, ColorCodeTask.ColorCodeListener, DualButtonAlertDialog.ButtonClickListener,
		SingleButtonAlertDialog.SingleButtonListener, RatingDialogFragment.RatingResultListener,
		GetIntercomGroupsTask.GroupsListener, ShopSyncTask.ProgressCallback {
	// TODO:Declaring Variables.
	int groupCount;

	// TODO: Declaring ListRelated Objects.
	ArrayList<IntercomGroup> groups, filteredGroups;
	/**
	 * Built in showCachedGroups when null and dropped in onPause, so each resume builds a fresh
	 * adapter over a freshly loaded list.
	 */
	private GroupListAdapter groupAdapter;

	/**
	 * 1 is set in onCreateView, 2 at the end of onResume and 3 in onPause. While it is 3, task
	 * callbacks replace it with a result code (4 to 16) for onResume to act on.
	 */
	int shopCount, state;

	// TODO: Declaring Widgets.
	private ListView shopsList;
	private EditText searchBar;
	/**
	 * Shown and hidden together with the search bar.
	 */
	CardView cardView;
	private ImageView noShopImage;
	ImageView iconBackground;
	private TextView noGroupText;
	SwipeRefreshLayout swipeRefresh;

	// TODO: Declaring Object for Dialog Classes.
	ProgressAlertDialog loadingDialog;
	/**
	 * YES/NO dialog that asks whether the user wants to write a review after a rating below 4.
	 */
	DualButtonAlertDialog optionDialog;
	/**
	 * At most one OK dialog is held; callers dismiss the old one before showing another.
	 */
	SingleButtonAlertDialog messageDialog;

	// TODO:Declaring Necessary Objects.
	private VendorDatabaseHelper appDatabase;
	/**
	 * The "isFrom" argument. "DashBoard" makes a tap return the group to the caller instead of
	 * opening its posts.
	 */
	private String originScreen;
	/**
	 * True only while the search text has two or more characters. It makes the adapter and the
	 * item click read filteredGroups instead of groups, so both must see the same value.
	 */
	Boolean isSearching = false;
	/**
	 * The "isassingorcc" argument. It is sent back with a DashBoard result, and "ccfortask" or
	 * "assignfortask" hides the chat icon.
	 */
	String ccOrAssignTo="";

	/**
	 * Non-null only while a server fetch is running. The null checks stop a second fetch from
	 * starting, and onGroupsLoaded clears it.
	 */
	GetIntercomGroupsTask groupsLoader;
	/**
	 * Kept so the previous watcher can be removed before showCachedGroups adds a new one.
	 */
	private TextWatcher searchWatcher;
	/**
	 * Tag used when showing this fragment's dialogs.
	 */
	public static final String logTag = IntercomMainFragment.class
			.getSimpleName();

	// TODO:Declearing Objects For Class.
	private RateAppTask ratingSubmitTask;
	/**
	 * Non-null only while a colour download is running; onColorsLoaded clears it.
	 */
	private ColorCodeTask categoryColourTask;

	// TODO:Declearing Object & Variables For Dialog Fragment.
	private RatingDialogFragment ratingDialog;
	/**
	 * Star count from the last rating dialog; 0 means no star was picked.
	 */
	float rating;
	/**
	 * Review text sent with the rating; stays "NA" until a dialog returns one.
	 */
	String ratingReview = "NA";
	/**
	 * Static, so all instances share it; it holds the hint given most recently to any of them.
	 */
	public static boolean visibleToUser = false;

	// TODO:Variable Declearation.
	ArrayList<ShopInfo> shops;
	/**
	 * Cleared when onResult receives a shop sync result.
	 */
	ShopSyncTask updateShopsTask;

	// TODO: Intializing Codes For Application.
	// Creates the view of the fragment.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		final View rootView = inflater.inflate(
				R.layout.fragment_intercom_screen, container, false);
		// Clears the app's posted notifications each time this view is created.
		NotificationManager nManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancelAll();
		// Any value other than 3 makes task callbacks act at once, so results that arrive before
		// the first resume are shown directly.
		state = 1;

		/* Getting the saved counts from the preferences. */
		shopCount = PreferenceUtils.getInt(getActivity(), "shopCount", 0);
		// Read here so the first refreshGroups in onResume has a count to branch on.
		groupCount = PreferenceUtils.getInt(getActivity(), "interComGroupsCount", 0);

		shopsList = (ListView) rootView.findViewById(R.id.listOfShops);
		// Every list widget starts hidden; showCachedGroups decides which ones to show.
		shopsList.setVisibility(View.GONE);

		searchBar = (EditText) rootView.findViewById(R.id.searchBar);
		searchBar.setTypeface(Application.primaryTypeface);
		searchBar.setVisibility(View.GONE);

		cardView = (CardView) rootView.findViewById(R.id.cardview);
		cardView.setVisibility(View.GONE);

		noShopImage = (ImageView) rootView.findViewById(R.id.noShopImageView);

		noShopImage.setOnClickListener(IntercomMainFragment.this);
		noShopImage.setVisibility(View.GONE);
		noGroupText = (TextView) rootView.findViewById(R.id.tvNoGroup);
		noGroupText.setTypeface(Application.primaryTypeface);
		noGroupText.setOnClickListener(IntercomMainFragment.this);
		noGroupText.setVisibility(View.GONE);
		
		
		// Only company owners are told to make a group, which matches onClick, where only owners
		// can open the add-group screen.
		if(PreferenceUtils.getBoolean(getContext(), "CompanyOwner", false)){
			noGroupText.setText("No Group Found.Make a new Group");
		}else{
			noGroupText.setText("No Group Found. Please connect to Admin");
		}
		
		iconBackground = (ImageView) rootView.findViewById(R.id.iconBGImageView);
		// The chat icon opens the chat screen with no extras.
		iconBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	intent = new Intent(
						getActivity(),
						ChatScreenActivity.class);
				
				getActivity().startActivity(intent);
			}
		});
		shopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IntercomGroup group;
				// position indexes whichever list the adapter is showing. This choice must match
				// getItem and getView, or the tap picks a different group.
				if (isSearching) {
					group = filteredGroups.get(position);
				} else {
					group = groups.get(position);
				}
				/*TODO:Navigating the Screen according to the originScreen. If it comes frm IntercomMainScreen thn
				 on intercom screen it should navigate to the IntercomPost Screen for the selected groups.If it
				 comes frm the Dashboard Screen then on clicking on the intercom group it should come back to 
				 the Dashboard Screen with the selected group Id.
				*/
				if (group.groupId != -1) {
					// The null check covers a fragment opened without arguments. RESULT_OK carries
					// the group id, "isComingFrom" = "intercom" and the cc/assign flag, and then
					// the host activity finishes.
					if (originScreen!=null && originScreen.equals("DashBoard")) {
						Intent intent = new Intent();
						intent.putExtra("intercomGroupId",
								group.groupId);
						intent.putExtra("isComingFrom",
								"intercom");
						intent.putExtra("ccorassignto",ccOrAssignTo);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						// The group's unread count is set to 0 before its posts open, so the badge
						// is gone when the list is rebuilt on return.
						appDatabase = new VendorDatabaseHelper(
								getContext(), "vendorappdb.db",
								null, 1);
						appDatabase.updateGroupNotificationCount(
								group.groupId, 0);
						// Opens the posts screen with the group id, name, row number and screen
						// type "intercom".
						Intent intent = new Intent(getContext(),
								IntercomPostActivity.class);
						intent.putExtra("IntercomGroupId",
								group.groupId);
						intent.putExtra("IntercomGroupName",
								group.groupName);
						intent.putExtra("RowNumber",
								group.rowNumber);
						intent.putExtra("ScreenType",
								"intercom");
						startActivity(intent);
					}
				}
			}
		});
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeContainer);
		swipeRefresh.setColorSchemeResources(R.color.primary);
		// A pull starts a fetch only if none is running. Otherwise the spinner keeps turning until
		// the running fetch's onGroupsLoaded stops it.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				/*
				 * Creating the groups loader and assigning Result call
				 * back to the current class.
				 */
				if (groupsLoader == null) {
					groupsLoader = new GetIntercomGroupsTask(getActivity()
							.getApplicationContext());
					groupsLoader.fetchGroups();
					groupsLoader.setListener(IntercomMainFragment.this);
				}
			}
		});
		
	// TODO:Chat icon hide for Assign For Task and  CC For Task
		if(ccOrAssignTo.equals("ccfortask")||ccOrAssignTo.equals("assignfortask")){
			iconBackground.setVisibility(View.GONE);
		}

		return rootView;
	}

	// TODO: Method for Checking the Condition to boolean value.
	public void checkRatingPrompt() {
		// Shows the rating dialog only if every condition holds: not opened from a notification,
		// not yet rated for this version, no rating submitted (isRating), saved appRatingCount a
		// multiple of 5, fragment visible, and the saved count equal to
		// HomeFragment.appRatingCount. A missing count reads -1, and -1 % 5 is -1 in Java, so it
		// never prompts.
		boolean fromNotification = PreferenceUtils.getBoolean(getContext(),
				"isfromNotification", false);
		boolean isRatedForVersion = PreferenceUtils.getBoolean(getContext(),
				"isAppRatedForVersion", false);
		boolean isRating = PreferenceUtils.getBoolean(getContext(), "isRating", false);
		if (!fromNotification && !isRatedForVersion) {
			if (!isRating) {
				if (PreferenceUtils.getInt(getContext(), "appRatingCount", -1) % 5 == 0) {
					if (visibleToUser) {
						if (PreferenceUtils.getInt(getContext(), "appRatingCount", -1) == HomeFragment.appRatingCount) {
							showRatingDialog();
							// Example: saved 10 and static 10 shows the dialog and raises the
							// static to 11, so later calls at count 10 no longer match.
							HomeFragment.appRatingCount++;
						}
					}
				}
			}
		}

	}

	// Reads the arguments the fragment was opened with.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, originScreen stays null and ccOrAssignTo keeps "".
		if (getArguments() != null) {
			originScreen = getArguments().getString("isFrom");
			ccOrAssignTo = getArguments().getString("isassingorcc");
		}
	}

	// TODO:Checking the DB for the required data.
	private void setUpDatabase() {
		// Runs on each resume, before refreshGroups, so the database, its tables and its columns
		// are in place before getIntercomGroups reads them. The order is create, open, then check
		// tables, columns and data.
		VendorDatabaseHelper appDB = new VendorDatabaseHelper(getContext(),
				"vendorappdb.db", null, 1);
		appDB.createDatabase(getContext());
		appDB.openDatabase(getContext());
		appDB.checkTables();
		appDB.checkColumns();
		appDB.checkData();
	}

	// TODO:Method for loading the intercom groups, from the DB or from the Server.
	private void refreshGroups() {
		// Count above zero and colours not yet downloaded: download them, and onColorsLoaded shows
		// the cache. Count above zero and colours done: show the cache. Count zero: show a
		// progress dialog and fetch from the server, and codes 3 or 4 in onGroupsLoaded show the
		// cache.
		if (groupCount > 0) {
			if (!PreferenceUtils.getBoolean(getActivity(),
					"downloadCategoryColourMaster", false)) {
				downloadCategoryColours();
			} else {
				showCachedGroups();
			}
		} else {
			// Replaces any open loading dialog, so only one is held in loadingDialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = ProgressAlertDialog.newInstance("getShops",
					"Please Wait... checking your shops", false);
			loadingDialog.show(getFragmentManager(), logTag);
			// If a fetch is already running, the new dialog is still closed by that fetch's
			// onGroupsLoaded.
			if (groupsLoader == null) {
				groupsLoader = new GetIntercomGroupsTask(getActivity()
						.getApplicationContext());
				groupsLoader.fetchGroups();
				groupsLoader.setListener(IntercomMainFragment.this);
			}
		}
	}

	private void downloadCategoryColours() {
		// Only one colour download runs at a time.
		if (categoryColourTask == null) {
			categoryColourTask = new ColorCodeTask(getActivity());
			categoryColourTask.requestColors();
			categoryColourTask.setListener(this);
		}
	}

	/**
	 * Reloads the list from the database and saves its size as "interComGroupsCount". A saved 0
	 * sends the next refreshGroups to the server.
	 */
	private void showCachedGroups() {
		// check database for cached groups
		VendorDatabaseHelper appDB = new VendorDatabaseHelper(getActivity(),
				"vendorappdb.db", null, 1);
		if (groups != null) {
			groups = null;
		}
		groups = appDB.getIntercomGroups();
		groupCount = groups.size();
		PreferenceUtils.saveInt(getActivity(), "interComGroupsCount", groupCount);
		if (groupCount > 0) {
			// The adapter reads the groups field on each call, so notifying it is enough once the
			// field holds the new list.
			if (groupAdapter == null) {
				groupAdapter = new GroupListAdapter();
				shopsList.setAdapter(groupAdapter);
			} else {
				groupAdapter.notifyDataSetChanged();
			}
			shopsList.setVisibility(View.VISIBLE);
			noGroupText.setVisibility(View.GONE);
			noShopImage.setVisibility(View.GONE);
			searchBar.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.VISIBLE);
			// Keeps the soft keyboard hidden when the list appears.
			adjustForKeyboard();

			// A new filter list on each load; the watcher and the adapter both read this field, so
			// they share it.
			filteredGroups = new ArrayList<>();
			/* TODO:Searchbar functions,for finding the group according to the search value. */
			if (searchWatcher != null) {
				searchBar.removeTextChangedListener(searchWatcher);
			}
			searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Clearing the text ends the search and drops the clear icon.
					if (s.toString().isEmpty()) {
						isSearching = false;
						searchBar.setCompoundDrawablesWithIntrinsicBounds(
								android.R.drawable.ic_menu_search, 0, 0, 0);
					} else {
						// Filtering starts at two characters and matches case-insensitively
						// anywhere in the name. Example: "ab" matches "Lab Team", while a single
						// "a" leaves the full list shown.
						if (s.length() > 1) {
							filteredGroups.clear();
							for (int i = 0; i < groups.size(); ++i) {
								IntercomGroup group = groups
										.get(i);
								if (group.groupName.toLowerCase().contains(
										s.toString().toLowerCase())) {
									filteredGroups.add(group);
								}
							}
							isSearching = true;

							// With no match, a placeholder row with groupId -1 is shown. The item
							// click ignores it and getView hides its counts. Its description is
							// the colour for its icon.
							if (filteredGroups.size() <= 0) {
								IntercomGroup notFound = new IntercomGroup();
								notFound.groupId = -1;
								notFound.groupName = "No groups found";
								notFound.displayName = "CG";
								notFound.description = "#03A9F4";
								filteredGroups.add(0, notFound);
							}
						} else {
							isSearching = false;
						}
					}
					// Tells the list to redraw from whichever list isSearching now selects.
					groupAdapter.notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// At exactly one character, the clear icon is added as the right drawable and
					// the touch listener is installed.
					if (s.toString().length() == 1) {
						searchBar.setCompoundDrawablesWithIntrinsicBounds(
								android.R.drawable.ic_menu_search, 0,
								android.R.drawable.ic_menu_close_clear_cancel,
								0);
						Drawable[] drawables = searchBar.getCompoundDrawables();
						AppConstants.logDebug(
								"Drawable",
								"" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
						searchBar
								.setOnTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										// On finger up, a touch within the clear icon's width of
										// the right edge empties the box, which runs onTextChanged
										// with empty text and consumes the touch. With no clear
										// icon, the touch shows the keyboard. Other touches return
										// false so the EditText still handles them.
										if (event.getAction() == MotionEvent.ACTION_UP) {
											if (searchBar
													.getCompoundDrawables()[2] != null) {
												// A touch on the clear icon empties the search
												if (event.getX() >= (searchBar
														.getWidth() - searchBar
														.getCompoundDrawables()[2]
														.getBounds().width())) {
													searchBar.setText("");
													searchBar
															.setCompoundDrawablesWithIntrinsicBounds(
																	android.R.drawable.ic_menu_search,
																	0, 0, 0);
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
			};
			searchBar.addTextChangedListener(searchWatcher);

			// The rating prompt is checked only when there are groups to show.
			checkRatingPrompt();
		} else {
			// With no groups, only the "No Group Found" text stays visible.
			searchBar.setVisibility(View.GONE);
			cardView.setVisibility(View.GONE);
			shopsList.setVisibility(View.GONE);
			noGroupText.setVisibility(View.VISIBLE);
			noShopImage.setVisibility(View.GONE);
		}
	}

	private void dismissMessageDialog() {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * The action string comes back in onSingleActionClicked. There, "intercomlist" reloads the
	 * groups, "unauthorized" signs the user out, and the other actions only close the dialog.
	 */
	private void showMessageDialog(String action, String content,
			String actionTitle, boolean animate) {
		messageDialog = SingleButtonAlertDialog.newInstance(action, content,
				actionTitle, animate);
		messageDialog.show(getChildFragmentManager(), logTag);
		messageDialog.setActionListener(IntercomMainFragment.this);
	}
	/**
	 * Replays a result code saved while paused: 8 not authenticated, 9 and 10 shop processing and
	 * connection errors, 12 and 13 group processing and connection errors, 16 rating saved. Any
	 * other code only closes the open dialogs.
	 */
	public void handleResultCode() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		dismissMessageDialog();
		if (state == 8) {
			dismissMessageDialog();
			showMessageDialog("unauthorized",
					"Unable to authenticate user!!",
					"OK", true);
		} else if (state == 9) {
			dismissMessageDialog();
			showMessageDialog("shoplist",
					"Processing Error", "OK",
					true);
		} else if (state == 10) {
			dismissMessageDialog();
			showMessageDialog("shoplist",
					"Connection Error",
					"OK", true);
		} else if (state == 12) {
			dismissMessageDialog();
			showMessageDialog("intercomlist",
					"Processing Error",
					"OK", true);
		} else if (state == 13) {
			dismissMessageDialog();
			showMessageDialog("intercomlist",
					"Connection Error", "OK",
					true);
		}else if(state==16){
			// Marks the rating as submitted, which stops checkRatingPrompt from showing the dialog
			// again.
			PreferenceUtils.saveBoolean(getContext(),
					"isRating", true);
			showMessageDialog("addreviewSuccess",
					"Thank you for your valuable feedback.",
					"OK", true);
		}
	}
	/**
	 * Local broadcasts are delivered on the main thread, so onReceive can update the views
	 * directly.
	 */
	private BroadcastReceiver groupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reload the group count saved in the preferences
			groupCount = PreferenceUtils.getInt(
					getActivity(), "interComGroupsCount", 0);
			refreshGroups();
		}
	};

	// TODO: Method for Click actions of any widget.
	@Override
	public void onClick(View v) {
		// The counts are stored as strings and parsed here. With both at their default of "0", 0 <
		// 0 is false, so nothing opens until a limit above the current count is saved.
		switch (v.getId()) {
		case R.id.tvNoGroup:
			int currentGroupCount=Integer.parseInt(PreferenceUtils.getString(getContext(), "total_group_count", "0"));
			int groupLimit=Integer.parseInt(PreferenceUtils.getString(getContext(), "total_group_limit", "0"));
			if(PreferenceUtils.getBoolean(getContext(), "CompanyOwner", false) &&currentGroupCount<groupLimit){
				Intent intent = new Intent(
						getActivity(),
						AddIntercomGroupActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// Handles the results saved while paused, then reloads the groups.
	@Override
	public void onResume() {
		super.onResume();
		// Codes saved while paused: 5 (shop result 4) hides the empty text and resets shopCount, 6
		// or 7 show the cache, and 4 reruns refreshGroups. refreshGroups then runs below in every
		// case.
		if (state == 5) {
			noGroupText.setVisibility(View.GONE);
			PreferenceUtils.saveInt(
					getActivity(), "shopCount", 0);
		} else if (state == 6 || state == 7) {
			showCachedGroups();
		} else if (state == 4) {
			refreshGroups();
		} else if (state == 8 || state == 9 || state == 10 || state == 12
				|| state == 13 || state == 15 || state == 14 || state == 16) {
			handleResultCode();
		}

		// Set true while this screen is resumed and false again in onPause().
		PreferenceUtils.saveBoolean(getActivity(),
				"isIntercomGroupPageOn", true);
		// The receiver reloads groups whenever an "Intercom_Group_Received" broadcast arrives and
		// is unregistered in onPause().
		IntentFilter filter = new IntentFilter("Intercom_Group_Received");
		// Register groupReceiver to receive messages.
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(
				groupReceiver, filter);
		// The database must be ready before refreshGroups reads cached groups.
		setUpDatabase();
		refreshGroups();
		// From now on, task callbacks act at once instead of deferring.
		state = 2;
	}

	// Releases the list data and stops listening for new groups.
	@Override
	public void onPause() {
		super.onPause();
		// Detaching the adapter before the lists are nulled stops the ListView from reading them.
		// The next onResume builds a new adapter from the database.
		shopsList.setAdapter(null);
		groupAdapter = null;
		if (shops != null) {
			shops = null;
		}
		if (groups != null) {
			groups = null;
		}

		PreferenceUtils.saveBoolean(getActivity(),
				"isIntercomGroupPageOn", false);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				groupReceiver);
		// Callbacks that arrive while paused now only record a code.
		state = 3;
	}

	@Override
	public void onGroupsLoaded(int resultCode) {
		// Clearing the guard lets the next refresh start a new fetch. The spinner and loading
		// dialog close even while paused.
		groupsLoader = null;
		swipeRefresh.setRefreshing(false);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// While state is 3, results are only recorded as a state code and shown later in onResume(): 3 or
		// 4 become 6 (show cached groups), 2 becomes 12, 1 becomes 13, 404 becomes 8.
		if (state == 3) {
			if (resultCode == 4 || resultCode == 3) {
				state = 6;
			} else if (resultCode == 2) {
				state = 12;
			} else if (resultCode == 1) {
				state = 13;
			} else if (resultCode == 404) {
				state = 8;
			}
		} else {
			// Codes 3 and 4 show what the database holds; 404, 2 and 1 show an error.
			if (resultCode == 3 || resultCode == 4) {
				showCachedGroups();
			} else if (resultCode == 404) {
				dismissMessageDialog();
				showMessageDialog("unauthorized",
						"Unable to authenticate user!!",
						"OK", true);
			} else if (resultCode == 2) {
				dismissMessageDialog();
				showMessageDialog("intercomlist",
						"Processing Error",
						"OK", true);
			} else if (resultCode == 1) {
				dismissMessageDialog();
				showMessageDialog("intercomlist",
						"Connection Error", "OK",
						true);
			}
		}
	}

	@Override
	public void onResult(int resultCode) {
		// Clearing the reference lets a new shop sync be tracked.
		updateShopsTask = null;

		// While state is 3, the shop result is only recorded: 4 becomes 5, 3 becomes 4, 404
		// becomes 8, 1 becomes 10, 2 becomes 9; onResume() acts on the code when the screen resumes.
		if (state == 3) {
			if (resultCode == 4) {
				state = 5;
			} else if (resultCode == 3) {
				state = 4;
			} else if (resultCode == 404) {
				state = 8;
			} else if (resultCode == 1) {
				state = 10;
			} else if (resultCode == 2) {
				state = 9;
			}

		} else {
			// When not paused, code 4 hides the empty text and resets shopCount, code 3 does
			// nothing, and the rest show an error dialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (resultCode == 4) {
				noGroupText.setVisibility(View.GONE);
				PreferenceUtils.saveInt(
						getActivity(), "shopCount", 0);
			} else if (resultCode == 3) {

			} else if (resultCode == 404) {
				dismissMessageDialog();
				showMessageDialog("unauthorized",
						"Unable to authenticate user!!",
						"OK", true);
			} else if (resultCode == 2) {
				dismissMessageDialog();
				showMessageDialog("shoplist",
						"Processing Error", "OK",
						true);
			} else if (resultCode == 1) {
				dismissMessageDialog();
				showMessageDialog("shoplist",
						"Connection Error",
						"OK", true);
			}
		}
	}

	/**
	 * Holds a row's views, plus the count view's typeface and size as inflated, so a recycled row
	 * can switch back from the arrow icon to a number badge.
	 */
	class GroupViewHolder {
		TextView categoryText;
		TextView businessCategoryText;
		TextView notificationCount,cartIcon;
		Typeface countTypeface;
		float countTextSize;
	}

	@Override
	public void onColorsLoaded(int resultCode) {
		// Clearing the guard lets the OK on the error dialog start a new download.
		categoryColourTask = null;
		// Results 1 and 2 show an error whose OK starts the load again; only 3 marks it done and
		// shows the cached groups.
		if (resultCode == 1) {
			if (state == 3) {
				state = 13;
			} else {
				dismissMessageDialog();
				showMessageDialog("intercomlist", "Connection Error", "OK", true);
			}
		} else if (resultCode == 2) {
			if (state == 3) {
				state = 12;
			} else {
				dismissMessageDialog();
				showMessageDialog("intercomlist", "Processing Error", "OK", true);
			}
		} else if (resultCode == 3) {
			// Saved so later refreshGroups calls skip the download and read the cache directly.
			PreferenceUtils.saveBoolean(
					getActivity(), "downloadCategoryColourMaster",
					true);
			showCachedGroups();
		}
	}

	// Remembers whether the fragment is visible to the user.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Writes the static flag that checkRatingPrompt reads.
		if (isVisibleToUser) {
			visibleToUser = true;
		} else {
			visibleToUser = false;
		}

	}

	@Override
	public void onRatingSubmitted(String action, String ratingReviews,
			float ratings) {
		// The rating is saved as an int, which onActionClicked compares with 4. The cast
		// truncates, so 3.5 stars saves 3 and leads to the review question, not the store page.
		if (action == "ratings" || action == "ratingsandreviews") {
			rating = ratings;
			ratingReview = ratingReviews;
			PreferenceUtils.saveInt(getContext(),
					"addedRatings", (int) rating);
			if (rating > 3) {

			}
		}
	}

	void adjustForKeyboard() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * The first prompt uses action "ratings" and starts at 0 stars.
	 */
	void showRatingDialog() {
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		ratingDialog = RatingDialogFragment.newInstance("ratings",
				"Rate and Ratings", "Add Review", "OK", "CANCEL", 0, "na");
		ratingDialog.setRatingListener(IntercomMainFragment.this);
		ratingDialog.show(getFragmentManager(), logTag);
	}

	@Override
	public void onActionClicked(String action) {
		// OK on a rating dialog. For "ratings": 0 stars asks for stars; a saved rating of 4 or
		// more opens the store page and submits the rating; a lower rating asks whether to write a
		// review. For "ratingsandreviews": the rating and review are submitted directly.
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
		if (action == "ratings") {
			if (rating == 0) {
				dismissMessageDialog();
				showMessageDialog("noratingsSelected", "Please select the stars to rate.", "OK", true);
			} else {
				if (PreferenceUtils.getInt(getContext(), "addedRatings", 1) >= 4) {
					final String appPackageName = getActivity().getPackageName();
					try {
						// If no app handles the market scheme, the catch opens the web store page
						// instead.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
						startActivity(i);
					}
					if (loadingDialog != null) {
						loadingDialog.dismissAllowingStateLoss();
						loadingDialog = null;
					}
					loadingDialog = ProgressAlertDialog
							.newInstance("addingreviews",
									"Please Wait... Adding Rating and Reviews",
									false);
					loadingDialog.show(getFragmentManager(),
							logTag);
					// Cancels any earlier submission so that only the latest one reports to
					// onRateAppResult.
					if (ratingSubmitTask != null) {
						ratingSubmitTask.cancel(true);
						ratingSubmitTask = null;
					}
					ratingSubmitTask = new RateAppTask(getContext());
					ratingSubmitTask.sendRating(
							"" + rating, ratingReview);
					ratingSubmitTask.setListener(IntercomMainFragment.this);
				} else {
					if (optionDialog != null) {
						optionDialog.dismiss();
						optionDialog = null;
					}
					optionDialog = DualButtonAlertDialog
							.newInstance("chooseOption",
									"Do you want to wish to review?", "YES", "NO");
					optionDialog
							.setActionListener(IntercomMainFragment.this);
					optionDialog.show(getFragmentManager(), logTag);
				}
			}
		} else if (action == "ratingsandreviews") {
			if (loadingDialog != null) {
				loadingDialog.dismissAllowingStateLoss();
				loadingDialog = null;
			}
			loadingDialog = ProgressAlertDialog
					.newInstance("addingreviews",
							"Please Wait... Adding Rating and Reviews", false);
			loadingDialog.show(getFragmentManager(), logTag);
			if (ratingSubmitTask != null) {
				ratingSubmitTask.cancel(true);
				ratingSubmitTask = null;
			}
			ratingSubmitTask = new RateAppTask(getContext());
			ratingSubmitTask.sendRating("" + rating,
					ratingReview);
			ratingSubmitTask.setListener(IntercomMainFragment.this);
		}
	}

	@Override
	public void onFirstActionClicked(String action) {
		// YES reopens the rating dialog as "ratingsandreviews" with the current star count preset,
		// so its OK submits directly.
		if (action.equals("chooseOption")) {
			if (optionDialog != null) {
				optionDialog.dismiss();
				optionDialog = null;
			}
			if (ratingDialog != null) {
				ratingDialog.dismiss();
				ratingDialog = null;
			}
			ratingDialog = RatingDialogFragment.newInstance(
					"ratingsandreviews", "Rate and Ratings", "Add Review",
					"OK", "CANCEL", rating, "na");
			ratingDialog.setRatingListener(IntercomMainFragment.this);
			ratingDialog.show(getFragmentManager(), logTag);
		}
	}

	@Override
	public void onSingleActionClicked(String action) {
		dismissMessageDialog();
		// OK on a group error dialog runs refreshGroups again as a retry.
		if (action.equals("intercomlist")) {
			refreshGroups();
		} else if (action.equals("UnMuteSucess")
				|| action.equals("MuteSucess")) {
			showCachedGroups();
		} else if (action.equals("unauthorized")) {
			PreferenceUtils.saveBoolean(
					getActivity(), "isVerified", false);
			Intent intent = new Intent(getActivity(),
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
	}

	@Override
	public void onSecondActionClicked(String action) {
		// NO only closes the question; nothing is submitted.
		if (optionDialog != null) {
			optionDialog.dismiss();
			optionDialog = null;
		}
	}

	@Override
	public void onSecondaryActionClicked(String action) {
		// CANCEL on a rating dialog closes it without saving anything.
		if (ratingDialog != null) {
			ratingDialog.dismiss();
			ratingDialog = null;
		}
	}

	/**
	 * While paused, only codes 1, 2 and 3 are recorded, as 10, 9 and 16; handleResultCode shows
	 * them on resume.
	 */
	@Override
	public void onRateAppResult(int resultCode) {
		dismissMessageDialog();
		if (state == 3) {
			if (resultCode == 1) {
				state = 10;
			} else if (resultCode == 2) {
				state = 9;
			} else if (resultCode == 3) {
				state = 16;
			}
		} else {
			if (resultCode == 1) {
				showMessageDialog("addreviewsError",
						"Connection Error", "OK",
						true);
			} else if (resultCode == 2) {
				showMessageDialog("addreviewsError",
						"Processing Error", "OK",
						true);
			} else if (resultCode == 3) {
				// Marks the rating as submitted so checkRatingPrompt stops prompting.
				PreferenceUtils.saveBoolean(
						getContext(), "isRating", true);
				showMessageDialog("addreviewSuccess",
						"Thank you for your valuable feedback.",
						"OK", true);
			} else if (resultCode == 404) {
				showMessageDialog("unauthorized",
						"Unable to authenticate user!!",
						"OK", true);
			}
			else if(resultCode == 4){
				showMessageDialog("noratingsSelected", "Please select the stars to rate.", "OK", true);
			}

		}
	}
	// TODO: Adapter for showing the View of the item in the group listview.
	class GroupListAdapter extends BaseAdapter {
		/**
		 * Taken from the host activity when the adapter is built, so the fragment must be attached
		 * at that point.
		 */
		private LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public GroupListAdapter() {
		}

		@Override
		public int getCount() {
			int count = 0;
			// Both lists must be non-null while the adapter is attached; filteredGroups is set up
			// in showCachedGroups() and groups is released in onPause() after the adapter is detached.
			if (isSearching) {
				count = filteredGroups.size();
			} else {
				count = groups.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			IntercomGroup group;
			if (isSearching) {
				group = filteredGroups.get(position);
			} else {
				group = groups.get(position);
			}
			return group;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change when the filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.cell_intercom_group, null);
				GroupViewHolder holder = new GroupViewHolder();
				holder.categoryText = (TextView) convertView
						.findViewById(R.id.categoryTextView);
				holder.businessCategoryText = (TextView) convertView
						.findViewById(R.id.businessMainCategoryTextView);
				holder.notificationCount = (TextView) convertView
						.findViewById(R.id.NotificationCount);
				holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);
				holder.countTypeface = holder.notificationCount.getTypeface();
				holder.countTextSize = holder.notificationCount.getTextSize();

				holder.categoryText.setTypeface(Application.primaryTypeface);
				holder.businessCategoryText.setTypeface(Application.secondaryTypeface);

				convertView.setTag(holder);
			}

			GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
			IntercomGroup group;
			if (isSearching) {
				group = filteredGroups.get(position);
			} else {
				group = groups.get(position);
			}

			// The -1 placeholder shows only its name and icon.
			if (group.groupId == -1) {
				holder.categoryText.setText(group.groupName.trim());
				holder.businessCategoryText.setVisibility(View.GONE);
				holder.notificationCount.setVisibility(View.GONE);

			} else {
				String intercomText, postsText;
				// Singular below 2: 0 gives "0 discussion", 1 gives "1 discussion" and 2 gives "2
				// discussions". Posts follow the same rule.
				if (group.commentCount > 1) {
					intercomText = group.commentCount + " discussions";
				} else {
					intercomText = group.commentCount + " discussion";
				}

				if (group.postCount > 1) {
					postsText = group.postCount + " posts";
				} else {
					postsText = group.postCount + " post";
				}
				holder.businessCategoryText.setText(intercomText + " / "
						+ postsText);
				holder.categoryText.setText(group.groupName.trim());
				holder.businessCategoryText.setVisibility(View.VISIBLE);
				holder.notificationCount.setVisibility(View.VISIBLE);
				// Unread groups show a green badge with the count. Others show an arrow in the
				// icon font at 16 sp. The badge branch restores the inflated typeface and pixel
				// size because a recycled row may have had the arrow settings.
				if (group.notificationCount > 0) {
					holder.notificationCount.setTypeface(holder.countTypeface);
					holder.notificationCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.countTextSize);
					holder.notificationCount.setText(String
							.valueOf(group.notificationCount));
					holder.notificationCount
							.setBackgroundResource(R.drawable.icon_round_green_bg);
					holder.notificationCount.setTextColor(getResources()
							.getColor(R.color.icons));
				} else {
					holder.notificationCount.setTypeface(Application.iconTypeface);
					holder.notificationCount
							.setText(getResources().getString(
									R.string.fa_small_right_arrow));
					holder.notificationCount.setBackgroundColor(Color.TRANSPARENT);
					holder.notificationCount.setTextColor(getResources().getColor(
							R.color.buttonColor));
					holder.notificationCount.setTextSize(16);
				}
			}
			// displayName is the icon text, such as "CG" for the placeholder.
			holder.cartIcon.setText(group.displayName);
			// The cell layout's icon background must be a GradientDrawable or this cast fails;
			// description must be a colour string Color.parseColor accepts, such as "#03A9F4".
			GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground().mutate(); 
			// mutate() gives this row its own drawable state, so setting the colour does not
			// recolour other rows that share the layout's background.
			drawable.setColor(Color.parseColor(group.description));
			holder.cartIcon.setBackgroundDrawable(drawable);

			return convertView;
		}
	}


}
