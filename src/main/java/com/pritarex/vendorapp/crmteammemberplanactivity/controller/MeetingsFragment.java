/*
 * Shows one paged, searchable list of lead roster entries, fetched through LeadRosterTask with
 * roster id 1 when listType is "upcoming" and roster id 2 otherwise. loadLeads sends a request
 * only when no task is pending. onLeadsLoaded clears leadTask, replaces or extends leads depending
 * on freshLoad, and then shows the list, an empty state or an alert. Paging is driven by the
 * footer row of LeadsAdapter: binding it calls loadLeads, and computePaging turns the current list
 * size into the next From/To window. The search bar, swipe refresh and the retry dialog all lead
 * back into loadLeads, and the state field parks results that arrive while the fragment is paused.
 */
package com.pritarex.vendorapp.crmteammemberplanactivity.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crmteammemberplanactivity.leadroster.LeadRosterItem;
import com.pritarex.vendorapp.crmteammemberplanactivity.leadroster.LeadRosterTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

public class MeetingsFragment extends Fragment implements View.OnTouchListener, LeadRosterTask.LeadRosterListener,SingleButtonAlertDialog.SingleButtonListener{

    private  static  final String TAG = MeetingsFragment.class.getSimpleName();
    private LeadRosterTask leadTask;
    private ArrayList<LeadRosterItem> leads;
    private RecyclerView recyclerView;
    private RelativeLayout placeholderLayout;
    private LeadsAdapter adapter;
    private TextView statusText;
    private LinearLayoutManager layoutManager;
    boolean isSearching;
    /**
     * Sent as the From and To of each request; computePaging either resets them or derives them
     * from the list size.
     */
    private int pageNumber = 1, pageSize = 10;
    public EditText searchBar;
    private SwipeRefreshLayout swipeRefresh;
    private String listType ;
    /**
     * Lifecycle marker: 1 after view creation, 2 after onResume(), 3 after onPause(). A result that arrives in
     * state 3 is parked as 4 (reload), 5 (connection error) or 6 (processing error) for onResume() to act
     * on.
     */
    int state;
    /**
     * hasMorePages becomes true once leads.size() reaches totalRecords, and while it is true the
     * adapter shows no footer row, so no further page is requested. freshLoad tells onLeadsLoaded
     * to replace the list rather than append to it.
     */
    boolean hasMorePages=false, freshLoad=true;
    /**
     * Sent as the Text of each request; onLeadsLoaded compares it with the text the task echoes
     * back.
     */
    String searchQuery="";
    int userId;
    /**
     * Holds the item of the row being bound: onBindViewHolder sets it just before
     * LeadViewHolder.bindDate reads it.
     */
    private LeadRosterItem selectedLead;
    SingleButtonAlertDialog dialog;
    /**
     * Remembers which search bar already has the text watcher, so setupSearch adds at most one
     * watcher per view.
     */
    private EditText watchedSearchBar;

    private void setupSwipeRefresh()
    {
        // swipeRefresh is only found in onCreateView, so calls made before the view exists do
        // nothing here.
        if(swipeRefresh !=null)
        {
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // An earlier outstanding request no longer delivers results, and clearing
                    // leadTask lets loadLeads send a fresh request.
                    if (leadTask != null) {
                        leadTask.setListener(new LeadRosterTask.LeadRosterListener() {
                            @Override
                            public void onLeadsLoaded(Integer status, ArrayList<LeadRosterItem> leadRosterItems, int totalRecords, String searchText) {
                            }
                        });
                    }
                    leadTask = null;
                    freshLoad = true;
                    pageNumber = 1;
                    pageSize = 10;
                    // With the watcher attached, clearing the text itself starts the reload
                    // through searchLeads(""). The loadLeads call below then finds a task pending
                    // and sends nothing more.
                    if (!isSearchEmpty(searchBar)) {
                        searchBar.setText("");
                    }
                    AppConstants.hideKeyboard(getActivity(), recyclerView);

                    if ("upcoming".equalsIgnoreCase(listType)) {
                        loadLeads(1, false);

                    } else {
                        loadLeads(2, false);
                    }
                }
            });
        }
    }

    private void setupSearch()
    {
        if (watchedSearchBar == searchBar) {
            return;
        }
        watchedSearchBar = searchBar;
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only an empty field or a trimmed query of three or more characters triggers a
                // search. "ab" sends nothing, "abc" searches for "abc", and clearing the field
                // reloads the full list with the loading text shown.
                if (s.toString().isEmpty()) {
                    isSearching = false;
                    searchLeads("");

                } else if (s.toString().trim().length() > 2) {
                    isSearching = true;
                   searchLeads(s.toString().trim());

                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears whenever the text is exactly one character long, whether
                // that comes from typing the first character or from deleting down to one.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    // This listener replaces the fragment's own onTouch on the search bar.
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // A release within the icon's width of the right edge counts
                                    // as a tap on the clear icon. For a 600 px wide bar with a 48
                                    // px icon, any x of 552 or more clears the text.
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        statusText.setVisibility(View.GONE);
                                        searchBar.setText("");
                                        return true;
                                    }
                                } else {
                                    showKeyboardForced();
                                }
                            }
                            // Any other touch requests the keyboard implicitly and returns false,
                            // so the EditText still handles the event itself.
                            showKeyboard();
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void showKeyboardForced() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, unlike the
        // SHOW_IMPLICIT request in showKeyboard.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);

    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

    }

    private void showAlert(String tag, String title, String message, boolean focusable)
    {
            // The field holds at most one dialog: an earlier one is passed to dismiss() and cleared
            // before a new one is created.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = SingleButtonAlertDialog.newInstance(tag, title, message, focusable);
            dialog.show(getActivity().getSupportFragmentManager(), "TAG");
            // Button clicks come back through onSingleActionClicked, where only the
            // "leadlistError" tag triggers a reload.
            dialog.setActionListener(this);

     }

    private boolean isSearchEmpty(EditText etText) {
        // Text made only of whitespace counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }

    class LeadViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView dateView;
        private TextView initialsView;

        public LeadViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.nameTextView);
            nameView.setTypeface(Application.robotoRegular);
            addressView = (TextView) v.findViewById(R.id.addressTextView);
            addressView.setTypeface(Application.robotoRegular);
            dateView = (TextView) v.findViewById(R.id.dateTextView);
            dateView.setTypeface(Application.robotoRegular);
            initialsView = (TextView) v.findViewById(R.id.initialName);
            initialsView.setTypeface(Application.robotoRegular);
        }
        private void bindDate() {
            // Splits dateTime at its first space, so the value is expected to contain one. The
            // upcoming list shows only the first part; the other list shows both parts on two
            // lines.
            String[] dateAndTime = selectedLead.dateTime.split(" ", 2);
            if("upcoming".equalsIgnoreCase(listType)){
                dateView.setText(dateAndTime[0]);

            }else{
                dateView.setText(dateAndTime[0]+"\n"+dateAndTime[1]);

            }

        }
    }

    private class LeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        Drawable circleDrawable;

        private boolean isLoadingPosition(int position)
        {
            // The slot just past the last lead is the footer, which gets view type 1; every lead
            // row gets 0.
            return position==leads.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return (isLoadingPosition(position)) ? 1 : 0;
        }

        @Override
        public int getItemCount()
        {
            // While hasMorePages is false, the count adds one footer row after the leads: 10 leads
            // give 11 rows, with the loading row at position 10.
            return (hasMorePages) ? leads.size(): leads.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder;
            View v;
            switch(viewType)
            {
                case 0:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_team_members_plan, parent, false);
                    holder= new LeadViewHolder(v);
                    break;
                case 1:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lazylist_progress, parent, false);
                    holder= new LoadingViewHolder(v);
                    break;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_team_members_plan, parent, false);
                    holder= new LeadViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            switch(getItemViewType(position))
            {
                case 0:
                    LeadViewHolder holder= (LeadViewHolder) viewHolder;
                    selectedLead=leads.get(position);


                    holder.nameView.setText(selectedLead.name);
                    holder.addressView.setText(selectedLead.address);
                    holder.bindDate();
                    holder.initialsView.setText(Application.getInitials(selectedLead.name));
                    circleDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);

                    // parseColor reads the color string the task assigned to the item and throws
                    // IllegalArgumentException if it cannot parse it; the tint is applied to the
                    // circle behind the initials.
                    circleDrawable.setColorFilter(Color.parseColor(selectedLead.color), PorterDuff.Mode.SRC_ATOP);
                    // setBackground exists only from API 16 (JELLY_BEAN), so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.initialsView.setBackground(circleDrawable);
                    } else {
                        holder.initialsView.setBackgroundDrawable(circleDrawable);
                    }
                    break;

                case 1:
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                    // Binding the footer is what fetches the next page. It calls loadLeads without
                    // the loading text, and loadLeads sends nothing while a request is pending, so
                    // repeated binds during scrolling do not stack requests.
                    if (!hasMorePages && viewHolder.getAdapterPosition() >= leads.size()) {
                        if ("upcoming".equalsIgnoreCase(listType)) {
                            loadLeads(1, false);
                            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);

                        } else {
                            loadLeads(2, false);
                            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);

                        }

                    } else {
                        loadingViewHolder.progressBar.setVisibility(View.GONE);

                    }
                    break;
            }
        }
    }

    private class LoadingViewHolder  extends RecyclerView.ViewHolder
    {
        Button retryButton;
        ProgressBar progressBar;

        public LoadingViewHolder(View v)
        {
            super(v);
            retryButton = (Button) v.findViewById(R.id.button);
            progressBar = (ProgressBar) v.findViewById(R.id.appProgressBar);

        }

    }

    /**
     * The list type travels in the "Name" argument, which onCreate(Bundle) reads into listType.
     */
    public static MeetingsFragment newInstance(String text)
    {
        MeetingsFragment myFragment = new MeetingsFragment();
        Bundle args = new Bundle();
        args.putString("Name", text);
        myFragment.setArguments(args);
        return myFragment;
    }

    private void refreshList(int position)
    {
        // The first call attaches a new adapter. Later calls refresh the rows and scroll to
        // position unless it is -1, and every call reinstalls the swipe refresh listener.
        if(adapter == null) {
            adapter = new LeadsAdapter();
            recyclerView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
            if (position != -1)
                recyclerView.scrollToPosition(position);
        }
        setupSwipeRefresh();

    }

   private void searchLeads(String query)
   {
       // Every search restarts at the first page and re-enables the footer. An empty query shows
       // the loading text; a non-empty one hides it. If a request is pending, loadLeads sends
       // nothing, and onLeadsLoaded catches up by comparing searchQuery with the echoed text.
       searchQuery=query;
       freshLoad=true;
       hasMorePages=false;

       if ("upcoming".equalsIgnoreCase(listType)) {
           if(query.isEmpty()){
               loadLeads(1, true);
           }else{
               loadLeads(1, false);
           }
        } else {
           if(query.isEmpty())
           {
               loadLeads(2, true);
           }else {
               loadLeads(2, false);
           }
       }

   }

    private void showEmptyState()
    {
        // Detaching the adapter and clearing the field makes the next showLeadList build a fresh
        // one.
        adapter = null;
        recyclerView.setAdapter(adapter);
        swipeRefresh.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("No Activity found!");
        // The search bar stays visible so the user can change a query that found nothing.
        searchBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_and_previous_meetings, container, false);
        // Marks a freshly created view, before any onResume.
        state = 1;
        if(getActivity().getIntent()!=null)
        {
            // A missing extra gives -1. The value is sent as UserId in every request.
            userId = getActivity().getIntent().getIntExtra("UserId", -1);
        }

        statusText = (TextView) view.findViewById(R.id.progressTextView);
        statusText.setTypeface(Application.robotoRegular);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        searchBar = (EditText) view.findViewById(R.id.searchBar);
        searchBar.setLongClickable(false);
        searchBar.setTextColor(Color.WHITE);
        // The fragment's onTouch forces the keyboard on release until the clear-icon listener
        // replaces it.
        searchBar.setOnTouchListener(this);

        searchBar.setTypeface(Application.robotoRegular);
        recyclerView = (RecyclerView) view.findViewById(R.id.listOfLead);
        recyclerView.setHasFixedSize(true);
        placeholderLayout = (RelativeLayout) view.findViewById(R.id.hide_relative_layout);
        placeholderLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        isSearching = false;


        // listType was read in onCreate, which runs before onCreateView, so the first page loads
        // here with the loading text shown.
        if ("upcoming".equalsIgnoreCase(listType)) {
            loadLeads(1,true);
        } else {
            loadLeads(2,true);

        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden each time scrolling comes to rest.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppConstants.hideKeyboard(getActivity(), MeetingsFragment.this.recyclerView);
                }
            }
        });
        return view;
    }

    public void handleParkedResult()
    {
        // Any open dialog is dismissed first. State 4 reloads with the loading text; states 5 and
        // 6 show an alert tagged "leadlistError", whose button reloads.
        if(dialog!=null)
        {
            dialog.dismiss();
            dialog=null;
        }

        if(state==4)
        {
            if ("upcoming".equalsIgnoreCase(listType)) {
                loadLeads(1,true);
            } else {
                loadLeads(2,true);

            }

        }else if(state==5)
        {
            showAlert("leadlistError","Connection Error", "Try Again", true);
        }else if(state==6)
        {
            showAlert("leadlistError","Processing Error", "Try Again", true);
        }
    }
    public void loadLeads(int rosterdId,boolean showLoading)
    {
        if(showLoading)
        {
            // The loading text is only shown when the status text is hidden, so a message already
            // on screen, such as "No Activity found!", is left unchanged.
            if(statusText.getVisibility()==View.GONE){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getResources().getString(R.string.getting_leads));
            }

        }else{
            statusText.setVisibility(View.GONE);
        }

        // Only one request runs at a time; while leadTask is set, a call only adjusts the status
        // text. Each request needs a new LeadRosterTask because an AsyncTask instance can execute
        // only once.
        if(leadTask==null)
        {
            leadTask = new LeadRosterTask(getActivity());
            // Must run before requestLeads, whose From and To arguments are pageNumber and
            // pageSize.
            computePaging();
            leadTask.requestLeads(pageNumber, pageSize,0,0,searchQuery,"","",rosterdId,userId);
            leadTask.setListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getString("Name");
        }
    }


    @Override
    public void onLeadsLoaded(Integer status, ArrayList<LeadRosterItem> leadRosterItems, int totalRecords, String searchText) {
        // Clearing leadTask first lets the loadLeads calls below, or a footer bind, send the next
        // request.
        leadTask=null;

        if(dialog!=null)
        {
            dialog.dismiss();
            dialog=null;
        }

        if(statusText.getVisibility()==View.VISIBLE)
        {
            statusText.setVisibility(View.GONE);
        }

        if(swipeRefresh!=null)
            swipeRefresh.setRefreshing(false);

        // Codes come from LeadRosterTask: 3 is success, -1 no records, 404 unauthorized, 2 a
        // processing failure and 1 a connection failure.
        if (status == 3) {
            // In state 3 the items are not kept. State 4 makes onResume() reload them through handleParkedResult().
            if(state==3)
            {
                state=4;
            }else{
                // A fresh load replaces the list and later pages append to it, so a second page of
                // 10 added to the first 10 gives 20 rows.
                if(freshLoad && leads!=null)
                {
                    leads.clear();
                }
                freshLoad=false;
                if(leadRosterItems!=null){

                    if(leads==null)
                        leads = new ArrayList<LeadRosterItem>();

                    leads.addAll(leadRosterItems);
                }

                // For example, with totalRecords 12 and 12 leads held, hasMorePages turns true and
                // the footer row disappears.
                if(leads.size()>= totalRecords)
                    hasMorePages=true;

                AppConstants.logDebug("InviteActivity", "count " + leads.size());
                showLeadList();
            }


        }

        else if (status == -1) {
            if (state == 3) {
                state = 6;
            } else {
                // With no records on a fresh load, such as a search with no matches, the list is
                // emptied and the empty state is shown. On a later page, the list already on
                // screen is kept.
                if(freshLoad)
                {
                    if(leads !=null)
                    {
                        leads.clear();
                    }
                    showEmptyState();
                }else{
                    showLeadList();
                }
            }

        } else if (status == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }

        } else if (status == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showAlert("", "Processing Error", "OK", true);
            }

        } else if (status == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showAlert("", "Connection Error", "OK", true);
            }
        }

        // The task keeps the very String object it was sent, so this identity check notices that
        // searchQuery was reassigned while the request was pending. The current query is then
        // requested again, and a query of one character or less becomes empty.
        if(!(searchQuery==searchText))
        {
            if(searchQuery.length()<=1)
            {
                searchQuery="";
            }
            searchLeads(searchQuery);

        }
    }

    @Override
    public void onSingleActionClicked(String tag)
    {
        if(dialog!=null)
        {
            dialog.dismiss();
            dialog=null;
        }
        // Only error alerts carry this tag; any other dialog just closes.
        if("leadlistError".equals(tag))
        {
            if ("upcoming".equalsIgnoreCase(listType)) {
                loadLeads(1,true);
            } else {
                loadLeads(2,true);
            }
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true on release, after forcing the keyboard and showing the cursor, and false
        // for every other action.
        boolean flag = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.searchBar:
                    showKeyboardForced();
                    searchBar.setCursorVisible(true);
                    break;

                default:
                    break;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    void computePaging()
    {
        // A fresh load asks for From 1 To 10. With 10 leads already held, the next request asks
        // for From 11 To 21.
        if(freshLoad)
        {
            pageNumber = 1;
            pageSize = 10;
        }
        else
        {
            pageNumber = leads.size()+1;
            pageSize = pageNumber + 10;
        }
        // Any first page also re-enables the footer by clearing hasMorePages.
        if(pageNumber==1)
            hasMorePages=false;
    }

    public void showLeadList()
    {
        if(statusText.getVisibility()==View.VISIBLE)
        {
            statusText.setVisibility(View.GONE);
        }

        recyclerView.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);

        if(leads==null)
        {
            showEmptyState();
        }else if(leads.size()==0 ) {
            showEmptyState();
        } else {
            if (adapter == null)
            {
                adapter = new LeadsAdapter();
                recyclerView.setAdapter(adapter);
                // The search watcher is attached once per search bar, when an adapter is first
                // created here.
                setupSearch();
            }
            else
            {
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(-1);
            }
            if (!leads.isEmpty())
                setupSwipeRefresh();
            // Passing -1 refreshes the rows without scrolling and reinstalls the swipe refresh
            // listener.
            refreshList(-1);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Parked results are handled before state becomes 2, while the parked code is still
        // readable.
        if(state==4 || state==5 || state==6)
            handleParkedResult();
        state=2;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // From here until onResume(), results are recorded in state rather than shown.
        state=3;
    }

}
