package com.pritarex.vendorapp.shopcategory.controller;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopcategory.ShopCategory;
import com.pritarex.vendorapp.shopcategory.ShopTypeFetchTask;

import java.util.ArrayList;

/**
 * Lists the shop categories stored in the local database, loading them
 * from the server when they are not available yet.
 * <p/>
 * Allows the user to filter the list by name and to select a category
 */
public class ShopCategoryFragment extends Fragment implements
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, ShopTypeFetchTask.OnShopTypesListener {

    // tag used when showing dialogs
    public static final String TAG = ShopCategoryFragment.class.getSimpleName();

    // Interface listener for passing back the selected shop category
    public OnItemSelectedListener itemListener;

    /**
     * Receives the tapped category. Nothing is sent when no listener is set.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ShopCategory shopCategory);
    }

    public OnBackListener backListener;

    /**
     * Notified when the header's back button is tapped, if a listener is set.
     */
    public interface OnBackListener {
        void onDismiss2();
    }
    private NavigationBarFragment headerFragment;
    private VendorDatabaseHelper dbHelper;
    // UI Components
    private RecyclerView.LayoutManager layoutManager;
    private TextView progressText;
    private RecyclerView typesList;
    private TypeAdapter adapter;
    private SingleButtonAlertDialog loadingDialog;

    // This executes the request to load the shop types on the background
    private ShopTypeFetchTask categoryLoader;

    // shop types read from the local database
    private ArrayList<ShopCategory> shopTypes;

    // Filtered list of shop types
    private Boolean isFiltering;
    /**
     * Holds the matches of the current search. The adapter reads it only while isFiltering is
     * true.
     */
    private ArrayList<ShopCategory> filteredTypes;

    // used to filter the list of shop types by the type name
    private EditText searchBar;
    private String searchText;

    private void addSearchWatcher() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the text restores the full list. Filtering starts only at three or more
                // non-blank characters. With one or two, the list keeps what it showed before:
                // trimming "bak" to "ba" leaves the "bak" matches on screen.
                if (charSequence.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    isFiltering = false;
                    filterList("");
                } else if (charSequence.toString().trim().length() > 2) {
                    isFiltering = true;
                    filterList(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text reaches one character, the clear icon is shown and a touch
                // listener is set. Reaching one character again replaces that listener.
                if (editable.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // The clear icon is removed once the text is emptied. A tap then
                                // only brings up the keyboard, and the touch still reaches the
                                // EditText.
                                if (searchBar.getCompoundDrawables()[2] == null) {
                                    showKeyboard();
                                    return false;
                                }
                                // a tap on the clear icon empties the search text
                                if (motionEvent.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    // Emptying the text triggers onTextChanged, which restores the
                                    // search-only icon and the full list.
                                    searchBar.setText("");
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Rereads shopTypes from the database on every call. The adapter then picks filteredTypes or
     * shopTypes according to isFiltering.
     */
    private void refreshList() {
        if (progressText.getVisibility() == View.VISIBLE)
            progressText.setVisibility(View.GONE);

        if (shopTypes != null)
            shopTypes.clear();

        // A null result would throw on the size check below.
        shopTypes = dbHelper.getShopTypeCategories();

        if (shopTypes.size() == 0) {
            typesList.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
        } else {
            typesList.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);

            // A null adapter, which showNoDataFound also sets, makes this build a new one and add
            // another search watcher.
            if (adapter == null) {
                adapter = new TypeAdapter();
                typesList.setAdapter(adapter);

                addSearchWatcher();
            } else
                adapter.notifyDataSetChanged();
        }
    }

    private void showNoDataFound() {
        AppConstants.logDebug("Shops Type List", "loadNoDataFound");
        adapter = null;
        typesList.setAdapter(adapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Shop Category Found!");
        // The search bar stays visible so that a filter matching nothing can be changed.
        searchBar.setVisibility(View.VISIBLE);
        typesList.setVisibility(View.GONE);
    }

    /**
     * Shows a shop type in the list and reports it when it is clicked
     */
    class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView countryName;
        TextView codeText;

        public TypeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            countryName = (TextView) itemView.findViewById(R.id.countryCodeTextView);
            countryName.setTypeface(Application.robotoRegular);
            codeText = (TextView) itemView.findViewById(R.id.cartIcon);
            codeText.setTypeface(Application.robotoRegular);
        }

        private void bindCountry() {
            ShopCategory type;
            // The list chosen here must be the one TypeAdapter.getItemCount() counts, or the index
            // from getAdapterPosition() may run past its end.
            if (isFiltering)
                type = filteredTypes.get(getAdapterPosition());
            else
                type = shopTypes.get(getAdapterPosition());

            countryName.setText(type.type);
            codeText.setText(Application.getInitials(type.type));
            Drawable bubble = ShopCategoryFragment.this.getActivity().getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
            // type.label must be a color string such as "#3F51B5". Color.parseColor throws
            // IllegalArgumentException otherwise.
            bubble.setColorFilter(Color.parseColor(type.label), PorterDuff.Mode.SRC_ATOP);
            codeText.setBackgroundDrawable(bubble);
        }

        @Override
        public void onClick(View v) {
            ShopCategory type;
            if (isFiltering)
                type = filteredTypes.get(getAdapterPosition());
            else
                type = shopTypes.get(getAdapterPosition());
            if (itemListener != null) {
                itemListener.onItemSelected(type);
            }
        }
    }

    /**
     * Adapter for the full or the filtered list of shop types
     */
    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public TypeViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_country, parent, false);
            return new TypeViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TypeViewHolder) holder).bindCountry();
        }

        @Override
        public int getItemCount() {
            return isFiltering ? filteredTypes.size() : shopTypes.size();
        }
    }

    // lifecycle state of the fragment, also records a pending retry while paused
    int state;

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus returns null and the resulting exception is
            // caught below.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the UI components of the fragment
     */
    private void bindViews(View root) {
        // Initialize the list for displaying the shop types
        typesList = (RecyclerView) root.findViewById(R.id.listOfCountries);

        // Initialize the text displayed while loading the shop types
        // from the server
        progressText = (TextView) root.findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.signikaRegular);

        // Initialize the edit text for filtering shop types
        searchBar = (EditText) root.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);

        layoutManager = new LinearLayoutManager(getContext());
        typesList.setLayoutManager(layoutManager);
    }

    /**
     * Shows a single button dialog, e.g. when there is an error processing
     * the request or the response has a non 200 code
     */
    private void showLoadingDialog(String code, String title, String status,
                                   boolean cancellable) {
        loadingDialog = SingleButtonAlertDialog.newInstance(code, title,
                status, cancellable);
        // The listener is attached after showing. Every dialog action just dismisses the dialog
        // through onSingleActionClicked.
        loadingDialog.show(getChildFragmentManager(), TAG);
        loadingDialog.setActionListener(ShopCategoryFragment.this);
    }

    /**
     * Starts the background request that loads the shop types from the
     * server, unless one is already running
     *
     * @param showDialog whether to show the loading message instead of the list
     */
    private void loadShopTypes(boolean showDialog) {
        // With showDialog, the loading message replaces the list and search bar, but only if the
        // message was hidden. Without showDialog, the message is hidden.
        if (showDialog) {
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("Getting Shops Types...");
                searchBar.setVisibility(View.GONE);
                typesList.setVisibility(View.GONE);
            }
        } else
            progressText.setVisibility(View.GONE);

        // At most one request runs at a time.
        if (categoryLoader == null) {
            categoryLoader = new ShopTypeFetchTask(getActivity().getApplicationContext());
            categoryLoader.setListener(ShopCategoryFragment.this);
            categoryLoader.sendRequest();
        }
    }

    void showKeyboard() {
        InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        methodManager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Updates the view with list of types matching a filter
     *
     * @param filter - filter string used to filter the list of types based on
     *               type names
     */
    private void filterList(String filter) {
        searchText = filter;

        // Shorter filters, including "", skip matching and reload the full list.
        if (filter.trim().length() > 2) {
            if (filteredTypes == null)
                filteredTypes = new ArrayList<>();
            else
                filteredTypes.clear();

            for (int i = 0; i < shopTypes.size(); i++) {
                ShopCategory type = shopTypes.get(i);
                String typeName = type.type;
                // Case-insensitive substring match, so "foo" matches "Seafood".
                if (typeName.toLowerCase().contains(searchText.toLowerCase()))
                    filteredTypes.add(type);
            }

            // With no match, filtering is turned off so the adapter falls back to shopTypes, and
            // the empty message is shown.
            if (filteredTypes.size() == 0) {
                isFiltering = false;
                showNoDataFound();
            } else
                refreshList();
        } else
            refreshList();
    }

    private void loadData() {
        // With the stored flag set, categories come from the database only. Otherwise a server
        // request starts and the loading message is shown.
        if (PreferenceUtils.getBoolean2(getActivity(), "shopCategoryTypeList", false))
            refreshList();
        else
            loadShopTypes(true);
    }

    /**
     * Initialize the views after creating and displaying the view on the
     * fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shop_category, container,
                false);

        dbHelper = new VendorDatabaseHelper(getActivity(),
                "vendorappdb.db", null, 1);

        state = 1;

        hideKeyboard();
        bindViews(root);
        // Must be set before any adapter or holder reads it, since they unbox this Boolean.
        isFiltering = false;
        return root;
    }

    public void setupHeader() {
        headerFragment = NavigationBarFragment.newInstance(
                "Shop Category List", true, true, false, false);
        headerFragment.setActionListener(this);
        // The header's back button, title and background are styled in its view-created callback
        // rather than here.
        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {

                headerFragment.backButton.setTypeface(Application.cogSalesFont);
                headerFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                headerFragment.backButton.setTextSize(18);
                headerFragment.backButton.setTextColor(Color.BLACK);
                headerFragment.backButton.setPadding(15, 5, 15, 5);
                headerFragment.titleView.setTextColor(Color.BLACK);
                headerFragment.titleView.setTypeface(Application.robotoRegular);
                headerFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);

        transaction.commit();
    }
    /**
     * Sets the listener notified when the back button is pressed
     *
     * @param backListener
     */
    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public void setItemListener(OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onSingleActionClicked(String code) {
        dismissLoading();
    }

    private void dismissLoading() {
        // Clearing the reference makes a repeated call do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * state is 1 after view creation, 2 after onResume() and 3 after onPause(). Results that arrive while state
     * is 3 are stored as 4 (success), 5 (code 2) or 6 (codes 1, -1 and 404), then replayed here. 4
     * starts a new load, while 5 and 6 show an error dialog.
     */
    public void retryLoad() {
        dismissLoading();

        if (state == 4)
            loadShopTypes(true);
        else if (state == 5)
            showLoadingDialog("gettingshoptypecategoryError", "Processing Error",
                    "Try Again", true);
        else if (state == 6)
            showLoadingDialog("gettingshoptypecategoryError", "Connection Error",
                    "Try Again", true);
    }

    @Override
    public void onStatus(int code) {
        // Cleared first so that a later loadShopTypes can start a new request. Codes other than
        // those below only hide the message.
        categoryLoader = null;
        progressText.setVisibility(View.GONE);

        if (code == 3) {
            // While state is 3, each result is only recorded for retryLoad and the views are left
            // alone.
            if (state == 3)
                state = 4;
            else
                refreshList();
        } else if (code == -1) {
            if (state == 3)
                state = 6;
            else {
                if (shopTypes != null)
                    shopTypes.clear();
                showNoDataFound();
            }
        } else if (code == 404) {
            // A 404 recorded while state is 3 is replayed as a connection error, not as the
            // authentication message.
            if (state == 3)
                state = 6;
            else {
                if (shopTypes != null)
                    shopTypes.clear();
                showLoadingDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (code == 2) {
            if (state == 3)
                state = 5;
            else {
                if (shopTypes != null)
                    shopTypes.clear();
                showLoadingDialog("", "Processing Error", "OK", true);
            }
        } else if (code == 1) {
            if (state == 3)
                state = 6;
            else {
                if (shopTypes != null)
                    shopTypes.clear();
                showLoadingDialog("", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        if(backListener != null)
            backListener.onDismiss2();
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
        loadData();

        // loadData runs before the replay. If it has already started a request, the state-4 reload
        // finds categoryLoader set and starts no second one. state is reset only after the replay
        // has read it.
        if (state == 4 || state == 5 || state == 6) {
            retryLoad();
        }
        state = 2;

        // Runs on the first onResume() only, adding a newly created header to R.id.navigationBar.
        if (headerFragment == null)
            setupHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume(), onStatus records results instead of updating the views.
        state = 3;
    }
}
