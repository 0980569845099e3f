/*
 * A fragment that lists intercom groups from the local database and lets the user pick whole
 * groups, or open a child members list to pick members within a group. onResume chooses where the
 * list comes from: a result stored while the fragment was paused, a colour download followed by a
 * group fetch, the database directly, or a network fetch when no groups were counted before. While
 * the search text is longer than two characters, isSearching makes rows, clicks and submissions
 * use filteredGroups instead of groups. Each group carries two flags: dataLoaded marks the whole
 * group as chosen, and isSynced marks that members were picked in it. The navigation bar's menu
 * button hands the selection to a SelectionListener, and when comingFrom is 2 it first sends the
 * selection to the server.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskscreen.task.TaskGroupsUpdater;
import com.pritarex.vendorapp.taskscreen.task.TaskRequest;

import java.util.ArrayList;

/**
 * Receives callbacks from the colour loader, the group loader, the task request and groups
 * updater, the navigation bar, the alert dialog and the child members list, and turns each one
 * into a list refresh, an alert or a submission.
 */
public class SelectInterComGroupFragment extends Fragment implements ColorCodeTask.ColorCodeListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, GetIntercomGroupsTask.GroupsListener, TaskGroupsUpdater.UpdateListener, TaskRequest.ResponseListener, MembersListFragment.MembersSelectionListener {

    public static final  String               TAG          = SelectInterComGroupFragment.class.getSimpleName();
    /**
     * Receives onSubmit and onCountChanged. It is public and set from outside, and while it is
     * null every submission and count report is skipped.
     */
    public               SelectionListener    listener;
    /**
     * The members list shown in contentLayout. It is non-null only while that list is open, and
     * closeContentFragment removes it and sets it back to null.
     */
    public               MembersListFragment contentFragment;
    /**
     * User ids reported to the listener. submitTask makes it the same list as pendingUserIds, and
     * populateGroups makes it the same list as initialUserIds, so changes to one of those lists
     * show in the other.
     */
    private              ArrayList<Integer>   selectedIds;
    /**
     * Task id read from the "taskId" argument and sent with every server request. It is static, so
     * all instances of this fragment share the last value read.
     */
    private static       int                  intercomId;
    /**
     * User ids of selectedMembers. updateSelection and the group check click rebuild it from that
     * list.
     */
    private              ArrayList<Integer>   pendingUserIds;
    /**
     * Members picked through the members list. Each member's taskCount is compared with group ids,
     * so it records the group the member was picked under.
     */
    private              ArrayList<DealerInfo> selectedMembers;
    /**
     * Groups whose names contain the search text. It holds elements of groups, so a flag set
     * through one list is seen through the other.
     */
    ArrayList<IntercomGroup> filteredGroups;
    /**
     * Groups chosen as a whole. It is seeded from the "selectedGroupIds" argument and grown by
     * addSelectedGroup.
     */
    private ArrayList<Integer>   selectedGroupIds;
    /**
     * Seeded from the "selectedUserIds" argument. When it is non-empty, deselectItem only clears a
     * group's member flag and keeps its whole-group choice.
     */
    private ArrayList<Integer>   initialUserIds;
    private ArrayList<DealerInfo> previouslySelectedMembers;
    private RecyclerView         groupsList;
    private GroupAdapter         adapter;
    private EditText             searchBar;
    /**
     * The EditText that already carries the search watcher, so the watcher is added only once for
     * each search bar.
     */
    private EditText             watchedSearchBar;
    private TextView             progressTextView;
    private View                 baseLayout;
    NavigationBarFragment selectGroupBar;
    GetIntercomGroupsTask intercomLoader;
    ProgressAlertDialog   progressDialog;
    SingleButtonAlertDialog alertDialog;
    VendorDatabaseHelper        dbHelper;
    int           groupCount;
    ArrayList<IntercomGroup> groups;
    /**
     * Group ids appended on every group check click, with no check for duplicates.
     */
    ArrayList<Integer>  addedUserIds          = null;
    Boolean             isSearching           = false;
    /**
     * "cc" hides the group checks, skips restoring group selections and routes submission through
     * submitMemberSelection. It is read from arguments and compared with equals throughout, so it
     * must not be null.
     */
    String              mode                  = "";
    /**
     * 2 means the selection is sent to the server before it is reported; 3 hides the group checks.
     * Any other value submits locally.
     */
    int                 comingFrom            = -1;
    /**
     * 1 after onCreateView, 2 after onResume, 3 while paused, and 6, 8, 9 or 10 when a result
     * arrived while paused.
     */
    int                 loadState;
    private String             searchText        = "";
    /**
     * True when the group opened in the members list is chosen as a whole. It is passed to
     * MembersListFragment and decides in deselectItem whether the whole-group flag is cleared.
     */
    private boolean            singleSelect      = false;
    /**
     * Pending count returned by a successful server request and passed through onSubmit.
     */
    private int                pendingCount      = 0;
    /**
     * Non-null while an addUsers request is outstanding, which blocks a second one.
     * onGroupsSelected sets it back to null.
     */
    private TaskRequest        pendingTask       = null;
    /**
     * Non-null while an addOwners request is outstanding. onMembersSelected sets it back to null.
     */
    private TaskGroupsUpdater  pendingGroup      = null;
    private ColorCodeTask      colourLoader;
    /**
     * Application context stored in onAttach and used for the group loader and the members list.
     * It is static, so it is shared by all instances.
     */
    private static Context     sContext;
    private FrameLayout        contentLayout;
    private RelativeLayout     listLayout;

    /**
     * Starts a colour download only when none is running. onColorsLoaded sets the field back to
     * null, which lets a later onResume start another.
     */
    private void ensureColourLoader()
    {
        if (colourLoader == null)
        {
            colourLoader = new ColorCodeTask(getActivity());
            colourLoader.requestColors();
            colourLoader.setListener(this);
        }
    }

    /**
     * Shows the loading text and starts one group fetch at a time. onGroupsLoaded receives the
     * result and sets the loader back to null.
     */
    private void fetchIntercomGroups()
    {
        if (progressTextView.getVisibility() == View.GONE) {
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(getResources().getString(R.string.loading_groups));
        }
        if (intercomLoader == null) {
            intercomLoader = new GetIntercomGroupsTask(sContext);
            intercomLoader.fetchGroups();
            intercomLoader.setListener(this);
        }
    }

    /**
     * Sends the checked group ids and the pending user ids for the task in intercomId, with a
     * progress dialog shown. The result comes back through onGroupsSelected.
     */
    private void submitTask()
    {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds = pendingUserIds;
        showAddUsersProgress();
        if (pendingTask == null) {
            pendingTask = new TaskRequest(getActivity());
            pendingTask.setListener(this);
            pendingTask.addUsers(intercomId, getCheckedGroupIds(), selectedIds);
        }
    }

    /**
     * Used from onMenuClick on the addOwners path; it only shows the same progress dialog.
     */
    private void showAddUsersProgressOnly()
    {
        showAddUsersProgress();
    }

    /**
     * Show prgress bar while adding users
     */
    private void showAddUsersProgress()
    {
        // Closing any earlier dialog first keeps at most one progress dialog on screen and
        // referenced by the field.
        dismissAddUsersProgress();

        progressDialog = ProgressAlertDialog.newInstance("addUsersToExistingTask", "Please wait adding users to task", false);
        progressDialog.show(getFragmentManager(), TAG);
    }

    /**
     * Reloads the groups from the database and applies the saved selections to them again:
     * whole-group flags from selectedGroupIds (except in "cc" mode) and member flags from
     * previouslySelectedMembers. The adapter and search watcher are created on the first call that
     * finds groups; later calls only refresh the rows.
     */
    private void populateGroups()
    {
        if (progressTextView.getVisibility() == View.VISIBLE) {
            progressTextView.setVisibility(View.GONE);
        }
        if (groups != null) {
            groups = null;
        }
        groups = dbHelper.getActiveIntercomGroups();
        // The count is saved so the next onCreateView() can tell whether groups are already cached. With zero
        // groups the list stays hidden.
        groupCount = groups.size();
        PreferenceUtils.saveInt(getActivity(), "interComGroupsCount", groupCount);
        if (groupCount > 0) {
            if (initialUserIds != null) {
                selectedIds = initialUserIds;
            }
            if (selectedGroupIds != null && !mode.equals("cc")) {
                markSelectedGroups();
            }
            if (previouslySelectedMembers != null) {
                selectedMembers = previouslySelectedMembers;
                markPreviouslySelectedMembers();
            }
            if (adapter == null) {
                adapter = new GroupAdapter();
                groupsList.setAdapter(adapter);
                setupSearchWatcher();
            } else {
                adapter.notifyDataSetChanged();
            }
            // The list is shown here and hidden again only by showNoGroupFound, so a reload that
            // returns zero groups leaves it as it was.
            groupsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets dataLoaded on each group whose id is in selectedGroupIds, so groups chosen before this
     * screen opened show as checked.
     */
    private void markSelectedGroups()
    {
        for (IntercomGroup group : groups) {
            for (Integer id : selectedGroupIds) {
                if (id == group.groupId) {
                    group.dataLoaded = true;
                }
            }
        }
    }

    /**
     * Sets isSynced on each group that has at least one earlier selected member, matched through
     * the member's taskCount.
     */
    private void markPreviouslySelectedMembers()
    {
        for (IntercomGroup group : groups) {
            for (DealerInfo member : previouslySelectedMembers) {
                if (member.taskCount == group.groupId) {
                    group.isSynced = true;
                }
            }
        }
    }

    /**
     * Adds one watcher for each search bar. After showNoGroupFound sets the adapter to null, the
     * next populateGroups calls this again and the identity check stops a second watcher being
     * added.
     */
    private void setupSearchWatcher()
    {
        if (watchedSearchBar == searchBar)
        {
            return;
        }
        watchedSearchBar = searchBar;
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field ends the search and restores the full list. One or two characters
                // leave the list unchanged, and three or more trimmed characters filter it. For
                // example, "ab" changes nothing, while "abc" filters.
                if (s.toString().isEmpty()) {
                    isSearching = false;
                    Application.isRefreshing = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    filterGroups("");
                } else if (s.toString().trim().length() > 2) {
                    isSearching = true;
                    filterGroups(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                Application.isRefreshing = false;
                // The clear icon and its touch handler are set up when the text is one character
                // long, which is the case after the first keystroke.
                if (text.length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 of getCompoundDrawables is the right-hand drawable,
                                // which is the clear icon.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // A tap counts as a hit on the clear icon when it lands within
                                    // the icon's width of the right edge. For example, with a
                                    // width of 300 and an icon 48 wide, any x of 252 or more
                                    // clears the text.
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        // tap on the clear icon empties the search
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else {
                                    AppConstants.showKeyboard(getActivity(), searchBar);
                                }
                            }
                            // Returning false lets the EditText still handle the touch, so taps
                            // elsewhere place the cursor as usual.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Applies the members list result for one group. It first drops every member picked earlier
     * under groupId and rebuilds pendingUserIds from the rest. It then either marks the group as
     * chosen whole or adds the new members. For example, with A under group 5 and B under group 7,
     * a call for group 5 with [C] in member mode leaves selectedMembers as [B, C] and
     * pendingUserIds as their two ids.
     */
    private void updateSelection(int groupId, ArrayList<DealerInfo> members, boolean singleSelect, int position)
    {
        this.singleSelect = singleSelect;
        if (selectedGroupIds == null) {
            selectedGroupIds = new ArrayList<>();
        }
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        if (pendingUserIds == null) {
            pendingUserIds = new ArrayList<>();
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        ArrayList<DealerInfo> toAddList = new ArrayList<>();
        ArrayList<Integer> pendingTempList = new ArrayList<>();
        if (selectedMembers != null) {
            ArrayList<DealerInfo> newTempMembers = new ArrayList<>();
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).taskCount != groupId) {
                    newTempMembers.add(selectedMembers.get(i));
                }
            }
            selectedMembers.clear();
            selectedMembers.addAll(newTempMembers);
            pendingUserIds.clear();
            for (int i = 0; i < selectedMembers.size(); i++) {
                pendingUserIds.add(selectedMembers.get(i).userId);
            }
        }
        if (singleSelect) {
            selectedGroupIds.add(groupId);
            if (isSearching) {
                // position must index the list that was on screen when the members list opened:
                // filteredGroups while searching, otherwise groups.
                filteredGroups.get(position).dataLoaded = !mode.equals("cc");
                filteredGroups.get(position).isSynced = mode.equals("cc");
            } else if (mode.equals("cc")) {
                groups.get(position).dataLoaded = false;
                groups.get(position).isSynced = true;
            } else {
                groups.get(position).dataLoaded = true;
                groups.get(position).isSynced = false;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            for (DealerInfo member : members) {
                // Members already present under this group are skipped, so the same user is not
                // added twice for one group.
                if (!containsMember(selectedMembers, member.userId, groupId)) {
                    pendingTempList.add(member.userId);
                    toAddList.add(member);
                }
            }
            pendingUserIds.addAll(pendingTempList);
            selectedMembers.addAll(toAddList);
            if (isSearching) {
                filteredGroups.get(position).dataLoaded = false;
                filteredGroups.get(position).isSynced = true;
            } else {
                groups.get(position).dataLoaded = false;
                groups.get(position).isSynced = true;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showAlert(String action, String message, String title, boolean show)
    {
        // The action string comes back in onSingleActionClicked, which decides what pressing the
        // button does.
        alertDialog = SingleButtonAlertDialog.newInstance(action, message, title, show);
        alertDialog.show(getChildFragmentManager(), ContactsFragment.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * A match needs both the user id and the group (stored in taskCount). The same user picked
     * under another group does not count.
     */
    public static boolean containsMember(ArrayList<DealerInfo> members, int userId, int taskId)
    {
        for (DealerInfo member : members) {
            if (member.userId == userId && member.taskCount == taskId) {
                return true;
            }
        }
        return false;
    }

    private void showNoGroupFound()
    {
        // Setting the adapter to null makes the next populateGroups build a fresh one, which the
        // detached list needs.
        adapter = null;
        groupsList.setAdapter(adapter);
        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("No Group Found!");
        searchBar.setVisibility(View.VISIBLE);
        groupsList.setVisibility(View.GONE);
    }

    private void dismissAlert()
    {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Adds the checked group ids to selectedGroupIds and merges the pending users into
     * selectedIds. It reports the checked ids, or shows a snackbar when neither groups nor users
     * are chosen.
     */
    private void submitGroupSelection()
    {
        ArrayList<Integer> idList = getCheckedGroupIds();
        for (Integer id : idList) {
            addSelectedGroup(id);
        }
        mergePendingUserIds();
        if (idList.size() == 0 && selectedIds.size() == 0) {
            AppConstants.showSnackbar(getActivity(), baseLayout, "Please select one group or member to proceed!").show();
        } else if (listener != null) {
            listener.onSubmit(idList, selectedIds, mode, selectedMembers, pendingCount);
        }
    }

    /**
     * In member-only mode no group ids are reported; the listener receives null for them.
     */
    private void submitMemberSelection()
    {
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        mergePendingUserIds();
        if (selectedMembers.size() == 0) {
            AppConstants.showSnackbar(getActivity(), baseLayout, "Please select at least one member to proceed!").show();
        } else if (listener != null) {
            listener.onSubmit(null, selectedIds, mode, selectedMembers, pendingCount);
        }
    }

    /**
     * Adds the pending user ids to selectedIds, skipping ids already there. It iterates a copy
     * because the two fields may refer to the same list.
     */
    private void mergePendingUserIds()
    {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        // For example, selectedIds [4] merged with pending [4, 9] becomes [4, 9].
        for (Integer id : new ArrayList<Integer>(pendingUserIds)) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        }
    }

    /**
     * Collects the groups marked as chosen whole. While searching, only the filtered rows are
     * counted, so a chosen group hidden by the search is left out. A null list gives an empty
     * result.
     */
    private ArrayList<Integer> getCheckedGroupIds()
    {
        ArrayList<IntercomGroup> groupList = isSearching ? filteredGroups : groups;
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        ArrayList<Integer> idList = new ArrayList<>();
        for (IntercomGroup group : groupList) {
            if (group.dataLoaded) {
                idList.add(group.groupId);
            }
        }
        return idList;
    }

    /**
     * Keys of three or more trimmed characters keep the groups whose names contain the key,
     * ignoring case. For example, "sal" matches "Sales Team". Shorter keys redraw the full list
     * without changing isSearching.
     */
    private void filterGroups(String key)
    {
        searchText = key;
        if (searchText.trim().length() > 2) {
            if (filteredGroups == null) {
                filteredGroups = new ArrayList<>();
            } else {
                filteredGroups.clear();
            }
            for (int i = 0; i < groups.size(); i++) {
                IntercomGroup group = groups.get(i);
                if (group.groupName.toLowerCase().contains(searchText.toLowerCase())) {
                    filteredGroups.add(group);
                }
            }
            // With no match, searching is switched off so that getItemCount and row binding go
            // back to the full list once a group reload happens.
            if (filteredGroups.size() == 0) {
                isSearching = false;
                showNoGroupFound();
            } else {
                populateGroups();
            }
        } else {
            populateGroups();
        }
    }

    /**
     * Closes any open members list, then hides the group list and shows a new MembersListFragment
     * for the tapped group. The fragment receives the current selection state, and its result
     * comes back through onSelectionSubmitted or onMemberToggled.
     */
    private void openContentFragment(int tag_id, int position)
    {
        closeContentFragment();
        if (contentFragment == null) {
            listLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            contentFragment = MembersListFragment.newInstance(sContext, comingFrom, tag_id, 0, position, initialUserIds, mode, intercomId, previouslySelectedMembers, singleSelect);
            contentFragment.setSelectionListener(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
            fragmentTransaction.add(R.id.contentLayout, contentFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Adds the navigation bar once. Its buttons are styled in the view-created callback because
     * they exist only after the bar's view has been built.
     */
    private void showSelectGroupBar()
    {
        if (selectGroupBar == null) {
            selectGroupBar = NavigationBarFragment.newInstance("Select Group", true, true, false, false);
            selectGroupBar.setActionListener(this);
            selectGroupBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated()
                {
                    selectGroupBar.backButton.setText("h");
                    selectGroupBar.backButton.setTypeface(Application.geoCalendarFont);
                    selectGroupBar.backButton.setTextSize(16);
                    selectGroupBar.backButton.setTextColor(Color.BLACK);
                    selectGroupBar.backButton.setPadding(15, 5, 15, 5);
                    selectGroupBar.menuButton.setText("k");
                    selectGroupBar.menuButton.setTypeface(Application.geoCalendarFont);
                    selectGroupBar.menuButton.setTextColor(Color.BLACK);
                    selectGroupBar.titleView.setTextColor(Color.BLACK);
                    selectGroupBar.baseLayout.setBackgroundColor(getResources().getColor(
                            R.color.appBGColor));
                }
            });
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.navigationBar, selectGroupBar);
            fragmentTransaction.commit();
        }
    }

    /**
     * Adds id only when it is not already in the list. For example, [3, 5] with id 5 is unchanged,
     * and with id 8 it becomes [3, 5, 8].
     */
    private void addSelectedGroup(int id)
    {
        boolean addToList = true;
        if (selectedGroupIds == null) {
            selectedGroupIds = new ArrayList<>();
        }
        for (int i = 0; i < selectedGroupIds.size(); i++) {
            if (selectedGroupIds.get(i) == id) {
                addToList = false;
                break;
            } else {
                addToList = true;
            }
        }
        if (addToList) {
            selectedGroupIds.add(id);
        }
    }

    /**
     * A position of -1 means there is no row and nothing changes. With initial users present, the
     * group's member flag is cleared only when no selected member remains under groupId, and its
     * whole-group flag is kept. Otherwise the member flag is cleared, and outside single select
     * the whole-group flag and the id in selectedGroupIds are cleared too.
     */
    private void deselectItem(int position, int groupId)
    {
        if (position == -1) {
            return;
        }
        if (initialUserIds != null && initialUserIds.size() != 0) {
            boolean isUnsynced = true;
            IntercomGroup group = isSearching ? filteredGroups.get(position) : groups.get(position);
            if (selectedMembers != null && selectedMembers.size() > 0) {
                for (DealerInfo dealerInfo : selectedMembers) {
                    if (dealerInfo.taskCount == groupId) {
                        isUnsynced = false;
                        break;
                    } else {
                        isUnsynced = true;
                    }
                }
            }
            if (isUnsynced) {
                group.isSynced = false;
            }
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        } else {
            IntercomGroup group = isSearching ? filteredGroups.get(position) : groups.get(position);
            group.isSynced = false;
            if (!singleSelect) {
                group.dataLoaded = false;
                if (selectedGroupIds != null) {
                    for (int id : selectedGroupIds) {
                        if (groupId == id) {
                            // The cast makes this remove by value rather than by index. Breaking
                            // right after the removal stops the loop from going on over a list it
                            // has just changed.
                            selectedGroupIds.remove((Integer) id);
                            break;
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState)
    {
        // The arguments must be present and must hold "comingFrom", "mode" and "taskId".
        // "previouslySelectedMembers" may be absent, which leaves that field null.
        View layout = inflater.inflate(R.layout.fragment_select_intercom_group, container, false);
        // Later changed to 2 by onResume() and to 3 by onPause(); onGroupsLoaded reads these values.
        loadState = 1;
        showSelectGroupBar();
        // This count is saved by populateGroups and onGroupsLoaded. When it is zero, onResume() fetches
        // from the network instead of reading the local database.
        groupCount = PreferenceUtils.getInt2(getActivity(), "interComGroupsCount", 0);
        // A database helper is opened for each view; populateGroups reads the active groups
        // through it.
        dbHelper = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);
        groupsList = (RecyclerView) layout.findViewById(R.id.listOfGroups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupsList.setLayoutManager(layoutManager);
        groupsList.setVisibility(View.GONE);
        baseLayout = layout.findViewById(R.id.baseLayout);
        contentLayout = (FrameLayout) layout.findViewById(R.id.contentLayout);
        listLayout = (RelativeLayout) layout.findViewById(R.id.listLayout);
        progressTextView = (TextView) layout.findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.signikaRegular);
        searchBar = (EditText) layout.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        comingFrom = getArguments().getInt("comingFrom");
        if (getArguments().containsKey("selectedGroupIds")) {
            selectedGroupIds = getArguments().getIntegerArrayList("selectedGroupIds");
        }
        if (getArguments().containsKey("selectedUserIds")) {
            initialUserIds = getArguments().getIntegerArrayList("selectedUserIds");
        }
        previouslySelectedMembers = getArguments().getParcelableArrayList("previouslySelectedMembers");
        mode = getArguments().getString("mode");
        intercomId = getArguments().getInt("taskId");
        // Fresh lists for each view, so addedUserIds and pendingUserIds are never null in the
        // click handlers.
        addedUserIds = new ArrayList<>();
        pendingUserIds = new ArrayList<>();
        return layout;
    }

    /**
     * Removes the members list and shows the group list again. Callers use it both before opening
     * a new list and after one returns a result.
     */
    public void closeContentFragment()
    {
        if (contentFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(contentFragment);
            fragmentTransaction.commit();
            contentFragment = null;
            contentLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Shows a failed load's or request's error, or keeps it for onResume while the fragment is paused. */
    private void showResultError(int result) {
        dismissAlert();
        if (loadState == 3) {
            loadState = result == 1 ? 10 : 9;
        } else {
            showAlert("shoplist", result == 1 ? "Connection Error" : "Processing Error", "OK", true);
        }
    }

    @Override
    public void onGroupsSelected(int groupId, int pendingUserCount)
    {
        // Clearing the request allows a new submission. groupId holds the request's result: any
        // but 3 (success) shows its error and stops. With comingFrom 2 a success goes straight
        // to the listener together with the returned pending count.
        pendingTask = null;
        dismissAddUsersProgress();
        if (groupId != 3) {
            showResultError(groupId);
            return;
        }
        if (comingFrom == 2) {
            if (listener != null) {
                // This null check only matters when selectedIds was never assigned.
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                pendingCount = pendingUserCount;
                listener.onSubmit(getCheckedGroupIds(), selectedIds, mode, selectedMembers, pendingCount);
            }
        } else if (mode.equals("cc")) {
            submitMemberSelection();
        } else {
            submitGroupSelection();
        }
    }

    /**
     * The boolean parameter mode hides the String field of the same name, so here it only sets
     * singleSelect before the row is cleared and the members list closes.
     */
    @Override
    public void onMemberToggled(int userId, int position, boolean mode)
    {
        singleSelect = mode;
        deselectItem(position, userId);
        closeContentFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The application context is stored instead of the activity, so the static field does not
        // hold on to the activity.
        sContext = activity.getApplicationContext();
    }

    /**
     * "intercomlist" alerts come from failed group loads, and their OK reloads the list from the
     * database. "unauthorized" clears the verified flag and returns to HomeActivity with the top
     * cleared and an EXIT extra. Any other action only closes the alert.
     */
    @Override
    public void onSingleActionClicked(String action)
    {
        dismissAlert();
        if (action.equals("intercomlist")) {
            populateGroups();
        } else if (action.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Hands the group id, picked members, whole-group flag and row position to updateSelection,
     * then returns to the group list. The passed id list is not used.
     */
    @Override
    public void onSelectionSubmitted(ArrayList<Integer> selectedIds, ArrayList<DealerInfo> selectedMembers, int groupId, boolean mode,
                                     int selectedPosition)
    {
        updateSelection(groupId, selectedMembers, mode, selectedPosition);
        closeContentFragment();
    }

    public void showUnauthorizedOrError()
    {
        dismissAlert();
        // Shows the error held in loadState: 8 from a 404, 9 from result 2, 10 from result 1.
        // onSingleActionClicked handles no "shoplist" action, so pressing OK on these alerts only
        // closes them.
        if (loadState == 8) {
            // show unauthorised message and sign out
            dismissAlert();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (loadState == 9) {
            // show server processing error
            dismissAlert();
            showAlert("shoplist", "Processing Error", "OK", true);
        } else if (loadState == 10) {
            // show connection error
            dismissAlert();
            showAlert("shoplist", "Connection Error", "OK", true);
        }
    }

    /**
     * Result of the addOwners request from onMenuClick in "cc" mode. It follows the same pattern
     * as onGroupsSelected but reports selectedGroupIds rather than the checked ids.
     */
    @Override
    public void onMembersSelected(int groupId, int pendingUserCount)
    {
        pendingGroup = null;
        dismissAddUsersProgress();
        if (groupId != 3) {
            showResultError(groupId);
            return;
        }
        if (comingFrom == 2) {
            if (listener != null) {
                pendingCount = pendingUserCount;
                listener.onSubmit(selectedGroupIds, selectedIds, mode, selectedMembers, pendingCount);
            }
        } else if (mode.equals("cc")) {
            submitMemberSelection();
        } else {
            submitGroupSelection();
        }
    }

    @Override
    public void onColorsLoaded(int result)
    {
        // Clearing the field lets ensureColourLoader start again. Results 1 and 2 show their
        // error, and a later onResume() loads the colours again. Result 3 marks the colours as
        // downloaded and goes on to load the groups. Any other result stops here.
        colourLoader = null;
        if (result == 1 || result == 2) {
            showResultError(result);
        } else if (result == 3) {
            PreferenceUtils.saveBoolean(sContext, "downloadCategoryColourMaster", true);
            fetchIntercomGroups();
        }
    }

    /**
     * Safe to call when no dialog is open. Setting the field to null lets showAddUsersProgress
     * tell an open dialog from a closed one.
     */
    void dismissAddUsersProgress()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * With comingFrom 2, "cc" mode sends the picked members as owners (at least one is required)
     * and other modes add users and groups to the task; both report later through their callbacks.
     * Every other origin reports the selection to the listener directly.
     */
    @Override
    public void onMenuClick()
    {
        if (comingFrom == 2) {
            if (mode.equals("cc")) {
                if (selectedMembers != null && selectedMembers.size() > 0) {
                    showAddUsersProgressOnly();
                    if (pendingGroup == null) {
                        pendingGroup = new TaskGroupsUpdater(getActivity());
                        pendingGroup.setListener(this);
                        pendingGroup.addOwners(intercomId, pendingUserIds);
                    }
                } else {
                    AppConstants.showSnackbar(getActivity(), baseLayout, "Please select at least one member to proceed!").show();
                }
            } else {
                submitTask();
            }
        } else {
            if (mode.equals("cc")) {
                submitMemberSelection();
            } else {
                submitGroupSelection();
            }
        }
    }

    @Override
    public void onGroupsLoaded(int result)
    {
        // Clearing the loader lets fetchIntercomGroups start another fetch. Results 3 and 4 are
        // both treated as success.
        intercomLoader = null;
        if (result == 3 || result == 4) {
            // loadState is 3 only between onPause() and the next onResume(). A result that arrives then is not
            // shown but stored as 6 (success), 8 (404), 9 (result 2) or 10 (result 1), and onResume()
            // replays it.
            if (loadState == 3) {
                loadState = 6;
            } else {
                populateGroups();
                // populateGroups saved the count; the colour flag is set
                // so the next onResume() reads from the database.
                PreferenceUtils.saveBoolean(getActivity(), "downloadCategoryColourMaster", true);
            }
        } else if (result == 404) {
            dismissAlert();
            if (loadState == 3) {
                loadState = 8;
            } else {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            dismissAlert();
            if (loadState == 3) {
                loadState = 9;
            } else {
                // The "intercomlist" action makes OK reload the groups from the database.
                showAlert("intercomlist", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            dismissAlert();
            if (loadState == 3) {
                loadState = 10;
            } else {
                showAlert("intercomlist", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Reports how many users and groups are selected. The fragment does not close itself here.
     */
    @Override
    public void onBackClick()
    {
        if (listener != null) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            if (selectedGroupIds == null) {
                selectedGroupIds = new ArrayList<>();
            }
            listener.onCountChanged(selectedIds.size(), selectedGroupIds.size());
        }
    }

    /**
     * Left empty; the cart action does nothing on this screen.
     */
    @Override
    public void onCartClick()
    {
    }

    /**
     * Left empty; the filter action does nothing on this screen.
     */
    @Override
    public void onFilterClick()
    {
    }

    /**
     * First replays anything stored while paused. Otherwise, with groups counted before, it
     * downloads colours first (when the colour flag is unset) or reads the database; with none
     * counted it fetches from the network. For example, a first open with count 0 fetches, a
     * success saves the count and flag, and the next open reads the database directly.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (loadState == 6 || loadState == 7) {
            populateGroups();
        } else if (loadState == 8 || loadState == 9 || loadState == 10) {
            showUnauthorizedOrError();
        } else {
            if (groupCount > 0) {
                if (!PreferenceUtils.getBoolean2(getActivity(), "downloadCategoryColourMaster", false)) {
                    ensureColourLoader();
                } else {
                    populateGroups();
                }
            } else {
                fetchIntercomGroups();
            }
        }
        // Set last, so results that arrive from now on update the screen at once instead of being
        // stored.
        loadState = 2;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // From here until onResume, load and request results are stored in loadState rather than
        // shown.
        loadState = 3;
    }

    /**
     * onCountChanged receives the user and group counts on back. onSubmit receives group ids (null
     * in member-only mode), user ids, the mode string, the picked members and the pending count.
     */
    public interface SelectionListener
    {
        void onCountChanged(int tagsCount, int groupsCount);

        void onSubmit(ArrayList<Integer> selectedGroupIds, ArrayList<Integer> selectedMemberIds, String action, ArrayList<DealerInfo> selectedMembers,
                      int pendingCount);
    }

    /**
     * Binds each group row and wires its two checks. The member check opens the members list, and
     * the group check marks the group as chosen whole.
     */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Replaced on every bind. mutate() gives each row its own drawable state, so one row's
         * colour filter does not tint the others.
         */
        private Drawable iconDrawable;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Rows come from filteredGroups while searching, so getItemCount() must count that same list.
            final IntercomGroup group = isSearching ? filteredGroups.get(position) : SelectInterComGroupFragment.this.groups.get(position);
            ((GroupViewHolder) holder).phoneView.setVisibility(View.GONE);
            groupHolder.initialsView.setText(group.displayName);
            iconDrawable = SelectInterComGroupFragment.this.getActivity().getResources().getDrawable(R.drawable.audio_circle_in_left).mutate();
            // description must be a colour string that Color.parseColor accepts, such as
            // "#3366CC"; any other value throws IllegalArgumentException.
            iconDrawable.setColorFilter(Color.parseColor(group.description), PorterDuff.Mode.SRC_ATOP);
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                groupHolder.initialsView.setBackground(iconDrawable);
            } else {
                groupHolder.initialsView.setBackgroundDrawable(iconDrawable);
            }
            groupHolder.nameView.setText(group.groupName);
            // The group check is hidden in "cc" mode and when comingFrom is 3. Otherwise its
            // colour shows dataLoaded: primary when chosen, the divider colour when not.
            if (mode.equals("cc") || comingFrom == 3) {
                groupHolder.checkGroupView.setVisibility(View.GONE);
            } else {
                groupHolder.checkGroupView.setVisibility(View.VISIBLE);
                if (group.dataLoaded) {
                    groupHolder.checkGroupView.setTextColor(SelectInterComGroupFragment.this.getResources().getColor
                            (R.color.primary));
                } else {
                    groupHolder.checkGroupView.setTextColor(SelectInterComGroupFragment.this.getResources().getColor
                            (R.color.formDividerColor));
                }
            }
            if (group.isSynced) {
                groupHolder.checkUserView.setTextColor(SelectInterComGroupFragment.this.getResources().getColor(R.color.primary));
            } else {
                groupHolder.checkUserView.setTextColor(SelectInterComGroupFragment.this.getResources().getColor(R.color.formDividerColor));
            }
            // Outside "cc" mode, singleSelect takes the group's whole-group flag so the members
            // list knows that state. The member flag is set before opening, and onMemberToggled
            // may clear it again. position is fixed at bind time, and notifyItemChanged rebinds
            // the row so the handler stays current.
            groupHolder.checkUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    IntercomGroup group = isSearching ? filteredGroups.get(position) : groups.get(position);
                    if (!mode.equals("cc")) {
                        singleSelect = group.dataLoaded;
                    }
                    group.isSynced = true;
                    notifyItemChanged(position);
                    openContentFragment(group.groupId, position);
                }
            });
            // Checking a group drops the members picked under it one by one and rebuilds
            // pendingUserIds and selectedIds from the remaining members. It then marks the group
            // as chosen whole. Clicking it again leaves it checked, because deselectItem is the
            // only place that clears dataLoaded.
            groupHolder.checkGroupView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    IntercomGroup group = isSearching ? filteredGroups.get(position) : groups.get(position);
                    if (group.isSynced) {
                        group.isSynced = false;
                        if (selectedMembers != null) {
                            // keep only the members that belong to other groups
                            ArrayList<DealerInfo> tempSelectedMemberList = new ArrayList<>();
                            if (selectedIds == null) {
                                selectedIds = new ArrayList<>();
                            }
                            pendingUserIds.clear();
                            for (final DealerInfo member : selectedMembers) {
                                if (member.taskCount != group.groupId) {
                                    tempSelectedMemberList.add(member);
                                    pendingUserIds.add(member.userId);
                                }
                            }
                            selectedMembers.clear();
                            selectedMembers.addAll(tempSelectedMemberList);
                            selectedIds.clear();
                            selectedIds.addAll(pendingUserIds);
                        }
                    }
                    singleSelect = true;
                    group.dataLoaded = true;
                    addedUserIds.add(group.groupId);
                    addSelectedGroup(group.groupId);
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // Must count the same list that onBindViewHolder reads, or binding indexes past the
            // end.
            return isSearching ? filteredGroups.size()
                                 : groups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(SelectInterComGroupFragment.this.getActivity());
            View groupView = inflater.inflate(R.layout.cell_select_group, parent, false);
            return new GroupViewHolder(groupView);
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Field initialisers run after super(view) has set itemView, so this lookup can use it.
         */
        TextView initialsView = (TextView) itemView.findViewById(R.id.initialNameImageView);
        TextView nameView;
        TextView phoneView;
        TextView checkUserView;
        TextView checkGroupView;

        public GroupViewHolder( View view)
        {
            super(view);
            // The phone view is looked up and styled here, but every bind hides it.
            initialsView.setTypeface(Application.robotoRegular);
            nameView = (TextView) itemView.findViewById(R.id.ContactNameTextView);
            nameView.setTypeface(Application.robotoRegular);
            phoneView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneView.setTypeface(Application.robotoRegular);
            checkUserView = (TextView) itemView.findViewById(R.id.checkUserTextView);
            checkUserView.setTypeface(Application.cogSalesFont);
            checkGroupView = (TextView) itemView.findViewById(R.id.checkGroupTextView);
            checkGroupView.setTypeface(Application.cogSalesFont);
        }
    }
}
