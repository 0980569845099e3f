/*
 * Shows the device's phone contacts in a vertical list and lets the user pick one to hand back to
 * the screen that opened it. onCreate sets up the RecyclerView and then either loads contacts at
 * once or starts the READ_CONTACTS permission flow. That flow moves between the system prompt
 * (request code 110), a rationale dialog and a settings dialog (request code 200) until access is
 * granted. Loaded contacts replace the contacts list that ContactAdapter reads from. Tapping a row
 * returns its name and number through setResult and closes the activity.
 */
package com.pritarex.vendorapp.mmbclientscreen.controller;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.contactscreen.sync.PhoneContactLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

public class MmbContactListActivity extends AppCompatActivity implements PhoneContactLoader.ContactsLoadListener {
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    PhoneContactLoader contactLoader;
    ContactAdapter adapter;
    /**
     * ContactAdapter reads this list directly for its row count and bindings; onContactsLoaded
     * replaces the reference rather than adding to it.
     */
    ArrayList<ContactInfo> contacts = new ArrayList<>();
    /**
     * Anchor view for the denial Snackbars; it is set in onCreate, so the dialogs that use it can
     * only run after that.
     */
    private View rootView;
    private String logTag = "MmbContactListActivity";

    private void loadContacts() {
        // Each call builds a fresh loader and starts a new load, whether it comes from onCreate, a
        // permission grant or the return from settings.
        contactLoader = new PhoneContactLoader(this);
        contactLoader.load();
        // The listener is this activity, so results arrive in onContactsLoaded.
        contactLoader.setListener(this);
    }

    private void requestContactsPermission() {
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Log.i(logTag,
                    "Displaying contacts permission rationale to provide additional context.");

            showPermissionRationale();
        } else {
            // Reached on the first request and again once the user has chosen not to be asked
            // again; in that case the system denies without a prompt, and
            // onRequestPermissionsResult goes on to showSettingsDialog.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 110);
        }
    }

    private void showPermissionRationale() {
        showDialog(MmbContactListActivity.this, R.string.contacts_permission_dialog_title, R.string.permission_contacts_rationale, R.string.camera_storage_rationale_positive_btn, R.string.camera_storage_rationale_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the same request code 110 as the direct request, so the answer is handled
                // by the same branch of onRequestPermissionsResult.
                android.support.v4.app.ActivityCompat.requestPermissions(MmbContactListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 110);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining leaves the list empty, and nothing asks again until onCreate runs
                // again.
                Snackbar.make(rootView, "You denied contacts access", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void showSettingsDialog() {
        showDialog(MmbContactListActivity.this, R.string.contacts_permission_dialog_title, R.string.permission_never_ask_again_contacts_rationale, R.string.never_ask_camera_storage_rationale_positive_btn, R.string.never_ask_camera_storage_rationale_negative_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // open this app's page in the system settings
                Intent myAppSettings = new Intent();
                myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's own details page.
                myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
                // onActivityResult looks for code 200; the settings screen reports no grant back,
                // so the permission is checked again there.
                startActivityForResult(myAppSettings, 200);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Snackbar.make(rootView, "You denied contacts access", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves each string resource id through the given context and shows the dialog at once;
     * each listener runs on its button, and the listeners passed in this class dismiss the dialog
     * themselves.
     */
    public void showDialog(Context context, int title, int message, int strPositiveButton, int strNegativeButton, DialogInterface.OnClickListener listenerPositiveButton, DialogInterface.OnClickListener listenerNegativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(title));
        builder.setMessage(context.getResources().getString(message));
        builder.setPositiveButton(context.getResources().getString(strPositiveButton), listenerPositiveButton);
        builder.setNegativeButton(context.getResources().getString(strNegativeButton), listenerNegativeButton);
        builder.show();
    }

    @Override
    public void onContactsLoaded(ArrayList<ContactInfo> contactsInfo) {
        // An empty result keeps the old list and sets no adapter, so the RecyclerView stays blank;
        // a non-empty result gets a fresh adapter over the new list.
        if (contactsInfo.size() != 0) {
            contacts = contactsInfo;
            adapter = new ContactAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            // The user may come back from settings without granting, so only a real grant starts a
            // load.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_contact_list);
        recyclerView = (RecyclerView) findViewById(R.id.listContactitem);
        layoutManager = new LinearLayoutManager(this);
        // LinearLayout.VERTICAL holds the same value as LinearLayoutManager.VERTICAL, which gives
        // a top-to-bottom list.
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        rootView = findViewById(R.id.activity_contact_list);

        // Below Android 6.0, READ_CONTACTS is granted at install time, so contacts load straight
        // away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestContactsPermission();
            } else {
                loadContacts();
            }
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            Log.i(logTag, "Received response for contact permissions request.");
            // An empty result array, as when the request is interrupted, counts as a denial here.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // All required permissions have been granted, update Contacts
                Log.i(logTag, "READ CONTACT permission has now been granted. Fetching Contacts.");
                loadContacts();
            } else {
                Log.i(logTag, "READ CONTACT permission was NOT granted.");
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) { // permission denied.
                    Log.i(logTag, "READ CONTACT permission was NOT granted and Never ask again was not checked");
                    showPermissionRationale();

                } else { // permission denied and never ask again was selected
                    Log.i(logTag, "READ CONTACT permission was NOT granted and Never ask again was checked");
                    showSettingsDialog();
                }
            }
        }
    }

    public class ContactAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reads the activity's field each time, so the count follows whatever list
            // onContactsLoaded last stored.
            return contacts.size();
        }

        public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view to itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_mmb_name_layout, parent, false);
            ContactViewHolder viewHolder = new ContactViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ContactViewHolder) holder, position);
        }

        public void bindHolder(ContactViewHolder holder, final int position) {
            ContactInfo contact = contacts.get(position);

            holder.nameView.setText(contact.getRawName());
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MmbContactListActivity.this, MmbAddClientActivity.class);
                    // position is captured when the row is bound, and the click reads contacts
                    // again at that index, so the list must stay the same between binding and the
                    // tap.
                    i.putExtra("PERSONNAME", contacts.get(position).getRawName());
                    i.putExtra("MOBILENAME", contacts.get(position).getPhoneNumber());
                    // Only the extras matter here: setResult hands this Intent back to the
                    // caller's onActivityResult, and the activity class set on it is not launched.
                    setResult(RESULT_OK, i);
                    finish();
                }
            });

        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            Application app = (Application) getApplication();

            public ContactViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.txtContactName);
                // Every row uses the typeface held in a static field of Application.
                nameView.setTypeface(Application.varelaRoundFont);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
