/*
 * Lets the user pick an intercom group and one of its post categories, and hands the choice back
 * to the calling screen as an activity result. onCreate loads the active groups from the local
 * database and keeps those whose onlyOwnerCanPost is 0. It then attaches each group's post-type
 * colours as its categories and binds the list to the inner adapter, which reads the same groups
 * field. A group with two or more categories expands to show them, and clicking a category
 * finishes with RESULT_OK and the group, category id and category in the extras. Back also
 * finishes with RESULT_OK, so callers tell a cancel apart by the "onBackPressed" extra rather than
 * by the result code.
 */
package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

/**
 * Registers itself as the list's click, expand and collapse listener and as the navigation bar's
 * action listener, so all selection logic and title changes stay inside this activity.
 */
public class AddMyGroupsActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener, NavigationBarFragment.NavigationActionListener {
    private ExpandableListView groupListView;
    private CategoryListAdapter groupAdapter;
    public NavigationBarFragment navigationFragment;
    /**
     * After onCreate, groups and filteredGroups are the same list. The adapter and both click
     * handlers index it by list position, so its order must match what is on screen.
     */
    ArrayList<IntercomGroup> groups,filteredGroups;
    VendorDatabaseHelper database;
    ArrayList<CategoryColor> categories;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_groups);
        // Opens the shared "vendorappdb.db" file at schema version 1, the same name and version
        // the other screens pass.
        database= new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        showNavigationFragment("Select Group");
        groups= database.getActiveIntercomGroups();
        filteredGroups=new ArrayList<>();
        // Groups with any onlyOwnerCanPost value other than 0 are dropped and never appear as
        // choices.
        for(IntercomGroup group:groups){
            if(group.onlyOwnerCanPost==0){
                filteredGroups.add(group);
            }
        }
        groups=filteredGroups;
        // Runs one database query per group for its post-type colours and stores the result in
        // postTypes. The adapter's child count and the click handlers depend on this list being
        // set before the list is shown.
        for (IntercomGroup group : groups) {
            categories = database.getPostTypeColors(group.groupId);
            group.postTypes = categories;
            AppConstants.logDebug("Intercom Group", String.valueOf(group.postTypes.size()));
        }
        // The adapter is attached before the listeners. Every callback reads groups, which is
        // fully built by this point.
        groupListView = (ExpandableListView) findViewById(R.id.groupListView);
        groupAdapter = new CategoryListAdapter();
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnGroupClickListener(this);
        groupListView.setOnChildClickListener(this);
        groupListView.setOnGroupExpandListener(this);
        groupListView.setOnGroupCollapseListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A group with exactly one category is picked directly without expanding
        if(groups.get(groupPosition).postTypes.size()!=1){
            // Returning false lets the list expand or collapse the group itself. For a group with
            // no categories, getChildrenCount is 0, so nothing opens beneath it.
            return false;
        }else{
            Intent intent=new Intent();
            // putExtra only accepts these model objects if they are Serializable or Parcelable.
            // The caller gets copies back, not the same instances.
            intent.putExtra("intercomGroupModel", groups.get(groupPosition));
            intent.putExtra("categoryId", groups.get(groupPosition).postTypes.get(0).id);
            intent.putExtra("categoryModel", groups.get(groupPosition).postTypes.get(0));
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // childPosition maps directly onto postTypes, because getChildrenCount lists every
        // category whenever a group has two or more.
        Intent intent=new Intent();
        intent.putExtra("intercomGroupModel", groups.get(groupPosition));
        intent.putExtra("categoryId", groups.get(groupPosition).postTypes.get(childPosition).id);
        intent.putExtra("categoryModel", groups.get(groupPosition).postTypes.get(childPosition));
        setResult(RESULT_OK,intent);
        finish();
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding swaps in a new navigation bar titled "Select Category", and collapsing swaps
        // it back. The title follows the last expand or collapse even if several groups are open.
        showNavigationFragment("Select Category");
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        showNavigationFragment("Select Group");
    }

    /**
     * Serves groups as the parent rows and each group's postTypes as the child rows, reading the
     * activity's fields directly rather than holding its own copy.
     */
    class CategoryListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater = LayoutInflater.from(AddMyGroupsActivity.this);

        public CategoryListAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).postTypes.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which fits hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. The holder is cached in
            // the tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_assign_category_colour, parent, false);
                GroupViewHolder holder = new GroupViewHolder();
                holder.addonsTitleView = (TextView) convertView.findViewById(R.id.addonsparentTitle);
                holder.iconBackgroundView = (TextView) convertView.findViewById(R.id.iconBGImageView);
                holder.addonsTitleView.setTypeface(Application.signikaRegular);
                holder.bottomLineView = (TextView) convertView.findViewById(R.id.bottomLine);
                holder.bottomLineView.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            CategoryColor category = groups.get(groupPosition).postTypes.get(childPosition);
            holder.addonsTitleView.setText(category.name);
            GradientDrawable outerLayoutDrawable = (GradientDrawable) holder.iconBackgroundView.getBackground();
            // mutate() gives this row its own copy of the drawable state, so setting the colour
            // does not recolour other rows that share the same background resource.
            outerLayoutDrawable.mutate();
            // colorCode is trimmed first because Color.parseColor throws IllegalArgumentException
            // on text it cannot parse, including leading or trailing spaces.
            outerLayoutDrawable.setColor(Color.parseColor( category.colorCode.trim()));
            holder.iconBackgroundView.setBackgroundDrawable(outerLayoutDrawable);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // For example, 3 categories give 3 child rows, while 1 or 0 categories give none. A
            // single category is chosen by the group click instead.
            return  groups.get(groupPosition).postTypes.size()>1? groups.get(groupPosition).postTypes.size():0;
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
            // Group rows use a different layout from child rows and fill a different subset of
            // GroupViewHolder's fields.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_intercom_group, parent, false);
                GroupViewHolder holder = new GroupViewHolder();
                holder.categoryTextView = (TextView) convertView.findViewById(R.id.categoryTextView);
                holder.businessCategoryTextView = (TextView) convertView.findViewById(R.id.businessMainCategoryTextView);
                holder.notificationCountView = (TextView) convertView.findViewById(R.id.NotificationCount);
                holder.notificationCountView.setVisibility(View.GONE);
                holder.cartIconView = (TextView) convertView.findViewById(R.id.cartIcon);
                holder.categoryTextView.setTypeface(Application.signikaRegular);
                holder.businessCategoryTextView.setTypeface(Application.signikaLight);
                convertView.setTag(holder);
            }
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            holder.categoryTextView.setText(groups.get(groupPosition).groupName);
            // For example, a memberCount of 12 shows as "12 members".
            holder.businessCategoryTextView.setText(groups.get(groupPosition).memberCount+" members");
            holder.cartIconView.setText(groups.get(groupPosition).displayName);
            GradientDrawable outerLayoutDrawable = (GradientDrawable) holder.cartIconView.getBackground();
            outerLayoutDrawable.mutate();
            // The group's description is used as the icon's colour string, so it must be in a
            // format Color.parseColor accepts.
            outerLayoutDrawable.setColor(Color.parseColor( groups.get(groupPosition).description));
            holder.cartIconView.setBackgroundDrawable(outerLayoutDrawable);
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


    /**
     * One holder type serves both row kinds. Group rows fill the category, business-category,
     * notification-count and icon fields, and child rows fill the title, icon-background and
     * bottom-line fields.
     */
    class GroupViewHolder {
        TextView categoryTextView,addonsTitleView,notificationCountView,cartIconView,businessCategoryTextView;
        TextView iconBackgroundView,bottomLineView;
    }

    private void showNavigationFragment(String navigationBarTitle) {
        // Each call builds a new NavigationBarFragment, registers this activity as its listener
        // and replaces whatever is in the navigationBar container.
        navigationFragment = NavigationBarFragment.newInstance(navigationBarTitle, true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.navigationBar, navigationFragment);
        transaction.commit();

    }


    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        // Sends the bar's back button through onBackPressed, so it yields the same result as the
        // system back key.
        onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with "onBackPressed" set to true and no group or category extras.
        Intent intent=new Intent();
        intent.putExtra("onBackPressed", true);
        setResult(RESULT_OK,intent);
        finish();
    }
}
