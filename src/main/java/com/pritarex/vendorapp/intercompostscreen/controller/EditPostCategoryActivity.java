/*
 * Lets the user change the category of one post, choosing from the colour-coded categories the
 * local database holds for a group. onCreate reads the group id, the current category id and the
 * post from the launching intent. Each resume fills the RecyclerView. Tapping a row selects that
 * category and shows the toolbar's check button, and pressing the check button starts an
 * UpdatePostTypeTask behind a progress dialog. The outcome comes back through onUpdateResult or
 * onUploadFinished, which either finish the screen or show an alert. If the screen is paused, the
 * outcome is kept in screenState and onResume acts on it.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.addpostscreen.intercompost.PostUploadTask;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.LineDividerDecoration;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.intercompostscreen.model.UpdatePostTypeTask;

import java.util.ArrayList;

/**
 * Lets the user pick a category for a post and submits it from the toolbar's menu button.
 * screenState is 1 after creation, 2 while resumed and 3 while paused. Results that arrive while
 * paused are stored as 5 (connection error), 6 (authentication failure), 7 (processing error) or 9
 * (upload finished).
 */
public class EditPostCategoryActivity extends android.support.v7.app.AppCompatActivity implements PostUploadTask.UploadListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, UpdatePostTypeTask.UpdatePostTypeListener {
    /**
     * Used as the fragment tag for every alert and progress dialog this screen shows.
     */
    public static final String TAG = EditPostCategoryActivity.class.getSimpleName();
    public NavigationBarFragment toolbar;
    /**
     * Stays -1 when the intent has no "intercomGroupId" extra, and that value is still passed to
     * getPostTypeColors.
     */
    private int intercomGroupId = -1;
    private int userId;
    /**
     * Holds the single-button alert now on screen; dismissProgress closes it and clears this
     * reference so the next alert starts fresh.
     */
    private SingleButtonAlertDialog progressDialog;
    ArrayList<CategoryColor> categories;
    private int categoryCount;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;

    /**
     * -1 means nothing is chosen, and onMenuClick ignores presses until it changes. It is set from
     * the intent's "categoryId" or by tapping a row.
     */
    private int selectedCategoryId = -1;
    private VendorDatabaseHelper databaseHelper;
    private PostUploadTask postSubmitter;
    private UpdatePostTypeTask categoryFetchTask;
    int screenState;
    /**
     * The non-cancellable progress dialog shown while the update request runs. Both result
     * callbacks dismiss it before acting on the result code.
     */
    private ProgressAlertDialog loadingDialog;

    private PostItem postModel;
    Boolean isFirstLoad = true;
    public String defaultText = "";

    /**
     * Callers run dismissProgress first, because this overwrites progressDialog and an earlier
     * alert would otherwise stay open with no reference left to close it.
     */
    private void showAlert(String title, String message, String buttonTitle, boolean isCancellable) {
        progressDialog = SingleButtonAlertDialog.newInstance(title, message, buttonTitle, isCancellable);
        progressDialog.show(getSupportFragmentManager(), TAG);
        progressDialog.setActionListener(this);
    }

    /**
     * Closes any leftover progress dialog so only one is shown. It then sends postModel.postId and
     * selectedCategoryId through a new UpdatePostTypeTask, whose result arrives in onUpdateResult.
     * postModel must be non-null, which onMenuClick checks first.
     */
    private void fetchShops() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
        categoryFetchTask = new UpdatePostTypeTask(this);
        categoryFetchTask.setListener(this);
        categoryFetchTask.updatePostType(postModel.postId, selectedCategoryId);
    }

    /**
     * Reloads the group's categories from the database on every resume that does not finish the
     * screen, so changes made on other screens show up. The adapter is created only once; later loads reuse it. The list is made
     * visible only when at least one category exists.
     */
    private void loadCategories() {
        if (categories != null) {
            categories = null;
        }
        // size() is read with no null check, so an empty list rather than null is what leads to
        // the hidden-list branch.
        categories = databaseHelper.getPostTypeColors(intercomGroupId);
        categoryCount = categories.size();
        if (categoryCount > 0) {
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter();
                recyclerView.setAdapter(categoryAdapter);
            } else {
                // The adapter reads the categories field directly, and that field now points to a
                // new list, so the adapter must be notified or it keeps drawing stale rows.
                categoryAdapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Notifying here makes getItemCount return 0 from the new empty list before the view
            // is hidden.
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateResult(int result) {
        // Clears the reference so the finished task is not kept.
        categoryFetchTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // While paused (state 3) the outcome is stored in screenState instead of showing a dialog
        switch (result) {
            // Code 100 finishes the screen even while paused. A code other than 100, 1, 404 or 2
            // only closes the progress dialog.
            case 100: {
                finish();
                break;
            }
            case 1: {
                if (screenState == 3) {
                    screenState = 5;
                } else {
                    dismissProgress();
                    showAlert("updatePostError", "Connection Error", "Try Again", true);
                }
                break;
            }
            case 404: {
                if (screenState == 3) {
                    screenState = 6;
                } else {
                    dismissProgress();
                    showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
                break;
            }
            case 2: {
                if (screenState == 3) {
                    screenState = 7;
                } else {
                    dismissProgress();
                    showAlert("updatePostError", "Processing Error", "Try Again", true);
                }
                break;
            }
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        // Every alert's button only closes the alert. A retry happens only when the user presses
        // the check button again.
        dismissProgress();
    }

    @Override
    public void onMenuClick() {
        // A press is ignored while no category is selected or when the intent carried no
        // "postModel".
        if (selectedCategoryId != -1 && postModel != null)
            fetchShops();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void setupToolbar() {
        toolbar = NavigationBarFragment.newInstance("Edit Post Category", true, true, false, false);
        toolbar.setActionListener(this);
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                // The menu button exists only once the toolbar's view is created, so it is hidden
                // here. A row tap later shows it with the check icon.
                toolbar.menuButton.setVisibility(View.GONE);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbar);
        transaction.commit();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are built fresh below on every create, so the saved fragment state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_edit_post_category);
        screenState = 1;

        setupToolbar();
        userId = PreferenceUtils.getInt(this, "userID", -1);
        // Opens the same database file name and version that the group settings screen uses.
        databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        if (getIntent() != null) {
            intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);
            selectedCategoryId = getIntent().getIntExtra("categoryId", -1);
            // Extras that are absent leave the defaults: -1 for both ids and null for postModel.
            postModel = getIntent().getParcelableExtra("postModel");
        }
        if (postModel != null) {
            final String regexEmoticon = "intercom_post_image" + postModel.postId;
        }

        // No adapter is attached here; loadCategories attaches it on the first resume that finds
        // categories.
        recyclerView = (RecyclerView) findViewById(R.id.listOfCategories);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new LineDividerDecoration(getResources(), "NotificationPanelActivity"));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onUploadFinished(int result, IntercomComment comment, PostItem post) {
        // This callback uses the same deferral scheme as onUpdateResult, but success is code 3.
        // Success finishes the screen, or is stored as 9 while paused.
        postSubmitter = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // While paused (state 3) the outcome is stored in screenState instead of acting on it
        switch (result) {
            case 3: {
                if (screenState == 3) {
                    screenState = 9;
                } else {
                    finish();
                }
                break;
            }
            case 1: {
                if (screenState == 3) {
                    screenState = 5;
                } else {
                    dismissProgress();
                    showAlert("updatePostError", "Connection Error", "Try Again", true);
                }
                break;
            }
            case 404: {
                if (screenState == 3) {
                    screenState = 6;
                } else {
                    dismissProgress();
                    showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
                }
                break;
            }
            case 2: {
                if (screenState == 3) {
                    screenState = 7;
                } else {
                    dismissProgress();
                    showAlert("updatePostError", "Processing Error", "Try Again", true);
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now on, result callbacks store their outcome instead of showing dialogs, and
        // onResume reads it back.
        screenState = 3;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Captures any deferred outcome before the state is reset to 2. Example: a connection
        // error while paused sets 5, so this resume shows the Connection Error alert and leaves
        // the state at 2.
        int pendingState = screenState;
        screenState = 2;
        // A finished upload closes the screen before the categories are reloaded.
        if (pendingState == 9) {
            finish();
            return;
        }
        // Also runs on the first resume (state 1), which is where the list is first filled after
        // onCreate.
        loadCategories();
        if (pendingState == 5) {
            dismissProgress();
            showAlert("updatePostError", "Connection Error", "Try Again", true);
        } else if (pendingState == 6) {
            dismissProgress();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (pendingState == 7) {
            dismissProgress();
            showAlert("updatePostError", "Processing Error", "Try Again", true);
        }
    }

    /* intercom_post category color view models holder start */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;
        TextView colourView;
        TextView checkView;

        public CategoryViewHolder(View view) {
            super(view);

            categoryNameView = (TextView) view.findViewById(R.id.addonsparentTitle);
            colourView = (TextView) view.findViewById(R.id.iconBGImageView);
            categoryNameView.setTypeface(Application.signikaRegular);
            checkView = (TextView) view.findViewById(R.id.tvCategorySelected);
        }
    }
    /* intercom_post category color view models holder end */

    /* Category Adapter start */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int pos) {
            LayoutInflater inflater = LayoutInflater.from(EditPostCategoryActivity.this);
            View itemView = inflater.inflate(R.layout.cell_assign_category_colour, p, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder typeHolder = (CategoryViewHolder) holder;
            final CategoryColor category = categories.get(position);
            typeHolder.categoryNameView.setText(category.name);
            // mutate() stops the colour change from reaching other rows that share this
            // background's drawable state.
            GradientDrawable redDrawable = (GradientDrawable) typeHolder.colourView.getBackground();
            redDrawable.mutate();
            // The colour string is trimmed first, so "#FF0000 " parses as "#FF0000".
            // Color.parseColor throws IllegalArgumentException on a string it cannot read.
            redDrawable.setColor(Color.parseColor(category.colorCode.trim()));
            typeHolder.colourView.setBackgroundDrawable(redDrawable);
            // Only the row whose id matches selectedCategoryId shows the check. A tap rebinds
            // every row, so the old check disappears.
            if (selectedCategoryId == category.id) {
                typeHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                typeHolder.checkView.setVisibility(View.GONE);
            }
            typeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is only held in memory here; nothing is sent until the
                    // toolbar's check button is pressed.
                    selectedCategoryId = category.id;
                    toolbar.menuButton.setText(getResources().getString(R.string.fa_check));
                    toolbar.menuButton.setVisibility(View.VISIBLE);
                    CategoryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the categories field, which loadCategories replaces before it
            // notifies the adapter.
            return categories.size();
        }

    }
    /* Category Adapter end */

}
