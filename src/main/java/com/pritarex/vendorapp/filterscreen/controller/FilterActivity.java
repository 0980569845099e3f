/*
 * Lets the user pick one entry from a list loaded from the local database and returns that entry
 * as the activity result. The intent extra "isComingFrom" chooses the list: shops when true,
 * otherwise post-type colors for the intercom group id. onCreate reads the extras, adds the
 * navigation bar and builds two FilterAdapter instances. Mode 1 shows the single "Categories" row
 * and mode 2 shows its items; loadCategories then fills that one FilterCategory and attaches both
 * adapters. Typing two or more characters switches the item list to a filtered copy, and the
 * searching flag tells the adapter and the click handler which list a position refers to. Tapping
 * an item marks it, the search button saves the mark to the database and finishes with RESULT_OK,
 * and the CLEAR menu button unmarks everything and finishes with result code 121.
 */
package com.pritarex.vendorapp.filterscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.filterscreen.model.FilterCategory;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = FilterActivity.class.getSimpleName();

    private ListView categoriesList;
    private ListView filtersList;
    private EditText searchBar;

    /**
     * True while the item list shows filteredShops or filteredBusinesses instead of the category's
     * full list. getCount, getItem, getView and onItemClick all branch on it, so it must change
     * together with the filtered list or positions will point into the wrong list.
     */
    private boolean searching;

    private CardView cardView;
    NavigationBarFragment navigationBar;
    private Button searchButton;

    private FilterAdapter categoryAdapter;
    private FilterAdapter filterAdapter;
    /**
     * Index into categories for the category whose items the item list shows. loadCategories adds
     * a single category, so tapping its row gives 0, and the FilterAdapter constructor also resets
     * it to 0.
     */
    private int selectedCategoryIndex = 0;
    /**
     * The one category built by loadCategories. The search watcher reads its shops or businesses,
     * and onMenuClick walks them to reset every check in the database.
     */
    FilterCategory allCategory;
    /**
     * Rebuilt on every keystroke that leaves two or more characters. When nothing matches, it
     * holds one placeholder row with id -1.
     */
    private ArrayList<CategoryColor> filteredBusinesses;
    private ArrayList<ShopInfo> filteredShops;
    private VendorDatabaseHelper database;
    SingleButtonAlertDialog progressDialog;

    private ArrayList<FilterCategory> categories = new ArrayList<>();
    /**
     * -1 means nothing is chosen, and onClick refuses to finish while the id for the current mode
     * is -1. These ids are set by onItemClick when not searching and by getView whenever it draws
     * a marked row.
     */
    int selectedBusinessId = -1;
    int selectedShopId = -1;

    /**
     * Copied from the "isComingFrom" extra in onCreate. It chooses between the shop branch and the
     * post-type branch in every handler and in the adapter.
     */
    Boolean comingFromShops = false;

    int intercomGroupId;
    String intercomGroupName;

    @Override
    public void onFilterClick() {

    }

    /**
     * The dialog is kept in progressDialog so dismissDialog can close it. The listener is set so
     * its button reaches onSingleActionClicked.
     */
    private void showDialog(String title, String message, String buttonLabel, boolean cancelable) {
        progressDialog = SingleButtonAlertDialog.newInstance(title, message, buttonLabel, cancelable);
        progressDialog.show(getSupportFragmentManager(), TAG);
        progressDialog.setActionListener(this);
    }

    /**
     * Builds the "Categories" category with both lists starting empty rather than null, then fills
     * only the list for the current mode from the database.
     */
    private void loadCategories() {
        database = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        allCategory = new FilterCategory();
        allCategory.name = "Categories";
        allCategory.type = 1;
        allCategory.businesses = new ArrayList<>();
        allCategory.shops = new ArrayList<>();
        if (comingFromShops) {
            allCategory.shops = database.getShops();
            categories.add(allCategory);
        } else {
            allCategory.businesses = database.getPostTypeColors(intercomGroupId);
            categories.add(allCategory);
        }

        // The adapters are attached only after the category has been added. In mode 2, getCount
        // calls categories.get(selectedCategoryIndex), which would throw on an empty list.
        categoriesList.setAdapter(categoryAdapter);
        filtersList.setAdapter(filterAdapter);
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissDialog();
        // For the "unauthorized" tag, the "isVerified" preference is cleared and HomeActivity is
        // started with FLAG_ACTIVITY_CLEAR_TOP. That flag removes the activities above an existing
        // HomeActivity in the task.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT",true);
            startActivity(intent);

        }
    }

    /**
     * Acts as the CLEAR button, relabelled in onCreate. It writes checked 0 for every loaded shop
     * or post type, then finishes with result code 121 and an id of 0 instead of RESULT_OK.
     */
    @Override
    public void onMenuClick() {
        if (comingFromShops) {
            ArrayList shopId = new ArrayList<Integer>();
            // Only the database flags are reset here; the in-memory marks are left as they are
            // because the activity finishes right after.
            for (int i = 0; i < allCategory.shops.size(); i++) {database.updateShopChecked(allCategory.shops.get(i).shopId, 0);
            }
            filterAdapter.notifyDataSetChanged();
            Intent i = new Intent();
            i.putExtra("ShopId", 0);
            setResult(121, i);
            finish();
        } else {
            ArrayList prefIds = new ArrayList<Integer>();
            for (int i = 0; i < allCategory.businesses.size(); i++) {database.updatePostTypeChecked(allCategory.businesses.get(i).id, 0);
            }
            filterAdapter.notifyDataSetChanged();
            Intent i = new Intent();
            i.putExtra("PostTypeId", 0);
            setResult(121, i);
            finish();
        }

    }

    void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Only the search button registers this listener, so this is the confirm action. It stores
     * checked 1 for the selected id and returns that id with RESULT_OK. With nothing selected, it
     * shows an error dialog and the activity stays open.
     */
    @Override
    public void onClick(View v) {
        if (comingFromShops) {
            if (selectedShopId != -1) {
                //saving shopId to database
                database.updateShopChecked(selectedShopId, 1);
                Intent i = new Intent();
                i.putExtra("ShopId", selectedShopId);
                setResult(RESULT_OK, i);
                finish();
            } else {
                dismissDialog();
                showDialog("error", "Select atleast One PostType", "OK", true);
            }
        } else {
            if (selectedBusinessId != -1) {

                database.updatePostTypeChecked(selectedBusinessId, 1);
                Intent i = new Intent();
                i.putExtra("PostTypeId", selectedBusinessId);
                setResult(RESULT_OK, i);
                finish();
            } else {
                dismissDialog();
                showDialog("error", "Select atleast One PostType", "OK", true);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // IntercomGroupId defaults to -1 when the extra is missing, and that value is passed to
        // getPostTypeColors as is.
        comingFromShops = getIntent().getBooleanExtra("isComingFrom", false);
        intercomGroupId = getIntent().getIntExtra("IntercomGroupId", -1);
        intercomGroupName = getIntent().getStringExtra("IntercomGroupName");

        navigationBar = NavigationBarFragment.newInstance("Filter", true, true, false, false);
        // The menu button is relabelled inside the view-created callback, because the fragment is
        // only added by the transaction committed below.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                navigationBar.menuButton.setText("CLEAR");
                navigationBar.menuButton.setTextSize(16);
            }
        });
        navigationBar.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);
        fragmentTransaction.commit();

        filteredBusinesses = new ArrayList<CategoryColor>();
        filteredShops = new ArrayList<ShopInfo>();
        searching = false;

        categoriesList = (ListView) findViewById(R.id.filter_categories);
        filtersList = (ListView) findViewById(R.id.filters);
        searchBar = (EditText) findViewById(R.id.searchBar);
        cardView = (CardView) findViewById(R.id.cardview);
        searchBar.setTypeface(Application.signikaRegular);

        searchButton = (Button) findViewById(R.id.search);
        searchButton.setTypeface(Application.signikaRegular);
        searchButton.setOnClickListener(this);

        // Mode 1 lists the categories and mode 2 lists the items of the selected category. Each
        // constructor call also resets selectedCategoryIndex to 0.
        categoryAdapter = new FilterAdapter(1);
        filterAdapter = new FilterAdapter(2);

        categoriesList.setOnItemClickListener(this);
        filtersList.setOnItemClickListener(this);

        // The database is opened before the text watcher and loadCategories need it.
        database = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text leaves search mode, resets the icon and refreshes the item list. The
                // item list is not reloaded from the database here.
                if (s.toString().isEmpty()) {
                    searching = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    filterAdapter.notifyDataSetChanged();
                } else {
                    // With two or more characters, shops are kept when their name contains the
                    // text, ignoring case. For example, "ba" keeps "Bakery" and "Kebab". With a
                    // single character the activity leaves search mode and reloads the full list.
                    if (comingFromShops) {

                        if (s.length() > 1) {
                            filteredShops.clear();
                            for (int i = 0; i < allCategory.shops.size(); i++) {
                                ShopInfo shop = allCategory.shops.get(i);
                                if (shop.name.toLowerCase().contains(s.toString().toLowerCase())) {
                                    filteredShops.add(shop);
                                }
                            }
                            searching = true;
                            // When nothing matches, a placeholder row is added. getView hides its
                            // check icon by matching the name "No Shops found" and parses its fax
                            // field as the icon color.
                            if (filteredShops.size() <= 0) {
                                ShopInfo shopInfo = new ShopInfo();
                                shopInfo.shopId = -1;
                                shopInfo.name = "No Shops found";
                                shopInfo.streetAddress = "";
                                shopInfo.secondaryContact = "CG";
                                shopInfo.fax = "#03A9F4";
                                shopInfo.subscriptionTypeId =-1;
                                filteredShops.add(0, shopInfo);
                            }
                        } else {
                            searching = false;
                            // A fresh database read replaces the in-memory list. Marks that were
                            // set only on the old objects are therefore not carried over.
                            allCategory.shops = database.getShops();
                        }
                        filterAdapter.notifyDataSetChanged();
                    } else {
                        // Same rule as the shop branch, matched on post-type names. Here searching
                        // is set before the loop rather than after it.
                        if (s.length() > 1) {
                            filteredBusinesses.clear();
                            searching = true;
                            for (int i = 0; i < allCategory.businesses.size(); i++) {
                                CategoryColor postType = allCategory.businesses.get(i);
                                if (postType.name.toLowerCase().contains(s.toString().toLowerCase())) {
                                    filteredBusinesses.add(postType);
                                }
                            }
                            // Placeholder row with id -1. Its colorCode must stay a value that
                            // Color.parseColor accepts, because getView parses it for every row.
                            if (filteredBusinesses.size() <= 0) {
                                CategoryColor postType = new CategoryColor();
                                postType.id = -1;
                                postType.name = "No Businesses found";
                                postType.colorCode = "#03A9F4";
                                filteredBusinesses.add(postType);
                            }
                        } else {
                            searching = false;
                            allCategory.businesses = database.getPostTypeColors(intercomGroupId);
                        }

                    }
                    filterAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At exactly one character, the clear icon is added at the right edge and a touch
                // listener is installed. This repeats each time the text passes through length 1.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_UP is handled. The x in the box is compared with its width
                            // minus the icon width. With a width of 1000 and an icon 48 wide,
                            // touches at x 952 or more clear the text.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand icon. Without
                                // it, a tap only shows the keyboard and returns false so the
                                // EditText still handles the touch itself.
                                if (searchBar.getCompoundDrawables()[2] != null) {

                                    // tap on the clear icon at the right edge empties the search
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // Setting empty text fires onTextChanged with an empty
                                        // string, which leaves search mode. Returning true
                                        // consumes the tap.
                                        searchBar.setText("");
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    showKeyboard();

                                    return false;

                                }

                            }
                            return false;
                        }
                    });

                }
            }
        });
        loadCategories();

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 shows the search card. Any other row hides it and leaves search mode.
        if (parent.equals(categoriesList)) {
            selectedCategoryIndex = position;
            if (selectedCategoryIndex == 0) {
                cardView.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.GONE);
                searching = false;
            }
            categoryAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();

        } else if (parent.equals(filtersList)) {
            if (comingFromShops) {
                FilterCategory category = categories.get(selectedCategoryIndex);
                // The filtered rows are the same objects as in the category's list, so clearing
                // both and marking the tapped one keeps exactly one shop marked. selectedShopId is
                // not set here; getView sets it when it redraws the marked row, and nothing is
                // written to the database until onClick.
                if (searching) {
                    ShopInfo shop = filteredShops.get(position);
                    for (int i = 0; i < filteredShops.size(); i++) {
                        filteredShops.get(i).reviewTotal = 0;
                    }
                    for (int i = 0; i < category.shops.size(); i++) {
                        category.shops.get(i).reviewTotal = 0;
                    }
                    shop.reviewTotal = 1;
                } else {
                    // Outside search, every shop in the category is written as unchecked in the
                    // database and unmarked in memory. Then the tapped shop is marked and its id
                    // stored, replacing the -1 set inside the loop.
                    ShopInfo shop = category.shops.get(position);
                    for (int i = 0; i < category.shops.size(); i++) {
                        ShopInfo info = category.shops.get(i);
                        //saving shopId to database
                        database.updateShopChecked(info.shopId, 0);
                        info.reviewTotal = 0;
                        selectedShopId = -1;
                    }
                    shop.reviewTotal = 1;
                    selectedShopId = shop.shopId;
                }

            } else {
                FilterCategory category = categories.get(selectedCategoryIndex);
                // Only the filtered rows are unmarked, so an item marked earlier that does not
                // match the current text keeps selected = 1. selectedBusinessId is left for
                // getView to set when it draws the marked row.
                if (searching) {
                    CategoryColor postType = filteredBusinesses.get(position);
                    for (int i = 0; i < filteredBusinesses.size(); i++) {
                        filteredBusinesses.get(i).selected = 0;
                    }
                    postType.selected = 1;
                } else {
                    // Same steps as the shop branch: every post type is written as unchecked, then
                    // the tapped one is marked and its id stored.
                    CategoryColor postType = category.businesses.get(position);
                    for (int i = 0; i < category.businesses.size(); i++) {
                        CategoryColor info = category.businesses.get(i);
                        //saving postType ID to database
                        database.updatePostTypeChecked(info.id, 0);
                        info.selected = 0;
                        selectedBusinessId = -1;
                    }
                    postType.selected = 1;
                    selectedBusinessId = postType.id;
                }
            }
            // Redrawing both lists updates the check icons. Because getView records the id of each
            // marked row it draws, it also updates the selected id.
            categoryAdapter.notifyDataSetChanged();
            filterAdapter.notifyDataSetChanged();
        }
    }

    // Category label holder.
    public static class CategoryLabelHolder {
        TextView label;
    }

    // Filter item holder.
    public static class FilterItemHolder {
        TextView title;
        TextView checkIcon;
        TextView cartIcon;
    }

    /**
     * One adapter class serves both lists, chosen by mode. Mode 1 reads categories and mode 2
     * reads the items of the selected category. Any other mode reports zero rows, a null item and
     * returns the recycled view unchanged.
     */
    public class FilterAdapter extends BaseAdapter {
        LayoutInflater inflater;
        int mode = -1;

        public FilterAdapter(int mode) {
            this.mode = mode;

            inflater = (LayoutInflater) FilterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            selectedCategoryIndex = 0;
        }

        @Override
        public int getCount() {
            // The row count comes from the same flags getView uses, so positions stay in range.
            // For example, in shop mode while searching with three matches it returns 3; when not
            // searching it returns the size of the selected category's shop list.
            return mode == 1 ? categories.size() : mode == 2 ? comingFromShops ? searching ? filteredShops.size() : categories.get(selectedCategoryIndex).shops.size() : searching ? filteredBusinesses.size() : categories.get(selectedCategoryIndex).businesses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mode == 1 ? categories.get(position) : mode == 2 ? comingFromShops ? searching ? filteredShops.get(position) : categories.get(selectedCategoryIndex).shops.get(position) : searching ? filteredBusinesses.get(position) : categories.get(selectedCategoryIndex).businesses.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;

            if (mode == 1) {
                // A row is inflated and its holder cached in the tag only when no recycled view is
                // given. The text is set on every call, so reused rows never show stale labels.
                if (convertView == null) {

                    result = inflater.inflate(android.R.layout.simple_list_item_1, null);

                    CategoryLabelHolder holder = new CategoryLabelHolder();
                    holder.label = (TextView) result.findViewById(android.R.id.text1);
                    holder.label.setTypeface(Application.signikaRegular);
                    holder.label.setTextColor(getResources().getColor(R.color.primary));
                    result.setTag(holder);
                }

                FilterCategory category = categories.get(position);
                CategoryLabelHolder holder = (CategoryLabelHolder) result.getTag();
                holder.label.setText(category.name);
            } else if (mode == 2) {

                if (convertView == null) {

                    result = inflater.inflate(R.layout.cell_filtercolor_category, null);

                    FilterItemHolder holder = new FilterItemHolder();
                    holder.title = (TextView) result.findViewById(R.id.categoryTextView);
                    holder.checkIcon = (TextView) result.findViewById(R.id.check);
                    holder.cartIcon = (TextView) result.findViewById(R.id.cartIcon);
                    holder.title.setTypeface(Application.signikaRegular);
                    holder.checkIcon.setTypeface(Application.fontAwesome);

                    result.setTag(holder);
                }

                // The item is taken from the filtered list while searching and from the selected
                // category otherwise, matching getCount.
                FilterCategory category = categories.get(selectedCategoryIndex);
                if (comingFromShops) {
                    ShopInfo shop;
                    if (searching) {
                        shop = filteredShops.get(position);
                    } else {
                        shop = category.shops.get(position);
                    }
                    FilterItemHolder holder = (FilterItemHolder) result.getTag();
                    // The placeholder is detected by its exact name, and its check icon is hidden
                    // so it does not look selectable.
                    if (shop.name.equals("No Shops found")) {
                        holder.checkIcon.setVisibility(View.GONE);
                    } else {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                    holder.title.setText(shop.name);
                    GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground();
                    // Color.parseColor throws IllegalArgumentException for a string that is not a
                    // color, so fax must hold values such as "#03A9F4".
                    drawable.setColor(Color.parseColor(shop.fax.trim()));
                    holder.cartIcon.setVisibility(View.GONE);
                    // Drawing a marked row records its id. This is how a selection made while
                    // searching reaches onClick.
                    if (shop.reviewTotal == 1) {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                        selectedShopId = shop.shopId;
                    } else {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                    }

                } else {
                    CategoryColor postType;
                    if (searching) {
                        postType = filteredBusinesses.get(position);
                    } else {
                        postType = category.businesses.get(position);
                    }
                    FilterItemHolder holder = (FilterItemHolder) result.getTag();
                    if (postType.name.equals("No Businesses found")) {
                        holder.checkIcon.setVisibility(View.GONE);
                    } else {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                    holder.title.setText(postType.name);
                    // mutate() gives this row its own drawable state, so coloring it does not
                    // recolor other rows that share the same background.
                    GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground().mutate();
                    drawable.setColor(Color.parseColor(postType.colorCode.trim()));
                    if (postType.selected == 1) {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_checked));
                        selectedBusinessId = postType.id;
                    } else {
                        holder.checkIcon.setText(getResources().getString(R.string.fa_icon_unchecked));
                    }
                }
            }
            return result;
        }
    }

    /**
     * Application.isFirstRun is false while this activity is paused and true while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }
}
