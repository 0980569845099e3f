/*
 * Lists the vendor's shops from the local database, each with its subscription name, formatted
 * expiry date and brochure allowance, and sends a tap to either an upgrade screen or the
 * add-brochure screen. refreshShopList rebuilds the row data from the database and switches the
 * screen between the list and an empty-state image. A text watcher on the search bar fills
 * filteredItems and sets isSearching. The adapter, onItemClick and the watcher all read that flag
 * to decide which list a position refers to, so the flag and the lists must change together before
 * the adapter is notified. The navigation bar fragment supplies the back action.
 */
package com.pritarex.vendorapp.brochurescreen.controller;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addbrochurescreen.controller.AddBrochureActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.ContactDetails;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.joinmodel.JoinRequestData;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.subscriptionscreen.controller.UpgradeSubscriptionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BrochureSubscriptionListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, NavigationBarFragment.NavigationActionListener {
    public static final String TAG = BrochureSubscriptionListActivity.class.getSimpleName();
    private EditText searchBar;
    /**
     * One row per shop, in the order the database returns them; positions index this list while
     * isSearching is false.
     */
    private ArrayList<JoinRequestData> subscriptionItems;
    CardView cardView;
    /**
     * Search results, recreated empty on every refresh and filled only by the watcher once the
     * query has two or more characters.
     */
    private ArrayList<JoinRequestData> filteredItems;
    private ListView shopListView;
    private ImageView noShopImageView;
    private BrochureSubscriptionListActivity.ShopListAdapter shopListAdapter;
    /**
     * True while filteredItems is the adapter's source. Only the watcher sets it, and a refresh
     * does not reset it, which is why refreshShopList re-runs the filter when it is still set.
     */
    Boolean isSearching = false;
    NavigationBarFragment headerFragment;
    private VendorDatabaseHelper dbHelper;
    /**
     * Kept so a refresh can remove the previous watcher before adding a new one; otherwise each
     * resume would add another watcher to the search bar.
     */
    private TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brochure_list);

        this.dbHelper = new VendorDatabaseHelper(getApplicationContext(),
                "vendorappdb.db", null, 1);
        headerFragment = NavigationBarFragment.newInstance("Brochure Management", true, false, false, false);
        headerFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.commit();

        // The list, the empty-state image, the search bar and its card start hidden until
        // refreshShopList decides whether there is data to show.
        shopListView = (ListView) findViewById(R.id.listOfShops);
        shopListView.setVisibility(View.GONE);
        noShopImageView = (ImageView) findViewById(R.id.noShopImageView);
        noShopImageView.setVisibility(View.GONE);

        this.searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);

        this.cardView = (CardView) findViewById(R.id.cardview);
        cardView.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        // onResume, which always follows onCreate, calls this again, so the list is built twice on
        // first start.
        refreshShopList();

    }

    private void refreshShopList() {

        // Detaching and nulling the adapter means the null check further down always creates a new
        // adapter over the rebuilt lists.
        if (this.shopListAdapter != null) {
            this.shopListAdapter = null;
            this.shopListView.setAdapter(this.shopListAdapter);
        }

        if (this.subscriptionItems != null){
            this.subscriptionItems = null;
        }

        ArrayList<ShopInfo> shopList = dbHelper.getAllShops();

        // With no shops, only the prompt image is visible and subscriptionItems stays null.
        if (shopList.size() == 0) {
            noShopImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.addshoptoproceed));
            noShopImageView.setVisibility(View.VISIBLE);
            shopListView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);

        } else {

            this.subscriptionItems = new ArrayList<>();

            for (int i = 0; i<shopList.size(); i++) {
                JoinRequestData subscriptionListItem = new JoinRequestData();
                ShopInfo shop = shopList.get(i);
                subscriptionListItem.shop = shop;
                // Each row combines the shop, its details, its add-on counts and the name from the
                // subscription record for the shop's subscriptionTypeId.
                subscriptionListItem.shopDetails = dbHelper.getShopDetails(shop.shopId);
                ContactDetails contactDetails = dbHelper.getSubscriptionDetails(shop.subscriptionTypeId);
                subscriptionListItem.owner = dbHelper.getAddOnCounts(shop.shopId, 9);
                subscriptionListItem.subscriptionName = contactDetails.name;
                // Stored end dates in month/day/year form are shown as day, short month name,
                // comma, year.
                SimpleDateFormat inputFormatter = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM, yyyy");
                String date = shop.endDate;
                try {
                    date = outputFormatter.format(inputFormatter.parse(date));
                    subscriptionListItem.expiryDate = date;

                } catch (ParseException e){
                }
                this.subscriptionItems.add(subscriptionListItem);
            }

            if (this.shopListAdapter == null) {
                this.shopListAdapter = new BrochureSubscriptionListActivity.ShopListAdapter();
                this.shopListView.setAdapter(shopListAdapter);
            }

            this.shopListView.setVisibility(View.VISIBLE);
            this.shopListView.setOnItemClickListener(this);
            this.searchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            this.noShopImageView.setVisibility(View.GONE);
            this.filteredItems = new ArrayList<>();

            if (searchWatcher != null) {
                searchBar.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text ends the search and removes the clear icon; a single character
                    // also ends the search, so the full list stays visible until a second
                    // character is typed.
                    if (s.toString().isEmpty()) {
                        isSearching = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds( android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if(s.length()>1) {
                        filteredItems.clear();
                        String key = s.toString();
                        // Matching is a case-insensitive substring test on the shop name only, so
                        // a query of "ca" matches both "Cafe Blue" and "Arcade".
                        for (int i = 0; i < subscriptionItems.size(); i++) {
                            JoinRequestData item = subscriptionItems.get(i);
                            String shopName = item.shop.name;
                            if (shopName.toLowerCase().contains(key.toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                        isSearching = true;
                        // Placeholder row shown when the search has no matches
                        if (filteredItems.size() <= 0) {
                            // The sentinel row uses shopId -1, which getView and onItemClick check
                            // to draw a name-only row and to ignore taps on it.
                            JoinRequestData item = new JoinRequestData();
                            ShopInfo shopInfo= new ShopInfo();
                            shopInfo.shopId = -1;
                            shopInfo.name = "No Records found";
                            shopInfo.description = "";
                            shopInfo.iconText = "CG";
                            shopInfo.iconColor = "#03A9F4";
                            shopInfo.subscriptionTypeId =-1;
                            item.shop = shopInfo;
                            item.subscriptionName = "";
                            item.expiryDate = "";
                            item.owner = new AddOnCounts();
                            filteredItems.add(0, item);
                        }
                    } else {
                        isSearching = false;
                    }
                    // Notified on every branch so that a change from filtered back to full data is
                    // redrawn immediately.
                    shopListAdapter.notifyDataSetChanged();
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon and its touch listener are installed each time the text
                    // length becomes exactly one, which replaces any earlier listener.
                    if (s.toString().length() == 1) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0,android.R.drawable.ic_menu_close_clear_cancel, 0);
                        final Drawable[] imgs = searchBar.getCompoundDrawables();
                        AppConstants.logDebug("Drawable", "" + imgs[0] + imgs[1] + imgs[2]+ imgs[3]);

                        // Tapping the right-hand drawable clears the search text
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        // The hit test measures x from the view's left edge: with
                                        // a view width of 600 and a right drawable 48 wide, a
                                        // release at x of 552 or more clears the text.
                                        if(event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            // Setting empty text fires the watcher again, which
                                            // takes the empty branch and sets isSearching to
                                            // false.
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);


                                            // Returning true consumes the tap, so the EditText
                                            // does not also handle it.
                                            return true;
                                        }
                                    } else {
                                        // With no right drawable, any release hides the keyboard;
                                        // returning false still lets the EditText handle the touch
                                        // as usual.
                                        AppConstants.hideKeyboard(BrochureSubscriptionListActivity.this, searchBar);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            };
            searchBar.addTextChangedListener(searchWatcher);
            // After a resume with an active search, the current text is filtered again against the
            // rebuilt rows, because filteredItems was just emptied while isSearching is still
            // true.
            if (isSearching) {
                searchWatcher.onTextChanged(searchBar.getText(), 0, 0, searchBar.length());
            }

        }
    }


    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        // Delegates to the standard back handling, which finishes this screen.
        super.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Positions refer to filteredItems or subscriptionItems according to the same flag the adapter
     * uses, so taps map to the rows that are shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JoinRequestData entity;
        if (isSearching) {
            entity = this.filteredItems.get(position);
        } else {
            entity = this.subscriptionItems.get(position);
        }
        if (entity.shop.shopId == -1) {

        } else {
            // Only a Basic subscription with a totalCount of zero opens the upgrade screen,
            // passing the type id and shop id; every other shop opens the add-brochure screen with
            // the shop id and name.
            if (entity.owner.totalCount == 0 && entity.subscriptionName.equals("Basic")) {
                Intent intent = new Intent(this, UpgradeSubscriptionActivity.class);
                intent.putExtra("SubscriptionTypeId", entity.shop.subscriptionTypeId);
                intent.putExtra("shopID", entity.shop.shopId);
                this.startActivity(intent);
            }else {
                Intent intent = new Intent(BrochureSubscriptionListActivity.this,AddBrochureActivity.class);
                intent.putExtra("shopID", entity.shop.shopId);
                intent.putExtra("shopName", entity.shop.name);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    public static class ShopViewHolder {
        TextView shopNameTextView;
        TextView offerCountTextView;
        TextView subscriptionTextView;
        TextView expiryDateTextView;
        ImageView shopIconView;
        TextView cartIconView;
        LinearLayout offerGroupLayout;
    }

    public class ShopListAdapter extends BaseAdapter {
        /**
         * Created when the adapter is constructed, from the activity's own system service.
         */
        private LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // Must agree with getItem and getView, which pick their list by the same flag.
            return isSearching ? filteredItems.size() : subscriptionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return isSearching ? filteredItems.get(position) : subscriptionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fonts and fixed visibilities are applied once, when a row is inflated; recycled rows
            // keep them.
            if (convertView == null) {
                ShopViewHolder viewHolder = new ShopViewHolder();
                convertView = inflater.inflate(R.layout.cell_shop_offer, null);

                viewHolder.shopNameTextView = (TextView) convertView.findViewById(R.id.shopTextView);
                viewHolder.offerCountTextView = (TextView) convertView.findViewById(R.id.numberOfOfferTextView);
                viewHolder.subscriptionTextView = (TextView) convertView.findViewById(R.id.subscriptionTextView);
                viewHolder.expiryDateTextView = (TextView) convertView.findViewById(R.id.expiryDateTextView);
                viewHolder.shopIconView = (ImageView) convertView.findViewById(R.id.shopIcon);
                viewHolder.cartIconView = (TextView) convertView.findViewById(R.id.cartIcon);

                viewHolder.shopNameTextView.setTypeface(Application.signikaRegular);
                viewHolder.offerCountTextView.setTypeface(Application.signikaRegular);
                viewHolder.subscriptionTextView.setTypeface(Application.fontAwesome);
                viewHolder.expiryDateTextView.setTypeface(Application.signikaRegular);
                viewHolder.cartIconView.setTypeface(Application.signikaRegular);
                viewHolder.cartIconView.setVisibility(View.VISIBLE);
                viewHolder.shopIconView.setVisibility(View.GONE);

                viewHolder.offerGroupLayout = (LinearLayout) convertView.findViewById(R.id.groupOfOffers);
                convertView.setTag(viewHolder);
            }
            JoinRequestData entity;
            if (isSearching) {
                entity = filteredItems.get(position);
            } else {
                entity = subscriptionItems.get(position);
            }

            ShopViewHolder viewHolder = (ShopViewHolder) convertView.getTag();
            // The sentinel row hides the expiry and offer views, and real rows restore them,
            // because a recycled view may still carry the sentinel's hidden state.
            if (entity.shop.shopId == -1) {
                viewHolder.shopNameTextView.setText(entity.shop.name);
                viewHolder.expiryDateTextView.setVisibility(View.GONE);
                viewHolder.offerGroupLayout.setVisibility(View.GONE);
            } else {
                viewHolder.expiryDateTextView.setVisibility(View.VISIBLE);
                viewHolder.offerGroupLayout.setVisibility(View.VISIBLE);
                viewHolder.shopNameTextView.setText(entity.shop.name);

            }
            viewHolder.shopNameTextView.setText(entity.shop.name);
            viewHolder.cartIconView.setText(entity.shop.iconText);
            // mutate() gives this row its own drawable state, so recolouring one row's background
            // does not change other rows that share the same drawable.
            GradientDrawable bgShape = (GradientDrawable)viewHolder.cartIconView.getBackground().mutate();
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" strings and throws
            // IllegalArgumentException on anything else.
            bgShape.setColor(Color.parseColor(entity.shop.iconColor));
            viewHolder.expiryDateTextView.setText(entity.subscriptionName + " : " + entity.expiryDate);
            // Every Basic row shows "Upgrade now" whatever its counts; other rows show how many
            // brochures remain.
            if (entity.subscriptionName.equals("Basic")) {
                viewHolder.subscriptionTextView.setTextColor(getResources().getColor(R.color.primary));
                viewHolder.offerCountTextView.setTextColor(getResources().getColor(R.color.primary));
                viewHolder.offerCountTextView.setText("Upgrade now");
            } else {
                viewHolder.subscriptionTextView.setTextColor(getResources().getColor(R.color.formDividerColor));
                viewHolder.offerCountTextView.setTextColor(getResources().getColor(R.color.formDividerColor));
                // A pendingCount of 0 or 1 takes the singular form, giving "1 Brochure left"; 2
                // gives "2 Brochures left".
                if (entity.owner.pendingCount == 0 || entity.owner.pendingCount == 1) {
                    viewHolder.offerCountTextView.setText(entity.owner.pendingCount + " Brochure left");
                } else {
                    viewHolder.offerCountTextView.setText(entity.owner.pendingCount + " Brochures left");
                }
            }
            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Application.isFirstRun is false from pause until the next resume.
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true while this screen is in the foreground.
        Application.isFirstRun = true;
        // Refreshing on every resume picks up shops and subscriptions changed on other screens,
        // such as after returning from the upgrade or add-brochure screen.
        refreshShopList();
    }
}
