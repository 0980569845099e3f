/*
 * Shows add-ons as a two-level expandable list built from the local database, fetching them from
 * the server first when none are stored. onResume calls loadAddOns, which either rebuilds the tree
 * from stored rows or starts an AddOnsLoader behind a progress dialog. The loader writes the rows
 * and reports a result code to onResult, which then rebuilds the list or shows an alert. A result
 * that arrives while the fragment is paused is kept in loadState and replayed by onResume. The row
 * count stored in preferences decides whether a fetch is needed.
 */
package com.pritarex.vendorapp.addsonscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addonsdetailsscreen.controller.AddOnsDetailsActivity;
import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.addsonscreen.data.AddOnsLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

public class AddOnsFragment extends Fragment implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener,AddOnsLoader.AddOnsLoadListener,
        SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = AddOnsFragment.class.getSimpleName();
    AddOnsAdapter adapter;
    ArrayList<AddOn> addOns;
    ExpandableListView addOnsList;
    private boolean groupClicked = false;
    /*
     * loadState: 1 = created, 2 = resumed, 3 = paused, 4 = loaded while paused,
     * 5 = connection error, 6 = processing error, 7 = unauthorised
     */
    int addOnsCount, loadState;
    AddOnsLoader loader;
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog alertDialog;
    ImageView syncButton;

    /**
     * Position of the group last expanded. It starts at 0, so the first expansion of any other
     * group collapses group 0, which does nothing when that group is closed.
     */
    int expandedGroup;

    /**
     * Replaces the alertDialog reference with a new dialog shown in the activity's fragment
     * manager. A dialog already held is not dismissed here, so some callers call dismissAlert
     * first.
     */
    private void showAlert(String tag ,String message, String buttonText, boolean cancellable){
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, buttonText, cancellable);
        alertDialog.show(getFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Does nothing when no alert is held; otherwise it dismisses the alert and drops the
     * reference, so a second call is a no-op.
     */
    private void dismissAlert(){
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    

    @Override
    /*set the list overview screen*/
    public View onCreateView(LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_adds_on, containe, false);
        // A new view starts at state 1, so the first onResume falls through to loadAddOns.
        loadState = 1;
        addOnsList = (ExpandableListView) view.findViewById(R.id.addOnslist);
        addOnsList.setOnGroupClickListener(this);
        syncButton = (ImageView) view.findViewById(R.id.imgSyncAdOn);
        addOnsList.setOnChildClickListener(this);

        addOnsCount = PreferenceUtils.getInt2(getActivity(), "addOnsCount", 0);

        addOnsList.setClickable(true);
        addOnsList.setOnGroupExpandListener(this);

        syncButton.setOnClickListener(this);

        return view;

    }

    /**
     * Chooses between cache and network from the stored count. A positive count rebuilds the list
     * from the database. A count of 0 starts a fetch behind a progress dialog, replacing any
     * dialog still held. A count of -1 does neither and leaves the list as it is.
     */
    public void loadAddOns() {
        addOnsCount = PreferenceUtils.getInt2(getActivity(), "addOnsCount", 0);

        if(addOnsCount > 0){
            showStoredAddOns();
        }else{
            if(addOnsCount != -1){
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("getAdOns", "Please Wait...getting Add Ons", false);
                loadingDialog.show(getChildFragmentManager(), TAG);

                // A new loader is made for each fetch and gets only the application context; its
                // result comes back through onResult.
                loader = new AddOnsLoader(getActivity().getApplicationContext());
                loader.loadAddOns();
                loader.setListener(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlert();
    }

    /**
     * Rebuilds the group list from every stored add-on row and writes the row count back to
     * preferences. An empty table therefore stores 0, and the next loadAddOns fetches again.
     */
    public void showStoredAddOns(){

        VendorDatabaseHelper database = new VendorDatabaseHelper(getActivity(),"vendorappdb.db", null, 1);

        ArrayList<AddOn> addonTemp = database.getAddOns();
        addOnsCount = addonTemp.size();
        addOns = new ArrayList<>();
        PreferenceUtils.saveInt(getActivity(), "addOnsCount", addOnsCount);

        // move top-level add-ons into groups and attach children to their parents, restarting after each move
        for(int i = 0; i < addonTemp.size(); ){

            // Example: rows [B(level 1, parent 5), A(id 5, level 0)]. At i=0, B finds no group, so
            // i becomes 1. A is level 0, so it becomes a group and i resets to 0. B now finds A
            // and joins its children, which empties the list. Rows whose parentId matches no
            // level-0 row, including deeper levels, are never moved and stay out of the list.
            AddOn addOn = addonTemp.get(i);

            if(addonTemp.get(i).levelNo == 0){
                addOn.children = new ArrayList<AddOn>();
                addOns.add(addOn);
                addonTemp.remove(i);
                i = 0;
            }else{

                int j = 0;
                Boolean bFound = false;

                while (j < addOns.size())
                {
                    AddOn addOn1 = addOns.get(j);
                    if(addOn1.id == addOn.parentId){
                        addOn1.children.add(addOn);
                        addonTemp.remove(i);
                        i = 0;
                        bFound = true;
                        break;
                    }else{
                        j++;
                    }

                }

                // No group matched, so the loop steps past this row; it ends once i passes the
                // last row without a move.
                if(!bFound){
                    i ++;
                }

            }

        }

        // View changes are posted to the UI thread, so this method works from any thread. A new
        // adapter is set on every call, so each rebuild replaces the whole list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty tree hides the list and shows the sync button instead, so the user can
                // start a fetch.
                if(addOns.size() > 0){
                    adapter = new AddOnsAdapter(getActivity(), addOns);
                    addOnsList.setAdapter(adapter);
                    addOnsList.setVisibility(View.VISIBLE);
                    syncButton.setVisibility(View.GONE);
                }else{
                    syncButton.setVisibility(View.VISIBLE);
                    addOnsList.setVisibility(View.GONE);
                }

            }
        });


    }


    @Override
    public void onResult(int resultCode) {

        if(loadingDialog != null && loadState != 3) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (loadState == 3) {
            if (resultCode == 3) {
                loadState = 4;
            } else if (resultCode == 404) {
                loadState = 7;
            } else if (resultCode == 1) {
                loadState = 5;
            } else if (resultCode == 2) {
                loadState = 6;
            }
        } else {

            if (resultCode == 3) {
                showStoredAddOns();
            } else if (resultCode == 404) {
                dismissAlert();
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (resultCode == 1) {
                showAlert("otpError", "Connection Error", "OK", true);
            } else if (resultCode == 2) {
                dismissAlert();
                showAlert("otpError", "Processing Error", "OK", true);
            }

        }

        // The finished loader is dropped; loadAddOns and onClick each make a new one for the next
        // fetch.
        loader = null;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent =
                new Intent(getActivity(), AddOnsDetailsActivity.class);
        intent.putExtra("id", addOns.get(groupPosition).children.get(childPosition).id);
        getActivity().startActivity(intent);

        return false;
    }

    @Override
    public void onClick(View v) {

        addOnsCount = PreferenceUtils.getInt2(getActivity(), "addOnsCount", 0);

        // The sync button fetches when nothing is cached or the cached rows give an empty tree.
        if(addOnsCount <= 0 || addOns == null || addOns.isEmpty()){
            if(addOnsCount != -1){
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance("getAdOns", "Please Wait...getting Add Ons", false);
                loadingDialog.show(getChildFragmentManager(), TAG);

                loader = new AddOnsLoader(getActivity().getApplicationContext());
                loader.loadAddOns();
                loader.setListener(this);
            }
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        groupClicked = true;
        adapter.notifyDataSetChanged();
        return false;
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        if (groupPosition != expandedGroup) {
            addOnsList.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (loadState == 4) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            showStoredAddOns();
        } else if (loadState == 6 ||
                loadState == 5 ||
                loadState == 7) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            dismissAlert();
            if (loadState == 7) {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            } else if (loadState == 5) {
                showAlert("otpError", "Connection Error", "OK", true);
            } else if (loadState == 6) {
                showAlert("otpError", "Processing Error", "OK", true);
            }
        } else {
            loadAddOns();
        }

        loadState = 2;
    }


    @Override
    public void onPause() {
        super.onPause();
        loadState = 3;
    }


    /**
     * addOns adapter for the groups and childs
     */

    public class AddOnsAdapter extends BaseExpandableListAdapter {

        private ArrayList<AddOn> groups;
        private LayoutInflater inflater;
        Context context;

        public AddOnsAdapter(Context context, ArrayList<AddOn> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and change when the data changes; hasStableIds reports false
            // to match.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if(convertView == null){
                inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_addons_child, parent, false);
            }

            TextView purchasedIcon = (TextView) convertView.findViewById(R.id.icon_purchase);
            final TextView textView = (TextView) convertView.findViewById(R.id.bannercost);
            final TextView subTextView = (TextView) convertView.findViewById(R.id.desc);
            final TextView addonsTitle = (TextView) convertView.findViewById(R.id.name_puchase);

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutChild);

            purchasedIcon.setTypeface(Application.fontAwesome);
            purchasedIcon.setText(R.string.fa_icon_purchase);
            linearLayout.setBackgroundColor(Color.parseColor(groups.get(groupPosition).children.get(childPosition).hexColour));
            textView.setText(groups.get(groupPosition).children.get(childPosition).name);
            subTextView.setText(groups.get(groupPosition).children.get(childPosition).oneLineDescription);
            textView.setTypeface(Application.signikaBold);
            subTextView.setTypeface(Application.signikaRegular);
            addonsTitle.setTypeface(Application.signikaRegular);

            addonsTitle.setTextColor(Color.parseColor(groups.get(groupPosition).hexColour));
            purchasedIcon.setTextColor(Color.parseColor(groups.get(groupPosition).hexColour));
            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {

                inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_addons_parent, parent, false);
            }

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            TextView addOnstitle = (TextView) convertView.findViewById(R.id.addonsparentTitle);
            TextView expandView = (TextView) convertView.findViewById(R.id.expandview);
            addOnstitle.setText(groups.get(groupPosition).name);
            addOnstitle.setTypeface(Application.signikaBold);
            expandView.setTypeface(Application.fontAwesome);
            expandView.setText(R.string.fa_plus_circle);
            linearLayout.setBackgroundColor(Color.parseColor(groups.get(groupPosition).hexColour));
            if(isExpanded) {
                expandView.setTypeface(Application.fontAwesome);
                expandView.setText(R.string.fa_minus_circle);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
