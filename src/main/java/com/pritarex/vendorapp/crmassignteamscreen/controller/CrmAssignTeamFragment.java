/*
 * Shows a paged, searchable list of people who are not yet team members, lets the user tick some
 * of them, and sends the ticked ids for teamId through AssignTeamTask when the navigation bar's
 * tick button is pressed. Pages come from NotTeamMembersTask: loadMembers starts at most one fetch
 * at a time, and onCandidatesLoaded replaces or appends rows before showMembers hands them to
 * MembersAdapter. The adapter's trailing footer row asks for the next page when it is bound.
 * Search text, pull-to-refresh and the footer all go through loadMembers and share firstPage,
 * members and searchText. Results that arrive while the fragment is paused are parked in state,
 * and onResume replays them through retryAfterError.
 */
package com.pritarex.vendorapp.crmassignteamscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crmassignteamscreen.task.AssignTeamTask;
import com.pritarex.vendorapp.crmassignteamscreen.task.NotTeamMember;
import com.pritarex.vendorapp.crmassignteamscreen.task.NotTeamMembersTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class CrmAssignTeamFragment extends Fragment implements AssignTeamTask.AssignTeamListener, NotTeamMembersTask.NotTeamMembersListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = CrmAssignTeamFragment.class.getSimpleName();

    RecyclerView recyclerView;
    MembersAdapter adapter;
    /**
     * Rows gathered across all pages loaded so far. It stays null until the first successful page,
     * and it is cleared when a new first page arrives.
     */
    private ArrayList<NotTeamMember> members;
    TextView progressText;
    EditText searchInput;

    /**
     * Ids the user has ticked, with no duplicates (see addSelected). It is sent with each fetch so
     * the returned rows can be pre-ticked, and it is submitted by onMenuClick.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Navigation bar child fragment, rebuilt on every resume. Its menuButton is the tick button
     * and is shown only while something is selected.
     */
    public NavigationBarFragment selectDialog;

    /**
     * Must be set through setListener before an assignment succeeds or back is pressed, because
     * both call it without a null check.
     */
    public MembersAssignedListener listener;

    AssignTeamTask assignTask;
    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog pendingRequest;
    NotTeamMembersTask memberLoader;

    // 1 created, 2 resumed, 3 paused; 4, 5 and 6 mark a result that arrived while paused
    int state;
    boolean searching;
    /**
     * True when the next fetch should start again at page 1 and replace the list. It becomes false
     * only after a successful page has filled members.
     */
    boolean firstPage = true;
    /**
     * When true, the adapter drops its footer row, so no further page is requested.
     */
    boolean allLoaded = false;
    /**
     * Copy of firstPage taken when a fetch starts, so onCandidatesLoaded can tell whether the
     * answer belongs to a first-page request.
     */
    boolean loadingFirstPage;
    /**
     * The EditText that already has the search watcher, which stops the watcher from being added a
     * second time.
     */
    private EditText watchedInput;
    /**
     * Page values are recomputed by resetPaging right before every fetch.
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    /**
     * Filter sent with each fetch. onCandidatesLoaded compares it with the search string echoed
     * back to detect typing during a load.
     */
    private String searchText = "";

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout hideLayout;
    /**
     * Team that the selected ids are assigned to. The caller sets it, since nothing here changes
     * it from 0.
     */
    public int teamId = 0;

    /**
     * Hides the loading text and shows the list, or falls back to the empty view when there are no
     * rows.
     */
    private void showMembers() {
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }
        searchInput.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (members == null) {
            showEmpty();
        } else if (members.size() == 0) {
            showEmpty();
        } else {
            // The adapter is created the first time there are rows, with the search watcher if it
            // is not yet installed; later calls only refresh the rows already bound.
            if (adapter == null) {
                adapter = new MembersAdapter();
                recyclerView.setAdapter(adapter);
                addSearchWatcher();
            } else {
                adapter.notifyDataSetChanged();
            }
            swipeRefresh.setVisibility(View.VISIBLE);
            setupRefresh();
        }
    }

    /**
     * Pull-to-refresh clears the search and reloads. The pageNumber and pageSize set here are
     * recomputed by resetPaging inside loadMembers from firstPage.
     */
    private void setupRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppConstants.hideKeyboard(getActivity(), searchInput);
                    pageNumber = 1;
                    pageSize = 10;
                    searchText = "";
                    searchInput.setText("");
                    loadMembers(false);
                }
            });
        }
    }

    /**
     * Drops the adapter so that the next non-empty result builds a fresh one. The search watcher
     * and refresh handler are still installed so the user can search again or pull to refresh from
     * the empty state.
     */
    private void showEmpty() {
        adapter = null;
        recyclerView.setAdapter(adapter);
        addSearchWatcher();
        setupRefresh();
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("No Members Found!");
        searchInput.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The tick button is visible only while at least one id is selected.
     */
    private void updateSelectionBar() {
        if (selectedIds.size() != 0) {
            selectDialog.menuButton.setVisibility(View.VISIBLE);
        } else {
            selectDialog.menuButton.setVisibility(View.GONE);
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens.
     */
    private void resetKeyboardMode() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Any dialog already showing is dismissed first, so alertDialog only ever refers to the one on
     * screen.
     */
    private void showAlert(String tag, String body, String caption, boolean remove) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog.newInstance(tag, body, caption, remove);
        alertDialog.show(getActivity().getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    /**
     * progress true shows the loading message if it was hidden, and false hides it. A fetch starts
     * only when memberLoader is null; onCandidatesLoaded clears it, so a call made while a fetch
     * is running only changes the message.
     */
    private void loadMembers(boolean progress) {
        if (progress) {
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getResources().getString(R.string.loading_members));
            }
        } else {
            progressText.setVisibility(View.GONE);
        }
        if (memberLoader == null) {
            memberLoader = new NotTeamMembersTask(getActivity());
            memberLoader.setListener(this);
            resetPaging();
            loadingFirstPage = firstPage;
            memberLoader.fetchNonMembers(pageNumber, pageSize, searchText, selectedIds);
        }
    }

    /**
     * Linear scan so that an id ticked twice is stored once.
     */
    private void addSelected(int memID) {
        boolean ok = true;
        for (int i = 0; i < selectedIds.size(); i++) {
            if (selectedIds.get(i) == memID) {
                ok = false;
                break;
            }
        }
        if (ok) {
            selectedIds.add(memID);
        }
    }

    private void showTaggedAlert(String title, String body, String caption, boolean remove) {
        alertDialog = SingleButtonAlertDialog.newInstance(title, body, caption, remove);
        alertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Any new search restarts from page 1 with the footer enabled. Only an empty search shows the
     * loading message.
     */
    private void onSearchChanged(String text) {
        searchText = text;
        firstPage = true;
        allLoaded = false;
        if (text.isEmpty()) {
            loadMembers(true);
        } else {
            loadMembers(false);
        }
    }

    private void addSearchWatcher() {
        // Each search field gets one watcher.
        if (watchedInput == searchInput) {
            return;
        }
        watchedInput = searchInput;
        // The watcher decides when typing triggers a search and adds a clear icon on the right
        // once the text reaches one character.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    // A tap released over the right-hand drawable's width clears the text, which
                    // triggers an empty search. Without a right drawable the tap opens the
                    // keyboard. Returning false otherwise lets the EditText handle the touch
                    // normally.
                    searchInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchInput.getCompoundDrawables()[2] != null) {
                                    // a touch on the clear icon empties the search bar
                                    if (event.getX() >= (searchInput.getWidth() - searchInput.getCompoundDrawables()[2].getBounds().width())) {
                                        searchInput.setText("");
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

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty field resets the search. Only trimmed text of three or more characters
                // searches, so "ab" or " ab " loads nothing while "abc" loads with "abc".
                if (s.toString().isEmpty()) {
                    searching = false;
                    onSearchChanged("");
                } else if (s.toString().trim().length() > 2) {
                    searching = true;
                    onSearchChanged(s.toString().trim());
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crmmultiple_assign_team, container, false);
        resetKeyboardMode();
        state = 1;
        progressText = (TextView) rootView.findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.textTypeface);
        searchInput = (EditText) rootView.findViewById(R.id.searchBar);
        searchInput.setTypeface(Application.textTypeface);
        searchInput.setTextColor(Color.WHITE);
        searchInput.setLongClickable(false);
        hideLayout = (RelativeLayout) rootView.findViewById(R.id.hide_relative_layout);
        hideLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listOfAssignUsers);
        // A fresh selection for each created view. Later fetches and the checkbox handlers rely on
        // this list being non-null.
        selectedIds = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppConstants.hideKeyboard(getActivity(), CrmAssignTeamFragment.this.recyclerView);
                }
            }
        });

        searching = false;
        loadMembers(true);
        return rootView;
    }

    /**
     * A first page asks for page 1 with size 10. Otherwise pageNumber is one past the rows held
     * and pageSize is pageNumber plus 10; for example, 10 rows held gives pageNumber 11 and
     * pageSize 21. The else branch needs members to be non-null, which holds because firstPage
     * turns false only after members is filled.
     */
    void resetPaging() {
        if (firstPage) {
            pageNumber = 1;
            pageSize = 10;
        } else {
            pageNumber = members.size() + 1;
            pageSize = pageNumber + 10;
        }
        if (pageNumber == 1) {
            allLoaded = false;
        }
    }

    public void setListener(MembersAssignedListener listener) {
        this.listener = listener;
    }

    // result codes: 3 success, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onResult(Integer result) {
        if (result == 3) {
            listener.onMembersAssigned();
        } else if (result == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showTaggedAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showAlert("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            if (state == 3) {
                state = 6;
            } else {
                showAlert("", "Connection Error", "OK", true);
            }
        }
    }

    // result codes: 3 success, -1 nothing found, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onCandidatesLoaded(Integer result, ArrayList<NotTeamMember> members, int total, String searchString, List<Integer> selectedUserList) {
        memberLoader = null;
        // A later-page result that arrives after a refresh or new search asked for the first
        // page is dropped, and the first page is loaded instead.
        if (firstPage && !loadingFirstPage) {
            loadMembers(false);
            return;
        }
        // Any open alert, the refresh spinner and the loading message are cleared before the
        // result is applied.
        dismissAlertDialog();
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
        }
        if (result == 3) {
            // A successful page that arrives while paused is discarded, not stored. State 4 makes
            // onResume fetch it again.
            if (state == 3) {
                state = 4;
            } else {
                if (firstPage) {
                    if (this.members != null) {
                        this.members.clear();
                    }
                }
                firstPage = false;
                if (this.members == null) {
                    this.members = new ArrayList<>();
                }
                this.members.addAll(members);
                // The footer goes away once the rows reach the server's total; for example, with a
                // total of 12, a first page of 10 keeps the footer and a following page of 2
                // removes it.
                if (this.members.size() >= total) {
                    allLoaded = true;
                }
                // Rows in the new page whose id is in the echoed selection are marked selected, so
                // their checkboxes stay ticked after a reload or a new search.
                for (int i = 0; i < members.size(); i++) {
                    for (int j = 0; j < selectedUserList.size(); j++) {
                        if (members.get(i).id == selectedUserList.get(j)) {
                            members.get(i).selected = true;
                        }
                    }
                }
                showMembers();
            }
        } else if (result == -1) {
            // A result that arrives in state 3 is kept as state 4, which loads again on the next
            // move to state 2.
            if (state == 3) {
                state = 4;
            } else {
                // Nothing on the first page means an empty list. Nothing on a later page only ends
                // paging, which removes the footer.
                if (firstPage) {
                    this.members = new ArrayList<>();
                    showEmpty();
                } else {
                    allLoaded = true;
                    showMembers();
                }
            }
        } else if (result == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showTaggedAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
            // After an error the swipe container is hidden, and it is shown again only once
            // showMembers has rows.
            swipeRefresh.setVisibility(View.GONE);
        } else if (result == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showAlert("", "Processing Error", "OK", true);
            }
            swipeRefresh.setVisibility(View.GONE);
        } else if (result == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showAlert("", "Connection Error", "OK", true);
            }
            swipeRefresh.setVisibility(View.GONE);
        }
        // the search text changed while loading: load again with the current text
        if (!searchText.equals(searchString)) {
            // Text of one character or less is sent as no filter.
            if (searchText.length() <= 1) {
                searchText = "";
            }
            onSearchChanged(searchText);
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        dismissAlertDialog();
    }

    /**
     * Replays a result parked while paused: state 4 reloads with the loading message, and states 5
     * and 6 show a connection or processing error with a Try Again caption. Any progress dialog or
     * alert still open is removed first.
     */
    public void retryAfterError() {
        if (pendingRequest != null) {
            pendingRequest.dismiss();
            pendingRequest = null;
        }
        dismissAlertDialog();
        if (state == 4) {
            loadMembers(true);
        } else if (state == 5) {
            showTaggedAlert("gettingmembersError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showTaggedAlert("gettingmembersError", "Processing Error", "Try Again", true);
        }
    }

    /**
     * Adds a new navigation bar to the child container. Its buttons and title are styled only in
     * the view-created callback, because menuButton, backButton and titleView are used only after
     * that view exists. The tick button starts hidden until a member is ticked.
     */
    public void showTeamSelector() {
        selectDialog = NavigationBarFragment.newInstance("Select Team Members", true, true, false, false);
        selectDialog.setActionListener(this);
        selectDialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                selectDialog.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                selectDialog.menuButton.setTypeface(Application.iconTypeface);
                selectDialog.menuButton.setTextSize(30f);
                selectDialog.menuButton.setTextColor(Color.WHITE);
                selectDialog.menuButton.setVisibility(View.GONE);
                selectDialog.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                selectDialog.backButton.setTypeface(Application.iconTypeface);
                selectDialog.backButton.setTextSize(18);
                selectDialog.backButton.setTextColor(Color.WHITE);
                selectDialog.backButton.setPadding(15, 5, 15, 5);
                selectDialog.titleView.setTextColor(Color.WHITE);
                selectDialog.titleView.setTypeface(Application.textTypeface);
                selectDialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, selectDialog);
        transaction.commit();
    }

    @Override
    public void onMenuClick() {
        assignTask = new AssignTeamTask(getActivity());
        assignTask.setListener(this);
        assignTask.submitAssignment(teamId, selectedIds);
    }

    @Override
    public void onBackClick() {
        listener.onMembersAssigned();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {
        AppConstants.logDebug("filter", "filter");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Parked results are checked before state becomes 2, so retryAfterError sees 4, 5 or 6.
        // The navigation bar is then rebuilt.
        if (state == 4 || state == 5 || state == 6) {
            retryAfterError();
        }
        state = 2;
        showTeamSelector();
    }

    @Override
    public void onPause() {
        // From here until the next resume, result handlers store outcomes in state and show no
        // dialogs.
        super.onPause();
        state = 3;
    }

    /**
     * Implemented by the host to close or leave this screen after assignment or back.
     */
    public interface MembersAssignedListener {
        void onMembersAssigned();
    }

    /**
     * Exists only while members is non-null and non-empty, because showMembers creates it and
     * showEmpty discards it.
     */
    private class MembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The position just past the last row is the footer.
         */
        private boolean isLastPosition(int position) {
            return position == members.size();
        }

        @Override
        public int getItemCount() {
            // One extra footer row while more pages remain; for example, 10 rows not all loaded
            // gives 11 items, with position 10 as the footer.
            return allLoaded ? members.size() : members.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    final MemberViewHolder memberHolder = (MemberViewHolder) holder;
                    final NotTeamMember member = members.get(position);
                    memberHolder.nameText.setText(member.name);
                    if (member.selected) {
                        memberHolder.checkBox.setChecked(true);
                    } else {
                        memberHolder.checkBox.setChecked(false);
                    }
                    // Toggling updates the row's flag, the checkbox and selectedIds together.
                    // Removing deletes the first matching id. Adding shows the tick button at once
                    // and goes through addSelected to avoid duplicates.
                    memberHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (member.selected) {
                                member.selected = false;
                                memberHolder.checkBox.setChecked(false);
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    if (member.id == selectedIds.get(i)) {
                                        selectedIds.remove(i);
                                        break;
                                    }
                                }
                                updateSelectionBar();
                            } else {
                                member.selected = true;
                                memberHolder.checkBox.setChecked(true);
                                selectDialog.menuButton.setVisibility(View.VISIBLE);
                                addSelected(member.id);
                            }
                        }
                    });
                    break;
                case 1:
                    // the last row loads the next page
                    ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                    // Binding the footer while pages remain requests the next one. Repeated binds
                    // during a fetch do not start a second request, because loadMembers checks
                    // memberLoader.
                    if ((!allLoaded) && (holder.getAdapterPosition() >= members.size())) {
                        loadMembers(false);
                        progressHolder.spinner.setVisibility(View.VISIBLE);
                    } else {
                        progressHolder.spinner.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isLastPosition(position)) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder memberViewHolder;
            // View type 1 inflates the footer layout, and every other type inflates a member cell.
            switch (viewType) {
                case 0:
                    View memberView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_not_assign_member, parent, false);
                    memberViewHolder = new MemberViewHolder(memberView);
                    break;
                case 1:
                    View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    memberViewHolder = new ProgressViewHolder(progressView);
                    break;
                default:
                    View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_not_assign_member, parent, false);
                    memberViewHolder = new MemberViewHolder(defaultView);
                    break;
            }
            return memberViewHolder;
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        CheckBox checkBox;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.textViewuserName);
            nameText.setTypeface(Application.textTypeface);
            checkBox = (CheckBox) itemView.findViewById(R.id.textViewuserCheck);
            checkBox.setTypeface(Application.checkBoxTypeface);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        Button loadButton;
        ProgressBar spinner;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            loadButton = (Button) itemView.findViewById(R.id.button);
            spinner = (ProgressBar) itemView.findViewById(R.id.appProgressBar);
        }
    }
}
