/*
 * Lists the user's orders. loadMyOrders reads the stored order id, shows a progress dialog and
 * starts an OrdersFetchTask, and onOrdersLoaded either fills the ListView through OrderListAdapter
 * or shows an error dialog. screenState tracks whether the activity is resumed: a failure that
 * arrives while it is paused is only recorded, and onResume then retries or shows the message. A
 * toolbar fragment is added in onResume and removed in onPause. Tapping a row opens the order
 * detail screen, while back and the noOrders dialog go to the product-day screen and finish this
 * one.
 */
package com.pritarex.vendorapp.podmyorderscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podmyorderscreen.orders.OrderSummary;
import com.pritarex.vendorapp.podmyorderscreen.orders.OrdersFetchTask;
import com.pritarex.vendorapp.podorderdetailscreen.controller.PODOrderDetailActivity;

import java.util.ArrayList;

public class PODMyOrderActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
		NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener,
		OrdersFetchTask.OrdersListener {

	/**
	 * Tag under which the dialogs of this activity are shown.
	 */
	public static final String TAG = PODMyOrderActivity.class.getSimpleName();
	/**
	 * screenState is INIT until the first resume, VISIBLE while resumed and INACTIVE while paused.
	 * The three error values record a failure that arrived while paused, so that onResume can act
	 * on it.
	 */
	public static final int STATE_INIT = 1;
	public static final int STATE_VISIBLE = 2;
	public static final int STATE_INACTIVE = 3;
	public static final int STATE_NO_INTERNET = 4;
	public static final int STATE_REQUEST_ERROR = 5;
	public static final int STATE_RESPONSE_ERROR = 6;

	ProgressAlertDialog loadingDialog;

	OrdersFetchTask ordersTask;
	ListView ordersList;
	ArrayList<OrderSummary> orders;
	NavigationBarFragment toolbarFragment;
	SingleButtonAlertDialog messageDialog;
	int screenState;
	/**
	 * Read from the preference orderMasterID on every load; 0 means no order is stored.
	 */
	int orderMasterId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		screenState = STATE_INIT;

		ordersList = (ListView) findViewById(R.id.listOfOrders);

		loadMyOrders();
	}

	// Shows message dialog with specified message and action button
	private void showMessageDialog(String tag, String message, String actionTitle, boolean cancellable) {

		// The tag passed in comes back in onSingleActionClicked, where it decides between retrying
		// and leaving the screen.
		messageDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, cancellable);
		messageDialog.show(getSupportFragmentManager(), TAG);
		messageDialog.setActionListener(this);
	}

	// Retries loading or shows the error that occurred while the screen was
	// inactive
	private void handleErrorState() {

		// Stale dialogs are cleared first, so the retry or the new message is the only one on
		// screen. A no-internet state retries at once; request and response errors show a dialog
		// whose Try Again button leads back to loadMyOrders.
		dismissLoadingDialog();
		dismissMessageDialog();

		if (screenState == STATE_NO_INTERNET) {
			loadMyOrders();
		} else if (screenState == STATE_REQUEST_ERROR) {
			showMessageDialog("myOrdersError", "Connection Error getting product", "Try Again", true);
		} else if (screenState == STATE_RESPONSE_ERROR) {
			showMessageDialog("myOrdersError", "Processing Error in getting product", "Try Again", true);
		}
	}

	// Removes toolbar from screen
	private void removeToolbar() {

		// Setting the field to null after the remove lets showToolbar attach a fresh fragment on
		// the next resume.
		if (toolbarFragment != null) {

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(toolbarFragment);
			transaction.commit();
			toolbarFragment = null;
		}
	}

	// Opens product day screen
	private void openProductDay() {

		// The product-day screen replaces this one, and finish takes this activity off the back
		// stack.
		Intent productDayIntent = new Intent(this, PODProductDayActivity.class);
		startActivity(productDayIntent);
		finish();
	}

	// Dismisses message dialog
	private void dismissMessageDialog() {

		if (messageDialog != null) {

			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	// Dismisses progress dialog
	private void dismissLoadingDialog() {

		if (loadingDialog != null) {

			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	// Shows loading dialog and fetches the user's orders
	private void loadMyOrders() {

		// The stored id gates the request: 0 shows the noOrders message instead, and its OK button
		// opens the product-day screen.
		orderMasterId = PreferenceUtils.getInt2(PODMyOrderActivity.this, "orderMasterID", 0);
		dismissLoadingDialog();
		if (orderMasterId != 0) {
			loadingDialog = ProgressAlertDialog.newInstance("gettingmyorders", "Please Wait... Checking your orders",
					false);
			loadingDialog.show(getSupportFragmentManager(), PODMyOrderActivity.TAG);

			// A previous task is cancelled before it is replaced. OrdersFetchTask checks
			// isCancelled before parsing, so a late response from the old task is not parsed.
			if (ordersTask != null) {
				ordersTask.cancel(true);
				ordersTask = null;
			}
			// The listener is set before the request goes out, so the result has somewhere to go.
			ordersTask = new OrdersFetchTask(this);
			ordersTask.setListener(this);
			ordersTask.requestOrders(orderMasterId);
		} else {
			dismissMessageDialog();
			showMessageDialog("noOrders", "No order available.", "OK", true);
		}
	}

	@Override
	public void onOrdersLoaded(int status, ArrayList<OrderSummary> orders) {

		ordersTask = null;
		dismissLoadingDialog();

		if (status == 3) {
			this.orders = orders;
			// The adapter reads this.orders directly, so the list is stored before the adapter is
			// attached.
			ordersList.setAdapter(new OrderListAdapter());
			ordersList.setOnItemClickListener(this);
		} else if (status == 3) {
			showMessageDialog("noOrders", "No order available.", "OK", true);
		} else if (status == 1) {

			if (screenState == STATE_INACTIVE)
				screenState = STATE_REQUEST_ERROR;
			else
				showMessageDialog("myOrdersError", "Connection Error while getting my orders", "Try Again", true);

		} else if (status == 2) {

			if (screenState == STATE_INACTIVE)
				screenState = STATE_RESPONSE_ERROR;
			else
				showMessageDialog("myOrdersError", "Processing Error while getting my orders", "Try Again", true);

		}
	}

	@Override
	public void onSingleActionClicked(String tag) {

		dismissMessageDialog();

		// myOrdersError retries the fetch, and noOrders leaves for the product-day screen.
		if (tag.equals("myOrdersError")) {

			loadMyOrders();
		} else if (tag.equals("noOrders")) {
			openProductDay();
		}
	}

	@Override
	public void onMenuClick() {

	}

	/**
	 * Called on every resume and paired with removeToolbar in onPause, so only one toolbar
	 * fragment is attached at a time. The styling waits for the view-created callback because
	 * backButton, titleView and baseLayout exist only once the fragment's view has been built.
	 */
	public void showToolbar() {

		toolbarFragment = NavigationBarFragment.newInstance("My Order", true, false, false, false);

		toolbarFragment.setActionListener(this);
		toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

			@Override
			public void onViewCreated() {

				toolbarFragment.backButton.setText(PODMyOrderActivity.this.getResources().getString(
						R.string.crm_back_arrow_icon));

				toolbarFragment.backButton.setTypeface(Application.podMenuFont);
				toolbarFragment.backButton.setTextSize(18);
				toolbarFragment.backButton.setTextColor(Color.BLACK);
				toolbarFragment.backButton.setPadding(15, 5, 15, 5);
				toolbarFragment.titleView.setTextColor(Color.BLACK);
				toolbarFragment.titleView.setTypeface(Application.robotoRegular);
				toolbarFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
			}
		});

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.navigationbar, toolbarFragment);
		transaction.commit();

	}

	@Override
	public void onCartClick() {

	}

	@Override
	public void onFilterClick() {

	}

	@Override
	public void onBackClick() {
		openProductDay();
	}

	/**
	 * Hardware back and the toolbar back button both open the product-day screen and finish this
	 * one, instead of popping the back stack.
	 */
	@Override
	public void onBackPressed() {
		openProductDay();
	}

	/**
	 * Shows orders by index. Row views are reused through convertView, with an OrderViewHolder
	 * kept in the view's tag, so findViewById and the typeface setup run only when a row is first
	 * inflated.
	 */
	class OrderListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public OrderListAdapter() {

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return orders.size();
		}

		@Override
		public Object getItem(int position) {

			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the row id; the order's own id is not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.cell_my_order, null);
				OrderViewHolder holder = new OrderViewHolder();
				holder.orderIdText = (TextView) convertView.findViewById(R.id.orderIDTextView);
				holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusTextView);
				holder.orderDateText = (TextView) convertView.findViewById(R.id.orderDateTextView);
				holder.orderTotalText = (TextView) convertView.findViewById(R.id.orderTotalTextView);

				holder.orderIdText.setTypeface(Application.robotoRegular);
				holder.orderStatusText.setTypeface(Application.robotoRegular);
				holder.orderDateText.setTypeface(Application.robotoRegular);
				holder.orderTotalText.setTypeface(Application.robotoRegular);

				convertView.setTag(holder);
			}

			OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
			OrderSummary order = orders.get(position);
			holder.orderIdText.setText("Order ID: " + order.orderMasterId);
			holder.orderStatusText.setText(order.orderStatus);

			holder.orderDateText.setText(order.orderDate);
			holder.orderTotalText.setText("\u20b9 " + order.orderTotal);

			return convertView;
		}

	}

	class OrderViewHolder {
		TextView orderIdText;
		TextView orderStatusText;
		TextView orderDateText;
		TextView orderTotalText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Opens the detail screen with the order's id and status as extras, leaving this screen on
		// the back stack.
		OrderSummary order = orders.get(position);

		Intent orderDetailIntent = new Intent(PODMyOrderActivity.this, PODOrderDetailActivity.class);
		orderDetailIntent.putExtra("orderMasterID", order.orderMasterId);
		orderDetailIntent.putExtra("orderStatus", order.orderStatus);
		PODMyOrderActivity.this.startActivity(orderDetailIntent);
	}

	@Override
	protected void onPause() {
		// The toolbar is removed before super.onPause and added again in onResume.
		removeToolbar();
		super.onPause();

		screenState = STATE_INACTIVE;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The error check has to run before screenState is overwritten with VISIBLE; otherwise a
		// failure recorded while paused would be lost.
		if (screenState == STATE_NO_INTERNET || screenState == STATE_REQUEST_ERROR
				|| screenState == STATE_RESPONSE_ERROR) {
			handleErrorState();
		}

		screenState = STATE_VISIBLE;
		showToolbar();

	}

}
