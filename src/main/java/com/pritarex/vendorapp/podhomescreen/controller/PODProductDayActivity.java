/*
 * Shows the day's products in a swipeable pager with an add-to-cart button, four thumbnail slots
 * for upcoming products, and a navigation bar fragment with cart and order buttons. Products come
 * from ProductOfDayTask through onResult, which splits them into app.podItemsPrimary (today != 0)
 * and app.podItemsTertiary (today == 0) on the shared Application object and then calls
 * showProducts. Thumbnails come from a disk cache through loadCachedImage or from
 * ProductImageLoader, whose callbacks find the slot by the tags "upimag1" to "upimag4". The
 * screenState field ties the lifecycle to the task: a result that arrives while paused (state 3)
 * is stored as 4, 5 or 6, and handleFetchState acts on it in onResume. The cart lives in
 * CartDatabase "productofthedaydb.db", which each method that needs it opens anew.
 */
package com.pritarex.vendorapp.podhomescreen.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pritarex.vendorapp.api.controller.AsyncViewFragment;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.cart.CartDatabase;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.podaddtocartscreen.controller.PODAddtoCartActivity;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podhomescreen.model.ProductOfDayTask;
import com.pritarex.vendorapp.podmyorderscreen.controller.PODMyOrderActivity;
import com.pritarex.vendorapp.podupcommingproductscreen.controller.PODUpCommingProductListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the listeners of the navigation bar, the message dialog, the product task and the
 * image loader. Handles clicks on the upcoming images and the navigate-up button, and touches on
 * the add-to-cart button.
 */
public class PODProductDayActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, ProductOfDayTask.ResultListener, ProductImageLoader.ImageLoadListener
{
	public static final String TAG = PODProductDayActivity.class.getSimpleName();
	ImageView navigateUpButton;
	Application app;
	ProgressBar imageProgress1, imageProgress2, imageProgress3, imageProgress4;
	LinearLayout upcomingContainer;
	ImageView upcomingImage1, upcomingImage2, upcomingImage3, upcomingImage4;
	ProgressAlertDialog loadingDialog;
	SingleButtonAlertDialog messageDialog;
	/**
	 * The running product fetch. onResult sets it to null once a result arrives, and a retry
	 * cancels it before starting a new one.
	 */
	ProductOfDayTask productTask;
	Button addToCartButton;
	ViewPager productPager;
	/**
	 * The product shown when showProducts ran; after a swipe, currentIndex rather than this field
	 * tells which product onTouch adds.
	 */
	Product selectedProduct;
	/**
	 * Position of the pager page in view, kept in step by onPageSelected and by the initialIndex
	 * jump; onTouch reads the product at this index from app.podItemsPrimary.
	 */
	int currentIndex = 0;
	/**
	 * Static color code of the current product. It starts empty, changes only when a product
	 * supplies a usable code, and is passed to the cart and list screens as the "btncolor" or
	 * "btncolorcode" extra.
	 */
	public static String buttonColor = "";
	ProductImageLoader imageLoader;
	/**
	 * Lifecycle state: 1 after onCreate, 2 while resumed, 3 while paused. onResult turns 3 into 4
	 * (success), 5 (connection error) or 6 (processing error) so that onResume can finish the work
	 * later.
	 */
	int screenState;
	/**
	 * False while the shown product has totalQty 0; onTouch then ignores touches.
	 */
	boolean canAddToCart = true;
	/**
	 * Page index from the "indexvalue" extra. A nonzero value skips the fetch in onCreate and
	 * makes showProducts open the pager on that page.
	 */
	int initialIndex;
	/**
	 * True when app.podItemsPrimary holds more than one product. It decides whether the cart
	 * button shows and whether adding a product jumps straight to the cart screen.
	 */
	boolean hasMultipleProducts = false;
	/**
	 * Navigation bar fragment, added in onResume and removed and set to null in onPause, so it is
	 * null between onPause and the next onResume.
	 */
	NavigationBarFragment dealDialog;
	/**
	 * productIndex must be a valid index into app.podItemsPrimary. A product without extra images
	 * keeps the button's current color. Prunes the cart, updates the badge, then builds the pager and the
	 * four upcoming slots.
	 */
	private void showProducts(int productIndex)
	{
		/* show contents of product pager */
		productPager.setVisibility(LinearLayout.VISIBLE);
		addToCartButton.setVisibility(LinearLayout.VISIBLE);
		upcomingContainer.setVisibility(LinearLayout.VISIBLE);
		
		/* get the product data from cart database */
		ArrayList<Product> products = new ArrayList<Product>();
		// The cart contents drive both the pruning below and the badge count.
		CartDatabase cartDatabase = new CartDatabase(this, "productofthedaydb.db", null, 1);
		System.out.println(cartDatabase.getAllItems().size());
		// When the cart is empty, products stays an empty list, so no cart ids are collected and
		// nothing is deleted.
		if(!cartDatabase.getAllItems().isEmpty())
		{
			products = cartDatabase.getAllItems();
		} /* !cartDatabase.getAllItems().isEmpty() */

		/* delete the products from the cart database those are not there in current products */
		/* assign the current products id in an arraylist */
		ArrayList<Integer> productIds = new ArrayList<Integer>();
		ArrayList<Integer> productIdsCart = new ArrayList<Integer>();
		for(int i = 0; i < app.podItemsPrimary.size(); i++)
		{
			// Product ids are held as strings and parsed here; a non-numeric id throws
			// NumberFormatException.
			productIds.add(Integer.parseInt(app.podItemsPrimary.get(i).productId));
		} /* for i */
		/* assign the cart items id in an arraylist */
		for(int i = 0; i < products.size(); i++)
		{
			productIdsCart.add(Integer.parseInt(products.get(i).productId));
		} /* for i*/
		/* discard the duplicate pros in product ids */
		Set<Integer> uniqueProdIds = new HashSet<Integer>(productIds);
		Set<Integer> uniqueProdIdsCart = new HashSet<Integer>(productIdsCart);
		/* remove all uniqueprodids from uniqueprodidscart */
		uniqueProdIdsCart.removeAll(uniqueProdIds);
		for(int i : uniqueProdIdsCart)
		{
			cartDatabase.deleteItem(i);
		} /* for i : uniqueProdIdsCart */
		
		// A single product puts the screen in single-product mode, where the cart button and badge
		// are hidden.
		if(app.podItemsPrimary.size() > 1)
		{
			hasMultipleProducts = true;
		}
		else
		{
			hasMultipleProducts = false;
		}
		
		int count = cartDatabase.getCount();
		// The badge is updated only if the bar is attached; otherwise onViewCreated in
		// showDealDialog sets it from the cart itself.
		if(dealDialog != null)
		{
			if(hasMultipleProducts)
			{
				dealDialog.cartButton.setVisibility(Button.VISIBLE);
				dealDialog.cartNotificationView.setText(""+count);
				if(count > 0)
				{
					/* set the orange color and show */
				    dealDialog.cartBackgroundView.setVisibility(View.VISIBLE);
				    dealDialog.cartNotificationView.setVisibility(View.VISIBLE);
				    dealDialog.cartNotificationView.setText(""+count);
				} /* count > 0 */
				else
				{
					/* set background without color and hide */	
				    dealDialog.cartBackgroundView.setVisibility(View.GONE);
				    dealDialog.cartNotificationView.setVisibility(View.GONE);
				    dealDialog.cartNotificationView.setText("");
				} /* else */
			} /* hasMultipleProducts */
			else
			{
				dealDialog.cartButton.setVisibility(Button.GONE);
				dealDialog.cartNotificationView.setVisibility(View.GONE);
				dealDialog.cartNotificationView.setText("");
				dealDialog.cartBackgroundView.setVisibility(View.GONE);
			} /* else */
		} /* dealDialog != null */
		
		
		/* for maintaining the index */
		selectedProduct = new Product();
		// Sets the button text and canAddToCart for this product; onPageSelected repeats the same
		// steps for each product the user swipes to.
		selectedProduct = app.podItemsPrimary.get(productIndex);
		
		/* if product is out of stock show 'out of stock' so they cannot add it to cart */
		if(selectedProduct.totalQty == 0)
		{
			addToCartButton.setText("out of stock");
			canAddToCart = false;
		}
		else
		{
			addToCartButton.setText(" ADD TO CART ");
			canAddToCart = true;
		} /* else */
		// Expects the button background to be a LayerDrawable whose R.id.btnback layer is a
		// GradientDrawable; that layer's fill is what changes per product.
		final LayerDrawable layerDrawable = (LayerDrawable)addToCartButton.getBackground();
		final GradientDrawable rectangleShape = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.btnback);
		
		// The color comes from the first extra image. "na" or an empty code leaves it unchanged;
		// any other value must be a string Color.parseColor accepts, such as "#FF8800", or it
		// throws IllegalArgumentException.
		if(selectedProduct.moreImages.isEmpty() || selectedProduct.moreImages.get(0).androidColor.equals("na") || selectedProduct.moreImages.get(0).androidColor.equals(""))
		{
		}
		else
		{
			buttonColor = selectedProduct.moreImages.get(0).androidColor;
			rectangleShape.setColor(Color.parseColor(selectedProduct.moreImages.get(0).androidColor));
		}
		
		/* product image pager */
		ProductPagerAdapter pagerAdapter = new ProductPagerAdapter(this.getSupportFragmentManager(), app.podItemsPrimary);
		pagerAdapter.notifyDataSetChanged();
		productPager.setAdapter(pagerAdapter);
		// Page 0 is the pager's default, so only a nonzero start index needs an explicit jump;
		// currentIndex follows so that onTouch adds the product on screen.
		if(initialIndex != 0)
		{
			productPager.setCurrentItem(initialIndex);
			currentIndex = initialIndex;
		}
		
		// Keeps currentIndex, the button text, canAddToCart and the button color in step with the
		// page the user lands on.
		productPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
			} /* onPageScrollStateChanged */

			@Override
			public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels)
			{
			} /* onPageScrolled */

			@Override
			public void onPageSelected(int pageIndex)
			{
				// pageIndex indexes the same list the adapter was built from, so the page and this
				// product match as long as app.podItemsPrimary is not replaced.
				Product scrolledProduct = app.podItemsPrimary.get(pageIndex);
				currentIndex = pageIndex;
				
				/* if product is out of stock show 'out of stock' so they cannot add it to cart */
				if(scrolledProduct.totalQty == 0)
				{
					addToCartButton.setText("out of stock");
					canAddToCart = false;
				}
				else
				{
					addToCartButton.setText(" ADD TO CART ");
					canAddToCart = true;
				}
				
				/* button cclor code as per product */
				final LayerDrawable layerDrawable = (LayerDrawable)addToCartButton.getBackground();
				final GradientDrawable rectangleShape = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.btnback);
				// A product without extra images falls back to androidColor; "na" or an empty code
				// there also keeps the button's current color.
				if(!scrolledProduct.moreImages.isEmpty())
				{
					if(scrolledProduct.moreImages.get(0).androidColor.equals("na") || scrolledProduct.moreImages.get(0).androidColor.equals(""))
					{
					}
					else
					{
						buttonColor = scrolledProduct.moreImages.get(0).androidColor;
						rectangleShape.setColor(Color.parseColor(scrolledProduct.moreImages.get(0).androidColor));
					}
				}
				else if(!scrolledProduct.androidColor.equals("na") && !scrolledProduct.androidColor.equals(""))
				{
					buttonColor = scrolledProduct.androidColor;
					rectangleShape.setColor(Color.parseColor(scrolledProduct.androidColor));
				}
			} /* onPageSelected */
		});
		
		/*-------------upcoming deals section-------------*/
		if(!app.podItemsTertiary.isEmpty())
		{
			/* first upcoming item */
			if(app.podItemsTertiary.size() >= 1)
			{
				// Disk cache key for the slot. A product with categoryId "3" and productId "12" is
				// stored as "category_3_product_12", the same key loadCachedImage looks up next
				// time.
				String imageTag = "category_"+app.podItemsTertiary.get(0).categoryId+"_product_"+app.podItemsTertiary.get(0).productId;
				String imageUrl = "";
				// With no main image, the first extra image's URL is used, so moreImages must then
				// hold at least one entry.
				if(app.podItemsTertiary.get(0).productImage.equals(""))
				{
					imageUrl = app.podItemsTertiary.get(0).moreImages.get(0).imageUrl;
				}
				else
				{
					imageUrl = app.podItemsTertiary.get(0).productImage;
				}
				// A cache hit draws the image at once and skips the download.
				boolean imageFound = loadCachedImage(imageTag, upcomingImage1, imageProgress1);
				if(!imageFound)
				{
					// The "upimag1" tag is how onImageLoaded and onImageLoadError find this slot
					// again. Slots 2 to 4 below repeat these steps with list indexes 1 to 3 and
					// tags "upimag2" to "upimag4".
					loadUpcomingImage(imageProgress1, imageUrl, "upimag1", imageTag);
				}
			} /* app.podItemsTertiary.size() >= 1 */
			else
			{
				// When there are fewer upcoming products than slots, each empty slot shows the
				// placeholder drawable and is tagged "ic_launcher".
				upcomingImage1.setImageResource(R.drawable.upcomingdeals);
				upcomingImage1.setTag("ic_launcher");
			} /* else */
			
			/* second upcoming item */
			if(app.podItemsTertiary.size() >= 2)
			{
				String imageTag = "category_"+app.podItemsTertiary.get(1).categoryId+"_product_"+app.podItemsTertiary.get(1).productId;
				String imageUrl = "";
				if(app.podItemsTertiary.get(1).productImage.equals(""))
				{
					imageUrl = app.podItemsTertiary.get(1).moreImages.get(0).imageUrl;
				}
				else
				{
					imageUrl = app.podItemsTertiary.get(1).productImage;
				}
				boolean imageFound = loadCachedImage(imageTag, upcomingImage2, imageProgress2);
				if(!imageFound)
				{
					loadUpcomingImage(imageProgress2, imageUrl, "upimag2", imageTag);
				}
			} /* app.podItemsTertiary.size() >= 2 */
			else
			{
				upcomingImage2.setImageResource(R.drawable.upcomingdeals);
				upcomingImage2.setTag("ic_launcher");
			} /* else */
			
			/* third upcoming item */
			if(app.podItemsTertiary.size() >= 3)
			{
				String imageTag = "category_"+app.podItemsTertiary.get(2).categoryId+"_product_"+app.podItemsTertiary.get(2).productId;
				String imageUrl = "";
				if(app.podItemsTertiary.get(2).productImage.equals(""))
				{
					imageUrl = app.podItemsTertiary.get(2).moreImages.get(0).imageUrl;
				}
				else
				{
					imageUrl = app.podItemsTertiary.get(2).productImage;
				}
				boolean imageFound = loadCachedImage(imageTag, upcomingImage3, imageProgress3);
				if(!imageFound)
				{
					loadUpcomingImage(imageProgress3, imageUrl, "upimag3", imageTag);
				}
			} /* app.podItemsTertiary.size() >= 3 */
			else
			{
				upcomingImage3.setImageResource(R.drawable.upcomingdeals);
				upcomingImage3.setTag("ic_launcher");
			} /* else */
			
			/* fourth upcoming item */
			if(app.podItemsTertiary.size() >= 4)
			{
				String imageTag = "category_"+app.podItemsTertiary.get(3).categoryId+"_product_"+app.podItemsTertiary.get(3).productId;
				String imageUrl = "";
				if(app.podItemsTertiary.get(3).productImage.equals(""))
				{
					imageUrl = app.podItemsTertiary.get(3).moreImages.get(0).imageUrl;
				}
				else
				{
					imageUrl = app.podItemsTertiary.get(3).productImage;
				}
				boolean imageFound = loadCachedImage(imageTag, upcomingImage4, imageProgress4);
				if(!imageFound)
				{
					loadUpcomingImage(imageProgress4, imageUrl, "upimag4", imageTag);
				}
			} /* app.podItemsTertiary.size() >= 4 */
			else
			{
				upcomingImage4.setImageResource(R.drawable.upcomingdeals);
				upcomingImage4.setTag("ic_launcher");
			} /* else */
		} /* !app.podItemsTertiary.isEmpty() */
		else
		{
			// An empty upcoming list puts the placeholder in all four slots.
			upcomingImage1.setImageResource(R.drawable.upcomingdeals);
			upcomingImage1.setTag("ic_launcher");
			
			upcomingImage2.setImageResource(R.drawable.upcomingdeals);
			upcomingImage2.setTag("ic_launcher");
			
			upcomingImage3.setImageResource(R.drawable.upcomingdeals);
			upcomingImage3.setTag("ic_launcher");
			
			upcomingImage4.setImageResource(R.drawable.upcomingdeals);
			upcomingImage4.setTag("ic_launcher");
		} /* else */
	}
	
	/**
	 * Builds one ProductDayFragment for each entry of the list it is given;
	 * FragmentStatePagerAdapter creates them on demand through getItem.
	 */
	private class ProductPagerAdapter extends FragmentStatePagerAdapter implements AsyncViewFragment.OnItemClickListener
	{
		ArrayList<Product> products;
		/*--------------------------------------------*/
		public ProductPagerAdapter(FragmentManager fm, ArrayList<Product> products)
		{
			super(fm);
			this.products = products;
		} /* ProductPagerAdapter */
		/*--------------------------------------------*/
		@Override
		public int getCount()
		{
			return products.size();
		} /* b */
		/*--------------------------------------------*/
		@Override
		public void onItemClick(int id, int parentId){}
		/*--------------------------------------------*/
		@Override
		public Fragment getItem(int pos)
		{
			// Each page gets its product and the total number of products.
			return ProductDayFragment.newInstance(products.get(pos), products.size());
		} /* a */
		/*--------------------------------------------*/
	} /* ProductPagerAdapter */
	
	/*--------------------------------------------*/
	@Override
	public void onCartClick()
	{
		// Opens the order list and finishes this screen, so it is removed from the back stack.
		startActivity(new Intent(this, PODMyOrderActivity.class));
		finish();
	}
	/*--------------------------------------------*/
	@Override
	public void onFilterClick() {
		// "missdeal" tells the list screen which data to show; onClick below opens the same screen
		// with "upcoming".
		Intent intent = new Intent(this, PODUpCommingProductListActivity.class);
		intent.putExtra("btncolorcode", buttonColor);
		intent.putExtra("listdata", "missdeal");
		startActivity(intent);
	}
	/*--------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Shared by every upcoming image and the navigate-up button, so each of them opens the
		// upcoming list whichever view was clicked.
		Intent intent = new Intent(this, PODUpCommingProductListActivity.class);
		intent.putExtra("btncolorcode", buttonColor);
		intent.putExtra("listdata", "upcoming");
		startActivity(intent);
	}
	/*--------------------------------------------*/
	private boolean loadCachedImage(String storageKey, ImageView imageView, ProgressBar pb)
	{
		/* check if the image exists in cache */
		boolean isFound = false;
		FileStore diskCache = new FileStore(this);
		// A file present under the key is decoded and shown at once; otherwise the method returns
		// false and the caller starts a download.
		if(diskCache.hasFile(storageKey))
		{
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			pb.setVisibility(ProgressBar.INVISIBLE);
			// Tagged "url" here and in onImageLoaded, while placeholders get "ic_launcher".
			imageView.setTag("url");
			imageView.setOnClickListener(this);
			
			String storedImagePath = diskCache.getFilePath(storageKey);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// ARGB_8888 keeps full color at four bytes per pixel.
			bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap productBitmap = BitmapFactory.decodeFile(storedImagePath, bmOptions);
			imageView.setImageBitmap(productBitmap);
			isFound = true;
		}
		else
		{
			/* image not found in cache */
			isFound = false;
		} /* element not found in cache */
		return isFound;
	}
	/*---------------------------------------*/
	public void showDealDialog()
	{
		String productTitle = "Deal of the Day";
		// Builds the bar with the "Deal of the Day" title; its buttons are styled only once its
		// view exists, in the listener below.
		dealDialog = NavigationBarFragment.newInstance(productTitle, true, true, true, true);
		dealDialog.setActionListener(this);
		// Styling waits for this callback because the fragment's buttons exist only after its view
		// is created.
		dealDialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
				{
					@Override
					public void onViewCreated()
					{
						dealDialog.menuButton.setText(getResources().getString(R.string.pod_cart));
						dealDialog.menuButton.setTypeface(Application.podIconTypeface);
						dealDialog.menuButton.setTextSize(25);
						dealDialog.menuButton.setTextColor(Color.BLACK);
						dealDialog.menuButton.setPadding(15, 5, 15, 5);
						
						dealDialog.cartButton.setTypeface(Application.podIconTypeface);
						dealDialog.cartButton.setText(getResources().getString(R.string.pod_order));
						dealDialog.cartButton.setTextColor(Color.BLACK);
						dealDialog.cartButton.setTextSize(25);
						
						CartDatabase cartDatabase = new CartDatabase(PODProductDayActivity.this, "productofthedaydb.db", null, 1);
						int count = cartDatabase.getCount();
						// Applies the same badge rule as showProducts, reading the cart count when
						// the view is created. Single-product mode hides the cart button and
						// badge; otherwise the badge shows the count when it is above zero.
						if(hasMultipleProducts)
						{
							dealDialog.cartButton.setVisibility(Button.VISIBLE);
							if(count > 0)
							{
								/* set the orange color and show */
							    dealDialog.cartBackgroundView.setVisibility(View.VISIBLE);
							    dealDialog.cartNotificationView.setVisibility(View.VISIBLE);
							    dealDialog.cartNotificationView.setText(""+count);
							} /* count > 0 */
							else
							{
								/* set background without color and hide */	
							    dealDialog.cartBackgroundView.setVisibility(View.GONE);
							    dealDialog.cartNotificationView.setVisibility(View.GONE);
							    dealDialog.cartNotificationView.setText("");
							} /* else */
						} /* hasMultipleProducts */
						else
						{
							dealDialog.cartButton.setVisibility(Button.GONE);
							dealDialog.cartNotificationView.setVisibility(View.GONE);
							dealDialog.cartNotificationView.setText("");
							dealDialog.cartBackgroundView.setVisibility(View.GONE);
						} /* else */
						
						/* filter button */
						dealDialog.filterButton.setTypeface(Application.podIconTypeface);
						dealDialog.filterButton.setText(getResources().getString(R.string.pod_missdeal));
						dealDialog.filterButton.setTextColor(Color.BLACK);
						dealDialog.filterButton.setTextSize(25);
						
						/* back button */
						dealDialog.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
						dealDialog.backButton.setTypeface(Application.backIconTypeface);
						dealDialog.backButton.setTextSize(18);
						dealDialog.backButton.setTextColor(Color.BLACK);
						dealDialog.backButton.setPadding(15, 5, 15, 5);
						
						/* title */
						dealDialog.titleView.setTextColor(Color.BLACK);
						dealDialog.titleView.setTypeface(Application.titleTypeface);
						
						dealDialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
					} /* onViewCreated */
				}); /* new ViewCreatedListener() */
		// Adds the bar into the R.id.navigationbar container; removeDealDialog takes it out again.
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationbar, dealDialog);
		transaction.commit();
	} /* showDealDialog */
	/*---------------------------------------*/
	private void removeDealDialog()
	{
		if(dealDialog != null)
		{
			/* remove the fragments */
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.remove(dealDialog);
			transaction.commit();
			// Set to null so later code sees that the bar is gone until showDealDialog runs again.
			dealDialog = null;
		} /* dialog != null */
	}	
	/*---------------------------------------*/
	@Override
	public void onMenuClick()
	{
		/* get the cart database */
		CartDatabase cartDatabase = new CartDatabase(this, "productofthedaydb.db", null, 1);
		// An empty cart shows a message instead. Its tag "noproductinCart" matches no action, so
		// OK only closes it.
		if(cartDatabase.getCount() > 0)
		{
			/* move to add to cart activity */
			Intent intent = new Intent(this, PODAddtoCartActivity.class);
			intent.putExtra("btncolor", buttonColor);
			startActivity(intent);
			finish();
		} /* cartDatabase.getCount() > 0 */
		else
		{
			/* show message */
			messageDialog = SingleButtonAlertDialog.newInstance("noproductinCart", "No product in the cart. Please add product.", "OK", true);
			messageDialog.show(this.getSupportFragmentManager(), TAG);
			messageDialog.setActionListener(this);
		} /* else */
	} /* onMenuClick */
	/*----------------------------------------------------------*/
	@Override
	public void onBackClick()
	{
		/* finish the activity */
		finish();
	}
	/*----------------------------------------------------------*/
	private void loadUpcomingImage(ProgressBar pb,String url, String tag, String storageKey)
	{
		// A new loader on each call, each holding its own tag and key; the field keeps only the
		// last one.
		imageLoader = new ProductImageLoader(this);
		pb.setVisibility(ProgressBar.VISIBLE);
		imageLoader.loadImage(url, tag, storageKey);
		// Both the success and the error callback reach this activity through the listener set
		// here.
		imageLoader.setListener(this);
	} /* load Image */
	/*---------------------------------------*/
	@Override
	public void onImageLoadError(int errorCode, String errorTag)
	{
		// Maps the tag from loadUpcomingImage back to its slot's image view and progress bar.
		ImageView imageView = null;
		ProgressBar progressBar = null;
		if(errorTag.equals("upimag1"))
		{
			imageView = upcomingImage1;
			progressBar = imageProgress1;
		} /* equals(upimag1) */
		else if(errorTag.equals("upimag2"))
		{
			imageView = upcomingImage2;
			progressBar = imageProgress2;
		} /* equals(upimag2) */
		else if(errorTag.equals("upimag3"))
		{
			imageView = upcomingImage3;
			progressBar = imageProgress3;
		} /* equals(upimag3) */
		else if(errorTag.equals("upimag4"))
		{
			imageView = upcomingImage4;
			progressBar = imageProgress4;
		} /* equals(upimag4) */
		
		// A failed download leaves the placeholder in the slot, still clickable.
		imageView.setOnClickListener(this);
		imageView.setImageResource(R.drawable.upcomingdeals);
		imageView.setTag("ic_launcher");
		progressBar.setVisibility(ProgressBar.INVISIBLE);
	
	} /* onImageLoadError */
	/*---------------------------------------*/
	@Override
	public void onImageLoaded(Bitmap image, String imageTag)
	{
		ImageView imageView = null;
		ProgressBar progressBar = null;
		if(imageTag.equals("upimag1"))
		{
			imageView = upcomingImage1;
			progressBar = imageProgress1;
		} /* equals(upimag1) */
		else if(imageTag.equals("upimag2"))
		{
			imageView = upcomingImage2;
			progressBar = imageProgress2;
		} /* equals(upimag2) */
		else if(imageTag.equals("upimag3"))
		{
			imageView = upcomingImage3;
			progressBar = imageProgress3;
		} /* equals(upimag3) */
		else if(imageTag.equals("upimag4"))
		{
			imageView = upcomingImage4;
			progressBar = imageProgress4;
		} /* equals(upimag4) */
	
		// The downloaded bitmap replaces the spinner. The loader has already written the bytes to
		// the disk cache, so the next showProducts finds them through loadCachedImage.
		imageView.setOnClickListener(this);
		imageView.setImageBitmap(image);
		imageView.setTag("url");
		progressBar.setVisibility(ProgressBar.INVISIBLE);
	} /* onImageLoaded */
	/*----------------- Result from api call -------------------*/
	@Override
	public void onResult(Integer status, ArrayList<Product> products)
	{
		/* till now there is no activity for the task */
		productTask = null;
		
		// Both dialogs close whatever the status, before any new message opens.
		dismissMessageDialog();
		dismissLoadingDialog();
		
		// Judging by the messages each branch shows, status 3 is success, 2 a processing error and
		// 1 a connection error.
		if(status == 3)
		{
			// While paused, the products are not shown; state 4 makes onResume call fetchProducts
			// and load them again.
			if(screenState == 3)
			{
				screenState = 4;
			}
			else
			{
				if(products.size() == 0)
				{
					showMessageDialog("servererror", "No Products Available.....", "OK", true);
				} /* products.size() == 0 */
				else
				{
					/* initialize the array */
					app.podItemsPrimary = new ArrayList<Product>();
					app.podItemsTertiary = new ArrayList<Product>();
					// Example: products with today values 1, 0, 1 put the first and third into
					// podItemsPrimary and the second into podItemsTertiary.
					for(int i = 0; i < products.size(); i++)
					{
						if(products.get(i).today == 0)
						{
							app.podItemsTertiary.add(products.get(i));
						} /* products.get(i).today == 0 */
						else
						{
							app.podItemsPrimary.add(products.get(i));
						} /* else */
					} /* for i */
					
					/* show the stores */
					/* initialize */
					if(app.podItemsPrimary.isEmpty())
					{
						// All products were upcoming, so nothing can fill the pager; the
						// "servererror" tag closes the screen when OK is pressed.
						showMessageDialog("servererror", "No Products Available.....", "OK", true);
					}
					else
					{
						// Opens the pager at the first product.
						showProducts(0);
					}
				} /* else */
			} /* else */
		} /* status == 3 */
		else if(status == 2)
		{
			// A processing error while paused is kept as state 6 for handleFetchState.
			if(screenState == 3)
			{
				screenState = 6;
			}
			else
			{
				// An empty tag matches no branch in onSingleActionClicked, so OK only closes the
				// dialog.
				replaceMessageDialog("", "Processing Error", "OK", true); 
			}
		} /* status == 2 */
		else if(status == 1)
		{
			// State 5 records a connection error that arrived while paused.
			if(screenState == 3)
			{
				screenState = 5;
			}
			else
			{
				// The "productDetailError" tag makes OK start a fresh fetch in onSingleActionClicked.
				replaceMessageDialog("productDetailError", "Connection Error", "OK", true);
			} /* else */
		} /* status == 1 */
	} /* onResult */
	/*---------------------------------------*/
	@Override
	public void onSingleActionClicked(String tag)
	{
		// The dialog closes before its tag is acted on, so messageDialog is null when a retry
		// starts.
		dismissMessageDialog();
		// Tags not listed below, such as "noproductinCart", only close the dialog.
		if(tag.equals("productDetailError"))
		{
			// Retry: the loading dialog shows, any running task is cancelled, and a fresh task
			// loads products and reports to onResult.
			showLoadingDialog();
			if(productTask != null)
			{
				productTask.cancel(true);
				productTask = null;
			} /* productTask != null */
			/* get the home screen details */
			productTask = new ProductOfDayTask(this);
			productTask.loadProducts();
			productTask.setListener(this);
		} /* equals(productDetailError) */
		else if(tag.equals("lastproductDetailError"))
		{
			// Only shows the loading dialog; no fetch starts for this tag.
			showLoadingDialog();
		} /* lastproductDetailError */
		else if(tag.equals("servererror"))
		{
			// Closes the screen; onResult uses this tag when no products are available.
			finish();
		} /* servererror */
	} /* onActionClicked */
	/*---------------------------------------*/
	private void showLoadingDialog()
	{
		/* if other dialogs are already running dismiss them */
		if(loadingDialog != null)
		{
			// dismissAllowingStateLoss does not throw if the activity state has already been
			// saved.
			loadingDialog.dismissAllowingStateLoss();
			loadingDialog = null;
		} /* loadingDialog != null */
		// Stays up until onResult or handleFetchState dismisses it.
		loadingDialog = ProgressAlertDialog.newInstance("gettingproductdetails", "Please Wait... Getting product", false);
		loadingDialog.show(this.getSupportFragmentManager(), TAG);
	}
	/*---------------------------------------*/
	private void dismissLoadingDialog()
	{
		if(loadingDialog != null)
		{
			// A plain dismiss, unlike the allowing-state-loss call used when a dialog is opened.
			loadingDialog.dismiss();
			loadingDialog = null;
		} /* loadingDialog != null */
	}
	/*---------------------------------------*/
	private void dismissMessageDialog()
	{
		if(messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		} /* messageDialog != null */
	}
	/*---------------------------------------*/
	private void showMessageDialog(String tag, String message, String buttonText, boolean hasBackButton)
	{
		messageDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, hasBackButton);
		messageDialog.show(this.getSupportFragmentManager(), TAG);
		messageDialog.setActionListener(this);
	} /* showMessageDialog */
	/*---------------------------------------*/
	private void replaceMessageDialog(String tag, String message, String buttonText, boolean hasBackButton)
	{
		/* if the message dialog is already visible dismiss it */
		if(messageDialog != null)
		{
			// Closing the old dialog first keeps a single message on screen.
			messageDialog.dismiss();
			messageDialog = null;
		} /* messageDialog != null */
		messageDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, hasBackButton);
		messageDialog.show(this.getSupportFragmentManager(), "TAG");
		messageDialog.setActionListener(this);
	} /* replaceMessageDialog */
	/*---------------------------------------*/
	private void fetchProducts()
	{
		/* if other dialogs are already running dismiss them */
		if(loadingDialog != null)
		{
			// Same reset as showLoadingDialog, since a new loading dialog opens below.
			loadingDialog.dismissAllowingStateLoss();
			loadingDialog = null;
		} /* loadingDialog != null */
		
		/* initialize the application object */
		app = (Application)getApplicationContext();

		/* initialize to null */
		if(productTask != null)
		{
			productTask = null;
			productTask.cancel(true);
		} /* productTask != null */
		// The listener is set before loading starts, so onResult reaches this activity.
		productTask = new ProductOfDayTask(this);
		productTask.setListener(this);
		
		PreferenceUtils.saveString(this, "productofdayresponse", "na");
		// A stored response other than "na" makes the task load from its cache instead of the
		// network.
		if(PreferenceUtils.getString2(this, "productofdayresponse", "na").equals("na"))
		{
			/* show loading dialog */
			loadingDialog = ProgressAlertDialog.newInstance("gettingproductdetails", "Please Wait... Getting product", false);
			loadingDialog.show(this.getSupportFragmentManager(), TAG);
			Log.e("livecheck", "entered in live");
			// The result comes back through onResult.
			productTask.loadProducts();
		} /* fetch new product */
		else
		{
			/* show loading dialog */
			loadingDialog = ProgressAlertDialog.newInstance("gettingproductdetails", "Please Wait... Getting product", false);
			loadingDialog.show(this.getSupportFragmentManager(), TAG);
			Log.e("localcheck", "entered in locally");
			productTask.loadFromCache();
		} /*-- dont fetch new products --*/
	} /* fetchProducts */
	/*-------------------------------------------*/
	private void handleFetchState()
	{
		// Closes any dialogs left from before the pause, so only the outcome of the stored state
		// is shown.
		dismissLoadingDialog();
		dismissMessageDialog();
		if(screenState == 4)
		{
			// A success while paused is not replayed; the products are fetched again so they are
			// shown now that the screen is visible.
			fetchProducts();
		} /* screenState == 4 */
		else if(screenState == 5)
		{
			// Both error states offer "Try Again", whose "productDetailError" tag starts a new
			// fetch in onSingleActionClicked.
			replaceMessageDialog("productDetailError", "Connection Error getting product", "Try Again", true);
		} /* screenState == 5 */
		else if(screenState == 6)
		{
			replaceMessageDialog("productDetailError", "Processing Error in getting product", "Try Again", true);
		} /* screenState == 6 */
	} /* handleFetchState */
	/*--------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podproduct_day);
		// Stays 1 until the first onResume sets 2.
		screenState = 1;
		addToCartButton = (Button) findViewById(R.id.btn_addtocart);
		productPager = (ViewPager) findViewById(R.id.pd_viewpager);
		navigateUpButton = (ImageView) findViewById(R.id.navigateupcmg);
		upcomingContainer = (LinearLayout) findViewById(R.id.upcomdata);
		upcomingImage1 = (ImageView) findViewById(R.id.upcom1);
		upcomingImage2 = (ImageView) findViewById(R.id.upcom2);
		upcomingImage3 = (ImageView) findViewById(R.id.upcom3);
		upcomingImage4 = (ImageView) findViewById(R.id.upcom4);
		
		/* progess bar for upcoming items */
		imageProgress1 = (ProgressBar) findViewById(R.id.bgprogress1);
		imageProgress2 = (ProgressBar) findViewById(R.id.bgprogress2);
		imageProgress3 = (ProgressBar) findViewById(R.id.bgprogress3);
		imageProgress4 = (ProgressBar) findViewById(R.id.bgprogress4);
		
		app = (Application) getApplicationContext();
		
		Intent indexintent = getIntent();
		initialIndex = 0;
		// Defaults to 0 when the extra is absent.
		initialIndex = indexintent.getIntExtra("indexvalue", 0);
		// A nonzero index reuses products already held in app.podItemsPrimary. Index 0 cannot be
		// told apart from a missing extra, so it leads to a fetch.
		if(initialIndex != 0)
		{
			showProducts(initialIndex);
		}
		else
		{
			fetchProducts();
		} /* else */

		// The navigate-up button shares onClick with the upcoming images.
		navigateUpButton.setOnClickListener(this);
		// A touch listener rather than a click listener, so the add fires on finger down.
		addToCartButton.setOnTouchListener(this);
	} /* onCreate */
	/*------------------------------------------------*/
	@Override
	protected void onPause()
	{
		// The bar is removed before super.onPause and added again in onResume, so each resume
		// builds a fresh one.
		removeDealDialog();
		super.onPause();
		// From here until onResume, onResult stores its outcome instead of acting on it.
		screenState = 3;
	} /* onPause */
	/*------------------------------------------------*/
	@Override
	protected void onResume()
	{
		super.onResume();
		// Handles a result that arrived while paused. It must run before screenState becomes 2, or
		// the stored state would be overwritten.
		if(screenState == 4 || screenState == 5 || screenState == 6)
		{
			handleFetchState();
		} /* screenState == 4 || screenState == 5 || screenState == 6 */
		screenState = 2;
		// Builds the bar on every resume, including the first one after onCreate.
		showDealDialog();
		
	} /* onResume */
	/*----------------------------------------------*/
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean flag = false;
		if(canAddToCart)
		{
			// Only the down event acts; any other event in the gesture returns false.
			if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				CartDatabase	cartDatabase = new CartDatabase(this, "productofthedaydb.db", null, 1);
				// Uses currentIndex rather than selectedProduct, so the product on screen is the
				// one added.
				Product		    product = app.podItemsPrimary.get(currentIndex);
				// A product already in the cart is not inserted again; it is added with quantity 1
				// only the first time.
				if(!cartDatabase.isInCart(Integer.parseInt(product.productId)))
				{
					// The isMultiple flag is stored as 1 or 0.
					int multiple = 0;
					if(product.isMultiple)
					{
						multiple = 1;
					} /* if */
					else
					{
						multiple = 0;
					} /*else*/
					
					/* insert item */
					cartDatabase.insertItem(Integer.parseInt(product.productId), product.productName, product.productImage, 1, product.maxQty, Integer.parseInt(product.shippingCharge), product.mrp, product.offerPrice, Integer.parseInt(product.categoryId), product.categoryName, multiple, product.productRemark);
					// With a single product, the screen goes straight to the cart after the
					// insert; with several, the user stays to add more.
					if(!hasMultipleProducts)
					{
						/* move to add to cart activity */
						Intent intent = new Intent(this, PODAddtoCartActivity.class);
						intent.putExtra("btncolor", buttonColor);
						startActivity(intent);
						finish();
					}
				} /* !cartDatabase.isInCart(Integer.parseInt(product.productId)) */
				else
				{
					/* product already in cart */
				    if(!hasMultipleProducts)
				    {
				    	/* move to add to cart activity */
					    Intent intent = new Intent(this, PODAddtoCartActivity.class);
					    intent.putExtra("btncolor", buttonColor);
					    startActivity(intent);
					    finish();
				    } /* !hasMultipleProducts */
				} /* else */
				// A positive count in multi-product mode shows the badge and zero hides it. A
				// positive count in single-product mode leaves the badge as it is, since that path
				// has already started the cart screen.
				int count = cartDatabase.getCount();
				if(count > 0 && hasMultipleProducts)
				{
					/* set the orange color and show */
					dealDialog.cartNotificationView.setVisibility(View.VISIBLE);
					dealDialog.cartNotificationView.setText(""+count);
					dealDialog.cartBackgroundView.setVisibility(View.VISIBLE);
				} /* count > 0 */
				else
				{
					if(count <= 0)
					{
						/* set background without color and hide */
						dealDialog.cartNotificationView.setVisibility(View.GONE);
						dealDialog.cartBackgroundView.setVisibility(View.GONE);
					} /* else */
				} /* else */
				// Returning true consumes the down event.
				flag = true;
			} /* event.getActionMasked() == MotionEvent.ACTION_DOWN */
		} /* canAddToCart */
		return flag;
	} /* onTouch */
	/*----------------------------------------------*/
} /* PODProductDayActivity */
