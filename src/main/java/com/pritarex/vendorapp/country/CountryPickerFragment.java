/*
 * Shows a searchable country list in a fragment, loading the entries through CountryCodeLoader
 * behind a progress dialog and offering a retry dialog when the load fails. onResume() starts a
 * load. The loader's callbacks either build the list through setupCountryList() or, while the
 * fragment is paused, record the outcome in loadState for onResume() to replay through
 * retryLoad(). The search bar's text watcher maintains filteredCountries and the searching flag,
 * and CountryAdapter and onItemClick both read that flag, so a row position indexes the same list
 * in each. mode, given through setMode() before the view is built, chooses between two search bars
 * and two navigation bar styles.
 */
package com.pritarex.vendorapp.country;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import com.pritarex.vendorapp.countrycode.CountryCodeLoader;
import com.pritarex.vendorapp.countrycode.CountryItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

/**
 * Lists countries from CountryCodeLoader with a search filter. A tapped country goes to
 * countrySelectListener and a back tap to dismissListener. Load results that arrive while
 * loadState is 3 are recorded rather than shown, and onResume() replays them.
 */
public class CountryPickerFragment extends Fragment implements AdapterView.OnItemClickListener,
        CountryCodeLoader.CountryCodeCallback, NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Used as the fragment-manager tag for both the progress dialog and the error dialog.
     */
    public static final String TAG = CountryPickerFragment.class.getSimpleName();
    private ListView countryList;
    /**
     * The full list from the latest onCountriesLoaded call; it stays null until the first load
     * succeeds.
     */
    private ArrayList<CountryItem> countries;
    /**
     * Matches for the current query; the adapter and onItemClick read it only while searching is
     * true.
     */
    private ArrayList<CountryItem> filteredCountries;
    private EditText searchBar;
    private CardView cardView;
    private RelativeLayout addressLayout;
    private NavigationBarFragment navigationBar;
    public DismissListener dismissListener;
    public CountrySelectListener countrySelectListener;
    TextView navigationBarShadow;
    TextView dividerView;
    /**
     * Boxed flag, set to false in onCreateView before anything reads it; it becomes true only once
     * the trimmed query is longer than one character.
     */
    Boolean searching;
    /**
     * The request whose callbacks are expected; every new request cancels and replaces it first.
     */
    CountryCodeLoader countriesLoader;

    /**
     * Load progress: 1 after the view is built, 2 after onResume(), 3 after onPause(). While it is 3, a
     * finished load is stored as 4 (build the list), 5 (connection error) or 6 (processing error).
     * onResume() replays 4 to 6 through retryLoad and then sets 2.
     */
    int loadState;
    // 101 selects the CRM-styled screen
    int mode;

    /**
     * Non-null only while a request is running; every path that shows a list or an error dismisses
     * it and nulls it first.
     */
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog errorDialog;

    /**
     * Nulling the field makes repeat calls harmless; it runs before every new dialog or list build
     * so dialogs never stack.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Every error dialog here uses "countriesError", the only identifier onSingleActionClicked reloads
     * for.
     */
    private void showErrorDialog(String identifier, String title, String actionTitle, boolean dismissable) {
        errorDialog = SingleButtonAlertDialog.newInstance(identifier, title, actionTitle, dismissable);
        errorDialog.show(getActivity().getSupportFragmentManager(), TAG);
        errorDialog.setActionListener(this);
    }

    /**
     * Requires countries to be non-null and the views from onCreateView to exist; it reveals the
     * list that onCreateView hid and binds a fresh adapter and an empty filter list.
     */
    private void setupCountryList() {
        if (adapter == null) {
            adapter = null;
        }
        countryList.setVisibility(View.VISIBLE);
        adapter = new CountryAdapter();
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(this);
        if (filteredCountries != null) {
            filteredCountries = null;
        }
        filteredCountries = new ArrayList<>();
        searching = false;
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query drops the clear icon, leaving only the search icon outside mode
                // 101, and clears searching so the adapter shows every country.
                if (s.toString().isEmpty()) {
                    if(mode==101)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }else {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    }
                    searching = false;
                    if (filteredCountries != null && filteredCountries.size() > 0) {
                        filteredCountries = null;
                        filteredCountries = new ArrayList<>();
                    }
                } else {
                    // Example: "a" trims to length 1, so the full list stays; "ab" starts
                    // filtering. The match uses the untrimmed lowercased text, so "ab " keeps its
                    // trailing space in the comparison.
                    if (s.toString().trim().length() > 1) {
                        searching = true;
                        // A new list keeps matches from the previous query from carrying over.
                        if (filteredCountries != null && filteredCountries.size() > 0) {
                            filteredCountries = null;
                            filteredCountries = new ArrayList<>();
                        }
                        // Case-insensitive substring test on countryName, so "ind" matches any
                        // name containing those letters anywhere, not only at the start.
                        for (int i = 0; i < countries.size(); i++) {
                            CountryItem countryItem = countries.get(i);
                            if (countryItem.countryName.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredCountries.add(countryItem);
                            }
                        }
                        // The placeholder row keeps the list from looking empty; getView hides its
                        // icon and onItemClick ignores taps on it by comparing the name.
                        if (filteredCountries.size() <= 0) {
                            CountryItem countryItem = new CountryItem();
                            countryItem.countryCode = "";
                            countryItem.countryName =  "No country found!";
                            filteredCountries.add(countryItem);
                        }
                    } else {
                        searching = false;
                        if (filteredCountries != null && filteredCountries.size() > 0) {
                            filteredCountries = null;
                            filteredCountries = new ArrayList<>();
                        }
                    }
                }
                // getCount switches lists on searching, so this refresh is what makes the new flag
                // and matches visible.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length 1 means the first character was just typed; outside mode 101 this adds
                // the right-hand clear icon, and it installs the touch listener that reacts to it.
                if (editable.toString().length() == 1) {
                    if(mode==101)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }else {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    }
                    Drawable[] drawables=searchBar.getCompoundDrawables();
                    // Logs the left, top, right and bottom drawable slots in that order.
                    AppConstants.logDebug("Drawable",""+drawables[0]+drawables[1]+drawables[2]+drawables[3]);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Only finger-up is handled; returning false otherwise lets the
                            // EditText still process the touch for focus and cursor placement.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // In mode 101 no drawables are set, so every tap falls to the else
                                // branch and forces the keyboard open.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // a tap on the right-hand clear icon empties the search
                                    if (motionEvent.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // Clearing the text fires onTextChanged with an empty
                                        // string, which resets searching and refreshes the
                                        // adapter.
                                        searchBar.setText("");
                                        if(mode==101)
                                        {
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        }else {
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        }
                                        return true;
                                    }
                                }else
                                {
                                    showKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
        // Re-setting the current text fires the watcher just added, so a query typed before the
        // load finished filters the newly loaded list at once; the next line keeps the cursor at
        // the end.
        searchBar.setText(searchBar.getText());
        searchBar.setSelection(searchBar.getText().length());
    }

    /**
     * Replaced by a new instance on every setupCountryList call.
     */
    CountryAdapter adapter;

    /**
     * Reads the enclosing fragment's lists and flag directly, so any change there shows up after
     * notifyDataSetChanged.
     */
    class CountryAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CountryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Must pick the same list as getItem and getView, or positions would overrun the
            // shorter list.
            return searching ? filteredCountries.size() : countries.size();
        }

        @Override
        public Object getItem(int position) {
            return searching ? filteredCountries.get(position) : countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so one id can mean different countries before and after
            // filtering.
            return position;
        }

        /**
         * Holds only the drawable from the most recent bind; each getView call creates a new one.
         */
        private Drawable flagDrawable;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in the tag, so inflation and typeface
            // setup happen only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_country, null);
                ViewHolder holder = new ViewHolder();
                holder.countryCodeView = (TextView) convertView.findViewById(R.id.countryCodeTextView);
                holder.countryCodeView.setTypeface(Application.primaryTypeface);
                holder.cartIconView = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.cartIconView.setTypeface(Application.primaryTypeface);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            CountryItem countryItem;
            if (searching) {
                countryItem = filteredCountries.get(position);
            } else {
                countryItem = countries.get(position);
            }
            // The row text is whatever CountryItem.toString() returns.
            holder.countryCodeView.setText(countryItem.toString());
            holder.cartIconView.setText(Application.getIconText(countryItem.countryName));
            // The placeholder is found by exact name here, while onItemClick compares ignoring
            // case.
            if (!countryItem.countryName.equals("No country found!")) {
                // A new drawable is tinted for each row with deviceToken, so that field must be a
                // string Color.parseColor accepts, such as one in #RRGGBB form; SRC_ATOP keeps the
                // drawable's shape and replaces its colour.
                flagDrawable = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
                flagDrawable.setColorFilter(Color.parseColor(countryItem.deviceToken), PorterDuff.Mode.SRC_ATOP);
                holder.cartIconView.setBackgroundDrawable(flagDrawable);
                holder.cartIconView.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows keep their old visibility, so both branches must set it
                // explicitly.
                holder.cartIconView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView countryCodeView;
        TextView cartIconView;
    }

    /**
     * Reads mode to choose the search bar and layout, so setMode must be called before the view is
     * created; it sets loadState to 1 and hides the list until data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_country_code, container, false);
        cardView = (CardView) view.findViewById(R.id.cardview);
        navigationBarShadow = (TextView) view.findViewById(R.id.navigationBarShadow);
        dividerView = (TextView) view.findViewById(R.id.crm_divider);
        addressLayout = (RelativeLayout) view.findViewById(R.id.realative_addres);
        navigationBar = NavigationBarFragment.newInstance("Country List", true, false, false, false);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            // Runs once the navigation bar has built its view, which follows the asynchronous
            // commit below, so searchBar has been assigned by then.
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBar.backButton.setTypeface(Application.iconTypeface);
                navigationBar.backButton.setTextSize(18);
                navigationBar.backButton.setPadding(15, 5, 15, 5);
                // The mode 101 style hides the card and the shadow and shows the divider and the
                // CRM search bar instead.
                if (mode == 101) {
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                    navigationBar.titleView.setTextColor(Color.WHITE);
                    navigationBar.backButton.setTextColor(Color.WHITE);
                    navigationBar.titleView.setTypeface(Application.primaryTypeface);
                    dividerView.setVisibility(View.VISIBLE);
                    navigationBarShadow.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                } else {
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.buttonColor));
                    navigationBar.titleView.setTextColor(Color.WHITE);
                    navigationBar.backButton.setTextColor(Color.WHITE);
                }
            }
        });
        navigationBar.setActionListener(this);
        // commit() only schedules the add, which is why the styling waits for the view-created
        // callback.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
        loadState = 1;

        countryList = (ListView) view.findViewById(R.id.listOfCountries);
        countryList.setVisibility(View.INVISIBLE);

        // The rule is added before the view is attached, so the list is laid out below whichever
        // search container the mode uses.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countryList.getLayoutParams();
        if (mode == 101) {
            searchBar = (EditText) view.findViewById(R.id.searchBarCrm);
            searchBar.setTextColor(Color.WHITE);
            searchBar.setTypeface(Application.primaryTypeface);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.realative_addres);
            addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        } else {
            searchBar = (EditText) view.findViewById(R.id.searchBar);
            searchBar.setTypeface(Application.defaultTypeface);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cardview);
        }
        searching = false;
        return view;
    }

    /**
     * Acts only on the recorded states 4 to 6; in any other state it just closes open dialogs.
     */
    public void retryLoad() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissErrorDialog();
        if (loadState == 4) {
            setupCountryList();
        } else if (loadState == 5) {
            showErrorDialog("countriesError", "Connection Error", "Try Again", true);
        } else if (loadState == 6) {
            showErrorDialog("countriesError", "Processing Error", "Try Again", true);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCountrySelectListener(CountrySelectListener listener) {
        this.countrySelectListener = listener;
    }

    /**
     * Any other identifier only closes the error dialog.
     */
    @Override
    public void onSingleActionClicked(String identifier) {
        dismissErrorDialog();
        if (identifier.equals("countriesError")) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
            loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
            // The superseded request is cancelled, so countriesLoader always names the single
            // request in progress.
            if (countriesLoader != null) {
                countriesLoader.cancel(true);
                countriesLoader = null;
            }
            // This retry path builds the loader with the application context.
            countriesLoader = new CountryCodeLoader(getActivity().getApplicationContext());
            countriesLoader.setListener(this);
            countriesLoader.requestCountries();
        }
    }

    /**
     * countries is replaced even while paused, because a recorded 4 later builds the list from
     * this field.
     */
    @Override
    public void onCountriesLoaded(ArrayList<CountryItem> countries) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissErrorDialog();

        this.countries = countries;
        if (loadState == 3) {
            loadState = 4;
        } else {
            setupCountryList();
        }
    }

    /**
     * Needs the fragment's view to exist, since it takes the window token from
     * searchCountryViewLayout.
     */
    void hideKeyboard() {
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.searchCountryViewLayout);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * Must precede onCreateView to affect the layout; later changes reach only code that reads
     * mode at run time, such as the watcher's icon choice.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * SHOW_FORCED opens the keyboard even if the search bar has not requested it.
     */
    void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);

    }

    @Override
    public void onLoadFailed(int error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissErrorDialog();
        // Error 1 is shown as a connection error and 2 as a processing error. Error 3 shows no
        // dialog. While loadState is 3 and countries is set it is recorded as 4, which builds the
        // list from the current countries field; otherwise it only closes dialogs.
        if (error == 3) {
            if (loadState == 3 && countries != null) {
                loadState = 4;
            }
        } else if (error == 1) {
            // As with a successful load, a failure that arrives while paused is only recorded, and
            // onResume() shows its dialog later.
            if (loadState == 3) {
                loadState = 5;
            } else {
                showErrorDialog("countriesError", "Connection Error", "Try Again", true);
            }
        } else if (error == 2) {
            if (loadState == 3) {
                loadState = 6;
            } else {
                showErrorDialog("countriesError", "Processing Error", "Try Again", true);
            }
        }
    }

    /**
     * Required by NavigationActionListener; menu, cart and filter taps do nothing here.
     */
    @Override
    public void onMenuClick() {
    }

    /**
     * Only notifies the listener; nothing in this method removes the fragment.
     */
    @Override
    public void onBackClick() {
        if (dismissListener != null) {
            dismissListener.onDismiss2();
        }
    }

    @Override
    public void onCartClick() {
    }

    /**
     * The position indexes the list chosen by searching, matching what the adapter showed; the
     * keyboard is hidden even when the placeholder row is tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        hideKeyboard();
        CountryItem countryItem;
        if (searching) {
            countryItem = filteredCountries.get(i);
        } else {
            countryItem = countries.get(i);
        }
        if (countryItem != null) {
            if (!countryItem.countryName.equalsIgnoreCase("No country found!")) {
                if (countrySelectListener != null) {
                    countrySelectListener.onCountrySelected(countryItem);
                }
            }
        }
    }

    @Override
    public void onFilterClick() {
    }

    /**
     * Receives the tapped CountryItem; it is never called for the placeholder row.
     */
    public interface CountrySelectListener {
        void onCountrySelected(CountryItem countryItem);
    }

    public interface DismissListener {
        void onDismiss2();
    }

    /**
     * Example: a first resume (state 1) starts a load; a resume at state 3 with no recorded result
     * cancels any earlier request and loads again; a resume at state 5 shows the connection error
     * dialog without a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadState == 4 || loadState == 5 || loadState == 6) {
            retryLoad();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
            loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
            if (countriesLoader != null) {
                countriesLoader.cancel(true);
                countriesLoader = null;
            }
            countriesLoader = new CountryCodeLoader(getActivity());
            countriesLoader.setListener(this);
            countriesLoader.requestCountries();
        }
        // Set last so results arriving from now on are shown immediately rather than recorded.
        loadState = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Until onResume() runs again, load results are recorded rather than shown.
        loadState = 3;
    }
}
