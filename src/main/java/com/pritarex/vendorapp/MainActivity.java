package com.pritarex.vendorapp;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmleadlistscreen.controller.CRMLeadListActivity;
import com.pritarex.vendorapp.ecc.BuildConfig;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.controller.ECCMainActivity;
import com.pritarex.vendorapp.getstartedscreen.controller.GetStartedActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;
import com.pritarex.vendorapp.global.util.AppRatingTask;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;
import com.pritarex.vendorapp.global.util.LoginTask;
import com.pritarex.vendorapp.global.util.JioSyncScheduler;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.registrationscreen.controller.RegistrationActivity;
import com.pritarex.vendorapp.sync.UserTypesFetchTask;
import com.pritarex.vendorapp.sync.AppVersionCheckTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Startup router. It wipes cached local data, then either logs in with the stored mobile number or
 * fetches user types, and opens the next screen from the result. lifecycleState is 1 after create,
 * 2 after resume and 3 while paused; results that arrive while paused are stored as 4 to 11 and
 * replayed in onResume.
 */
public class MainActivity extends AppCompatActivity implements AppVersionCheckTask.VersionCheckListener,
		UserTypesFetchTask.UserTypesListener, LoginTask.ResultListener, AppRatingTask.AppRatingCallback,
		SingleButtonAlertDialog.SingleButtonListener {
	public static final String TAG = MainActivity.class.getSimpleName();
	UserTypesFetchTask userConnector;
	LoginTask loginTask;
	int lifecycleState;
	SingleButtonAlertDialog alertDialog;
	String todayDate;
	/**
	 * -1, "NA" and null mean "not supplied"; navigateToHomeScreen forwards only the fields that
	 * differ from these.
	 */
	int notificationKey = -1;
	int postId = -1;
	int intercomGroupId = -1;
	int taskId = -1;
	String assignToWhom = "NA";
	int leadId = -1;

	String intentAction = "";
	String intentType = "";
	Uri fileUri;
	String sharedText;

	private void showAlertDialog(String callbackTag, String message,
			String actionKey, boolean cancelable) {
		alertDialog = SingleButtonAlertDialog.newInstance(callbackTag, message,
				actionKey, cancelable);
		// The listener is attached after show, so the dialog instance created here is the one that
		// reports the click.
		alertDialog.show(getSupportFragmentManager(), TAG);
		alertDialog.setActionListener(this);
	}

	private void handleSharedText(Intent intent) {
		sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			AppConstants.logDebug("Shared Text", sharedText);
		}
	}

	private void handleSharedFile(Intent intent) {
		fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		AppConstants.logDebug("File Path", String.valueOf(fileUri));
	}

	private void handleSharedImage(Intent intent) {
		fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		AppConstants.logDebug("File Path", String.valueOf(fileUri));
		// A share without a stream returns before this line.
		if (fileUri == null) {
			return;
		}
		String strUri = fileUri.toString();
		// Only images from these two content authorities are copied into app storage; other image
		// URIs are forwarded as they are.
		if (strUri
				.startsWith("content://com.google.android.apps.photos.content")
				|| strUri.startsWith("content://com.whatsapp.provider.media")) {
			if (fileUri.getAuthority() != null) {
				try {
					InputStream in = getContentResolver().openInputStream(
							fileUri);
					Bitmap bmp;
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException ignored) {
							}
						}
					}
					FileStore fs = new FileStore(this);
					// Deleting first means a later share never reuses an older image under the
					// same name.
					fs.deleteFile("tempImageFile.jpg");
					fs.saveBitmap("tempImageFile.jpg", bmp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Resets the first-run and download flags and empties the cached tables, so the next screens
	 * download fresh data. It runs on every onCreate and after an "unauthorized" login.
	 */
	private void initLocalDatabases() {
		PreferenceUtils
				.saveBoolean(this, "is_interested_categories_called", false);
		PreferenceUtils.saveBoolean(this, "downloadCategoryColourMaster", false);
		PreferenceUtils.saveBoolean(this, "downloadSubscriptionMaster", false);
		PreferenceUtils.saveInt(MainActivity.this,
				"task_assign_to_me_count", 0);
		PreferenceUtils.saveInt(MainActivity.this,
				"task_assign_by_me_count", 0);
		PreferenceUtils.saveInt(MainActivity.this, "task_cc_count",
				0);

		
		VendorDatabaseHelper db = new VendorDatabaseHelper(this,
				"vendorappdb.db", null, 1);

		db.deleteSubscriptions();
		db.deleteSubscriptionFeatures();
		db.deleteAllShopFeatureMappings();
		db.clearStates();
		db.clearContacts();
		db.deleteAllGroups();
		db.deleteAllContactGroups();
		db.clearOfferAnalytics();
		db.clearPosts();
		db.clearOffers();
		db.deleteShopOfferTimes();
		db.deleteAllShops();
		db.deleteAllCategories();
		db.deleteAllTasks();
		
		// remove the stored brochure files before the brochure rows are cleared
		ArrayList<Brochure> brochures =db.getBrochures();
		// File names are built from each row, e.g. shopId 12 and brochureId 5 give
		// "shop_12_brochure_5". Clearing the rows first would leave these files with no record of
		// their names.
		FileStore fileStore=new FileStore(getApplicationContext());
		for(int index=0;index<brochures.size();index++)
		{
			Brochure br=brochures.get(index);
			fileStore.deleteFile("shop_"+br.shopId+"_brochure_"+br.brochureId);
		}
		db.clearBrochures();
		db.clearSelectedBusinessShops();
		db.clearRatingsAndReviews();
		db.clearAddOns();
		db.clearEnquiries();
		db.clearOfferTemplates();
		db.clearIntercomGroupPosts(this);
		db.clearIntercomGroupPostComments(this);
		db.deleteAllShopFeatureMappings();
		db.clearVendorDetails();
		db.clearDealersData();
		db.clearUsersLikesData();
		db.deleteSocialPosts(this);
		db.deleteSocialComments(this);
		db.clearUsersLikesSocialData();
		db.clearCardMaster();
		db.deleteCardParameters();
		db.deleteCardMasterCurrent();
		db.deleteCardParametersCurrent();
		db.deletePendingMembers();
		db.deleteCompanyOwners();
		db.clearShopTypeCategories();
		db.deleteSocialCardDetails();
		db.deleteSchedulePollPosts();
		db.deleteSchedulePollPostOptions();
		db.deleteTaskComments();
		
		PreferenceUtils.saveBoolean(this, "firstTime2", false);
		PreferenceUtils.saveBoolean(this, "isShopMappedWithVendorId", false);
		
		if (PreferenceUtils.getBoolean(MainActivity.this,
				"is_crm_module_on", false) == true) {
			// CRM tables are cleared only when the CRM module flag is set.
			LeadDatabaseHelper leadDataBase = new LeadDatabaseHelper(this,
					"crmlead.db", null, 1);
			leadDataBase.clearProducts();
			PreferenceUtils.saveBoolean(this, "CRMDownloadStatusMaster", false);
			leadDataBase.clearStatuses();
			PreferenceUtils.saveBoolean(this, "CRMDownloadActionPointMaster",
					false);
			leadDataBase.clearActionPoints();
		}

		PreferenceUtils.saveBoolean(this, "shopCategoryTypeList", false);
		PreferenceUtils.saveBoolean(this, "shopBusinessCategory", false);
		PreferenceUtils.saveBoolean(this, "shopListScreenActivity", false);

		AppDatabaseHelper appDataBase = new AppDatabaseHelper(this,
				"geocalender.db", null, 1);
		appDataBase.deleteAllGeofences();
		
	}

	@Override
	public void onSingleActionClicked(String callbackTag) {
		dismissAlertDialog();
		if (callbackTag.equals("getUserConnectionError")) {
			if (userConnector != null) {
				userConnector = null;
			}
			userConnector = new UserTypesFetchTask(getApplicationContext());
			userConnector.setListener(this);
			userConnector.requestUserTypes();
		} else if (callbackTag.equals("loginUserError")) {
			// The default "0" means no number is stored. The stored value is sent as it is.
			String mobileNo = PreferenceUtils.getString(this,
					"mobileNo", "0");
			String email = PreferenceUtils
					.getString(this, "email", "na");
			loginTask = new LoginTask(getApplicationContext());
			loginTask.setListener(this);
			loginTask.requestLogin(PreferenceUtils.getString(this,
					"countryCode", "na"), mobileNo + "", email);
		} else if (callbackTag.equals("unauthorized")) {
			// Clearing isVerified sends the next launch down the user-types path instead of
			// auto-login. Offline files and all local tables are also wiped.
			PreferenceUtils.saveBoolean(this, "isVerified", false);
			userConnector = new UserTypesFetchTask(getApplicationContext());
			userConnector.setListener(this);
			userConnector.requestUserTypes();
			OfflineFileDatabase database = new OfflineFileDatabase(
					getApplicationContext(), "offlinefiledb.db", null, 1);
			database.clearOfflineFiles();
			initLocalDatabases();
		} else if (callbackTag.equals("updateApp")) {
			final String appPackageName = getPackageName();
			// Tries the store app's market URI first and falls back to the web page when no
			// activity handles it. The activity finishes either way.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
			finish();
		}
	}

	@Override
	public void onRatingResult(int result) {

	}

	@Override
	public void onUserTypesResult(int result) {
		userConnector = null;
		String mobileNo = PreferenceUtils.getString(this,
				"mobileNo", "0");

		// 3 is success, 1 is a connection error, and any other code is a processing error.
		if (result == 3) {
			if (lifecycleState == 3) {
				lifecycleState = 4;
			} else {
				Boolean isVerified = PreferenceUtils.getBoolean(
						this, "isVerified", false);
				// Registration opens when a number is stored or the user is not verified.
				if (!mobileNo.equals("0") || !isVerified) {
					scheduleRegistrationRedirect();
				}
			}

		} else if (result == 1) {
			if (lifecycleState == 3) {
				lifecycleState = 6;
			} else {
				dismissAlertDialog();
				showAlertDialog("getUserConnectionError", "Connection Error",
						"Try Again!!", true);
			}
		} else {
			if (lifecycleState == 3) {
				lifecycleState = 5;
			} else {
				dismissAlertDialog();
				showAlertDialog("getUserConnectionError", "Processing Error",
						"Try Again!!", true);
			}
		}

	}

	@Override
	public void onLoginResult(int result) {
		loginTask = null;
		if (result == 3) {
			if (lifecycleState == 3) {
				lifecycleState = 7;
			} else {
				
				JioSyncScheduler.getInstance(MainActivity.this).syncIfDue();
				navigateToHomeScreen();
			}
		} else {
			// Codes 2 and 204 both replay as a processing error. Any other code leaves the state
			// at 3, so onResume replays nothing for it.
			if (lifecycleState == 3) {
				if (result == 1) {
					lifecycleState = 9;
				} else if (result == 2) {
					lifecycleState = 8;
				} else if (result == 4) {
					lifecycleState = 10;
				}else if (result == 204) {
					lifecycleState = 8;
				} else if (result == 404) {
					lifecycleState = 11;
				}
			} else {
				dismissAlertDialog();
				if (result == 1) {
					alertDialog = SingleButtonAlertDialog.newInstance(
							"loginUserError", "Connection Error", "Try Again!!",
							true);
				} else if (result == 2) {
					alertDialog = SingleButtonAlertDialog.newInstance(
							"loginUserError", "Processing Error", "Try Again!!",
							true);
				} else if (result == 404) {
					alertDialog = SingleButtonAlertDialog.newInstance(
							"unauthorized", "Unable to authenticate user!!",
							"OK", true);
				}else if (result == 204) {
					alertDialog = SingleButtonAlertDialog.newInstance(
							"loginUserError", "User Not Registered with us!",
							"Try Again!!", true);
				} 
				

				alertDialog.setActionListener(this);
				alertDialog.show(getSupportFragmentManager(), TAG);
			}
		}
	}

	@Override
	public void onVersionCheckResult(int result) {
		// Only result 2 (outdated version) is acted on; other results leave the screen unchanged.
		if (result == 2) {
			dismissAlertDialog();
			showAlertDialog("updateApp",
					"You are using older version of the app. Please update to continue.",
					"OK", true);
		}
	}

	public void initHelpFlags() {
		if (PreferenceUtils.getInt(MainActivity.this,
				"multiShopHelpDone", -1) == -1) {
			PreferenceUtils.saveInt(
					MainActivity.this, "multiShopHelpDone", 0);
			PreferenceUtils.saveInt(
					MainActivity.this, "multiOfferHelpDone", 0);
			PreferenceUtils.saveInt(
					MainActivity.this, "riptionDesHelpDone", 0);
			PreferenceUtils.saveInt(
					MainActivity.this, "contactDeleteHelpDone", 0);
			PreferenceUtils.saveInt(
					MainActivity.this, "multiBroucherHelpDone", 0);
		}

	}

	void scheduleRegistrationRedirect() {

		final Timer timer = new Timer();

		// Opens registration after 1 * 1000 = 1000 ms, on the Timer's thread, and finishes this
		// activity.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});

				timer.cancel();
				Intent i = new Intent(MainActivity.this,
						RegistrationActivity.class);
				startActivity(i);
				finish();
			}
		}, 1 * 1000);
	}

	void navigateToHomeScreen() {
		AppConstants.logDebug("MainActivity", "navigateToHomeScreen");
		Intent i;
		Boolean isAlreadyAsked = PreferenceUtils.getBoolean(this,
				"IsStarted", false);

		// Before the get-started screen has been shown, the user goes there and none of the
		// notification or share data is forwarded.
		if (!isAlreadyAsked) {
			i = new Intent(this, GetStartedActivity.class);
		} else {
			// The landing screen depends on the build's application ID; any ID not listed here
			// goes to HomeActivity.
			if (BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnect") || 
					BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.fieldforceconnecttest")){
				i = new Intent(this, CRMLeadListActivity.class);
			}else if (BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.eCommerceTest") || 
					BuildConfig.APPLICATION_ID.equals("com.pritarex.vendorapp.ecc")){
				i = new Intent(this, ECCMainActivity.class);
			}else{
				i = new Intent(this, HomeActivity.class);
			}
			if (notificationKey != -1) {
				i.putExtra("notificationKey", notificationKey);
			}

			if (intercomGroupId != -1) {
				i.putExtra("intercomGroupId", intercomGroupId);
			}
			if (postId != -1) {
				i.putExtra("postId", postId);
			}

			if (taskId != -1) {
				i.putExtra("taskId", taskId);
			}

			if (!assignToWhom.equals("NA")) {
				i.putExtra("assignToWhom", assignToWhom);
			}

			if (leadId != -1) {
				i.putExtra("leadId", leadId);
			}
			if (fileUri != null) {
				i.putExtra("fileUri", fileUri);
			}
			if (sharedText != null) {
				i.putExtra("sharedText", sharedText);
			}

		}
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back never returns to this startup
		// screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only when request 0 returns result code 1.
		if (requestCode == 0) {
			if (resultCode == 1) {
				finish();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final Date currentDate = new Date();
		todayDate = AppConstants
				.formatDate(currentDate, "dd/MM/yyyy");

		PreferenceUtils.saveBoolean(this, "is_non_jio_jac_user_dialog_called",false);
		// Clears all of this app's notifications whenever startup runs.
		NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nmgr.cancelAll();
		if (getIntent() != null) {
			intentAction = getIntent().getAction();
			intentType = getIntent().getType();
		}

		if (Intent.ACTION_SEND.equals(intentAction) && intentType != null) {
			if (intentType.startsWith("image/")) {
				handleSharedImage(getIntent());
			} else if ("text/plain".equals(intentType)) {
				handleSharedText(getIntent());
			} else if (intentType.startsWith("application/")) {
				handleSharedFile(getIntent());
			}

		}

		PreferenceUtils.saveBoolean(this, "no_force_update_dialog_ignored",
				false);
		// Counts launches, e.g. a stored 2 becomes 3.
		int countAppUpdateForceDialog = 1 + PreferenceUtils.getInt(this,
				"app_force_update_dialog_count", 0);
		PreferenceUtils.saveInt(this, "app_force_update_dialog_count",
				countAppUpdateForceDialog);

		// Notification extras are read only when "fromNotification" is present. Such intents must
		// also carry "assignToWhom", because its value is compared without a null check.
		if (getIntent().getStringExtra("fromNotification") != null) {
			PreferenceUtils.saveBoolean(this, "isfromNotification", true);
			if (getIntent().getIntExtra("notificationKey", -1) != -1) {
				notificationKey = getIntent().getIntExtra("notificationKey", -1);
			}

			if (getIntent().getIntExtra("intercomGroupId", -1) != -1) {
				intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);
			}

			if (getIntent().getIntExtra("postId", -1) != -1) {
				postId = getIntent().getIntExtra("postId", -1);
			}

			if (getIntent().getIntExtra("taskId", -1) != -1) {
				taskId = getIntent().getIntExtra("taskId", -1);
			}

			if (!getIntent().getStringExtra("assignToWhom").equals("NA")) {
				assignToWhom = getIntent().getStringExtra("assignToWhom");
			}

			if (getIntent().getIntExtra("leadId", -1) != -1) {
				leadId = getIntent().getIntExtra("leadId", -1);
			}

		} else {
			PreferenceUtils.saveBoolean(this, "isfromNotification", false);
			PreferenceUtils.saveInt(this, "notificationKey", -1);
		}

		

		lifecycleState = 1;

		// Runs before the login decision, so every start begins from empty local tables. The
		// stored credentials are read from preferences, not from these tables.
		initLocalDatabases();
		

		
		initHelpFlags();
		String mobileNo = PreferenceUtils.getString(this,
				"mobileNo", "0");
		String email = PreferenceUtils.getString(this, "email", "na");
		Boolean isVerified = PreferenceUtils.getBoolean(this, "isVerified", false);
		// Auto-login needs both a stored number and a verified flag; otherwise user types are
		// fetched instead.
		if (!mobileNo.equals("0") && isVerified) {
			loginTask = new LoginTask(getApplicationContext());
			loginTask.setListener(this);
			loginTask.requestLogin(PreferenceUtils.getString(this,
					"countryCode", "na"), mobileNo + "", email);

		} else {
			if (userConnector != null) {
				userConnector = null;
			}
			userConnector = new UserTypesFetchTask(getApplicationContext());
			userConnector.setListener(this);
			userConnector.requestUserTypes();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Application.isActivityVisible = false;
		
		// Marks "paused" so that task callbacks record their result rather than show dialogs or
		// navigate.
		lifecycleState = 3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.isActivityVisible = true;
		
		// results that arrived while paused are handled here
		if (lifecycleState == 4) {
			String mobileNo = PreferenceUtils.getString(
					this, "mobileNo", "0");

			Boolean isVerified = PreferenceUtils.getBoolean(
					this, "isVerified", false);
			if (!mobileNo.equals("0") || !isVerified) {
				scheduleRegistrationRedirect();
			}
		} else if (lifecycleState == 6 || lifecycleState == 5) {
			dismissAlertDialog();
			if (lifecycleState == 6) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"getUserConnectionError", "Connection Error",
						"Try Again!!", true);
			} else if (lifecycleState == 5) {
				alertDialog = SingleButtonAlertDialog.newInstance(
						"getUserConnectionError", "Processing Error",
						"Try Again!!", true);
			}
			alertDialog.setActionListener(this);
			alertDialog.show(getSupportFragmentManager(), TAG);
		} else if (lifecycleState == 7) {
			JioSyncScheduler.getInstance(MainActivity.this).syncIfDue();
			navigateToHomeScreen();
		} else if (lifecycleState == 11) {
			dismissAlertDialog();
			showAlertDialog("unauthorized", "Unable to authenticate user!!",
					"OK", true);
		} else if (lifecycleState == 9 || lifecycleState == 8 || lifecycleState==10) {
			dismissAlertDialog();
			String message = "";
			if (lifecycleState == 9) {
				message = "Connection Error";
			} else if (lifecycleState == 8) {
				message = "Processing Error";
			}else if (lifecycleState == 10) {
				message = "User not found. Please try again.";
			}


				showAlertDialog("loginUserError", message, "Try Again!!",
						true);
			
		}
		// Back to "resumed", so later callbacks act immediately.
		lifecycleState = 2;
	}

}
