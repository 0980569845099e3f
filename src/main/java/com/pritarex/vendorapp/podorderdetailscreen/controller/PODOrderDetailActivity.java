/*
 * Shows the line items of one order, fetched by the order master id taken from the launching
 * intent. onCreate starts an OrderDetailParser, whose onOrdersResult callback either fills the
 * ListView through OrderAdapter or opens a SingleButtonAlertDialog. The dialog's button calls back
 * into onSingleActionClicked, which refetches for the "myOrdersError" tag. The state field follows
 * the lifecycle, so an error that arrives while paused is stored as 5 or 6 and replayed by
 * onResume instead of opening a dialog on a stopped screen. The header fragment is removed on
 * every pause and rebuilt on every resume, so code that touches it checks for null first.
 */
package com.pritarex.vendorapp.podorderdetailscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.podorderdetailscreen.model.OrderDetail;
import com.pritarex.vendorapp.podorderdetailscreen.model.OrderDetailParser;

import java.util.ArrayList;

public class PODOrderDetailActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,OrderDetailParser.ResultListener {

    public static final String TAG = PODOrderDetailActivity.class.getSimpleName();
    NavigationBarFragment headerFragment;
    OrderDetailParser parser;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog messageDialog;
    ListView ordersList;
    /**
     * Rows bound by OrderAdapter. It is set only from a successful, non-empty result, and the
     * header's title setup also reads it.
     */
    ArrayList<OrderDetail> orders;
    // state: 1 created, 2 resumed, 3 paused, 4 refetch pending, 5 connection error pending, 6 processing error pending
    int state,orderMasterId;
    String orderStatus;

    /**
     * Each call builds a new dialog and keeps only the latest one in messageDialog. The given id
     * comes back as the tag in onSingleActionClicked, which is how the button chooses between
     * retrying and only closing.
     */
    private void showMessageDialog(final String id, final String message, final String buttonText, final boolean remainActivity) {
        messageDialog = SingleButtonAlertDialog.newInstance(id, message, buttonText, remainActivity);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(PODOrderDetailActivity.this);
    }

    /**
     * Called from onPause. Clearing the field tells onOrdersResult not to set a title on a header
     * that is detached.
     */
    private void removeHeaderFragment() {
        if (headerFragment != null) {
            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(headerFragment);
            fragmentTransaction.commit();
            headerFragment = null;
        }
    }

    /**
     * Replaces any progress dialog and any running parser before starting, so only the newest
     * parser is wired to this screen. A new parser is built every time because an AsyncTask can
     * execute only once.
     */
    private void fetchOrders(){
        dismissProgressDialog();
        progressDialog = ProgressAlertDialog.newInstance("orderdetail", "Please wait....Getting Your Orders", false);
        progressDialog.show(getSupportFragmentManager(), TAG);
        // cancel(true) keeps a parse that is already running from reaching onPostExecute, so a
        // stale result is not delivered after a retry.
        if(parser!=null){
            parser.cancel(true);
            parser=null;
        }
        parser = new OrderDetailParser(PODOrderDetailActivity.this);
        parser.setListener(PODOrderDetailActivity.this);
        parser.fetchOrderDetails(orderMasterId);
    }

    private void dismissMessageDialog(){
        if(messageDialog!=null){
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    private void dismissProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Status codes come from OrderDetailParser: 3 means the response parsed and the list may be
     * empty, 2 is a processing error, and 1 is a failed load with a null list. For example, a
     * paused screen that receives 1 only records state 5, and onResume then shows the Connection
     * Error dialog.
     */
    @Override
    public void onOrdersResult(int _status, ArrayList<OrderDetail> _orders) {

        // The finished parser is released so the next fetchOrders has nothing to cancel.
        parser=null;
        dismissProgressDialog();

        // Only status 3 comes with a non-null list, and the status test runs first, so isEmpty is
        // never called on null.
        if (_status == 3 && !_orders.isEmpty()) {
            orders = _orders;
            // Null while paused. onResume rebuilds the header, and its view-created listener sets
            // the same title from orders.
            if (headerFragment != null) {
                headerFragment.titleView.setText("Order ID : " + orders.get(0).orderMasterId);
            }
            ordersList.setAdapter(new OrderAdapter());
            ordersList.setVisibility(View.VISIBLE);
        }else
        if (_status == 3) {
            showMessageDialog("noOrders", "No order available.", "OK", true);
        } else if (_status == 1) {
            // While paused, errors are recorded in state rather than shown, because a dialog
            // cannot be shown safely on a stopped screen.
            if (state == 3) {
                state = 5;
            } else {
                showMessageDialog("myOrdersError", "Connection Error while getting my orders", "Try Again", true);
            }
        } else if (_status == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showMessageDialog("myOrdersError", "Processing Error while getting my orders", "Try Again", true);
            }
        }
    }

    /**
     * Only "myOrdersError" retries. "noOrders" and "remarks" only close the dialog.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        dismissMessageDialog();
        if (tag.equals("myOrdersError")) {
                fetchOrders();
        }
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Replays what was deferred while paused: 4 refetches, while 5 and 6 show the matching error
     * with a Try Again button whose tag leads back to fetchOrders. Any dialogs still open are
     * closed first so the replay does not stack on top of them.
     */
    public void handlePendingError(){
        dismissProgressDialog();
        dismissMessageDialog();
        if (state == 4) {
            fetchOrders();
        } else if (state == 5) {
            showMessageDialog("myOrdersError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showMessageDialog("myOrdersError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Runs on every resume. The view-created listener is needed because the header's widgets exist
     * only after its view is built. The title is filled there if orders already arrived, which
     * covers results delivered while the screen was paused.
     */
    public void showHeaderFragment() {
        headerFragment = NavigationBarFragment.newInstance("Order Detail", true, false, false, false);
        headerFragment.setActionListener(this);
        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                headerFragment.cartButton.setTypeface(Application.podMenuFont);
                headerFragment.cartButton.setText(getResources().getString(R.string.pod_cart));
                headerFragment.cartButton.setTextColor(Color.BLACK);
                headerFragment.cartButton.setTextSize(25f);
                // The cart button is styled but then hidden together with its badge and
                // background, so only the filter and back buttons show.
                headerFragment.cartButton.setVisibility(View.GONE);
                headerFragment.cartNotificationView.setVisibility(View.GONE);
                headerFragment.cartBackgroundView.setVisibility(View.GONE);

                headerFragment.filterButton.setTypeface(Application.podMenuFont);
                headerFragment.filterButton.setText(getResources().getString(R.string.pod_missdeal));
                headerFragment.filterButton.setTextColor(Color.BLACK);
                headerFragment.filterButton.setTextSize(25f);

                headerFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                headerFragment.backButton.setTypeface(Application.cogSalesFont);
                headerFragment.backButton.setTextSize(18f);
                headerFragment.backButton.setTextColor(Color.BLACK);
                headerFragment.backButton.setPadding(15, 5, 15, 5);

                headerFragment.titleView.setTextColor(Color.BLACK);


                headerFragment.titleView.setTypeface(Application.robotoRegular);
                if (orders != null && !orders.isEmpty()) {
                    headerFragment.titleView.setText("Order ID : " + orders.get(0).orderMasterId);
                }
                headerFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });

        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationbar, headerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackClick() {
        // Runs the default back handling and also calls finish, so this screen is closed.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        state = 1;

        // The id defaults to -1 when the intent has no "orderMasterID" extra. The list stays
        // invisible until a non-empty result arrives.
        orderMasterId = getIntent().getIntExtra("orderMasterID",-1);
        orderStatus = getIntent().getStringExtra("orderStatus");
        ordersList = (ListView) findViewById(R.id.listOfProductsInOrders);
        ordersList.setVisibility(View.INVISIBLE);
        fetchOrders();
    }


    @Override
    protected void onPause() {
        // The header is removed on each pause. Setting state to 3 is what makes onOrdersResult
        // defer errors.
        removeHeaderFragment();
        super.onPause();
        state = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deferred work is handled before state is overwritten with 2, because handlePendingError
        // reads the deferred value.
        if (state == 4 || state == 5 || state == 6) {
            handlePendingError();
        }
        state = 2;
        showHeaderFragment();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a parse that finishes after the screen is destroyed from reaching
        // onPostExecute.
        if(parser!=null){
            parser.cancel(true);
            parser=null;
        }
        super.onDestroy();
    }

    /**
     * Binds orders to rows. The count and the items read the activity's orders list directly, so
     * the adapter is attached only after orders holds a result.
     */
    class OrderAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public OrderAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated, and their views looked up and given fonts, only when no recycled
            // row is passed in. The ViewHolder stored as the tag lets recycled rows skip that
            // work.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_order_details, null);

                final ViewHolder viewHolder = new ViewHolder();

                viewHolder.cartIcon = (ImageView) convertView.findViewById(R.id.cartIcon);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.bgProgressBar);
                viewHolder.categoryText = (TextView) convertView.findViewById(R.id.order_catname);
                viewHolder.quantityText = (TextView) convertView.findViewById(R.id.quantityTextView);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.priceTextView);
                viewHolder.productNameText = (TextView) convertView.findViewById(R.id.productNameTextView);
                viewHolder.remarkText = (TextView) convertView.findViewById(R.id.remarkTextView);

                viewHolder.categoryText.setTypeface(Application.robotoRegular);
                viewHolder.productNameText.setTypeface(Application.robotoRegular);
                viewHolder.priceText.setTypeface(Application.robotoRegular);
                viewHolder.quantityText.setTypeface(Application.robotoRegular);
                viewHolder.remarkText.setTypeface(Application.robotoRegular);
                convertView.setTag(viewHolder);

            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            final OrderDetail orderDetail = (OrderDetail) orders.get(position);
            // The spinner is shown again on every bind, because a recycled row may have hidden it
            // for an earlier image.
            viewHolder.progressBar.setVisibility(View.VISIBLE);

            viewHolder.categoryText.setText(orderDetail.categoryName);
            viewHolder.productNameText.setText(orderDetail.productName);
            // The price is cast to int, which drops the fraction: a price of 149.75 shows as the
            // rupee sign followed by 149.
            viewHolder.priceText.setText("\u20B9" + ((int) orderDetail.price));
            viewHolder.quantityText.setText("Quantity : " + orderDetail.quantity);
            viewHolder.remarkText.setText(orderDetail.productRemark);
            viewHolder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMessageDialog();
                    // A remark of "na", "NA" or empty gets a fixed text instead of the raw value.
                    if(orderDetail.productRemark.equals("na")||orderDetail.productRemark.equals("NA")||orderDetail.productRemark.isEmpty()){
                        showMessageDialog("remarks","No remark given for product.", "OK", true);
                    }else {
                        showMessageDialog("remarks", String.valueOf(orderDetail.productRemark), "OK", true);
                    }
                }
            });

            // Both listener methods return false, so Glide still handles the result and sets it
            // into cartIcon itself. On failure the icon is hidden and the spinner is left showing.
            Glide.with(PODOrderDetailActivity.this).load(orderDetail.thumbnailImage).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    viewHolder.cartIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    viewHolder.cartIcon.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(viewHolder.cartIcon);
            return convertView;
        }
    }

    /**
     * Holds one row's views so that getView finds them without repeated findViewById calls.
     */
    class ViewHolder{
        ImageView cartIcon;
        ProgressBar progressBar;
        TextView categoryText,quantityText,priceText,productNameText,remarkText;
    }
}
