/*
 * Shows one group's locally stored, colour-coded post categories and lets the user add, edit or
 * pick one. onResume reloads the list from VendorDatabaseHelper each time, and CategoryAdapter
 * reads the activity's categories field directly. The isComingFrom extra decides what a tapped row
 * does: it either opens ColourAssignDialogFragment for editing or returns the category to the
 * caller. The dialog's onSave checks the input and starts a post-type task behind a progress
 * dialog. The task callbacks clear the task field, dismiss the progress dialog, and then either
 * reload the list or show an alert.
 */
package com.pritarex.vendorapp.assigncolorscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.dialog.ColourAssignDialogFragment;
import com.pritarex.vendorapp.assigncolorscreen.model.AddUpdatePostTypeTask;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.assigncolorscreen.model.DeletePostTypeTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class AssignCategoryColorActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddUpdatePostTypeTask.AddPostTypeListener,
                                                        DeletePostTypeTask.DeletePostTypeListener,
                                                        ColourAssignDialogFragment.CategorySaveListener,
                                                        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = AssignCategoryColorActivity.class.getSimpleName();

    /**
     * Group whose categories are loaded and sent to the tasks; it is -1 when the intent has no
     * "intercomGroupId".
     */
    private int groupId;
    /**
     * Id of the category to mark as selected; -1 when absent, so no row is marked unless a
     * category's id is -1.
     */
    private int categoryId;
    private ListView listView;
    /**
     * Category last tapped; it is cleared before the add dialog opens so that dialog starts empty.
     */
    CategoryColor selectedCategory;
    private int categoryCount;
    private EditText searchBar;
    /**
     * Replaced on every load; the adapter reads this field, so notifyDataSetChanged picks up the
     * new list.
     */
    ArrayList<CategoryColor> categories;
    CategoryAdapter adapter;

    NavigationBarFragment headerFragment;

    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog progressDialog;

    AddUpdatePostTypeTask addCategoryTask;
    private DeletePostTypeTask updateCategoryTask;
    private VendorDatabaseHelper dbHelper;
    private CardView cardView;
    private ImageView addImageView;
    /**
     * At most one dialog is kept; each open path dismisses the previous one first.
     */
    private ColourAssignDialogFragment colorDialog;
    /**
     * Value "settings" puts the screen in edit mode with an add button; any other value makes a
     * row tap return a result.
     */
    String comingFrom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_category_color);

        if(getIntent()!=null){
            groupId = getIntent().getIntExtra("intercomGroupId",-1);
            comingFrom = getIntent().getStringExtra("isComingFrom");
            categoryId = getIntent().getIntExtra("categoryId",-1);
        }

        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        // In settings mode the menu button label can only be set once the fragment's view exists,
        // so it is set in the view-created callback; onMenuClick then opens the add dialog.
        if(comingFrom.equals("settings")){
            headerFragment = NavigationBarFragment.newInstance("Assign Category Colour",true,true,false,false);
            headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    headerFragment.menuButton.setText(getResources().getString(R.string.fa_join_group));
                }
            });
        }else{
            headerFragment = NavigationBarFragment.newInstance("Assign Category Colour", true, false, false, false);
        }

        headerFragment.setActionListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.navigationBar,headerFragment);
        fragmentTransaction.commit();

        // Every content view starts hidden; loadCategories decides whether the list or the add
        // image is shown.
        listView = (ListView) findViewById(R.id.listOfCategories);
        listView.setVisibility(View.GONE);

        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        searchBar.setVisibility(View.GONE);

        cardView = (CardView) findViewById(R.id.cardview);
        cardView.setVisibility(View.GONE);

        addImageView = (ImageView) findViewById(R.id.addImageView);
        addImageView.setVisibility(View.GONE);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the screen returns to the front, not just on
        // first creation.
        loadCategories();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The listener is attached after show; the "unauthorized" tag is the only one
     * onSingleActionClicked acts on.
     */
    private void showAlert(String tag, String message, String positiveButton, boolean cancellable) {

        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, positiveButton, cancellable);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    @Override
    public void onMenuClick() {

        showAddCategoryDialog();

    }
    @Override
    public void onFilterClick() {}

    /**
     * Search bar and card view stay hidden in both branches. An empty result hides the list and
     * shows only addImageView. The adapter is created once and notified on later loads.
     */
    private void loadCategories() {
        if (categories != null) {
            categories = null;
        }
        categories = dbHelper.getPostTypeColors(groupId);
        categoryCount = categories.size();
        if (categoryCount > 0) {
            if (adapter == null) {
                adapter = new CategoryAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
                listView.setVisibility(View.VISIBLE);
                listView.setOnItemClickListener(this);
                searchBar.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                addImageView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call when no alert is showing; it nulls the field so a later showAlert starts fresh.
     */
    private void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Clears updateCategoryTask so the next delete can start a task. A code equal to
     * AppConstants.retryLimit reloads the list. Codes 404, 2 and 1 replace any open alert with a
     * message. Any other code only closes the progress dialog.
     */
    @Override
    public void onResult(int resultCode) {
        updateCategoryTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(resultCode == AppConstants.retryLimit){
            loadCategories();
        }else if (resultCode == 404) {
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);

        }else if(resultCode == 2){
            dismissAlert();
            showAlert("joinError", "Processing Error", "OK", true);
        }else if(resultCode == 1){
            dismissAlert();
            showAlert("joinError", "Connection Error", "OK", true);
        }
    }

    /**
     * Clears addCategoryTask so the next add or update can run. A code equal to
     * AppConstants.maxAttempts reloads the list. It handles the same 404, 2 and 1 codes as
     * onResult, and 5 as well, which shows "Already Exist".
     */
    @Override
    public void onResult3(final int resultCode) {
        addCategoryTask = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(resultCode == AppConstants.maxAttempts){
            loadCategories();
        }else if (resultCode == 404) {
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);

        }else if(resultCode == 2){
            dismissAlert();
            showAlert("joinError", "Processing Error", "OK", true);
        }else if(resultCode == 1){
            dismissAlert();
            showAlert("joinError", "Connection Error", "OK", true);
        }else if(resultCode == 5){
            dismissAlert();
            showAlert("joinError", "Already Exist", "OK", true);
        }
    }

    @Override
    public void onCartClick() {

    }

    /**
     * With selectedCategory nulled, the dialog gets a null category under the "AddCategoryColor"
     * action, which onSave later routes to addPostType.
     */
    void showAddCategoryDialog() {

        if(selectedCategory != null){

            selectedCategory = null;
        }
        if(colorDialog != null){
            colorDialog.dismiss();
            colorDialog = null;
        }
        colorDialog = ColourAssignDialogFragment.newInstance("AddCategoryColor",groupId, selectedCategory);
        colorDialog.setSaveListener(this);
        colorDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes categories directly, which holds because the adapter's getItem and
        // getCount use the same list.
        selectedCategory = categories.get(position);
        if(comingFrom.equals("settings")){
            if(colorDialog != null){
                colorDialog.dismiss();
                colorDialog = null;
            }
            // Opens the dialog prefilled with the tapped category under "SaveCategory", which
            // onSave routes to updatePostType.
            colorDialog = ColourAssignDialogFragment.newInstance("SaveCategory",groupId, selectedCategory);
            colorDialog.setSaveListener(this);
            colorDialog.show(getSupportFragmentManager(), TAG);
        }else{
            // In picker mode the tapped category goes back under "categorymodel".
            Intent data = new Intent();
            data.putExtra("categorymodel",selectedCategory);
            setResult(RESULT_OK, data);
            finish();
        }
    }



    /**
     * Adapts the activity's categories list, so every method reflects whatever loadCategories last
     * stored.
     */
    class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CategoryAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since categories carry no separate row id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given; its views are cached in a
            // CategoryViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_assign_category_colour, null);
                CategoryViewHolder temp = new CategoryViewHolder();

                temp.titleView = (TextView) convertView.findViewById(R.id.addonsparentTitle);
                temp.iconView = (TextView) convertView.findViewById(R.id.iconBGImageView);
                temp.titleView.setTypeface(Application.signikaRegular);

                temp.selectedView = (TextView) convertView.findViewById(R.id.tvCategorySelected);

                convertView.setTag(temp);
            }

            CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();

            CategoryColor category = categories.get(position);

            holder.titleView.setText(category.name);

            // mutate() gives this row's background its own state, so recolouring one row does not
            // change others built from the same drawable. Color.parseColor throws on a colorCode
            // it cannot parse, and trim removes surrounding spaces first.
            GradientDrawable drawable = (GradientDrawable) holder.iconView.getBackground();
            drawable.mutate();
            drawable.setColor(Color.parseColor(category.colorCode.trim()));
            holder.iconView.setBackgroundDrawable(drawable);

            // Each bind sets the marker both ways because recycled rows may carry a previous row's
            // visibility.
            if(categoryId == category.id){

                holder.selectedView.setVisibility(View.VISIBLE);
            }else{

                holder.selectedView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
    class CategoryViewHolder {
        TextView titleView;
        TextView iconView;
        TextView selectedView;

    }

    /**
     * Every button press dismisses the alert. Only "unauthorized" also clears "isVerified" and
     * sends the user to HomeActivity with CLEAR_TOP and an "EXIT" extra.
     */
    @Override
    public void onSingleActionClicked(String dialogTag) {
            dismissAlert();
            if(dialogTag.equals("unauthorized")){

                PreferenceUtils.saveBoolean(this, "isVerified", false);

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
            }
    }

    /**
     * A blank name is checked before the colour: name "" with colorIndex 3 reports the blank name,
     * while "Food" with colorIndex -1 reports the missing colour. The dialog is dismissed in both
     * cases, so after an error the user must reopen it.
     */
    @Override
    public void onSave(String action,String categoryName, int colorIndex, int id) {
        Boolean isError = false;
        String err ="";
        if(categoryName.equals("")){
            err = "Category name can not be blank!";
            isError = true ;
        }else if(colorIndex == -1){
            err = "Select Category Color!";
            isError = true ;
        }


        if(isError){
            if(colorDialog != null){
                colorDialog.dismiss();
                colorDialog = null;
            }
            showAlert("error", err, "OK", true);
        }
        else{
            if(colorDialog != null){
                colorDialog.dismiss();
                colorDialog = null;
            }

            // "AddCategoryColor" adds and "SaveCategory" updates through the same addCategoryTask
            // field; any other action goes to the last branch.
            if(action.equals("AddCategoryColor")){
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                progressDialog.show(getSupportFragmentManager(), TAG);

                // A task starts only when none is pending; the field is cleared again in
                // onResult3.
                if (addCategoryTask == null) {
                    addCategoryTask = new AddUpdatePostTypeTask(getApplicationContext());
                    addCategoryTask.addPostType(groupId, categoryName, colorIndex);
                    addCategoryTask.setListener(this);
                }
            }else if(action.equals("SaveCategory")){
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                progressDialog.show(getSupportFragmentManager(), TAG);

                if (addCategoryTask == null) {
                    addCategoryTask = new AddUpdatePostTypeTask(getApplicationContext());
                    addCategoryTask.updatePostType(groupId, categoryName, colorIndex, id);
                    addCategoryTask.setListener(this);
                }
            }
            else{
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                progressDialog.show(getSupportFragmentManager(), TAG);

                if (updateCategoryTask == null) {
                    updateCategoryTask = new DeletePostTypeTask(getApplicationContext());
                    updateCategoryTask.deletePostType(groupId, categoryName, colorIndex, id);
                    updateCategoryTask.setListener(this);
                }
            }
        }

    }
}
