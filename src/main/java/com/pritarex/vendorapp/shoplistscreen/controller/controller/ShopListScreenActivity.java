/*
 * Lists shops kept in the local database and lets the user narrow them by name, open one for
 * editing or add a new one. On resume, loadShops either draws the stored rows or starts a
 * VendorProfileParser request, whose onShopsParsed callback redraws the list or shows an alert.
 * The screenState field ties this to the lifecycle: a result that arrives while paused is parked
 * and replayed by showPendingError on the next onResume. The inner adapter reads the activity's
 * shops or filteredShops list, chosen by the searching flag, which the search bar's watcher and
 * filterShops keep in step.
 */
package com.pritarex.vendorapp.shoplistscreen.controller.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addshopscreen.controller.AddShopActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopeditscreen.controller.ShopEditActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.vendorprofile.shops.VendorProfileParser;

import java.util.ArrayList;

public class ShopListScreenActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, VendorProfileParser.ShopListListener {
    public static final String TAG = ShopListScreenActivity.class.getSimpleName();
    private RecyclerView shopList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Serves as both the loading message and the no-shop message, and several methods decide what
     * to do from its current visibility.
     */
    private TextView progressText;
    // 1 created, 2 resumed, 3 paused; 4, 5 and 6 hold a result that arrived while paused
    int screenState;
    private NavigationBarFragment toolbarFragment;
    private SingleButtonAlertDialog alertDialog;
    private boolean isFirstLoad = true;
    /**
     * Non-null while a shop request is outstanding, which is how fetchShops avoids starting a
     * second one.
     */
    private VendorProfileParser shopFetchTask;
    /**
     * Rows last read from the database by showShops, which clears this list and then replaces it
     * with a fresh read on each redraw.
     */
    private ArrayList<ShopInfo> shops;
    private VendorDatabaseHelper dbHelper;
    /**
     * Written by the adapter's bind for every row it draws, so it holds the last bound shop rather
     * than one the user tapped.
     */
    private ShopInfo selectedShop;
    private ShopListScreenActivity.ShopListAdapter adapter;
    private int userId;
    private EditText searchBar;
    /**
     * When true, the adapter counts and binds filteredShops instead of shops; the search watcher
     * sets it and filterShops clears it when nothing matches.
     */
    boolean searching = false;
    /**
     * Matches from the last filterShops call; the adapter reads them only while searching is true.
     */
    private ArrayList<ShopInfo> filteredShops;
    private String searchQuery;
    /**
     * Guards setupSearchListener so the TextWatcher is attached to the search bar only once.
     */
    private boolean searchListenerAdded = false;

    /**
     * Dismisses any alert already showing before making a new one, so alertDialog holds at most
     * one dialog, and the activity becomes its button listener.
     */
    private void showAlert(String p_type, String p_errorTitle, String p_positiveButtonText,
                           boolean p_cancelable) {

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog
                .newInstance(p_type, p_errorTitle, p_positiveButtonText, p_cancelable);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * Keeps shops whose name contains the query, ignoring case; e.g. "bak" matches "Baker Street".
     * A query of two characters or fewer after trimming skips filtering and just redraws the full
     * list.
     */
    private void filterShops(String searchQuery) {

        this.searchQuery = searchQuery;

        if (this.searchQuery.trim().length() > 2) {

            if (this.filteredShops == null) {
                this.filteredShops = new ArrayList();
            } else {
                this.filteredShops.clear();
            }

            for (int i = 0; i < this.shops.size(); ++i) {

                ShopInfo shopObject = this.shops.get(i);

                if (shopObject.name.toLowerCase().contains(this.searchQuery.toLowerCase())) {
                    this.filteredShops.add(shopObject);
                }
            }

            // An empty result leaves search mode and shows the no-shop message; the search bar
            // stays visible so the query can still be changed.
            if (this.filteredShops.size() == 0) {

                this.searching = false;
                this.showNoDataFound();

            } else {
                // showShops re-reads shops from the database, but filteredShops is a separate list
                // holding its own references, so the matches survive that reload.
                this.showShops();
            }

        } else {
            this.showShops();
        }
    }

    private void fetchShops(boolean forceFetch) {

        // With forceFetch, the progress message replaces the list and search bar, but only when
        // the message is currently GONE.
        if (forceFetch) {

            if (this.progressText.getVisibility() == View.GONE) {

                this.progressText.setVisibility(View.VISIBLE);
                this.progressText.setText("Getting Shops...");
                this.searchBar.setVisibility(View.GONE);
                this.shopList.setVisibility(View.GONE);
            }

        } else {
            this.progressText.setVisibility(View.GONE);
        }

        // Only one request runs at a time. A new parser is made only while shopFetchTask is null,
        // and onShopsParsed sets it back to null.
        if (this.shopFetchTask == null) {

            // The request is started before the listener is set; its outcome comes back through
            // onShopsParsed.
            this.shopFetchTask = new VendorProfileParser(this.getApplicationContext());
            this.shopFetchTask.requestShopsWithMode(this.userId, 1);
            this.shopFetchTask.setListener(this);
        }
    }

    /**
     * Clearing the search text first runs the watcher's empty-text path, if the watcher is
     * attached, which drops search mode. The stored shops are then deleted, so no stale rows stay
     * in the table before the forced fetch.
     */
    private void reloadShops() {

        this.searchBar.setText("");
        this.dbHelper.deleteShops();

        this.fetchShops(true);
    }

    private void initViews() {

        // The list starts INVISIBLE and is made visible by showShops once rows exist.
        this.shopList = ((RecyclerView) findViewById(R.id.listOfShops));
        this.shopList.setVisibility(View.INVISIBLE);

        this.searchBar = (EditText) this.findViewById(R.id.searchBar);
        this.searchBar.setTypeface(Application.signikaRegular);

        this.layoutManager = new LinearLayoutManager(this);
        this.shopList.setLayoutManager(this.layoutManager);

        this.progressText = ((TextView) findViewById(R.id.progressTextView));
    }

    private void loadShops() {

        // A stored true flag means the shops are drawn from the database without a request.
        // Otherwise, including when the flag was never saved, a fetch starts.
        boolean shopsStored = PreferenceUtils.getBoolean2(this.getApplicationContext(), "shopListScreenActivity", false);

        if (shopsStored) {
            this.showShops();

        } else {
            this.fetchShops(true);
        }
    }

    /**
     * This is called each time showShops creates a new adapter; the watcher is added only once.
     */
    private void setupSearchListener() {
        if (this.searchListenerAdded) {
            return;
        }
        this.searchListenerAdded = true;
        // The watcher acts in two places: onTextChanged does the filtering, and afterTextChanged
        // installs the clear icon and its touch handler.
        this.searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable itemEditTextValue) {

                // The clear icon and a fresh touch handler are set only when the text reaches
                // exactly one character. Pasting several characters at once into an empty box
                // skips this step.
                if (itemEditTextValue.toString().length() == 1) {

                    ShopListScreenActivity.this.searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    ShopListScreenActivity.this.searchBar.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View view, MotionEvent motionEvent) {

                            // Index 2 of getCompoundDrawables() is the right-hand drawable.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                                if (ShopListScreenActivity.this.searchBar.getCompoundDrawables()[2] != null) {

                                    // a tap on the clear icon at the right edge empties the search
                                    if (motionEvent.getX() >= ShopListScreenActivity.this.searchBar.getWidth() - ShopListScreenActivity.this.searchBar.getCompoundDrawables()[2].getBounds().width()) {
                                        // With a 600 px wide bar and a 48 px icon, an ACTION_UP at
                                        // x 552 or more clears the text. setText("") then runs
                                        // onTextChanged's empty path, which removes the icon.
                                        ShopListScreenActivity.this.searchBar.setText("");
                                        return true;
                                    }

                                } else {
                                    // Once the empty-text path has removed the clear icon, a tap
                                    // on the bar only raises the keyboard.
                                    ShopListScreenActivity.this.showKeyboard();
                                }
                            }

                            // Returning false leaves the touch unconsumed, so the EditText still
                            // handles it.
                            return false;
                        }
                    });
                }

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence itemEditTextValue, int i, int i2, int i3) {

                // Emptying the box leaves search mode and redraws the full list through
                // filterShops, whose short-query branch calls showShops.
                if (itemEditTextValue.toString().isEmpty()) {

                    ShopListScreenActivity.this.searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    ShopListScreenActivity.this.searching = false;
                    ShopListScreenActivity.this.filterShops("");

                } else if (itemEditTextValue.toString().trim().length() > 2) {
                    // Only queries longer than two trimmed characters filter. Typing one or two
                    // characters changes nothing, so the list keeps what it showed before.
                    ShopListScreenActivity.this.searching = true;
                    ShopListScreenActivity.this.filterShops(itemEditTextValue.toString().trim());
                }

            }
        });
    }

    private void showShops() {

        if (this.progressText.getVisibility() == View.VISIBLE) {
            this.progressText.setVisibility(View.GONE);
        }

        // The previous list object is emptied before the field is pointed at a new list read from
        // dbHelper.
        if (this.shops != null) {
            this.shops.clear();
        }

        this.shops = this.dbHelper.getAllShops();

        // With no rows, both the list and the search bar are hidden, and the progress text is not
        // shown either.
        if (this.shops.size() == 0) {

            this.shopList.setVisibility(View.GONE);
            this.searchBar.setVisibility(View.GONE);

        } else {

            this.shopList.setVisibility(View.VISIBLE);
            this.searchBar.setVisibility(View.VISIBLE);

            // A null adapter, either on first use or after showNoDataFound, means a new adapter is
            // attached and setupSearchListener is called. Otherwise the existing adapter just
            // redraws from the new lists.
            if (this.adapter == null) {

                this.adapter = new ShopListScreenActivity.ShopListAdapter();
                this.shopList.setAdapter(this.adapter);
                this.setupSearchListener();

            } else {
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    private void showNoDataFound() {

        AppConstants.logDebug("Shops List", "loadNoDataFound");

        // Detaching the adapter empties the RecyclerView and makes the next showShops build a new
        // one.
        this.adapter = null;
        this.shopList.setAdapter(this.adapter);
        this.progressText.setVisibility(View.VISIBLE);
        this.progressText.setText("No Shop Found!");
        this.searchBar.setVisibility(View.VISIBLE);
        this.shopList.setVisibility(View.GONE);
    }

    /**
     * Requests the soft keyboard for the search bar; the touch handler calls it when the bar has
     * no clear icon.
     */
    private void showKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * getCurrentFocus() returns null when no view has focus, as can happen in onCreate. The catch
     * absorbs the resulting exception, and the keyboard call is simply skipped.
     */
    private void hideKeyboard() {

        try {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Any button press closes the current alert; the tag is not inspected and nothing else is
     * started.
     */
    @Override
    public void onSingleActionClicked(String tag) {

        if (this.alertDialog != null) {

            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

    }

    /**
     * The search is cleared before the add screen opens; onActivityResult matches request code 100
     * to reload the list.
     */
    @Override
    public void onMenuClick() {

        this.searchBar.setText("");

        Intent intent = new Intent(this.getApplicationContext(), AddShopActivity.class);
        this.startActivityForResult(intent, 100);
    }

    public void setupNavigationBar() {
        // The styling below runs from the view-created callback, where the fragment's button,
        // title and layout views are reached through its public fields.
        this.toolbarFragment = NavigationBarFragment.newInstance("Shop List", true, true, false, false);
        this.toolbarFragment.setActionListener(this);
        this.toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {

                ShopListScreenActivity.this.toolbarFragment.backButton.setTypeface(Application.cogSalesFont);
                ShopListScreenActivity.this.toolbarFragment.backButton.setText(ShopListScreenActivity.this.getResources().getString(R.string.crm_back_arrow_icon));
                ShopListScreenActivity.this.toolbarFragment.backButton.setTextSize(18.0F);
                ShopListScreenActivity.this.toolbarFragment.backButton.setTextColor(Color.BLACK);
                ShopListScreenActivity.this.toolbarFragment.backButton.setPadding(15, 5, 15, 5);
                ShopListScreenActivity.this.toolbarFragment.menuButton.setTypeface(Application.geoCalendarFont);
                ShopListScreenActivity.this.toolbarFragment.menuButton.setTextSize(18.0F);
                ShopListScreenActivity.this.toolbarFragment.menuButton.setText(ShopListScreenActivity.this.getResources().getString(R.string.gc_icon_plus));
                ShopListScreenActivity.this.toolbarFragment.menuButton.setTextColor(Color.BLACK);
                ShopListScreenActivity.this.toolbarFragment.menuButton.setPadding(15, 5, 15, 5);
                ShopListScreenActivity.this.toolbarFragment.titleView.setTextColor(Color.BLACK);
                ShopListScreenActivity.this.toolbarFragment.titleView.setTypeface(Application.robotoRegular);
                ShopListScreenActivity.this.toolbarFragment.baseLayout.setBackgroundColor(ShopListScreenActivity.this.getResources().getColor(R.color.appBGColor));

            }
        });

        FragmentTransaction fragTransaction;

        // Places the bar into the navigationBar container; onResume calls this only while
        // toolbarFragment is null.
        fragTransaction = this.getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.navigationBar, this.toolbarFragment);
        fragTransaction.commit();
    }

    @Override
    public void onShopsParsed(int result) {

        // Clearing shopFetchTask first lets the next fetchShops start a new request, whatever the
        // result.
        this.shopFetchTask = null;
        this.progressText.setVisibility(View.GONE);

        // Result 3 redraws from the database, -1 shows the no-shop message, and 404, 2 and 1 raise
        // alerts. While paused (screenState 3) each result is parked instead: 3 becomes 4, 1
        // becomes 5, and -1, 404 and 2 all become 6. Any other result only hides the progress
        // text.
        if (result == 3) {

            if (this.screenState == 3) {
                this.screenState = 4;

            } else {
                this.showShops();
            }

        } else if (result == -1) {

            if (this.screenState == 3) {
                this.screenState = 6;

            } else {

                if (this.shops != null) {
                    this.shops.clear();
                }

                this.showNoDataFound();
            }

        } else if (result == 404) {

            if (this.screenState == 3) {
                this.screenState = 6;

            } else {
                this.showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (result == 2) {

            if (this.screenState == 3) {
                this.screenState = 6;

            } else {
                this.showAlert("", "Processing Error", "OK", true);
            }

        } else if (result == 1) {

            if (this.screenState == 3) {
                this.screenState = 5;

            } else {
                this.showAlert("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Turns a parked result into an alert. A 5 gives Connection Error and a 6 gives Processing
     * Error, both with a Try Again button, so a parked empty result or authentication failure also
     * reads as Processing Error. A 4 shows nothing because onResume's loadShops has already
     * redrawn the list. Any open alert is dismissed first.
     */
    public void showPendingError() {

        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        if (this.screenState != 4) {

            if (this.screenState == 5) {
                this.showAlert("ShopListError", "Connection Error", "Try Again", true);

            } else if (this.screenState == 6) {
                this.showAlert("ShopListError", "Processing Error", "Try Again", true);
            }
        }
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onFilterClick() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("AddShopActivity.java", "onActivityResult called");

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 comes from the add screen and 200 from the edit screen. Both reload
        // only when an Intent is returned.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            this.reloadShops();
        }

        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            this.reloadShops();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_search_shops_screen);

        // Opens vendorappdb.db at version 1; showShops reads from it and reloadShops deletes from
        // it.
        this.dbHelper = new VendorDatabaseHelper(this.getApplicationContext(), "vendorappdb.db", null, 1);
        // The vendor whose profile opened the list, else the user; -1 when no "userID" preference
        // is stored.
        this.userId = getIntent().getIntExtra("vendorId", PreferenceUtils.getInt2(this, "userID", -1));
        // State 1 marks a screen that has been created but not yet resumed; onResume moves it to
        // 2.
        this.screenState = 1;
        this.hideKeyboard();
        this.initViews();

        // Made here so the adapter's count has a list to read in search mode even before any
        // filtering has run.
        if (this.filteredShops == null) {
            this.filteredShops = new ArrayList();
        }
    }

    /**
     * Setting 3 here makes onShopsParsed defer its outcome until the next onResume.
     */
    public void onPause() {

        super.onPause();
        this.screenState = 3;
    }

    /**
     * Order matters here. The pending result in screenState 4, 5 or 6 must be read before it is
     * overwritten with 2, and it is shown after loadShops has redrawn the screen. The navigation
     * bar is added on the first resume only.
     */
    public void onResume() {

        super.onResume();
        this.loadShops();

        if (this.screenState == 4 || screenState == 5 || screenState == 6) {
            this.showPendingError();
        }

        this.screenState = 2;
        if (this.toolbarFragment == null) {
            this.setupNavigationBar();
        }
    }

    @Override
    public void onCartClick() {
    }

    /**
     * Picks shops or filteredShops from searching at the moment of each call, so a change to that
     * flag takes effect on the next redraw.
     */
    private class ShopListAdapter extends RecyclerView.Adapter {

        /**
         * Holds the index most recently passed to bind; click handling uses getAdapterPosition
         * instead.
         */
        int position;
        private Drawable background;

        public int getItemCount() {
            return ShopListScreenActivity.this.searching ?
                    ShopListScreenActivity.this.filteredShops.size() :
                    ShopListScreenActivity.this.shops.size();
        }

        /**
         * Inflates one cell_shop_list row without attaching it; onCreateViewHolder delegates here.
         */
        public ShopListScreenActivity.ShopListAdapter.ShopViewHolder inflateHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_shop_list, parent, false);
            return new ShopListScreenActivity.ShopListAdapter.ShopViewHolder(view);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            this.bind((ShopViewHolder) holder, index);
        }

        /**
         * Fills a row with the shop's name, its street address and the initials of its name, going
         * through the activity's selectedShop field.
         */
        public void bind(ShopListScreenActivity.ShopListAdapter.ShopViewHolder holder, int index) {

            this.position = index;

            if (ShopListScreenActivity.this.searching) {
                ShopListScreenActivity.this.selectedShop = ShopListScreenActivity.this.filteredShops.get(index);

            } else {
                ShopListScreenActivity.this.selectedShop = ShopListScreenActivity.this.shops.get(index);
            }

            holder.categoryText.setText(ShopListScreenActivity.this.selectedShop.name);
            holder.addressText.setText(ShopListScreenActivity.this.selectedShop.streetAddress);
            holder.cartIcon.setText(Application.getInitials(ShopListScreenActivity.this.selectedShop.name));

            // A shop named exactly "No Shop Found!" gets no circle icon; every other row gets the
            // circle drawable tinted with its own colour.
            if (!ShopListScreenActivity.this.selectedShop.name.equals("No Shop Found!")) {

                this.background = ShopListScreenActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.audio_circle_in_left);
                // The tint colour is the shop's iconColor, read through Color.parseColor.
                this.background.setColorFilter(Color.parseColor(ShopListScreenActivity.this.selectedShop.iconColor), PorterDuff.Mode.SRC_ATOP);
                holder.cartIcon.setBackgroundDrawable(this.background);
                holder.cartIcon.setVisibility(View.VISIBLE);

            } else {
                holder.cartIcon.setVisibility(View.GONE);
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.inflateHolder(parent, viewType);
        }

        /**
         * Both the whole row and its inner RelativeLayout send clicks to the same onClick.
         */
        class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView categoryText;
            private TextView addressText;
            private TextView cartIcon;
            private RelativeLayout shopLayout;

            public ShopViewHolder(View itemView) {

                super(itemView);
                itemView.setOnClickListener(this);

                this.categoryText = ((TextView) itemView.findViewById(R.id.businessMainCategoryTextView));
                this.categoryText.setTypeface(Application.robotoRegular);
                this.addressText = ((TextView) itemView.findViewById(R.id.shopAddressTextView));
                this.addressText.setTypeface(Application.robotoRegular);
                this.cartIcon = ((TextView) itemView.findViewById(R.id.cartIcon));
                this.cartIcon.setTypeface(Application.robotoRegular);
                this.shopLayout = ((RelativeLayout) itemView.findViewById(R.id.realative));
                this.shopLayout.setOnClickListener(this);
            }

            /**
             * Opens ShopEditActivity for the tapped row with request code 200. In search mode the
             * shopId extra is taken from filteredShops at the row's adapter position, replacing
             * the one first put from shops.
             */
            public void onClick(View view) {

                ShopInfo shop = ShopListScreenActivity.this.shops.get(this.getAdapterPosition());
                Intent intent = new Intent(ShopListScreenActivity.this.getApplicationContext(), ShopEditActivity.class);
                intent.putExtra("shopId", shop.shopId);

                if (ShopListScreenActivity.this.searching) {
                    intent.putExtra("shopId", ShopListScreenActivity.this.filteredShops.get(this.getAdapterPosition()).shopId);
                } else {
                    intent.putExtra("shopId", ShopListScreenActivity.this.shops.get(this.getAdapterPosition()).shopId);
                }

                ShopListScreenActivity.this.startActivityForResult(intent, 200);

                // The list is redrawn right after the edit screen is launched.
                ShopListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
