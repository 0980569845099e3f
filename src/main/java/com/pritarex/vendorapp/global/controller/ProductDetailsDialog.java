/*
 * Shows one product's SKU code, name and description in a borderless, cancelable dialog.
 * newInstance copies the three strings from a ProductItem into the argument bundle, and
 * onCreateView reads them back by the same keys, so the keys must match in both places.
 * onCreateDialog configures the window before the view is attached. onActivityCreated runs later
 * and sets the window animation that is in effect when the dialog shows.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pritarex.vendorapp.crmproductscreen.category.ProductItem;
import com.pritarex.vendorapp.ecc.R;

public class ProductDetailsDialog extends DialogFragment {
	
	private TextView skuCodeView;
	private TextView productNameView;
	private TextView descriptionView;
	private TextView descriptionHintView;
	
	/**
	 * Storing the values in arguments rather than in fields lets the fragment framework restore
	 * them when it recreates the dialog, for example after a configuration change.
	 */
	public static ProductDetailsDialog newInstance(ProductItem product) {
	    ProductDetailsDialog detailsFragment = new ProductDetailsDialog();
	    Bundle args = new Bundle();
	    args.putString("SKUCode", product.skuCode);
	    args.putString("NAME", product.name);
	    args.putString("Description", product.description);
	    
	    detailsFragment.setArguments(args);
	    return detailsFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nimap_product_details,container, false);
		
		skuCodeView = (TextView) view.findViewById(R.id.sku_code_txt_view);
		productNameView = (TextView) view.findViewById(R.id.product_name_txt_view);
		descriptionView = (TextView) view.findViewById(R.id.product_description_txt_view);
		// A scrolling movement method lets a long description scroll inside its TextView instead
		// of being cut off at the view's height.
		descriptionView.setMovementMethod(new ScrollingMovementMethod());
		skuCodeView.setTypeface(Application.robotoRegular);
		descriptionHintView = (TextView) view.findViewById(R.id.description_hint_text);
		descriptionHintView.setTypeface(Application.robotoRegular);
		productNameView.setTypeface(Application.robotoRegular);
		descriptionView.setTypeface(Application.robotoRegular);
		
		String coodeText = getArguments().getString("SKUCode");
		// The prefix is joined with no space, so SKU "A12" shows as "Code:A12".
		skuCodeView.setText("Code:" + coodeText);
		productNameView.setText(getArguments().getString("NAME"));
		descriptionView.setText(getArguments().getString("Description"));
		return view;
	}
	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Allow cancelling dialog by touching outside of bounds
        dialog.setCanceledOnTouchOutside(true);
        // Together with the touch-outside setting, this also lets the back button dismiss the
        // dialog.
        setCancelable(true);
        // Make dialog background transparent
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onActivityCreated runs after onCreateDialog, so the animation style assigned below
		// replaces the AlertAnimation set there.
		super.onActivityCreated(savedInstanceState);
		// Applies global animations  for this dialog
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoomInOut;
	}
}
