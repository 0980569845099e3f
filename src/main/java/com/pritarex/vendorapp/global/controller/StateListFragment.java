/*
 * Lists the states of one country in a searchable list and reports the tapped state to a
 * StateSelectionListener. onStart picks the source: cached states from the local database when the
 * "stateListDone" preference is set, otherwise a StateListTask request shown behind a progress
 * dialog. onStatesLoaded hands the results to populateList. The shared filtering flag decides
 * whether the adapter, onItemClick and the search watcher read states or filteredStates, so all
 * three must agree. setMode must be called before onCreateView, since mode 101 selects the
 * alternate search bar and styling there. Back presses go to DismissListener, and an unauthorized
 * response shows a single-button alert.
 */
package com.pritarex.vendorapp.global.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.State;
import com.pritarex.vendorapp.global.util.StateListTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class StateListFragment extends Fragment implements AdapterView.OnItemClickListener, StateListTask.StateListListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
	
	// Member variables
	public static final String TAG = StateListFragment.class.getSimpleName();
	ProgressAlertDialog progressDialog;
	StateAdapter adapter;
	
	NavigationBarFragment listFragment;
	TextView shadowView;
	TextView dividerView;
	/**
	 * Holds the matches for the current query; it is only read while filtering is true.
	 */
	private ArrayList<State> filteredStates;
	/**
	 * True only while the trimmed query is longer than one character; onCreateView resets it to
	 * false.
	 */
	Boolean filtering;
	private CardView cardView;
	private RelativeLayout addressLayout;
	int mode;
	SingleButtonAlertDialog authDialog;
	
	StateListTask stateLoader;
	private ArrayList<State> states;
	
	// Interface for callbacks
	public interface StateSelectionListener {
		void onStateSelected(State selectedState);
	}
	
	
	public StateSelectionListener selectionListener;
	
	public interface DismissListener {
		void onDismiss2();
	}
	
	public DismissListener dismissListener;
	
	public static StateListFragment newInstance(String countryId) {
		
		StateListFragment stateListFragment = new StateListFragment();
		Bundle args = new Bundle();
		args.putString("countryId", countryId);
		stateListFragment.setArguments(args);
		return stateListFragment;
	}
	
	private String countryId;
	private ListView stateListView;
	private EditText searchBox;
	/**
	 * populateList can run more than once, and this flag makes sure the TextWatcher is attached
	 * only on the first run.
	 */
	private boolean searchListenerAdded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_state, container, false);
		
		cardView = (CardView) view.findViewById(R.id.cardview);
		shadowView =  (TextView) view.findViewById(R.id.navigationBarShadow);
		dividerView = (TextView) view.findViewById(R.id.crm_divider);
		addressLayout = (RelativeLayout) view.findViewById(R.id.realative_addres);
		
		// Mode 101 uses the CRM look
		if (mode == 101) {
			
			searchBox = (EditText) view.findViewById(R.id.searchBarCrm);
			searchBox.setTextColor(Color.WHITE);
			searchBox.setTypeface(Application.robotoRegular);
			addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
			searchBox.setLongClickable(false);
		} else {
			
			searchBox = (EditText) view.findViewById(R.id.searchBar);
			searchBox.setTypeface(Application.signikaRegular);
		}
		
		listFragment = NavigationBarFragment.newInstance("State List", true,false, false, false);
		// The styling is applied in the child's view-created callback because the transaction
		// below commits asynchronously, so the navigation bar's views do not exist yet when this
		// method runs.
		listFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
			
			@Override
			public void onViewCreated() {
				if (mode == 101 ) {
					
					listFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
					listFragment.titleView.setTextColor(Color.WHITE);
					listFragment.titleView.setTypeface(Application.robotoRegular);
					listFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
					listFragment.backButton.setTypeface(Application.cogSalesFont);
					listFragment.backButton.setTextSize(18);
					listFragment.backButton.setTextColor(Color.WHITE);
					listFragment.backButton.setPadding(15, 5, 15, 5);
					dividerView.setVisibility(View.VISIBLE);
					shadowView.setVisibility(View.GONE);
					cardView.setVisibility(View.GONE);
					searchBox.setVisibility(View.VISIBLE);
				}
			}
		});
		listFragment.setActionListener(this);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.navigationBar, listFragment);
		transaction.commit();
		// countryId is later passed to StateListTask.requestStates in onStart.
		countryId = getArguments().getString("countryId");
		stateListView = (ListView) view.findViewById(R.id.listOfCountries);
		// The list stays invisible until populateList runs.
		stateListView.setVisibility(View.INVISIBLE);
		filtering = false;
		return view;
	}
	
	@Override
	public void onUnauthorized() {
		// Any pending progress dialog and earlier alert are dismissed first, so only one alert is
		// shown. Its action string "unauthorized" is what onSingleActionClicked checks.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (authDialog != null) {
			
			authDialog.dismiss();
			authDialog = null;
		}
		
		authDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
		authDialog.show(getChildFragmentManager(), ContactsFragment.TAG);
		authDialog.setActionListener(this);
	}
	
	
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}
	
	public void setSelectionListener(StateSelectionListener listener) {
		selectionListener = listener;
	}
	
	@Override
	public void onSingleActionClicked(String action) {
		
		if (authDialog != null) {
			
			authDialog.dismiss();
			authDialog = null;
		}
		
		// For the unauthorized action, the stored verification flag is cleared. HomeActivity is
		// then started with CLEAR_TOP, which removes the activities above an existing
		// HomeActivity, and with an EXIT extra.
		if (action.equals("unauthorized")) {
			PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
			Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
		}
	}
	
	/*
	 * StateListTask.StateListListener Interface implementation
	 */
	
	@Override
	public void onStatesLoaded(ArrayList<State> states) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// The loaded list replaces any earlier one, such as the empty database result from
		// onStart.
		this.states = states;
		populateList();
	}
	
	void populateList() {
		stateListView.setVisibility(View.VISIBLE);
		// Each call builds a fresh adapter over the current states, while the guard below keeps a
		// single TextWatcher.
		adapter = new StateAdapter();
		stateListView.setAdapter(adapter);
		stateListView.setOnItemClickListener(this);
		if (filteredStates == null) filteredStates = new ArrayList<State>();
		
		if (searchListenerAdded) return;
		searchListenerAdded = true;
		searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				// An empty query restores the search icon outside mode 101 and turns filtering
				// off. A non-empty filteredStates is swapped for a new empty list so old matches
				// are dropped.
				if (s.toString().isEmpty()) {
					
					if (mode != 101 ) {
						searchBox.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
					}
					filtering = false;
					if (filteredStates != null && filteredStates.size() > 0) {
						filteredStates = null;
						filteredStates = new ArrayList<State>();
					}
					
				} else if(s.toString().trim().length() > 1 ){
					// Queries whose trimmed length exceeds one character filter by
					// case-insensitive substring: typing "an" keeps every state whose lowercased
					// name contains "an". The untrimmed query is used for the match, so a trailing
					// space counts as part of the search text.
					filtering = true;
					if (filteredStates != null && filteredStates.size() > 0) {
						filteredStates = null;
						filteredStates = new ArrayList<State>();
					}
					
					for (int i = 0; i < states.size(); i++) {
						State state = states.get(i);
						if (state.name.toLowerCase().contains(s.toString().toLowerCase())) {
							filteredStates.add(state);
						}
					}
					// With no match, a placeholder row named "No state found!" is inserted.
					// getView hides its code badge, and onItemClick ignores it by comparing that
					// name.
					if (filteredStates.size() <= 0) {
						State state = new State();
						state.countryId = -1;
						state.name = "No state found!";
						state.id = -1;
						state.code = "CG";
						state.color = "#03A9F4";
						filteredStates.add(0, state);
					}
				}
				else {
					
					// A single visible character, or whitespace only, shows the full list again.
					filtering = false;
					if (filteredStates != null && filteredStates.size() > 0) {
						filteredStates = null;
						filteredStates = new ArrayList<State>();
					}
				}
				
				// The adapter then re-reads getCount and getView against whichever list filtering
				// now selects.
				if (adapter != null) {
					
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// When the text reaches exactly one character, a clear icon is placed at the right
				// end and a touch listener is installed. Each later return to one character
				// installs a new listener in place of the old one.
				if (s.toString().length() == 1) {
					
					if (mode == 101 ) {
						searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
					} else {
						searchBox.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
					}
					
					Drawable[] searchIcon = searchBox.getCompoundDrawables();
					AppConstants.logDebug("Drawable",  searchIcon[0] + "" + searchIcon[1] + "" + searchIcon[2] + "" + searchIcon[3]);
					
					searchBox.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent me) {
							
							if (me.getAction() == MotionEvent.ACTION_UP) {
								
								if (searchBox.getCompoundDrawables()[2] != null) {
									// A release whose x lies within the right drawable's width
									// from the view's right edge counts as tapping the clear icon.
									// For a 300-pixel-wide box and a 48-pixel icon, that means x
									// >= 252.
									if (me.getX() >= (searchBox.getWidth() - searchBox.getCompoundDrawables()[2].getBounds().width())) {
										searchBox.setText("");
										if (mode == 101 ) {
											
											searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
										} else {
											searchBox.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
										}
										return true;
									}
								}else{
									// Without a right drawable, the tap just opens the soft
									// keyboard.
									showKeyboard();
								}
							}
							// Returning false leaves the touch to the EditText, so normal cursor
							// placement still works.
							return false;
						}
					});
				}
			}
		});
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}

	void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(searchBox, InputMethodManager.SHOW_FORCED);
	}

	void hideKeyboard() {
		// The search layout's window token identifies the window whose keyboard is hidden.
		RelativeLayout relativeLayout = (RelativeLayout)getView().findViewById(R.id.searchCountryViewLayout);
		((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);

	}

	
	/*
	 * NavigationActionListener interface implementation
	 * 
	 */
	
	@Override
	public void onMenuClick() {
		
	}
	
	@Override
	public void onBackClick() {
		
		if (dismissListener != null) {
			
			dismissListener.onDismiss2();
		}
	}
	
	@Override
	public void onCartClick() {
		
	}
	
	@Override
	public void onFilterClick() {
		
	}
	
	
	/*
	 * Actions Methods
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		hideKeyboard();
		State state;
		// The position indexes the list the adapter currently shows, chosen by the same filtering
		// flag as getView, so the two must stay in sync.
		if (filtering) {
			state = filteredStates.get(position);
		} else {
			state = states.get(position);
		}
		if(selectionListener != null ){
			if (!state.name.equals("No state found!")) {
				selectionListener.onStateSelected(state);
			}
		}
	}
	
	/*
	 * Private classes for adapter
	 */
	
	private class StateAdapter extends BaseAdapter {
		
		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			
			// getCount follows filtering; if it disagreed with getView, positions would run past
			// the shorter list.
			return filtering ? filteredStates.size() : states.size();
		}
		
		@Override
		public Object getItem(int position) {
			return filtering ? filteredStates.get(position) : states.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// Rows are recycled: a new row is inflated and its views cached in a StateViewHolder
			// only when no convertView is passed.
			if (view == null) {
				view = inflater.inflate(R.layout.cell_country, null);

				StateViewHolder holder = new StateViewHolder();
				holder.countryCodeView = (TextView) view.findViewById(R.id.countryCodeTextView);
				holder.countryCodeView.setTypeface(Application.robotoRegular);
				holder.cartIconView = (TextView) view.findViewById(R.id.cartIcon);
				holder.cartIconView.setTypeface(Application.robotoRegular);
				view.setTag(holder);
	        }
			
			StateViewHolder holder = (StateViewHolder) view.getTag();
			
			State state;
			
			if(filtering){
				
				state = filteredStates.get(position);
				
			}else{
				
				state = states.get(position);
			}
			
			holder.countryCodeView.setText(state.name);
			if (!state.name.equals("No state found!")) {
				holder.cartIconView.setText(state.code);
				// mutate() gives this row its own drawable state, so setting the badge color does
				// not recolor other rows that share the background.
				GradientDrawable drawable = (GradientDrawable)holder.cartIconView.getBackground().mutate();
				// state.color must be a string Color.parseColor accepts; otherwise it throws
				// IllegalArgumentException.
				drawable.setColor(Color.parseColor(state.color));
				holder.cartIconView.setVisibility(View.VISIBLE);
			} else {
				holder.cartIconView.setVisibility(View.GONE);
			}
			return view;
		}
	}
	
	class StateViewHolder {
		TextView countryCodeView;
		TextView cartIconView;
	}
	
	/*
	 * Lifecycle
	 */
	
	@Override
	public void onStart() {
		super.onStart();
		// A true "stateListDone" preference means states are read from the local database, with no
		// progress dialog.
		if(PreferenceUtils.getBoolean2(getActivity(), "stateListDone", false)){
			
			VendorDatabaseHelper helpler = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
			 states = helpler.getStates();
			 
			 // If the cache is empty, a network request starts, but populateList still runs now
			 // with the empty list. onStatesLoaded repopulates it when results arrive.
			 if(states.size() == 0){
				 stateLoader = new StateListTask(getActivity().getApplicationContext());
                 stateLoader.setListener(this);
                 stateLoader.requestStates(countryId);
			 }
			 
			 populateList();
			 
		}else{
			
			if (progressDialog != null) {
				
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			progressDialog = ProgressAlertDialog.newInstance("gettingStates", "Please Wait... Getting States", false);
			progressDialog.show(getActivity().getSupportFragmentManager(), TAG);

			// A task left over from an earlier start is cancelled and dropped before a new one is
			// made.
			if (stateLoader != null) {
				
				stateLoader.cancel(true);
				stateLoader = null;
			}
			
			stateLoader = new StateListTask(getActivity().getApplicationContext());
            stateLoader.setListener(this);
            stateLoader.requestStates(countryId);	
		}
	  }
	
	@Override
	public void onStop() {
		super.onStop();
		// onStart may start a fresh request each time, and cancelling here pairs with it so a task
		// does not outlive the started state.
		if (stateLoader != null) {
			stateLoader.cancel(true);
			stateLoader = null;
		}
	}
}
