/*
 * Shows the user's clients in a list that can be sorted four ways. The clients come from a remote
 * service through ClientListTask when AppConstants.isMyMoneyBookCloud is true, and from the local
 * SQLite helper otherwise. The sort buttons set the static sortMode and requestSortType, restyle
 * the segmented bar through updateSortButtons and reload; remote results come back through
 * onClientsLoaded or onFailure, which also serve the swipe-to-refresh gesture. The nested
 * ClientAdapter renders rows, opens a client's entries screen on tap, and deletes a client either
 * remotely through DeleteClientTask or in the local database. The screenState field ties the
 * lifecycle to error handling: onPause marks the screen paused, errors that arrive meanwhile are
 * stored as codes 5 to 7, and onResume replays them as dialogs before reloading the list.
 */
package com.pritarex.vendorapp.mmbclientscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.deleteclient.task.DeleteClientTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ClientDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientListTask;
import com.pritarex.vendorapp.mmbmakeentryscreen.controller.MmbClientEntriesActivity;

import java.util.ArrayList;

public class MmbClientsActivity extends AppCompatActivity implements View.OnClickListener, SingleButtonAlertDialog.SingleButtonListener, ClientListTask.ClientListCallback{
    /**
     * Local sort order, read by showLocalClients and used in onCreate to index the four sort
     * buttons: 0 date, 1 name, 2 getClientsByBalanceDesc, 3 getClientsByBalanceAsc. Being static,
     * it outlives this activity instance, so a recreated screen keeps the last chosen sort.
     */
    private static int sortMode = 0;
	/**
	 * Sort code sent with remote list requests; each sort button sets it to its sortMode plus one
	 * (date 1, name 2, debit 3, credit 4). It is static like sortMode, so it also survives
	 * recreation.
	 */
	static int requestSortType = 1;
	private String[] menuItems= {"Add client","Change password", "Balance sheet", "Notes"};
	private TextView hamburgerIcon, optionsIcon,titleText;
	private  Button dateButton,alphabeticalButton,debitButton,creditButton;
	private TextView addClientText, addNoteText, noDataText;
	private LinearLayout optionsLayout,listBarLayout;
	private Drawable leftButtonBackground, rightButtonBackground;
	private LayerDrawable centerLeftBackground, centerRightBackground;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView clientRecycler;
	private ClientAdapter clientAdapter;
	/**
	 * The activity's own list; onCreate hands this same object to the adapter, and the local sort
	 * paths replace it with fresh query results. The remote list from onClientsLoaded goes to the
	 * adapter only and never lands here.
	 */
	private ArrayList<Client> clients;
	/**
	 * Scratch lists for the debit and credit partitions in onClick; they are emptied after each
	 * use so the next press starts from nothing.
	 */
	private ArrayList<Client> negativeClients = new ArrayList<Client>();
	private ArrayList<Client> positiveClients = new ArrayList<Client>();
	private ClientDatabaseHelper dbHelper;
	private ProgressAlertDialog loadingDialog;
    private SingleButtonAlertDialog messageDialog;
	private Application app;
    /**
     * Assigned only by the swipe-refresh listener and set to null in onFailure; loadClients uses a
     * task of its own instead.
     */
    ClientListTask clientTask;
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onResume, 3 after onPause, and 5, 6 or 7 when
     * error code 1, 404 or 2 arrived while it was 3 or higher.
     */
    int screenState;
    /**
     * Nothing in this class changes it, so every list request asks for page 1.
     */
    int pageNumber = 1;


	/**
	 * Restyles the four-segment sort bar so that btn is filled with the primary color and has
	 * white text, while the other three show their plain drawables with primary-colored text.
	 * Every branch loads fresh drawables from resources first, which also drops whatever tint the
	 * previous selection left. The drawable being recolored is mutated first so the change stays
	 * on this instance rather than spreading to other users of the same resource. A btn that
	 * matches none of the four buttons changes nothing.
	 */
	private void updateSortButtons(Button btn){
		if(btn.equals(dateButton)){
			leftButtonBackground = getResources().getDrawable(R.drawable.left_rounded_button);
			centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_left_button);
			centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_right_button);
			rightButtonBackground = getResources().getDrawable(R.drawable.right_rounded_button);
			// The end segments are tinted whole with an SRC_ATOP color filter, which paints the
			// color only where the drawable already has pixels.
			leftButtonBackground.mutate();
			leftButtonBackground.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
			dateButton.setBackgroundDrawable(leftButtonBackground);
			dateButton.setTextColor(getResources().getColor(R.color.colorWhite));
			alphabeticalButton.setBackgroundDrawable(centerLeftBackground);
			alphabeticalButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			debitButton.setBackgroundDrawable(centerRightBackground);
			debitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			creditButton.setBackgroundDrawable(rightButtonBackground);
			creditButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		}else if(btn.equals(alphabeticalButton)){
			leftButtonBackground = getResources().getDrawable(R.drawable.left_rounded_button);
			centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_left_button);
			centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_right_button);
			rightButtonBackground = getResources().getDrawable(R.drawable.right_rounded_button);
			dateButton.setBackgroundDrawable(leftButtonBackground);
			dateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			centerLeftBackground.mutate();
			// The center segments are layer lists; only the layer with id R.id.layer is recolored,
			// and that shape alone becomes the button background.
			GradientDrawable shape = (GradientDrawable) centerLeftBackground.findDrawableByLayerId(R.id.layer);
			shape.setColor(getResources().getColor(R.color.colorPrimary));
			alphabeticalButton.setBackgroundDrawable(shape);
			alphabeticalButton.setTextColor(getResources().getColor(R.color.colorWhite));
			debitButton.setBackgroundDrawable(centerRightBackground);
			debitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			creditButton.setBackgroundDrawable(rightButtonBackground);
			creditButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		}else if(btn.equals(debitButton)){
			
			leftButtonBackground = getResources().getDrawable(R.drawable.left_rounded_button);
			centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_left_button);
			centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_right_button);
			rightButtonBackground = getResources().getDrawable(R.drawable.right_rounded_button);
			dateButton.setBackgroundDrawable(leftButtonBackground);
			dateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			alphabeticalButton.setBackgroundDrawable(centerLeftBackground);
			alphabeticalButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			centerRightBackground.mutate();
			GradientDrawable shape = (GradientDrawable) centerRightBackground.findDrawableByLayerId(R.id.layer);
			shape.setColor(getResources().getColor(R.color.colorPrimary));
		    debitButton.setBackgroundDrawable(shape);
			debitButton.setTextColor(getResources().getColor(R.color.colorWhite));
			creditButton.setBackgroundDrawable(rightButtonBackground);
			creditButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		}else if(btn.equals(creditButton)){
			
			leftButtonBackground = getResources().getDrawable(R.drawable.left_rounded_button);
			centerLeftBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_left_button);
			centerRightBackground = (LayerDrawable) getResources().getDrawable(R.drawable.center_right_button);
			rightButtonBackground = getResources().getDrawable(R.drawable.right_rounded_button);
			rightButtonBackground.mutate();
			rightButtonBackground.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
			dateButton.setBackgroundDrawable(leftButtonBackground);
			dateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			alphabeticalButton.setBackgroundDrawable(centerLeftBackground);
			alphabeticalButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			debitButton.setBackgroundDrawable(centerRightBackground);
			debitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			creditButton.setBackgroundDrawable(rightButtonBackground);
			creditButton.setTextColor(getResources().getColor(R.color.colorWhite));
		}
	}


	@Override
	public void onSingleActionClicked(String tag) {
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
        if(tag.equals("unauthorized")){
            PreferenceUtils.saveBoolean(MmbClientsActivity.this, "isVerified", false);
            Intent toHome=new Intent(getApplicationContext(),HomeActivity.class);
            toHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toHome.putExtra("EXIT",true);startActivity(toHome);
        }
	}

    @Override
    public void onClientsLoaded(ArrayList<Client> clients) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        swipeRefreshLayout.setRefreshing(false);
		if(clients != null) {
			clientAdapter.setClients(clients);
			listBarLayout.setVisibility(View.VISIBLE);
		}else{
			listBarLayout.setVisibility(View.GONE);
		}
		noDataText.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int error) {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        clientTask = null;
        swipeRefreshLayout.setRefreshing(false);
        // Error 6 is treated as an empty list, so the no-data text replaces the list. For 404, 2
        // and 1 a dialog is shown only when the screen is not paused (screenState 3, or 5 to 7
        // once an error is recorded). While paused, the error is recorded in screenState instead,
        // as 6, 7 and 5 respectively.
        if(error == 6){
			noDataText.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.GONE);
			listBarLayout.setVisibility(View.GONE);
        }else if(error == 404){
            if(screenState >= 3){
                screenState = 6;
            }else {
                messageDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(this);
            }
        }else if(error == 2){
			if(screenState >= 3){
				screenState = 7;
			}else {
				messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
				messageDialog.show(getSupportFragmentManager(), "");
				messageDialog.setActionListener(this);
			}
        }else if(error == 1){
			if(screenState >= 3){
				screenState = 5;
			}else {
				messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
				messageDialog.show(getSupportFragmentManager(), "");
				messageDialog.setActionListener(this);
			}
        }
    }

	/**
	 * Reloads the list in the current sort. In cloud mode any earlier progress dialog is dismissed
	 * before a new one is shown, so repeated calls leave only one on screen; onClientsLoaded or
	 * onFailure dismisses it when the result arrives. In local mode the database is read at once.
	 */
	public void loadClients(){
		if(AppConstants.isMyMoneyBookCloud(this)) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
			loadingDialog.show(getSupportFragmentManager(), "");
			ClientListTask clientListTask = new ClientListTask(this);
			clientListTask.requestClients(pageNumber, requestSortType);
			clientListTask.setListener(this);
		}else{
			showLocalClients();
		}
	}

	/**
	 * Reads the local clients in the order chosen by sortMode and updates the list, the sort bar
	 * and the no-data text. A sortMode outside 0 to 3 leaves clients as the cleared list, so the
	 * no-data text shows. Unlike the debit and credit button handlers, it applies no sign
	 * partition, so a swipe refresh in those modes shows the query order as returned.
	 */
	public void showLocalClients(){
		clients.clear();
		if(sortMode == 0){
			clients = dbHelper.getClientsByDate();
		}else if(sortMode == 1){
			clients = dbHelper.getClientsByName();
		}else if(sortMode == 2){
			clients = dbHelper.getClientsByBalanceDesc();
		}else if(sortMode == 3){
			clients = dbHelper.getClientsByBalanceAsc();
		}
		// When the query is empty the adapter keeps its previous list, and the block below hides
		// the bar and shows the no-data text over it.
		if(clients.size() > 0){
			clientAdapter.setClients(clients);
			swipeRefreshLayout.setRefreshing(false);
		}else{
			swipeRefreshLayout.setRefreshing(false);
		}
		if(clients.size() == 0) {
			listBarLayout.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}else {
			listBarLayout.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == RESULT_OK && !AppConstants.isMyMoneyBookCloud(this)){
			showLocalClients();
		}
	}

	/**
	 * Binds Client objects to clientlist_row_content rows. It keeps its own list reference,
	 * dbHelper and loadingDialog, separate from the activity's fields of the same names. As an
	 * inner class it reaches the activity's screenState, messageDialog, sort bar and no-data text
	 * directly.
	 */
	public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.ClientViewHolder> {
		private Activity activity;
		private ArrayList<Client> clients;
		private ClientDatabaseHelper dbHelper;
		private ProgressAlertDialog loadingDialog;

		/**
		 * One row. Tapping the row opens the client's entries and tapping the delete text removes
		 * the client; in cloud mode the holder also receives the delete result and the OK tap of
		 * the dialog it raises.
		 */
		public class ClientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DeleteClientTask.DeleteClientCallback, SingleButtonAlertDialog.SingleButtonListener {

			TextView nameText, dateText, balanceText, deleteButton;
			LinearLayout rowLayout;
			/**
			 * Reads the enclosing adapter's activity, which the adapter's constructor set before
			 * any holder can be created.
			 */
			private Application app = (Application) activity.getApplication();

			public ClientViewHolder(View container) {
				super(container);
				nameText = (TextView) container.findViewById(R.id.textViewClientName);
				dateText = (TextView) container.findViewById(R.id.textViewClientDate);
				balanceText = (TextView) container.findViewById(R.id.textViewCurrentBalance);
				deleteButton = (TextView) container.findViewById(R.id.textViewClientDelete);
				rowLayout = (LinearLayout) container.findViewById(R.id.client_row_content_view);
				nameText.setTypeface(Application.varelaRoundFont);
				dateText.setTypeface(Application.varelaRoundFont);
				balanceText.setTypeface(Application.varelaRoundFont);
				deleteButton.setTypeface(Application.varelaRoundFont);
				rowLayout.setOnClickListener(this);
				deleteButton.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.client_row_content_view) {
					PreferenceUtils.saveInt(MmbClientsActivity.this, "client_specific_id", clients.get(getAdapterPosition()).id);
					Intent toMakeEntries = new Intent(activity, MmbClientEntriesActivity.class);
					toMakeEntries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toMakeEntries.putExtra("CLIENT_ID", clients.get(getAdapterPosition()).id);
					activity.startActivity(toMakeEntries);
				}
				else if (v.getId() == R.id.textViewClientDelete) {
					// The string form is used only by the local delete; the cloud branch passes
					// the int id.
					final String id= String.valueOf(clients.get(getAdapterPosition()).id);
					if(AppConstants.isMyMoneyBookCloud(activity)){
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						loadingDialog = ProgressAlertDialog.newInstance("gettingpost", "", false);
						loadingDialog.show(MmbClientsActivity.this.getSupportFragmentManager(), "");
						DeleteClientTask deleteTask = new DeleteClientTask(activity);
						deleteTask.deleteClient(clients.get(getAdapterPosition()).id);
						deleteTask.setCallback(this);
					}else {
						// The row is removed by its position only when the database reports
						// success, and a toast reports either outcome.
						if (dbHelper.deleteClient(id)) {
							removeClient(getAdapterPosition());
							Toast toast = Toast.makeText(activity, R.string.success_message, Toast.LENGTH_SHORT);
							toast.show();
						} else {
							Toast toast = Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}
			}

			@Override
			public void onResult(int id) {
				AppConstants.logDebug("DeleteClient:","result="+id);
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// Code 3 reloads the list. 404, 2 and 1 are handled as in the activity's
				// onFailure, including the paused-screen rule. The holder is the dialog's listener
				// here, so its own onSingleActionClicked handles the OK tap.
				if(id == 3){
					// Reloads in the current requestSortType, showing the activity's own progress
					// dialog.
					loadClients();
				}
				else if(id == 404){
					// An error recorded here while paused is replayed by onResume through the
					// activity's onFailure, so the OK tap on that replayed dialog goes to the
					// activity's handler.
					if(screenState >= 3){
						screenState = 6;
					}else {
						messageDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
						messageDialog.show(MmbClientsActivity.this.getSupportFragmentManager(), "");
						messageDialog.setActionListener(this);
					}
				}else if(id == 2){
					if(screenState >= 3){
						screenState = 7;
					}else {
						messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
						messageDialog.show(MmbClientsActivity.this.getSupportFragmentManager(), "");
						messageDialog.setActionListener(this);
					}
				}else if(id == 1){
					if(screenState >= 3){
						screenState = 5;
					}else {
						messageDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
						messageDialog.show(MmbClientsActivity.this.getSupportFragmentManager(), "");
						messageDialog.setActionListener(this);
					}
				}

			}

			@Override
			public void onSingleActionClicked(String tag) {
				if(messageDialog != null){
					messageDialog.dismiss();
					messageDialog = null;
				}
				if(tag.equals("unauthorized")){
					PreferenceUtils.saveBoolean(MmbClientsActivity.this, "isVerified", false);
					Intent toHome=new Intent(getApplicationContext(),HomeActivity.class);
					toHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					toHome.putExtra("EXIT",true);startActivity(toHome);

				}
			}
		}

		/**
		 * Stores the list by reference, so later changes to that list object appear in the rows on
		 * the next notify.
		 */
		public ClientAdapter(Activity activity, ArrayList<Client> clientity) {
			this.activity = activity;
			this.clients = clientity;
		}

		@Override
		public ClientViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			// A new helper is created for each holder the RecyclerView inflates and replaces the
			// previous one; the local delete uses whichever was created last.
			dbHelper = new ClientDatabaseHelper(activity, "mymoneybook.db", null, 1);
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clientlist_row_content, parent, false);
			return new ClientViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ClientViewHolder holder, int i) {
			Client client = clients.get(i);
			holder.nameText.setText(client.name);
			if(AppConstants.isMyMoneyBookCloud(activity))
				holder.dateText.setText(AppConstants.formatDateShort(client.date.split(" ")[0]));
			else
				holder.dateText.setText(AppConstants.formatDateShort(client.date));
			holder.balanceText.setText("Curr.Bal: " + AppConstants.decimalFormat.format(client.balance));
		}

		@Override
		public int getItemCount() {
			return clients.size();
		}

		/**
		 * Swaps the list reference without copying it and redraws every row.
		 */
		public void setClients(ArrayList<Client> clients) {
			this.clients = clients;
			notifyDataSetChanged();
		}

		/**
		 * The argument is a list position, not a client id. After removal the sort bar and no-data
		 * text follow the new size; for example, removing the only client hides the bar and shows
		 * the no-data text. When this list is the activity's clients object, as after a local
		 * reload, the activity's list shrinks too.
		 */
		public void removeClient(int id) {
			this.clients.remove(id);
			notifyDataSetChanged();
			if(clients.size() == 0){
				listBarLayout.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
			}else{
				listBarLayout.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textViewHambergerIcon:
			onBackPressed();
			break;
		case R.id.textViewOptions:
			Intent toAddClient = new Intent(MmbClientsActivity.this, MmbAddClientActivity.class);
			toAddClient.putExtra("ACTION", getResources().getString(R.string.add));
			startActivityForResult(toAddClient, 100);
			break;
		case R.id.textViewAddClient:
			optionsLayout.setVisibility(View.GONE);
			Intent addClientIntent = new Intent(MmbClientsActivity.this, MmbAddClientActivity.class);
			addClientIntent.putExtra("ACTION", getResources().getString(R.string.add));
			startActivityForResult(addClientIntent, 100);
			break;
		// Each sort button sets both sort codes, reads the local database in its order even in
		// cloud mode, and restyles the bar. In cloud mode loadClients then fetches the remote list
		// and shows that instead; in local mode the query result is shown.
		case R.id.buttonDate:
            sortMode =0;
            requestSortType = 1;
            clients.clear();
			clients = dbHelper.getClientsByDate();
			updateSortButtons(dateButton);
			if(AppConstants.isMyMoneyBookCloud(this))
				loadClients();
			else{
				if(clients.size() > 0){
					clientAdapter.setClients(clients);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				if(clients.size() == 0) {
					listBarLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}else {
					listBarLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.buttonAlphabetical:
            sortMode = 1;
            requestSortType = 2;
            clients.clear();
            clients = dbHelper.getClientsByName();
			updateSortButtons(alphabeticalButton);
			if(AppConstants.isMyMoneyBookCloud(this))
				loadClients();
			else{
				if(clients.size() > 0){
					clientAdapter.setClients(clients);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				if(clients.size() == 0) {
					listBarLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}else {
					listBarLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.buttonDebit:
            sortMode = 2;
            requestSortType = 3;
            clients.clear();
			clients = dbHelper.getClientsByBalanceDesc();
            // clients with a positive amount come first
            for(int i=0;i<clients.size();i++){
                if(clients.get(i).balance>0){
                    positiveClients.add(clients.get(i));
                }else{
                    negativeClients.add(clients.get(i));
                }
            }
            // Clearing the query list loses nothing because the two scratch lists still hold every
            // client.
            clients.clear();
            clients.addAll(positiveClients);
            clients.addAll(negativeClients);
            negativeClients.clear();
            positiveClients.clear();
			updateSortButtons(debitButton);
			if(AppConstants.isMyMoneyBookCloud(this))
				loadClients();
			else{
				if(clients.size() > 0){
					clientAdapter.setClients(clients);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				if(clients.size() == 0) {
					listBarLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}else {
					listBarLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.buttonCredit:
            sortMode = 3;
            requestSortType = 4;
            clients.clear();
			clients = dbHelper.getClientsByBalanceAsc();
            // clients with a negative amount come first
            for(int i=0;i<clients.size();i++){
                if(clients.get(i).balance<0){
                    negativeClients.add(clients.get(i));
                }else{
                    positiveClients.add(clients.get(i));
                }
            }
            clients.clear();
            clients.addAll(negativeClients);
            clients.addAll(positiveClients);
            negativeClients.clear();
            positiveClients.clear();
			updateSortButtons(creditButton);
			if(AppConstants.isMyMoneyBookCloud(this))
				loadClients();
			else{
				if(clients.size() > 0){
					clientAdapter.setClients(clients);
					swipeRefreshLayout.setRefreshing(false);
				}else{
					swipeRefreshLayout.setRefreshing(false);
				}
				if(clients.size() == 0) {
					listBarLayout.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}
				else {
					listBarLayout.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				}
			}

			break;

		}

	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmb_clients);
		// setStatusBarColor exists from API 21, and the color is drawn only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
		}
		// Below 3, so a failure before the first onPause shows its dialog at once.
		screenState = 1;
		dbHelper = new ClientDatabaseHelper(this, "mymoneybook.db", null, 1);
		app = (Application)getApplication();
		//initialize layout elements
		hamburgerIcon = (TextView) findViewById(R.id.textViewHambergerIcon);
		optionsIcon =(TextView) findViewById(R.id.textViewOptions);
		dateButton = (Button) findViewById(R.id.buttonDate);
		clientRecycler = (RecyclerView) findViewById(R.id.clientRecyclerview);
		alphabeticalButton = (Button) findViewById(R.id.buttonAlphabetical);
		debitButton =(Button) findViewById(R.id.buttonDebit);
		creditButton =(Button) findViewById(R.id.buttonCredit);
		optionsLayout =(LinearLayout) findViewById(R.id.linearLayoutOptions);
		listBarLayout =(LinearLayout) findViewById(R.id.LinearBar);
		addClientText = (TextView)findViewById(R.id.textViewAddClient);
		addNoteText = (TextView) findViewById(R.id.textViewAddNote);
		noDataText = (TextView) findViewById(R.id.noData);
		titleText = (TextView) findViewById(R.id.textViewTitle);
		//set listeners
		hamburgerIcon.setOnClickListener(this);
		optionsIcon.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		alphabeticalButton.setOnClickListener(this);
		debitButton.setOnClickListener(this);
		creditButton.setOnClickListener(this);
		addClientText.setOnClickListener(this);
		addNoteText.setOnClickListener(this);
		//set fonts
		titleText.setTypeface(Application.varelaRoundFont);
		noDataText.setTypeface(Application.varelaRoundFont);
		hamburgerIcon.setTypeface(Application.myMoneyBookFont);
		optionsIcon.setTypeface(Application.myMoneyBookFont);
		dateButton.setTypeface(Application.varelaRoundFont);
		alphabeticalButton.setTypeface(Application.varelaRoundFont);
		debitButton.setTypeface(Application.varelaRoundFont);
		creditButton.setTypeface(Application.varelaRoundFont);
		addClientText.setTypeface(Application.varelaRoundFont);
		addNoteText.setTypeface(Application.varelaRoundFont);
		// The add-client and add-note texts get the same end-segment shapes, tinted with the
		// primary color.
		leftButtonBackground = getResources().getDrawable(R.drawable.left_rounded_button);
		rightButtonBackground = getResources().getDrawable(R.drawable.right_rounded_button);
		leftButtonBackground.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
		rightButtonBackground.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
		addClientText.setBackground(leftButtonBackground);
		addNoteText.setBackground(rightButtonBackground);
		
		//initialize swiperefreshLayout
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
                if(AppConstants.isMyMoneyBookCloud(MmbClientsActivity.this)) {
                    clientTask = new ClientListTask(MmbClientsActivity.this);
                    clientTask.requestClients(pageNumber, requestSortType);
                    clientTask.setListener(MmbClientsActivity.this);
                }else{
                    showLocalClients();
                }
				
			}
		});
		// The adapter starts on this same list object, so clearing clients also empties the
		// adapter's rows until setClients gives it another list.
		clients = new ArrayList<Client>();
		clientAdapter = new ClientAdapter(MmbClientsActivity.this, clients);
        clientRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		clientRecycler.setAdapter(clientAdapter);
        // The array order matches sortMode 0 to 3, so the highlighted button is the sort last
        // chosen.
        updateSortButtons(new Button[]{dateButton, alphabeticalButton, debitButton, creditButton}[sortMode]);
		
	}

    @Override
    protected void onPause() {
        super.onPause();
        screenState = 3;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every return to this screen, including after the add and entries
		// screens. An error recorded while paused is shown first.
		int pendingError = screenState;
		screenState = 2;
		if(pendingError == 6){
			onFailure(404);
		}else if(pendingError == 7){
			onFailure(2);
		}else if(pendingError == 5){
			onFailure(1);
		}
        // In cloud mode this reload runs even right after a replayed error dialog, so its progress
        // dialog opens alongside that dialog.
        loadClients();
	}
	
}
