/*
 * Shows one deal list (upcoming or missed, chosen by the "screentype" extra) in a swipeable pager
 * of fragments opened at a given position, plus a strip of four thumbnails taken from the
 * application's primary deal list. Each thumbnail is filled from a cached file when one exists,
 * otherwise from a ProductImageLoader whose callback maps the request tag back to its ImageView
 * and ProgressBar. A thumbnail's view tag records whether it holds a product image ("url") or the
 * placeholder ("ic_launcher"), and clicks use that tag to decide whether to open the
 * deal-of-the-day screen at that index. The navigation bar fragment is added on resume and removed
 * on pause.
 */
package com.pritarex.vendorapp.podupcommingproductscreen.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.api.controller.AsyncViewFragment;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podhomescreen.controller.ProductImageLoader;
import com.pritarex.vendorapp.podhomescreen.model.Product;

import java.util.ArrayList;

public class PODUpCommingProductActivity extends AppCompatActivity implements View.OnClickListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,ProductImageLoader.ImageLoadListener{
    ViewPager pager;
    TextView titleView;
    NavigationBarFragment navBar;
    SingleButtonAlertDialog dialog;
    ProductImageLoader imageTask;
    /**
     * Set to 2 on resume and 3 on pause; nothing else in this class reads it.
     */
    int lifecycleState;
    Application app;
    /**
     * Zero-based page position, derived in onCreate from the caller's one-based "indexvalue".
     */
    int pageIndex = 0 ;
    ImageView productImage1,productImage2,productImage3,productImage4,backButton;
    public static final String TAG = PODUpCommingProductActivity.class.getSimpleName();
    /**
     * The shared application list chosen in onCreate, handed to the pager adapter by reference.
     */
    ArrayList<Product> products;
    ProgressBar loadingBar1,loadingBar2,loadingBar3,loadingBar4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podup_comming_product);
        pager = (ViewPager)findViewById(R.id.pd_viewpager);
        titleView = (TextView) findViewById(R.id.titleshort);
        titleView.setTypeface(Application.robotoRegular);
        app = (Application) getApplicationContext();
        productImage1 = (ImageView) findViewById(R.id.upcom1);
        productImage2 = (ImageView) findViewById(R.id.upcom2);
        productImage3 = (ImageView) findViewById(R.id.upcom3);
        productImage4 = (ImageView) findViewById(R.id.upcom4);
        backButton = (ImageView) findViewById(R.id.navigateupcmg);
        loadingBar1 = (ProgressBar) findViewById(R.id.bgprogress1);
        loadingBar2= (ProgressBar) findViewById(R.id.bgprogress2);
        loadingBar3= (ProgressBar) findViewById(R.id.bgprogress3);
        loadingBar4= (ProgressBar) findViewById(R.id.bgprogress4);
        productImage1.setOnClickListener(this);
        productImage2.setOnClickListener(this);
        productImage3.setOnClickListener(this);
        productImage4.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Upcoming deals page through app.podItemsTertiary and missed deals through
        // app.podItemsSecondary; any other or missing "screentype" leaves products unset.
        if (getIntent().getStringExtra("screentype") != null) {
            if (getIntent().getStringExtra("screentype").equals("UpComming Deals")) {
                products = new ArrayList<>();
                products = app.podItemsTertiary;

            } else if (getIntent().getStringExtra("screentype").equals("Missed Deals")) {
                products = new ArrayList<>();
                products = app.podItemsSecondary;
            }
        }
        // The list screen sends position + 1, so a tapped cell 2 arrives as 3 and becomes page 2
        // here; a missing extra defaults to 0 and gives -1.
        pageIndex = getIntent().getIntExtra("indexvalue", 0) - 1;
        ProductPagerAdapter adapter = new ProductPagerAdapter(getSupportFragmentManager(), products, pageIndex);
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        // Selecting the page after setAdapter positions the pager on the tapped product, since
        // before that the pager has no pages to select.
        pager.setCurrentItem(pageIndex);
        // The thumbnails are loaded only from app.podItemsPrimary, whichever list the pager shows.
        loadProductImages();
    }

    /**
     * A new loader is created for each image, so imageTask only refers to the last one started;
     * results come back through onImageLoaded, where aTag identifies the slot.
     */
    private void startImageTask(ProgressBar loadingBar,final String url, final String aTag, final String fileName) {
        imageTask = new ProductImageLoader(this);
        loadingBar.setVisibility(View.VISIBLE);
        imageTask.loadImage(url, aTag, fileName);
        imageTask.setListener(PODUpCommingProductActivity.this);
    }

    /**
     * Returns true after showing the decoded cached file and tagging the view "url" so onClick
     * treats it as a real product; returns false with the view untouched when the FileStore has no
     * such file, so the caller starts a download instead.
     */
    private boolean showCachedImage(String fileName, ImageView imageView, ProgressBar progressBar) {
        boolean status = false;
        FileStore store = new FileStore(this);
        if (store.exists(fileName) == true) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            progressBar.setVisibility(View.INVISIBLE);
            imageView.setTag("url");
            imageView.setOnClickListener(this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap productbitmap = BitmapFactory.decodeFile(store.getFilePath(fileName), options);
            imageView.setImageBitmap(productbitmap);
            status = true;
        }
        return status;
    }

    @Override
    protected void onPause() {
        // nullify nav bar
        releaseNavBar();
        super.onPause();
        // update the lifecycle state
        lifecycleState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lifecycle state
        lifecycleState = 2;
        // show nav bar
        showNavBar();
    }

    /**
     * Removing the fragment on pause and clearing the field keeps showNavBar on the next resume
     * from adding a second bar on top of the first.
     */
    private void releaseNavBar(){
        if (navBar != null) {
            FragmentTransaction navTransaction = getSupportFragmentManager().beginTransaction();
            navTransaction.remove(navBar);
            navTransaction.commit();
            navBar = null;
        }
    }

    /**
     * For each of up to four items in app.podItemsPrimary the cache name is
     * "category_<categoryId>_product_<productId>", e.g. category 7 product 42 gives
     * "category_7_product_42", the same key the grid screen checks. The URL is productImage, or
     * the first moreImages entry when productImage is empty. Slots past the list size get the
     * placeholder drawable and tag "ic_launcher", and an empty list gives all four slots the
     * placeholder.
     */
    private void loadProductImages(){
        String fileName = "";
        if(!app.podItemsPrimary.isEmpty()){
            if(app.podItemsPrimary.size()>=1){
                fileName = "category_"+app.podItemsPrimary.get(0).categoryId+ "_product_"+app.podItemsPrimary.get(0).productId;
                String url = "";
                if(app.podItemsPrimary.get(0).productImage.equals("")){
                    url = app.podItemsPrimary.get(0).moreImages.get(0).imageUrl;
                }else {
                    url = app.podItemsPrimary.get(0).productImage;
                }
                boolean status = showCachedImage(fileName,productImage1,loadingBar1);
                if(status == false){
                    // The tags "upimag1" to "upimag4" are what onImageLoaded matches to route the
                    // bitmap back to this slot, so both places must use the same strings.
                    startImageTask(loadingBar1,url,"upimag1",fileName);
                }
            }
            if(app.podItemsPrimary.size()>=2){
                fileName = "category_"+app.podItemsPrimary.get(1).categoryId+ "_product_"+app.podItemsPrimary.get(1).productId;
                String url = "";
                if(app.podItemsPrimary.get(1).productImage.equals("")){
                    url = app.podItemsPrimary.get(1).moreImages.get(0).imageUrl;
                }else {
                    url = app.podItemsPrimary.get(1).productImage;
                }
                boolean status = showCachedImage(fileName,productImage2,loadingBar2);
                if(status == false){
                    startImageTask(loadingBar2,url,"upimag2",fileName);
                }
            }else{
                // The "ic_launcher" tag makes onClick ignore taps on this placeholder slot.
                productImage2.setImageResource(R.drawable.upcomingdeals);
                productImage2.setTag("ic_launcher");
            }
            if(app.podItemsPrimary.size()>=3){
                fileName = "category_"+app.podItemsPrimary.get(2).categoryId+ "_product_"+app.podItemsPrimary.get(2).productId;
                String url = "";
                if(app.podItemsPrimary.get(2).productImage.equals("")){
                    url = app.podItemsPrimary.get(2).moreImages.get(0).imageUrl;
                }else {
                    url = app.podItemsPrimary.get(2).productImage;
                }
                boolean status = showCachedImage(fileName,productImage3,loadingBar3);
                if(status == false){
                    startImageTask(loadingBar3,url,"upimag3",fileName);
                }
            }else{
                productImage3.setImageResource(R.drawable.upcomingdeals);
                productImage3.setTag("ic_launcher");
            }
            if(app.podItemsPrimary.size()>=4){
                fileName = "category_"+app.podItemsPrimary.get(3).categoryId+ "_product_"+app.podItemsPrimary.get(3).productId;
                String url = "";
                if(app.podItemsPrimary.get(3).productImage.equals("")){
                    url = app.podItemsPrimary.get(3).moreImages.get(0).imageUrl;
                }else {
                    url = app.podItemsPrimary.get(3).productImage;
                }
                boolean status = showCachedImage(fileName,productImage4,loadingBar4);
                if(status == false){
                    startImageTask(loadingBar4,url,"upimag4",fileName);
                }
            }else{
                productImage4.setImageResource(R.drawable.upcomingdeals);
                productImage4.setTag("ic_launcher");
            }
        }else{
            productImage1.setImageResource(R.drawable.upcomingdeals);
            productImage1.setTag("ic_launcher");
            productImage2.setImageResource(R.drawable.upcomingdeals);
            productImage2.setTag("ic_launcher");
            productImage3.setImageResource(R.drawable.upcomingdeals);
            productImage3.setTag("ic_launcher");
            productImage4.setImageResource(R.drawable.upcomingdeals);
            productImage4.setTag("ic_launcher");
        }
    }

    private void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onImageLoaded(Bitmap image, String aTag) {
        ImageView view = null;
        ProgressBar progressBar = null;
        if (aTag.equals("upimag1")) {
            view = productImage1;
            progressBar = loadingBar1;
        }else if(aTag.equals("upimag2")) {
            view =  productImage2;
            progressBar = loadingBar2;
        }else if(aTag.equals("upimag3")) {
            view =  productImage3;
            progressBar = loadingBar3;
        }else if(aTag.equals("upimag4")) {
            view = productImage4;
            progressBar = loadingBar4;
        }
        view.setOnClickListener(this);
        view.setImageBitmap(image);
        view.setTag("url");
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadError(int errorCode, String aTag) {

    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissDialog();

        if(tag.equals("updateusersuccess")) {
            Toast.makeText(this,"Error veridfied",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * The title passed to newInstance is replaced once the fragment's views exist, using
     * "screentype" to choose "Upcoming Deals" or "Missed Deals"; styling has to wait for the
     * view-created callback because the fragment inflates its views only after the transaction is
     * committed.
     */
    public void showNavBar(){
        navBar = NavigationBarFragment.newInstance("Deal of the Day",true,false,false,false);
        navBar.setActionListener(this);
        navBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navBar.backButton.setTypeface(Application.cogSalesFont);
                navBar.backButton.setTextSize(18);
                navBar.backButton.setTextColor(Color.BLACK);
                navBar.backButton.setPadding(15, 5, 15, 5);
                if (getIntent().getStringExtra("screentype").equals("UpComming Deals")) {
                    navBar.titleView.setText("Upcoming Deals");
                } else if (getIntent().getStringExtra("screentype").equals("Missed Deals")) {
                    navBar.titleView.setText("Missed Deals");
                }
                navBar.titleView.setTextColor(Color.BLACK);
                navBar.titleView.setTypeface(Application.robotoRegular);
                navBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });
        // update ui
        FragmentTransaction navTransaction = getSupportFragmentManager().beginTransaction();
        navTransaction.add(R.id.navigationbar, navBar);
        navTransaction.commit();
    }
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Thumbnail clicks open PODProductDayActivity with the zero-based "indexvalue" 0 to 3 of the
     * slot, but only when the slot's tag is set and isn't "ic_launcher", so placeholder slots and
     * slots with a null tag do nothing. The back arrow opens that screen with no index, and each
     * path finishes this activity so it is not left behind in the back stack.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.upcom1){
            if(productImage1.getTag() != null && !productImage1.getTag().toString().equals("ic_launcher")) {
                Intent intent = new Intent(this, PODProductDayActivity.class);
                intent.putExtra("indexvalue", 0);
                startActivity(intent);
                finish();
            }
        }else if(v.getId()==R.id.upcom2){
            if(productImage2.getTag() != null && !productImage2.getTag().toString().equals("ic_launcher")) {
                Intent intent = new Intent(this, PODProductDayActivity.class);
                intent.putExtra("indexvalue", 1);
                startActivity(intent);
                finish();
            }
        }else if(v.getId()==R.id.upcom3){
            if(productImage3.getTag() != null && !productImage3.getTag().toString().equals("ic_launcher")) {
                Intent intent = new Intent(this, PODProductDayActivity.class);
                intent.putExtra("indexvalue", 2);
                startActivity(intent);
                finish();
            }
        }else if(v.getId()==R.id.upcom4){
            if(productImage4.getTag() != null && !productImage4.getTag().toString().equals("ic_launcher")) {
                Intent intent = new Intent(this, PODProductDayActivity.class);
                intent.putExtra("indexvalue", 3);
                startActivity(intent);
                finish();
            }
        }else if(v.getId()==R.id.navigateupcmg){
            startActivity(new Intent(this, PODProductDayActivity.class));
            finish();
        }
    }

    /**
     * Supplies one UpcomingProductFragment per product of the list it was given, also passing the
     * list size; as a FragmentStatePagerAdapter it keeps only saved state for pages off screen.
     */
    private class ProductPagerAdapter extends FragmentStatePagerAdapter implements AsyncViewFragment.OnItemClickListener {
        ArrayList<Product> products;

        public ProductPagerAdapter(FragmentManager fm, ArrayList<Product> products, int seletedPage) {
            super(fm);
            this.products = products;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount() - 1, so get(position) stays inside
            // the list.
            return UpcomingProductFragment.newInstance(products.get(position),products.size());
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public void onItemClick(int position, int id) {
        }
    }
}
