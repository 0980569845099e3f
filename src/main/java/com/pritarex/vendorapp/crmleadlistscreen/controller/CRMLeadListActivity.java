/*
 * The activity shows the lead list fragment next to a navigation drawer and routes drawer picks,
 * back presses and dialog answers. onCreate reads the launching intent's extras into fields,
 * reattaches a restored fragment and starts registering the Firebase device token. Each onResume
 * then adds the fragment if it is missing and rebuilds the drawer menu. The ids read from the
 * intent go on to the home screen only through navigateHome. Back first closes an open drawer,
 * then clears a non-empty search, and only then asks in a two-button dialog whether to close,
 * finishing on the first button. Location fixes open an SMS composer with the coordinates.
 */
package com.pritarex.vendorapp.crmleadlistscreen.controller;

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

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.chatscreen.controller.ChatScreenActivity;
import com.pritarex.vendorapp.crmproductscreen.controller.CRMProductsActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.drawer.menu.DrawerMenuItem;
import com.pritarex.vendorapp.drawer.menu.MenuProvider;
import com.pritarex.vendorapp.gcmainscreen.controller.GCMainActivity;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.DeviceTokenTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomGroupScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMyGroupsActivity;
import com.pritarex.vendorapp.invitescreen.controller.InviteActivity;
import com.pritarex.vendorapp.menu.adapter.MenuAdapter;
import com.pritarex.vendorapp.mmbloginscreen.controller.MmbLoginActivity;
import com.pritarex.vendorapp.morescreen.controller.MoreActivity;
import com.pritarex.vendorapp.pendingmemberscreen.controller.PendingMemberListActivity;
import com.pritarex.vendorapp.shoplistscreen.controller.controller.ShopListScreenActivity;
import com.pritarex.vendorapp.sosscreen.controller.SosActivity;
import com.pritarex.vendorapp.taskscreen.controller.TaskAssignActivity;
import com.pritarex.vendorapp.termandconditions.controller.TermsAndConditionsActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own listener for drawer row clicks, location fixes, the lead list fragment's
 * callbacks, the device-token result and both dialog buttons, so each of these arrives here as a
 * method call.
 */
public class CRMLeadListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LocationTracker.TrackerListener, LeadListFragment.LeadListCallback, DeviceTokenTask.DeviceTokenListener, DualButtonAlertDialog.ButtonClickListener {

    public static final String TAG = CRMLeadListActivity.class.getSimpleName();
    TextView navigationLabel;
    private DrawerLayout drawerLayout;
    private ListView menuList;
    MenuAdapter drawerAdapter;
    public LeadListFragment leadListFragment;
    /**
     * Stays null until onResume calls loadDrawerMenu; onItemClick reads it by clicked row
     * position, so it must be the same list the adapter displays.
     */
    ArrayList<DrawerMenuItem> drawerItems = null;
    /**
     * Filled from the "commingFrom" extra when present, otherwise left empty.
     */
    String comingFrom = "";
    /**
     * These fields start at "not supplied" values (-1 or "NA"); readIntentExtras replaces one only
     * when the intent carries a different value, and navigateHome forwards only those that
     * changed.
     */
    int notificationKey = -1;
    int intercomGroupId = -1;
    int postId = -1;
    int taskId = -1;
    int leadId = -1;
    String assignToWhom = "NA";
    /**
     * Stays null unless the intent carries a "fileUri" parcelable, which navigateHome then
     * forwards.
     */
    Uri fileUri = null;
    /**
     * Non-null while a token registration is pending; registerToken ignores calls until
     * onDeviceTokenResult clears it.
     */
    private DeviceTokenTask tokenRegistrar;
    /**
     * The exit confirmation currently held, if any; onBackPressed and both button handlers dismiss
     * and clear it before going on.
     */
    DualButtonAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmlead_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuList = (ListView) findViewById(R.id.product_menu);
        navigationLabel = (TextView) findViewById(R.id.lblNavigation);
        navigationLabel.setTypeface(Application.signikaRegular);

        menuList.setOnItemClickListener(this);
        // After a recreation the fragment manager has restored the lead list; it is kept and
        // gets its listener again.
        leadListFragment = (LeadListFragment) getSupportFragmentManager().findFragmentById(R.id.home_center_fragment);
        if (leadListFragment != null) {
            leadListFragment.setListener(this);
        }
        // Extras are read here, before onResume runs, so notificationKey is already set when
        // showLeadListFragment passes it to a newly created fragment.
        readIntentExtras();
        // Runs on every creation, including a recreation, so the token is saved and registered
        // again each time.
        refreshDeviceToken();
    }

    /**
     * A call made while a registration is still pending is dropped rather than queued.
     */
    private void registerToken(String str) {
        if (tokenRegistrar == null) {
            tokenRegistrar = new DeviceTokenTask(this);
            tokenRegistrar.updateDeviceToken(str);
            tokenRegistrar.setListener(this);
        }
    }

    /**
     * The fragment is added once per activity instance, and not at all when onCreate found it
     * restored, so notificationKey reaches it only at creation. The drawer menu is rebuilt on
     * every resume.
     */
    private void showLeadListFragment() {
        if (leadListFragment == null) {
            Bundle args = new Bundle();
            args.putInt("notificationKey", notificationKey);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            leadListFragment = LeadListFragment.newInstance(args);
            leadListFragment.setListener(this);
            fragmentTransaction.add(R.id.home_center_fragment, leadListFragment);
            fragmentTransaction.commit();
        }
        loadDrawerMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawer(Gravity.START);
        DrawerMenuItem menuItem =  drawerItems.get(position);

        if(menuItem.actionId == 0) {
            Intent intent = new Intent(getApplicationContext(), MoreActivity.class);
            startActivity(intent);
        }
        else if(menuItem.actionId == 1) {
            Intent intent = new Intent(getApplicationContext(), IntercomMyGroupsActivity.class);
            startActivity(intent);
        }
        else if(menuItem.actionId == 2) {
            Intent intent = new Intent(getApplicationContext(), TaskAssignActivity.class);
            intent.putExtra("assgintomeorothers", "tome");
            startActivity(intent);
        }
        else if(menuItem.actionId == 5) {
            Intent intent = new Intent(getApplicationContext(), IntercomGroupScreenActivity.class);
            startActivity(intent);
        }
        else if(menuItem.actionId == 3){
            Intent intent = new Intent(getApplicationContext(), ChatScreenActivity.class);
            startActivity(intent);
        }
        else if(menuItem.actionId == 4) {
            Intent intent = new Intent(this, MmbLoginActivity.class);
            startActivity(intent);
        }
        else if(menuItem.actionId == 6) {
            // Sends feedback as an e-mail with a fixed recipient, subject and body; the chooser
            // lets the user pick which app handles ACTION_SEND.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@vendorhub.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback : VendorHub");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Thank you for your valuable feedback.");
            emailIntent.setType("text/html");
            startActivity(Intent.createChooser(emailIntent, "Send mail"));

        }
        else if(menuItem.actionId == 18) {

            // Shares a store link as plain text, built from this app's own package name so it
            // follows whatever package the build uses.
            String appPackageName = this.getApplicationContext().getPackageName();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Check out App : https://play.google.com/store/apps/details?id=" + appPackageName );
            intent.setType("text/plain");
            startActivity(intent);
        }
        else if(menuItem.actionId == 7) {
            String appPackageName = this.getApplicationContext().getPackageName();
            // The market: scheme needs a store app; if none can handle it, startActivity throws
            // ActivityNotFoundException and the same page opens as a web link instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        }
        else if(menuItem.actionId == 8) {

            Intent intent = new Intent(getApplicationContext(), PendingMemberListActivity.class);
            intent.putExtra("isFrom", "Owner");
            startActivity(intent);
        }
        else if(menuItem.actionId == 9) {
            Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
            intent.putExtra("isFrom", "HomeActivity");
            startActivity(intent);
        }
        else if(menuItem.actionId == 15) {
            // The home entry is the only path that forwards the ids read from the launching
            // intent.
            navigateHome();
        }
        else if (menuItem.actionId == 13){
            AppConstants.logDebug("MENU TYPE", String.valueOf(drawerItems.get(position).actionId));
            Intent intent = new Intent(getApplicationContext(), GCMainActivity.class);
            startActivity(intent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (menuItem.actionId == 17){
            AppConstants.logDebug("MENU TYPE", String.valueOf(drawerItems.get(position).actionId));
            Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
            intent.putExtra("inviteType", 4);
            intent.putExtra("useAddressManager", true);
            startActivity(intent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (menuItem.actionId == 19){
            Intent intent = new Intent(getApplicationContext(), CRMFormListActivity.class);
            intent.putExtra("comingFrom", 400);
            intent.putExtra("showStatistics", false);
            startActivity(intent);
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (menuItem.actionId == 20){
            startActivity(new Intent(getApplicationContext(), ShopListScreenActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (menuItem.actionId == 21){
            startActivity(new Intent(getApplicationContext(), CRMProductsActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else if (menuItem.actionId == 22){
            startActivity(new Intent(getApplicationContext(), SosActivity.class));
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Replaces the item list and the adapter together, so the positions onItemClick receives
     * always index the list currently shown.
     */
    private void loadDrawerMenu() {
        drawerItems = new MenuProvider().getFullMenu(this);
        drawerAdapter = new MenuAdapter(this, drawerLayout, drawerItems);
        menuList.setAdapter(drawerAdapter);
    }

    /**
     * Copies each known extra only when it is present and differs from its field's "not supplied"
     * value; for example, a "taskId" of -1, or no "taskId" at all, leaves taskId at -1. Without a
     * "commingFrom" extra it also stores -1 under "RatingCount" in preferences.
     */
    private void readIntentExtras() {
        if (getIntent().getStringExtra("commingFrom") != null) {
            comingFrom = getIntent().getStringExtra("commingFrom");
        } else {
            PreferenceUtils.saveInt(this, "RatingCount", -1);
        }

        if(getIntent() != null && getIntent().hasExtra("fileUri")){
            fileUri = (Uri) getIntent().getParcelableExtra("fileUri");
        }

        if (getIntent().hasExtra("notificationKey") && getIntent().getIntExtra("notificationKey", -1) != -1) {
            notificationKey = getIntent().getIntExtra("notificationKey", -1);
        }

        if (getIntent().hasExtra("intercomGroupId") && getIntent().getIntExtra("intercomGroupId", -1) != -1) {
            intercomGroupId = getIntent().getIntExtra("intercomGroupId", -1);
        }

        if (getIntent().hasExtra("postId") && getIntent().getIntExtra("postId", -1) != -1) {
            postId = getIntent().getIntExtra("postId", -1);
        }

        if (getIntent().hasExtra("taskId") && getIntent().getIntExtra("taskId", -1) != -1) {
            taskId = getIntent().getIntExtra("taskId", -1);
        }

        if (getIntent().hasExtra("assignToWhom") && !getIntent().getStringExtra("assignToWhom").equals("NA")) {
            assignToWhom = getIntent().getStringExtra("assignToWhom");
        }

        if (getIntent().hasExtra("leadId") && getIntent().getIntExtra("leadId", -1) != -1) {
            leadId = getIntent().getIntExtra("leadId", -1);
        }
    }

    /**
     * Saves the current Firebase token under "deviceToken" and reads it back with the default
     * "na". The real token is registered only when that value is not "na" and the
     * "is_notification_settings_on" preference is true, which is its default. In every other case
     * "na" is registered instead, for instance when notifications are turned off.
     */
    private void refreshDeviceToken() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppConstants.logDebug("Token", refreshedToken);

        PreferenceUtils.saveString(this, "deviceToken", refreshedToken);

        String serverID = PreferenceUtils.getString2(this, "deviceToken", "na");
        if (!serverID.toLowerCase().equalsIgnoreCase("na")) {
            if (PreferenceUtils.getBoolean2(this, "is_notification_settings_on", true)) {
                registerToken(serverID);
            } else {
                registerToken("na");
            }
        } else {
            registerToken("na");
        }
    }

    @Override
    public void onLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;

        List<String> numbers = new ArrayList<>();
        numbers.add("555010001");
        numbers.add("555010002");
        numbers.add("555010003");

        Iterator<String> itr = numbers.iterator();
        String contactNumbers = "";

        while (itr.hasNext()) {
            // Each number is followed by a tab and a comma, so the three numbers give a recipient
            // string of the form n1\t,n2\t,n3\t, after the smsto:+ prefix.
            contactNumbers += itr.next() + "\t" + ",";
        }

        Uri uri = Uri.parse("smsto:+" + contactNumbers);

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "I am at googleMap \n latitude = " + String.valueOf(latitude) + " & longitude = " + String.valueOf(longitude));
        startActivity(intent);
    }

    /**
     * Forwards to the home screen only the ids that still differ from their "not supplied" values,
     * plus a fixed previousScreen extra. Because onPause resets notificationKey, that key is
     * forwarded only if this runs before the activity first pauses.
     */
    private void navigateHome() {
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
        if(fileUri != null){
            intent.putExtra("fileUri", fileUri);
        }
        if(leadId != -1){
            intent.putExtra("leadId", leadId);
        }
        intent.putExtra("previousScreen", 200);
        startActivity(intent);
    }

    @Override
    public void onAddress(AddressInfo addressInfo, int i) {

    }

    @Override
    public void onFirstActionClicked(String _tag) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (_tag.equals("chooseOption")) {
            finish();
        }
    }

    @Override
    public void onDeviceTokenResult(int _result) {
        tokenRegistrar = null;
    }

    /**
     * Last coordinates passed to onLocation; they stay 0.0 until the first fix arrives.
     */
    double latitude = 0.0, longitude = 0.0;

    @Override
    public void onSecondActionClicked(String _tag) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onBackRequested() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (leadListFragment.searchBar.getText().toString().trim().isEmpty()) {
                // Any dialog still held is dismissed first, so only one exit dialog exists at a
                // time.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }

                alertDialog = DualButtonAlertDialog.newInstance("chooseOption", "Do you want to close the application?", "YES", "NO");
                alertDialog.setListener(this);
                alertDialog.show(getSupportFragmentManager(), HomeActivity.class.getSimpleName());
            } else {
                leadListFragment.searchBar.setText("");
            }
        }
    }

    @Override
    protected void onPause() {
        // Clearing the key makes it a one-time value: it reached the fragment at creation, and
        // navigateHome stops forwarding it after the first pause.
        notificationKey = -1;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume: the fragment is added only when missing, but the drawer menu is
        // rebuilt each time, so it shows whatever MenuProvider returns at that moment.
        showLeadListFragment();
    }
}
