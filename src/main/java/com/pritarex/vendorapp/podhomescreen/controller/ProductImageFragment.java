/*
 * Shows one product as a card with its category, name, rupee prices, a computed saving percentage,
 * and an image over a coloured backdrop. onCreateView reads the Product that newInstance stored in
 * the fragment arguments and picks the image URL and colour. If FileStore already holds a file
 * under the product's key, the image is decoded from that file; otherwise a ProductImageLoader is
 * started and its onImageLoaded callback fills the view. Tapping the image opens a
 * MultipleImageDialog with the bitmap as PNG bytes, and the button opens PODSpecificationActivity
 * with the product's fields. onDestroy cancels a pending load and clears the view fields that the
 * callback checks.
 */
package com.pritarex.vendorapp.podhomescreen.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.dialogs.MultipleImageDialog;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podspecificationscreen.controller.PODSpecificationActivity;

import java.io.ByteArrayOutputStream;

public class ProductImageFragment extends Fragment implements View.OnClickListener, ProductImageLoader.ImageLoadListener {

	ImageView productImage;
	View imageBackground;
	ProgressBar progressBar;
	TextView categoryName,productName,offerPrice,mrpPrice,savePercent;
	Button productKnow;
	Product productData;
	/**
	 * Kept only so onDestroy can cancel a load that is still running; it stays null when the image
	 * came from the file cache.
	 */
	AsyncLoader imageRequest;
	/**
	 * Has the form category_<categoryId>_product_<productId> and names both the FileStore file
	 * checked here and the key handed to the loader.
	 */
	String imageKey;
	/**
	 * The last dialog built, kept so that a second tap while it is still added does not stack
	 * another copy.
	 */
	MultipleImageDialog productImageDialog;
	Bundle pictureDataArgs;

	/**
	 * Stores the product under "productdata" and the size under "productsize". onCreateView and
	 * the button handler read these back through getArguments, so the fragment has to be created
	 * through this method.
	 */
	public static ProductImageFragment newInstance(Product productData, int size) {
		ProductImageFragment fragment = new ProductImageFragment();
		Bundle args = new Bundle();
		args.putParcelable("productdata", productData);
		args.putInt("productsize", size);
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cell_podproductimage,container, false);
		productImage = (ImageView) view.findViewById(R.id.bgImage);
		progressBar = (ProgressBar) view.findViewById(R.id.bgProgressBar);
		categoryName = (TextView) view.findViewById(R.id.tv_catename);
		productName = (TextView) view.findViewById(R.id.tv_productname);
		offerPrice = (TextView) view.findViewById(R.id.tv_offerprice);
		mrpPrice = (TextView) view.findViewById(R.id.tv_productprice);
		productKnow = (Button) view.findViewById(R.id.productknow);
		imageBackground = view.findViewById(R.id.imgback1);
		savePercent = (TextView) view.findViewById(R.id.tv_savepercent);

		categoryName.setTypeface(Application.robotoRegular);
		productName.setTypeface(Application.robotoRegular);
		offerPrice.setTypeface(Application.robotoRegular);
		mrpPrice.setTypeface(Application.robotoRegular);
		productKnow.setTypeface(Application.robotoRegular);
		savePercent.setTypeface(Application.robotoRegular);
		
		productData = new Product();
		// The parcel from the arguments replaces the blank Product; it must be present, or the
		// field reads below fail.
		productData = getArguments().getParcelable("productdata");
		categoryName.setText(productData.categoryName);
		productName.setText(productData.productName);
		offerPrice.setText("\u20b9" + productData.offerPrice);
		mrpPrice.setText("\u20b9" + productData.mrp);
		// Double.parseDouble throws NumberFormatException when mrp or offerPrice is not numeric.
		double totalPrice = Double.parseDouble(productData.mrp) - Double.parseDouble(productData.offerPrice);
		// The difference is scaled as a double, and the result is truncated. Example:
		// mrp 300, offer 200 gives 100*100/300 = 33.33, shown as 33%. Example: mrp 10.5, offer 10
		// gives 0.5*100/10.5 = 4.76, shown as 4%.
		int calculatePrice = (int) (totalPrice * 100 / Double.parseDouble(productData.mrp));
		savePercent.setText("You save : " + calculatePrice + "%");

		// The backdrop's background has to be a layer list that holds a shape layer with id
		// background; only that shape is recoloured below.
		GradientDrawable background = (GradientDrawable) ((LayerDrawable) imageBackground.getBackground()).findDrawableByLayerId(R.id.background);
		String imageUrl;
		String colour;
		// The first entry of moreImages takes precedence over productImage for both the URL and
		// the colour. moreImages must be non-null. A colour of "na" or "" leaves the background
		// as it is; Color.parseColor throws IllegalArgumentException on any other unrecognised
		// colour string.
		if (!productData.moreImages.isEmpty()) {
			{
				imageUrl = productData.moreImages.get(0).imageUrl;
				colour = productData.moreImages.get(0).androidColor;
				
			}
		} else {
			imageUrl = productData.productImage;
			colour = productData.androidColor;
		}
		if (!colour.equals("na") && !colour.equals("")) {
			background.setColor(Color.parseColor(colour));
		}
		

		// The key is set only on the first view creation, so a recreated view keeps the same key.
		if (imageKey == null) {
			imageKey = "category_" + productData.categoryId + "_product_"
					+ productData.productId;
		}

		FileStore fileStore = new FileStore(getActivity());
		// A cached file skips the network: the progress bar is hidden and the file is decoded
		// right here, on the thread running onCreateView.
		if (fileStore.exists(imageKey)) {
			productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			progressBar.setVisibility(View.INVISIBLE);

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// Get the decoded bitmap using path
			Bitmap bitmap = BitmapFactory.decodeFile(
					fileStore.getPath(imageKey), options);
			// Set the decoded bitmap to the respective image view
			productImage.setImageBitmap(bitmap);
		} else {
			// On a cache miss the loader gets the URL, a label and the key. Its result comes back
			// through onImageLoaded, and its request is kept for cancellation.
			ProductImageLoader imageLoader = new ProductImageLoader(getActivity());
			progressBar.setVisibility(View.VISIBLE);
			imageLoader.loadImage(imageUrl, "productimage", imageKey);
			imageLoader.setListener(this);
			imageRequest = imageLoader.request;
		}

		productImage.setOnClickListener(this);
		productKnow.setOnClickListener(this);
		
		
		return view;
		
	}

	
	@Override
	public void onImageLoadError(int errorCode, String reason) {
		
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageKey) {
		// The callback can arrive after onDestroy has nulled these views; in that case it is
		// ignored.
		if (productImage == null || progressBar == null) {
			return;
		}
		progressBar.setVisibility(View.INVISIBLE);
		productImage.setImageBitmap(bitmap);
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// The outstanding request is cancelled first. Then the bitmap and the view fields that
		// onImageLoaded tests are cleared.
		if (imageRequest != null) {
			imageRequest.cancel(true);
			imageRequest = null;
		}

		if (productImage != null) {
			productImage.setImageBitmap(null);
			productImage = null;
			progressBar = null;
		}

	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.bgImage) {

			// A new dialog is built unless the last one is still shown. While it is, later taps
			// do nothing.
			if (productImageDialog == null || !productImageDialog.isAdded()) {
				productImageDialog = new MultipleImageDialog(getActivity());
				// With no drawable yet, because the image is still loading, the dialog gets a null
				// image and no colour entry.
				if (productImage.getDrawable() == null) {
					pictureDataArgs = new Bundle();
					pictureDataArgs.putByteArray("image", null);
				} else {
					// The cast relies on setImageBitmap having wrapped the bitmap in a
					// BitmapDrawable. PNG is lossless, so the quality value of 100 has no effect.
					Bitmap bitmap = ((BitmapDrawable) productImage.getDrawable()).getBitmap();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					pictureDataArgs = new Bundle();
					pictureDataArgs.putByteArray("image", byteArray);
					// The colour follows the same rule as the backdrop in onCreateView: the first
					// moreImages entry if there is one, otherwise the product's own colour.
					pictureDataArgs.putString("imgbackcolor", productData.moreImages.isEmpty()
							? productData.androidColor : productData.moreImages.get(0).androidColor);
				}
				productImageDialog.setArguments(pictureDataArgs);
				productImageDialog.show(getChildFragmentManager(), "Multiple Image");
			}
		} else if (v.getId() == R.id.productknow) {
			// Copies the product into extras for the specification screen. isMultiple is sent as
			// the int 1 or 0 under IsMultiple, and productlistcount is the size given to
			// newInstance.
			Bundle bundleProductListingDetail = new Bundle();
			boolean isMultiple;
			if (productData.isMultiple) {
				isMultiple = true;
			} else {
				isMultiple = false;
			}
			bundleProductListingDetail.putString("tag", "mainscreen");
			bundleProductListingDetail.putInt("MinQty", productData.totalQty);
			bundleProductListingDetail.putInt("productlistcount", getArguments().getInt("productsize"));
			bundleProductListingDetail.putString("categoryid",productData.categoryId);
			bundleProductListingDetail.putString("productimage",productData.productImage);
			bundleProductListingDetail.putInt("MaxQty", productData.maxQty);
			bundleProductListingDetail.putString("ShippingCharge",productData.shippingCharge);
			bundleProductListingDetail.putString("productid",productData.productId);
			bundleProductListingDetail.putString("categoryname",productData.categoryName);
			bundleProductListingDetail.putString("termsandcondition",productData.termsAndConditions);
			bundleProductListingDetail.putString("productname",productData.productName);
			bundleProductListingDetail.putString("description",productData.description);
			bundleProductListingDetail.putString("mrp",productData.mrp);
			bundleProductListingDetail.putString("offerprice",productData.offerPrice);
			bundleProductListingDetail.putInt("IsMultiple",isMultiple ? 1 : 0);
			bundleProductListingDetail.putString("productremark",productData.productRemark);
			bundleProductListingDetail.putParcelableArrayList("moreimages",productData.moreImages);
			bundleProductListingDetail.putBoolean("upcomingslected", true);
			Intent productDetailIntent = new Intent(getActivity(),PODSpecificationActivity.class);
			productDetailIntent.putExtras(bundleProductListingDetail);
			getActivity().startActivity(productDetailIntent);
		}
		
	}
	
	
}
