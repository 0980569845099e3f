/*
 * Shows a paged, searchable two-column grid of products where the user ticks items and sends them
 * back to the calling screen as the activity result. Pages are requested through ProductsLoader:
 * products for a lead transaction when callerName is "CRMLRMLeadRecordActivity", otherwise general
 * products. onResult merges each page into the shared products list and calls populateList to
 * redraw. Binding the trailing loading row asks for the next page, and a non-null
 * productListLoader blocks a second request until onResult clears it. screenState records results
 * that arrive while the screen is paused so onResume can act on them, and product images are saved
 * to FileStore under per-product keys.
 */
package com.pritarex.vendorapp.crmproductscreen.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.crmproductscreen.category.Category;
import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.crmproductscreen.category.ProductsLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.ProductDetailsDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the listener for its own loader, image, filter panel, top bar and alert
 * callbacks, so every result and click is routed back into the fields below.
 */
public class CRMProductsActivity extends AppCompatActivity implements View.OnTouchListener, AsyncLoader.ResultListener, AsyncLoader.ProgressListener, ProductsLoader.ProductsListener, CategoryListFragment.CategorySelectionListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = CRMProductsActivity.class.getSimpleName();
    /**
     * Source for the adapter. populateList replaces this reference for non-lead callers, so the
     * adapter always reads the field instead of keeping its own copy.
     */
    private List<ProductItem> products = new ArrayList<>();
    private NavigationBarFragment topBarFragment;
    private TextView noProductFoundView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView productRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProductAdapter productAdapter;
    private RelativeLayout relativeLayout;
    private boolean searching;
    private boolean searchListenerAdded;
    /**
     * Grows by one key for each image download started. The index of a key is sent with its
     * request, and onData uses that index to find where to save the bytes.
     */
    private final List<String> imageKeys = new ArrayList<>();
    /**
     * Non-null only while a product request is running. Both load methods start a request only
     * when this is null, and onResult resets it to null.
     */
    private ProductsLoader productListLoader;
    /**
     * startIndex and pageSize are rewritten by configurePaging just before each request.
     */
    private int startIndex = 1;
    private int pageSize = 10;
    private String searchText = "";
    boolean initialLoad = true;
    private ArrayList<Category> selectedFilters;
    /**
     * Comma-joined categoryId values from the filter panel, sent with every product request. It is
     * empty when no filter is chosen.
     */
    private String selectedProductIds = "";
    private TextView loadingTextView;
    String callerName = "";
    private EditText searchBar;
    private SingleButtonAlertDialog alertDialog;
    private ProductDetailsDialog productDetailDialog;
    private FileStore imageCache;
    private AsyncLoader imageRequest;
    private LeadDatabaseHelper leadDatabase;
    private ProgressAlertDialog loadingDialog;
    private CategoryListFragment filterFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * Products passed in through the "ProductList" extra. markSelectedProducts pre-ticks loaded
     * rows whose id matches one of these.
     */
    private ArrayList<ProductItem> preselectedProducts;
    /**
     * Set to 1 in onCreate, 2 in onResume and 3 in onPause. While it is 3, onResult stores an
     * outcome here instead of updating the UI: 4 for success, 5 for a connection error, 6 for
     * other errors.
     */
    int screenState;

    /**
     * Stays -1 unless the intent carries a different "leadTransactionId".
     */
    int leadTransactionId = -1;

    /**
     * When true, the adapter drops its trailing loading row, so no further pages are requested.
     */
    boolean allLoaded = false;
    /**
     * When true, the next successful result replaces the list instead of adding to it.
     */
    boolean firstPage = true;

    /**
     * Shows one cell per product, plus one full-width loading row after the products while more
     * pages may exist.
     */
    private class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int PROGRESS = 1;
        private static final int RECORD_VIEW = 0;

        @Override
        public int getItemCount() {
            // Example: with 10 products and allLoaded false there are 11 rows, and row 10 is the
            // loading row.
            return allLoaded ? products.size() : products.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoadingPosition(position)) {
                return PROGRESS;
            }
            return RECORD_VIEW;
        }

        /**
         * Only the position just past the last product counts, and that row exists only while
         * allLoaded is false.
         */
        private boolean isLoadingPosition(int position) {
            return position == products.size();
        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            Button loadButton;
            ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                loadButton = (Button) itemView.findViewById(R.id.button);
                progressBar = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
            }
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private TextView code;
            private TextView name;
            private TextView price;
            private TextView details;
            private CheckBox checkBox;

            public ProductViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.product_img);
                code = (TextView) itemView.findViewById(R.id.sku_code_txt_view);
                code.setTypeface(Application.regularTypeface);

                name = (TextView) itemView.findViewById(R.id.product_name_txt_view);
                name.setTypeface(Application.regularTypeface);

                price = (TextView) itemView.findViewById(R.id.price_text_view);

                details = (TextView) itemView.findViewById(R.id.more_product_details_txt_view);
                details.setTypeface(Application.iconTypeface);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
                checkBox.setVisibility(View.VISIBLE);


            }

        }

        /**
         * Unknown view types fall back to a product cell so a holder is always returned.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View v;
            switch (viewType) {
                case RECORD_VIEW: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_products, parent, false);
                    viewHolder = new ProductViewHolder(v);
                    break;
                }
                case PROGRESS: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    viewHolder = new LoadingViewHolder(v);
                }
                break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_products, parent, false);
                    viewHolder = new ProductViewHolder(v);
            }
            return viewHolder;
        }

        /**
         * Fills a product cell or, for the loading row, starts loading the next page.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
            switch (getItemViewType(position)) {
                case RECORD_VIEW: {
                    CRMProductsActivity.ProductAdapter.ProductViewHolder productViewHolder = (CRMProductsActivity.ProductAdapter.ProductViewHolder) v;
                    final ProductItem item = products.get(position);

                    // Lead callers get no checkboxes, which matches showTopBar hiding the tick
                    // button for them.
                    if (callerName.equals("CRMLRMLeadRecordActivity")) {
                        ((CRMProductsActivity.ProductAdapter.ProductViewHolder) v).checkBox.setVisibility(View.INVISIBLE);
                    }

                    productViewHolder.name.setText(item.name);
                    // The placeholder is set first so a recycled cell never shows the previous
                    // product's picture while a download is pending.
                    productViewHolder.productImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.postimage));


                    // An item with id -1 shows only its name, and its details click does nothing.
                    if (item.id == -1) {
                        productViewHolder.code.setVisibility(View.GONE);
                        productViewHolder.price.setVisibility(View.GONE);
                        productViewHolder.details.setVisibility(View.GONE);
                        productViewHolder.price.setVisibility(View.GONE);
                    } else {
                        productViewHolder.code.setVisibility(View.VISIBLE);
                        productViewHolder.price.setVisibility(View.VISIBLE);
                        productViewHolder.details.setVisibility(View.VISIBLE);
                        productViewHolder.price.setVisibility(View.VISIBLE);

                        productViewHolder.code.setText("Code:" + item.skuCode);
                        productViewHolder.price.setText(String.valueOf(item.price));
                        // Both branches are needed because holders are reused: leaving a recycled
                        // box unchanged would show another item's tick.
                        if (item.selected)
                            productViewHolder.checkBox.setChecked(true);
                        else
                            productViewHolder.checkBox.setChecked(false);

                        // Same key as in onData, so a downloaded image is found here on a
                        // later bind.
                        String imageKey = "crm_product_image" + item.id;
                        // A blank or whitespace-only URL skips image loading, so the placeholder
                        // stays.
                        if (!item.imageUrl.trim().toLowerCase().equals("")) {

                            // Use the cached image file if present, otherwise download it
                            if (imageCache.exists(imageKey)) {
                                Uri uri = Uri.fromFile(new File(imageCache.getPath(imageKey)));
                                // The imageVersion signature changes Glide's cache key, so a new
                                // version of the same file is loaded again instead of being served
                                // from Glide's cache.
                                Glide.with(getApplicationContext())
                                        .load(new File(uri.getPath()))
                                        .signature(new com.bumptech.glide.signature.StringSignature(item.imageVersion))
                                        .into(productViewHolder.productImage);
                            } else {
                                // The index of the image key in imageKeys goes along as pkid so
                                // onData can find the key. This bind keeps the placeholder until
                                // the row is bound again after the file is saved.
                                imageRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE, getApplicationContext());

                                imageRequest.setProgressListener(CRMProductsActivity.this);
                                imageRequest.setResultListener(null);
                                imageRequest.requestBody = "";
                                imageKeys.add(imageKey);
                                imageRequest.loadUrlWithCodes(item.imageUrl, imageKeys.size() - 1, 0);
                            }
                        }
                    }

                    // A new listener is attached on each bind so the click always refers to the
                    // item currently in this holder.
                    productViewHolder.details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.id != -1) {
                                showProductDetail(item);
                            }
                        }
                    });

                    productViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adjustWindowForInput();

                            if (((CheckBox) v).isChecked()) {
                                // The choice is stored on the item itself, so it survives
                                // recycling and onMenuClick can read it.
                                item.selected = true;
                            } else {
                                item.selected = false;
                            }
                        }
                    });

                    break;
                }


                // Binding this row means the user has scrolled to the end of the list, so the next
                // page is requested. Repeated binds while a request is running start nothing,
                // because the load methods check productListLoader.
                case PROGRESS: {
                    CRMProductsActivity.ProductAdapter.LoadingViewHolder loadingViewHolder = (CRMProductsActivity.ProductAdapter.LoadingViewHolder) v;

                    if (!allLoaded && v.getAdapterPosition() >= products.size()) {
                        if (callerName.equals("CRMLRMLeadRecordActivity")) {
                            // The two paths pass different updateView values: true lets the lead
                            // path show the loading text if it is hidden, and false hides the text
                            // for the general path.
                            loadLeadProducts(true);
                        } else {
                            loadProducts(false);
                        }

                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);

                    } else {
                        loadingViewHolder.progressBar.setVisibility(View.GONE);
                    }
                }
                break;
                default:
            }

        }
    }

    /**
     * Any open details dialog is closed first, so at most one is shown.
     */
    private void showProductDetail(ProductItem product) {
        if (productDetailDialog != null) {
            productDetailDialog.dismiss();
            productDetailDialog = null;
        }
        productDetailDialog = ProductDetailsDialog.newInstance(product);
        productDetailDialog.show(getSupportFragmentManager(), CRMProductsActivity.TAG);
    }

    /**
     * The listener is attached after show, and the dialog reports its button press to
     * onSingleActionClicked.
     */
    private void showAlert(String errorCode, String message, String action, boolean cancelable) {
        alertDialog = SingleButtonAlertDialog.newInstance(errorCode, message, action, cancelable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setListener(this);
    }

    /**
     * Resets paging so results start from the first page. If a request is already running nothing
     * new starts here; onResult compares the query it answered with searchText and searches again
     * if they differ.
     */
    private void searchProducts(String text) {
        AppConstants.logDebug("List", "settingUpSearch " + text);
        searchText = text;
        firstPage = true;
        allLoaded = false;

        // For the lead path, updateView is true only for an empty search. The general path passes
        // the same flag through loadProducts(text.isEmpty()).
        if (callerName.equals("CRMLRMLeadRecordActivity"))
            loadLeadProducts(text.isEmpty());
        else if (text.isEmpty())
            loadProducts(true);
        else
            loadProducts(false);
    }

    /**
     * updateView true shows the "getting products" text if it is hidden, and false hides it. A
     * request starts only when none is pending, and paging values are computed from the current
     * state just before it goes out.
     */
    private void loadProducts(boolean updateView) {
        if (updateView) {
            if (loadingTextView.getVisibility() == View.GONE) {
                loadingTextView.setVisibility(View.VISIBLE);
                loadingTextView.setText(getResources().getString(R.string.getting_products));
            }
        } else {
            loadingTextView.setVisibility(View.GONE);
        }

        if (productListLoader == null) {
            productListLoader = new ProductsLoader(this);

            configurePaging();
            productListLoader.loadProducts(selectedProductIds, startIndex, pageSize, searchText, firstPage);
            productListLoader.setListener(this);
        }
    }

    /**
     * Works like loadProducts, but asks for the products of leadTransactionId.
     */
    private void loadLeadProducts(boolean updateView) {
        if (updateView) {
            if (loadingTextView.getVisibility() == View.GONE) {
                loadingTextView.setVisibility(View.VISIBLE);
                loadingTextView.setText(getResources().getString(R.string.getting_products));
            }
        } else {
            loadingTextView.setVisibility(View.GONE);
        }

        if (productListLoader == null) {
            productListLoader = new ProductsLoader(this);

            configurePaging();
            productListLoader.loadLeadProducts(leadTransactionId, selectedProductIds, startIndex, pageSize, searchText, firstPage);
            productListLoader.setListener(this);
        }
    }


    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Acts on an outcome that onResult stored while the screen was paused. A stored success (4)
     * triggers a reload, dropping any category filter first. A stored error (5 or 6) shows a retry
     * alert tagged "leadListError".
     */
    private void handleResumeState() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlert();
        if (screenState == 4) {
            if (selectedFilters != null)
                selectedProductIds = "";

            if (callerName.equals("CRMLRMLeadRecordActivity"))
                loadLeadProducts(true);
            else
                loadProducts(true);
        } else if (screenState == 5)
            showAlert("leadListError","Connection Error","Try Again", true);
        else if (screenState ==  6)
            showAlert("leadListError","Processing Error","Try Again", true);

    }

    /**
     * Keeps the soft keyboard hidden unless it is explicitly requested, for example by
     * showKeyboard.
     */
    private void adjustWindowForInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Attached only once; populateList guards the call with searchListenerAdded.
     */
    private void setupSearchListener() {
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // When the text reaches exactly one character, a clear icon is added on the right
                // and the search bar's touch handler is replaced, so the activity's onTouch no
                // longer receives these touches.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean isSearchBarClick = false;

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable. A
                                // touch within its width from the right edge counts as a tap on
                                // the clear icon.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // Touch on the clear icon at the right edge
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {

                                        // if some input has appeared then clear it
                                        if (!searchBar.getText().toString().trim().isEmpty()) {
                                            searchBar.setText("");
                                        }
                                        return isSearchBarClick = true;
                                    }
                                } else {
                                    showKeyboard();
                                }
                            }
                            return isSearchBarClick;
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only an empty box or more than two trimmed characters triggers a search. For
                // example, "ab" does nothing and "abc" searches for "abc".
                if (s.toString().isEmpty()) {
                    searching = false;
                    searchProducts("");
                } else if (s.toString().trim().length() > 2) {
                    searching = true;
                    searchProducts(s.toString().trim());
                }

                if (productAdapter != null)
                    productAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * For non-lead callers the list is replaced with the rows from leadDatabase.getProducts(), so
     * the page merged in onResult is not what they see. Lead callers keep the merged pages. Then
     * preselected items are ticked and either the grid or the empty view is shown.
     */
    @SuppressLint("LongLogTag")
    private void populateList() {
        if (!callerName.equals("CRMLRMLeadRecordActivity")) {
            if (products != null)
                products.clear();
            products = leadDatabase.getProducts();
        }
        AppConstants.logDebug("List", "loadLeadList " + products.size());

        if (loadingTextView.getVisibility() == View.VISIBLE)
            loadingTextView.setVisibility(View.GONE);

        markSelectedProducts();
        productRecyclerView.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        if (products.size() != 0) {
            // The adapter is created once and then only notified. showNoDataFound sets it back to
            // null, so the next non-empty list creates a fresh one.
            if (productAdapter == null) {
                productAdapter = new CRMProductsActivity.ProductAdapter();
                productRecyclerView.setAdapter(productAdapter);
                if (!searchListenerAdded) {
                    searchListenerAdded = true;
                    setupSearchListener();
                }
            } else {
                productAdapter.notifyDataSetChanged();
            }
            setupSwipeRefresh();
        } else {
            showNoDataFound();
        }
    }

    /**
     * Detaching the adapter also removes the loading row, so no more page requests come from the
     * grid until populateList attaches a new adapter.
     */
    private void showNoDataFound() {
        AppConstants.logDebug("LeadList", "loadNoDataFound");
        productAdapter = null;
        productRecyclerView.setAdapter(productAdapter);

        swipeRefreshLayout.setVisibility(View.GONE);
        loadingTextView.setVisibility(View.VISIBLE);
        loadingTextView.setText(getResources().getString(R.string.no_product_found));

        searchBar.setVisibility(View.VISIBLE);
        productRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Only sets items to selected and never clears a tick, so ticks added by the user survive a
     * redraw. Every product is compared with every preselected item by id.
     */
    private void markSelectedProducts() {

        if (preselectedProducts != null && preselectedProducts.size() > 0) {

            for (int j = 0; j < products.size(); j++) {
                for (int i = 0; i < preselectedProducts.size(); i++) {
                    if (products.get(j).id == preselectedProducts.get(i).id) {
                        products.get(j).selected = true;
                    }
                }
            }
        }
    }

    /**
     * For lead callers a pull only stops the spinner. For others it clears the search box, which
     * makes the text watcher call searchProducts("") and reload from the first page.
     */
    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (callerName.equals("CRMLRMLeadRecordActivity")) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        searchBar.setText("");
                    }
                }
            });
        }
    }

    /**
     * Adds a new filter panel, seeded with the current filters, to the filterBar container. Its
     * results arrive in onCategoriesSelected or onCancel.
     */
    private void showFilterBar() {
        filterFragment = CategoryListFragment.newInstance(selectedFilters);
        filterFragment.setListener(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
        fragmentTransaction.add(R.id.filterBar, filterFragment);
        fragmentTransaction.commit();
    }

    /**
     * SHOW_FORCED is used because adjustWindowForInput asks for the keyboard to stay hidden.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * An empty transaction is still committed when no panel is open.
     */
    private void hideFilterBar() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (filterFragment != null) {
            fragmentTransaction.remove(filterFragment);
            filterFragment = null;
        }
        fragmentTransaction.commit();
    }

    /**
     * Called when the filter panel is dismissed without a choice. The current filters and the list
     * stay as they are.
     */
    @Override
    public void onCancel() {
        if (filterFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(filterFragment);
            fragmentTransaction.commit();
            filterFragment = null;
        }
    }

    /**
     * The progress and status callbacks are not used.
     */
    @Override
    public void onProgress(Double status) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int code) {

    }

    @Override
    public void onProgress(Double status, int pkid, int code) {

    }


    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int pkid, int code) {

    }

    /**
     * Only the "leadListError" alerts trigger a reload; any other alert just closes.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlert();
        if (tag.equals("leadListError")) {
            if (callerName.equals("CRMLRMLeadRecordActivity"))
                loadLeadProducts(true);
            else
                loadProducts(true);
        }
    }

    /**
     * The loader reference is cleared first so the next page or search can start. Loading
     * indicators and alerts are removed, then resultCode is handled. While paused (screenState 3)
     * only the outcome is recorded, and the items from that result are not kept.
     */
    @Override
    public void onResult(Integer resultCode, ArrayList<ProductItem> items, int totalRecords, String query) {
        productListLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (loadingTextView.getVisibility() == View.VISIBLE)
            loadingTextView.setVisibility(View.GONE);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        dismissAlert();

        switch (resultCode) {
            // Success. A first-page result replaces the list and later pages are appended.
            // Example: 20 products held with totalRecords 20 sets allLoaded, so the loading row
            // disappears.
            case 3: {
                if (screenState == 3)
                    screenState = 4;
                else {
                    if (firstPage && products != null)
                        products.clear();

                    firstPage = false;
                    if (items != null) {
                        if (products == null)
                            products = new ArrayList<>();
                        products.addAll(items);
                    }

                    if (products.size() >= totalRecords) {
                        allLoaded = true;
                    }

                    AppConstants.logDebug("InviteActivity", "count " + products.size());
                    populateList();
                }
                break;
            }

            // No data. On the first page the list is emptied and the empty view is shown; on later
            // pages the list is redrawn so the loading row can show again.
            case -1: {
                if (screenState == 3)
                    screenState = 6;
                else {
                    if (firstPage) {
                        if (products != null)
                            products.clear();
                        showNoDataFound();
                    } else
                        populateList();
                }
                break;
            }

            case 404: {
                if (screenState == 3)
                    screenState = 6;
                else
                    showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
                break;
            }

            case 2: {
                if (screenState == 3)
                    screenState = 6;
                else {
                    showAlert("", "Processing Error", "OK", true);
                }
                break;
            }

            case 1: {
                if (screenState == 3)
                    screenState = 5;
                else {
                    showAlert("", "Connection Error", "OK", true);
                }

                break;
            }
        }

        // The search text changed while the request was running: search again
        if (searchText != query) {
            if (searchText.length() <= 1) {
                searchText = "";
            }
            searchProducts(searchText);
        }

    }

    @Override
    public void onCategoriesSelected(ArrayList<Category> categories) {
        if (categories.size() > 0) {

            selectedFilters = categories;
            selectedProductIds = "";
            if (selectedFilters != null) {
                for (int i = 0; i < selectedFilters.size(); i++)
                    selectedProductIds += selectedFilters.get(i).categoryId + ",";

                selectedProductIds = selectedProductIds.substring(0, selectedProductIds.length() - 1);
            }
            hideFilterBar();
            firstPage = true;
            if (callerName.equals("CRMLRMLeadRecordActivity")) {
                loadLeadProducts(true);
            } else {
                loadProducts(true);
            }
        } else {
            hideFilterBar();
        }
    }

    /**
     * The two-argument data callback is not used; image bytes come through the three-argument form
     * below.
     */
    @Override
    public void onData(byte[] data, int code) {
    }

    /**
     * pkid is the index in imageKeys that was passed to loadUrlWithCodes when the row was bound. Only code 0
     * saves the bytes, under the same key the bind step checks.
     */
    @Override
    public void onData(byte[] data, int pkid, int code) {
        if (code == 0) {
            String imageKey = imageKeys.get(pkid);
            imageCache.save(imageKey, data, 100);
        }
    }

    /**
     * Runs when the tick button is pressed. It returns every ticked product under the "product"
     * extra with RESULT_OK, even if none are ticked. When no products are loaded, it does nothing
     * and the screen stays open.
     */
    @Override
    public void onMenuClick() {
        ArrayList<ProductItem> selectedProducts = new ArrayList<ProductItem>();
        if (products != null && products.size() > 0) {
            for (ProductItem product : products) {
                if (product.selected) {
                    selectedProducts.add(product);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("product", selectedProducts);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The first page is index 1 with size 10. Later pages start after the loaded items: with 20
     * products, startIndex becomes 21 and pageSize becomes 31. Starting again from index 1 also
     * clears allLoaded.
     */
    void configurePaging() {
        if (firstPage) {
            startIndex = 1;
            pageSize = 10;
        } else {
            startIndex = products.size() + 1;
            pageSize = startIndex + 10;
        }

        if (startIndex == 1)
            allLoaded = false;
    }

    /**
     * The buttons are styled in onViewCreated because the fragment's views exist only after that
     * callback. Lead callers lose the tick button, so they cannot return a selection.
     */
    public void showTopBar() {
        topBarFragment = NavigationBarFragment.newInstance("Select Products", true, true, true, false);
        topBarFragment.setActionListener(this);
        topBarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
               if (callerName.equals("CRMLRMLeadRecordActivity")){
                    topBarFragment.menuButton.setVisibility(View.GONE);
               }

                topBarFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                topBarFragment.backButton.setTypeface(Application.iconTypeface);
                topBarFragment.backButton.setTextSize(18);
                topBarFragment.backButton.setTextColor(Color.WHITE);
                topBarFragment.backButton.setPadding(15, 5, 15, 5);


                topBarFragment.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                topBarFragment.menuButton.setTypeface(Application.iconTypeface);
                topBarFragment.menuButton.setTextColor(Color.WHITE);
                topBarFragment.menuButton.setTextSize(30);

                topBarFragment.titleView.setTextColor(Color.WHITE);
                topBarFragment.titleView.setTypeface(Application.regularTypeface);

                topBarFragment.filterButton.setTypeface(Application.iconTypeface);
                topBarFragment.filterButton.setText(getResources().getString(R.string.crm_filter_icon));
                topBarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                topBarFragment.filterButton.setTextColor(Color.WHITE);
                topBarFragment.filterButton.setTextSize(22);

            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, topBarFragment);
        fragmentTransaction.commit();
    }

    /**
     * If the filter panel is open, the back button only closes it. Otherwise the screen is left
     * with RESULT_CANCELED.
     */
    @Override
    public void onBackClick() {
        if (filterFragment == null) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        } else {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (filterFragment != null) {
                fragmentTransaction.remove(filterFragment);
                filterFragment = null;
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onCartClick() {

    }

    /**
     * The system back key undoes one layer at a time: first the filter panel, then the search text
     * (which reloads the list through the text watcher), and only then it finishes. Finishing
     * without setResult leaves the default canceled result.
     */
    @Override
    public void onBackPressed() {
        if (filterFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(filterFragment);
            filterFragment = null;
            fragmentTransaction.commit();
        } else if (!searchBar.getText().toString().trim().isEmpty()) {
            searchBar.setText("");
        } else
            finish();
    }

    /**
     * Intent extras are read before the first load because callerName chooses between the general
     * and lead request paths. The loading text view must be found before loadProducts runs,
     * because loadProducts changes its visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_products);

        screenState = 1;

        adjustWindowForInput();

        showTopBar();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        productRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        relativeLayout = (RelativeLayout)findViewById(R.id.realative);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

        // Each extra is copied only when present and non-null, or not -1, so the field defaults
        // stay otherwise.
        if (getIntent() != null) {
            if (getIntent().hasExtra("ProductList")) {
                if(getIntent().getParcelableArrayListExtra("ProductList") != null)
                    preselectedProducts = getIntent().getParcelableArrayListExtra("ProductList");
            }
            if (getIntent().hasExtra("isFrom")) {
                if(getIntent().getStringExtra("isFrom") != null)
                    callerName = getIntent().getStringExtra("isFrom");
            }
            if (getIntent().hasExtra("leadTransactionId")) {
                if (getIntent().getIntExtra("leadTransactionId",-1) != -1)
                    leadTransactionId= getIntent().getIntExtra("leadTransactionId",-1);
            }
        }

        imageCache = new FileStore(this);
        leadDatabase = new LeadDatabaseHelper(getApplicationContext(), "crmlead.db", null, 1);

        noProductFoundView = (TextView) findViewById(R.id.no_product_found_text);
        noProductFoundView.setTypeface(Application.regularTypeface);
        loadingTextView = (TextView) findViewById(R.id.loadingTextView);
        loadingTextView.setTypeface(Application.regularTypeface);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setLongClickable(false);
        searchBar.setOnTouchListener(this);
        searchBar.setTextColor(Color.WHITE);
        searchBar.setTypeface(Application.regularTypeface);

        gridLayoutManager = new GridLayoutManager(this, 2);
        // Product cells take one of the two columns, and the loading row spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (productAdapter.getItemViewType(position)) {
                    case CRMProductsActivity.ProductAdapter.RECORD_VIEW:
                        return 1;
                    case CRMProductsActivity.ProductAdapter.PROGRESS:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        productRecyclerView.setLayoutManager(gridLayoutManager);
        if (!callerName.equals("CRMLRMLeadRecordActivity")) {
            loadProducts(true);
        } else {
            loadLeadProducts(true);
        }

    }

    /**
     * Marks the screen as paused so onResult stores its outcome instead of changing views.
     */
    @Override
    public void onPause() {
        super.onPause();
        screenState = 3;
    }

    /**
     * A stored outcome (4, 5 or 6) is handled first, then the state returns to 2 so later results
     * update the UI directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (screenState == 4 || screenState == 5 || screenState == 6) {
            handleResumeState();
        }
        screenState = 2;
    }

    /**
     * Registered on the search bar in onCreate until the text watcher replaces it. ACTION_UP opens
     * the keyboard and shows the cursor and is consumed; other actions are passed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.searchBar:
                    showKeyboard();
                    searchBar.setCursorVisible(true);
                    break;
                default:
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Opening the filter panel also clears the search box, which reloads the list through the text
     * watcher.
     */
    @Override
    public void onFilterClick() {
        showFilterBar();
        if (!searchBar.getText().toString().trim().isEmpty()) {
            searchBar.setText("");
        }
    }

}
