/*
 * Keeps the cart rows in the products list, which the adapter draws and which the plus and minus
 * buttons change through the cart database. The order button submits that list with the totals the
 * last loadCart computed. Placing an order runs two tasks in turn under one loading dialog: the
 * payment hash task starts only after the order task reports success and the cart is emptied. All
 * messages share one single-button dialog, and only those tagged orderplaced lead on to my orders.
 */
package com.pritarex.vendorapp.podaddtocartscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.cart.CartDatabase;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.podaddtocartscreen.task.OrderSubmitTask;
import com.pritarex.vendorapp.podaddtocartscreen.task.PaymentHashResult;
import com.pritarex.vendorapp.podaddtocartscreen.task.PaymentHashTask;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.pritarex.vendorapp.podmyorderscreen.controller.PODMyOrderActivity;

import java.util.ArrayList;

/**
 * The Deal of the Day cart: lists the products of the cart database with their quantities and the
 * total, places the order (OrderSubmitTask, which stores the new orderMasterID), then asks the
 * payment service for the payment (PaymentHashTask) and opens my orders. The "btncolor" extra
 * tints the order button.
 */
public class PODAddtoCartActivity extends AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener, OrderSubmitTask.OrderSubmitListener, PaymentHashTask.PaymentHashListener {

    /**
     * Used as the fragment-manager tag for both the message dialog and the loading dialog.
     */
    public static final String TAG = PODAddtoCartActivity.class.getSimpleName();

    String merchantKey = "YOUR_MERCHANT_KEY";
    ListView cartList;
    TextView totalView;
    Button orderButton;
    /**
     * Replaced, not refilled, by each loadCart; the adapter and the click handlers index into
     * whichever list is current.
     */
    ArrayList<Product> products = new ArrayList<Product>();
    CartAdapter adapter;
    NavigationBarFragment navigationBar;
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog loadingDialog;
    OrderSubmitTask orderTask;
    PaymentHashTask hashTask;
    /**
     * Both totals keep the values of the last loadCart and are what the order and payment requests
     * send; nothing recomputes them at submit time.
     */
    int shippingTotal;
    float orderTotal;

    /**
     * Builds a new helper on each call, so every read and write sees the database as it is now.
     */
    CartDatabase cart() {
        // Same database name and version as the screens that fill the cart.
        return new CartDatabase(this, "productofthedaydb.db", null, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podadd_to_cart);
        cartList = (ListView) findViewById(R.id.podcartlist);
        totalView = (TextView) findViewById(R.id.podcarttotal);
        orderButton = (Button) findViewById(R.id.podplaceorder);
        // An absent, empty or "na" color leaves the layout's own button color; any other value
        // goes to Color.parseColor.
        String color = getIntent().getStringExtra("btncolor");
        if (color != null && !color.equals("") && !color.equals("na")) {
            orderButton.setBackgroundColor(Color.parseColor(color));
        }
        adapter = new CartAdapter();
        cartList.setAdapter(adapter);
        orderButton.setOnClickListener(this);
        navigationBar = NavigationBarFragment.newInstance("My Cart", true, false, false, false);
        navigationBar.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar, navigationBar);
        transaction.commit();
        loadCart();
    }

    /**
     * Reads the cart again and recomputes the totals: each product's offer price times its
     * quantity, plus each product's shipping charge once.
     */
    void loadCart() {
        // Example: an item at offer 50.0 with quantity 2 and shipping 10, and one at 30.0 with
        // quantity 1 and shipping 5, give shippingTotal 15 and orderTotal 100 + 30 + 15 = 145.0;
        // an empty cart gives 0 and 0.0.
        products = cart().getAllItems();
        shippingTotal = 0;
        orderTotal = 0;
        for (Product product : products) {
            shippingTotal += Integer.parseInt(product.shippingCharge);
            orderTotal += Float.parseFloat(product.offerPrice) * product.qtySold;
        }
        orderTotal += shippingTotal;
        totalView.setText("Shipping: \u20b9 " + shippingTotal + "   Total: \u20b9 " + orderTotal);
        adapter.notifyDataSetChanged();
    }

    /** A quantity goes up to the product's MaxQty; taking the last one off removes the product. */
    void changeQuantity(int position, int change) {
        Product product = products.get(position);
        int quantity = product.qtySold + change;
        // Example: with maxQty 3 and qtySold 3, plus gives 4, so only the message shows; nothing
        // is written and the list is not reloaded.
        if (quantity > product.maxQty) {
            showMessage("", "You can order at most " + product.maxQty + " of this product.");
            return;
        }
        // Example: qtySold 1 and minus gives 0, so the row is deleted by its numeric productId
        // instead of being stored with quantity 0.
        if (quantity <= 0) {
            cart().deleteItem(Integer.parseInt(product.productId));
        } else {
            cart().updateQuantity(Integer.parseInt(product.productId), quantity);
        }
        loadCart();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the order button and the plus and minus buttons of every row, which
        // carry their row position as an Integer tag.
        if (v.getId() == R.id.podplaceorder) {
            if (products.isEmpty()) {
                showMessage("", "No product in the cart. Please add product.");
                return;
            }
            // The loading dialog stays up through both the order request and the payment hash
            // request; it closes on an order failure or when the hash result arrives.
            showLoading("Please Wait... Placing your order");
            orderTask = new OrderSubmitTask(this);
            orderTask.setListener(this);
            orderTask.submitOrder(products, shippingTotal, orderTotal);
        } else if (v.getId() == R.id.cartplus) {
            changeQuantity((Integer) v.getTag(), 1);
        } else if (v.getId() == R.id.cartminus) {
            changeQuantity((Integer) v.getTag(), -1);
        }
    }

    @Override
    public void onOrderStatus(int status) {
        orderTask = null;
        // Any status other than 4 counts as failure, and the cart is left as it is so the order
        // can be placed again.
        if (status != 4) {
            dismissLoading();
            showMessage("", "Your order could not be placed. Please try again.");
            return;
        }
        // The order is stored; the cart is emptied and the payment is asked for.
        StringBuilder productInfo = new StringBuilder();
        // products is not reloaded after the cart is emptied below, so it still holds the ordered
        // items; their names are joined as "A, B".
        for (Product product : products) {
            if (productInfo.length() > 0) productInfo.append(", ");
            productInfo.append(product.productName);
        }
        // The cart is emptied as soon as the order is accepted, before any payment outcome is
        // known.
        cart().deleteAll();
        hashTask = new PaymentHashTask(this);
        hashTask.setListener(this);
        // Sends the key, an empty second argument, the order total as text (e.g. "145.0"), and the
        // stored first name and email, each falling back to an empty string.
        hashTask.requestPaymentHash(merchantKey, "", String.valueOf(orderTotal),
                PreferenceUtils.getString2(this, "PODFirstName", ""), PreferenceUtils.getString2(this, "PODEmail", ""),
                productInfo.toString());
    }

    @Override
    public void onHashReady(PaymentHashResult result) {
        hashTask = null;
        dismissLoading();
        int orderId = PreferenceUtils.getInt2(this, "orderMasterID", 0);
        // Every outcome reports the order as placed and is tagged orderplaced, because the order
        // already exists at this point; a null result, a transaction ID of "0" and any other ID
        // change only the wording.
        if (result == null) {
            showMessage("orderplaced", "Your order " + orderId + " is placed. The payment could not be started.");
        } else if (result.transactionId.equals("0")) {
            showMessage("orderplaced", "Your order " + orderId + " is placed. Payment is pending.");
        } else {
            showMessage("orderplaced", "Your order " + orderId + " is placed and paid. Transaction ID: " + result.transactionId);
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        // Only the tag set after an order leads on to my orders and closes the cart; the empty tag
        // of other messages just closes the dialog.
        if (tag.equals("orderplaced")) {
            startActivity(new Intent(this, PODMyOrderActivity.class));
            finish();
        }
    }

    void showMessage(String tag, String message) {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, "OK", true);
        messageDialog.show(getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    void showLoading(String message) {
        dismissLoading();
        loadingDialog = ProgressAlertDialog.newInstance("placingorder", message, false);
        loadingDialog.show(getSupportFragmentManager(), TAG);
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onMenuClick() {
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onCartClick() {
    }

    class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {
            if (cell == null) {
                cell = LayoutInflater.from(PODAddtoCartActivity.this).inflate(R.layout.cell_podcart, parent, false);
            }
            Product product = products.get(position);
            ((TextView) cell.findViewById(R.id.cartproductname)).setText(product.productName);
            ((TextView) cell.findViewById(R.id.cartproductprice)).setText("\u20b9 " + product.offerPrice);
            ((TextView) cell.findViewById(R.id.cartquantity)).setText(String.valueOf(product.qtySold));
            Button plus = (Button) cell.findViewById(R.id.cartplus);
            Button minus = (Button) cell.findViewById(R.id.cartminus);
            // Tags are reset on every bind because recycled cells move between positions; onClick
            // reads them back as the row index.
            plus.setTag(position);
            minus.setTag(position);
            plus.setOnClickListener(PODAddtoCartActivity.this);
            minus.setOnClickListener(PODAddtoCartActivity.this);
            return cell;
        }
    }
}
