/*
 * Shows a searchable list of shops with one count per shop, for the statistic kind given in the
 * intent's TYPE extra. Each onResume calls refreshData, which reads cached rows from
 * VendorDatabaseHelper. If there are none, it shows a progress dialog and starts the matching
 * SocialPostTask, OfferSendTask or OfferReachTask, which writes rows to the same database and
 * calls back onLoadFinished. A result of 3 makes showShops read the database again and bind the
 * rows to ShopCardAdapter. The search bar's watcher fills filteredShops and sets isFiltering,
 * which the adapter reads on every call to choose its source list.
 */
package com.pritarex.vendorapp.shopcardscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.controller.GroupMemberOptionsDialog;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.invitation.OptionItem;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.shopcardscreen.model.OfferReachTask;
import com.pritarex.vendorapp.shopcardscreen.model.OfferSendTask;
import com.pritarex.vendorapp.shopcardscreen.model.ShopMember;
import com.pritarex.vendorapp.shopcardscreen.model.SocialPostTask;

import java.util.ArrayList;

public class ShopCardDetailActivity extends AppCompatActivity
        implements NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,
        OfferReachTask.ResultListener,OfferSendTask.ResultListener,SocialPostTask.ResultListener{

    /**
     * Read from the TYPE extra, or -1 when the extra is absent. It is compared against the
     * OptionItem kinds both to choose the database rows and to choose which task fetches them.
     */
    int type;
    VendorDatabaseHelper database;
    public static final String TAG = PendingMemberListActivity.class.getSimpleName();
    /**
     * Passed unchanged as query values to the chosen task's fetchDetail. endDate is replaced by an
     * empty string in onCreate when no sync is in progress.
     */
    String startDate,endDate;
    private ListView membersList;
    private EditText searchBar;
    CardView cardView;
    ImageView noMemberImage;
    NavigationBarFragment navFragment;
    /**
     * Created once in showShops and afterwards only notified of changes. It reads shops,
     * filteredShops and isFiltering from the activity rather than holding its own copy.
     */
    ShopCardAdapter adapter;
    ArrayList<ShopMember> shops;
    /**
     * Search results shown while isFiltering is true. When nothing matches, it holds a single
     * placeholder row with shopId -1.
     */
    ArrayList<ShopMember> filteredShops;
    Boolean isFiltering = false;
    /**
     * Makes sure the TextWatcher is attached only once, because showShops runs again on every
     * reload.
     */
    boolean searchWatcherAdded;
    /**
     * Shown while a task is fetching and dismissed in onLoadFinished. It is also replaced if
     * refreshData runs again.
     */
    ProgressAlertDialog progressDialog;

    /**
     * At most one task per kind is started by refreshData at a time. onLoadFinished sets all three
     * back to null, so the next refreshData creates a fresh instance.
     */
    public OfferReachTask offerReachTask;
    public SocialPostTask socialPostTask;
    public OfferSendTask offerSendTask;

    SingleButtonAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_card_detail);

        // Opens the same database file the tasks write to, so rows they store are visible to
        // getSocialCardDetails here.
        database = new VendorDatabaseHelper(this, "vendorappdb.db", null,1);
        type = getIntent().getIntExtra("TYPE",-1);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        // Outside a sync the end date is sent empty, so the request carries only a start date;
        // during a sync both intent dates are used.
        if (!AppConstants.syncInProgress){
            startDate = getIntent().getStringExtra("startDate");
            endDate = "";
        }
        // The title bar shows a back button. Its clicks come back through the
        // NavigationActionListener methods below, and only onBackClick acts.
        navFragment = NavigationBarFragment.newInstance("Shop Statistics", true, false, false, false);
        navFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navFragment);
        transaction.commit();
        membersList = (ListView) findViewById(R.id.listOfMembers);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.primaryFont);
        noMemberImage = (ImageView)  findViewById(R.id.noMemberImageView);
        cardView = (CardView) findViewById(R.id.cardview);
        // Hidden until showShops finds rows, so an empty screen shows only noMemberImage.
        cardView.setVisibility(View.GONE);
    }

    /**
     * Cached rows take priority: a network fetch starts only when the database has no rows for
     * type. The fetched rows then arrive later through onLoadFinished rather than in this call.
     */
    private void refreshData(){
        noMemberImage.setVisibility(View.VISIBLE);
        shops = database.getSocialCardDetails(type);
        if (shops.size() > 0){
            showShops();
        }else {
            // Dismissing any earlier dialog first stops two progress dialogs from stacking when
            // onResume runs again before a load ends.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            progressDialog.show(getSupportFragmentManager(), TAG);
            if (type == OptionItem.KIND_ONE){
                // A task that exists but has not finished is left running, and no second request
                // starts; only the dialog is shown again. A finished task is replaced, because an
                // AsyncTask instance can execute only once.
                if (socialPostTask != null){
                    if (socialPostTask.getStatus() == AsyncTask.Status.FINISHED) {
                        socialPostTask = new SocialPostTask(this);
                        socialPostTask.fetchDetail(startDate,endDate);
                        socialPostTask.setResultListener(this);
                    }
                }else {
                    socialPostTask = new SocialPostTask(this);
                    socialPostTask.fetchDetail(startDate,endDate);
                    socialPostTask.setResultListener(this);
                }
            }else if (type == OptionItem.KIND_TWO){
                if (offerSendTask != null){
                    if (offerSendTask.getStatus() == AsyncTask.Status.FINISHED) {
                        offerSendTask = new OfferSendTask(this);
                        offerSendTask.fetchDetail(startDate,endDate);
                        offerSendTask.setResultListener(this);
                    }
                }else {
                    offerSendTask = new OfferSendTask(this);
                    offerSendTask.fetchDetail(startDate,endDate);
                    offerSendTask.setResultListener(this);
                }
            }else if (type == OptionItem.KIND_THREE) {
                if (offerReachTask != null){
                    if (offerReachTask.getStatus() == AsyncTask.Status.FINISHED) {
                        offerReachTask = new OfferReachTask(this);
                        offerReachTask.fetchDetail(startDate,endDate);
                        offerReachTask.setResultListener(this);
                    }
                }else {
                    offerReachTask = new OfferReachTask(this);
                    offerReachTask.fetchDetail(startDate,endDate);
                    offerReachTask.setResultListener(this);
                }
            }
        }
    }

    /**
     * Reads the rows again instead of reusing refreshData's list, because after a fetch the new
     * rows exist only in the database. Reassigning shops and then calling notifyDataSetChanged is
     * enough for an existing adapter, since getCount and getView read the field each time.
     */
    private void showShops(){
        shops = database.getSocialCardDetails(type);
        if (shops.size() > 0){
            if (adapter == null) {
                adapter = new ShopCardAdapter();
                membersList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            membersList.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            noMemberImage.setVisibility(View.GONE);

            // Created before the watcher can turn filtering on, so getCount never reads it as
            // null. Kept on a later reload, so a search still on shows its rows.
            if (filteredShops == null) {
                filteredShops = new ArrayList<>();
            }
            if (searchWatcherAdded) return;
            searchWatcherAdded = true;
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text ends filtering and removes the clear icon. A single character
                    // also ends filtering, so search starts at two characters. Example: typing
                    // "ab" matches "Abc Store" but not "Xyz", ignoring case.
                    if (s.toString().isEmpty()) {
                        isFiltering = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if (s.length() > 1) {
                        // The whole shops list is scanned again on each change, not the previous
                        // result.
                        filteredShops.clear();
                        for (int i = 0; i < shops.size(); i++) {
                            ShopMember item = shops.get(i);
                            if (item.shopName.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredShops.add(item);
                            }
                        }
                        isFiltering = true;
                        // With no matches, a placeholder row is added so the list shows a message.
                        // Its shopId of -1 makes getView hide the owner line and the count badge.
                        if (filteredShops.size() <= 0) {
                            ShopMember member = new ShopMember();
                            member.userId = -1;
                            member.userName = "No Members found";
                            member.shopId = -1;
                            member.shopName = "No Members found";
                            member.initials = "CG";
                            member.colorHex = "#03A9F4";
                            filteredShops.add(0,member);
                        }
                    } else {
                        isFiltering = false;
                    }

                    // Runs for every branch, so the list switches between shops and filteredShops
                    // immediately.
                    adapter.notifyDataSetChanged();
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Only the first character adds the clear icon and sets the touch listener.
                    // The icon stays while more characters are typed, and a new listener replaces
                    // the old one each time the length returns to 1.
                    if(s.toString().length() == 1) {
                        //if the length is 1 then we add the cross to the right
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                        //now we get the compound drawables of the field, the cross being the one on the right
                        Drawable[] drawables = searchBar.getCompoundDrawables();
                        AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // A tap counts as a tap on the clear icon when it lands within the
                                // icon's width from the right edge. For example, with a 600px
                                // field and a 48px icon, any x from 552 clears the text. Returning
                                // false for other touches lets the EditText handle them as usual.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    //we check if there is a drawable in the DRAWABLE_RIGHT position
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        //if the cross was clicked
                                        if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            //we clear the textfield
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            return true;
                                        }
                                    } else {
                                        // With no clear icon shown, a tap opens the keyboard
                                        // instead.
                                        AppConstants.showKeyboard(getApplicationContext(), searchBar);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            });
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
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Any button press dismisses the loading dialog. Only the "unauthorized" action also saves
     * isVerified as false and returns to HomeActivity with CLEAR_TOP and an EXIT extra.
     */
    @Override
    public void onSingleActionClicked(String action) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (action.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }

    }

    /**
     * Shared callback for all three tasks. Result 3 means rows were stored, so showShops reads
     * them. Results 2 (parse or server failure) and 1 (loader status report) only close the
     * dialog, leaving noMemberImage visible. All task fields are cleared, whichever task reported.
     */
    @Override
    public void onLoadFinished(int result) {
        if (socialPostTask != null) {
            socialPostTask = null;
        }
        if (offerSendTask != null) {
            offerSendTask = null;
        }
        if (offerReachTask != null) {
            offerReachTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (result == 3){
            showShops();
        }
    }
    /**
     * Binds either the full list or the filtered list, chosen per call by isFiltering. Item ids
     * are list positions, so they change while filtering.
     */
    class ShopCardAdapter extends BaseAdapter implements GroupMemberOptionsDialog.MemberOptionsListener{
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public ShopCardAdapter() {}

        @Override
        public void onOptionAction(String action) {

        }

        @Override
        public int getCount() {
            return isFiltering ? filteredShops.size() : shops.size();
        }

        @Override
        public Object getItem(int position) {
            return isFiltering ? filteredShops.get(position) : shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each row view is inflated once, with its child views cached in a ViewHolder tag,
                // so recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.cell_intercom_group, null);
                holder = new ViewHolder();
                holder.categoryText = (TextView) convertView.findViewById(R.id.categoryTextView);
                holder.businessCategoryText = (TextView) convertView.findViewById(R.id.businessMainCategoryTextView);
                holder.notificationCount = (TextView) convertView.findViewById(R.id.NotificationCount);
                holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.categoryText.setTypeface(Application.primaryFont);
                holder.businessCategoryText.setTypeface(Application.secondaryFont);
                holder.notificationCount.setTypeface(Application.primaryFont);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            ShopMember member = isFiltering ? filteredShops.get(position) : shops.get(position);
            // Placeholder row added by the search watcher.
            if(member.shopId == -1) {
                holder.categoryText.setText(member.shopName.trim());
                holder.businessCategoryText.setVisibility(View.GONE);
                holder.notificationCount.setVisibility(View.GONE);
            } else {
                // Both lines are made visible again, because a recycled view may last have shown
                // the placeholder row.
                holder.businessCategoryText.setVisibility(View.VISIBLE);
                holder.notificationCount.setVisibility(View.VISIBLE);
                holder.categoryText.setText(member.shopName.trim());
                holder.businessCategoryText.setText(member.userName + " "+ member.mobileNo);
                holder.cartIcon.setText(member.initials);
                // The icon background must be a GradientDrawable. Its color comes from colorHex,
                // and Color.parseColor throws IllegalArgumentException if that is not a valid
                // color string.
                GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground();
                drawable.setColor(Color.parseColor(member.colorHex));
                // Badge text is set only for the three known kinds. Other type values leave the
                // badge as the inflated or recycled view had it.
                if (type == OptionItem.KIND_ONE) {
                    holder.notificationCount.setText(String.valueOf(member.notificationCount));
                } else if (type == OptionItem.KIND_TWO) {
                    holder.notificationCount.setText(String.valueOf(member.notificationCount));
                } else if (type == OptionItem.KIND_THREE) {
                    holder.notificationCount.setText(String.valueOf(member.notificationCount));
                }
            }
            return convertView;
        }

    }
    class ViewHolder {
        TextView categoryText;
        TextView businessCategoryText;
        TextView notificationCount;
        TextView cartIcon;
    }

    /**
     * Application.activityVisible tracks whether this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Application.activityVisible = false;
    }

    @Override
    protected void onResume() {
        // Reloading here means every return to the screen refreshes from the database and, if that
        // is empty, starts a fetch.
        super.onResume();
        Application.activityVisible = true;
        refreshData();
    }
}
