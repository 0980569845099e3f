/*
 * Lists the business categories of one shop, read from the local database, and lets the user
 * filter them by name. Tapping a row reports the category id and name to an
 * OnCategorySelectedListener. The search bar's text watcher rebuilds filteredCategories and sets
 * isSearching. The adapter and onItemClick() both use isSearching to choose between the full and
 * the filtered list, so a tapped position always refers to the row on screen. When nothing
 * matches, a placeholder row is shown, and onItemClick() ignores it. Without a shop id the list
 * and the search bar are hidden and no listeners are attached.
 */
package com.pritarex.vendorapp.addofferscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.categories.data.BusinessCategory;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

public class ShopCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    ShopCategoryFragment.CategoryListAdapter categoryAdapter;
    private OnCategorySelectedListener listener;
    private ArrayList<BusinessCategory> categories;
    private int shopId;
    private ListView categoryList;
    private EditText searchBar;
    /**
     * Decides whether the adapter and click handler read filteredCategories or categories. It must
     * change together with filteredCategories.
     */
    Boolean isSearching = false;
    /**
     * Rebuilt on each text change when the query has at least two characters.
     */
    private ArrayList<BusinessCategory> filteredCategories;

    public static ShopCategoryFragment newInstance(int shopId){
        ShopCategoryFragment fragment = new ShopCategoryFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView(). Without it the default -1 is read, which hides
        // the list and the search bar.
        args.putInt("shopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_business_list, container, false);
        shopId = getArguments().getInt("shopId", -1);
        categoryList = (ListView) fragmentView.findViewById(R.id.listOfCategories);
        searchBar = (EditText) fragmentView.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.bodyTypeface);

        if (shopId != -1) {

            //Get the shop's categories from the db
            VendorDatabaseHelper db = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
            // Holds the unfiltered list. The filter scans it, and rows show it when no search is
            // active.
            categories = db.getSelectedBusinessShops(shopId);

            //Initialise adapter for the category list view
            categoryAdapter = new ShopCategoryFragment.CategoryListAdapter();
            categoryList.setAdapter(categoryAdapter);
            categoryList.setOnItemClickListener(this);

            filteredCategories = new ArrayList<>();

            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Empty text brings back the full list and removes the clear icon, leaving
                    // only the search icon.
                    if(s.toString().isEmpty()){
                        isSearching = false;
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    }else if(s.length() > 1){
                        // Clearing first stops matches from the previous query from staying in the
                        // list.
                        filteredCategories.clear();
                        for(int index=0; index<categories.size();index++){

                            BusinessCategory category = categories.get(index);
                            if(category.name.toLowerCase().contains(s.toString().toLowerCase())){
                                filteredCategories.add(category);
                            }
                        }
                        isSearching = true;

                        // Placeholder row shown when nothing matches
                        if (filteredCategories.size() <= 0) {
                            BusinessCategory category = new BusinessCategory();
                            category.id = -1;
                            category.categoryId = -1;
                            category.name = "No Records found";
                            category.mainCategoryId = -1;
                            category.shortName = "CG";
                            category.colorCode = "#03A9F4";
                            // The list is empty at this point, so the placeholder is the only row.
                            filteredCategories.add(0, category);
                        }
                    }else{
                        isSearching = false;
                    }

                    // Called in every branch, because getCount() may now read a different list.
                    categoryAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When the text reaches exactly one character, the clear icon is added and a
                    // touch listener is installed. Each later time the text reaches one character,
                    // a new listener replaces the earlier one.
                    if (s.toString().length() == 1) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        Drawable drawable[] = searchBar.getCompoundDrawables();
                        AppConstants.logDebug("Drawable", drawable[0] + "" + drawable[1] + "" + drawable[2] + "" + drawable[3]);

                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    if (searchBar.getCompoundDrawables()[2] != null) {
                                        // Tap on the clear icon at the right edge empties the search
                                        if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            // Clearing the text calls onTextChanged() with empty
                                            // text, which sets isSearching to false and refreshes
                                            // the list.
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            return true;
                                        }
                                    } else {
                                        // Returning false lets the EditText handle the touch as
                                        // usual, after the keyboard request.
                                        showKeyboard();
                                    }

                                }
                                return false;
                            }
                        });
                    }
                }
            });
        } else {
            categoryList.setVisibility(View.INVISIBLE);
            searchBar.setVisibility(View.GONE);
        }
        return fragmentView;
    }

    void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the soft keyboard even though the user has not requested it
        // directly.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener){
        this.listener = listener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int categoryId, String categoryName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        BusinessCategory category;
        if(isSearching){
            // The same isSearching check as in the adapter keeps the position and the list in
            // step.
            category = filteredCategories.get(position);
        }else{
            category = categories.get(position);
        }


        // The placeholder is recognised by its name. A real category with exactly that name would
        // also be ignored.
        if (!category.name.equals("No Records found") && listener != null) {
            listener.onCategorySelected(category.categoryId, category.name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    class CategoryViewHolder {
        TextView nameView;
        TextView bulletView;
        TextView deleteButton;
        TextView mainCategoryView;
        TextView cartIcon;
    }

    class CategoryListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public CategoryListAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Switching between lists here is why each change to isSearching is followed by
            // notifyDataSetChanged().
            return isSearching ? filteredCategories.size() : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return isSearching ? filteredCategories.get(position) : categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are looked up, given fonts and partly hidden once per inflated row. Recycled
            // rows keep these settings.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_shop_category, null);
                CategoryViewHolder holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.categoryTextView);
                holder.mainCategoryView = (TextView) convertView.findViewById(R.id.businessMainCategoryTextView);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.deleteButton);
                holder.bulletView = (TextView) convertView.findViewById(R.id.bulletTextView);
                holder.nameView.setTypeface(Application.labelTypeface);
                holder.mainCategoryView.setTypeface(Application.labelTypeface);
                holder.cartIcon = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.nameView.setTypeface(Application.bodyTypeface);
                holder.deleteButton.setTypeface(Application.iconTypeface);
                holder.bulletView.setTypeface(Application.iconTypeface);

                holder.mainCategoryView.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.bulletView.setVisibility(View.GONE);

                convertView.setTag(holder);
            }

            CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
            BusinessCategory category;

            if(isSearching){
                category = filteredCategories.get(position);
            }else{
                category = categories.get(position);
            }

            // Every bind sets the name, short name and colour, so a recycled row shows nothing
            // from its previous category.
            holder.nameView.setText(category.name.trim());
            holder.cartIcon.setText(category.shortName);
            // The icon background must be a GradientDrawable, and colorCode must be a string that
            // Color.parseColor accepts, such as the placeholder's "#03A9F4".
            GradientDrawable drawable = (GradientDrawable) holder.cartIcon.getBackground();
            drawable.setColor(Color.parseColor(category.colorCode));
            return convertView;
        }
    }
}
