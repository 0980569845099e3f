/*
 * Hosts EccStartFragment inside a navigation drawer and routes drawer menu choices to other
 * screens. onCreate reads notification and file extras from the launching intent, registers the
 * Firebase device token and shows the fragment. Each onResume either redirects for a pending
 * notification or rebuilds the drawer menu, and onItemClick uses the menu item's actionId to pick
 * the screen or action. Back closes an open drawer first, and otherwise asks for confirmation
 * before finishing.
 */
package com.pritarex.vendorapp.eccstartscreen.controller;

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
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.drawer.menu.MenuProvider;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.DeviceTokenTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.homescreen.controller.HomeFragment;
import com.pritarex.vendorapp.intercomjoinlistscreen.controller.IntercomJoinActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.menu.adapter.MenuAdapter;
import com.pritarex.vendorapp.morescreen.controller.MoreActivity;
import com.pritarex.vendorapp.notificationpanelscreen.controller.NotificationPanelActivity;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.socialmainscreen.controller.SocialPostActivity;
import com.pritarex.vendorapp.sosscreen.controller.SosActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

/**
 * Receives drawer item clicks, the token registration result, both buttons of the exit dialog, and
 * the fragment's refresh callback.
 */
public class ECCMainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DeviceTokenTask.DeviceTokenListener, DualButtonAlertDialog.ButtonClickListener, HomeFragment.HomeRefreshListener

{

    public static final String TAG = ECCMainActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private TextView navigationLabel;
    public EccStartFragment menuFragment;
    private ListView menuList;
    DualButtonAlertDialog confirmDialog;
    ArrayList<DrawerMenuItem> menuItems = null;
    MenuAdapter menuAdapter;
    /**
     * Stored only when the extra is present; when it is absent, readIntentExtras resets the saved
     * rating count instead.
     */
    String commingFrom;
    Uri fileUri;

    private DeviceTokenTask tokenRegistrar;

    /**
     * -1, and "NA" for assignToWhom, mean no value was passed; openHomeScreen forwards only fields
     * that differ from these values.
     */
    int notificationKey = -1;
    int intercomGroupId = -1;
    int postId = -1, taskId = -1;
    String assignToWhom = "NA";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eecmain);
        navigationLabel = (TextView) findViewById(R.id.lblNavigation);
        navigationLabel.setTypeface(Application.signikaLight);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.product_menu);
        menuList.setOnItemClickListener(this);

        // Intent extras are read before the fragment is shown, so the fields are set by the time a
        // menu choice can forward them.
        readIntentExtras();

        // register device token
        fetchDeviceToken();

        showMenuFragment();
    }

    /**
     * The task reference is kept until onDeviceTokenResult clears it.
     */
    private void registerToken(String token) {
        tokenRegistrar = new DeviceTokenTask(this);
        tokenRegistrar.updateDeviceToken(token);
        tokenRegistrar.setListener(this);


    }

    /**
     * The token is saved and then read back with "na" as the default, and it is registered only
     * when the stored value is not "na".
     */
    private void fetchDeviceToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        AppConstants.logDebug("Token",token);
        PreferenceUtils.saveString(ECCMainActivity.this, "deviceToken", token);
        String registeredDeviceToken = PreferenceUtils.getString2(ECCMainActivity.this, "deviceToken", "na");
        if (!registeredDeviceToken.toLowerCase().equalsIgnoreCase("na")) {
            registerToken(registeredDeviceToken);
        }

    }

    /**
     * Drops the task reference once the server replies; the status is not examined.
     */
    @Override
    public void onDeviceTokenResult(int status) {
        tokenRegistrar = null;
    }



    /**
     * Each int extra is copied only when present and not -1, so the field keeps its -1 default
     * otherwise.
     */
    private void readIntentExtras() {

        if(getIntent().getStringExtra("commingFrom") != null)
        {
            commingFrom = getIntent().getStringExtra("commingFrom");
        }
        else {
            PreferenceUtils.saveInt(ECCMainActivity.this, "RatingCount", -1);
        }

        if (getIntent() != null && getIntent().hasExtra("fileUri")) {
            fileUri = (Uri) getIntent().getParcelableExtra("fileUri");
        }


        // keeps the notification extras for the redirection to the home screen
        if (getIntent().hasExtra("notificationKey"))
        {
            if (getIntent().getIntExtra("notificationKey", -1) != -1) {
                 notificationKey = getIntent().getIntExtra("notificationKey", -1);
            }
        }

        if (getIntent().hasExtra("intercomGroupId"))
        {
            if (getIntent().getIntExtra("intercomGroupId", -1) != -1) {
                intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);
            }
        }

        if (getIntent().hasExtra("postId"))
        {
            if (getIntent().getIntExtra("postId", -1) != -1) {
                postId = getIntent().getIntExtra("postId", -1);
            }
        }

        if (getIntent().hasExtra("taskId"))
        {
            if (getIntent().getIntExtra("taskId", -1) != -1) {
                taskId = getIntent().getIntExtra("taskId", -1);
            }
        }

        if (getIntent().hasExtra("assignToWhom"))
        {
            // Copied only when it differs from "NA", the default this field already holds.
            if (!getIntent().getStringExtra("assignToWhom").equals("NA")) {
                assignToWhom = getIntent().getStringExtra("assignToWhom");
            }
        }
    }

    /*
   * Forwards the notification extras to the home screen.
   * */
    private void openHomeScreen() {

        // Forwards only the notification extras and file URI that were actually received, so
        // HomeActivity sees the same set that arrived here.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

        if (notificationKey != -1) {
            intent.putExtra("notificationKey", notificationKey);
        }

        if (intercomGroupId != -1) {
            intent.putExtra("intercomGroupId", intercomGroupId);
        }

        if (postId != -1) {
            intent.putExtra("postId", postId);
        }

        if (taskId != -1) {
            intent.putExtra("taskId", taskId);
        }

        if (!assignToWhom.equals("NA")) {
            intent.putExtra("assignToWhom", assignToWhom);
        }


        if(fileUri != null)
        {
            intent.putExtra("fileUri", fileUri);
        }

        // Marks this screen as the source for HomeActivity; the value 250 is passed as is.
        intent.putExtra("previousScreen", 250);
        startActivity(intent);
    }

    /**
     * Replaces the centre container each time it runs; the fragment gets this activity as its home
     * listener so it can call refresh.
     */
    void showMenuFragment() {
        menuFragment = new EccStartFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        menuFragment.setHomeListener(this);
        transaction.replace(R.id.home_center_fragment, menuFragment);
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, at the cost of that change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the compact menu and gives the same list to the adapter, so onItemClick's position
     * lookup matches what is shown.
     */
    public void loadMenuItems() {
        menuItems = new MenuProvider().getCompactMenu(this);
        menuAdapter = new MenuAdapter(ECCMainActivity.this, drawerLayout, menuItems);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Uses the notificationKey read from the intent, not the saved preference, to pick the target
     * screen.
     */
    public void handleNotificationIntent() {

        if(notificationKey != -1)
        {

            // Clearing the flag makes the next onResume load the drawer menu instead of
            // redirecting again.
            PreferenceUtils.saveBoolean(ECCMainActivity.this, "isfromNotification", false);
            if (notificationKey == 1 || notificationKey == 2) {
                startActivity(new Intent(ECCMainActivity.this, ChatScreenActivity.class));
            }
            // Key 4 opens nothing; keys 1 and 2 open chat, 5 opens More, 12 opens social posts,
            // and 6, 7 and 15 to 19 open the notification panel.
            if (notificationKey == 4) {
            }
            if (notificationKey == 5) {
                startActivity(new Intent(ECCMainActivity.this, MoreActivity.class));
            }
            if (notificationKey == 6 || notificationKey == 7 || notificationKey == 16 || notificationKey == 17 || notificationKey == 19 || notificationKey ==18 || notificationKey ==15) {

                startActivity(new Intent(ECCMainActivity.this, NotificationPanelActivity.class));
            }

            if (notificationKey == 12) {
                startActivity(new Intent(ECCMainActivity.this, SocialPostActivity.class));
            }

            // The message count is reset only when a notification key was present.
            PreferenceUtils.saveInt(ECCMainActivity.this, "messageCount", 0);

        }

        // The saved notification key is reset on every call, even when no key arrived with the
        // intent.
        PreferenceUtils.saveInt(ECCMainActivity.this, "notificationKey", -1);

    }

    /**
     * The drawer is closed before dispatch, then the tapped item's actionId picks the target.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);

        // The position indexes menuItems, the list loadMenuItems handed to the adapter.
        DrawerMenuItem menuItem = menuItems.get(position);

         if(menuItem.actionId == 0)
        {
            startActivity(new Intent(getApplicationContext(), MoreActivity.class));
        }
        else if(menuItem.actionId == 17)
        {
            Intent inviteActivity = new Intent(ECCMainActivity.this, InviteActivity.class);
            // Invite screen opened with inviteType 7 and the address manager enabled.
            inviteActivity.putExtra("inviteType", 7);
            inviteActivity.putExtra("useAddressManager", true);
            startActivity(inviteActivity);
        }  
        else if (menuItem.actionId == 15)
        {
            // Action 15 goes to the home screen carrying the extras received at launch.
            openHomeScreen();
        }

        else if(menuItem.actionId == 1)
        {
            startActivity(new Intent(getApplicationContext(), IntercomMyGroupsActivity.class));
        }
        else if(menuItem.actionId == 14)
        {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            Intent joinintercomfromHome = new Intent(getApplicationContext(), IntercomJoinActivity.class);
            startActivity(joinintercomfromHome);
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
        }
        else if(menuItem.actionId == 3)
        {
            AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
            Intent chatfromHome = new Intent(getApplicationContext(), ChatScreenActivity.class);
            startActivity(chatfromHome);
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
        }

        else if(menuItem.actionId == 8)
                    {
                        AppConstants.logDebug("MENU TYPE", String.valueOf(menuItems.get(position).actionId));
                        Intent intercomrequestfromhome = new Intent(getApplicationContext(), PendingMemberListActivity.class);
                        // "Owner" tells the pending member screen to load every group.
                        intercomrequestfromhome.putExtra("isFrom","Owner"); // as need to load all grouplist
                        startActivity(intercomrequestfromhome);
                        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
                    }
                    else if(menuItem.actionId == 22)
                    {
                        startActivity(new Intent(getApplicationContext(), SosActivity.class));
                        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
                    }
                    else if(menuItem.actionId == 6) {

                        // Builds a prefilled feedback email and lets the user pick an app through
                        // a chooser.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendor.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback : VendorApp");
                        i.putExtra(Intent.EXTRA_TEXT, "Thank you for your valuable feedback.");
                        i.setType("text/html");
                        startActivity(Intent.createChooser(i, "Send mail"));
                    }
                    else if(menuItem.actionId == 7)
                    {
                        String appPackageName = getApplicationContext().getPackageName();
                        // Tries the Play Store app first; when no activity handles the market URI,
                        // it falls back to the web store page.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                    else if(menuItem.actionId == 18)
                    {
                        // Shares a text message containing this app's store page link.
                        String appPackageName = getApplicationContext().getPackageName();
                        Intent shareintent = new Intent();
                        shareintent.setAction(Intent.ACTION_SEND);
                        shareintent.putExtra(Intent.EXTRA_TEXT, "Check out App : https://play.google.com/store/apps/details?id=" + appPackageName);
                        shareintent.setType("text/plain");
                        startActivity(shareintent);
                    }
                    else if (menuItem.actionId == 22)
                    {
                        startActivity(new Intent(getApplicationContext(), SosActivity.class));
                        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
                    }

        }



    @Override
    protected void onResume() {
        super.onResume();

        // Records this activity's name in preferences each time it comes to the front.
        PreferenceUtils.saveString(ECCMainActivity.this,"activity_running_name","ECCMainActivity");


        // A pending notification takes priority, and the menu is not loaded on that resume.
        if (PreferenceUtils.getBoolean2(ECCMainActivity.this, "isfromNotification", false))
        {
            handleNotificationIntent();
        }
        else {
            loadMenuItems();
        }

    }

    /**
     * Called through HomeFragment.HomeRefreshListener; it only opens the drawer.
     */
    @Override
    public void refresh() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onFirstActionClicked(String tag) {

        if(confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        // Only the exit dialog's YES finishes the activity, after clearing the saved flag.
        if(tag.equals("chooseOption"))
        {
            PreferenceUtils.saveBoolean(ECCMainActivity.this, "is_non_jio_jac_user_dialog_called", false);
            finish();
        }
    }

    /**
     * The second button only closes the dialog and leaves the activity open.
     */
    @Override
    public void onSecondActionClicked(String tag) {
        if(confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onBackPressed() {

        // With the drawer open, back only closes it; the exit dialog appears on a back press with
        // the drawer closed.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else {


            // Any earlier exit dialog is dismissed first so that only one is ever shown.
            if(confirmDialog != null)
            {
                confirmDialog.dismiss();
                confirmDialog = null;
            }


            // The tag "chooseOption" is what onFirstActionClicked checks before finishing the activity
            // on YES.
            confirmDialog = DualButtonAlertDialog.newInstance("chooseOption", "Do you want to close the application?", "YES", "NO");
            confirmDialog.setActionListener(this);
            confirmDialog.show(getSupportFragmentManager(), HomeActivity.class.getSimpleName());
        }
    }
}
