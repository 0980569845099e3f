/*
 * Shows a grid of deal products, either the upcoming list already held in app.podItemsTertiary or,
 * when "listdata" is "missdeal", a missed-deals list fetched by UpcomingProductsTask and stored
 * back into app.podItemsSecondary. Tapping a cell opens PODUpCommingProductActivity with a
 * matching "screentype" and a one-based index, and that screen reads the same shared lists. Fetch
 * errors that arrive while paused are parked in lifecycleState as 5 or 6 and replayed as dialogs
 * by handleLifecycleState on the next resume, and the retry button of those dialogs restarts the
 * fetch. Grid cells come from ProductGridAdapter, which draws each product from its cache file
 * when present and otherwise downloads it with Glide.
 */
package com.pritarex.vendorapp.podupcommingproductscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podupcommingproductscreen.loader.UpcomingProductsTask;

import java.util.ArrayList;

public class PODUpCommingProductListActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,UpcomingProductsTask.Callback{
    NavigationBarFragment navBar;
    /**
     * 2 while resumed and 3 while paused; 4, 5 and 6 are pending actions that onResume hands to
     * handleLifecycleState before resetting to 2.
     */
    int lifecycleState;
    Button navButton;
    GridView gridView;
    Application app;
    ProgressAlertDialog loadingDialog;
    UpcomingProductsTask productTask;
    ArrayList<Product> products;
    SingleButtonAlertDialog messageDialog;
    /**
     * True when the grid shows the already loaded upcoming list, false when it waits for a fetch;
     * nothing in this class reads it.
     */
    boolean isCachedList = false;
    String listType = "";
    public static final String TAG = PODUpCommingProductListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podup_comming_product_list);
        gridView = (GridView)findViewById(R.id.grid_listproduct);
        navButton = (Button)findViewById(R.id.navigatemainpage);
        app =(Application) getApplicationContext();
        products = new ArrayList<>();
        navButton.setBackgroundColor(Color.parseColor(PODProductDayActivity.buttonColor));

        listType = getIntent().getStringExtra("listdata");
        // Only missed deals are fetched, and their grid is filled later in onResult; any other
        // value shows the shared upcoming list at once.
        if(listType.equals("missdeal")){
            isCachedList = false;
            startProductTask();
        }else{
            isCachedList = true;
            // Shares the application's list by reference, so the grid shows whatever
            // app.podItemsTertiary holds at this moment.
            products = app.podItemsTertiary;
            AppConstants.logDebug("","");
        }
        navButton = (Button)findViewById(R.id.navigatemainpage);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PODUpCommingProductListActivity.this, PODUpCommingProductActivity.class);
                intent.putExtra("screentype", listType.equals("missdeal") ? "Missed Deals" : "UpComming Deals");
                intent.putExtra("indexvalue", position + 1);
                startActivity(intent);
            }
        });
        // For missed deals products is still the empty list created above, so they are excluded
        // here to avoid a "No Product Available" dialog before the fetch answers; they get an
        // empty adapter now and a filled one from onResult.
        if (products.size() == 0 && !listType.equals("missdeal")) {
            showMessageDialog("noproduct", "No Product Available", "OK",true);
        } else {
            ProductGridAdapter adapter = new ProductGridAdapter(this, R.layout.cell_podgridview, products);
            gridView.setAdapter(adapter);
        }
    }

    private void showMessageDialog(String aTag, String message,
                                   String buttonTitle,boolean isCancelable) {
        // dialog
        messageDialog = SingleButtonAlertDialog.newInstance(aTag, message,
                buttonTitle,isCancelable);
        // The listener is attached after show, and onSingleActionClicked compares its argument against
        // tags such as "lastproductDetailError".
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog
                .setActionListener(this);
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
        // onResult stores 5 or 6 instead of showing a dialog while paused, and this replays it
        // once the activity is visible again.
        if (lifecycleState == 4 || lifecycleState == 5
                || lifecycleState == 6) {
            handleLifecycleState();
        }
        // lifecycle state
        lifecycleState = 2;
        // show nav bar
        showNavBar();
    }

    private void releaseNavBar(){
        if (navBar != null) {
            FragmentTransaction navTransaction = getSupportFragmentManager().beginTransaction();
            navTransaction.remove(navBar);
            navTransaction.commit();
            navBar = null;
        }
    }

    private void showNavBar(){
        // nav bar
        if(listType.equals("missdeal")) {
            navBar = NavigationBarFragment.newInstance("Missed Deals", true, false, false, false);
        }else{
            navBar = NavigationBarFragment.newInstance("Upcoming Deals", true, false, false, false);
        }
        navBar.setActionListener(this);
        navBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navBar.backButton.setTypeface(Application.cogSalesFont);
                navBar.backButton.setTextSize(18);
                navBar.backButton.setTextColor(Color.BLACK);
                navBar.backButton.setPadding(15, 5, 15, 5);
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

    /**
     * Clears any dialogs left from before the pause, then acts on the stored state: 4 restarts the
     * fetch, while 5 and 6 show the connection and processing error dialogs whose
     * "lastproductDetailError" tag leads onSingleActionClicked to retry.
     */
    private void handleLifecycleState() {
        // dismiss any alert
        dismissLoadingDialog();
        dismissMessageDialog();
        // lifecycle state
        if (lifecycleState == 4) {
            startProductTask();
        } else if (lifecycleState == 5) {
            showMessageDialog("lastproductDetailError",
                    "Connection Error getting product",
                    "Try Again",true);
        } else if (lifecycleState == 6) {
            showMessageDialog("lastproductDetailError",
                    "Processing Error in getting product", "Try Again",true);
        }
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Closing any previous progress dialog first keeps repeated fetches from stacking dialogs on
     * screen.
     */
    private void showLoadingDialog() {
        // dismiss if any
        if (loadingDialog != null) {
            loadingDialog.close();
            loadingDialog = null;
        }
        // create new loading alert dialog
        loadingDialog = ProgressAlertDialog
                .newInstance("gettingproductdetails", "", false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
    }

    private void finishActivity(){
        finish();
    }

    /**
     * Holds a cell's child views on convertView's tag so a recycled cell doesn't repeat the
     * findViewById lookups.
     */
    class GridViewHolder{
        ImageView productImage;
        TextView categoryText,productNameText,offerPriceText,productPriceText;
        ProgressBar progressBar;
        View itemBackground;
    }

    @Override
    public void onResult(int resultCode, ArrayList<Product> products) {
        productTask = null;
        dismissLoadingDialog();
        dismissMessageDialog();
        // Reset before branching, so after an error the field is an empty list while the grid
        // keeps its previous adapter.
        this.products = new ArrayList<>();
        // result types
        if (resultCode == 3) {
            this.products = products;
            app.podItemsSecondary = products;
            if (this.products.size() == 0) {
                showMessageDialog("noproduct", "No Product Available", "OK",true);
            } else {
                // product grid adapter
                ProductGridAdapter adapter = new ProductGridAdapter(this, R.layout.cell_podgridview, this.products);
                gridView.setAdapter(adapter);
            }
        } else if (resultCode == 1) {
            if (lifecycleState == 3) {
                lifecycleState = 5;
            } else {
                showMessageDialog("lastproductDetailError",
                        "Connection Error getting product",
                        "Try Again",true);
            }
        } else if (resultCode == 2) {
            if (lifecycleState == 3) {
                lifecycleState = 6;
            } else {
                showMessageDialog("lastproductDetailError",
                        "Processing Error in getting product", "Try Again",true);
            }

        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        // dismiss message dialog
        dismissMessageDialog();
        // Only the error dialogs carry "lastproductDetailError", so their button retries the fetch
        // while the "noproduct" dialog just closes.
        if (tag.equals("lastproductDetailError")) {
            startProductTask();
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Shows the progress dialog first, then cancels and replaces any task still held so results
     * are expected from one task at a time; the callback is attached after requestProducts.
     */
    void startProductTask() {
        showLoadingDialog();
        if (productTask != null) {
            productTask.cancel(true);
            productTask = null;
        }
        productTask = new UpcomingProductsTask(this);
        productTask.requestProducts();
        productTask.setCallback(this);
    }

    @Override
    public void onBackClick() {
        finishActivity();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds each Product to a grid cell: the four text fields, a background fill color and the
     * product image.
     */
    public class ProductGridAdapter extends ArrayAdapter<Product>{
        int layoutRes;
        Context context;
        ArrayList<Product> products = new ArrayList<Product>();
        public ProductGridAdapter(Context context, int resource, ArrayList<Product> objects) {
            super(context, resource, objects);
            this.layoutRes = resource;
            this.context = context;
            this.products = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridHolder = null;
            if(convertView == null){
                // Inflating needs an Activity context; both places that create this adapter pass
                // the activity itself.
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);
                gridHolder = new GridViewHolder();
                gridHolder.categoryText = (TextView) convertView.findViewById(R.id.tv_catename);
                gridHolder.productNameText = (TextView) convertView.findViewById(R.id.tv_productname);
                gridHolder.offerPriceText = (TextView) convertView.findViewById(R.id.tv_offerprice);
                gridHolder.productPriceText = (TextView) convertView.findViewById(R.id.tv_productprice);
                gridHolder.productImage = (ImageView) convertView.findViewById(R.id.pd_viewpager);
                gridHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.bgProgressBar);
                gridHolder.itemBackground = convertView.findViewById(R.id.imgback1);
                gridHolder.categoryText.setTypeface(Application.robotoRegular);
                gridHolder.productNameText.setTypeface(Application.robotoRegular);
                gridHolder.offerPriceText.setTypeface(Application.robotoRegular);
                gridHolder.productPriceText.setTypeface(Application.robotoRegular);
                convertView.setTag(gridHolder);
            }
            else{
                gridHolder = (GridViewHolder) convertView.getTag();
            }
            Product product = products.get(position);

            gridHolder.categoryText.setText(product.categoryName);
            gridHolder.productNameText.setText(product.productName);
            gridHolder.offerPriceText.setText(product.offerPrice);
            gridHolder.productPriceText.setText(product.mrp);

            //itemBackground
            LayerDrawable layerDrawable = (LayerDrawable) gridHolder.itemBackground
                    .getBackground();
            GradientDrawable backdrop = (GradientDrawable) layerDrawable
                    .findDrawableByLayerId(R.id.background);
            if(product.androidColor == null ||
                    product.androidColor.equals("na") ||
                    product.androidColor.equals("") ||
                    product.androidColor.equals("null")){
                backdrop.setColor(getResources().getColor(R.color.red));
            }else{
                backdrop.setColor(Color.parseColor(product.androidColor));
            }
            //Image
            String fileName = "category_"+product.categoryId+ "_product_"+product.productId;
            String url = product.productImage;
            FileStore store = new FileStore(this.context);

            if(store.exists(fileName) == true){
                // A download still pending for the product this cell showed before must not land here.
                Glide.clear(gridHolder.productImage);
                gridHolder.progressBar.setVisibility(View.INVISIBLE);
                gridHolder.productImage.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap productbitmap = BitmapFactory.decodeFile(store.getFilePath(fileName), options);
                gridHolder.productImage.setImageBitmap(productbitmap);
            }
            else {
                final GridViewHolder finalGridHolder = gridHolder;
                // Glide downloads into the recycled image view, and the listener only switches
                // visibility: on failure the image hides and the spinner shows, on success the
                // reverse. Returning false lets Glide go on with its default handling of the
                // result.
                Glide.with(PODUpCommingProductListActivity.this).load(url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                finalGridHolder.productImage.setVisibility(View.INVISIBLE);
                                finalGridHolder.progressBar.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                finalGridHolder.productImage.setVisibility(View.VISIBLE);
                                finalGridHolder.progressBar.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        }).into(gridHolder.productImage);
            }

            return convertView;
        }
    }
}
