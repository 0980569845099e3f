/*
 * Lists the vendor's shops in a searchable ListView. On each resume it either loads them from the
 * local database, starts a ShopSyncTask to fetch them, or shows the no-shop image, depending on a
 * shop count cached in preferences. The sync task reports back through onResult. If that result
 * arrives while the screen is paused, the outcome is parked in screenState and applied on the next
 * onResume. The inner ShopListAdapter reads shops or filteredShops according to isFiltering, which
 * the search bar's TextWatcher sets, and it shows edit icons when the navigation bar's menu button
 * has put the screen in edit mode.
 */
package com.pritarex.vendorapp.shopscreen.controller;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;
import com.pritarex.vendorapp.shopscreen.sync.ShopSyncTask;
import com.pritarex.vendorapp.subscriptionscreen.controller.UpgradeSubscriptionActivity;
import com.pritarex.vendorapp.updateshopscreen.controller.UpdateShopActivity;

import java.util.ArrayList;

/**
 * The activity implements its listener interfaces itself, so the navigation bar, both dialog types
 * and the sync task all call back into this one object, which owns every list, dialog and the task
 * reference.
 */
public class ShopScreenActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener, ShopSyncTask.ProgressCallback
{
    public static final String TAG = ShopScreenActivity.class.getSimpleName();


    /**
     * Cached copy of the "shopCount" preference, which fetchShops branches on: 0, the default,
     * starts a sync; -1 means a sync found nothing; a positive value is the row count last read
     * from the database.
     */
    int shopCount;

    Button addButton;
    EditText searchBar;
    ImageView noShopImage;
    ListView shopList;
    CardView searchCardView;
    /**
     * Created lazily by loadShopsFromDatabase and set to null in onPause, so every caller checks
     * for null before notifying it.
     */
    ShopListAdapter shopAdapter;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog alertDialog;
    /**
     * Held while a sync is outstanding and cleared in onResult; fetchShops uses it to avoid
     * starting a second task while one has not finished.
     */
    ShopSyncTask fetchTask;
    DualButtonAlertDialog confirmDialog;
    TextWatcher searchWatcher;
    int screenState;  // 1 - create, 2 - resume, 3 - pause, 4 - shops received while paused, 5 - no shops received while paused

    public NavigationBarFragment navigationBar;

    /**
     * shops holds the full database list; filteredShops holds the search matches, or a single
     * placeholder row with shopId -1 when nothing matches.
     */
    ArrayList<ShopInfo> shops, filteredShops;


    /**
     * isFiltering picks which list the adapter and onItemClick index into; isEditMode makes
     * getView show each real row's edit icon.
     */
    Boolean isFiltering = false, isEditMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_screen);

        // Marks a fresh start so the first onResume takes the fetchShops branch rather than
        // applying a parked result.
        screenState = 1;

        // Create the navigation bar fragment
        navigationBar = NavigationBarFragment.newInstance("Manage Shops", true, true, false, false);
        navigationBar.setActionListener(this);
        // The menu button is labelled in this callback, after the fragment has built its view,
        // because the transaction below only commits asynchronously. The button then serves as the
        // Edit/Cancel toggle handled in onMenuClick.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
        {
            @Override
            public void onViewCreated()
            {
                navigationBar.menuButton.setText("Edit");
                navigationBar.menuButton.setTextSize(16);
            }
        });
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);
        fragmentTransaction.commit();


        // Only a starting value; fetchShops reads the preference again on every resume.
        shopCount = PreferenceUtils.getInt2(this, "shopCount", 0);

        searchCardView = (CardView) findViewById(R.id.cardview);

        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);


        noShopImage = (ImageView) findViewById(R.id.noShopImageView);
        addButton = (Button) findViewById(R.id.addImageView);
        shopList = (ListView) findViewById(R.id.listOfShops);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

    }

    @Override
    public void onBackClick()
    {
        super.onBackPressed();
    }

    @Override
    public void onMenuClick()
    {
        // The button's current label doubles as the mode state: "Edit" switches into edit mode and
        // relabels the button "Cancel", and "Cancel" does the reverse. Notifying the adapter makes
        // getView redraw the visible rows with or without their edit icon.
        if (navigationBar.menuButton.getText().toString().equals("Edit"))
        {
            navigationBar.menuButton.setText("Cancel");
            navigationBar.menuButton.setTextSize(16);
            isEditMode = true;
            if (shopAdapter != null)
                shopAdapter.notifyDataSetChanged();
        } else if (navigationBar.menuButton.getText().toString().equals("Cancel"))
        {
            navigationBar.menuButton.setText("Edit");
            navigationBar.menuButton.setTextSize(16);
            isEditMode = false;
            if (shopAdapter != null)
                shopAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFilterClick()
    {

    }

    @Override
    public void onCartClick()
    {
        // No operation
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This global flag is true while this screen is in the foreground and is cleared again in
        // onPause.
        Application.isFirstRun = true;


        // The "shopUpGrade" flag is consumed here. It is cleared before the dialog is shown, so
        // the upgrade prompt appears on one resume only, and any earlier confirm dialog is
        // dismissed first so two never stack.
        boolean shopUpgrade = PreferenceUtils.getBoolean2(this, "shopUpGrade", false);
        if (shopUpgrade)
        {
            PreferenceUtils.saveBoolean(this, "shopUpGrade", false);
            if (confirmDialog != null)
            {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            confirmDialog = DualButtonAlertDialog.newInstance("upgrade", "Shop added successfully.Upgrade for more features?", "YES", "NO");
            confirmDialog.setActionListener(this);
            confirmDialog.show(ShopScreenActivity.this.getSupportFragmentManager(), TAG);
        }


        // States 5 and 4 mean the sync finished while paused and its progress dialog is still up.
        // The dialog is dismissed here and the parked outcome is applied as onResult would have
        // done. Any other state, including 1 after onCreate, runs the normal fetch path.
        if (screenState == 5)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            noShopImage.setVisibility(View.VISIBLE);
            PreferenceUtils.saveInt(this, "shopCount", -1);
        } else if (screenState == 4)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            loadShopsFromDatabase();
        } else
        {
            fetchShops();
        }

        // Set last, so from now on a result is handled directly by onResult instead of being
        // parked.
        screenState = 2;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Application.isFirstRun = false;
        screenState = 3;

        // The adapter is detached and the list dropped while paused; the next load rebuilds both.
        shopList.setAdapter(null);
        shopAdapter = null;
        if (shops != null)
            shops = null;
    }


    // Fetches shops from the local database
    private void loadShopsFromDatabase()
    {
        // The list the helper returns replaces shops, and its size becomes both shopCount and the
        // stored preference. For example, 3 rows stores 3, so the next fetchShops reads the
        // database directly, while 0 rows stores 0, so the next resume syncs again.
        VendorDatabaseHelper databaseHelperObject = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        if (shops != null)
            shops = null;
        shops = databaseHelperObject.getShops();
        shopCount = shops.size();
        PreferenceUtils.saveInt(ShopScreenActivity.this, "shopCount", shopCount);

        if (shopCount > 0)
        {
            // An existing adapter is only notified; after onPause it is null, so a new one is
            // attached.
            if (shopAdapter == null)
            {
                shopAdapter = new ShopListAdapter();
                shopList.setAdapter(shopAdapter);
            } else
            {
                shopAdapter.notifyDataSetChanged();
            }


            shopList.setVisibility(View.VISIBLE);
            shopList.setOnItemClickListener(ShopScreenActivity.this);

            searchBar.setVisibility(View.VISIBLE);
            noShopImage.setVisibility(View.GONE);
            searchCardView.setVisibility(View.VISIBLE);

            // The watcher below reads the shops field each time it runs, not a copy. A reload
            // therefore filters against the newest list. The filtered list is kept on a reload, so a
            // search still on shows its rows.
            if (filteredShops == null)
                filteredShops = new ArrayList<ShopInfo>();

            // The previous watcher is removed before the new one is added, so repeated loads leave
            // exactly one watcher on the search bar.
            if (searchWatcher != null)
                searchBar.removeTextChangedListener(searchWatcher);
            searchBar.addTextChangedListener(searchWatcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Matching starts at two characters. Empty text turns filtering off and
                    // restores the plain search icon, one character also turns filtering off, and
                    // two or more rebuild filteredShops by a case-insensitive substring match on
                    // the name. For example, "ca" against "Cafe" and "Bakery" leaves only "Cafe".
                    if (s.toString().isEmpty())
                    {
                        isFiltering = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    } else if (s.length() > 1)
                    {
                        filteredShops.clear();
                        for (int i = 0; i < shops.size(); i++)
                        {
                            ShopInfo shop = shops.get(i);
                            if (shop.name.toLowerCase().contains(s.toString().toLowerCase()))
                            {
                                filteredShops.add(shop);
                            }
                        }
                        isFiltering = true;
                        // With no matches, a placeholder row with shopId -1 is added. getView
                        // hides its address and offers, onItemClick ignores it, and its
                        // secondaryContact and fax feed the badge text and colour set at the end
                        // of getView.
                        if (filteredShops.size() <= 0)
                        {
                            ShopInfo notAvailableShop = new ShopInfo();
                            notAvailableShop.shopId = -1;
                            notAvailableShop.name = "No Records found";
                            notAvailableShop.streetAddress = "";
                            notAvailableShop.secondaryContact = "CG";
                            notAvailableShop.fax = "#03A9F4";
                            notAvailableShop.subscriptionTypeId = -1;
                            filteredShops.add(0, notAvailableShop);
                        }
                    } else
                    {
                        isFiltering = false;
                    }
                    if (shopAdapter != null)
                        shopAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // The clear icon is added whenever the text length becomes exactly one, which
                    // covers the first typed letter. A new touch listener replaces the old one at
                    // the same moment.
                    if (s.toString().length() == 1)
                    {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(
                                android.R.drawable.ic_menu_search, 0,
                                android.R.drawable.ic_menu_close_clear_cancel, 0);

                        // Index 2 of the compound drawables is the right-hand one, which the touch
                        // listener tests for.
                        Drawable[] drawables = searchBar.getCompoundDrawables();

                        AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);

                        searchBar.setOnTouchListener(new View.OnTouchListener()
                        {

                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                // A release counts as a tap on the clear icon when its x position
                                // lies within the icon's width of the field's right edge. For
                                // example, on a 600 px field with a 48 px icon, any x of 552 or
                                // more clears the text, and returning true consumes that touch.
                                // Once the icon is gone, a release forces the keyboard open and
                                // still returns false, so normal handling goes on.
                                if (event.getAction() == MotionEvent.ACTION_UP)
                                {
                                    if (searchBar.getCompoundDrawables()[2] != null)
                                    {
                                        // A tap on the clear icon empties the search text
                                        if (event.getX() >= (searchBar.getWidth() - searchBar
                                                .getCompoundDrawables()[2].getBounds().width()))
                                        {
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(
                                                    android.R.drawable.ic_menu_search, 0,
                                                    0, 0);
                                            return true;
                                        }
                                    } else
                                    {
                                        showKeyboard();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }
            });

        } else
        {
            // An empty database shows the no-shop image and hides the list and search card; the
            // existing watcher is left in place.
            noShopImage.setVisibility(View.VISIBLE);
            shopList.setVisibility(View.GONE);
            searchCardView.setVisibility(View.GONE);
        }
    }


    private void fetchShops()
    {
        // The stored count decides the path. -1 shows the no-shop image and stops; a positive
        // count loads straight from the database. Zero or another negative value shows a progress
        // dialog and starts a ShopSyncTask, whose result arrives in onResult.
        shopCount = PreferenceUtils.getInt2(this, "shopCount", 0);
        if (shopCount <= 0)
        {
            noShopImage.setVisibility(View.VISIBLE);
            if (shopCount == -1)
                return; // No shops available
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
            progressDialog.show(ShopScreenActivity.this.getSupportFragmentManager(), TAG);


            // A new task is started only when none exists or the last one has finished. A
            // still-running task is left alone and keeps the callback it was given.
            if (fetchTask != null)
            {
                if (fetchTask.getStatus() == AsyncTask.Status.FINISHED)
                {
                    fetchTask = new ShopSyncTask(ShopScreenActivity.this);
                    fetchTask.fetchShops();
                    fetchTask.setCallback(ShopScreenActivity.this);
                }
                // do nothing . progress dialog should be up and running till we get the list of shops
            } else
            {
                fetchTask = new ShopSyncTask(ShopScreenActivity.this);
                fetchTask.fetchShops();
                fetchTask.setCallback(ShopScreenActivity.this);
            }
        } else
        {
            loadShopsFromDatabase();
        }
    }

    @Override
    public void onResult(int result)
    {
        // This call back is created to get the list of shops from server

        if (screenState == 3)
        {
            if (result == 4)
                screenState = 5;
            else if (result == 3)
                screenState = 4;
        } else
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result == 4)
            {
                noShopImage.setVisibility(View.VISIBLE);
                // Storing -1 makes later fetchShops calls show the image without syncing again.
                PreferenceUtils.saveInt(ShopScreenActivity.this, "shopCount", -1);
            } else if (result == 3)
            {
                loadShopsFromDatabase();
            } else if (result == 404)
            {
                if (alertDialog != null)
                {
                    alertDialog.dismiss();
                    alertDialog = null;
                }

                // The "unauthorized" action string routes the dialog's button to
                // onSingleActionClicked, which sends the user home.
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(ShopScreenActivity.this.getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }


        // Cleared for every result, so the next fetchShops may start a new task.
        fetchTask = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // On item click launch update shop screen
        ShopInfo selectedShop;
        // The position indexes whichever list the adapter is showing, so the same isFiltering test
        // is needed here. The placeholder row opens nothing. A plain tap opens UpdateShopActivity
        // read-only, while the edit icon in getView opens it with isEditable true.
        if (isFiltering)
            selectedShop = filteredShops.get(position);
        else
            selectedShop = shops.get(position);
        if (selectedShop.shopId != -1)
        {
            Intent intent = new Intent(getApplicationContext(), UpdateShopActivity.class);
            intent.putExtra("shop", selectedShop);
            intent.putExtra("isEditable", false);
            startActivity(intent);
        }
    }

    @Override
    public void onFirstActionClicked(String action)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // The last entry of shops is taken as the shop the prompt refers to; its subscription type
        // and id are passed to the upgrade screen.
        if (action.equals("upgrade"))
        {
            ShopInfo shop = shops.get(shops.size() - 1);
            Intent intent = new Intent(ShopScreenActivity.this, UpgradeSubscriptionActivity.class);
            intent.putExtra("SubscriptionTypeId", shop.subscriptionTypeId);
            intent.putExtra("shopID", shop.shopId);
            startActivity(intent);
        }
    }

    @Override
    public void onSecondActionClicked(String action)
    {
        // The NO button only closes the dialog.
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }


    }

    @Override
    public void onSingleActionClicked(String action)
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Clearing "isVerified" and starting HomeActivity with FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing HomeActivity in the task, and the EXIT extra is passed
        // along.
        if (action.equals("unauthorized"))
        {
            // Clear this flag and force user to login again
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * The adapter reads the activity's lists and flags directly rather than holding its own data,
     * so calling notifyDataSetChanged after any list or flag change is enough to redraw.
     */
    public class ShopListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = (LayoutInflater) ShopScreenActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount()
        {
            // Count and items follow isFiltering, so the list switches between all shops and
            // matches without swapping adapters.
            return (isFiltering) ? filteredShops.size() : shops.size();
        }

        @Override
        public Object getItem(int position)
        {
            return (isFiltering) ? filteredShops.get(position) : shops.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the id; shop ids are not used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ShopViewHolder holder = null;
            // Inflation, font setup and holder creation happen only for a new row; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null)
            {
                holder = new ShopViewHolder();

                convertView = inflater.inflate(R.layout.cell_shops_list, null);

                holder.shopName = (TextView) convertView.findViewById(R.id.shopTextView);
                holder.editIcon = (TextView) convertView.findViewById(R.id.editIconText);
                holder.addressDate = (TextView) convertView.findViewById(R.id.addressDateTextView);
                holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);

                holder.shopName.setTypeface(Application.signikaRegular);
                holder.editIcon.setTypeface(Application.fontAwesome);
                holder.addressDate.setTypeface(Application.signikaRegular);
                holder.cartIcon.setTypeface(Application.signikaRegular);

                holder.offersGroup = (LinearLayout) convertView.findViewById(R.id.groupOfOffers);

                holder.cartIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                convertView.setTag(holder);
            }

            ShopInfo shop;
            if (isFiltering)
                shop = filteredShops.get(position);
            else
                shop = shops.get(position);

            holder = (ShopViewHolder) convertView.getTag();

            // Every visibility is set in both branches, so a recycled row left in the other state
            // is reset. For example, a view last used for the placeholder gets its address and
            // offers shown again.
            if (shop.shopId == -1)
            {
                holder.editIcon.setVisibility(View.GONE);
                holder.shopName.setText(shop.name);
                holder.addressDate.setVisibility(View.GONE);
                holder.offersGroup.setVisibility(View.GONE);
            } else
            {
                holder.addressDate.setVisibility(View.VISIBLE);
                holder.offersGroup.setVisibility(View.VISIBLE);
                holder.shopName.setText(shop.name);
                holder.addressDate.setText(shop.streetAddress);
                if (isEditMode)
                    holder.editIcon.setVisibility(View.VISIBLE);
                else
                    holder.editIcon.setVisibility(View.GONE);

                // The final copy lets the listener capture this row's shop. Each bind sets a fresh
                // listener, so a recycled row edits the shop it now shows.
                final ShopInfo finalShop = shop;
                holder.editIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(), UpdateShopActivity.class);
                        intent.putExtra("shop", finalShop);
                        intent.putExtra("isEditable", true);
                        startActivity(intent);
                    }
                });

            }

            // Every row, the placeholder included, shows secondaryContact as badge text and fills
            // the badge with the colour parsed from fax. mutate() gives this row's background its
            // own state, so one row's colour does not leak into other rows sharing the drawable.
            holder.cartIcon.setText(shop.secondaryContact);
            ((GradientDrawable) holder.cartIcon.getBackground().mutate()).setColor(Color.parseColor(shop.fax));

            return convertView;
        }
    }

    /**
     * Caches a row's child views, so getView looks them up once per inflated row.
     */
    public static class ShopViewHolder
    {
        TextView shopName;
        TextView addressDate;
        TextView editIcon;
        TextView cartIcon;
        LinearLayout offersGroup;
    }

    /**
     * Called from the search bar's touch listener when no clear icon is showing; SHOW_FORCED asks
     * the input method to open the keyboard for the search bar.
     */
    void showKeyboard()
    {
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

}
