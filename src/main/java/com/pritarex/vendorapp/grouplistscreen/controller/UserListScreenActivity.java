/*
 * Lets the user pick users of one group from a paged, searchable list and hands the choice back to
 * the calling screen as result extras. The "comingFrom" launch extra picks the data path: task
 * mode gets pages from ReportUserListRequest and appends them to an in-memory list, while the
 * other modes start IntercomGroupUsersTask and re-read the group's rows from VendorDatabaseHelper
 * after each page. showLoading is the single entry point for fetching; it is called on create, on
 * pull-to-refresh, on search, on resume after a deferred result and when the list's footer row is
 * bound. Each loader reference stays set until its callback clears it, and the callbacks use
 * screenState to hold back results that arrive while paused. Two selections are kept: a live one
 * edited by checkboxes and returned by the menu button, and a snapshot returned on back.
 */
package com.pritarex.vendorapp.grouplistscreen.controller;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactscreen.controller.ContactsFragment;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.grouplistscreen.intercom.IntercomGroupUsersTask;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.reportuserlistscreen.task.ReportUserListRequest;

import java.util.ArrayList;

/**
 * Implements the listener interfaces of the navigation bar, the alert dialog and both loaders, so
 * every callback below is routed into this one object and works on its shared fields.
 */
public class UserListScreenActivity extends AppCompatActivity implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener, IntercomGroupUsersTask.GroupUsersCallback, ReportUserListRequest.ReportUserListCallback
{
    public static final String TAG = UserListScreenActivity.class.getSimpleName();
    SingleButtonAlertDialog alertDialog;
    NavigationBarFragment navigationBar;
    private RecyclerView memberList;
    /**
     * Rows behind the adapter: group modes replace the whole list with a database read after each
     * page, while task mode appends each page to it.
     */
    private ArrayList<DealerInfo> users;
    /**
     * Non-null while a group request is in flight; loadGroupMembers starts nothing while it is
     * set, and onUsersLoaded clears it.
     */
    private IntercomGroupUsersTask groupLoader = null;
    private ReportUserListRequest reportLoader = null;
    // 1 created, 2 resumed, 3 paused, 4 result arrived while paused, 5/6 error pending while paused
    int screenState;
    /**
     * Request window, recomputed by updatePaging before every request, so these starting values
     * are overwritten before first use.
     */
    private int startIndex = 1;
    private int endIndex = 10;
    private int pageNumber = 1;
    /**
     * Launch mode from the "comingFrom" extra, compared with GroupListScreenActivity's FROM_*
     * constants; any other value (-1 when absent) leaves rows without checkboxes, loads through
     * the group path and lets the system back press run as usual.
     */
    private int comingFrom;
    private int groupId;
    private int taskId;
    private int groupIndex;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    /**
     * Live selection, edited by the row and select-all checkboxes and returned by the menu button;
     * it starts from the "selectedUsers" extra, or empty when that extra is absent.
     */
    private ArrayList<Integer> selectedUserIds;
    /**
     * Only set in member-selection mode, where it runs alongside selectedUserIds and holds the row
     * objects; every use of it is gated on that mode.
     */
    private ArrayList<DealerInfo> selectedMembers;
    /**
     * Snapshot returned on back: a copy of the incoming ids, overwritten only by selectAllUsers
     * while initialSelectAll is still true, so row checkbox edits never reach it.
     */
    private ArrayList<Integer> resultUserIds;
    /**
     * Member-selection counterpart of resultUserIds; null in every other mode.
     */
    private ArrayList<DealerInfo> resultMembers;
    public static int DEFAULT_GROUP_ID = -1;
    /**
     * When true the adapter drops its footer row, so binding no longer asks for another page.
     */
    boolean noMoreData = false;
    private TextView progressText;
    /**
     * From the "isGroupSelected" extra; forces the whole list selected on the first non-empty load
     * and is then cleared in onMembersLoaded.
     */
    private boolean initialSelectAll;
    private EditText searchBar;
    private RelativeLayout selectAllLayout;
    UserListAdapter adapter;
    boolean searching = false;
    /**
     * Keeps a second TextWatcher from being added when the adapter is rebuilt after an empty
     * state.
     */
    private boolean searchWatcherAdded = false;
    private String searchText = "";
    SwipeRefreshLayout swipeRefresh;
    /**
     * True until a page has been applied; it decides whether updatePaging starts at 1 and whether
     * a no-data result shows the empty state or only ends paging.
     */
    boolean firstPage = true;
    VendorDatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which looks up views in this layout.
        setContentView(com.pritarex.vendorapp.ecc.R.layout.activity_group_list_screen);

        screenState = 1;
        comingFrom = getIntent().getIntExtra("comingFrom", -1);
        groupId = getIntent().getIntExtra("groupId", DEFAULT_GROUP_ID);
        selectedUserIds = getIntent().getIntegerArrayListExtra("selectedUsers");
        groupIndex = getIntent().getIntExtra("groupIndex", -1);
        initialSelectAll = getIntent().getBooleanExtra("isGroupSelected", false);
        if (selectedUserIds == null)
        {
            selectedUserIds = new ArrayList<Integer>();
        }
        // addAll copies the incoming ids into a separate list, so later edits to selectedUserIds
        // leave the back result unchanged.
        resultUserIds = new ArrayList<Integer>();
        resultUserIds.addAll(selectedUserIds);
        if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            selectedMembers = getIntent().getParcelableArrayListExtra("selectedMembers");
            if (selectedMembers == null)
            {
                selectedMembers = new ArrayList<DealerInfo>();
            }
            resultMembers = new ArrayList<DealerInfo>();
            resultMembers.addAll(selectedMembers);
        }
        users = new ArrayList<DealerInfo>();
        dbHelper = new VendorDatabaseHelper(this, "vendorappdb.db", null, 1);
        initViews();
        setupNavigationBar();
        // Task mode needs a task id for its requests; the other modes delete the group's stored
        // rows first, so the rows read back after each page start from an empty set for this
        // group.
        if (comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            taskId = getIntent().getIntExtra("taskId", -1);
        } else
        {
            dbHelper.deleteDealersByGroup(groupId);
        }
        // Shows the loading text and requests the first page.
        showLoading(true);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Marks the screen paused; both loader callbacks then defer a success or no-data result as
        // state 4 instead of touching the views.
        screenState = 3;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Read before screenState is overwritten with 2 below.
        boolean resultPending = screenState == 4;
        if (screenState != 4)
        {
            // States 5 and 6 carry an error to show on return; showPendingError reads screenState,
            // so it has to run before the reset to 2.
            if (screenState == 6 || screenState == 5)
            {
                showPendingError();
            }
        }
        screenState = 2;
        // A deferred result was never applied, so the current page is requested again; passing
        // firstPage shows the loading text only when nothing has been shown yet. Example: the
        // first page arrives while paused, firstPage is still true, so resume shows "loading" and
        // asks for rows 1 to 11.
        if (resultPending)
        {
            showLoading(firstPage);
        }
    }

    private void initViews()
    {
        // The list stays hidden until onMembersLoaded has rows to show.
        memberList = (RecyclerView) findViewById(R.id.listOfGroups);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberList.setLayoutManager(layoutManager);
        memberList.setVisibility(View.GONE);

        progressText = (TextView) findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.textTypeface);
        progressText.setVisibility(View.GONE);

        searchBar = (EditText) findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.textTypeface);


        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllLayout);
        selectAllText = (TextView) findViewById(R.id.txtSelectUnselect);
        selectAllText.setTypeface(Application.labelTypeface);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxForAllUser);
        selectAllCheckBox.setOnClickListener(this);
        setupSwipeRefresh();
    }

    private void setupNavigationBar()
    {
        // The null check keeps repeated calls from adding a second navigation bar fragment.
        if (navigationBar == null)
        {
            navigationBar = NavigationBarFragment.newInstance("Select User", true, true, false, false);
            navigationBar.setActionListener(this);
            // Styling is deferred to this callback, which runs when the fragment reports its view
            // as created, so its buttons and title are set only after they exist.
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
            {
                @Override
                public void onViewCreated()
                {
                    // The back and menu labels are drawn as glyphs of Application.iconTypeface
                    // rather than as images.
                    navigationBar.backButton.setText("h");
                    navigationBar.backButton.setTypeface(Application.iconTypeface);
                    navigationBar.backButton.setTextSize(16);
                    navigationBar.backButton.setTextColor(Color.BLACK);
                    navigationBar.backButton.setPadding(15, 5, 15, 5);
                    navigationBar.menuButton.setText("k");
                    navigationBar.menuButton.setTypeface(Application.iconTypeface);
                    navigationBar.menuButton.setTextColor(Color.BLACK);
                    navigationBar.titleView.setTextColor(Color.BLACK);
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, navigationBar);
            transaction.commit();
        }
    }

    private void setupSwipeRefresh()
    {
        if (swipeRefresh == null)
        {
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            swipeRefresh.setColorSchemeResources(R.color.primary);
            // Pull-to-refresh drops any search and restarts at page 1 without the loading text,
            // since the refresh spinner already shows progress.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    searching = false;
                    searchText = "";
                    // If the watcher is installed and the bar held text, clearing it calls
                    // applySearch(""), which already starts a request; the showLoading(false)
                    // below then hides the loading text, and the loader's null check keeps a
                    // second request from starting while the first is running.
                    searchBar.setText("");
                    firstPage = true;
                    noMoreData = false;
                    showLoading(false);
                }
            });

        }
    }

    /**
     * Both loader callbacks call this first, so the refresh spinner stops on every outcome, errors
     * included.
     */
    private void stopRefreshing()
    {
        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The loader is created and paging computed in every non-task mode, but a request is issued
     * only for user and member selection; paging is computed first so the window starts after the
     * rows the group already has.
     */
    private void loadGroupMembers()
    {
        if (groupLoader == null)
        {
            groupLoader = new IntercomGroupUsersTask(this);
            updatePaging();
            if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
            {
                groupLoader.loadUsers(groupId, searchText, startIndex, endIndex, pageNumber, firstPage, selectedUserIds);
            }
            groupLoader.setListener(this);
        }
    }

    private void loadReportMembers()
    {
        // reportLoader stays set until onResult clears it, so only one report request
        // runs at a time.
        if (reportLoader == null)
        {
            reportLoader = new ReportUserListRequest(this);
            updatePaging();
            // The page is identified by task, group and current search text, with the window from
            // updatePaging.
            reportLoader.fetchUsers(taskId, groupId, searchText, startIndex, endIndex);
            reportLoader.setCallback(this);
        }
    }

    /**
     * Reads the activity's users list and noMoreData flag directly, so any change to them needs a
     * notify call or a new adapter to show.
     */
    private class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public int getItemCount()
        {
            // Example: 10 rows with more to fetch give 11 items, the footer at position 10; once
            // noMoreData is set there are 10.
            return noMoreData ? users.size() : users.size() + 1; // extra row for the loading footer
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder vh = null;
            View view;
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // Only types 0 and 1 come from getItemViewType(int); any other value gets no holder.
            switch (viewType)
            {
                case 0:
                    view = inflater.inflate(com.pritarex.vendorapp.ecc.R.layout.cell_gccontact, parent, false);
                    vh = new ContactViewHolder(view);
                    break;
                case 1:
                    view = inflater.inflate(com.pritarex.vendorapp.ecc.R.layout.lazylist_progress, parent, false);
                    vh = new ProgressViewHolder(view);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Uses the same type rule as getItemViewType, so each cast matches the holder that
            // onCreateViewHolder made for that type.
            switch (getItemViewType(position))
            {
                case 0:
                    ContactViewHolder contactHolder = (ContactViewHolder) holder;
                    contactHolder.bindContact();
                    break;
                case 1:
                    ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                    // Binding the footer is what requests the next page: while paging is open it
                    // calls showLoading(false) and shows its spinner. Rebinding during a request
                    // starts nothing new, because the loader reference is still set. Example: 10
                    // rows loaded, footer bound at position 10, updatePaging asks for rows 11 to
                    // 21.
                    if (noMoreData || holder.getAdapterPosition() < users.size())
                    {
                        progressHolder.progressBar.setVisibility(View.GONE);
                    } else
                    {
                        showLoading(false);
                        progressHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }

        /**
         * The footer is the row just past the last user; with noMoreData that position lies
         * outside getItemCount, so it is never bound.
         */
        private boolean isFooterPosition(int position)
        {
            if (position == users.size())
            {
                return true;
            }
            return false;

        }


        @Override
        public int getItemViewType(int position)
        {
            if (isFooterPosition(position))
            {
                return 1;
            } else
            {
                return 0;
            }

        }

    }


    /**
     * Holds the footer's spinner, whose visibility onBindViewHolder toggles.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        Button actionButton;
        ProgressBar progressBar;

        public ProgressViewHolder(View v)
        {
            super(v);
            actionButton = (Button) v.findViewById(R.id.button);
            progressBar = (ProgressBar) v.findViewById(R.id.appProgressBar);
        }
    }

    /**
     * Detaches the adapter so the next non-empty load builds a fresh one, unchecks and hides
     * select-all, and keeps the search bar visible so a search that found nothing can be changed.
     */
    private void showEmptyState()
    {
        adapter = null;
        memberList.setAdapter(adapter);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Members Found!");
        searchBar.setVisibility(View.VISIBLE);
        memberList.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        selectAllText.setText(getString(R.string.select));
        selectAllLayout.setVisibility(View.GONE);
    }

    /**
     * Row for one user; its checkbox is shown and wired only in the two selection modes and task
     * mode.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private Drawable iconDrawable;
        TextView initialText;
        TextView nameText;
        TextView phoneText;
        CheckBox inviteCheckBox;


        public ContactViewHolder(View v)
        {
            super(v);
            initialText = (TextView) itemView.findViewById(com.pritarex.vendorapp.ecc.R.id.initialNameImageView);
            initialText.setTypeface(Application.labelTypeface);
            nameText = (TextView) itemView.findViewById(com.pritarex.vendorapp.ecc.R.id.ContactNameTextView);
            nameText.setTypeface(Application.labelTypeface);
            phoneText = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
            phoneText.setTypeface(Application.labelTypeface);
            inviteCheckBox = (CheckBox) itemView.findViewById(R.id.checkInvite);
            // In these modes the phone number is hidden to make room for the checkbox.
            if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION || comingFrom == GroupListScreenActivity.FROM_TASK)
            {
                phoneText.setVisibility(View.GONE);
                inviteCheckBox.setVisibility(View.VISIBLE);
                inviteCheckBox.setOnClickListener(this);
            } else
            {
                inviteCheckBox.setVisibility(View.GONE);
                inviteCheckBox.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.checkInvite:
                    // getAdapterPosition maps the clicked holder to its current row in users.
                    DealerInfo user = users.get(getAdapterPosition());
                    // The flag lives on the row object, so it survives rebinding; the id lists are
                    // then brought in line with it.
                    user.selected = !user.selected;
                    if (user.selected)
                    {
                        // Task mode shares the user-selection path; only member selection also
                        // records the row object.
                        if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_TASK)
                        {
                            addSelectedUser(user.userId);
                        } else if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
                        {
                            addMemberSelection(user.userId, getAdapterPosition());
                        }
                    } else
                    {
                        // Unchecking any row means not every row is selected, so select-all is
                        // cleared as well.
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(getString(R.string.select));
                        removeSelectedUser(user.userId);
                    }
                    // Rebinds every row so checkbox states match the flags.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        public void bindContact()
        {
            DealerInfo contact = users.get(getAdapterPosition());
            initialText.setText(contact.initial);
            inviteCheckBox.setChecked(contact.selected);
            iconDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
            // The row's imageUrl value is parsed with Color.parseColor and tints the circle behind
            // the initial; parseColor throws IllegalArgumentException for a string it cannot
            // parse.
            iconDrawable.setColorFilter(Color.parseColor(contact.imageUrl), PorterDuff.Mode.SRC_ATOP);

            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                initialText.setBackground(iconDrawable);
            } else
            {
                initialText.setBackgroundDrawable(iconDrawable);
            }
            nameText.setText(contact.userName);
            if (contact.selected)
            {
                inviteCheckBox.setChecked(true);
            } else
            {
                inviteCheckBox.setChecked(false);
            }
        }
    }


    /**
     * Counts, for each selected id, the loaded rows with that id, and is true only when that count
     * equals the row count and is nonzero. Example: rows {4, 7, 9} and selection {7, 9, 4, 12}
     * give 3 == 3, so true; 12 is not loaded and is ignored. An empty list gives false.
     */
    private boolean isAllSelected()
    {
        boolean isAllSelected = false;
        if (selectedUserIds != null)
        {
            int selectedCount = 0;
            for (int index = 0; index < selectedUserIds.size(); index++)
            {
                for (DealerInfo user : users)
                {
                    if (user.userId == selectedUserIds.get(index).intValue())
                    {
                        selectedCount++;
                    }
                }
            }
            if (selectedCount == users.size() && selectedCount != 0)
            {
                isAllSelected = true;
            }
        }
        return isAllSelected;
    }

    /**
     * Replaces the selection with the ids of the rows loaded so far; rows on pages not yet fetched
     * are left out. While initialSelectAll is still true, on the first load of a preselected
     * group, the back snapshot is overwritten too, so backing out returns the whole loaded group.
     */
    private void selectAllUsers()
    {
        selectedUserIds.clear();
        for (int index = 0; index < users.size(); index++)
        {
            selectedUserIds.add(users.get(index).userId);
        }
        if (initialSelectAll)
        {
            resultUserIds.clear();
            resultUserIds.addAll(selectedUserIds);
        }
        if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            selectedMembers.clear();
            selectedMembers.addAll(users);
            if (initialSelectAll)
            {
                resultMembers.clear();
                resultMembers.addAll(selectedMembers);
            }
        }
    }

    /**
     * Copies the select-all checkbox state onto every loaded row's flag; callers update the id
     * lists separately.
     */
    private void applyselectAll()
    {
        for (DealerInfo user : users)
        {
            if (selectAllCheckBox.isChecked())
            {
                user.selected = true;
            } else
            {
                user.selected = false;
            }
        }
    }

    private void setupSearchWatcher()
    {
        searchBar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Emptiness is tested on the raw text and length on the trimmed text: "" clears
                // the search, "ab" or "   " does nothing, "abc" searches.
                if (s.toString().isEmpty())
                {
                    searching = false;
                    applySearch("");
                } else if (s.toString().trim().length() > 2)
                {
                    searching = true;
                    applySearch(s.toString().trim());
                }
                // Null until the first non-empty load has built the adapter.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // When the text reaches one character, search and clear icons are shown and a
                // touch listener is installed; the listener is replaced each time the text comes
                // back to one character.
                if (s.toString().length() == 1)
                {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    searchBar.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                // Index 2 of getCompoundDrawables is the right-hand drawable. A
                                // release within its width from the right edge clears the text;
                                // example: width 400 and icon width 48 mean x of 352 or more
                                // clears. Returning true consumes that touch.
                                if (searchBar.getCompoundDrawables()[2] != null)
                                {
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width()))
                                    {
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else
                                {
                                    // With no clear icon set, a tap raises the keyboard; returning
                                    // false leaves the rest of the touch to the EditText.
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

    /**
     * Resets paging and requests page 1 for the given text; an empty search shows the loading
     * text, a real search hides it. If a request is already running nothing starts here, and
     * onResult or onUserName later notice the changed text and call this again.
     */
    private void applySearch(String s)
    {
        searchText = s;
        firstPage = true;
        noMoreData = false;
        if(s.isEmpty())
        {
            showLoading(true);
        }else
        {
            showLoading(false);
        }
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to open even though the request was not an explicit
        // focus change.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The linear scan keeps ids unique. Select-all checks itself once the selection count equals
     * the loaded row count, except while searching, when the rows come from a search. Example: 5
     * rows with 4 selected; checking the fifth gives 5 == 5 and select-all turns on.
     */
    private void addSelectedUser(int userId)
    {
        boolean isNew = true;
        for (int index = 0; index < selectedUserIds.size(); index++)
        {
            if (selectedUserIds.get(index).intValue() == userId)
            {
                isNew = false;
                break;
            }
        }
        if (isNew)
        {
            selectedUserIds.add(userId);
        }
        if (!searching && selectedUserIds.size() == users.size())
        {
            selectAllCheckBox.setChecked(true);
            selectAllText.setText(getString(R.string.unselect));
        }
    }

    /**
     * Same as addSelectedUser but also stores the row object; both are added only when the id is
     * new, so the two lists grow in step.
     */
    private void addMemberSelection(int userId, int position)
    {
        boolean isNew = true;
        for (int index = 0; index < selectedUserIds.size(); index++)
        {
            if (selectedUserIds.get(index).intValue() == userId)
            {
                isNew = false;
                break;
            }
        }
        if (isNew)
        {
            selectedUserIds.add(userId);
            selectedMembers.add(users.get(position));
        }
        if (!searching && selectedUserIds.size() == users.size())
        {
            selectAllCheckBox.setChecked(true);
            selectAllText.setText(getString(R.string.unselect));
        }

    }

    private void removeSelectedUser(int userId)
    {
        for (int index = 0; index < selectedUserIds.size(); index++)
        {
            // Comparing an int with the Integer unboxes it, so ids are compared by value;
            // remove(index) then uses the int overload, removing by position rather than by value.
            // Only the first match is removed; the add paths keep ids unique.
            if (userId == selectedUserIds.get(index))
            {
                selectedUserIds.remove(index);
                break;
            }
        }
        if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            for (int index = 0; index < selectedMembers.size(); index++)
            {
                if (userId == selectedMembers.get(index).userId)
                {
                    selectedMembers.remove(index);
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.checkBoxForAllUser:
                // The label is set first, then the row flags, then the id lists; unchecking clears
                // the whole selection, including incoming ids of rows that are not loaded.
                if (selectAllCheckBox.isChecked())
                {
                    selectAllText.setText(getString(R.string.unselect));
                } else
                {
                    selectAllText.setText(getString(R.string.select));
                }
                applyselectAll();
                if (selectAllCheckBox.isChecked())
                {
                    selectAllUsers();
                } else
                {
                    selectedUserIds.clear();
                    if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
                    {
                        selectedMembers.clear();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The loading text is set only when it is hidden, so repeated calls do not reset it; then the
     * request goes to the loader for the current mode.
     */
    private void showLoading(boolean showMainLoading)
    {
        if (showMainLoading)
        {
            if (progressText.getVisibility() == View.GONE)
            {
                progressText.setVisibility(View.VISIBLE);

                progressText.setText(getResources().getString(R.string.loading_members));
            }
        } else
        {
            progressText.setVisibility(View.GONE);
        }

        if (comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            loadReportMembers();
        } else
        {
            loadGroupMembers();
        }
    }

    /**
     * Handles the group loader's status codes: 3 a loaded page, 4 no rows, then errors by the
     * message shown: 404 authentication, 2 processing, 1 connection. Clearing groupLoader first
     * lets the next request start, including the reload from onResume.
     */
    @Override
    public void onUsersLoaded(int status, int count)
    {
        groupLoader = null;
        stopRefreshing();
        if (status == 3)
        {
            // A result that arrives while paused is not applied. State 4 makes onResume skip the
            // pending-error check and reload.
            if (screenState == 3)
            {
                screenState = 4;
            } else
            {
                // firstPage is cleared before applying, so the next updatePaging counts the
                // group's database rows; users is cleared because onMembersLoaded rebuilds it from
                // the database in group modes.
                firstPage = false;
                if(users != null)
                {
                    users.clear();
                }
                onMembersLoaded(null, count);
            }
        } else if (status == 4)
        {
            // Set even while paused; a reload of page 1 re-opens paging in updatePaging.
            noMoreData = true;
            if (screenState == 3)
            {
                // A no-data result while paused is kept as state 4, so onResume reloads it.
                screenState = 4;
            } else
            {
                if (firstPage)
                {
                    if(users != null)
                    {
                        users.clear();
                    }
                    showEmptyState();
                } else
                {
                    // Passing -1 makes any list size satisfy the end-of-paging test, so noMoreData
                    // stays true and the footer goes away.
                    onMembersLoaded(null, -1);
                }

            }
        } else if (status == 404)
        {
            // onSingleActionClicked matches the "unauthorized" tag to mark the user unverified; keep
            // the strings in step.
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (status == 2)
        {
            dismissAlertDialog();
            showAlertDialog("userList", "Processing Error", "OK", true);
        } else if (status == 1)
        {
            dismissAlertDialog();
            showAlertDialog("userList", "Connection Error", "OK", true);
        }
    }

    /**
     * Applies a loaded page: group modes replace users with the group's database rows and task
     * mode appends the new rows. It then re-marks selected rows, decides whether paging has ended,
     * sets select-all, and shows either the list or the empty state.
     */
    private void onMembersLoaded(ArrayList<DealerInfo> members, int count)
    {
        if(progressText.getVisibility() == View.VISIBLE)
        {
            progressText.setVisibility(View.GONE);
        }
        if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            users = dbHelper.getDealersByGroup(groupId);
        } else if (comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            if (users != null)
            {
                // onResult clears users only before the first page, so later pages add up;
                // example: 11 rows, then 11 more, give 22.
                users.addAll(members);
            }
        }
        if (selectedUserIds != null)
        {
            for (int index = 0; index < selectedUserIds.size(); index++)
            {
                for (DealerInfo user : users)
                {
                    // The inner break stops at the first row with that id.
                    if (user.userId == selectedUserIds.get(index).intValue())
                    {
                        user.selected = true;
                        break;
                    }
                }
            }
        }
        // count is the total the loader reports; example: count 25 with 22 rows keeps paging open,
        // 25 rows closes it and removes the footer.
        if (users.size() >= count)
        {
            noMoreData = true;
        }
        if (users.size() > 0)
        {
            // selectAllUsers runs before initialSelectAll is cleared, so on the first load of a
            // preselected group the back snapshot is overwritten as well.
            if (isAllSelected() || initialSelectAll)
            {
                selectAllCheckBox.setChecked(true);
                selectAllText.setText(getString(R.string.unselect));
                applyselectAll();
                selectAllUsers();
                initialSelectAll = false;
            } else
            {
                selectAllCheckBox.setChecked(false);
                selectAllText.setText(getString(R.string.select));
            }

            // The adapter and search watcher are created with the first non-empty list.
            // showEmptyState drops the adapter, so the next non-empty list creates it again; the
            // watcher is added only once.
            if (adapter == null)
            {
                adapter = new UserListAdapter();
                memberList.setAdapter(adapter);
                if (!searchWatcherAdded)
                {
                    setupSearchWatcher();
                    searchWatcherAdded = true;
                }
            } else
            {
                adapter.notifyDataSetChanged();
            }
            memberList.setVisibility(View.VISIBLE);
            // While searching, select-all is unchecked and hidden, because the rows are search
            // results rather than the whole group.
            if (searching)
            {
                selectAllCheckBox.setChecked(false);
                selectAllText.setText(getString(R.string.select));
                selectAllLayout.setVisibility(View.GONE);
            } else
            {
                selectAllLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            showEmptyState();
        }
    }

    /**
     * Shows the error kept for state 6 or 5.
     */
    public void showPendingError()
    {
        dismissAlertDialog();
        if (this.screenState == 6)
        {

            dismissAlertDialog();
            showAlertDialog("userlist", "Processing Error", "OK", true);
        } else if (this.screenState == 5)
        {
            dismissAlertDialog();
            showAlertDialog("userlist", "Connection Error", "OK", true);
        }
    }

    /**
     * The dialog is shown under ContactsFragment.TAG as its fragment tag, and the listener routes
     * its button to onSingleActionClicked.
     */
    private void showAlertDialog(String tag, String message, String btnText, boolean animate)
    {
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, btnText, animate);
        alertDialog.show(getSupportFragmentManager(), ContactsFragment.TAG);
        alertDialog.setActionListener(this);
    }

    private void dismissAlertDialog()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            // Dropping the reference makes the next showAlertDialog build a new dialog.
            alertDialog = null;
        }
    }


    /**
     * Only the "unauthorized" tag acts: it stores "isVerified" as false and opens HomeActivity
     * with FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra; other tags just close the dialog.
     */
    @Override
    public void onSingleActionClicked(String action)
    {
        dismissAlertDialog();
        if (action.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    /**
     * Task-mode counterpart of onUsersLoaded: 3 is a loaded page, -1 no rows, and 404, 2 and 1
     * show the same alerts. s is compared with the current search text after the status is
     * handled.
     */
    @Override
    public void onResult(Integer status, ArrayList<DealerInfo> contacts, int count, String s)
    {
        reportLoader = null;
        stopRefreshing();
        if (status == 3)
        {
            if (screenState == 3)
            {
                screenState = 4;
            } else
            {
                // Only the first page clears the list; later pages are appended by
                // onMembersLoaded.
                if(firstPage && users != null)
                {
                    users.clear();
                }
                // Cleared before applying, so the next updatePaging starts after the rows now
                // held.
                firstPage = false;
                onMembersLoaded(contacts, count);
            }
        } else if (status == -1)
        {
            noMoreData = true;
            if (screenState == 3)
            {
                screenState = 4;
            } else
            {
                if (firstPage)
                {
                    if(users != null)
                    {
                        users.clear();
                    }
                    showEmptyState();
                } else
                {
                    onMembersLoaded(contacts, -1);
                }
            }
        } else if (status == 404)
        {
            dismissAlertDialog();
            showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (status == 2)
        {
            dismissAlertDialog();
            showAlertDialog("shoplist", "Processing Error", "OK", true);
        } else if (status == 1)
        {
            dismissAlertDialog();
            showAlertDialog("shoplist", "Connection Error", "OK", true);
        }
        // the search text changed while this page was loading
        if(!searchText.equals(s))
        {
            // reportLoader is already null here, so the rerun really issues a request with the
            // newest text rather than being skipped.
            if(searchText.length() <= 1)
            {
                searchText = "";
            }
            applySearch(searchText);
        }
    }

    /**
     * Takes a search string from the group loader; when it differs from the current search text,
     * the search is rerun with the current text, so the list ends on the newest search.
     */
    @Override
    public void onUserName(String s)
    {
        if(!searchText.equals(s))
        {
            if(searchText.length() <= 1)
            {
                searchText = "";
            }
            applySearch(searchText);
        }
    }


    /**
     * The window is always 11 ids wide from startIndex. Example: first page 1 to 11; with 11 rows
     * held the next is 12 to 22. Starting again at 1 re-opens paging.
     */
    void updatePaging()
    {
        if (firstPage)
        {
            startIndex = 1;
        } else
        {
            if (comingFrom == GroupListScreenActivity.FROM_TASK)
            {
                startIndex = users.size() + 1;
            } else
            {
                // Group modes count the database rows, since users is replaced by that same read.
                startIndex = dbHelper.getDealersByGroup(groupId).size() + 1;
            }

        }
        endIndex = startIndex + 10;
        if (startIndex == 1)
        {
            noMoreData = false;
        }
    }


    @Override
    public void onBackClick()
    {
        hideSoftInput();
        // Same routing as onBackPressed, except that an unknown mode does nothing here.
        if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            finishWithSelection();
        } else if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            finishWithMembers();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            finishWithSelection();
        } else if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
        {
            finishWithMembers();
        } else
        {
            super.onBackPressed();
        }
    }

    void hideSoftInput()
    {
        AppConstants.hideKeyboard(this, searchBar);
    }

    /**
     * Back returns the snapshot, not the live selection, and sets RESULT_CANCELED so the caller
     * can tell it apart from the menu button's RESULT_OK. entireGroupSelected is set only when
     * rows are loaded: 1 when the snapshot size equals the row count. Example: 8 rows and 8
     * snapshot ids give 1.
     */
    private void finishWithSelection()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectedUsers", resultUserIds);
        resultIntent.putExtra("groupIndex", groupIndex);
        if (users.size() != 0)
        {
            if (resultUserIds.size() == users.size())
            {
                resultIntent.putExtra("entireGroupSelected", 1);
            } else
            {
                resultIntent.putExtra("entireGroupSelected", 0);
            }
        }
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();

    }

    /**
     * Same as finishWithSelection, but also returns the member snapshot.
     */
    private void finishWithMembers()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectedUsers", resultUserIds);
        resultIntent.putExtra("selectedMembers", resultMembers);
        resultIntent.putExtra("groupIndex", groupIndex);
        if (users.size() != 0)
        {
            if (resultUserIds.size() == users.size())
            {
                resultIntent.putExtra("entireGroupSelected", 1);
            } else
            {
                resultIntent.putExtra("entireGroupSelected", 0);
            }
        }
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();

    }

    @Override
    public void onFilterClick()
    {

    }

    @Override
    public void onMenuClick()
    {
        // Confirms the live selection with RESULT_OK; with nothing selected an alert is shown and
        // the screen stays open.
        if (comingFrom == GroupListScreenActivity.FROM_USER_SELECTION || comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION || comingFrom == GroupListScreenActivity.FROM_TASK)
        {
            if (selectedUserIds.size() > 0)
            {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedUsers", selectedUserIds);
                resultIntent.putExtra("groupIndex", groupIndex);
                // entireGroupSelected is 1 only when select-all is checked and the counts match;
                // while searching select-all is unchecked, so it is 0.
                if (selectAllCheckBox.isChecked() && users.size() != 0)
                {
                    if (selectedUserIds.size() == users.size())
                    {
                        resultIntent.putExtra("entireGroupSelected", 1);
                    } else
                    {
                        resultIntent.putExtra("entireGroupSelected", 0);
                    }
                } else
                {
                    resultIntent.putExtra("entireGroupSelected", 0);
                }
                if (comingFrom == GroupListScreenActivity.FROM_MEMBER_SELECTION)
                {
                    // Row objects are returned only in member-selection mode, the one mode where
                    // they are kept.
                    resultIntent.putExtra("selectedMembers", selectedMembers);
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            } else
            {
                dismissAlertDialog();
                showAlertDialog("userList", "Please select atleast one user to proceed", "OK", true);
            }
        }

    }

    @Override
    public void onCartClick()
    {

    }
}
