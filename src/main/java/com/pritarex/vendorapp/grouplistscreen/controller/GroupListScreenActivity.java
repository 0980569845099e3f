/*
 * Lets the user pick intercom groups, or single members inside groups, and hands the picks back to
 * the calling screen or adds them to a task. onCreate reads the calling flow (comingFrom), the
 * mode and any earlier picks from the intent. It then either runs ColorCodeTask followed by
 * GetIntercomGroupsTask, or reads groups straight from VendorDatabaseHelper, and shows them in a
 * searchable list with pull-to-refresh. Each group's dataLoaded flag marks it as picked whole, and
 * its isSynced flag plus memberIds record members chosen in UserListScreenActivity. The menu
 * button rebuilds the id lists from those flags and either finishes with them as result extras or
 * sends them through TaskRequest or TaskGroupsUpdater. Errors that arrive while the screen is
 * paused are held in screenState and shown by onResume.
 */
package com.pritarex.vendorapp.grouplistscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskscreen.task.TaskGroupsUpdater;
import com.pritarex.vendorapp.taskscreen.task.TaskRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Receives the callbacks of the colour, group and task helpers it starts, and of its own dialogs
 * and navigation bar. Each helper callback first clears that helper's field, so a later call can
 * start a new request.
 */
public class GroupListScreenActivity extends AppCompatActivity implements ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,
        GetIntercomGroupsTask.GroupsListener, TaskGroupsUpdater.TaskGroupsListener,
        TaskRequest.TaskRequestListener{

    public static final String TAG = GroupListScreenActivity.class.getSimpleName();
    public static int REQUEST_CODE=1001;
    public static int NO_MODE=-1;
    public static int MODE_SELECT_GROUPS=1;
    public static int MODE_SELECT_USERS=2;
    public static int MODE_SELECT_MEMBERS=3;
    public static int FROM_USER_SELECTION=1;
    public static int FROM_MEMBER_SELECTION=2;
    public static int FROM_TASK=3;
    private RecyclerView groupList;VendorDatabaseHelper dbHelper;
    private TextView progressText;GetIntercomGroupsTask groupsTask;
    /**
     * screenState is 1 after onCreate, 2 while resumed and 3 while paused. A callback that arrives
     * while it is 3 stores 4 (groups reloaded), 5 (connection error) or 6 (processing error), and
     * onResume acts on that value.
     */
    int screenState;ColorCodeTask colorCodeTask;
    /**
     * groups is the full list read by loadGroups. In the three selection flows, filteredGroups
     * takes its place in the adapter while isSearching is true, so row positions refer to
     * filteredGroups during a search.
     */
    ArrayList<IntercomGroup> groups;private ArrayList<IntercomGroup> filteredGroups;
    NavigationBarFragment navigationBar;GroupListAdapter adapter;
    /**
     * comingFrom and mode are read from the intent in onCreate. When the extra is absent they stay
     * -1, so every check falls to the non-selection branch.
     */
    private int comingFrom = -1,mode=NO_MODE,taskId=-1;
    private EditText searchBar;boolean isSearching;private String searchText = "";
    ProgressAlertDialog progressDialog;SingleButtonAlertDialog alertDialog;
    /**
     * selectedGroupIds holds groups picked whole and selectedUserIds holds picked users. Before
     * each finish or task request, both are rebuilt from the group flags.
     */
    ArrayList<Integer> selectedUserIds, selectedGroupIds;
    /**
     * Groups whose individual members were picked. Entries are matched by groupId when added and
     * when selection state is restored, but by object when removed.
     */
    ArrayList<IntercomGroup> onlyUserSelectedGroups;
    ArrayList<DealerInfo> selectedMembers;
    SwipeRefreshLayout swipeRefresh;
    /**
     * taskRequest and taskGroupsUpdater are non-null only while a request runs. Their callbacks
     * reset them to null, so a second menu tap during a request starts nothing new.
     */
    private TaskRequest taskRequest = null;
    private TaskGroupsUpdater taskGroupsUpdater = null;
    /**
     * Filled from the task callbacks and returned as the "totalUserCount" extra. It stays 0
     * outside the task flow.
     */
    private int totalUserCount=0;
    private boolean searchWatcherAdded=false;

    /**
     * Drops the adapter so that the next non-empty updateList builds a fresh one. The search bar
     * stays visible so the user can change a query that matched nothing.
     */
    private void showNoGroupsFound() {
        adapter=null;
        groupList.setAdapter(adapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Group Found!");
        searchBar.setVisibility(View.VISIBLE);
        groupList.setVisibility(View.GONE);
    }

    /**
     * The flag keeps a single watcher attached, even though updateList calls this each time it
     * creates a new adapter.
     */
    private void setupSearchWatcher() {
        if(searchWatcherAdded){
            return;
        }
        searchWatcherAdded=true;
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field ends the search and shows every group. A trimmed query of one
                // or two characters changes nothing, so the list keeps its previous state. For
                // example, "ab" is ignored and "abc" filters.
                if(charSequence.toString().isEmpty()){
                    isSearching = false;
                    applySearch("");
                }else{
                    if(charSequence.toString().trim().length()>2){
                        isSearching = true;
                        applySearch(charSequence.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text reaches exactly one character, the search and clear icons are set
                // and a touch listener is installed. The icons are not removed when the text is
                // cleared again.
                if(editable.toString().length()==1){
                    searchBar.setCompoundDrawablesWithIntrinsicBounds
                            (android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A finger lifted inside the clear icon's width at the right edge
                            // empties the field, and the watcher then shows all groups again. For
                            // example, with a 600 px field and a 48 px icon, any x of 552 or more
                            // clears. Returning false elsewhere lets the EditText handle the touch
                            // as usual.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    if (event.getX() >= (searchBar.getWidth() -
                                            (searchBar.getCompoundDrawables()[2].getBounds().width()))) {
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else {
                                    showKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void showKeyboard() {
        // Uses SHOW_FORCED to open the keyboard for the search bar. It is only called when the
        // right-hand icon is missing.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    private void setupSwipeRefresh() {
        if(swipeRefresh == null){
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            swipeRefresh.setColorSchemeResources(R.color.primary);
            // Starts a fresh group fetch with the progress text hidden and drops any search.
            // Setting the text to "" makes the watcher call applySearch(""), which redraws the
            // full list.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    showLoading(false);
                    isSearching = false;
                    filteredGroups.clear();
                    searchBar.setText("");
                }
            });
        }
    }

    private void stopRefreshing() {
        if(swipeRefresh != null){
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Finishes only when groups is loaded; otherwise the screen stays open. Groups with isSynced
     * and non-null memberIds supply user ids. Groups picked whole (dataLoaded without isSynced)
     * supply their groupId.
     */
    private void finishWithSelectedUsers(){
        selectedUserIds.clear();selectedGroupIds.clear();
        onlyUserSelectedGroups.clear();
        if(groups!=null){
            for(IntercomGroup group:groups){
                if(group.isSynced){
                    if(group.memberIds!=null){
                        selectedUserIds.addAll(group.memberIds);
                        onlyUserSelectedGroups.add(group);
                    }
                }else if(group.dataLoaded){
                    selectedGroupIds.add(group.groupId);
                }
            }
            // Passing the ids through a HashSet removes duplicates but loses their order. For
            // example, members [1,2] and [2,3] give the three ids 1, 2 and 3.
            Set<Integer> set = new HashSet<>();
            set.addAll(selectedUserIds);
            selectedUserIds.clear();
            selectedUserIds.addAll(set);

            // Returns the user ids, the whole-group ids, the member-picked groups and
            // totalUserCount, which is 0 unless a task callback set it.
            Intent intent=new Intent();
            intent.putExtra("selectedAssignedToUsersID",selectedUserIds);
            intent.putExtra("selectedAssignedToGroupsID",selectedGroupIds);
            intent.putExtra("selectedOnlyUserSelectedGroupsID",onlyUserSelectedGroups);
            intent.putExtra("totalUserCount",totalUserCount);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Like finishWithSelectedUsers, but with no whole-group ids. The selected DealerInfo list is
     * returned with duplicates removed.
     */
    private void finishWithMembers(){
        selectedUserIds.clear();
        onlyUserSelectedGroups.clear();
        if(groups!=null){
            for(IntercomGroup group:groups){
                if(group.isSynced){
                    if(group.memberIds!=null){
                        selectedUserIds.addAll(group.memberIds);
                        onlyUserSelectedGroups.add(group);
                    }
                }
            }
            Set<Integer> set = new HashSet<>();
            set.addAll(selectedUserIds);
            selectedUserIds.clear();
            selectedUserIds.addAll(set);

            // The members are copied into temp before selectedMembers is cleared. Clearing first
            // would leave removeDuplicateMembers nothing to read.
            ArrayList<DealerInfo> temp = new ArrayList<>();
            temp.addAll(selectedMembers);
            selectedMembers.clear();
            selectedMembers = removeDuplicateMembers(temp);
            AppConstants.logDebug("GroupList","selectedMembers count "+selectedMembers.size());
            Intent intent=new Intent();
            intent.putExtra("selectedAssignedToUsersID",selectedUserIds);
            intent.putExtra("selectedMembers",selectedMembers);
            intent.putExtra("selectedOnlyUserSelectedGroupsID",onlyUserSelectedGroups);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Builds the same user and group id lists as finishWithSelectedUsers without finishing, so
     * onMenuClick can send them to a task first.
     */
    private void prepareTaskSelection() {
        selectedUserIds.clear();selectedGroupIds.clear();
        onlyUserSelectedGroups.clear();
        if(groups!=null){
            for(IntercomGroup group:groups){
                if(group.isSynced){
                    if(group.memberIds!=null){
                        selectedUserIds.addAll(group.memberIds);
                        onlyUserSelectedGroups.add(group);
                    }
                }else if(group.dataLoaded){
                    selectedGroupIds.add(group.groupId);
                }
            }
            Set<Integer> set = new HashSet<>();
            set.addAll(selectedUserIds);
            selectedUserIds.clear();
            selectedUserIds.addAll(set);
        }
    }

    /**
     * Keeps the first occurrence of each member, in order, and treats two entries as the same when
     * their userId matches or equals() holds. It is O(n²). For example, ids [5,7,5] give [5,7].
     */
    private ArrayList<DealerInfo> removeDuplicateMembers(ArrayList<DealerInfo> temp) {
        ArrayList<DealerInfo> members = new ArrayList<>();
        for(DealerInfo member:temp){
           boolean alreadyAdded=false;
            for(DealerInfo m:members){
                if(m.userId==member.userId || m.equals(member)){
                    alreadyAdded=true;
                    break;
                }
            }
            if(!alreadyAdded){
                members.add(member);
            }
        }
        return members;
    }

    /**
     * memberIds must be non-null because its size is read. An empty list clears the group's member
     * selection, and a non-empty one marks the group member-picked.
     */
    private void updateGroupUsers(int groupIndex, ArrayList<Integer> memberIds) {
        groups.get(groupIndex).memberIds = memberIds;
        if(groups.get(groupIndex).memberIds.size()==0){
            groups.get(groupIndex).isSynced=false;
            // Removal uses the group object itself, while addToSelectedGroups matches by groupId.
            onlyUserSelectedGroups.remove(groups.get(groupIndex));
        }else{
            groups.get(groupIndex).isSynced=true;
            addToSelectedGroups(groups.get(groupIndex));
        }
    }

    /**
     * Replaces selectedMembers with the picker's returned list and then applies the same member-id
     * rules as updateGroupUsers.
     */
    private void updateGroupUsersAndMembers(int groupIndex, ArrayList<Integer> memberIds, ArrayList<DealerInfo> members) {
        selectedMembers.clear();
        selectedMembers = members;
        groups.get(groupIndex).memberIds = memberIds;
        if(groups.get(groupIndex).memberIds.size()==0){
            groups.get(groupIndex).isSynced=false;
            onlyUserSelectedGroups.remove(groups.get(groupIndex));
        }else{
            groups.get(groupIndex).isSynced=true;
            addToSelectedGroups(groups.get(groupIndex));
        }
    }

    /**
     * Adds the group only when no entry with the same groupId exists, so a group is never listed
     * twice.
     */
    private void addToSelectedGroups(IntercomGroup group){
        int add=0;
        for(int i=0;i<onlyUserSelectedGroups.size();i++){
            if(onlyUserSelectedGroups.get(i).groupId==group.groupId){
                add=1;break;
            }
        }
        if(add==0){
            onlyUserSelectedGroups.add(group);
        }
    }

    /**
     * onSingleActionClicked checks for the action "unauthorized", which is the event name used by
     * the authentication alert in onGroupsLoaded.
     */
    private void showAlertDialog(String event, String message, String positiveButton, boolean animate){
        alertDialog = SingleButtonAlertDialog.newInstance(event,message,positiveButton,animate);
        alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Only a trimmed query longer than two characters filters, by case-insensitive substring match
     * on groupName. For example, "sal" matches "Sales Team". A shorter query just redraws
     * according to the current isSearching value.
     */
    private void applySearch(String searchText){
        this.searchText = searchText;
        if(searchText.trim().length()>2) {
            if (filteredGroups == null) {
                filteredGroups = new ArrayList<>();
            } else {
                filteredGroups.clear();
            }
            for (int i = 0; i < groups.size(); i++) {
                IntercomGroup group = groups.get(i);
                if (group.groupName.toLowerCase().contains(this.searchText.toLowerCase())) {
                    filteredGroups.add(group);
                }
            }
            // When nothing matches, the search is turned off before the empty message is shown, so
            // later adapter counts read groups rather than an empty filteredGroups.
            if (filteredGroups.size() == 0) {
                isSearching = false;
                showNoGroupsFound();
            } else {
                updateList();
            }
        }else{
            updateList();
        }
    }

    /**
     * With show true, the loading text appears only if it is currently hidden; with false, the
     * text is hidden. Either way, a group fetch starts unless one is already running.
     */
    private void showLoading(boolean show){
        if(show){
            if(progressText.getVisibility()==View.GONE){
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getResources().getString(R.string.loading_groups));
            }
        }else{
            progressText.setVisibility(View.GONE);
        }
        // groupsTask is cleared in onGroupsLoaded, so at most one fetch runs at a time.
        if (groupsTask == null) {
            groupsTask = new GetIntercomGroupsTask(this);
            groupsTask.fetchGroups();
            groupsTask.setListener(this);
        }
    }

    /**
     * groupIndex is a position in the full groups list, set by handleSelectionClick.
     * "entireGroupSelected" equal to 1 means the picker reported the whole group.
     */
    private void onSelectionResult(Intent data){
        int groupIndex = data.getIntExtra("groupIndex",-1);
        int isEntireSelected=data.getIntExtra("entireGroupSelected",0);
        if(isEntireSelected==1){
            // In group mode, a whole-group pick replaces member-level selection. isSynced is
            // cleared, memberIds emptied, the group removed from onlyUserSelectedGroups and its id
            // added once.
            if(mode==MODE_SELECT_GROUPS){
                groups.get(groupIndex).isSynced=false;
                if(groups.get(groupIndex).memberIds!=null){
                    groups.get(groupIndex).memberIds.clear();
                }else{
                    groups.get(groupIndex).memberIds=new ArrayList<>();
                }
                groups.get(groupIndex).dataLoaded=true;
                onlyUserSelectedGroups.remove(groups.get(groupIndex));
                addGroupId(groups.get(groupIndex).groupId);
            }else if(mode==MODE_SELECT_USERS){
                if(selectedGroupIds!=null){
                    selectedGroupIds.clear();
                }
                updateGroupUsers(groupIndex,data.getIntegerArrayListExtra("selectedUsers"));
            }else if(mode==MODE_SELECT_MEMBERS){
                if(selectedGroupIds!=null){
                    selectedGroupIds.clear();
                }
                ArrayList<DealerInfo> members = data.getParcelableArrayListExtra("selectedMembers");
                updateGroupUsersAndMembers(groupIndex,data.getIntegerArrayListExtra("selectedUsers"),members);
            }
        }else{
            if(mode==MODE_SELECT_MEMBERS){
                ArrayList<DealerInfo> members = data.getParcelableArrayListExtra("selectedMembers");
                updateGroupUsersAndMembers(groupIndex,data.getIntegerArrayListExtra("selectedUsers"),members);
            }else{
                updateGroupUsers(groupIndex,data.getIntegerArrayListExtra("selectedUsers"));
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the id only if it is not already present, keeping selectedGroupIds free of duplicates.
     */
    private void addGroupId(int groupId) {
        int add=0;
        for(int i=0;i<selectedGroupIds.size();i++){
            if(selectedGroupIds.get(i)==groupId){
                add=1;break;
            }
        }
        if(add==0){
            selectedGroupIds.add(groupId);
        }
    }

    /**
     * Removes only the first matching entry. addGroupId keeps each id unique, so that one entry is
     * the only one.
     */
    private void removeGroupId(int groupId) {
        for(int i=0;i<selectedGroupIds.size();i++){
            if(selectedGroupIds.get(i)==groupId){
                selectedGroupIds.remove(i);
                break;
            }
        }
    }

    /**
     * The list and the progress text start hidden, and updateList or the loaders reveal them.
     */
    private void initViews() {
        groupList = (RecyclerView) findViewById(R.id.listOfGroups);
        LinearLayoutManager layout=new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        groupList.setLayoutManager(layout);
        groupList.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.signikaRegular);
        progressText.setVisibility(View.GONE);
        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        progressText.setVisibility(View.GONE);
    }

    /**
     * Colours are requested before groups. onColorsLoaded starts the group fetch on success, and
     * the null check stops a second colour request from starting while one runs.
     */
    private void loadColors(){
        if(progressText.getVisibility()==View.GONE){
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.loading_groups));
        }
        if(colorCodeTask==null){
            colorCodeTask=new ColorCodeTask(this);
            colorCodeTask.requestColors();
            colorCodeTask.setListener(this);
        }
    }

    /**
     * Sends the whole-group ids and the user ids to the task. onRequestResult finishes the screen
     * when the result is 3.
     */
    private void addGroupsToTask() {
        showTaskProgress();
        if(taskRequest == null){
            taskRequest = new TaskRequest(this);
            taskRequest.setListener(this);
            taskRequest.addUsers(taskId,selectedGroupIds,selectedUserIds);
        }
    }

    /**
     * In user mode, only user ids are sent as owners of the task. onTaskGroupsResult handles the
     * reply.
     */
    private void addUsersToTask() {
        showTaskProgress();
        if(taskGroupsUpdater == null){
            taskGroupsUpdater = new TaskGroupsUpdater(this);
            taskGroupsUpdater.setListener(this);
            taskGroupsUpdater.addOwners(taskId,selectedUserIds);
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is shown at a time.
     */
    private void showTaskProgress() {
        dismissProgressDialog();
        progressDialog = ProgressAlertDialog
                .newInstance("addUsersToExistingTask","Please wait adding users to task",false);
        progressDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The bar is created and added once. Its styling runs in the view-created callback because the
     * buttons and title are read from the bar only after its views exist.
     */
    private void setupNavigationBar() {
        if(navigationBar==null){
            navigationBar=NavigationBarFragment
                    .newInstance("Select Group",true,true,false,false);
            navigationBar.setActionListener(this);
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBar.backButton.setText("h");
                    navigationBar.backButton.setTypeface(Application.navigationIconFont);
                    navigationBar.backButton.setTextSize(16f);
                    navigationBar.backButton.setTextColor(Color.BLACK);
                    navigationBar.backButton.setPadding(15,5,15,5);
                    navigationBar.menuButton.setText("k");
                    navigationBar.menuButton.setTypeface(Application.navigationIconFont);
                    navigationBar.menuButton.setTextColor(Color.BLACK);
                    navigationBar.titleView.setTextColor(Color.BLACK);
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
    }

    private void dismissAlertDialog() {
        if(alertDialog!= null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Replaces groups with the active groups stored in the database. Selection flags come back
     * only through syncSelectedState, which updateList runs.
     */
    private void loadGroups(){
        if(groups!=null){
            groups=null;
        }
        groups=dbHelper.getActiveIntercomGroups();
    }

    /**
     * In selection flows an active search decides emptiness by filteredGroups. Otherwise it is
     * decided by groups. Selection state is restored before the adapter draws.
     */
    private void updateList() {
        if(progressText.getVisibility()==View.VISIBLE){
            progressText.setVisibility(View.GONE);
        }
        boolean isEmpty = true;
        if (comingFrom == FROM_USER_SELECTION || comingFrom == FROM_MEMBER_SELECTION
                || comingFrom == FROM_TASK) {
            if (isSearching) {
                if (filteredGroups.size() > 0) {
                    isEmpty = false;
                }
            } else if (groups.size() > 0) {
                isEmpty = false;
            }
        }else{
            if (groups.size() > 0) {
                isEmpty = false;
            }
        }
        if(!isEmpty){
            syncSelectedState();
            if(adapter==null){
                adapter = new GroupListAdapter();
                groupList.setAdapter(adapter);
                // The text watcher is attached only the first time an adapter is created here.
                // showNoGroupsFound sets adapter to null, so the next non-empty list creates a new
                // one.
                setupSearchWatcher();
            }else{
                adapter.notifyDataSetChanged();
            }
            groupList.setVisibility(View.VISIBLE);
        }else{
            showNoGroupsFound();
        }
    }

    /**
     * Only ever sets flags. Groups whose id is in selectedGroupIds get dataLoaded, and groups
     * matched by groupId in onlyUserSelectedGroups get isSynced. This restores the picks carried
     * in from the intent onto groups read from the database.
     */
    private void syncSelectedState() {
        AppConstants.logDebug("GroupList","selectedGroupIds "+selectedGroupIds.size());
        if(selectedGroupIds!=null){
            for(IntercomGroup group:groups){
                for(Integer selectedGroupId:selectedGroupIds){
                    if(selectedGroupId==group.groupId){
                        group.dataLoaded=true;
                    }
                }
            }
        }
        if(onlyUserSelectedGroups!=null){
            for(IntercomGroup group:groups){
                for(IntercomGroup selectedGroup:onlyUserSelectedGroups){
                    if(selectedGroup.groupId==group.groupId){
                        group.isSynced=true;
                        // The group takes the same memberIds list object as the matched entry, so
                        // later changes to one list show in the other.
                        group.memberIds=selectedGroup.memberIds;
                    }
                }
            }
        }
    }

    /**
     * Result 3 is success; any other value goes to showResultError. The screen finishes with the
     * picks only in the task flow.
     */
    @Override
    public void onRequestResult(int result, int totalUsers) {
        taskRequest = null;
        dismissProgressDialog();
        if(result!=3){
            showResultError(result);
            return;
        }
        if(comingFrom==FROM_TASK){
            totalUserCount = totalUsers;
            finishWithSelectedUsers();
        }
    }

    /**
     * For the authentication alert, the verified flag is cleared and HomeActivity is started with
     * CLEAR_TOP and the "EXIT" extra. CLEAR_TOP finishes the activities above an existing
     * HomeActivity in the task.
     */
    @Override
    public void onSingleActionClicked(String action) {
        dismissAlertDialog();
        if(action.equals("unauthorized")){
            PreferenceUtils.saveBoolean(this,"isVerified",false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Mirrors onRequestResult for the owner update started by addUsersToTask.
     */
    @Override
    public void onTaskGroupsResult(int result, int totalUsers) {
        taskGroupsUpdater = null;
        dismissProgressDialog();
        if(result!=3){
            showResultError(result);
            return;
        }
        if(comingFrom==FROM_TASK){
            totalUserCount = totalUsers;
            finishWithSelectedUsers();
        }
    }

    /** Shows a failed load's or request's error, or keeps it for onResume while the screen is paused. */
    private void showResultError(int result){
        dismissAlertDialog();
        if(screenState == 3){
            // Result 1 maps to 5 (connection error) and any other result to 6 (processing error),
            // the codes that handleDeferredError reads.
            screenState = result==1 ? 5 : 6;
        }else{
            showAlertDialog("intercomlist", result==1 ? "Connection Error" : "Processing Error"
                    ,"OK",true);
        }
    }

    /**
     * Status 3 moves on to fetching groups, and statuses 1 and 2 report an error. Any other status
     * only stops the refresh spinner.
     */
    @Override
    public void onColorsLoaded(int status) {
        colorCodeTask=null;
        if(swipeRefresh != null){
            swipeRefresh.setRefreshing(false);
        }
        if(status==3){
            showLoading(true);
        }else if(status==1||status==2){
            showResultError(status);
        }
    }

    /**
     * User and member flows finish at once. The task flow first builds the id lists; user mode
     * needs at least one user, while other modes send the request even when both lists are empty.
     */
    @Override
    public void onMenuClick() {
        if (comingFrom == FROM_USER_SELECTION) {
            finishWithSelectedUsers();
        }else if(comingFrom==FROM_MEMBER_SELECTION){
            finishWithMembers();
        }else if(comingFrom==FROM_TASK){
            prepareTaskSelection();
            if(mode==MODE_SELECT_USERS){
                if(selectedUserIds!=null && selectedUserIds.size()>0){
                    addUsersToTask();
                }else{
                    showAlertDialog("userList", "Please select atleast one user to " +
                            "proceed","OK",true);
                }
            }else{
                addGroupsToTask();
            }
        }
    }

    /**
     * Statuses 3 and 4 both count as success. When paused, only state 4 is stored, and onResume
     * then reruns loadColors, which fetches the groups again.
     */
    @Override
    public void onGroupsLoaded(int status) {
        groupsTask=null;
        stopRefreshing();
        if(status==3||status==4){
            if(screenState == 3){
                screenState = 4;
            }else{
                // Stores the group count and sets "downloadCategoryColourMaster", so the next
                // onCreate reads groups from the database and skips the colour request.
                PreferenceUtils.saveInt(this,"interComGroupsCount"
                        ,dbHelper.getActiveIntercomGroups().size());
                PreferenceUtils.saveBoolean(this,"downloadCategoryColourMaster",true);
                loadGroups();
                updateList();
            }
        }else if(status==404){
            dismissAlertDialog();
            if(screenState == 3){
                screenState = 6;
            }else{
                showAlertDialog("unauthorized", "Unable to authenticate user!!"
                        , "OK",true);
            }
        }else if(status==2){
            dismissAlertDialog();
            if(screenState == 3){
                screenState = 6;
            }else{
                showAlertDialog("intercomlist", "Processing Error"
                        ,"OK",true);
            }
        }else if(status==1){
            dismissAlertDialog();
            if(screenState == 3){
                screenState = 5;
            }else{
                showAlertDialog("intercomlist", "Connection Error"
                        ,"OK",true);
            }
        }
    }

    void dismissProgressDialog(){
        if(progressDialog!= null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the error that was stored while paused: 6 shows "Processing Error" and 5 shows
     * "Connection Error". Any other state only dismisses the current alert.
     */
    public void handleDeferredError()
    {
        dismissAlertDialog();
        if(screenState == 6){
            dismissAlertDialog();
            showAlertDialog("shoplist", "Processing Error",
                    "OK",true);
        }else if(screenState == 5){
            dismissAlertDialog();
            showAlertDialog("shoplist", "Connection Error",
                    "OK",true);
        }
    }

    /**
     * Keeps the soft keyboard hidden as the screen is left through the back button.
     */
    void resetSoftInputMode(){
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    @Override
    public void onBackClick() {
        resetSoftInputMode();
        onBackPressed();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {}

    /**
     * Applies picker results only for REQUEST_CODE in the three selection flows, and only when
     * data is present, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GroupListScreenActivity.REQUEST_CODE) {
            if (comingFrom == FROM_USER_SELECTION ||
                    comingFrom==FROM_MEMBER_SELECTION || comingFrom==FROM_TASK) {
                if (data != null) {
                    onSelectionResult(data);
                }
            }
        }
    }

    /**
     * Caller extras are read by mode. selectedGroupIds is read only in group mode and
     * selectedMembers only in member mode, and any missing list becomes empty, so later code can
     * use them without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_screen);
        screenState=1;
        comingFrom=getIntent().getIntExtra("comingFrom",-1);
        mode=getIntent().getIntExtra("mode",NO_MODE);
        dbHelper=new VendorDatabaseHelper(this,"vendorappdb.db",null,1);
        selectedUserIds = getIntent().getIntegerArrayListExtra("selectedUserIds");
        onlyUserSelectedGroups = getIntent().getParcelableArrayListExtra("onlyUserSelectedGroups");
        if(mode==MODE_SELECT_GROUPS){
            selectedGroupIds = getIntent().getIntegerArrayListExtra("selectedGroupIds");
        }else if(mode==MODE_SELECT_MEMBERS){
            selectedMembers = getIntent().getParcelableArrayListExtra("selectedMembers");
        }
        if(comingFrom == FROM_TASK){
            taskId=getIntent().getIntExtra("taskId",-1);
        }
        if (selectedUserIds == null) {
            selectedUserIds = new ArrayList<>();
        }
        if (selectedGroupIds == null) {
            selectedGroupIds = new ArrayList<>();
        }
        if (onlyUserSelectedGroups == null) {
            onlyUserSelectedGroups = new ArrayList<>();
        }
        if(selectedMembers==null){
            selectedMembers = new ArrayList<>();
        }
        filteredGroups = new ArrayList<>();
        initViews();
        setupNavigationBar();
        // Until a group load has succeeded once, colours are fetched first and groups after them.
        // After that, groups come straight from the database.
        if(!PreferenceUtils.getBoolean(this,"downloadCategoryColourMaster",false)){
            loadColors();
        }else{
            loadGroups();
            updateList();
        }
        // Pull-to-refresh is wired only in the three selection flows.
        if(comingFrom==FROM_USER_SELECTION || comingFrom==FROM_MEMBER_SELECTION
                || comingFrom==FROM_TASK){
            setupSwipeRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as paused, so load and request callbacks store their outcome instead of
        // showing dialogs.
        screenState = 3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts on a stored outcome once: state 4 reloads colours and groups, and 5 or 6 shows the
        // error. The state is then reset to resumed.
        if (screenState == 4) {
            loadColors();
        } else if (screenState == 6 || screenState == 5) {
            handleDeferredError();
        }
        screenState=2;
    }

    /**
     * Positions index filteredGroups during a search in selection flows, and groups otherwise.
     */
    private class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((GroupViewHolder) viewHolder).bindData();
        }

        @Override
        public int getItemCount() {
            if(comingFrom == FROM_USER_SELECTION || comingFrom == FROM_MEMBER_SELECTION
                    || comingFrom==FROM_TASK){
                if(isSearching){
                    return filteredGroups.size();
                }else{
                    return groups.size();
                }
            }else{
                return groups.size();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(GroupListScreenActivity.this)
                    .inflate(R.layout.cell_select_group, viewGroup, false);
            return new GroupViewHolder(view);
        }
    }

    /**
     * Binds one group row and routes taps on the row and its check icons to handleSelectionClick.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView initialView,nameView; RelativeLayout contentLayout;
        TextView phoneView,checkUserView,checkGroupView;private Drawable drawable;

        public GroupViewHolder(View view) {
            super(view);
            initialView=(TextView)view.findViewById(R.id.initialNameImageView);
            initialView.setTypeface(Application.robotoRegular);
            nameView=(TextView)view.findViewById(R.id.ContactNameTextView);
            nameView.setTypeface(Application.robotoRegular);
            phoneView=(TextView)view.findViewById(R.id.phoneNumberTextView);
            phoneView.setTypeface(Application.robotoRegular);
            checkUserView=(TextView)view.findViewById(R.id.checkUserTextView);
            checkGroupView=(TextView)view.findViewById(R.id.checkGroupTextView);
            contentLayout=(RelativeLayout)view.findViewById(R.id.contentLayout);
            contentLayout.setOnClickListener(this);
            // Selection flows hide the phone field and show the user check. The group check
            // appears only in group mode. Other flows hide both checks and leave them without
            // listeners.
            if(comingFrom==FROM_USER_SELECTION || comingFrom==FROM_MEMBER_SELECTION
                    || comingFrom==FROM_TASK){
                phoneView.setVisibility(View.GONE);
                checkUserView.setTypeface(Application.checkIconFont);
                checkUserView.setOnClickListener(this);
                checkUserView.setVisibility(View.VISIBLE);
                if(mode==MODE_SELECT_GROUPS){
                    checkGroupView.setTypeface(Application.checkIconFont);
                    checkGroupView.setOnClickListener(this);
                    checkGroupView.setVisibility(View.VISIBLE);
                }else if(mode==MODE_SELECT_USERS || mode==MODE_SELECT_MEMBERS){
                    checkGroupView.setOnClickListener(null);
                    checkGroupView.setVisibility(View.GONE);
                }
            }else{
                checkGroupView.setOnClickListener(null);
                checkUserView.setOnClickListener(null);
                checkGroupView.setVisibility(View.GONE);
                checkUserView.setVisibility(View.GONE);
            }
        }

        /**
         * The group check toggles whole-group selection. Switching it on clears member-level
         * selection and records the id; switching it off empties memberIds and drops the id.
         */
        private void handleSelectionClick(int viewId, IntercomGroup group){
            switch(viewId){
                case R.id.checkGroupTextView:
                    group.dataLoaded=!group.dataLoaded;
                    if(group.dataLoaded){
                        group.isSynced=false;
                        addGroupId(group.groupId);
                    }else{
                        if(group.memberIds!=null){
                            group.memberIds.clear();
                        }
                        removeGroupId(group.groupId);
                    }
                    break;
                case R.id.contentLayout:case R.id.checkUserTextView:
                    // Opens the member picker for this group. The group's position in groups is
                    // sent as "groupIndex", comes back in onSelectionResult and is used as an index.
                    group.isSynced=!group.isSynced;
                    // isSynced is flipped before the picker opens, and the picker's result later
                    // replaces it. For example, a returned empty list sets it false. When the
                    // picker returns no data, the flags stay as set here.
                    Intent intent = new Intent(GroupListScreenActivity.this,UserListScreenActivity.class);
                    intent.putExtra("comingFrom",comingFrom);
                    intent.putExtra("groupId",group.groupId);
                    intent.putExtra("selectedUsers",group.memberIds);
                    intent.putExtra("groupIndex",groups.indexOf(group));
                    intent.putExtra("isGroupSelected",group.dataLoaded);
                    if(mode == MODE_SELECT_MEMBERS){
                        intent.putExtra("selectedMembers",selectedMembers);
                    }
                    if(comingFrom == FROM_TASK){
                        intent.putExtra("taskId",taskId);
                    }
                    startActivityForResult(intent,GroupListScreenActivity.REQUEST_CODE);
                    // Once the group is marked for member picking, it is no longer picked whole.
                    if(group.isSynced){
                        group.dataLoaded=false;
                    }
                    break;
                default:break;
            }
        }

        /**
         * Resolves the tapped group from whichever list the adapter shows, then redraws every row,
         * because one tap can change the flags of that group only but the list is refreshed in
         * full.
         */
        @Override
        public void onClick(View view) {
            int clickGroupIndex=getAdapterPosition();
            if(comingFrom == FROM_USER_SELECTION || comingFrom == FROM_MEMBER_SELECTION
                    || comingFrom==FROM_TASK){
                IntercomGroup group =null;
                if(isSearching){
                    group=filteredGroups.get(clickGroupIndex);
                }else{
                    group=groups.get(clickGroupIndex);
                }
                handleSelectionClick(view.getId(),group);
                adapter.notifyDataSetChanged();
            }else{
                IntercomGroup group=groups.get(clickGroupIndex);
            }
        }

        /**
         * Reads the group from the same list that getItemCount uses. The check icons are coloured
         * primary when their flag is set and formDividerColor when it is not.
         */
        public void bindData() {
            int groupIndex=getAdapterPosition();
            IntercomGroup group=null;
            if(comingFrom==FROM_USER_SELECTION||comingFrom==FROM_MEMBER_SELECTION
                    ||comingFrom==FROM_TASK){
                if(isSearching){
                    group=filteredGroups.get(groupIndex);
                }else{
                    group=groups.get(groupIndex);
                }
            }else{
                group=groups.get(groupIndex);
            }
            initialView.setText(group.displayName);
            drawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
            // group.description is passed to Color.parseColor to tint the circle, which throws
            // IllegalArgumentException for a string it cannot parse.
            drawable.setColorFilter(Color.parseColor(group.description), PorterDuff.Mode.SRC_ATOP);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                initialView.setBackground(drawable);
            }else{
                initialView.setBackgroundDrawable(drawable);
            }
            nameView.setText(group.groupName);
            if(group.dataLoaded){
                checkGroupView.setTextColor(getResources().getColor(R.color.primary));
            }else{
                checkGroupView.setTextColor(getResources().getColor(R.color.formDividerColor));
            }
            if(group.isSynced){
                checkUserView.setTextColor(getResources().getColor(R.color.primary));
            }else{
                checkUserView.setTextColor(getResources().getColor(R.color.formDividerColor));
            }
        }
    }
}
