/*
 * Shows a searchable list of the cities in one state, inside a layout with an embedded
 * NavigationBarFragment title bar. Each onResume opens a progress dialog and starts a CityListTask
 * for stateId; onCitiesLoaded fills the list and, the first time only, attaches a text watcher
 * that filters it. The isFiltering flag decides whether the adapter and onItemClick read from
 * cities or from filteredCities. A chosen city goes to cityClickListener, the back button goes to
 * dismissListener, and request failures and authentication failures show a one-button dialog.
 * setMode must be called before the view is created, because mode 101 switches the search bar,
 * colours and fonts used.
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
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.CityListTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class CityListFragment extends Fragment implements AdapterView.OnItemClickListener,CityListTask.CityListCallback,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = CityListFragment.class.getSimpleName();

    private ArrayList<CityItem> cities;
    /**
     * Reused across searches: it is cleared and refilled on each filtering keystroke, and is
     * created once in onCitiesLoaded.
     */
    private ArrayList<CityItem> filteredCities;
    /**
     * True only while the search text is two or more characters long.
     */
    Boolean isFiltering;
    CityAdapter adapter;
    private ListView cityListView;

    NavigationBarFragment searchDialog;
    public OnCityClickListener cityClickListener;
    public StateListFragment.DismissListener dismissListener;
    private EditText searchBar;
    /**
     * Keeps the text watcher to one instance, since onCitiesLoaded runs again on every resume.
     */
    private boolean searchListenerAdded;
    /**
     * 101 selects the alternate styling; any other value, including the default 0, keeps the
     * standard search bar.
     */
    int mode;
    private CardView cardView;
    CityListTask cityTask;
    TextView shadowBar;
    TextView dividerView;
    private RelativeLayout searchLayout;
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog errorDialog;
    String stateId;
    public static CityListFragment newInstance(String stateId) {
        CityListFragment fragment = new CityListFragment();
        Bundle args = new Bundle();
        args.putString("stateId", stateId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_city, container, false);

        cardView= (CardView) rootView.findViewById(R.id.cardview);
        shadowBar=(TextView)rootView.findViewById(R.id.navigationBarShadow);
        dividerView=(TextView)rootView.findViewById(R.id.crm_divider);
        searchLayout=(RelativeLayout)rootView.findViewById(R.id.realative_addres);
        // Two separate EditTexts exist in the layout; mode decides which one the rest of the class
        // uses as searchBar.
        if (mode==101) {
            searchBar = (EditText) rootView.findViewById(R.id.searchBarCrm);
            searchBar.setTextColor(Color.WHITE);
            searchBar.setTypeface(Application.robotoRegular);
            searchLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        } else {
            searchBar = (EditText) rootView.findViewById(R.id.searchBar);
            searchBar.setLongClickable(false);
            searchBar.setTypeface(Application.signikaRegular);
        }
        stateId=getArguments().getString("stateId");
        cityListView = (ListView) rootView.findViewById(R.id.listOfCountries);
        // Hidden until onCitiesLoaded supplies data and an adapter.
        cityListView.setVisibility(View.INVISIBLE);

        isFiltering = false;

        searchDialog = NavigationBarFragment.newInstance("City List", true, false, false, false);
        // The navigation bar's views exist only after its own view has been created, so the mode
        // 101 styling is applied in this callback and not right after the transaction is
        // committed.
        searchDialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                if (mode == 101) {
                    searchDialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                    searchDialog.titleView.setTextColor(Color.WHITE);
                    searchDialog.titleView.setTypeface(Application.robotoRegular);
                    searchDialog.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                    searchDialog.backButton.setTypeface(Application.cogSalesFont);
                    searchDialog.backButton.setTextSize(18);
                    searchDialog.backButton.setTextColor(Color.WHITE);
                    searchDialog.backButton.setPadding(15,5,15,5);
                    dividerView.setVisibility(View.VISIBLE);
                    shadowBar.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    // In mode 101 the alternate search bar is made visible only here, once the
                    // navigation bar is ready.
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        });
        searchDialog.setActionListener(this);
        // The title bar is added as a child fragment, so it lives and dies with this fragment's
        // view.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, searchDialog);
        transaction.commit();

        return rootView;
    }


    public interface OnCityClickListener {
        void onCityClicked(CityItem city);

    }

    public void setCityClickListener(OnCityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    public void setDismissListener(StateListFragment.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        if (dismissListener != null)
            dismissListener.onDismiss2();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * position indexes the list the adapter is currently showing; both read the same isFiltering
     * flag, so the two lists stay aligned.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        CityItem item;
        if (isFiltering)
            item = filteredCities.get(position);
        else
            item = cities.get(position);

        if (cityClickListener != null){
            // The "No city found!" placeholder row is never passed to the listener.
            if (!item.name.equals("No city found!"))
                cityClickListener.onCityClicked(item);
        }

    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Any open dialogs are closed first, so at most one error dialog is ever showing.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Only request code 1 shows a connection error; for any other code the dialogs are closed
        // with no message. The "otpError" tag does not match "unauthorized", so its OK button only
        // closes the dialog.
        if (requestCode == 1) {
            errorDialog = SingleButtonAlertDialog.newInstance("otpError", "Connection Error", "OK", true);
            errorDialog.setActionListener(this);
            errorDialog.show(getChildFragmentManager(), TAG);
        }

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onUnauthorized() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The "unauthorized" tag routes the OK press to the sign-out branch in onSingleActionClicked.
        errorDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
        errorDialog.show(getChildFragmentManager(), ContactsFragment.TAG);
        errorDialog.setActionListener(this);
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // A failed authentication clears the stored isVerified flag and returns to HomeActivity
        // with FLAG_ACTIVITY_CLEAR_TOP and the EXIT extra set.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent intent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume replaces any dialog and task left from before, so each resume has one
        // request and one progress dialog. The dialog uses the activity's fragment manager, not
        // the child manager.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingCities", "Please Wait... Getting Cities", false);
        loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
        if (cityTask != null) {
            cityTask.cancel(true);
            cityTask = null;
        }
        // The application context is used, so the task holds no reference to the activity.
        cityTask = new CityListTask(getActivity().getApplicationContext());
        cityTask.setCallback(this);
        cityTask.requestCities(stateId);

    }

    @Override
    public void onPause() {
        super.onPause();
        Application.isFirstRun=false;
        // The task is detached and dropped, not cancelled; a reply that arrives after pause
        // reaches no callback, and the next onResume starts a new request.
        if (cityTask != null) {
            cityTask.setCallback(null);
            cityTask = null;
        }
    }


    @Override
    public void onCitiesLoaded(ArrayList<CityItem> cities) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A new adapter is made on every load, even when the list was already filled on an earlier
        // resume.
        this.cities = cities;
        cityListView.setVisibility(View.VISIBLE);
        adapter = new CityAdapter();
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(this);
        if (filteredCities == null) filteredCities = new ArrayList<CityItem>();

        // Later loads stop here, because the watcher attached on the first load keeps working with
        // the current cities and adapter fields.
        if (searchListenerAdded) return;
        searchListenerAdded = true;
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cases are: empty text, where filtering is off and the plain search icon
                // comes back outside mode 101; two or more characters, where the list is filtered;
                // exactly one character, where the full list is shown. For example, "p" lists
                // every city, while "pu" keeps only names that contain "pu", ignoring case.
                if (s.toString().isEmpty()) {
                    isFiltering = false;
                    if (mode != 101)
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                } else if (s.length() > 1) {
                    filteredCities.clear();
                    for (int i = 0; i < cities.size(); i++) {
                        CityItem item = cities.get(i);
                        if (item.name.toLowerCase().contains(s.toString().toLowerCase()))
                            filteredCities.add(item);
                    }

                    isFiltering = true;

                    // When nothing matches, a placeholder row with ids of -1 is added so the list
                    // is never empty; getView hides its icon and onItemClick ignores it.
                    if (filteredCities.size() <= 0) {
                        CityItem item = new CityItem();
                        item.stateId = -1;
                        item.name = "No city found!";
                        item.id = -1;
                        item.initials = "CG";
                        item.colorCode = "#03A9F4";

                        filteredCities.add(0, item);

                    }
                } else
                    isFiltering = false;

                // Called on every change so the list redraws from whichever list isFiltering now
                // selects.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs only when the text is exactly one character long, as when typing starts or
                // text is deleted down to one character; that is when the clear icon is added on
                // the right.
                if (s.toString().length() != 1)
                    return;

                if (mode==101) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                } else {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                }

                // The array runs left, top, right, bottom, so index 2 is the clear icon.
                Drawable[] drawables = searchBar.getCompoundDrawables();
                AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);

                // A tap on the clear icon at the right edge empties the search field
                searchBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {

                            if (searchBar.getCompoundDrawables()[2] != null) {
                                // The tap counts as a tap on the icon when it lands within the
                                // icon's width from the right edge; with a width of 400 and an
                                // icon 48 wide, that means x of at least 352. Clearing the text
                                // fires onTextChanged with empty text, which turns filtering off.
                                if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    searchBar.setText("");
                                    if (mode==101) {
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    } else {
                                searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                    }
                                    return true;
                                }
                            } else {
                                // With no clear icon present, any finished tap just brings up the
                                // keyboard.
                                AppConstants.showKeyboard(getActivity(), searchBar);
                            }
                        }
                        // Returning false lets the EditText handle the touch as usual, such as
                        // placing the cursor.
                        return false;
                    }
                });
            }
        });

    }

    private class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        CityAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count and items must come from the same list that getView and onItemClick read,
            // so all three check isFiltering.
            return (isFiltering ? filteredCities.size() : cities.size());
        }

        @Override
        public Object getItem(int position) {
            return (isFiltering ? filteredCities.get(position) : cities.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            if (vi == null) {
                // Rows are recycled: a holder with the two TextViews is stored in the view's tag,
                // so findViewById runs only when a row is first inflated.
                vi = inflater.inflate(R.layout.cell_country, null);
                CityViewHolder holder = new CityViewHolder();

                holder.countryCode = (TextView) vi.findViewById(R.id.countryCodeTextView);
                holder.countryCode.setTypeface(Application.robotoRegular);

                holder.icon = (TextView) vi.findViewById(R.id.cartIcon);
                holder.icon.setTypeface(Application.robotoRegular);

                vi.setTag(holder);
            }

            CityViewHolder holder = (CityViewHolder) vi.getTag();

            CityItem item;

            if (isFiltering)
                item = filteredCities.get(position);
            else
                item = cities.get(position);

            holder.countryCode.setText(item.name);

            if (!item.name.equals("No city found!")) {
                holder.icon.setText(item.initials);
                // mutate() gives this row its own copy of the background, so setting its colour
                // does not recolour other rows that share the same drawable resource. colorCode
                // must be a string Color.parseColor accepts, such as "#03A9F4".
                GradientDrawable drawable = (GradientDrawable) holder.icon.getBackground().mutate();
                drawable.setColor(Color.parseColor(item.colorCode));
                holder.icon.setVisibility(View.VISIBLE);
            } else
                holder.icon.setVisibility(View.GONE);

            return vi;
        }
    }

    class CityViewHolder {
        TextView countryCode;
        TextView icon;
    }

    void hideKeyboard() {
        // Uses the window token of the search layout to hide the keyboard; getView() must be
        // non-null, which holds while list rows can be clicked.
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.searchCountryViewLayout);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * Read in onCreateView and in the navigation bar callback, so calls after the view is created
     * have no effect on the styling.
     */
    public void setMode(int mode){
        this.mode=mode;
    }
}
