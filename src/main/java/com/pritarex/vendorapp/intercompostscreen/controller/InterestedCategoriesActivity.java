/*
 * Shows one intercom group's post categories as a checklist and lets the user choose which ones
 * they want. loadCategories reads the categories, their colors and the current interested set from
 * the local database. It runs on every resume and again after a successful save or refresh. The
 * menu button toggles editMode: the first press lets rows be checked, and the second collects the
 * unchecked post type ids and hands them to NotInterestedCategoriesTask, whose answer arrives in
 * onResult. Pull to refresh runs IntercomGroupFilterTask and reloads through
 * onFilterSettingsLoaded.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomGroupFilterTask;
import com.pritarex.vendorapp.intercompostscreen.model.NotInterestedCategoriesTask;

import java.util.ArrayList;

public class InterestedCategoriesActivity extends AppCompatActivity
        implements NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, IntercomGroupFilterTask.FilterResultListener, NotInterestedCategoriesTask.OnCategoriesSavedListener {
    Context context;
    int initialized;
    NavigationBarFragment navigationBar;
    private SwipeRefreshLayout refreshLayout;
    private SingleButtonAlertDialog alertDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VendorDatabaseHelper dbHelper;
    private int userId;
    /**
     * Group whose categories are shown. It is read from the intent extra in onCreate, is -1 when
     * that extra is absent, and is passed to every database query and to the save task.
     */
    private int intercomGroupId;
    private ArrayList<CategoryColourModel> selectedCategories = new ArrayList<>();
    /**
     * Rows shown by the adapter. Each item's isDefault is its check state, and its type holds the
     * color string drawn in the row's circle.
     */
    private ArrayList<CategoryColourModel> categories = new ArrayList<>();
    private ArrayList<CategoryColor> colors = new ArrayList<>();
    private CategoryAdapter adapter;
    /**
     * True between the first and second menu press. It is read when rows are bound and when a
     * check mark is tapped.
     */
    private boolean editMode = false;
    /**
     * Held only until onResult clears it.
     */
    private NotInterestedCategoriesTask saveTask;
    private ProgressAlertDialog loadingDialog;
    /**
     * Held only until onFilterSettingsLoaded clears it.
     */
    IntercomGroupFilterTask loadTask;

    /**
     * The action listener routes the single button press to onSingleActionClicked, which dismisses
     * the dialog and clears the field.
     */
    private void showAlertDialog(String tag, String desc, String actionTitle, boolean shouldFinish) {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, desc, actionTitle, shouldFinish);
        alertDialog.show(getSupportFragmentManager(), IntercomPostActivity.TAG);
        alertDialog.setActionListener(this);
    }

    private void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance("Interested Categories", true, true, false, false);
        // The menu button only exists once the fragment's view is built, so its edit icon is set
        // from this callback.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.menuButton.setText(getResources().getString(R.string.fa_icon_shop_edit));
            }
        });
        navigationBar.setActionListener(this);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.navigationBar, navigationBar);
        ft.commit();
    }

    /**
     * Rebuilds the rows from the database. A category is marked checked when its postTypeId
     * appears in the interested set, and it takes the colorCode of the color whose colorId matches
     * its own. For example, categories with ids 1, 2 and 3 and an interested set of {2} end with
     * only id 2 marked. Both matches are nested loops, so the cost grows with the product of the
     * list sizes.
     */
    private void loadCategories() {
        categories = dbHelper.getPostTypeMappings(intercomGroupId);
        colors = dbHelper.getPostTypeColors(intercomGroupId);
        selectedCategories = dbHelper.getInterestedCategories(intercomGroupId);
        for (CategoryColourModel category : categories) {
            for (CategoryColourModel selectedCategory : selectedCategories) {
                if (category.postTypeId == selectedCategory.postTypeId)
                    category.isDefault = true;
            }
        }

        for (CategoryColourModel category : categories) {
            for (CategoryColor color : colors) {
                if (category.colorId == color.colorId)
                    category.type = color.colorCode;
            }
        }
        // The adapter is created only once. Later calls just notify it, because it reads the
        // categories field that was replaced above.
        if (adapter == null) {
            adapter = new CategoryAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Clears the locally stored group posts, their comments and the poll options, then marks the
     * group's posts as not downloaded (0).
     */
    private void registerListeners() {
        dbHelper.clearIntercomGroupPosts(this);
        dbHelper.clearIntercomGroupPostComments(this);
        dbHelper.deletePollOptions();
        dbHelper.updateIsPostDownloaded(intercomGroupId, 0);
    }

    @Override
    public void onSingleActionClicked(String title) {
        dismissAlertDialog();
    }

    @Override
    public void onMenuClick() {
        // First press: enter edit mode, switch the icon to a check mark and rebind the rows, which
        // read editMode.
        if (editMode == false) {
            editMode = true;
            navigationBar.menuButton.setText(getResources().getString(R.string.fa_check));
            adapter.notifyDataSetChanged();
        } else {
            // Collects the post type ids of unchecked categories; these are sent as not interested.
            ArrayList<Integer> list = new ArrayList<>();
            for (CategoryColourModel category : categories) {
                if (!category.isDefault)
                    list.add(category.postTypeId);
            }
            // There are three cases. If some but not all categories are unchecked, their ids are
            // sent. If every category is unchecked, an alert is shown and edit mode stays on. If
            // none are unchecked, an empty list is sent. With 5 categories and 2 unchecked, the 2
            // ids are sent; with all 5 unchecked, the alert appears. An empty category list also
            // lands in the last branch.
            if (list.size() > 0 && (list.size() != categories.size())) {
                // Any earlier progress dialog is dismissed first, so loadingDialog only ever
                // tracks the one on screen.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
                loadingDialog.show(getSupportFragmentManager(), "");
                saveTask = new NotInterestedCategoriesTask(this);
                saveTask.sendNotInterested(intercomGroupId, list);
                saveTask.setListener(this);
            } else if (list.size() > 0 && (list.size() == categories.size())) {
                showAlertDialog("noCategorySelected", "Please select at least one category before proceeding!", "OK", true);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("InterestedCatFilter", "", false);
                loadingDialog.show(getSupportFragmentManager(), "");
                saveTask = new NotInterestedCategoriesTask(this);
                saveTask.sendNotInterested(intercomGroupId, list);
                saveTask.setListener(this);
            }
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onResult(int result) {
        // Result 3 is the only value treated as a successful save. It leaves edit mode, restores
        // the edit icon, clears the cached posts and reloads the rows. Any other value only closes
        // the progress dialog, leaving edit mode and the current checks in place.
        saveTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 3) {
            editMode = false;
            navigationBar.menuButton.setText(getResources().getString(R.string.fa_icon_shop_edit));
            registerListeners();
            loadCategories();
        }
    }

    @Override
    public void onFilterSettingsLoaded(int result) {
        loadTask = null;
        // The refresh spinner stops for any result, but only result 7 reloads the rows.
        refreshLayout.setRefreshing(false);
        if (result == 7) {
            loadCategories();
        }
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_interested_categories);
        initialized = 1;
        // The application context is what the layout manager below is built with.
        context = getApplicationContext();
        if (getIntent() != null)
            intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);
        setupNavigationBar();
        userId = PreferenceUtils.getInt2(this, "userID", -1);
        // The helper must exist before onResume runs loadCategories.
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        // The recycler view needs its layout manager before loadCategories attaches the adapter on
        // the first resume.
        recyclerView = (RecyclerView) findViewById(R.id.interestedCatRecyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        refreshLayout.setColorSchemeResources(R.color.primary);
        // Pull to refresh fetches the filter settings; the result comes back through onFilterSettingsLoaded.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadTask = new IntercomGroupFilterTask(InterestedCategoriesActivity.this);
                        loadTask.fetchFilterSettings();
                        loadTask.setListener(InterestedCategoriesActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCategories();
    }

    /**
     * Holds one row's title, color circle and check mark views. The fonts are set once per holder,
     * not on every bind.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView iconView;
        TextView checkView;


        public CategoryViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.addonsparentTitle);
            iconView = (TextView) view.findViewById(R.id.iconBGImageView);
            checkView = (TextView) view.findViewById(R.id.tvCheck);
            titleView.setTypeface(Application.signikaRegular);
            checkView.setTypeface(Application.fontAwesome);
        }

    }

    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.titleView.setText(categories.get(position).name);

            // set background circle according to category color
            GradientDrawable circle = (GradientDrawable) categoryViewHolder.iconView.getBackground();
            // mutate gives this row its own drawable state. Without it, setting the color would
            // also change the same background in other rows built from the resource.
            circle.mutate();
            // Color.parseColor throws on a string it cannot read, so the trimmed type must hold a
            // color form it accepts, such as #RRGGBB.
            circle.setColor(Color.parseColor(categories.get(position).type.trim()));
            categoryViewHolder.iconView.setBackgroundDrawable(circle);

            // Checked rows use the primary color for the mark and unchecked rows the divider
            // color. Every toggle redraws the rows this way.
            if (categories.get(position).isDefault)
                categoryViewHolder.checkView.setTextColor(getResources().getColor(R.color.primary));
            else
                categoryViewHolder.checkView.setTextColor(getResources().getColor(R.color.formDividerColor));
            if (editMode)
                categoryViewHolder.checkView.setClickable(true);
            else categoryViewHolder.checkView.setClickable(false);

            categoryViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This editMode test is what stops taps from toggling outside edit mode.
                    // Position is the one captured at bind time, and notifyDataSetChanged rebinds
                    // every row so the new color shows.
                    if (editMode) {
                        if (categories.get(position).isDefault == false)
                            categories.get(position).isDefault = true;
                        else
                            categories.get(position).isDefault = false;
                        notifyDataSetChanged();
                    }
                }
            });
            // Only group owners get a row click that opens the detail screen, with the category
            // post type id passed as postTypeId.
            if (dbHelper.isUserGroupOwner(userId, intercomGroupId))
                categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InterestedCategoriesActivity.this, SchedulePostDetailActivity.class);
                        intent.putExtra("postTypeId", categories.get(position).postTypeId);
                        startActivity(intent);
                    }
                });
            else
                AppConstants.logDebug("Not owner", "Not Owner");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies only layout parameters, and RecyclerView attaches the view
            // itself, hence attachToRoot is false.
            View categoryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_interested_categories, parent, false);

            // Return a new holder instance
            CategoryViewHolder viewHolder = new CategoryViewHolder(categoryView);
            return viewHolder;
        }
    }
}
