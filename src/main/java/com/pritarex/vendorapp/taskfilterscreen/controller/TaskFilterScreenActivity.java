/*
 * Lets the user build a task filter from rows of status, priority, archive and team-member chips.
 * The rows start from the extras of the launching intent, and the finished filter goes back to
 * that activity as its result. onCreate creates the database helper, navigation bar and views,
 * then loadIntentData turns the incoming strings and counts back into chip lists, and showList
 * attaches or refreshes one FilterAdapter per row. Status and member choices come back from
 * TaskStatusMasterActivity and GroupListScreenActivity through onActivityResult, while the
 * priority and archive cards fill their rows straight from provider classes. Each row's cross
 * button edits the shared lists in place, and the apply button packs them back under the same
 * extra keys before finishing with RESULT_OK.
 */
package com.pritarex.vendorapp.taskfilterscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.grouplistscreen.controller.GroupListScreenActivity;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.taskfilterscreen.archive.ArchiveFilterItem;
import com.pritarex.vendorapp.taskfilterscreen.archive.ArchiveFilterProvider;
import com.pritarex.vendorapp.taskfilterscreen.archive.PriorityFilterItem;
import com.pritarex.vendorapp.taskfilterscreen.archive.PriorityFilterProvider;
import com.pritarex.vendorapp.taskscreen.controller.SelectInterComGroupFragment;
import com.pritarex.vendorapp.taskstatusmasterscreen.controller.TaskStatusMasterActivity;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

/**
 * Serves as the click listener for the cards and apply button, as the navigation bar's action
 * listener, and as the selection listener for a group picker fragment whose onSubmit replaces the
 * member chips.
 */
public class TaskFilterScreenActivity extends AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, SelectInterComGroupFragment.SelectionListener {

    public static final String TAG = TaskFilterScreenActivity.class.getSimpleName();

    private FrameLayout contentLayout;
    private LinearLayout linearLayout;

    public NavigationBarFragment navigationBar;

    /**
     * One adapter per chip row. Each stays null until showList first shows its row, then is reused
     * and only notified on later calls.
     */
    FilterAdapter statusAdapter;
    FilterAdapter priorityAdapter;
    FilterAdapter archiveAdapter;
    FilterAdapter teamAdapter;

    VendorDatabaseHelper databaseHelper;
    /**
     * The lists the adapters read by type. selectedStatuses, selectedPriorities and archiveOptions
     * are sometimes replaced by a new list rather than cleared, so the adapter reads these fields
     * on every call instead of holding its own reference.
     */
    ArrayList<PriorityFilterItem> selectedPriorities;
    ArrayList<TaskStatus> selectedStatuses;
    ArrayList<ArchiveFilterItem> archiveOptions;
    ArrayList<DealerInfo> teamMembers;
    ArrayList<IntercomGroup> selectedGroups;

    LinearLayoutManager statusLayoutManager;
    LinearLayoutManager priorityLayoutManager;
    LinearLayoutManager archiveLayoutManager;
    LinearLayoutManager teamLayoutManager;

    RecyclerView statusRecycler;
    RecyclerView priorityRecycler;
    RecyclerView archiveRecycler;
    RecyclerView teamRecycler;

    //views
    private TextView applyFilterView;
    private TextView memberTextView;
    private TextView statusTextView;
    private TextView priorityLabel;
    private TextView archiveLabel;
    private TextView downArrowTextView;
    private TextView archiveDownArrowTextView;
    private TextView teamDownArrowTextView;
    private TextView leadStatusDownArrowTextView;
    private CardView statusCardView;
    private CardView priorityCardView;
    private CardView archiveCardView;
    private CardView memberCardView;

    //vars-
    boolean isArchive = false;
    /**
     * Filter state read from the launching intent and written back by the apply button under the
     * same keys. The two strings are comma-joined values, and the counts record how many priority
     * and archive chips were chosen.
     */
    String statusFilter="";
    String priorityFilter="";
    String mode;
    int priorityCount = 0;
    int archiveCount = 0;

    SelectInterComGroupFragment taskListActivity;
    /**
     * Every status option, with a -1 entry first and the database statuses after it. It is merged
     * into the status chips when only the Non Archive chip remains.
     */
    ArrayList<TaskStatus> statusModels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_filter_screen);

        // Created before bindViews because bindViews ends in loadStatusOptions, which queries this
        // helper.
        databaseHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);

        // The views and lists from bindViews must exist before loadIntentData runs, since it adds
        // to those lists and calls showList on their recyclers.
        setupNavigationBar();
        bindViews();
        loadIntentData();
    }

    /**
     * Rebuilds the chips from the extras that apply wrote. The archive row is chosen in order:
     * isArchive gives one Archive chip; otherwise a non-empty status filter gives one Non Archive
     * chip; otherwise archiveCount 2 restores the full provider list. archiveCount 1 with no
     * statuses and not archived shows no archive chip.
     */
    private void loadIntentData() {

        if(getIntent()!=null)
        {
            statusFilter = getIntent().getStringExtra("statusFilter");
            priorityFilter = getIntent().getStringExtra("priority");
            isArchive = getIntent().getBooleanExtra("isArchive", false);
            priorityCount = getIntent().getIntExtra("priorityCount", 0);
            archiveCount = getIntent().getIntExtra("archiveCount", 0);
            // Replaces the empty list made in bindViews with the members passed in, which the
            // check at the end then shows.
            teamMembers = getIntent().getParcelableArrayListExtra("teamMembers");
            mode = getIntent().getStringExtra("mode");
        }

        if(isArchive)
        {
            ArchiveFilterItem item = new ArchiveFilterItem();
            item.filterId = 1;
            item.label = "Archive";
            archiveOptions.add(item);
            showList(3);
        }
        else if(!statusFilter.equals(""))
        {
            ArchiveFilterItem item = new ArchiveFilterItem();
            item.filterId = 1;
            item.label = "Non Archive";
            archiveOptions.add(item);
            showList(3);
        }
        else if(archiveCount==2)
        {
            ArchiveFilterProvider provider = new ArchiveFilterProvider();
            archiveOptions = provider.getArchiveOptions();
            showList(3);
        }

        // Each comma-separated value becomes a TaskStatus holding only its number, so "-1,25"
        // gives values -1 and 25. These are merged by addStatuses, which also shows the status
        // row.
        if(!statusFilter.equals(""))
        {
            statusCardView.setVisibility(View.VISIBLE);
            ArrayList<TaskStatus> item = new ArrayList<>();
            String[] values = statusFilter.split(",");
            for(String value : values)
            {
                TaskStatus statusItem  = new TaskStatus();
                statusItem.value = Integer.valueOf(value);
                item.add(statusItem);
            }
            addStatuses(item);
        }

        // A non-empty string gives one chip per comma-separated label, with showList called for
        // each. An empty string with priorityCount 1 means the single chip was Both, since apply
        // leaves the string empty in that case. A count of 2 or 3 brings back the full provider
        // list.
        if(!priorityFilter.equals(""))
        {
            String[] priorities = priorityFilter.split(",");
            for(String value : priorities)
            {
                String item = value;
                PriorityFilterItem itemt = new PriorityFilterItem();
                itemt.label = item;
                selectedPriorities.add(itemt);
                showList(2);
            }
        }
        else if(priorityCount==1)
        {
            PriorityFilterItem item = new PriorityFilterItem();
            item.label = "Both";
            selectedPriorities.add(item);
            showList(2);
        }
        else if(priorityCount==2 || priorityCount==3)
        {
            if(selectedPriorities!=null)
                selectedPriorities.clear();

            PriorityFilterProvider priorityFilterProvider = new PriorityFilterProvider();
            selectedPriorities = priorityFilterProvider.getPriorityOptions();
            showList(2);
        }

        if(teamMembers!=null && teamMembers.size()>0)
        {
            showList(4);
        }
    }

    /**
     * Each row gets its own horizontal LinearLayoutManager, because a layout manager can be
     * attached to only one RecyclerView.
     */
    private void bindViews() {

        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        statusLayoutManager = new LinearLayoutManager(this);
        statusLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        statusRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        statusRecycler.setLayoutManager(statusLayoutManager);

        priorityLayoutManager = new LinearLayoutManager(this);
        priorityLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        priorityRecycler = (RecyclerView) findViewById(R.id.recyclerOptions);
        priorityRecycler.setLayoutManager(priorityLayoutManager);

        archiveLayoutManager = new LinearLayoutManager(this);
        archiveLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        archiveRecycler = (RecyclerView) findViewById(R.id.recyclerArchiveOptions);
        archiveRecycler.setLayoutManager(archiveLayoutManager);

        teamLayoutManager = new LinearLayoutManager(this);
        teamLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        teamRecycler = (RecyclerView) findViewById(R.id.recyclerTypes);
        teamRecycler.setLayoutManager(teamLayoutManager);

        //set views and default data
        applyFilterView = (TextView) findViewById(R.id.applyFilter);
        applyFilterView.setTypeface(Application.signikaRegular);
        applyFilterView.setOnClickListener(this);

        statusCardView = (CardView) findViewById(R.id.cardview);
        statusCardView.setOnClickListener(this);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        statusTextView.setTypeface(Application.signikaRegular);
        leadStatusDownArrowTextView = (TextView) findViewById(R.id.leadStatusDownArrowTextview);
        leadStatusDownArrowTextView.setTypeface(Application.fontAwesome);

        memberCardView = (CardView) findViewById(R.id.cardview3);
        memberCardView.setOnClickListener(this);
        memberTextView = (TextView) findViewById(R.id.memberTextview);
        memberTextView.setTypeface(Application.signikaRegular);
        teamDownArrowTextView = (TextView) findViewById(R.id.teamDownArrowTextView);
        teamDownArrowTextView.setTypeface(Application.fontAwesome);

        priorityCardView = (CardView) findViewById(R.id.cardview1);
        priorityCardView.setOnClickListener(this);
        priorityLabel = (TextView) findViewById(R.id.priorityLabel);
        priorityLabel.setTypeface(Application.signikaRegular);
        downArrowTextView = (TextView) findViewById(R.id.downArrowTextview);
        downArrowTextView.setTypeface(Application.fontAwesome);


        archiveCardView = (CardView) findViewById(R.id.cardview4);
        archiveCardView.setOnClickListener(this);
        archiveLabel = (TextView) findViewById(R.id.archiveLabel);
        archiveLabel.setTypeface(Application.signikaRegular);
        archiveDownArrowTextView = (TextView) findViewById(R.id.archivDownArrowTextview);
        archiveDownArrowTextView.setTypeface(Application.fontAwesome);

        // The chip lists are created only here, after the views, and loadIntentData relies on them
        // being non-null.
        selectedPriorities = new ArrayList<>();
        selectedStatuses = new ArrayList<>();
        archiveOptions = new ArrayList<>();
        teamMembers = new ArrayList<>();
        selectedGroups = new ArrayList<>();
        statusModels = new ArrayList<>();

        loadStatusOptions();

    }

    /**
     * Puts a -1 entry ahead of the database statuses; the adapter shows -1 as NS and every other
     * value as a percentage. It appends to statusModels, so a second call on a filled list would
     * add duplicates; the other caller checks for an empty list first.
     */
    private void loadStatusOptions() {
        TaskStatus taskStatus = new TaskStatus();
        taskStatus.value = -1;
        statusModels.add(taskStatus);
        statusModels.addAll(databaseHelper.getTaskStatuses());
    }

    /**
     * Passes the current groups and members so the picker starts from them. Its reply arrives in
     * onActivityResult under request code 1002.
     */
    private void openGroupList()
    {
        Intent intent = new Intent(this, GroupListScreenActivity.class);
        intent.putExtra("comingFrom", GroupListScreenActivity.FROM_MEMBER_SELECTION);
        intent.putExtra("mode", GroupListScreenActivity.MODE_SELECT_MEMBERS);
        intent.putExtra("onlyUserSelectedGroups", selectedGroups);
        intent.putExtra("selectedMembers", teamMembers);

        startActivityForResult(intent, 1002);
    }

    private void setupNavigationBar() {
        // The bar is added by a fragment transaction, so its buttons exist only after its view is
        // created. The styling below therefore waits for the ViewCreatedListener.
        this.navigationBar = NavigationBarFragment.newInstance("Task Filter", true, true, false, false);

        this.navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setText("h");
                navigationBar.backButton.setTypeface(Application.geoCalendarFont);
                navigationBar.backButton.setTextSize(18);
                navigationBar.backButton.setTextColor(Color.BLACK);

                navigationBar.menuButton.setTextColor(Color.BLACK);
                navigationBar.menuButton.setTypeface(Application.signikaRegular);
                // The menu button is relabelled Clear, and its taps reach onMenuClick through the
                // action listener set below.
                navigationBar.menuButton.setText("Clear");
                navigationBar.menuButton.setTextSize(18);
                navigationBar.titleView.setTextColor(Color.BLACK);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });

        this.navigationBar.setActionListener(this);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, this.navigationBar);
        transaction.commit();
    }

    //----------------------------------------------------------------------------------------
    // NAVIGATION BAR DELEGATE METHODS
    //----------------------------------------------------------------------------------------
    @Override
    public void onMenuClick()
    {
        // Resets every filter to its empty state and hides all rows. The adapters are not notified
        // here; the next showList for a row makes it visible again and refreshes it.
        statusFilter = "";
        priorityFilter = "";
        isArchive = false;
        archiveCount = 0;
        priorityCount = 0;
        selectedStatuses.clear();
        selectedPriorities.clear();
        teamMembers.clear();
        archiveOptions.clear();
        selectedGroups.clear();

        statusCardView.setVisibility(View.GONE);
        statusRecycler.setVisibility(View.GONE);
        priorityRecycler.setVisibility(View.GONE);
        teamRecycler.setVisibility(View.GONE);
        archiveRecycler.setVisibility(View.GONE);
    }


    @Override
    public void onFilterClick() {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCartClick() {

    }

    //view actions
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 1001 is the status picker started from the status card. Its result is merged
        // with the current statuses rather than replacing them.
        if(requestCode == 1001)
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<TaskStatus> selecteItems = intent.getParcelableArrayListExtra("status");
                addStatuses(selecteItems);
            }
        // Request 1002 is the member picker from openGroupList. The groups and the member chips
        // are both replaced by its result.
        if(requestCode==1002)
            if(resultCode == Activity.RESULT_OK)
            {
                selectedGroups = intent.getParcelableArrayListExtra("selectedOnlyUserSelectedGroupsID");
                ArrayList<DealerInfo> infos = intent.getParcelableArrayListExtra("selectedMembers");
                setTeamMembers(infos);
                AppConstants.logDebug("TaskFilter", "users count "+infos.size());
            }
    }

    /**
     * Back is forwarded to the held fragment's content fragment when there is one; otherwise the
     * default handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (taskListActivity != null && taskListActivity.contentFragment != null)
            taskListActivity.contentFragment.onBackClick();
        else
            super.onBackPressed();
    }

    /**
     * Copies the given members into the existing list instead of keeping the caller's list. A null
     * argument leaves the row empty but still shown.
     */
    private void setTeamMembers(ArrayList<DealerInfo> teamMembers)
    {
        this.teamMembers.clear();
        if(teamMembers!=null)
            this.teamMembers.addAll(teamMembers);
        showList(4);
    }


    /**
     * When statuses already exist, an incoming status is added only if no existing one has the
     * same value, so [25] plus [25, 50] gives [25, 50]. When none exist, the incoming list itself
     * becomes selectedStatuses, and later chip removals act on that same list.
     */
    private void addStatuses(ArrayList<TaskStatus> selecteItems) {
        //add items to selected list Here
        if(selectedStatuses!=null && selectedStatuses.size()!=0)
        {
            for(int i=0;i<selecteItems.size();i++)
            {
                boolean isAdded = true;
                for(int j=0;j<selectedStatuses.size();j++)
                {
                    if(selectedStatuses.get(j).value==selecteItems.get(i).value)
                    {
                        isAdded = false;
                        break;
                    }
                }
                if(isAdded)
                    selectedStatuses.add(selecteItems.get(i));
            }
        }
        else
        {
            selectedStatuses = selecteItems;
        }


        AppConstants.logDebug("TaskFilter", "taskStatusModels count "+selectedStatuses.size());
        showList(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The priority card fills the row with every provider option at once, and the user
            // narrows it with the cross buttons.
            case R.id.cardview1:
                //Priority
                if(selectedPriorities!=null)
                    selectedPriorities.clear();
                PriorityFilterProvider provider = new PriorityFilterProvider();
                selectedPriorities = provider.getPriorityOptions();
                showList(2);

                break;
            // The current statuses go to the picker under filterTaskStatus, and its answer comes
            // back under request code 1001.
            case R.id.cardview:
                //Task Status
                Intent intent = new Intent(this, TaskStatusMasterActivity.class);
                intent.putExtra("comingFrom", 800);
                intent.putExtra("filterTaskStatus", selectedStatuses);
                startActivityForResult(intent, 1001);
                break;
            // Choosing archive options starts the status filter over: statuses are dropped and the
            // status card and row hidden before the full archive list is shown.
            case R.id.cardview4:
                //Archive Status
                if(archiveOptions!=null)
                    archiveOptions.clear();
                if(selectedStatuses!=null)
                    selectedStatuses.clear();
                statusFilter = "";
                statusCardView.setVisibility(View.GONE);
                statusRecycler.setVisibility(View.GONE);
                ArchiveFilterProvider archiveFilterProvider = new ArchiveFilterProvider();
                archiveOptions = archiveFilterProvider.getArchiveOptions();
                showList(3);
                break;
            case R.id.cardview3:
                //Member selection
                openGroupList();
                break;
            case R.id.applyFilter:


                // With one chip left, archiveCount is 1, and isArchive is true only when its label
                // is archive in any letter case. Two or more chips give archiveCount 2 and
                // isArchive false. No chips give 0 and leave isArchive as it was.
                if(archiveOptions!=null && archiveOptions.size()!=0)
                {
                    if(archiveOptions.size()==1)
                    {
                        if(archiveOptions.get(0).label.toLowerCase().equals("archive"))
                        {
                            isArchive = true;
                        }
                        else
                        {
                            isArchive = false;
                        }
                        archiveCount = 1;
                    }
                    else
                    {
                        archiveCount = 2;
                        isArchive = false;
                    }
                }
                else{
                    archiveCount = 0;
                }

                // The percentages are joined with commas, e.g. [-1, 25, 50] becomes "-1,25,50",
                // which is the format loadIntentData splits. With no statuses selected,
                // statusFilter becomes empty.
                StringBuilder statusString = new StringBuilder();
                if(selectedStatuses!=null && selectedStatuses.size()!=0)
                {

                    for (int i=0; i<selectedStatuses.size();i++)
                    {
                        statusString.append(""+selectedStatuses.get(i).value);
                        if(i!=selectedStatuses.size()-1)
                            statusString.append(",");
                    }
                }
                statusFilter = statusString.toString();



                // Only a single chip other than "Both" becomes the priority string, trimmed. In
                // every other case priorityFilter is empty and priorityCount carries the state.
                priorityFilter = "";
                if(selectedPriorities!=null && selectedPriorities.size()==1)
                {
                    if(!selectedPriorities.get(0).label.toLowerCase().equals("both"))
                    {
                        priorityFilter = selectedPriorities.get(0).label.trim();
                    }
                }


                // priorityCount is the number of chips left. For example, a lone Both chip gives
                // priorityCount 1 with an empty priorityFilter, which loadIntentData turns back
                // into a Both chip.
                if(selectedPriorities!=null && selectedPriorities.size()!=0)
                    priorityCount = selectedPriorities.size();
                else
                {
                    priorityCount = 0;
                    priorityFilter = "";
                }

                //make an intent and submit to the activity
                Intent submitIntent = new Intent();
                submitIntent.putExtra("statusFilter", statusFilter);
                submitIntent.putExtra("priority", priorityFilter);
                submitIntent.putExtra("isArchive", isArchive);
                submitIntent.putExtra("priorityCount", priorityCount);
                submitIntent.putExtra("archiveCount", archiveCount);
                submitIntent.putParcelableArrayListExtra("teamMembers", teamMembers);
                submitIntent.putExtra("mode", mode);
                setResult(Activity.RESULT_OK, submitIntent);
                finish();
                break;
        }
    }

    /**
     * One adapter class serves all four rows. filterType 1 to 4 picks the status, priority,
     * archive or member list, matching the codes of showList, and any other value yields no items.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        private int filterType;

        FilterAdapter(int type)
        {
            this.filterType = type;
        }

        @Override
        public int getItemCount() {

            return (this.filterType == 1) ? selectedStatuses.size()
                    : (this.filterType == 2) ? selectedPriorities.size() :
                    (this.filterType == 3) ? archiveOptions.size() :
                            (this.filterType == 4) ? teamMembers.size() : 0;
        }

        @Override
        public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.cell_crm_filter_option, parent, false);
            FilterAdapter.FilterViewHolder viewHolder = new FilterAdapter.FilterViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, int position) {
            // -1 is the entry added by loadStatusOptions and shows as NS. Other values show as
            // percentages, so 25 becomes "25 %".
            if (this.filterType == 1) {
                int status = selectedStatuses.get(position).value;
                if(status==-1)
                {
                    holder.titleView.setText("NS");
                }
                else
                {
                    holder.titleView.setText(selectedStatuses.get(position).value+" "+"%");
                }


            } else if (this.filterType == 2) {
                holder.titleView.setText(selectedPriorities.get(position).label);
            }

            else if (this.filterType == 3) {
                holder.titleView.setText(archiveOptions.get(position).label);
            }

            else if (this.filterType == 4) {
                holder.titleView.setText(teamMembers.get(position).userName);
            }
        }

        /**
         * The cross button removes its chip from the list picked by the enclosing adapter's type
         * and hides the row once that list is empty. The whole adapter is then refreshed.
         */
        class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView crossButton;

            public FilterViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                this.titleView.setTypeface(Application.robotoRegular);

                this.crossButton = (TextView) itemView.findViewById(R.id.crossButton);
                this.crossButton.setTypeface(Application.fontAwesome);
                this.crossButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if(filterType == 1) {
                    //when cross selected in the status bar
                    selectedStatuses.remove(this.getAdapterPosition());
                    if(selectedStatuses.size()==0)
                    {
                        statusRecycler.setVisibility(View.GONE);
                    }

                }
                else if(filterType == 2)
                {
                    //priority
                    selectedPriorities.remove(this.getAdapterPosition());
                    if(selectedPriorities.size()==0)
                    {
                        priorityRecycler.setVisibility(View.GONE);
                    }
                }
                else if(filterType ==3)
                {
                    //archive
                    archiveOptions.remove(this.getAdapterPosition());
                    if(archiveOptions.size()==0)
                    {
                        archiveRecycler.setVisibility(View.GONE);
                        statusCardView.setVisibility(View.GONE);
                        statusRecycler.setVisibility(View.GONE);
                        isArchive = false;
                        statusFilter = "";
                        selectedStatuses.clear();
                    }
                    else if(archiveOptions.size()==1 && archiveOptions.get(0).label.equalsIgnoreCase("Non Archive"))
                    {
                        statusCardView.setVisibility(View.VISIBLE);
                        if(statusModels.size() == 0) loadStatusOptions();
                        addStatuses(statusModels);
                    }
                }
                else if(filterType ==4)
                {
                    //team members: drop the member from every selected group first
                    for (IntercomGroup group:selectedGroups)
                    {
                        for(Integer memberId:group.memberIds)
                        {
                            // Because of the break, each group loses at most one matching id. The
                            // break also leaves the for-each right after remove changes the list,
                            // so the iterator never steps over the changed list.
                            if(memberId==teamMembers.get(this.getAdapterPosition()).userId)
                            {
                                group.memberIds.remove(memberId);
                                break;
                            }
                        }
                    }
                    // remove groups that no longer have any members
                    int k = 0;
                    // k advances only when nothing is removed, because remove(k) shifts the next
                    // group into slot k.
                    while(k<selectedGroups.size())
                    {
                        if(selectedGroups.get(k).memberIds.size()==0)
                            selectedGroups.remove(k);
                        else
                            k++;
                    }

                    // The member is removed only after the group pass, since that pass reads the
                    // member at this position.
                    teamMembers.remove(this.getAdapterPosition());
                    if(teamMembers.size()==0) teamRecycler.setVisibility(View.GONE);
                }
                FilterAdapter.this.notifyDataSetChanged();

            }


        }
    }

    /**
     * Makes a row visible and either attaches a new adapter of that type on the first call or
     * refreshes the existing one. Any other type does nothing.
     */
    private void showList(int type)
    {
        //type - 1 status, 2 priority, 3 archive, 4 team members
        if(type == 1)
        {
            //status selection
            if (statusAdapter == null) {
                statusAdapter = new FilterAdapter(1);
                statusRecycler.setVisibility(View.VISIBLE);
                statusRecycler.setAdapter(statusAdapter);
            } else
            {
                statusRecycler.setVisibility(View.VISIBLE);
                statusAdapter.notifyDataSetChanged();
            }
        }
        else if(type==2)
        {
            if (priorityAdapter == null)
            {
                priorityAdapter = new FilterAdapter(2);
                priorityRecycler.setVisibility(View.VISIBLE);
                priorityRecycler.setAdapter(priorityAdapter);
            } else
            {
                priorityRecycler.setVisibility(View.VISIBLE);
                priorityAdapter.notifyDataSetChanged();
            }
        }
        else if(type==3)
        {
            if (archiveAdapter == null)
            {
                archiveAdapter = new FilterAdapter(3);
                archiveRecycler.setVisibility(View.VISIBLE);
                archiveRecycler.setAdapter(archiveAdapter);
            } else
            {
                archiveRecycler.setVisibility(View.VISIBLE);
                archiveAdapter.notifyDataSetChanged();
            }
        }

        else if(type==4)
        {
            if (teamAdapter == null)
            {
                teamAdapter = new FilterAdapter(4);
                teamRecycler.setVisibility(View.VISIBLE);
                teamRecycler.setAdapter(teamAdapter);
            } else
            {
                teamRecycler.setVisibility(View.VISIBLE);
                teamAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCountChanged(int participantCount, int groupCount) {

    }

    /**
     * Members chosen in the group fragment replace the member chips, the same way the picker
     * result does.
     */
    @Override
    public void onSubmit(ArrayList<Integer> memberIds, ArrayList<Integer> groupIds, String mode, ArrayList<DealerInfo> teamInfos, int teamCount) {
        setTeamMembers(teamInfos);
    }
}
