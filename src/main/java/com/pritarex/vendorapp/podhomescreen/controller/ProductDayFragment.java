package com.pritarex.vendorapp.podhomescreen.controller;

/**
 * The product card page of the Deal of the Day pager: ProductImageFragment, under the name the
 * pager uses (ProductDayFragment.newInstance(product, size)).
 */
public class ProductDayFragment extends ProductImageFragment {
}
