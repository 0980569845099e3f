/*
 * Lets the user narrow a lead list by state, city, localities and lead statuses, then hands the
 * resulting LeadFilter back to the screen that started it. The filter arrives as the "Filter"
 * extra and is snapshotted into filterCopy. It is then edited in place as each picker fragment
 * reports a choice: apply returns it with RESULT_OK, while back with no picker open returns the
 * snapshot with RESULT_CANCELED. Each card tap adds one picker into the filterBar container and
 * keeps it in its own field, which selection, back and dismiss handling set to null again. The
 * chosen state and city ids are also written to the "StateId" and "CityId" preferences, and the
 * city and locality cards read those ids, so a state must come before cities and a city before
 * localities.
 */
package com.pritarex.vendorapp.crmleadfilterscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.actionpoint.StatusSelectionFragment;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crmleadfilterscreen.model.LeadFilter;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.CityListFragment;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.CityItem;
import com.pritarex.vendorapp.global.util.LocalityItem;
import com.pritarex.vendorapp.global.util.LocalityPickerFragment;
import com.pritarex.vendorapp.global.util.State;

import java.util.ArrayList;

/**
 * Receives callbacks from the navigation bar, the alert dialog and the picker fragments; every
 * picker and the alert get this activity as their listener.
 */
public class CRMLeadFilterActivity extends AppCompatActivity implements View.OnClickListener, LocalityPickerFragment.CloseListener,NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener
        ,StateListFragment.DismissListener{
    public static final String TAG = CRMLeadFilterActivity.class.getSimpleName();

    /**
     * Type tags compared by OptionAdapter and its holders: LOCALITY_TYPE reads filter.options, any
     * other value reads filter.products.
     */
    private static int LOCALITY_TYPE = 0;
    private static int STATUS_TYPE = 1;

    private TextView applyButton;
    RelativeLayout rootLayout;

    private TextView stateDownArrow;
    private TextView cityDownArrow;
    private TextView localityDownArrow;
    private TextView statusDownArrow;

    private TextView stateText;
    private TextView cityText;
    private TextView localityText;
    private TextView statusText;

    private CardView stateCard;
    private CardView cityCard;
    private CardView localityCard;
    private CardView statusCard;

    /**
     * Working filter changed by the pickers. It is null when the caller sent none, so each
     * selection callback creates one on demand before writing to it.
     */
    private LeadFilter filter;
    /**
     * Set only by copyFilter. It stays null when no filter arrived, in which case back returns a
     * null "Filter" extra.
     */
    private LeadFilter filterCopy;

    /**
     * Each picker field is non-null only while that picker has been added and not yet removed;
     * onBackPressed and onDismiss2 test these for null to decide what to take off screen.
     */
    private StateListFragment stateFragment;
    private CityListFragment cityFragment;
    private LocalityPickerFragment localityFragment;
    private StatusSelectionFragment statusFragment;
    private FragmentTransaction fragmentTransaction;

    RecyclerView localityRecycler;
    RecyclerView statusRecycler;

    LinearLayoutManager localityLayoutManager;
    LinearLayoutManager statusLayoutManager;
    OptionAdapter optionAdapter;
    int screenState;

    public NavigationBarFragment navigationBar;
    /**
     * Ids read from the preferences at the moment a card is tapped; -1 means nothing is saved.
     */
    int countryId;
    int stateId;
    int cityId;
    private SingleButtonAlertDialog alertDialog;

    /**
     * Builds a new dialog on each call and keeps only the latest in alertDialog. Callers therefore
     * dismiss any earlier one first, so a repeated tap does not leave an older dialog on screen
     * with no reference to it.
     */
    private void showAlert(String customTag, String title, String left, boolean show) {
        alertDialog = SingleButtonAlertDialog.newInstance(customTag, title, left, show);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Any tap on the alert's single button just closes it; the message is not looked at.
     */
    @Override
    public void onSingleActionClicked(String mess) {
        dismissAlert();
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Handles the navigation bar's Clear button. It replaces the filter with an empty one and
     * resets both saved ids to -1, so the city and locality cards refuse to open until a state is
     * picked again. The snapshot is untouched, so back still returns the original. Applying after
     * clearing returns an empty but non-null filter with RESULT_OK.
     */
    @Override
    public void onMenuClick() {
        filter = new LeadFilter();
        PreferenceUtils.saveInt(this.getApplicationContext(), "StateId", -1);
        PreferenceUtils.saveInt(this.getApplicationContext(), "CityId",-1);
        localityRecycler.setVisibility(View.GONE);
        statusRecycler.setVisibility(View.GONE);
        stateText.setText("");
        cityText.setText("");

    }

    /**
     * Closes one picker without a selection, leaving the filter as it is. It checks in the order
     * state, city, locality, status and removes only the first picker it finds open.
     */
    @Override
    public void onDismiss2() {
        if (stateFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(stateFragment);
            fragmentTransaction.commit();
            stateFragment = null;
        } else if (cityFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(cityFragment);
            fragmentTransaction.commit();
            cityFragment = null;
        } else if (localityFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(localityFragment);
            fragmentTransaction.commit();
            localityFragment = null;
        } else if (statusFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(statusFragment);
            fragmentTransaction.commit();
            statusFragment = null;
        }
    }

    @Override
    public void onBackClick() {onBackPressed();}

    @Override
    public void onCartClick() {
    }

    /**
     * With no picker open, the screen closes and returns the untouched snapshot as
     * RESULT_CANCELED, so edits made here are dropped. Otherwise one press removes a single
     * picker, checked in the order status, state, city, locality.
     */
    @Override
    public void onBackPressed() {
        if (statusFragment == null && cityFragment == null && stateFragment == null && localityFragment == null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Filter", filterCopy);
            setResult(RESULT_CANCELED, resultIntent);
            this.finish();
        } else {
            // One transaction is begun before the branch and committed after it. One branch always
            // matches, because the outer test proved at least one picker field is non-null.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (statusFragment != null) {
                fragmentTransaction.remove(statusFragment);
                statusFragment = null;
            } else if (stateFragment != null) {
                fragmentTransaction.remove(stateFragment);
                stateFragment = null;
            } else if (cityFragment != null) {
                fragmentTransaction.remove(cityFragment);
                cityFragment = null;
            } else if (localityFragment != null) {
                fragmentTransaction.remove(localityFragment);
                localityFragment = null;
            }
            fragmentTransaction.commit();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stateCardView:
                // The country id comes only from preferences; when none is saved, -1 is passed on
                // as the string "-1".
                countryId = PreferenceUtils.getInt(this, "CountryId", -1);
                // The previous state stays in the filter until a new one is chosen.

                stateFragment = StateListFragment.newInstance(String.valueOf(countryId));
                stateFragment.setMode(101);
                stateFragment.setDismissListener(this);
                stateFragment.setSelectionListener(new StateListFragment.StateSelectionListener() {
                    @Override
                    public void onStateSelected(State state) {
                        if (filter == null) {
                            filter = new LeadFilter();
                        }
                        // Choosing a state invalidates the city and the locality choice: both
                        // saved ids go back to -1, the filter's city is dropped and the locality
                        // list is emptied in place.
                        PreferenceUtils.saveInt(getApplicationContext(), "StateId", -1);
                        PreferenceUtils.saveInt(getApplicationContext(), "CityId",-1);
                        if (filter.options == null) {
                            filter.options = new ArrayList<LocalityItem>();
                        }
                        if (filter.options.size() > 0) {
                            filter.options.clear();
                        }
                        // Options is non-null and empty at this point, so refreshLocalityList
                        // shows the locality list with zero rows rather than hiding it.
                        refreshLocalityList();

                        cityText.setText("");
                        filter.source = null;
                        localityText.setText("");
                        // The chosen State is kept in filter.status and its id is saved after the
                        // reset. For example, picking a state with id 7 leaves StateId 7 and
                        // CityId -1, so the city card opens cities for 7 while the locality card
                        // still shows the select-city alert.
                        filter.status = state;
                        PreferenceUtils.saveInt(getApplicationContext(), "StateId", filter.status.id);
                        stateText.setText(state.name);
                        // The picker is removed as soon as a choice is made, and the field is set
                        // to null so back no longer treats it as open.
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(stateFragment);
                        fragmentTransaction.commit();
                        stateFragment = null;
                    }
                });

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                fragmentTransaction.add(R.id.filterBar, stateFragment);
                fragmentTransaction.commit();
                break;


            case R.id.cityCardView:
                // The gate reads the saved id, not filter.status, so the saved StateId alone
                // decides whether the city picker opens.
                stateId = PreferenceUtils.getInt(getApplicationContext(), "StateId", -1);
                if (filter == null || stateId == -1) {
                    dismissAlert();
                    showAlert("selectStateError", "You need to select state first.", "OK", true);
                } else {
                    cityFragment = CityListFragment.newInstance(String.valueOf(stateId));
                    cityFragment.setDismissListener(this);
                    cityFragment.setMode(101);
                    cityFragment.setCityClickListener(new CityListFragment.OnCityClickListener() {
                        @Override
                        public void onCityClicked(CityItem city) {
                            if (filter == null) {
                                filter = new LeadFilter();
                            }
                            // CityId is reset and the localities are emptied in place, because
                            // they belonged to the previous city; filter.status is left as it was.
                            PreferenceUtils.saveInt(getApplicationContext(), "CityId",-1);
                            localityText.setText("");
                            if (filter.options == null) {
                                filter.options = new ArrayList<LocalityItem>();
                            }
                            if (filter.options.size() > 0) {
                                filter.options.clear();
                            }
                            refreshLocalityList();
                            // The chosen CityItem goes into filter.source and its id into CityId,
                            // which the locality card then passes to its picker.
                            filter.source = city;
                            PreferenceUtils.saveInt(getApplicationContext(), "CityId", filter.source.id);
                            cityText.setText(city.name);
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.remove(cityFragment);
                            fragmentTransaction.commit();
                            cityFragment = null;
                        }
                    });

                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                    fragmentTransaction.add(R.id.filterBar, cityFragment);
                    fragmentTransaction.commit();
                }
                break;

            case R.id.localityCardView:
                cityId = PreferenceUtils.getInt(getApplicationContext(), "CityId", -1);
                if (filter == null || cityId == -1) {
                    dismissAlert();
                    showAlert("selectcityError", "You need to select city first.", "OK", true);
                } else {
                    // The picker receives the filter's own options list, so it starts from the
                    // localities already chosen. This argument is null after the last row was
                    // closed or after Clear.
                    localityFragment = LocalityPickerFragment.newInstance(String.valueOf(cityId), true, filter.options);
                    localityFragment.setCloseListener(this);
                    localityFragment.setMode(101);
                    localityFragment.setSelectionListener(new LocalityPickerFragment.SelectionListener() {
                        @Override
                        public void onSelected(ArrayList<LocalityItem> items) {
                            if (filter == null) {
                                filter = new LeadFilter();
                            }
                            // The returned list replaces filter.options rather than being merged
                            // into it.
                            filter.options = items;
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.remove(localityFragment);
                            fragmentTransaction.commit();
                            localityFragment = null;

                            // Refreshing builds a new adapter, which reads the list just assigned.
                            refreshLocalityList();
                        }
                    });

                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                    fragmentTransaction.add(R.id.filterBar, localityFragment);
                    fragmentTransaction.commit();
                }
                break;

            case R.id.statusCardView:

                // The status picker needs no earlier choice. It gets the current filter.products,
                // or null when there is no filter or no status list.
                statusFragment = StatusSelectionFragment.newInstance(true, filter == null ? null : (filter.products == null ? null : filter.products));
                statusFragment.setExitListener(this);
                statusFragment.setMode(101);
                statusFragment.setStatusesListener(new StatusSelectionFragment.OnStatusesSelectedListener() {
                    @Override
                    public void onStatusesSelected(ArrayList<LeadStatus> statuses) {
                        if (filter == null) {
                            filter = new LeadFilter();
                        }
                        // Replaces the status list in the same way localities are replaced.
                        filter.products = statuses;
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.remove(statusFragment);
                        fragmentTransaction.commit();
                        statusFragment = null;

                        refreshStatusList();
                    }
                });

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                fragmentTransaction.add(R.id.filterBar, statusFragment);
                fragmentTransaction.commit();
                break;

            case R.id.applyFilter:
                applyFilterAndFinish();
                break;
        }
    }

    // Snapshot of the incoming filter, handed back when the user leaves without applying.
    private void copyFilter() {
        if (filter != null) {
            filterCopy = new LeadFilter();
            filterCopy.status = filter.status;
            filterCopy.source = filter.source;

            // The lists are rebuilt element by element, so later in-place changes to
            // filter.options or filter.products, such as clear() on a new state or a row's close
            // button, do not reach the snapshot. The State, CityItem and list elements themselves
            // are shared between the two filters.
            if (filter.options != null) {
                filterCopy.options = new ArrayList<>();
                for (LocalityItem item : filter.options) {
                    filterCopy.options.add(item);
                }
            }

            if (filter.products != null) {
                filterCopy.products = new ArrayList<>();
                for (LeadStatus status: filter.products) {
                    filterCopy.products.add(status);
                }
            }
        }
    }

    /**
     * Runs on every resume. It fills the state and city texts only when those are set, otherwise
     * leaving the current text, and rebuilds both option lists from the filter.
     */
    private void bindFilterViews() {
        if (filter != null) {
            if (filter.status != null) stateText.setText(filter.status.name);

            if (filter.source != null) cityText.setText(filter.source.name);

            refreshLocalityList();
            refreshStatusList();

        }
    }

    /**
     * A null filter, meaning none was received and nothing was picked, returns RESULT_CANCELED
     * with no data. Otherwise the edited filter goes back with RESULT_OK under the same "Filter"
     * key it was read from.
     */
    private void applyFilterAndFinish() {

        Intent resultIntent = new Intent();

        if (filter == null) {
            this.setResult(RESULT_CANCELED, null);
            this.finish();
        } else {
            resultIntent.putExtra("Filter", filter);
            setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmlead_filter);
        screenState = 1;
        setupNavigationBar();
        filter = getIntent().getParcelableExtra("Filter");
        // The snapshot must be taken right after the extra is read, before any picker can change
        // the filter. The texts and lists are not filled here; bindFilterViews does that in
        // onResume.
        copyFilter();

        rootLayout = (RelativeLayout) findViewById(R.id.relativelayout);

        // Each horizontal list gets its own layout manager, because a RecyclerView layout manager
        // can be attached to only one RecyclerView.
        localityLayoutManager = new LinearLayoutManager(this);
        localityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        localityRecycler = (RecyclerView) findViewById(R.id.localityRecyclerView);
        localityRecycler.setLayoutManager(localityLayoutManager);

        statusLayoutManager = new LinearLayoutManager(this);
        statusLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        statusRecycler = (RecyclerView) findViewById(R.id.statusRecyclerView);
        statusRecycler.setLayoutManager(statusLayoutManager);

        applyButton = (TextView) findViewById(R.id.applyFilter);
        applyButton.setTypeface(Application.signikaRegular);
        applyButton.setOnClickListener(this);
        applyButton.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

        stateDownArrow = (TextView) findViewById(R.id.stateDownArrowTextview);
        cityDownArrow = (TextView) findViewById(R.id.cityDownArrowTextview);
        localityDownArrow = (TextView) findViewById(R.id.localityDownArrowTextview);
        statusDownArrow = (TextView) findViewById(R.id.statusDownArrowTextview);

        stateDownArrow.setTypeface(Application.fontAwesome);
        cityDownArrow.setTypeface(Application.fontAwesome);
        localityDownArrow.setTypeface(Application.fontAwesome);
        statusDownArrow.setTypeface(Application.fontAwesome);

        stateText = (TextView) findViewById(R.id.stateTextView);
        cityText = (TextView) findViewById(R.id.cityTextView);
        localityText = (TextView) findViewById(R.id.localityTextView);
        statusText = (TextView) findViewById(R.id.statusTextView);

        stateText.setTypeface(Application.robotoRegular);
        cityText.setTypeface(Application.robotoRegular);
        localityText.setTypeface(Application.robotoRegular);
        statusText.setTypeface(Application.robotoRegular);

        stateCard = (CardView) findViewById(R.id.stateCardView);
        cityCard = (CardView) findViewById(R.id.cityCardView);
        localityCard = (CardView) findViewById(R.id.localityCardView);
        statusCard = (CardView) findViewById(R.id.statusCardView);

        stateCard.setOnClickListener(this);
        cityCard.setOnClickListener(this);
        localityCard.setOnClickListener(this);
        statusCard.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        screenState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenState == 4) {
        } else if (screenState == 5) {
        } else if (screenState == 6) {

        }

        // Binding runs on each resume, so returning to this screen redraws the texts and rebuilds
        // both adapters from the current filter.
        bindFilterViews();
        screenState = 2;
    }

    /**
     * Styling is applied inside the bar's view-created callback, when its buttons can be reached.
     * The menu button is relabelled Clear and handled by onMenuClick, and back goes to
     * onBackClick.
     */
    private void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance("Filter", true, true, false, false);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setText("h");
                navigationBar.backButton.setTypeface(Application.geoCalendarFont);
                navigationBar.backButton.setTextSize(18);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.menuButton.setTextColor(Color.WHITE);
                navigationBar.menuButton.setTypeface(Application.signikaRegular);
                navigationBar.menuButton.setText("Clear");
                navigationBar.menuButton.setTextSize(18);
                navigationBar.titleView.setTextColor(Color.WHITE);

                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

            }
        });
        navigationBar.setActionListener(this);

        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.add(R.id.navigationBar, navigationBar);
        fTransaction.commit();

    }

    /**
     * A non-null list, even an empty one, shows the recycler; only a null list or filter hides it.
     * Each call builds a new adapter and overwrites optionAdapter, so that field refers to
     * whichever list was refreshed last.
     */
    private void refreshLocalityList() {
        if (filter != null && filter.options != null) {
            localityRecycler.setVisibility(View.VISIBLE);
            optionAdapter = new OptionAdapter(LOCALITY_TYPE);
            localityRecycler.setAdapter(optionAdapter);
        } else {
            localityRecycler.setVisibility(View.GONE);
        }
    }

    private void refreshStatusList() {
        if (filter != null && filter.products != null) {
            statusRecycler.setVisibility(View.VISIBLE);
            optionAdapter = new OptionAdapter(STATUS_TYPE);
            statusRecycler.setAdapter(optionAdapter);
        } else {
            statusRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * One adapter class serves both lists. It keeps no copy of the data and reads filter.options
     * or filter.products on every call, so its contents follow the live filter.
     */
    class OptionAdapter extends RecyclerView.Adapter {
        private int type;
        OptionAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getItemCount() {
            // For example, two chosen localities give 2 for a locality adapter, while a null
            // filter or list gives 0.
            int count = 0;
            if (type == LOCALITY_TYPE) {
                count = filter == null ? 0 : (filter.options == null ? 0 : filter.options.size());
            } else {
                count = filter == null ? 0 : (filter.products == null ? 0 : filter.products.size());
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createOptionHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindOption((OptionViewHolder)holder, position);
        }

        public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_filter_option, parent, false);
            CRMLeadFilterActivity.OptionAdapter.OptionViewHolder holder = new CRMLeadFilterActivity.OptionAdapter.OptionViewHolder(v);
            return holder;
        }

        /**
         * Relies on position being within the list size that getItemCount reported for the same
         * type.
         */
        public void bindOption(OptionViewHolder holder, int position) {
            if (type == LOCALITY_TYPE) {
                holder.titleView.setText(filter.options.get(position).name);
            } else {
                holder.titleView.setText(filter.products.get(position).name);
            }
        }

        /**
         * Each row shows an entry's name and a close button; tapping the button removes that entry
         * from the live filter list.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView closeButton;

            public OptionViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                titleView.setTypeface(Application.robotoRegular);

                closeButton = (TextView) itemView.findViewById(R.id.crossButton);
                closeButton.setTypeface(Application.fontAwesome);
                closeButton.setOnClickListener(this);
            }

            /**
             * Removes the entry at the holder's current adapter position. For example, with
             * localities [A, B], closing B removes index 1 and leaves [A]. Closing A then empties
             * the list, which is set to null and hidden, so later refreshes keep it hidden and the
             * locality picker receives null.
             */
            @Override
            public void onClick(View view) {
                if (type == LOCALITY_TYPE) {
                    filter.options.remove(getAdapterPosition());
                    if (filter != null) {
                        if (filter.options == null || filter.options.size() == 0) {
                            localityRecycler.setVisibility(View.GONE);
                            filter.options = null;
                        }
                    }
                } else {
                    filter.products.remove(getAdapterPosition());
                    if (filter != null) {
                        if (filter.products == null || filter.products.size() == 0) {
                            statusRecycler.setVisibility(View.GONE);
                            filter.products = null;
                        }
                    }
                }
                // Notifies the adapter that owns this holder, not the optionAdapter field, which
                // may belong to the other list.
                OptionAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
