/*
 * Shows one upcoming product as a card. The product comes from the fragment arguments and fills
 * the category, name, prices and saving percentage. The card is tinted from the first extra
 * image's colour. The picture is read from the local file store when it is already cached,
 * otherwise it is downloaded through ProductImageLoader, which calls back into onImageLoaded.
 * onDestroy cancels a pending download and nulls the views, and the callback checks for that.
 * Tapping the picture opens MultipleImageDialog with the image bytes, and tapping the button
 * starts PODSpecificationActivity with the product's fields as extras.
 */
package com.pritarex.vendorapp.podupcommingproductscreen.controller;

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
import com.pritarex.vendorapp.podhomescreen.controller.ProductImageLoader;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podspecificationscreen.controller.PODSpecificationActivity;

import java.io.ByteArrayOutputStream;

public class UpcomingProductFragment extends Fragment implements View.OnClickListener,ProductImageLoader.ImageLoadListener{

	View backgroundView;
	ImageView backgroundImage;
	ProgressBar progressBar;

	TextView categoryText,productNameText,offerPriceText,mrpText,savePercentText;
	Button productKnowButton;
	Product product;
	MultipleImageDialog imageDialog;
	Bundle dialogBundle;
	AsyncLoader loader;
	String imageKey;

	/**
	 * Packs the product as a Parcelable under "productdata" and the list size under "productsize".
	 * onCreateView and onClick both read these back, so the fragment must be created here rather
	 * than with a bare constructor.
	 */
	public static UpcomingProductFragment newInstance(Product product, int productsize) {
		UpcomingProductFragment fragment = new UpcomingProductFragment();
		Bundle args = new Bundle();
		args.putParcelable("productdata", product);
		args.putInt("productsize", productsize);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.cell_podupcomview, container,false);

		backgroundImage = (ImageView)view.findViewById(R.id.bgImage);
		progressBar =(ProgressBar) view.findViewById(R.id.bgProgressBar);
		categoryText = (TextView) view.findViewById(R.id.tv_catename);
		productNameText = (TextView) view.findViewById(R.id.tv_productname);
		offerPriceText = (TextView) view.findViewById(R.id.tv_offerprice);
		mrpText = (TextView) view.findViewById(R.id.tv_productprice);
		productKnowButton = (Button)view.findViewById(R.id.productknow);
		backgroundView = view.findViewById(R.id.imgback1);
		savePercentText =(TextView) view.findViewById(R.id.tv_savepercent);

		categoryText.setTypeface(Application.robotoRegular);
		productNameText.setTypeface(Application.robotoRegular);
		offerPriceText.setTypeface(Application.robotoRegular);
		mrpText.setTypeface(Application.robotoRegular);
		savePercentText.setTypeface(Application.robotoRegular);
		// The product is read from the arguments set by newInstance; without them getArguments()
		// is null and this line throws a NullPointerException.
		product = getArguments().getParcelable("productdata");

		categoryText.setText(product.categoryName);
		productNameText.setText(product.productName);

		offerPriceText.setText("\u20B9" + product.offerPrice);
		mrpText.setText("\u20B9" + product.mrp);

		// savings relative to the MRP, truncated to whole units and whole percent
		double offerprice = Double.parseDouble( product.offerPrice);
		// Both prices must be numeric strings or parseDouble throws NumberFormatException.
		// Example: an MRP of 1999.5 and an offer of 1500 give 499 after truncating 499.5, then
		// 499*100/1999.5 = 24.96, shown as 24%.
		double actualprice = Double.parseDouble( product.mrp);
		int percentprice = (int) (actualprice - offerprice);
		int percentsavecalculation = (int)(percentprice*100/actualprice);
		savePercentText.setText("You save : "+percentsavecalculation+"%");

		// The view's background must be a LayerDrawable holding a GradientDrawable layer with id
		// background, or these casts throw ClassCastException.
		LayerDrawable ld = (LayerDrawable) backgroundView.getBackground();
		GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.background);
		// Tints only when the first extra image has a colour other than "na" or empty.
		// androidColor must be non-null, and Color.parseColor throws IllegalArgumentException
		// on text it cannot parse.
		if(!product.moreImages.isEmpty()
				&& (!product.moreImages.get(0).androidColor.equals("na")) && (!product.moreImages.get(0).androidColor.equals(""))) 
			gd.setColor(Color.parseColor(product.moreImages.get(0).androidColor));//tints the card background
		// The picture comes from the first extra image when there is one, the same entry that
		// supplied the tint colour, else from the main product image.
		String image = product.moreImages.isEmpty() ? product.productImage : product.moreImages.get(0).imageUrl;

		// The key is kept on the fragment instance, so a recreated view reuses it. For example,
		// category 5 and product 12 give category_5_product_12, which is also the name of the
		// cached file.
		if (imageKey == null) {
			imageKey = "category_" + product.categoryId + "_product_" + product.productId;
		}

		FileStore fstore = new FileStore(getActivity());
		/* Check if this product image already exists. If so, use the existing
		 * image instead of downloading again. */
		if (fstore.fileExists(imageKey)) {
			// Only the cached path sets CENTER_INSIDE; a downloaded image keeps the layout's scale
			// type.
			backgroundImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			progressBar.setVisibility(View.INVISIBLE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(fstore.getFilePath(imageKey), options);
			backgroundImage.setImageBitmap(bitmap);
		} else {
			ProductImageLoader loader = new ProductImageLoader(getActivity());

			progressBar.setVisibility(View.VISIBLE);

			loader.loadImage(image, "productimage", imageKey);
			loader.setListener(this);
			// The underlying request is kept so that onDestroy can cancel it.
			this.loader = loader.request;
		}

		backgroundImage.setOnClickListener(UpcomingProductFragment.this);
		productKnowButton.setOnClickListener(UpcomingProductFragment.this);

		return view;
	}

	@Override
	public void onImageLoadError(int errorCode, String errorMsg) {
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String key) {
		// onDestroy nulls these views, so a download that finishes after destruction is dropped
		// here instead of touching released views.
		if (progressBar == null || backgroundImage == null) {
			return;
		}
		progressBar.setVisibility(View.INVISIBLE);
		backgroundImage.setImageBitmap(bitmap);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			loader.cancel(true);
			loader = null;
		}

		if (backgroundImage != null) {
			// Clearing the image drops the view's bitmap reference, and nulling the views makes a
			// late onImageLoaded return early.
			backgroundImage.setImageBitmap(null);
			backgroundImage = null;
			progressBar = null;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bgImage) {
			// A new dialog is built unless the last one is still shown; while it is, taps do nothing.
			if (imageDialog == null || !imageDialog.isAdded()) {
				imageDialog = new MultipleImageDialog(getActivity());

				if (backgroundImage.getDrawable() == null) {
					dialogBundle = new Bundle();
					dialogBundle.putByteArray("image", null);
				} else {
					// The cast holds because both loading paths set the picture with
					// setImageBitmap. The bitmap is re-encoded as lossless PNG and passed to the
					// dialog as bytes under "image"; with no picture yet, that key holds null.
					Bitmap mBitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
					byte[] b = baos.toByteArray();

					dialogBundle = new Bundle();
					dialogBundle.putByteArray("image", b);
					if (!product.moreImages.isEmpty()) {
						// The colour is passed exactly as stored, including "na" or empty, and
						// only when an extra image exists.
						dialogBundle.putString("imgbackcolor", product.moreImages.get(0).androidColor);
					}
				}

				imageDialog.setArguments(dialogBundle);
				imageDialog.show(getChildFragmentManager(), "Multiple Image");
			}
		} else if (v.getId() == R.id.productknow) {
			Bundle bundle = new Bundle();

			// The boolean is sent as 1 or 0 under IsMultiple.
			int ismultiple = product.isMultiple ? 1 : 0;

			bundle.putString("tag", "upcommingproduct");
			bundle.putInt("MinQty", product.totalQty);
			// The list size comes from the argument set in newInstance. Every launch from here
			// also carries the tag upcommingproduct and upcomingslected set to true.
			bundle.putInt("productlistcount", getArguments().getInt("productsize"));
			bundle.putString("categoryid", product.categoryId);
			bundle.putString("productimage", product.productImage);
			bundle.putInt("MaxQty", product.maxQty);
			bundle.putString("ShippingCharge", product.shippingCharge);
			bundle.putString("productid", product.productId);
			bundle.putString("categoryname", product.categoryName);
			bundle.putString("termsandcondition", product.termsAndConditions);
			bundle.putString("productname", product.productName);
			bundle.putString("description", product.description);
			bundle.putString("mrp", product.mrp);
			bundle.putString("offerprice",product.offerPrice);
			bundle.putInt("IsMultiple", ismultiple);
			bundle.putString("productremark", product.productRemark);
			bundle.putParcelableArrayList("moreimages", product.moreImages);
			bundle.putBoolean("upcomingslected", true);
			Intent intent = new Intent(getActivity(),PODSpecificationActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);

		}

	}
}
