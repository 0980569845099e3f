package com.pritarex.vendorapp.shopcategory.controller;

/**
 * The shop-type picker under the name that screens which also use the business-category picker
 * (categories.controller.ShopCategoryFragment) give it; the picker itself is ShopCategoryFragment.
 */
public class ShopTypeFragment extends ShopCategoryFragment {
}
