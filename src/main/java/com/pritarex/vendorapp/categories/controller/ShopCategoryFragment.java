/*
 * Shows business categories from the local database in a searchable, checkable list and hands the
 * ticked ones to a listener when the toolbar tick is pressed. onCreateView reads the stored list
 * and binds views. onResume either redraws that list or starts a GetBusinessCategoriesTask fetch,
 * and onBusinessCategoriesResult re-reads the database on success or shows an error dialog or
 * empty state. Results that arrive after onPause are parked in state and replayed by retryLoad on
 * the next onResume. Typing three or more characters switches the adapter to filteredCategories,
 * which holds the same objects as allCategories, so ticks made while filtering stay on the full
 * list.
 */
package com.pritarex.vendorapp.categories.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.categories.data.GetBusinessCategoriesTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

/**
 * Create it through newInstance, because refreshList reads the "DefaultBusinessCategory" argument
 * without checking that arguments exist. Hosts receive the tick and back actions through
 * setSelectionListener and setBackListener.
 */
public class ShopCategoryFragment extends Fragment implements GetBusinessCategoriesTask.BusinessCategoriesListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    //fields
    public static final String TAG = ShopCategoryFragment.class.getSimpleName();
    public OnCategoriesSelectedListener selectionListener;
    public BackListener backListener;
    // 1 created, 2 started, 3 stopped, 4-7 reload, error dialog or empty state pending until restart
    int state;
    /**
     * Boxed and null until onCreateView sets it to false, and the adapter unboxes it on each count
     * and bind. When true, list positions index filteredCategories instead of allCategories.
     */
    Boolean searching;
    //variables
    private NavigationBarFragment toolbarFragment;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Despite the name, holds whichever alert dialog showDialog opened last; dismissProgress
     * closes and clears it.
     */
    private SingleButtonAlertDialog progressDialog;
    private TextView progressTextView;
    private EditText searchBar;
    private GetBusinessCategoriesTask categoryFetcher;
    private String searchQuery;
    private VendorDatabaseHelper dbHelper;
    private CategoryAdapter adapter;
    /**
     * Loaded from the database in onCreateView only while still null, so it outlives view
     * recreation; replaced after each successful fetch.
     */
    private ArrayList<BusinessCategory> allCategories;
    /**
     * Reused across searches and cleared in place, so the adapter keeps reading the same list
     * object.
     */
    private ArrayList<BusinessCategory> filteredCategories;
    /**
     * Scratch slot shared by all view holders; bindData and onClick overwrite it before each use.
     */
    private BusinessCategory selectedCategory = null;
    /**
     * The categories passed to newInstance, matched against allCategories by id to pre-tick rows.
     */
    private ArrayList<BusinessCategory> selectedCategories;
    /**
     * The list that was last pre-ticked, compared by identity, so marking reruns only when
     * allCategories refers to a different list.
     */
    private ArrayList<BusinessCategory> markedCategories;
    /**
     * Records which EditText already has the watcher. refreshList calls addSearchWatcher each time
     * it builds a new adapter after showEmptyState, and without this guard a second watcher would
     * filter twice.
     */
    private EditText watchedSearchBar;

    private void addSearchWatcher() {
        if (watchedSearchBar == searchBar) {
            return;
        }
        watchedSearchBar = searchBar;
        // Clearing the text resets the icon and shows the full list. One or two characters leave
        // the current view as it is, and three or more trimmed characters filter. Example: "s" and
        // "sh" change nothing, "sho" filters, and deleting back to "sh" keeps the "sho" results.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    searching = false;
                    filterCategories("");
                } else if (s.toString().trim().length() > 2) {
                    // searching is raised before filtering, and filterCategories lowers it again
                    // if nothing matches.
                    searching = true;
                    filterCategories(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs when the first character is entered: adds the clear icon on the right and
                // installs a touch handler that replaces any earlier one.
                if (String.valueOf(s.toString()).length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean isClosed = false;
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable. It
                                // is null after the text is cleared, because onTextChanged then
                                // leaves only the search icon.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // touch on the clear icon at the right end
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // Clearing the text fires onTextChanged with an empty
                                        // string, which restores the full list; returning true
                                        // consumes the tap.
                                        searchBar.setText("");
                                        isClosed = true;
                                        return isClosed;
                                    }
                                } else {
                                    // With no clear icon, an up event forces the keyboard open,
                                    // since adjustSoftInput keeps it hidden. Returning false lets
                                    // the EditText handle the tap as well.
                                    showKeyboard();
                                }
                            }
                            return isClosed;
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws from the current data. An empty allCategories hides both the list and the search
     * bar; otherwise the defaults are pre-ticked once per loaded list, then the adapter is created
     * on first use or notified.
     */
    private void refreshList() {
        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        if (allCategories.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            // mark the categories passed in as already selected
            if (allCategories != markedCategories && getArguments().getParcelableArrayList("DefaultBusinessCategory") != null) {
                markedCategories = allCategories;
                selectedCategories = getArguments().getParcelableArrayList("DefaultBusinessCategory");
                for (int i = 0; i < allCategories.size(); i++) {
                    for (int j = 0; j < selectedCategories.size(); j++) {
                        // Marking only ever sets selection to true and runs once per loaded list.
                        if (allCategories.get(i).id == selectedCategories.get(j).id) {
                            allCategories.get(i).selection = true;
                        }
                    }
                }
            }
            // adapter is null on first use and after showEmptyState, so a fresh adapter and the
            // search watcher are attached then.
            if (adapter == null) {
                adapter = new CategoryAdapter();
                recyclerView.setAdapter(adapter);
                addSearchWatcher();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops the adapter so the next refreshList builds and attaches a new one. The search bar
     * stays visible so the query can be edited away from an empty result.
     */
    private void showEmptyState() {
        AppConstants.logDebug("Shops Business List", "loadNoDataFound");
        adapter = null;
        recyclerView.setAdapter(adapter);
        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("No Business Category Found!");
        searchBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no dialog is open.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A null list is allowed: getParcelableArrayList then returns null and refreshList skips
     * pre-ticking.
     */
    public static ShopCategoryFragment newInstance(ArrayList<BusinessCategory> selectedCategories) {
        ShopCategoryFragment fragment = new ShopCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("DefaultBusinessCategory", selectedCategories);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.listOfCountries);
        progressTextView = (TextView) view.findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.signikaRegular);

        searchBar = (EditText) view.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the progressDialog reference without dismissing the previous dialog, which is why
     * retryLoad calls dismissProgress first. The button reports back through
     * onSingleActionClicked.
     */
    private void showDialog(String code, String message, String action, boolean cancel) {
        progressDialog = SingleButtonAlertDialog.newInstance(code, message, action, cancel);
        progressDialog.show(getChildFragmentManager(), TAG);
        progressDialog.setActionListener(this);
    }

    /**
     * Only one request runs at a time: a fetch starts only while categoryFetcher is null, and
     * onBusinessCategoriesResult clears it. With progress, the loading text replaces the list and
     * search bar unless it is already showing; without progress, the text is hidden.
     */
    private void loadCategories(boolean withProgress) {
        if (withProgress) {
            if (progressTextView.getVisibility() == View.GONE) {
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText("Getting Business Categories...");
                searchBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            progressTextView.setVisibility(View.GONE);
        }
        if (categoryFetcher == null) {
            categoryFetcher = new GetBusinessCategoriesTask(getActivity().getApplicationContext());
            categoryFetcher.setListener(this);
            categoryFetcher.requestBusinessCategories();
        }
    }

    private void filterCategories(String query) {
        searchQuery = query;
        // Queries of two characters or fewer only redraw, which shows allCategories while
        // searching is false.
        if (query.trim().length() > 2) {
            if (filteredCategories == null) {
                filteredCategories = new ArrayList<>();
            } else {
                filteredCategories.clear();
            }

            // Case-insensitive substring match on the name. Example: "BOO" lowercases to "boo" and
            // keeps "Book Shop" but not "Bakery".
            for (int i = 0; i < allCategories.size(); i++) {
                BusinessCategory dt = allCategories.get(i);
                if (dt.name.toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredCategories.add(dt);
                }
            }
            // With no match, searching is turned off before the empty state, so a rebuilt adapter
            // counts allCategories.
            if (filteredCategories.size() == 0) {
                searching = false;
                showEmptyState();
            } else {
                refreshList();
            }
        } else {
            refreshList();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View baseLayout = inflater.inflate(R.layout.fragment_shop_category, container, false);
        // Opens the local database "vendorappdb.db" at schema version 1.
        dbHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        setupToolbar();
        if (allCategories == null) {
            allCategories = new ArrayList<>();
            allCategories = dbHelper.getAllBusinessCategories();
        }

        // Marks the view as created; onResume and onPause later move state to 2 and 3.
        state = 1;
        adjustSoftInput();
        bindViews(baseLayout);
        searching = false;
        return baseLayout;
    }

    public void setupToolbar() {
        toolbarFragment = NavigationBarFragment.newInstance("Business Categories List", true, true, false, false);
        toolbarFragment.setActionListener(this);
        // Styling waits for this callback because backButton, titleView, menuButton and baseLayout
        // exist only after the toolbar fragment has built its view.
        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbarFragment.backButton.setTypeface(Application.iconFont);
                toolbarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbarFragment.backButton.setTextSize(18);
                toolbarFragment.backButton.setTextColor(Color.BLACK);
                toolbarFragment.backButton.setPadding(15, 5, 15, 5);
                toolbarFragment.titleView.setTextColor(Color.BLACK);
                toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                toolbarFragment.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                toolbarFragment.menuButton.setTypeface(Application.iconFont);
                toolbarFragment.menuButton.setTextColor(Color.BLACK);
                toolbarFragment.menuButton.setTextSize(30);
                toolbarFragment.menuButton.setVisibility(View.VISIBLE);
                toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbarFragment);
        transaction.commit();
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setSelectionListener(OnCategoriesSelectedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissProgress();
    }

    /**
     * Replays a result that came in while stopped: a success (4) fetches again with progress,
     * while errors (5, 6) re-show their dialog and nothing found (7) shows the empty state.
     */
    public void retryLoad() {
        // Closes any open dialog before replaying. Otherwise showDialog would replace the
        // reference and the old dialog could not be dismissed later.
        dismissProgress();
        if (state == 4) {
            // When onResume has just started a fetch, categoryFetcher is set, so this only shows
            // the progress text and sends no second request.
            loadCategories(true);
        } else if (state == 5) {
            showDialog("gettingshoptypecategoryError", "Processing Error", "Try Again", true);
        } else if (state == 6) {
            showDialog("gettingshoptypecategoryError", "Connection Error", "Try Again", true);
        } else if (state == 7) {
            if (allCategories != null) {
                allCategories.clear();
            }
            showEmptyState();
        }
    }

    // result: 3 success, -1 nothing found, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onBusinessCategoriesResult(int result) {
        // Cleared first so that a later loadCategories can start a new request.
        categoryFetcher = null;
        progressTextView.setVisibility(View.GONE);
        if (result == 3) {
            if (allCategories != null) {
                allCategories.clear();
            }
            // If this returns a different list object than markedCategories, refreshList pre-ticks
            // the defaults on it again.
            allCategories = dbHelper.getAllBusinessCategories();
            // While paused (state 3) the views are left alone and the result is parked as 4.
            // onResume's retryLoad then fetches again instead of drawing this list.
            if (state == 3) {
                state = 4;
            } else {
                refreshList();
            }
        } else if (result == -1) {
            // Nothing found parks as state 7 and shows the empty state after a restart;
            // unauthorized and connection errors park as state 6 and show the "Connection Error" dialog.
            if (state == 3) {
                state = 7;
            } else {
                if (allCategories != null) {
                    allCategories.clear();
                }
                showEmptyState();
            }
        } else if (result == 404) {
            // When not paused, a 404 clears the list and shows the authentication dialog with the
            // code "unauthorized".
            if (state == 3) {
                state = 6;
            } else {
                if (allCategories != null) {
                    allCategories.clear();
                }
                showDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            // A processing error while paused parks as 5, so retryLoad re-shows it as "Processing
            // Error" with "Try Again".
            if (state == 3) {
                state = 5;
            } else {
                if (allCategories != null) {
                    allCategories.clear();
                }
                showDialog("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 6;
            } else {
                if (allCategories != null) {
                    allCategories.clear();
                }
                showDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Keeps the keyboard hidden when the window takes focus; showKeyboard opens it on demand.
     */
    void adjustSoftInput() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onMenuClick() {
        // Without a selection listener nothing happens. The listener gets the ticked categories,
        // or null when there is no list to choose from; with rows but no tick, a validation dialog
        // is shown instead. Example: three loaded and two ticked gives a list of those two.
        if (selectionListener != null) {
            ArrayList<BusinessCategory> selectedCategories = new ArrayList<>();
            // While searching, ticks are still collected from the full list, so ticked categories
            // hidden by the filter are sent too.
            if (searching) {
                if (filteredCategories != null && filteredCategories.size() > 0) {
                    for (BusinessCategory category : allCategories) {
                        if (category.selection) {
                            selectedCategories.add(category);
                        }
                    }
                    if (selectedCategories.size() > 0) {
                        selectionListener.onCategoriesSelected(selectedCategories);
                    } else {
                        showDialog("shopCategoriesVailidation", "Please select at least one category", "Try Again", true);
                    }
                } else {
                    selectionListener.onCategoriesSelected(null);
                }
            } else if (allCategories != null && allCategories.size() > 0) {
                for (BusinessCategory category : allCategories) {
                    if (category.selection) {
                        selectedCategories.add(category);
                    }
                }
                if (selectedCategories.size() > 0) {
                    selectionListener.onCategoriesSelected(selectedCategories);
                } else {
                    showDialog("shopCategoriesVailidation", "Please select at least one category", "Try Again", true);
                }
            } else {
                selectionListener.onCategoriesSelected(null);
            }
        }
    }

    /**
     * SHOW_FORCED opens the keyboard even though adjustSoftInput sets the window to keep it
     * hidden.
     */
    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onBackClick() {
        if (backListener != null) {
            backListener.onDismiss2();
        }
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored "shopBusinessCategory" flag decides between redrawing the list already read
        // from the database and starting a fetch with progress text.
        if (PreferenceUtils.getBoolean2(getActivity(), "shopBusinessCategory", false)) {
            refreshList();
        } else {
            loadCategories(true);
        }
        // Replays a result parked while paused, before state goes back to 2.
        if (state == 4 ||
                state == 5 ||
                state == 6 ||
                state == 7) {
            retryLoad();
        }
        state = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, onBusinessCategoriesResult parks results instead of changing
        // views or showing dialogs.
        state = 3;
    }
    //adapter

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Must match bindData and onClick, which index the same list chosen by searching.
            return searching? filteredCategories.size():allCategories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * The position argument is ignored; bindData reads getAdapterPosition instead.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((CategoryViewHolder) viewHolder).bindData();
        }

        /**
         * Every row uses the cell_country layout whatever the view type.
         */
        public CategoryViewHolder createHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_country, viewGroup, false);
            return new CategoryViewHolder(view);
        }

    }

    /**
     * A row with an initials badge, a name and a check box.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView iconTextView;
        private TextView nameTextView;
        private CheckBox checkBox;
        private Drawable iconBackground;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The row is a click target too, but onClick acts only on R.id.check, so a tap
            // elsewhere in the row changes nothing.
            itemView.setOnClickListener(this);
            nameTextView = (TextView) itemView.findViewById(R.id.countryCodeTextView);
            nameTextView.setTypeface(Application.robotoRegular);
            iconTextView = (TextView) itemView.findViewById(R.id.cartIcon);
            iconTextView.setTypeface(Application.robotoRegular);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            checkBox.setOnClickListener(this);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setTypeface(Application.fontAwesome);
            // The tick is a Font Awesome glyph drawn as the check box text.
            checkBox.setText(getResources().getString(R.string.fa_icon_tick));
        }

        private void bindData() {
            if (searching) {
                selectedCategory = filteredCategories.get(getAdapterPosition());
            } else {
                selectedCategory = allCategories.get(getAdapterPosition());
            }
            nameTextView.setText(selectedCategory.name);
            iconTextView.setText(Application.getInitials(selectedCategory.name));
            iconBackground = getActivity().getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
            // SRC_ATOP paints the category color only over the drawable's opaque pixels, so the
            // circle keeps its shape. Color.parseColor throws IllegalArgumentException if color
            // cannot be parsed.
            iconBackground.setColorFilter(Color.parseColor(selectedCategory.color), PorterDuff.Mode.SRC_ATOP);
            iconTextView.setBackgroundDrawable(iconBackground);
            // Both branches set the check box, because recycled holders keep the previous row's
            // state.
            if (selectedCategory.selection) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check:
                    if (searching) {
                        selectedCategory = filteredCategories.get(getAdapterPosition());
                    } else {
                        selectedCategory = allCategories.get(getAdapterPosition());
                    }
                    // filteredCategories holds the same objects as allCategories, so a tick made
                    // while filtering stays on the full list that onMenuClick reads.
                    if (((CheckBox) v).isChecked()) {
                        selectedCategory.selection = true;
                    } else {
                        selectedCategory.selection = false;
                    }
                    // Rebinds every row so recycled holders show the current ticks.
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }
    //listeners

    public interface BackListener {
        /**
         * Called from onBackClick; the host decides how to close the screen.
         */
        void onDismiss2();
    }

    public interface OnCategoriesSelectedListener {
        /**
         * Receives the ticked categories, or null when no categories were available to choose
         * from.
         */
        void onCategoriesSelected(ArrayList<BusinessCategory> selectedCategories);
    }
}
