/*
 * Shows one deal product's category, name, prices, HTML description and images, all taken from the
 * launching Intent, and lets the user add it to a cart kept in a local CartDatabase. onCreate
 * copies every extra into fields, then populateViews fills the views and wires the pager and
 * add-button listeners. The navigation bar fragment is added in onResume and removed in onPause,
 * so cartHeader is non-null only while the activity is resumed. The cart count is read again from
 * the database when the header view is created, when the cart button is tapped and when the add
 * button is pressed. The first image's colour tints the background and the add button, and each
 * page the user selects re-tints them.
 */
package com.pritarex.vendorapp.podspecificationscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.pritarex.vendorapp.api.controller.AsyncViewFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.cart.CartDatabase;
import com.pritarex.vendorapp.dialogs.ProductImageFragment;
import com.pritarex.vendorapp.podaddtocartscreen.controller.PODAddtoCartActivity;
import com.pritarex.vendorapp.podhomescreen.model.ProductImage;

import java.util.ArrayList;

/**
 * Takes navigation-bar clicks and the alert dialog's single button through the two listener
 * interfaces it implements.
 */
public class PODSpecificationActivity extends android.support.v7.app.ActionBarActivity implements NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Also used as the fragment tag when the alert dialog is shown.
     */
    public static final String TAG = PODSpecificationActivity.class.getSimpleName();
    /**
     * Holds the images from the "moreimages" extra. onCreate replaces the empty list it first
     * creates, so the field is null when that extra is absent. The pager treats null as zero
     * pages.
     */
    public ArrayList<ProductImage> moreImages;
    View imageBackground;
    Application application;
    /**
     * Set to 2 after onResume and to 3 after onPause.
     */
    int activityState;
    TextView categoryNameView, productNameView, mrpView, offerPriceView, addToCartButton;
    WebView descriptionView;
    String productName, productImage, categoryName, offerPrice, mrp, shippingCharge, description, categoryId, productRemark, productId;
    /**
     * A minQty of zero labels the button "out of stock", and a minQty of zero or less makes a
     * press do nothing. isMultiple is -1 when its extra is missing.
     */
    int maxQty, minQty, isMultiple;
    ViewPager viewPager;
    Boolean upcomingSelected;
    /**
     * The value "upcommingproduct" hides both the add-to-cart button and the cart in the header.
     */
    String tag;
    NavigationBarFragment cartHeader;
    /**
     * The dialog now on screen. It is set to null on dismissal, so dismissing twice does nothing.
     */
    SingleButtonAlertDialog dialog;
    Boolean loaded = true;

    /**
     * Each call creates a new dialog and replaces the reference to it. The listener routes the
     * button press back to onSingleActionClicked, which dismisses it.
     */
    private void showDialog(String tag, String message, String buttonName, boolean animate) {

        dialog = SingleButtonAlertDialog.newInstance(tag, message, buttonName, animate);
        dialog.show(getSupportFragmentManager(), TAG);
        dialog.setActionListener(this);
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Supplies one ProductImageFragment per entry in moreImages. Its click callbacks are left
     * empty, so tapping an image in the pager has no effect here.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter implements AsyncViewFragment.OnItemClickListener, ProductImageFragment.ImageClickListener {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return moreImages == null ? 0 : moreImages.size();
        }

        @Override
        public void onItemClick(int position, int productId) {

        }

        @Override
        public Fragment getItem(int position) {
            // Converts the string extras for the product and category ids to ints before passing
            // them on, for example "42" becomes 42. It also passes the image's colour and URL.
            ProductImageFragment fragment = ProductImageFragment.newInstance(moreImages.get(position).androidColor, Integer.parseInt(productId), moreImages.get(position).imageUrl, Integer.parseInt(getIntent().getStringExtra("categoryid")));
            fragment.setListener(this);
            return fragment;
        }

        @Override
        public void onImageClick(int position, int productId) {

        }
    }

    @Override
    public void onMenuClick() {

    }

    public void showCartHeader() {

        // Builds a new header, titled "Deal of the Day", on every resume. Styling has to wait
        // until the fragment's view exists, which is why it is done inside the
        // ViewCreatedListener.
        cartHeader = NavigationBarFragment.newInstance("Deal of the Day", true, false, false, true);
        cartHeader.setActionListener(this);
        cartHeader.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {
                cartHeader.cartButton.setTypeface(Application.podMenuFont);
                cartHeader.cartButton.setText(getResources().getString(R.string.pod_cart));
                cartHeader.cartButton.setTextColor(Color.BLACK);
                cartHeader.cartButton.setTextSize(30);
                // Opens the cart database on each view creation, so the badge shows the current
                // count after returning from another screen.
                CartDatabase cartCount = new CartDatabase(PODSpecificationActivity.this, "productofthedaydb.db", null, 1);
                int count = cartCount.getCount();

                // The cart is hidden for upcoming products and when only one product is on offer
                if (tag.equals("upcommingproduct") || application.podItemsPrimary.size() == 1) {
                    cartHeader.cartButton.setVisibility(View.GONE);
                    cartHeader.cartNotificationView.setVisibility(View.GONE);
                    cartHeader.cartBackgroundView.setVisibility(View.GONE);
                } else {
                    cartHeader.cartButton.setVisibility(View.VISIBLE);
                    // The badge shows only for a positive count: a count of 3 shows "3", while 0
                    // hides the badge and clears its text.
                    if (count > 0) {
                        cartHeader.cartBackgroundView.setVisibility(View.VISIBLE);
                        cartHeader.cartNotificationView.setVisibility(View.VISIBLE);
                        cartHeader.cartNotificationView.setText("" + count);
                    } else {
                        cartHeader.cartBackgroundView.setVisibility(View.GONE);
                        cartHeader.cartNotificationView.setVisibility(View.GONE);
                        cartHeader.cartNotificationView.setText("");
                    }

                }
                cartHeader.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                cartHeader.backButton.setTypeface(Application.cogSalesFont);
                cartHeader.backButton.setTextSize(18);
                cartHeader.backButton.setTextColor(Color.BLACK);
                cartHeader.backButton.setPadding(15, 5, 15, 5);
                cartHeader.titleView.setTextColor(Color.BLACK);
                cartHeader.titleView.setTypeface(Application.robotoRegular);
                cartHeader.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        // Adds the header to the navigationbar container. onPause removes it, so headers do not
        // pile up across resumes.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.navigationbar, cartHeader);
        ft.commit();


    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }


    @Override
    public void onCartClick() {

        // An empty cart shows the alert instead of navigating. Otherwise the cart screen opens and
        // this activity finishes, so Back from the cart does not return here.
        CartDatabase cart = new CartDatabase(this, "productofthedaydb.db", null, 1);
        int count = cart.getCount();
        if (count > 0) {
            Intent writeReviewIntent = new Intent(this, PODAddtoCartActivity.class);
            startActivity(writeReviewIntent);
            finish();
        } else {

            showDialog("noproductinCart", "No product inside the cart. Please add product to cart.", "OK", true);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specification);

        categoryNameView = (TextView) findViewById(R.id.specification_catename);
        productNameView = (TextView) findViewById(R.id.specification_productname);


        addToCartButton = (TextView) findViewById(R.id.btn_addtocartSpecition);
        imageBackground = findViewById(R.id.imgback1);

        mrpView = (TextView) findViewById(R.id.text_MRP);
        offerPriceView = (TextView) findViewById(R.id.text_OfferPrice);
        descriptionView = (WebView) findViewById(R.id.specification_description);


        categoryNameView.setTypeface(Application.robotoRegular);
        productNameView.setTypeface(Application.robotoRegular);
        mrpView.setTypeface(Application.robotoRegular);
        offerPriceView.setTypeface(Application.robotoRegular);

        moreImages = new ArrayList<ProductImage>();

        productName = getIntent().getStringExtra("productname");
        productImage = getIntent().getStringExtra("productimage");
        categoryId = getIntent().getStringExtra("categoryid");
        maxQty = getIntent().getIntExtra("MaxQty", 0);
        shippingCharge = getIntent().getStringExtra("ShippingCharge");
        mrp = getIntent().getStringExtra("mrp");
        offerPrice = getIntent().getStringExtra("offerprice");
        categoryName = getIntent().getStringExtra("categoryname");
        productRemark = getIntent().getStringExtra("productremark");
        description = getIntent().getStringExtra("description");
        productId = getIntent().getStringExtra("productid");
        // Replaces the list created above with the extra's list, which is null if the extra is
        // absent.
        moreImages = getIntent().getParcelableArrayListExtra("moreimages");
        minQty = getIntent().getIntExtra("MinQty", 0);
        isMultiple = getIntent().getIntExtra("IsMultiple", -1);
        tag = getIntent().getStringExtra("tag");
        upcomingSelected = getIntent().getBooleanExtra("upcomingslected", false);
        // The application object provides podItemsPrimary, whose size decides whether the header's
        // cart is shown.
        application = (Application) getApplicationContext();
        viewPager = (ViewPager) findViewById(R.id.specification_viewpager);
        populateViews();
    }


    /**
     * Fills the views from the fields and attaches the pager and add-button listeners. It runs
     * once, from onCreate.
     */
    private void populateViews() {


        if (tag.equals("upcommingproduct")) {
            addToCartButton.setVisibility(View.GONE);
        } else {
            addToCartButton.setVisibility(View.VISIBLE);
        }

        // White text in the description HTML is shown as black
        String descriptionHtml = description.replaceAll("#ffffff", "#000000");
        categoryNameView.setText(categoryName);
        productNameView.setText(productName);
        // Loads the HTML string directly with no base URL, treating it as UTF-8.
        descriptionView.loadDataWithBaseURL(null, descriptionHtml, "text/html", "utf-8", null);
        // Both prices get a rupee sign in front, for example an mrp of "499" shows as "₹499".
        mrpView.setText("₹" + mrp);
        offerPriceView.setText("₹" + offerPrice);

        // The thumbnail strip, the stock label and the first tint are applied only when the images
        // extra is present.
        if (moreImages != null) {

            final LinearLayout moreImagesLayout = (LinearLayout) findViewById(R.id.moreimgicon);


            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);

            for (int m = 0; m < moreImages.size(); m++) {
                // All the image views share this one params object, each with 10 pixels of margin
                // above and below.
                params.setMargins(0, 10, 0, 10);
                final ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                // Each view is made visible when its image loads and hidden when loading fails, so
                // broken URLs leave no empty slot.
                Glide.with(PODSpecificationActivity.this).load(moreImages.get(m).imageUrl).
                        listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                             boolean isFirstResource, boolean isFromMemoryCache) {
                                imageView.setVisibility(View.VISIBLE);
                                // Returning false lets Glide go on to put the loaded drawable into
                                // the ImageView.
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model,
                                             Target<GlideDrawable> target, boolean isFirstResource) {
                                imageView.setVisibility(View.GONE);
                                return false;

                            }
                        }).into(imageView);
                moreImagesLayout.addView(imageView);


            }

            if (minQty == 0) {
                addToCartButton.setText("out of stock");
            } else {
                addToCartButton.setText(" ADD TO CART ");
            }

            // A colour of "na" or an empty string means no tint. Any other value is passed to
            // Color.parseColor, which accepts strings such as "#RRGGBB".
            if (!moreImages.get(0).androidColor.equals("na") && !moreImages.get(0).androidColor.equals("")) {
                imageBackground.setBackgroundColor(Color.parseColor(moreImages.get(0).androidColor));
                addToCartButton.setBackgroundColor(Color.parseColor(moreImages.get(0).androidColor));
            }
        }
        // The adapter reads moreImages, the field filled in onCreate.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        imagePagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(imagePagerAdapter);
        // A second copy of the list is read from the Intent. Page i of the pager matches entry i
        // here because both come from the same extra.
        final ArrayList<ProductImage> moreImageList = getIntent().getParcelableArrayListExtra("moreimages");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Follow the colour of the selected image
                if (!moreImageList.get(i).androidColor.equals("na") && !moreImageList.get(i).androidColor.equals("")) {
                    imageBackground.setBackgroundColor(Color.parseColor(moreImageList.get(i).androidColor));

                    addToCartButton.setBackgroundColor(Color.parseColor(moreImageList.get(i).androidColor));

                }
            }
        });
        // A touch listener is used instead of a click listener, so the cart action runs as soon as
        // the finger goes down rather than when it lifts.
        addToCartButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean dealTrue = false;
                // A minQty of zero or less leaves the touch unconsumed, and nothing is added to the cart.
                if (minQty <= 0)
                    dealTrue = false;
                else {
                    // Only ACTION_DOWN is handled and consumed. Every other action returns false.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Add the product to the cart unless it is already there
                            CartDatabase cart = new CartDatabase(PODSpecificationActivity.this, "productofthedaydb.db", null, 1);
                            // The isInCart check keeps repeated presses from inserting duplicate
                            // rows. A new row starts at quantity 1, with the shipping charge and
                            // category id converted to ints.
                            boolean isExist = cart.isInCart(Integer.parseInt(productId));
                            if (!isExist) {
                                cart.insertItem(Integer.parseInt(productId), productName, productImage, 1, maxQty, Integer.parseInt(shippingCharge), mrp, offerPrice, Integer.parseInt(categoryId), categoryName, isMultiple, productRemark);
                            }
                            // When "productlistcount" is missing (it defaults to 0) or is 1 or
                            // less, the user goes straight to the cart screen and this activity
                            // finishes.
                            if (getIntent().getIntExtra("productlistcount", 0) <= 1) {
                                Intent cartintent = new Intent(PODSpecificationActivity.this, PODAddtoCartActivity.class);
                                startActivity(cartintent);
                                finish();
                            }
                            // Updates the badge through cartHeader, which exists here because a
                            // touch can only arrive while the activity is resumed.
                            int count = cart.getCount();
                            if (count > 0) {
                                cartHeader.cartNotificationView.setVisibility(View.VISIBLE);
                                cartHeader.cartNotificationView.setText("" + count);
                                cartHeader.cartBackgroundView.setVisibility(View.VISIBLE);
                            } else if (count <= 0) {
                                cartHeader.cartBackgroundView.setVisibility(View.GONE);
                                cartHeader.cartNotificationView.setText("");
                            }
                            dealTrue = true;
                            break;
                        }
                    }
                }
                return dealTrue;
            }
        });
    }

    /**
     * Removes the header and sets the field to null, so the next onResume adds a fresh header.
     */
    private void removeCartHeader() {
        if (cartHeader != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(cartHeader);
            ft.commit();
            cartHeader = null;
        }
    }

    @Override
    protected void onPause() {
        // The header is removed before super.onPause, in step with onResume adding it after
        // super.onResume.
        removeCartHeader();
        super.onPause();
        activityState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityState = 2;
        // Rebuilding the header on each resume refreshes the cart badge with any changes made on
        // other screens.
        showCartHeader();
    }
}
