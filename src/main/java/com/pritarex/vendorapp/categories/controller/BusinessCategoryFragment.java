package com.pritarex.vendorapp.categories.controller;

import android.os.Bundle;

import com.pritarex.vendorapp.categories.data.BusinessCategory;

import java.util.ArrayList;

/**
 * The business-category picker under the name that screens which also use the shop-type picker
 * (shopcategory.controller.ShopCategoryFragment) give it; the picker itself is ShopCategoryFragment.
 */
public class BusinessCategoryFragment extends ShopCategoryFragment {

    public static BusinessCategoryFragment newInstance(ArrayList<BusinessCategory> selectedCategories) {
        BusinessCategoryFragment fragment = new BusinessCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("DefaultBusinessCategory", selectedCategories);
        fragment.setArguments(args);
        return fragment;
    }
}
