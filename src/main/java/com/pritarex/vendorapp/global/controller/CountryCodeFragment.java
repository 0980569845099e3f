/*
 * Shows a searchable list of countries and reports the one the user taps. Each onResume shows a
 * progress dialog and starts a new CountryListTask, and onPause cancels it. onCountriesLoaded
 * fills the list and registers the search watcher once. From two typed characters, the watcher
 * copies case-insensitive name matches into filteredCountries, and isFiltering decides whether the
 * adapter and onItemClick read that list or the full one. An unauthorized result shows a dialog
 * whose OK clears the stored verification flag and restarts HomeActivity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.Country;
import com.pritarex.vendorapp.global.util.CountryListTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class CountryCodeFragment extends Fragment implements AdapterView.OnItemClickListener, CountryListTask.CountryListListener, SingleButtonAlertDialog.SingleButtonListener {
    /**
     * ----------------------------------------------------------------------------------------
     * INTERFACES
     * ----------------------------------------------------------------------------------------
     */
    public interface CountrySelectionListener {
        /**
         * Called from onItemClick with the tapped row's Country, but never for the "No Records
         * found" placeholder row.
         */
        void onCountrySelected(Country country);
    }

    /**
     * ----------------------------------------------------------------------------------------
     * VARIABLE DECLARATIONS
     * ----------------------------------------------------------------------------------------
     */
    public static final String TAG = CountryCodeFragment.class.getSimpleName();
    private ListView countryListView;
    private ArrayList<Country> countries;
    private EditText searchEditText;
    /**
     * Each onResume reloads the countries, so this flag keeps a second TextWatcher from being
     * added to the search field on later loads.
     */
    private boolean searchListenerAdded;
    /**
     * Created on the first load and reused afterwards; each search of two or more characters
     * clears and refills it.
     */
    private ArrayList<Country> filteredCountries;
    /**
     * Picks the list that getCount, getItem, getView and onItemClick read, so it must be set
     * before notifyDataSetChanged is called.
     */
    Boolean isFiltering;
    NavigationBarFragment navigationBar;
    CountryAdapter countryAdapter;
    CountryListTask countriesTask;
    SingleButtonAlertDialog errorDialog;
    ProgressAlertDialog progressDialog;
    public CountrySelectionListener listener;

    /**
     * ----------------------------------------------------------------------------------------
     * LIFE CYCLE METHODS
     * ----------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_country_code, container, false);
        searchEditText = (EditText) rootView.findViewById(R.id.searchBar);
        countryListView = (ListView) rootView.findViewById(R.id.listOfCountries);
        // Stays hidden until onCountriesLoaded sets an adapter and makes it visible.
        countryListView.setVisibility(View.INVISIBLE);
        isFiltering = false;
        // A bar with only a title: back, menu, filter and cart are all off.
        navigationBar = NavigationBarFragment.newInstance("Country List", false, false, false, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses a dialog left by an earlier resume so that only one progress dialog is on
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("gettingCountries", "Please Wait... Getting countries", false);
        progressDialog.show(getActivity().getSupportFragmentManager(), TAG);
        // Cancels a request still running from an earlier resume before a new one is started.
        if (countriesTask != null) {
            countriesTask.cancel(true);
            countriesTask = null;
        }
        countriesTask = new CountryListTask(getActivity().getApplicationContext());
        countriesTask.setListener(this);
        countriesTask.requestCountries();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The request is cancelled here and started again by the next onResume.
        if (countriesTask != null) {
            countriesTask.cancel(true);
            countriesTask = null;
        }
    }

    public void setCountrySelectionListener(CountrySelectionListener listener) {
        this.listener = listener;
    }

    /**
     * ----------------------------------------------------------------------------------------
     * TASK CALLBACKS
     * ----------------------------------------------------------------------------------------
     */
    @Override
    public void onCountriesLoaded(ArrayList<Country> countries) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.countries = countries;
        countryListView.setVisibility(View.VISIBLE);
        // A new adapter is built on each load; it has no list of its own and reads countries or
        // filteredCountries through isFiltering.
        countryAdapter = new CountryAdapter();
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener(this);
        if (filteredCountries == null) filteredCountries = new ArrayList<>();
        // On later loads the watcher from the first load stays in place; it reads this.countries
        // through the outer instance, so it still filters the newest list.
        if (searchListenerAdded) return;
        searchListenerAdded = true;
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field ends filtering and removes the clear icon, so only the search
                // icon is left.
                if (s.toString().isEmpty()) {
                    isFiltering = false;
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                } else if (s.length() > 1) {
                    filteredCountries.clear();
                    for (int i = 0; i < CountryCodeFragment.this.countries.size(); i++) {
                        Country country = CountryCodeFragment.this.countries.get(i);
                        if (country.name.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredCountries.add(country);
                        }
                    }
                    isFiltering = true;
                    // When nothing matches, a placeholder row is added so the list is not empty;
                    // onItemClick recognises it by its name and ignores taps on it.
                    if (filteredCountries.size() <= 0) {
                        Country country = new Country();
                        country.code = -1;
                        country.name = "No Records found";
                        country.id = -1;
                        country.colorCode = "#03A9F4";
                        country.shortName = "CG";
                        filteredCountries.add(0, country);
                    }
                } else {
                    // A single character shows the full list again.
                    isFiltering = false;
                }
                // Runs after every branch so the list redraws from the list isFiltering now
                // selects.
                countryAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // When the text reaches one character, a clear icon is added at the right and a
                // touch listener is installed; both happen again each time the text grows from
                // empty to one character.
                if (s.toString().length() == 1) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] allDrawables = searchEditText.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", allDrawables[0] + "" + allDrawables[1] + "" + allDrawables[2] + "" + allDrawables[3]);
                    searchEditText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Acts only when the finger is lifted, not on press or move.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchEditText.getCompoundDrawables()[2] != null) {
                                    // A tap on the clear icon at the right edge empties the search field
                                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                                        searchEditText.setText("");
                                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    // With no clear icon showing, a tap opens the soft keyboard
                                    // for the field.
                                    AppConstants.showKeyboard(getActivity(), searchEditText);
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, for
                            // example moving the cursor.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUnauthorized() {
        // Closes any open progress or error dialog so the unauthorized dialog is the only one
        // shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // The "unauthorized" purpose is what onSingleActionClicked checks before logging the user out.
        errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
        // Shown through the child fragment manager and tagged with ContactsFragment's tag.
        errorDialog.show(getChildFragmentManager(), ContactsFragment.TAG);
        errorDialog.setActionListener(this);
    }

    /**
     * Sets the window's soft-input state to always hidden and hides the keyboard that the search
     * field opened.
     */
    void setWindowResizeForInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppConstants.hideKeyboard(getActivity(), searchEditText);
    }

    /**
     * ----------------------------------------------------------------------------------------
     * CALLBACK METHODS
     * ----------------------------------------------------------------------------------------
     */
    @Override
    public void onSingleActionClicked(String purpose) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        // Only the "unauthorized" purpose logs the user out: it saves isVerified as false and
        // starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra. Any other purpose
        // just closes the dialog.
        if (purpose.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent in = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("EXIT", true);
            startActivity(in);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Hides the keyboard before the selection is passed on.
        setWindowResizeForInput();
        Country country;
        // The position indexes the same list the adapter drew, so both must go by isFiltering.
        if (isFiltering) {
            country = filteredCountries.get(i);
        } else {
            country = countries.get(i);
        }
        // The placeholder is recognised only by its name text, so a real country with that name
        // could not be chosen either.
        if (listener != null && !country.name.equals("No Records found")) {
            listener.onCountrySelected(country);
        }
    }

    /**
     * ----------------------------------------------------------------------------------------
     * INNER CLASSES
     * ----------------------------------------------------------------------------------------
     */
    class CountryAdapter extends BaseAdapter {
        /**
         * Taken from the host activity in the constructor, so the adapter can only be built while
         * the fragment is attached.
         */
        private LayoutInflater inflater;

        public CountryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The row count follows isFiltering; with a search and no match it is 1, for the
            // placeholder.
            return isFiltering ? filteredCountries.size() : countries.size();
        }

        @Override
        public Object getItem(int i) {
            return isFiltering ? filteredCountries.get(i) : countries.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position in whichever list is active.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CountryViewHolder holder;
            // Inflates a row and looks up its views only when there is no recycled view; the
            // holder is kept in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_country, null);
                holder = new CountryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.countryCodeTextView);
                holder.nameView.setTypeface(Application.signikaRegular);
                holder.codeView = (TextView) convertView.findViewById(R.id.cartIcon);
                convertView.setTag(holder);
            }
            // Reads the holder back for both new and recycled rows, so the code below treats them
            // the same way.
            holder = (CountryViewHolder) convertView.getTag();
            Country country;
            if (isFiltering) {
                country = filteredCountries.get(i);
            } else {
                country = countries.get(i);
            }
            holder.nameView.setText(country.name);
            // On the next line, mutate() gives this row's badge background its own drawable state,
            // so changing its color does not recolor other rows. The background must be a
            // GradientDrawable, and Color.parseColor throws IllegalArgumentException for a
            // colorCode it cannot parse.
            holder.codeView.setText(country.shortName);
            ((GradientDrawable) holder.codeView.getBackground().mutate()).setColor(Color.parseColor(country.colorCode));
            return convertView;
        }
    }

    /**
     * Holds a row's two text views so getView does not look them up again for recycled rows.
     */
    class CountryViewHolder {
        TextView nameView;
        TextView codeView;
    }
}
