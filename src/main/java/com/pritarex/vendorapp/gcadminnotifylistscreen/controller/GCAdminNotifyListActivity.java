/*
 * Shows a searchable list of the logged-in vendor's admin users, lets the user mark admins to
 * notify, edit or delete them through swipe actions, and save the marked set. onCreate starts the
 * list load, and onUsersLoaded fills adminList with assigned admins first and builds
 * AdminListAdapter, which reads adminList or, while isSearching, filteredAdminList. Row taps
 * toggle each AdminUser's assigned flag and swipes set its selected flag. onMenuClick sends every
 * assigned admin to the save task, whose success finishes the screen. Results that arrive while
 * paused are parked in pauseState and replayed by onResume through retryAfterError.
 */
package com.pritarex.vendorapp.gcadminnotifylistscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddadminscreen.controller.GCAddAdminActivity;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.AddNotifyAdminTask;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.AdminUser;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.AdminUserListTask;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.RemoveAdminUserTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.swipelayout.SwipeRevealLayout;

import java.util.ArrayList;

/**
 * Acts as the listener for the navigation bar, the alert dialog and the three request tasks, so
 * every result handler runs on this instance and shares its fields.
 */
public class GCAdminNotifyListActivity extends AppCompatActivity implements View.OnClickListener,AdminUserListTask.UserListListener,RemoveAdminUserTask.RemoveAdminUserListener,AddNotifyAdminTask.AddNotifyAdminListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener {
    /**
     * Used as the fragment tag for the first loading dialog and for every alert dialog.
     */
    public static final String TAG = GCAdminNotifyListActivity.class.getSimpleName();

    private EditText searchEditText;
    LinearLayout addNewButton;
    /**
     * The full list shown when not searching. It stays null until the first onUsersLoaded, and the
     * search, save and activity-result code that loops over it needs it set.
     */
    ArrayList<AdminUser> adminList;
    private RecyclerView recyclerView;
    private  ProgressAlertDialog loadingDialog;
    private NavigationBarFragment navigationBar;
    /**
     * Circle colours read from a string-array resource. bindHolder indexes into it, so each place
     * that creates the adapter loads it first.
     */
    private String[] colorCodes;
    /**
     * Request code used by the edit swipe action. The add button passes the same literal 100, and
     * onActivityResult merges a returned admin only for this code.
     */
    private int addAdminRequestCode = 100;
    /**
     * Chooses which list the adapter counts, binds and acts on. It is true only while the trimmed
     * query has more than two characters.
     */
    private Boolean isSearching = false;
    /**
     * Holds references to the same AdminUser objects as adminList, so a flag changed on a filtered
     * row also changes the matching full-list row. It is replaced by a fresh list when it is
     * non-empty and the query changes, and it may hold a single placeholder with userId -1.
     */
    ArrayList<AdminUser> filteredAdminList;
    /**
     * Set by bindHolder to the row being bound, so it is meaningful only during a bind.
     */
    AdminUser currentAdmin = null;
    /**
     * Each task field is non-null only while its request is pending, because each result handler
     * sets its field back to null.
     */
    private AdminUserListTask adminListTask;
    private AddNotifyAdminTask notifyAdminTask;
    private RemoveAdminUserTask deleteAdminTask;
    // 1 created, 2 resumed, 3 paused; 4-7 a request finished while paused (success, connection error, processing error, unauthorized),
    // 8 the save succeeded while paused
    int  pauseState;

    /**
     * userId of the admin whose delete is in flight. onRemoved removes rows by this id alone,
     * without comparing isExternal.
     */
    int selectedAdminId;
    private AdminListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcadmin_notify_list);
        // Starts at 1, so onResume, which replays only the values 4 to 8, does nothing on the
        // first start.
        pauseState = 1;

        searchEditText = (EditText) findViewById(R.id.userSearch);
        searchEditText.setTypeface(Application.robotoRegular);
        addNewButton = (LinearLayout) findViewById(R.id.addNewButton);

        recyclerView = (RecyclerView) findViewById(R.id.listOfAdmin);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // This progress dialog stays up until onUsersLoaded dismisses it.
        loadingDialog = ProgressAlertDialog.newInstance("GettingAdminList",null, false);
        loadingDialog.show(getSupportFragmentManager(), TAG);

        adminListTask=new AdminUserListTask(this);
        // The vendor id comes from the stored userID preference.
        int vendorId=PreferenceUtils.getInt2(this, "userID",0);
        adminListTask.loadAdminUsers(vendorId);
        adminListTask.setListener(this);

        setupNavigationBar();

        addNewButton.setOnClickListener(this);
        setupSearchListener();
    }

    /**
     * The tag travels with the dialog and comes back in onSingleActionClicked, where only
     * "unauthorized" triggers a logout. alertDialog keeps the latest dialog so that
     * dismissAlertDialog can close it.
     */
    private void showAlertDialog(String tag,String message,String option,boolean cancellable){
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, option, cancellable);
        alertDialog.show(getSupportFragmentManager(),TAG);
        alertDialog.setActionListener(this);
    }
    /**
     * filteredAdminList is created here, before any text can change, so the search callbacks start
     * with an empty list.
     */
    private void setupSearchListener() {
        filteredAdminList = new ArrayList<AdminUser>();
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // For an empty query, the code restores the plain search icon, leaves search mode
                // and closes the first swiped-open row in the full list.
                if(s.toString().isEmpty()==true){
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    isSearching = false;
                    if(filteredAdminList != null && filteredAdminList.size() > 0) {
                        filteredAdminList = null;
                        filteredAdminList = new ArrayList<AdminUser>();
                    }
                    for (int i = 0; i < adminList.size(); i++) {
                        if (adminList.get(i).selected == true) {
                            adminList.get(i).selected = false;
                            break;
                        }
                    }
                } else if (s.toString().trim().length() > 2 ) {
                    // Filtering starts at three non-blank characters. Example: "jo" keeps the full
                    // list, while "joh" keeps every admin whose lower-cased name contains "joh".
                    // Matching uses the untrimmed text, so " joh" with a leading space matches
                    // only names containing " joh".
                    isSearching = true;
                    if(filteredAdminList != null && filteredAdminList.size() > 0) {
                        filteredAdminList = null;
                        filteredAdminList = new ArrayList<AdminUser>();
                    }
                    for (int i = 0; i < adminList.size(); i++) {
                        AdminUser user = adminList.get(i);
                        if (user.name.toLowerCase().contains(s.toString().toLowerCase()) == true) {
                            filteredAdminList.add(user);
                        }
                    }
                    // When nothing matches, one placeholder row with userId -1 is shown.
                    // bindHolder hides its email and initial and locks its swipe, and a tap on it
                    // only clears its assigned flag.
                    if (filteredAdminList.size() <= 0) {
                        AdminUser adminUser = new AdminUser();
                        adminUser.userId = -1;
                        adminUser.name = "No User Found!";
                        adminUser.email = "";
                        filteredAdminList.add(0, adminUser);
                    }
                }  else {
                    // One or two non-blank characters, or whitespace only, show the full list
                    // again.
                    isSearching = false;
                    if (filteredAdminList != null && filteredAdminList.size() > 0) {
                        filteredAdminList = null;
                        filteredAdminList = new ArrayList<AdminUser>();
                    }
                }

                // adapter stays null until a non-empty list has loaded or an admin has been added,
                // so typing before then changes only the lists.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit.
                String mainString = s.toString();
                if(s.length() == 0){
                    isSearching = false;
                    if(filteredAdminList != null && filteredAdminList.size() > 0) {
                        filteredAdminList = null;
                        filteredAdminList = new ArrayList<AdminUser>();
                    }
                } else if(mainString.length() == 1){
                    // The clear icon and a new touch handler are installed each time the text
                    // reaches exactly one character. The empty-text branch of onTextChanged
                    // removes the icon again.
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                    searchEditText.getCompoundDrawables();
                    searchEditText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                // Without the right-hand icon, a tap only hides the keyboard.
                                // Returning false in every path except the clear tap lets the
                                // EditText still handle the touch.
                                if(searchEditText.getCompoundDrawables()[2] != null){
                                    // a tap on the clear icon at the right edge empties the search
                                    if (event.getX() >= (searchEditText.getWidth() - (searchEditText.getCompoundDrawables()[2].getBounds().width()))) {
                                        searchEditText.setText("");
                                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                }else {
                                    AppConstants.hideKeyboard(GCAdminNotifyListActivity.this, searchEditText);
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void setupNavigationBar() {
        navigationBar= NavigationBarFragment.newInstance("Admin List", true, true, false, false);
        // Colours are set from the view-created callback, so the bar's views are touched only
        // after the fragment has created them.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setTextColor(Color.BLACK);
                navigationBar.menuButton.setTextColor(Color.BLACK);
                navigationBar.titleView.setTextColor(Color.BLACK);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        });

        // Back and menu actions come back to onBackClick and onMenuClick.
        navigationBar.setActionListener(this);
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
    }

    @Override
    public void onBackClick() {
        // Cancelling tells the caller that nothing was saved, because only a successful save
        // returns RESULT_OK.
        setResult(RESULT_CANCELED,null);
        finish();
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }


    @Override
    public void onMenuClick() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The save covers every admin with assigned set in the full list, even while searching,
        // because filtered rows are the same objects.
        ArrayList<AdminUser> selectedAdmin = new ArrayList<>();
        for(int i = 0; i < adminList.size(); i++){
            if(adminList.get(i).assigned){
                selectedAdmin.add(adminList.get(i));
            }
        }
        // When nothing is marked, any open alert is closed first so only one alert shows, and then
        // the user is asked to pick an admin.
        if(selectedAdmin.size() == 0){
            dismissAlertDialog();
            showAlertDialog("NoAdminSelected","Please select admin first" ,"OK",true);
        } else {
            // A new task is created for each save, and onSaved clears the field when the result
            // comes back.
            notifyAdminTask = new AddNotifyAdminTask(this);
            notifyAdminTask.saveAdminUsers(selectedAdmin);
            notifyAdminTask.setListener(this);
        }
    }

    /**
     * Status 3 means success, 1 a connection error, 2 a processing error and 404 unauthorized. Any
     * other value is ignored.
     */
    @Override
    public void onSaved(Integer status) {
        notifyAdminTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(status == 3)  {
            // While paused, a successful save is parked as 8, which onResume finishes with
            // RESULT_OK.
            if(pauseState == 3){
                pauseState = 8;
            } else {
                setResult(RESULT_OK,null);
                finish();
            }
        } else if ( status == 404) {
            // A 404 while paused is parked as 7, so the logout prompt shows on resume.
            if(pauseState == 3){
                pauseState = 7;
            } else {
                showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
            }
        } else if ( status == 2) {
            if(pauseState == 3){
                pauseState = 6;
            } else {
                showAlertDialog("notifyAdminError","Processing Error","OK",true);
            }
        } else if ( status == 1) {
            if(pauseState == 3){
                pauseState = 5;
            } else {
                showAlertDialog("notifyAdminError", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {
        // Every alert button closes the alert, and only the "unauthorized" tag also logs out.
        dismissAlertDialog();
        if(tag.equals("unauthorized") == true){
            // Clearing IsLogin and starting HomeActivity with FLAG_ACTIVITY_CLEAR_TOP removes the
            // activities above an existing HomeActivity. The EXIT extra is left for HomeActivity
            // to act on.
            PreferenceUtils.saveBoolean(this, "IsLogin", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Merges an admin returned by GCAddAdminActivity into adminList, then clears every row's
        // flags.
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == addAdminRequestCode && resultCode == RESULT_OK){
            if(intent != null){
                AdminUser adminUser = intent.getParcelableExtra("AddAdmin");
                boolean adminExists = false;
                for(int i = 0; i < adminList.size(); i++){
                    // An admin counts as the same when both userId and isExternal match, and the
                    // returned copy replaces it at the same index. Example: editing the third
                    // admin puts the new copy back at index 2, while an unmatched admin is
                    // appended at the end.
                    if(adminUser.userId == adminList.get(i).userId && adminUser.isExternal == adminList.get(i).isExternal){
                        adminExists = true;
                        adminList.remove(i);
                        adminList.add(i, adminUser);
                        break;
                    }
                }
                if(adminExists == false){
                    adminList.add(adminUser);
                }
                // After an add or edit, all selected and assigned flags are cleared, so marks made
                // before leaving the screen are lost and every swipe closes.
                for (int i = 0; i < adminList.size(); i++) {
                    adminList.get(i).selected = false;
                    adminList.get(i).assigned = false;
                }
            }
        } else if(resultCode == RESULT_CANCELED){
            // This branch does not check the request code, so a cancel from any started activity
            // clears every mark and swipe.
            for (int i = 0; i < adminList.size(); i++) {
                adminList.get(i).selected = false;
                adminList.get(i).assigned = false;
            }
        }
        // An empty first load made no adapter nor colours, so the first admin added makes them here.
        if (adapter == null) {
            colorCodes = getResources().getStringArray(R.array.subscriptionColorCode);
            adapter = new AdminListAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onUsersLoaded(Integer status, ArrayList<AdminUser> admin_list) {

     // Clearing the task field lets fetchAdminList start a new load later.
     adminListTask=null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // adminList is replaced on every result. On an error status it stays empty, and an
        // existing adapter is refreshed. On success the list is not parked even when paused.
        adminList = new ArrayList<AdminUser>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(status == 3) {
            // With an empty result no adapter is created, so adapter stays null until a later
            // non-empty load or an added admin.
            if(admin_list.size() > 0){
                // The sized array is replaced at once by the resource array, whose length decides
                // how often colours repeat.
                colorCodes = new String[admin_list.size()];
                colorCodes = getResources().getStringArray(R.array.subscriptionColorCode);
                // Admins with isAssign equal to 1 come first, and each group keeps its server
                // order. Example: A(0), B(1), C(0) becomes B, A, C.
                ArrayList<AdminUser> assignedList = new ArrayList<AdminUser>();
                ArrayList<AdminUser> unassignedList = new ArrayList<AdminUser>();
                for(int i = 0; i < admin_list.size(); i++){
                    if(admin_list.get(i).isAssign == 1){
                        assignedList.add(admin_list.get(i));
                    } else {
                        unassignedList.add(admin_list.get(i));
                    }
                }
                adminList.addAll(assignedList);
                adminList.addAll(unassignedList);
               if(adapter == null){
                    adapter = new AdminListAdapter();
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ( status == 404) {
            if(pauseState == 3){
                pauseState = 7;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if ( status == 2) {
            if(pauseState == 3){
                pauseState = 6;
            } else {
                // The postlistError tag has no special handling, so its button only closes the
                // alert.
                showAlertDialog("postlistError", "Processing Error", "OK", true);
            }
        } else if ( status == 1) {
            if(pauseState == 3){
                pauseState = 5;
            } else {
                showAlertDialog("postlistError", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onRemoved(Integer status) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        deleteAdminTask = null;
        if(status == 3)  {
            // A success while paused is parked as 4, and onResume then reloads the whole list
            // instead of removing the row locally.
            if(pauseState == 3){
                pauseState = 4;
            } else {
                // While searching, both the filtered list and the full list are searched, and only
                // the first row with selectedAdminId is removed from each.
                if(isSearching) {
                    // A user id can appear twice in a list, once internal and once external, and
                    // only the first match is removed.
                    for(int i = 0; i < filteredAdminList.size(); i++){
                        if(selectedAdminId == filteredAdminList.get(i).userId){
                            filteredAdminList.remove(i);
                            break;
                        }
                    }
                }
                for(int i = 0; i < adminList.size(); i++){
                    if(selectedAdminId == adminList.get(i).userId){
                        adminList.remove(i);
                        break;
                    }
                }
                // adapter exists here because the delete button that started this request lives in
                // one of its rows.
                adapter.notifyDataSetChanged();
            }
        } else if ( status == 404) {
            if(pauseState == 3){
                pauseState = 7;
            } else {
                showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
            }
        } else if ( status == 2) {
            if(pauseState == 3){
                pauseState = 6;
            } else {
                // An empty tag means this alert's button only closes it.
                showAlertDialog("","Processing Error","OK",true);
            }
        } else if ( status == 1) {
            if(pauseState == 3){
                pauseState = 5;
            } else {
                showAlertDialog("", "Connection Error", "OK", true);
            }
        }
    }

    /**
     * Holds no list of its own and reads adminList or filteredAdminList depending on isSearching,
     * so every change to those lists needs a notifyDataSetChanged call.
     */
    private class AdminListAdapter extends RecyclerView.Adapter {

        /**
         * Holds the drawable built by the latest bindHolder call, which is rebuilt for every bind.
         */
        private Drawable circleDrawable;

        /**
         * Inflates one cell_gcadmin_list row, because all rows use the same layout whatever the
         * viewType.
         */
        public GCAdminNotifyListActivity.AdminListAdapter.AdminViewHolder createHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gcadmin_list, parent, false);
            return new GCAdminNotifyListActivity.AdminListAdapter.AdminViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Counts the list currently shown. While searching with no match, the count is 1 for the
         * placeholder.
         */
        @Override
        public int getItemCount() {
            int adminsCount = 0;
            if(isSearching) {
                adminsCount =  filteredAdminList.size();
            } else {
                adminsCount = adminList.size();
            }
            return adminsCount;
        }

        /**
         * Reads the row object at position from the active list into currentAdmin, then sets its
         * texts, circle colour, marked indicator and swipe state.
         */
        public void bindHolder(final AdminViewHolder holder, final int position) {
            if(isSearching) {
                currentAdmin = filteredAdminList.get(position);
            } else {
                currentAdmin = adminList.get(position);
            }
            if(currentAdmin.userId == -1){
                holder.emailText.setText("");
                holder.emailText.setVisibility(View.GONE);
            } else {
                holder.emailText.setText(currentAdmin.email);
                holder.emailText.setVisibility(View.VISIBLE);
            }

            holder.titleText.setText(currentAdmin.name);
            circleDrawable = getResources().getDrawable(R.drawable.audio_circle_in_left);
            // The colour follows the row position, not the user: row 0 always gets colorCodes[0],
            // so a user's circle colour changes when the list is filtered or reordered. Colours
            // repeat when there are more rows than entries in the resource array.
            circleDrawable.setColorFilter(Color.parseColor(colorCodes[position % colorCodes.length]), PorterDuff.Mode.SRC_ATOP);
            holder.initialText.setBackground(circleDrawable);
            holder.initialText.setText(Application.getInitials(currentAdmin.name));

            // The marked indicator shows only for assigned rows that are not swiped open, so
            // opening a swipe hides it.
            if(currentAdmin.assigned && currentAdmin.selected == false){
                holder.selectedText.setVisibility(View.VISIBLE);
            } else {
                holder.selectedText.setVisibility(View.INVISIBLE);
            }
            // Swipe state follows the selected flag, so after notifyDataSetChanged only the
            // selected row stays open.
            if(currentAdmin.selected == true){
                holder.swipeLayout.open(true);
            } else {
                holder.swipeLayout.close(true);
            }

            // The placeholder is recognised by its name here but by userId -1 above, and both hold
            // for the row built in the search listener.
            if(currentAdmin.name.equalsIgnoreCase("No User Found!")){
                holder.swipeLayout.setLockDrag(true);
                holder.initialText.setVisibility(View.GONE);
            } else {
                holder.swipeLayout.setLockDrag(false);
                holder.initialText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AdminViewHolder) holder, position);
        }

        /**
         * Handles the taps and swipes of one row, reading the row's position from
         * getAdapterPosition at the time of each event.
         */
        public class AdminViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwipeRevealLayout.SwipeRevealListener {
            public TextView initialText,titleText, emailText, selectedText, editSwipeText, deleteSwipeText;
            public RelativeLayout rowLayout;
            SwipeRevealLayout swipeLayout;

            /**
             * Registers this holder for the edit, delete and row taps, which go to onClick, and
             * for swipe callbacks, of which only onSwipeOpened does work.
             */
            public AdminViewHolder(View view) {
                super(view);
                initialText = (TextView) view.findViewById(R.id.initialTextView);
                initialText.setTypeface(Application.robotoRegular);
                titleText = (TextView) view.findViewById(R.id.titleTextView);
                titleText.setTypeface(Application.robotoRegular);
                emailText = (TextView) view.findViewById(R.id.emailTextView);
                emailText.setTypeface(Application.robotoRegular);
                selectedText = (TextView) view.findViewById(R.id.selectedlayout);
                editSwipeText = (TextView) view.findViewById(R.id.editSwipeTextView);
                editSwipeText.setTypeface(Application.robotoRegular);
                deleteSwipeText = (TextView) view.findViewById(R.id.deleteSwipeTextView);
                deleteSwipeText.setTypeface(Application.robotoRegular);
                deleteSwipeText.setOnClickListener(this);
                editSwipeText.setOnClickListener(this);
                swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipelayout);
                swipeLayout.setSwipeListener(this);
                rowLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
                rowLayout.setOnClickListener(this);
            }

            @Override
            public void onSwipeClosed(SwipeRevealLayout view) {

            }
            @Override
            public void onSwipeProgress(SwipeRevealLayout view, float mOffset) {

            }

            /**
             * At most one row per list is selected (swiped open). The first selected row is
             * cleared before the row indexed by getAdapterPosition() is marked.
             */
            @Override
            public void onSwipeOpened(SwipeRevealLayout view) {
                // The flag is set on the list the row came from. Because filtered rows share
                // objects with adminList, the full-list row is marked too.
                if(isSearching) {
                    for (int i = 0; i < filteredAdminList.size(); i++) {
                        if (filteredAdminList.get(i).selected == true) {
                            filteredAdminList.get(i).selected = false;
                            break;
                        }
                    }
                    filteredAdminList.get(getAdapterPosition()).selected = true;
                } else {
                    for (int i = 0; i < adminList.size(); i++) {
                        if (adminList.get(i).selected == true) {
                            adminList.get(i).selected = false;
                            break;
                        }
                    }

                    adminList.get(getAdapterPosition()).selected = true;
                }
                // Rebinding closes the previously open row, and the scroll keeps the opened row on
                // screen.
                AdminListAdapter.this.notifyDataSetChanged();
                recyclerView.scrollToPosition(getAdapterPosition());
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Opens the edit screen with the row's admin under "editAdmin". The result
                    // arrives in onActivityResult with addAdminRequestCode.
                    case R.id.editSwipeTextView: {
                        Intent intent = new Intent(GCAdminNotifyListActivity.this, GCAddAdminActivity.class);
                        intent.putExtra("editAdmin", isSearching ? filteredAdminList.get(getAdapterPosition()) : adminList.get(getAdapterPosition()));
                        startActivityForResult(intent, addAdminRequestCode);
                    }
                    break;
                    case R.id.deleteSwipeTextView: {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // This progress dialog covers the delete request until onRemoved dismisses
                        // it.
                        loadingDialog = ProgressAlertDialog.newInstance("gettingCountries","Please Wait... Getting countries", false);
                        loadingDialog.show(GCAdminNotifyListActivity.this.getSupportFragmentManager(), "");
                        AdminUser adminToRemove = isSearching ? filteredAdminList.get(getAdapterPosition()) : adminList.get(getAdapterPosition());
                        // The id is kept for onRemoved, while the request itself also sends
                        // isExternal.
                        selectedAdminId = adminToRemove.userId;
                        deleteAdminTask = new RemoveAdminUserTask(GCAdminNotifyListActivity.this);
                        deleteAdminTask.removeAdminUser(adminToRemove.userId,adminToRemove.isExternal);
                        deleteAdminTask.setListener(GCAdminNotifyListActivity.this);
                    }
                    break;
                    // A row tap toggles whether the admin is marked for notification.
                    case R.id.relativelayout: {
                        AdminUser adminUser = null;
                        if(isSearching) {
                            adminUser = filteredAdminList.get(getAdapterPosition());
                        } else {
                            adminUser = adminList.get(getAdapterPosition());
                        }
                        // A tap on the placeholder or on a swiped-open row clears the mark instead
                        // of toggling it. Example: an unmarked closed row becomes marked, and
                        // tapping it again unmarks it.
                        if(adminUser.userId != -1 && adminUser.selected == false){
                            adminUser.assigned = !adminUser.assigned;
                        } else {
                            adminUser.assigned = false;
                        }
                        // Then the first swiped-open row in the full list whose index differs from
                        // this adapter position is closed.
                        for (int i = 0; i < adminList.size(); i++) {
                            if (adminList.get(i).selected == true && i != getAdapterPosition()) {
                                adminList.get(i).selected = false;
                                break;
                            }
                        }
                        AdminListAdapter.this.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * The one alert dialog currently tracked. showAlertDialog overwrites it, so dismissAlertDialog
     * closes only the latest.
     */
    SingleButtonAlertDialog alertDialog;
    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Only the add button uses this listener. 100 equals addAdminRequestCode, so a new admin comes
     * back through onActivityResult.
     */
    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(this, GCAddAdminActivity.class), 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Result handlers check for exactly 3 to decide whether to park their outcome instead of
        // acting on it.
        pauseState = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a parked outcome from 4 to 8 is replayed. The value 2 is set afterwards, so later
        // results are handled at once.
        if(pauseState >= 4 && pauseState <= 8) {
            retryAfterError();
        }
        pauseState = 2;
    }

    /**
     * Runs while pauseState still holds the parked value. 4 reloads the list, 5 or 6 show a
     * retry alert whose action only dismisses, 7 the logout prompt, and 8 finishes with RESULT_OK.
     * onResume resets the state to 2 afterwards.
     */
    public void retryAfterError() {
        // Any dialog left from before the pause is closed first, so the replayed outcome is the
        // only one on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissAlertDialog();
        if(pauseState == 4) {
            fetchAdminList();
        } else if(pauseState == 5) {
            showAlertDialog("countriesError","Connection Error","Try Again",true);
        } else if(pauseState == 6) {
            showAlertDialog("countriesError","Processing Error","Try Again",true);
        } else if(pauseState == 7) {
            showAlertDialog("unauthorized","Unable to authenticate user!!","OK",true);
        } else if(pauseState == 8) {
            setResult(RESULT_OK,null);
            finish();
        }
    }

    /**
     * Shows a progress dialog and starts a list load only when no load is pending. A second call
     * while a load is outstanding only shows the dialog, which onUsersLoaded dismisses when that
     * load returns.
     */
    private void fetchAdminList() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("adminlist","", false);
        loadingDialog.show(getSupportFragmentManager(), "");
        if (adminListTask == null) {
            adminListTask = new AdminUserListTask(this);

            int vendorId=PreferenceUtils.getInt2(this, "userID",0);
            adminListTask.loadAdminUsers(vendorId);
            adminListTask.setListener(this);
        }
    }
}
