/*
 * Shows a horizontal strip of round icons inside HomeActivity. The strip holds an optional "Add
 * Group" item, two built-in feed-mode items and then the active intercom groups from the local
 * database. rebuildItems assembles the list from the owner preference, NewsFeedFragment.feedType
 * and the groups field. refreshAdapter, called on each resume, rebuilds it and creates or notifies
 * the RecyclerView adapter. Clicking a built-in item uses its negative groupId to open the
 * add-group screen or switch the static feedType. A feed-type switch rebuilds the strip and tells
 * the listener the new mode, while clicking a real group opens its post screen.
 */
package com.pritarex.vendorapp.newsfeedscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercompostscreen.controller.IntercomPostActivity;

import java.util.ArrayList;

public class HorizontalIntercomGroupsFragment extends Fragment {
    public static final String TAG = HorizontalIntercomGroupsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupsAdapter adapter;
    VendorDatabaseHelper database;
    private int pendingPosition = 0;
    int itemCount;
    private HomeActivity homeActivity;
    /**
     * groups holds only the database rows. items is what the adapter shows: built-in entries
     * followed by groups, rebuilt in place on every rebuildItems call.
     */
    ArrayList<IntercomGroup> groups, items;
    private OnModeChangeListener listener;
    int screenMode;

    /**
     * Each built-in item is a plain IntercomGroup marked by a negative groupId. Its description
     * holds the ring colour, just as it does for database groups.
     */
    private IntercomGroup createAddGroupItem() {
        IntercomGroup addGroup = new IntercomGroup();
        addGroup.groupId = -1;
        addGroup.groupName = "Add Group";
        addGroup.description = "#03A9F4";
        return addGroup;
    }

    /**
     * My Post, Survey and All Post use ids -2, -3 and -4, which handleItemClick maps to feed types
     * 4, 2 and 3.
     */
    private IntercomGroup createMyPostItem(){
        IntercomGroup myPost=new IntercomGroup();
        myPost.groupId=-2;
        myPost.groupName="My Post";
        myPost.displayName="M";
        myPost.description="#8470ff";
        return myPost;
    }

    private IntercomGroup createSurveyItem(){
        IntercomGroup survey = new IntercomGroup();
        survey.groupId = -3;
        survey.groupName = "Survey";
        survey.displayName = "S";
        survey.description = "#B14C82";
        return survey;
    }

    private IntercomGroup createAllPostItem(){
        IntercomGroup allPost = new IntercomGroup();
        allPost.groupId = -4;
        allPost.groupName = "All Post";
        allPost.displayName = "A";
        allPost.description = "#e8b32d";
        return allPost;
    }

    private void rebuildItems(){
        // The same list object is cleared rather than replaced, so an existing adapter keeps
        // reading the current contents after notifyDataSetChanged.
        if(items==null) items=new ArrayList<>();
        else items.clear();
        // homeActivity must be set already, which onAttach guarantees before any view or resume
        // callback.
        boolean canAddGroup = PreferenceUtils.getBoolean2(homeActivity, "CompanyOwner", false);
        if (canAddGroup) {
            items.add(createAddGroupItem());
        }

        // The strip shows the two modes other than the current one. For example, feedType 3 shows
        // My Post and Survey, and clicking Survey sets feedType 2, which shows My Post and All
        // Post. Any other feedType adds no mode items.
        if(NewsFeedFragment.feedType == 3) {
            items.add(createMyPostItem());
            items.add(createSurveyItem());
        }else if(NewsFeedFragment.feedType == 4) {
            items.add(createAllPostItem());
            items.add(createSurveyItem());
        }else if(NewsFeedFragment.feedType == 2) {
            items.add(createMyPostItem());
            items.add(createAllPostItem());
        }

        // groups is read from the database when the view is inflated and again on each resume,
        // so groups added on another screen appear on return.
        if(groups!=null){
            items.addAll(groups);
        }
    }

    public static HorizontalIntercomGroupsFragment newInstance() {
        HorizontalIntercomGroupsFragment mFragment = new HorizontalIntercomGroupsFragment();
        return mFragment;
    }

    private void refreshIfNeeded() {
        // refreshAdapter rebuilds the items first, so its check uses the current item count
        // rather than the saved "interComGroupsCount".
        refreshAdapter();
    }

    private void refreshAdapter() {
        rebuildItems();
        // For example, a company owner in feedType 3 with 4 groups gets Add Group, My Post, Survey
        // and the 4 groups, so itemCount is 7.
        itemCount = items.size();
        if (itemCount > 0 || PreferenceUtils.getBoolean2(homeActivity, "CompanyOwner", false)) {
            // The adapter is created once, on the first refresh. Later refreshes only notify it,
            // because items was changed in place.
            if (adapter == null) {
                adapter = new GroupsAdapter();
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horizontal_intercom_groups, container, false);
        // This saved count is only a starting value, and refreshAdapter overwrites it with the
        // rebuilt list's size.
        itemCount = PreferenceUtils.getInt2(getActivity(), "interComGroupsCount", 0);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewMyGroups);
        // The layout manager uses homeActivity, which onAttach has set by the time onCreateView
        // runs.
        layoutManager = new LinearLayoutManager(homeActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        database = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        // Read again on resume. rebuildItems appends this list after the built-in items.
        groups = database.getActiveIntercomGroups();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, or this cast throws a ClassCastException when the
        // fragment is attached.
        homeActivity = (HomeActivity) activity;
        AppConstants.logDebug("Context Value", String.valueOf(homeActivity));
    }


    public void setListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // groups is reloaded before the refresh so the rebuilt items include any database changes
        // made while another screen was showing.
        groups = database.getActiveIntercomGroups();
        refreshIfNeeded();
        screenMode = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView nameView;

        public GroupViewHolder(View view) {
            super(view);
            iconView = (TextView) view.findViewById(R.id.textViewGroupIcon);
            nameView = (TextView) view.findViewById(R.id.txtViewGroupName);
            nameView.setTypeface(Application.signikaLight);
        }
    }

    public interface OnModeChangeListener {
        /**
         * Receives the new NewsFeedFragment.feedType value (2, 3 or 4) after a mode item is
         * clicked.
         */
        void onModeChanged(int newMode);
    }

    private class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(homeActivity).inflate(R.layout.cell_intercom_my_groups, viewGroup, false);
            GroupViewHolder holder = new GroupViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            final IntercomGroup item = items.get(position);

            // The ring layer is taken from a fresh copy of the layered drawable and mutated, so
            // the stroke colour set here affects only this cell.
            GradientDrawable draw = (GradientDrawable) ((LayerDrawable) HorizontalIntercomGroupsFragment.this.getResources().getDrawable(R.drawable.intercom_group_circle)).findDrawableByLayerId(R.id.outerLayoutBg).mutate();

            // Draws a 5-pixel ring in the item's description colour, which must be a string
            // Color.parseColor accepts.
            draw.setStroke(5, Color.parseColor(item.description));
            holder.iconView.setBackgroundDrawable(draw);
            // The plus icon is chosen by the item's name, while the click behaviour below is
            // chosen by its groupId.
            if (item.groupName.equals("Add Group")) {
                holder.iconView.setTypeface(Application.geoCalendarFont);
                holder.iconView.setText(HorizontalIntercomGroupsFragment.this.getResources().getString(R.string.gc_icon_plus));
            } else {
                holder.iconView.setTypeface(Application.signikaRegular);
                holder.iconView.setText(item.displayName);
            }
            holder.nameView.setText(item.groupName.trim());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is final so the listener acts on the item bound at this position, not
                    // on whatever the holder shows after it is recycled.
                    handleItemClick(item);
                }
            });
        }

        // Negative ids mark the built-in items: add group, my post, survey and all post
        private void handleItemClick(IntercomGroup group) {
            if (group.groupId == -1) {
                Intent addGroupIntent = new Intent(homeActivity, AddIntercomGroupActivity.class);
                HorizontalIntercomGroupsFragment.this.startActivity(addGroupIntent);
            }else if(group.groupId == -2){
                // The static feedType changes first so that rebuildItems picks the matching pair
                // of mode items before the listener is told.
                NewsFeedFragment.feedType = 4;
                rebuildItems();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeChanged(4);
                }
            }
            else if(group.groupId == -3){
                NewsFeedFragment.feedType = 2;
                rebuildItems();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeChanged(2);
                }
            }
            else if(group.groupId == -4){
                NewsFeedFragment.feedType = 3;
                rebuildItems();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onModeChanged(3);
                }
            }
            else {
                // Sets the group's post-downloaded value to 0 in the database before the post
                // screen opens. The group's id, name and row number travel as extras, with
                // "intercom" as the screen type.
                database.updateIsPostDownloaded(group.groupId, 0);
                Intent postIntent = new Intent(homeActivity, IntercomPostActivity.class);
                postIntent.putExtra("IntercomGroupId", group.groupId);
                postIntent.putExtra("IntercomGroupName", group.groupName);
                postIntent.putExtra("RowNumber", group.rowNumber);
                postIntent.putExtra("ScreenType", "intercom");
                HorizontalIntercomGroupsFragment.this.startActivity(postIntent);
            }
        }
    }
}
