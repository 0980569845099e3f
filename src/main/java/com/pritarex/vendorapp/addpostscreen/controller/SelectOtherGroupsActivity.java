/*
 * Lets the user pick several intercom groups from a list and returns the choice to the calling
 * activity as a result. The launching intent's "groupMode" extra picks one of two paths.
 * MODE_GROUP_OBJECTS loads the user's owned groups, pre-marks those passed in "selectedGroups" and
 * returns IntercomGroup objects under "groupArray". Any other mode loads joined groups and returns
 * their ids under "groupIdArray". onResume rebuilds the list and adapter, a row tap flips that
 * group's dataLoaded flag and keeps the selection list in step, and the navigation bar's menu
 * button sets RESULT_OK and finishes; the group named by "CurrentGroup" is left out of the list.
 */
package com.pritarex.vendorapp.addpostscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

/*
Activity for showing and selecting intercom groups from a list
 */

public class SelectOtherGroupsActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    /**
     * Only MODE_GROUP_OBJECTS is ever tested by name, so any other groupMode value, including the
     * -1 default, takes the id path.
     */
    public static int MODE_GROUP_OBJECTS = 1;
    public static int MODE_GROUP_IDS = 2;

    private int groupMode;
    /**
     * Rows shown by the adapter; a list position indexes straight into this list, which onResume
     * reloads from the database.
     */
    ArrayList<IntercomGroup> groups;
    /**
     * onResume creates only one of selectedGroups and selectedGroupIds, depending on groupMode,
     * and the other stays null.
     */
    private ArrayList<IntercomGroup> selectedGroups;
    private ListView listView;
    SelectOtherGroupsActivity.OtherGroupsAdapter adapter;
    public NavigationBarFragment navigationBar;
    private VendorDatabaseHelper dbHelper;
    /**
     * Id of the group to hide from the list; -1 when the intent has no "CurrentGroup" extra.
     */
    private int currentGroupId;
    private ArrayList<Integer> selectedGroupIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_other_groups);

        if (getIntent() != null) {
            // Both extras fall back to -1 when absent.
            currentGroupId = getIntent().getIntExtra("CurrentGroup", -1);
            groupMode = getIntent().getIntExtra("groupMode", -1);

        }
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        navigationBar = NavigationBarFragment.newInstance("Group List", true, true, false, false);
        // The menu button is restyled in the view-created callback so it is only touched once the
        // fragment has built its views; its tap reaches onMenuClick through the action listener
        // set below.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.menuButton.setTypeface(Application.i);
                navigationBar.menuButton.setText(R.string.fa_check);
            }
        });
        navigationBar.setActionListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);
        fragmentTransaction.commit();

        // toggles the selection of a tapped group
        listView = (ListView) findViewById(R.id.listViewOtherGroups);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dataLoaded acts as the row's selected flag here: a tap on a selected row clears
                // it and removes the group from the selection, and a tap on an unselected row sets
                // it and appends the group.
                IntercomGroup group = groups.get(position);
                if (group.dataLoaded) {
                    group.dataLoaded = false;
                    if(groupMode == MODE_GROUP_OBJECTS) {
                        for (int i = 0; i < selectedGroups.size(); i++) {
                            // Matches by groupId rather than by object, so an equal group held as
                            // a different instance is still removed.
                            if (selectedGroups.get(i).groupId == group.groupId) {
                                selectedGroups.remove(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < selectedGroupIds.size(); i++) {
                            // The stored Integer is unboxed for the comparison with the int
                            // groupId.
                            if (selectedGroupIds.get(i) == group.groupId) {
                                selectedGroupIds.remove(i);
                            }
                        }
                    }
                } else {
                    group.dataLoaded = true;
                    if(groupMode == MODE_GROUP_OBJECTS) {
                        selectedGroups.add(group);
                        AppConstants.logDebug("Group Id Size", String.valueOf(selectedGroups.size()));
                    } else {
                        selectedGroupIds.add(group.groupId);
                        AppConstants.logDebug("Group Id Size", String.valueOf(selectedGroupIds.size()));
                    }
                }

                // Redraws the rows so the check icon follows the new flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both selection lists are created fresh here on every resume, seeded only from the intent
        // extras.
        if(groupMode == MODE_GROUP_OBJECTS) {
            groups = dbHelper.getOwnedGroups(PreferenceUtils.getInt2(this, "userID",-1));
            // Incoming groups are parcelled copies, so each is matched by groupId to a freshly
            // loaded group, and that loaded instance is the one flagged and added, keeping the
            // list and the selection on the same objects.
            ArrayList<IntercomGroup> inputGroups = getIntent().getParcelableArrayListExtra("selectedGroups");  //restoring previously selected groups
            selectedGroups = new ArrayList<>();
            if (inputGroups != null) {
                AppConstants.logDebug("inputGroups", "inputGroups size " + inputGroups.size());
                for (int j = 0; j < inputGroups.size(); j++) {
                    IntercomGroup group = inputGroups.get(j);
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).groupId == group.groupId) {
                            AppConstants.logDebug("isSelected", "group " + groups.get(i).groupId);
                            selectedGroups.add(groups.get(i));
                            groups.get(i).dataLoaded = true;
                            // Stops at the first group with a matching id.
                            break;
                        }
                    }
                }
            }
        } else {
            groups = dbHelper.getJoinedIntercomGroups();
            selectedGroupIds = new ArrayList<>();
        }

        // tempGroups refers to the same list as groups, so the removal edits groups in place; with
        // ids [5, 7, 9] and currentGroupId 7, index 1 is removed, leaving [5, 9].
        ArrayList<IntercomGroup> tempGroups = groups;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).groupId == currentGroupId) {
                tempGroups.remove(i);
            }
        }
        groups = tempGroups;
        // A new adapter on each resume; it reads the groups field directly rather than a copy.
        adapter = new SelectOtherGroupsActivity.OtherGroupsAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onMenuClick() {
        // Returns whichever list the mode filled, under a key that depends on the mode.
        Intent result = new Intent();
        if(groupMode == MODE_GROUP_OBJECTS) {
            result.putParcelableArrayListExtra("groupArray", selectedGroups);
        } else {
            result.putIntegerArrayListExtra("groupIdArray", selectedGroupIds);
        }

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    /*
    Adapter for showing list cell items
     */
    public class OtherGroupsAdapter extends BaseAdapter {
        /**
         * Obtained once per adapter and used to inflate new rows in getView.
         */
        private LayoutInflater inflater;

        public OtherGroupsAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectOtherGroupsActivity.ItemViewHolder holder;
            // Rows are reused through the holder stored in the tag, so the findViewById lookups
            // and typeface setup run only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_contact, parent, false);
                holder = new SelectOtherGroupsActivity.ItemViewHolder();
                holder.areaCodeView = (TextView) convertView.findViewById(R.id.areaCodeTextView);
                holder.contactView = (TextView) convertView.findViewById(R.id.contactTextView);
                holder.areaCodeView.setTypeface(Application.d);
                holder.contactView.setTypeface(Application.d);
                holder.checkView = (TextView) convertView.findViewById(R.id.check);
                holder.checkView.setTypeface(Application.i);
                holder.cartIconView = (TextView) convertView.findViewById(R.id.cartIcon);
                // The contact text is hidden, so a row shows only the badge with displayName and
                // the group name.
                holder.contactView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (SelectOtherGroupsActivity.ItemViewHolder) convertView.getTag();
            }

            IntercomGroup group = groups.get(position);
            holder.cartIconView.setText(group.displayName);

            // The badge background is cast to GradientDrawable and tinted with the group's
            // description parsed as a color string; Color.parseColor throws
            // IllegalArgumentException on text it can't parse.
            GradientDrawable drawable = (GradientDrawable) holder.cartIconView.getBackground();
            drawable.setColor(Color.parseColor(group.description));
            holder.cartIconView.setBackgroundDrawable(drawable);
            holder.areaCodeView.setText(group.groupName);

            // The check icon is chosen from dataLoaded, the same flag the click listener toggles.
            if (group.dataLoaded) {
                holder.checkView.setText(getResources().getString(R.string.fa_icon_checked));
            } else {
                holder.checkView.setText(getResources().getString(R.string.fa_icon_unchecked));
            }
            return convertView;
        }
    }

    // Holds the views of a list cell
    class ItemViewHolder {
        /**
         * areaCodeView shows the group name and cartIconView the tinted displayName badge;
         * contactView stays hidden.
         */
        TextView areaCodeView;
        TextView contactView;
        TextView checkView;
        TextView cartIconView;
    }
}
