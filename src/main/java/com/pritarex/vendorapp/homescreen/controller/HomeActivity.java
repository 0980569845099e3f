/*
 * Runs the app's main home screen. onCreate reads the launch extras (a shared file or text, and
 * notification, group, post and task ids), refreshes the push device token, starts one-time setup
 * work, and places a HomeFragment that carries those extras in the centre container. A side
 * drawer, rebuilt by loadMenu on each resume, maps every menu item's actionId to another screen or
 * to a send intent. This activity also receives the callbacks from its dialogs, the back key, the
 * notification toggle and vendor rating. A rating result of 404 leads to logout, which restarts
 * this activity with EXIT set so that onCreate wipes local data and finishes. HomeFragment and
 * this activity share state through the public homeFragment field, the fragment's overlayView and
 * the public flags.
 */
package com.pritarex.vendorapp.homescreen.controller;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcmainscreen.controller.GCMainActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.DeviceTokenTask;
import com.pritarex.vendorapp.global.util.JioJacDbHelper;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomGroupFilterTask;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.menu.adapter.MenuAdapter;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.drawer.menu.MenuProvider;
import com.pritarex.vendorapp.mmbloginscreen.controller.MmbLoginActivity;
import com.pritarex.vendorapp.morescreen.controller.MoreActivity;
import com.pritarex.vendorapp.morescreen.task.VendorRatingTask;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.podhomescreen.controller.PODProductDayActivity;
import com.pritarex.vendorapp.podstartscreen.controller.PODMainActivity;
import com.pritarex.vendorapp.shoplistscreen.controller.controller.ShopListScreenActivity;
import com.pritarex.vendorapp.sosscreen.controller.SosActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.taskscreen.task.TaskListLoader;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

/**
 * Implements the listener interface of every collaborator it drives, so all of their callbacks
 * arrive on this one instance: drawer list clicks, the menu adapter toggle, the device-token task,
 * both dialog types, the fragment's refresh request and the vendor rating task.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, MenuAdapter.MenuAdapterListener, DeviceTokenTask.DeviceTokenListener , DualButtonAlertDialog.ButtonClickListener ,SingleButtonAlertDialog.SingleButtonListener, HomeFragment.HomeRefreshListener,VendorRatingTask.RatingListener {

    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Set only from the "fileUri" extra, and put into the fragment's arguments only when it is
     * non-null.
     */
    Uri sharedFileUri;
    String sharedText;
    /**
     * Stays -1 when the "previousScreen" extra is absent. The values 200 and 250 lock the drawer
     * closed at the end of onCreate.
     */
    int previousScreen;
    /**
     * Holds at most one open confirm dialog. Every path that shows or answers it dismisses the old
     * one and sets this field to null first.
     */
    DualButtonAlertDialog confirmDialog;
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog progressDialog;
    public HomeFragment homeFragment;
    /**
     * Built from the stored user id. For example, userID 42 gives "intercom_user_image42", and a
     * missing id gives "intercom_user_image-1".
     */
    String userImageKey;
    /**
     * Stays null unless the launch intent carries "commingFrom". It is forwarded to the fragment
     * under that same spelling.
     */
    String comingFrom;
    /**
     * Stays null until the first loadMenu in onResume. onItemClick reads it by the clicked
     * position, so it must be the same list the adapter holds.
     */
    ArrayList<DrawerMenuItem> menuItems = null;
    MenuAdapter menuAdapter;
    String senderId ="YOUR_SENDER_ID";

    private TextView navigationLabel;
    private DrawerLayout drawerLayout;
    private ListView productMenuList;
    private boolean isTaskModuleOn = false;
    private DeviceTokenTask deviceTokenTask;

    /**
     * The value -1 means "none". onCreate overwrites these ids only when the extra is present and
     * not -1, and it forwards all four to the fragment either way.
     */
    int notificationKey = -1;
    int intercomGroupId = -1;
    int postId = -1;
    int taskId = -1;
    /**
     * "NA" is the matching "none" value for the text field. An extra equal to "NA" leaves it
     * unchanged.
     */
    String assignToWhom = "NA";
    /**
     * These public flags are read and set by the fragments. onFirstActionClicked resets the first
     * two before it closes the activity.
     */
    public boolean isJioJacDialogCalled = false;
    public boolean isShopUpgradeChecked = false;
    public boolean isSyncPending = false;
    // Set by NewsFeedFragment: its startup tasks ran once, new posts were asked for.
    public boolean startupTasksDone = false, newPostsRequested = false;

    @Override
    @TargetApi(18)
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Only a launch without "commingFrom" resets RatingCount to -1. A launch that names its
        // origin keeps the stored count.
        if(getIntent().getStringExtra("commingFrom")!=null) {
            comingFrom = getIntent().getStringExtra("commingFrom");
        }else {
            PreferenceUtils.saveInt(this,"RatingCount" , -1);
        }
        previousScreen = getIntent().getIntExtra("previousScreen" , -1);
        // EXIT=true is the logout signal sent by onSingleActionClicked. It wipes the chat and JioJac
        // databases and resets the notification and task-count preferences.
        if(getIntent().getBooleanExtra("EXIT",false))
        {
            // For Logout

            ChatHistoryDatabase chatHistoryDatabase = new ChatHistoryDatabase(this, "chatdb.db", null, 1);
            chatHistoryDatabase.clearMessages();
            chatHistoryDatabase.clearChats();

            // The logout wipe also clears the JioJac user table, then resets the status and
            // settings-date preferences, so the next login starts from defaults.
            JioJacDbHelper jioJacDatabase = new JioJacDbHelper(this, "jiojacdb.db", null, 1);
            jioJacDatabase.clearUsers();

            PreferenceUtils.saveString(this, "jio_user_status", "");

            PreferenceUtils.saveString(this, "call_module_setting_parser_date", "NA");

            PreferenceUtils.saveBoolean(this ,"is_notification_settings_on",true );
            PreferenceUtils.saveInt(this ,"task_assign_to_me_count",0);
            PreferenceUtils.saveInt(this ,"task_assign_by_me_count",0);
            PreferenceUtils.saveInt(this ,"task_cc_count",0);

            // finish() does not return from onCreate, so return here: no step below runs for a
            // logged-out user.
            finish();
            return;
        }

        // A shared file arrives as a Parcelable Uri. It is logged and later forwarded to the
        // fragment.
        if (getIntent() != null && getIntent().hasExtra("fileUri")) {
            sharedFileUri = getIntent().getParcelableExtra("fileUri");
            AppConstants.logDebug("File Path", String.valueOf(sharedFileUri));
        }

        if (getIntent() != null && getIntent().hasExtra("sharedText")) {
            sharedText = getIntent().getStringExtra("sharedText");
        }

        // Each id is copied only when the extra exists and is not -1. For example, notificationKey
        // 0 is copied, while an explicit -1 leaves the default in place.
        if (getIntent().hasExtra("notificationKey") && getIntent().getIntExtra("notificationKey", -1) != -1)
            notificationKey = getIntent().getIntExtra("notificationKey", -1);

        if (getIntent().hasExtra("intercomGroupId") && getIntent().getIntExtra("intercomGroupId", -1) != -1)
            intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);

        if (getIntent().hasExtra("postId") && getIntent().getIntExtra("postId", -1) != -1)
            postId = getIntent().getIntExtra("postId", -1);

        if (getIntent().hasExtra("taskId") && getIntent().getIntExtra("taskId", -1) != -1)
            taskId = getIntent().getIntExtra("taskId", -1);
        if (getIntent().hasExtra("assignToWhom") && !getIntent().getStringExtra("assignToWhom").equals("NA"))
            assignToWhom = getIntent().getStringExtra("assignToWhom");

        // Runs on every non-logout creation, so the token registration is refreshed each time the
        // home screen is rebuilt.
        refreshDeviceToken();
        navigationLabel = (TextView) findViewById(R.id.lblNavigation);
        navigationLabel.setTypeface(Application.appTypeface);


        // Caches the task-module flag in a field. The sync decision below reads the preference
        // again instead of this field.
        isTaskModuleOn = PreferenceUtils.getBoolean(this,"is_task_module_on",false);

        userImageKey = "intercom_user_image" + PreferenceUtils.getInt(this, "userID", -1);
        PreferenceUtils.getInt(this,"syncCount",-1);

        // Fetches the category filter settings once per install. The flag is saved right after
        // fetchFilterSettings is called, so later creations skip the call whatever its result.
        if(!PreferenceUtils.getBoolean(this ,"is_interested_categories_called",false )){
            IntercomGroupFilterTask intercomGroupFilterTask = new IntercomGroupFilterTask(this);
            intercomGroupFilterTask.fetchFilterSettings();
            PreferenceUtils.saveBoolean(this ,"is_interested_categories_called",true);
        }

        if(PreferenceUtils.getBoolean(this,"is_task_module_on",false)) {
            syncTaskList();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        productMenuList = (ListView) findViewById(R.id.product_menu);
        // The click listener is attached here, before any adapter exists. The adapter is set later
        // by loadMenu in onResume.
        productMenuList.setOnItemClickListener(this);

        // A new fragment is built on each creation and replaces whatever sits in the container.
        // The refresh listener is set before the transaction, so refresh() can reach this
        // activity.
        homeFragment = new HomeFragment();
        homeFragment.setHomeRefreshListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The bundle keys mirror the intent extra names, including "commingFrom", so the fragment
        // reads the same keys the launcher sent.
        Bundle b = new Bundle();
        b.putString("commingFrom", comingFrom);
        b.putInt("notificationKey", notificationKey);
        b.putInt("intercomGroupId", intercomGroupId);
        b.putInt("postId", postId);
        b.putInt("taskId", taskId);
        b.putString("assignToWhom", assignToWhom);
        if (sharedFileUri != null)
            b.putParcelable("fileUri", sharedFileUri);
        homeFragment.setArguments(b);

        transaction.replace(R.id.home_center_fragment, homeFragment);
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved, at
        // the cost that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();



        // Clears the current-shop selection on every creation (id -1, name "na", position 0),
        // along with the upgrade, sync and receiving-message flags.
        PreferenceUtils.saveInt(this, "currentShopId", -1);
        PreferenceUtils.saveString(this, "currentShopName", "na");
        PreferenceUtils.saveInt(this, "currentPosition",0);
        PreferenceUtils.saveBoolean(this,"shopUpGrade",false);
        PreferenceUtils.saveInt(this, "isShopSync",0);
        PreferenceUtils.saveBoolean(this,"receivingMessage",false);
        PreferenceUtils.getInt(this,"isChatDone",0);

        // Seeds the subscription colour rows only once. seedSubscriptionColors sets this flag when
        // it finishes.
        if(!PreferenceUtils.getBoolean(this,"downloadSubscriptionMaster",false)){
            seedSubscriptionColors();
        }

        // For these two previousScreen values the user cannot swipe the drawer open.
        if(previousScreen == 200 || previousScreen == 250 )
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Requests the "tome" task list with empty text filters, an empty member list and fixed paging
     * and flag arguments. It runs only when the task module preference is on.
     */
    private void syncTaskList() {


        TaskListLoader taskListLoader = new TaskListLoader(this);
        ArrayList<Integer> members = new ArrayList<>();

        taskListLoader.fetchTasks("", "", "", members, 1, 100, "tome", true , true,false);


    }

    /**
     * Inserts one row per entry of R.array.subscriptionColorCode, named by index. With six
     * colours the rows are "Type0" to "Type5", with indexes 0 to 5, so each plan id (1 to 5, 5
     * being Basic) has a row.
     */
    private void seedSubscriptionColors() {
        VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(this ,"vendorappdb.db",null ,1);

        String[] listSubscription = getResources().getStringArray(R.array.subscriptionColorCode);

        for(int i = 0; i < listSubscription.length; i++){

            // Each row gets the name "Type" plus its index, four "0" fields, the index itself and
            // the colour string at that index. For example, index 2 gives the row "Type2" with the
            // third colour.
            vendorDatabaseHelper.insertSubscription("Type" + i , "0" , "0" , "0" , "0" ,i , listSubscription[i]);

        }

        // The flag is set only after the loop has inserted every row.
        PreferenceUtils.saveBoolean(this,"downloadSubscriptionMaster",true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, and the branch is chosen by actionId rather than by
        // position, so the menu order can change freely. Each handled action closes the drawer;
        // action 16 does this inside openPodScreen. An actionId with no branch, such as 10 or 15,
        // does nothing and leaves the drawer open.
        DrawerMenuItem menuItem = (DrawerMenuItem) parent.getAdapter().getItem(position);
        AppConstants.logDebug("MENU Item Clicked", String.valueOf(position));
        AppConstants.logDebug("MENU Type Clicked", String.valueOf(menuItem.actionId));
        if (menuItem.actionId == 0) {
            // The debug logs read menuItems at the clicked position, which matches the clicked
            // item only while menuItems is the adapter's own list, as loadMenu sets it.
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext() , MoreActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 1) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext(), IntercomMyGroupsActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 2) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            Intent taskIntent = new Intent(getApplicationContext(), TaskAssignActivity.class);
            // TaskAssignActivity opens on the "tome" list, the same view that syncTaskList loads.
            taskIntent.putExtra("assgintomeorothers", "tome");
            startActivity(taskIntent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }  else if (menuItem.actionId == 5) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext(), IntercomGroupScreenActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 3) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext(), ChatScreenActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 4) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(this, MmbLoginActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 6) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            // Feedback is sent through a chooser, so the user picks the mail app. The subject and
            // body are filled in before the chooser opens.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendorapp.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback : VendorApp");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Thank you for your valuable feedback.");
            emailIntent.setType("text/html");
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 7) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            final String appPackageName = getApplicationContext().getPackageName();
            // The store app is tried first through the market scheme. If no activity handles that
            // scheme, the ActivityNotFoundException falls back to the store's web page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 8) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            // PendingMemberListActivity is opened with isFrom "Owner".
            Intent pendingIntent = new Intent(getApplicationContext(), PendingMemberListActivity.class);
            pendingIntent.putExtra("isFrom","Owner");
            startActivity(pendingIntent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 9) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            Intent tAndCIntent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
            tAndCIntent.putExtra("isFrom","HomeActivity");
            startActivity(tAndCIntent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 14) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext(), IntercomJoinActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 13) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            startActivity(new Intent(getApplicationContext(), GCMainActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 16) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            openPodScreen();
        } else if (menuItem.actionId == 17) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            // InviteActivity opens with inviteType 4 and the address manager turned on.
            Intent inviteIntent = new Intent(getApplicationContext() , InviteActivity.class);
            inviteIntent.putExtra("inviteType" , 4);
            inviteIntent.putExtra("useAddressManager",true);
            startActivity(inviteIntent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 18) {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            shareApp();
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else if(menuItem.actionId == 19){

            // The CRM form list opens with comingFrom 400 and with statistics hidden.
            Intent intent = new Intent(getApplicationContext(), CRMFormListActivity.class);
            intent.putExtra("comingFrom", 400);
            intent.putExtra("showStatistics", false);
            startActivity(intent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (menuItem.actionId == 21) {
            startActivity(new Intent(getApplicationContext() , CRMProductsActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else if(menuItem.actionId == 20){
            startActivity(new Intent(getApplicationContext(), ShopListScreenActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }else if(menuItem.actionId == 22){
            startActivity(new Intent(getApplicationContext(), SosActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }

    }

    /**
     * Builds a new item list and a new adapter on each call and replaces menuItems, which keeps
     * onItemClick's position lookup in step with the adapter. It is called from onResume and after
     * rating results 1 to 3.
     */
    public void loadMenu() {
        MenuProvider provider = new MenuProvider();
        menuItems = provider.getGroupMenu(this);
        menuAdapter = new MenuAdapter(this, drawerLayout, menuItems);
        menuAdapter.setListener(this);
        productMenuList.setAdapter(menuAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the fragment unchanged, so screens started from the
        // fragment report back to it.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with onResume, this keeps the global visibility flag true only while this
        // screen is in the foreground.
        Application.isActivityVisible =false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isActivityVisible =true;
        // Records this screen as the running one each time it comes to the front, then rebuilds
        // the menu.
        PreferenceUtils.saveString(this, "activity_running_name", "HomeActivity");
        loadMenu();

    }

    private void showMessageDialog(String actionMode, String message, String positiveButtonTitle, boolean animate) {
        messageDialog = SingleButtonAlertDialog.newInstance(actionMode, message, positiveButtonTitle, animate);
        messageDialog.show(getSupportFragmentManager(), TAG);
        // The listener is set right after show, so a button press reaches onSingleActionClicked.
        messageDialog.setActionListener(this);
    }

    /**
     * Turning on saves true and registers the stored token, or "na" when none is stored. Turning
     * off saves false and registers "na".
     */
    private void updateNotificationSetting(boolean needsToBeOn) {
        if(needsToBeOn) {
            AppConstants.logDebug("DEVICE TOKEN" ,PreferenceUtils.getString(this ,"deviceToken" , "na") );
            PreferenceUtils.saveBoolean(this, "is_notification_settings_on", true);
            registerDeviceToken(PreferenceUtils.getString(this, "deviceToken", "na"));
        }
        else {
            PreferenceUtils.saveBoolean(this, "is_notification_settings_on", false);
            registerDeviceToken("na");
        }
    }

    private void registerDeviceToken(String deviceId) {
        // Each call makes a new task and overwrites the field. onDeviceTokenResult clears the
        // field once a result arrives.
        deviceTokenTask = new DeviceTokenTask(this);
        deviceTokenTask.updateDeviceToken(deviceId);
        deviceTokenTask.setListener(this);
    }

    /**
     * Stores the current token, then reads it back with "na" as the default. A stored "na" in any
     * letter case registers "na". Otherwise the token is registered only while the notification
     * setting is on (default true). For example, token "abc" with notifications off registers
     * "na".
     */
    private void refreshDeviceToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        AppConstants.logDebug("Token" , token);
        PreferenceUtils.saveString(this ,"deviceToken" , token);

        String deviceToken = PreferenceUtils.getString(this,"deviceToken","na");

        if(deviceToken.toLowerCase().equalsIgnoreCase("na")){
            registerDeviceToken("na");
        }else {
            if(PreferenceUtils.getBoolean(this, "is_notification_settings_on", true))
                registerDeviceToken(deviceToken);
            else
                registerDeviceToken("na");
        }
    }

    @Override
    public void onSingleActionClicked(String actionMode) {
        dismissMessageDialog();
        if (actionMode.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            // Clear the data before Logout
            PreferenceUtils.saveString(this,"call_module_setting_parser_date","");


            Intent activityIntent = new Intent(getApplicationContext(), HomeActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("EXIT", true);
            startActivity(activityIntent);
        }
    }

    /**
     * Safe to call when no message dialog is open. The field is set to null so that a later call
     * does nothing.
     */
    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    @Override
    public void onFirstActionClicked(String mode) {

        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (mode.equals("chooseOption")) {
            PreferenceUtils.saveBoolean(this, "is_non_jio_jac_user_dialog_called", false);
            isJioJacDialogCalled = false;
            isShopUpgradeChecked = false;
            finish();
        }
    }
    @Override public void onBackPressed() {


        if(!"com.example.vendorapp.ecc".equals("com.example.vendorapp.eCommerceTest") && !"com.example.vendorapp.ecc".equals("com.example.vendorapp.eCommerceTest")){

        if(!"com.example.vendorapp.ecc".equals("com.example.vendorapp.fieldforceconnect") && !"com.example.vendorapp.ecc".equals("com.example.vendorapp.fieldforceconnecttest")){

        // Each back press removes one layer, in this order: open offer stats, then the open
        // drawer, then the fragment's visible overlay. Only when none is showing does the
        // close-app dialog appear.
        if(PreferenceUtils.getBoolean(this,"isOfferStatsOn",false)){
            homeFragment.closeOfferStats();
        }else{
        // Gravity.LEFT is the same side the menu clicks close.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }  else  {

            if(homeFragment.overlayView.getVisibility() == View.VISIBLE ){
                homeFragment.overlayView.setVisibility(View.GONE);
            }else {

                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                // Any previous dialog is dismissed first, so only one is shown. Its mode
                // "chooseOption" sends YES to onFirstActionClicked and NO to
                // onSecondActionClicked.
                confirmDialog = DualButtonAlertDialog.newInstance("chooseOption", "Do you want to close the application?", "YES", "NO");
                confirmDialog.setActionListener(this);
                confirmDialog.show(getSupportFragmentManager(), HomeActivity.class.getSimpleName());
            }
        }
        }

        }else if(homeFragment.overlayView.getVisibility() == View.VISIBLE){
            homeFragment.overlayView.setVisibility(View.GONE);
        }else {

            homeFragment.handleBackPress();

        }

        }else {

            homeFragment.handleBackPress();

        }
    }

    @Override
    public void onDeviceTokenResult(int result) {
        // The reference is dropped whatever the result value is, and nothing else reacts to the
        // outcome.
        deviceTokenTask = null;
    }

    @Override
    public void onToggle(Boolean isOn) {
        updateNotificationSetting(isOn.booleanValue());
    }

    @Override
    public void onSecondActionClicked(String actionMode) {
        // NO on the close-app dialog only dismisses it, so the screen stays open.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void refresh() {
        if ("com.example.vendorapp.ecc".equals("com.example.vendorapp.fieldforceconnect") || "com.example.vendorapp.ecc".equals("com.example.vendorapp.fieldforceconnecttest") || "com.example.vendorapp.ecc".equals("com.example.vendorapp.eCommerceTest")) {
            finish();
        } else {
            // Gravity.LEFT is the side the drawer menu is attached to.
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onVendorRatingResult(int result) {
        // The progress dialog is dismissed before any menu reload or message dialog, so the two
        // never show together.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Results 1, 2 and 3 reload the menu. 404 leads to the "unauthorized" dialog, whose OK
        // logs out through onSingleActionClicked. Any other code does nothing more.
        if (result == 3 || result == 1 || result == 2) {
            loadMenu();
        } else if (result == 404) {
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }



    private void shareApp() {

        // Sends the shared app text as plain text directly, without a chooser, unlike the feedback
        // action.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareAppText );
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    private void openPodScreen() {

        // The stored "isVerifiedotp" flag picks the screen: true opens PODProductDayActivity, and
        // false or missing opens PODMainActivity.
        boolean isverifiedOtp = PreferenceUtils.getBoolean(this, "isVerifiedotp", false);

        if(isverifiedOtp)
            startActivity(new Intent(getApplicationContext(), PODProductDayActivity.class));
        else
            startActivity(new Intent(getApplicationContext(), PODMainActivity.class));

        // The drawer is closed here rather than in onItemClick, which is why action 16 has no
        // close call of its own.
        drawerLayout.closeDrawer(Gravity.LEFT);


    }
}
