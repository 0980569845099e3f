/*
 * Shows the geofencing areas fetched by GetGeofencingAreasTask in a searchable list, where the
 * user toggles areas into a picked list that is returned to the caller. The picked list starts
 * from the "geoFencingIds" extra, and loaded areas are matched to it by id to set their selected
 * flag. The navigation bar menu action sends the picked list back as the "model" extra with
 * RESULT_OK, and back cancels. Swiping a row reveals edit, which opens GCAddGeofenceActivity with
 * request 101, and delete, which runs RemoveGeofencingTask; the add button uses request 100. Task
 * callbacks that arrive while paused are recorded in state and replayed from onResume.
 */
package com.pritarex.vendorapp.gcgeofencingareascreen.controller;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcaddgeofencescreen.controller.GCAddGeofenceActivity;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GetGeofencingAreasTask;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.RemoveGeofencingTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.swipelayout.SwipeRevealLayout;

import java.util.ArrayList;

/**
 * Serves as the listener for the add button, both network tasks, the navigation bar and the alert
 * dialog, so every callback lands on this activity's shared fields.
 */
public class GCListGeofencingAreaActivity extends AppCompatActivity implements View.OnClickListener, RemoveGeofencingTask.RemoveListener, GetGeofencingAreasTask.GeofencingAreasListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    private LinearLayout addNewLayout;
    private RecyclerView areaList;
    private EditText searchBar;
    private GCListGeofencingAreaActivity.GeofenceAdapter adapter;
    private GetGeofencingAreasTask geofenceLoader;
    /**
     * Full list from the last successful load, plus any areas added or edited through
     * GCAddGeofenceActivity; the adapter shows it whenever searching is false.
     */
    private ArrayList<GeofencingArea> allAreas;
    private ProgressAlertDialog loadingDialog;
    /**
     * When true, the adapter, click handlers and swipe handlers index filteredAreas instead of
     * allAreas, so positions always refer to the list currently on screen.
     */
    private Boolean searching = false;

    /**
     * Matches for the current search text, or a single "No location found!" placeholder whose
     * position is -1 when nothing matches.
     */
    ArrayList<GeofencingArea> filteredAreas;
    private NavigationBarFragment navigationBar;
    private SingleButtonAlertDialog alertDialog;

    public static final String TAG = GCListGeofencingAreaActivity.class.getSimpleName();

    public static int defaultMode = -1;
    /**
     * Read from the "mode" extra; 0 tags picked areas with typeId 1 and clears holidayIds on
     * deselect, 1 tags typeId 2 and clears userIds, and any other value leaves both untouched.
     */
    private int mode = defaultMode;
    private GeofencingArea selectedArea; // for swipe option
    /**
     * Id of the area whose delete request is in flight; onResult and retryPendingAction use it to
     * find the row to drop, since the result callback carries only a code.
     */
    private int selectedId; // for swipe option
    private RemoveGeofencingTask deleteRequest;
    private int pendingSelection = -1;

    /**
     * Areas the user has picked, with at most one entry per id, kept separately from allAreas so a
     * reload or a search does not lose the picks.
     */
    ArrayList<GeofencingArea> selectedAreas;
    // 1 created, 2 resumed, 3 paused; 4, 5, 6, 7: delete succeeded, connection error, processing error, unauthorized while paused
    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gclist_geofencing_area);
        state = 1;
        // With no "mode" extra, mode is -1, so picking neither sets typeId nor clears any id
        // lists.
        mode = getIntent().getIntExtra("mode", -1);
        selectedAreas = getIntent().getParcelableArrayListExtra("geoFencingIds");
        if(selectedAreas==null){
            selectedAreas = new ArrayList<>();
        }
        allAreas = new ArrayList<>();
        // Keeps the keyboard hidden on entry even though the search bar is the first editable
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        areaList = (RecyclerView) findViewById(R.id.listOfUsers);
        searchBar = (EditText) findViewById(R.id.searchBar);
        addNewLayout = (LinearLayout) findViewById(R.id.addNewButton);
        addNewLayout.setOnClickListener(this);
        searchBar.setTypeface(Application.robotoRegular);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        areaList.setLayoutManager(mLayoutManager);
        // The text watcher must be attached before the list loads, because it creates
        // filteredAreas, which the adapter reads once searching is set.
        setupSearch();
        // The adapter is created only in onSuccess or onActivityResult, so the list stays empty
        // until the load returns at least one area.
        loadGeofenceAreas();
    }

    private void addSelectedArea(GeofencingArea area) {
        // exists stays true only when no picked entry has the same id, so an area already in the
        // picked list is not added a second time.
        boolean exists = true;
        for (int i = 0; i < selectedAreas.size(); i++) {
            if (selectedAreas.get(i).id == area.id) {
                exists = false;
                break;
            }
        }
        if (exists) {
            // The typeId is written onto the same object that sits in allAreas or filteredAreas,
            // so the row and the picked entry share it.
            if (mode == 0) {
                area.typeId = 1;
            } else if (mode == 1) {
                area.typeId = 2;
            }
            selectedAreas.add(area);
        }
    }

    private void showAlertDialog(String status, String message, String buttonText, boolean cancelAble) {

        // Every dialog reports its button press to onSingleActionClicked, which only dismisses it,
        // whatever the status or button text.
        alertDialog = SingleButtonAlertDialog.newInstance(status, message, buttonText, cancelAble);
        alertDialog.show(getSupportFragmentManager(), TAG);
        alertDialog.setActionListener(this);
    }

    private void removeSelectedArea(int id) {

        // Removes only the first match by id, which is enough because addSelectedArea keeps ids
        // unique.
        for (int i = 0; i < selectedAreas.size(); i++) {
            if (selectedAreas.get(i).id == id) {
                selectedAreas.remove(i);
                break;
            }
        }
    }

    private boolean isPicked(int id) {
        for (int i = 0; i < selectedAreas.size(); i++) {
            if (selectedAreas.get(i).id == id) {
                return true;
            }
        }
        return false;
    }


    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private void loadGeofenceAreas() {
        // Dismisses any earlier progress dialog first so a reload, for example from
        // retryPendingAction, does not stack two dialogs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance(" ", "Please Wait... Getting countries", false);
        loadingDialog.show(getSupportFragmentManager(), "");
        // The result arrives later through onSuccess or onError on this activity.
        geofenceLoader = new GetGeofencingAreasTask(this);
        geofenceLoader.fetchAreas();
        geofenceLoader.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the search runs the text watcher, which sets searching to false, so the rebuilt
        // list below shows allAreas rather than stale filter results.
        searchBar.setText("");
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 100 came from the add button; the new area is appended to the end of
                // allAreas without a reload from the server.
                GeofencingArea gfa = data.getParcelableExtra("List");
                allAreas.add(gfa);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new GeofenceAdapter();
                    areaList.setAdapter(adapter);
                }
            }
        } else if (requestCode == 101 && resultCode == this.RESULT_OK) {
            if (data != null) {
                GeofencingArea gArea = data.getParcelableExtra("List");
                // Replaces the edited area in place by id so it keeps its row position.
                for (int i = 0; i < allAreas.size(); i++) {
                    if (gArea.id == allAreas.get(i).id) {
                        allAreas.remove(i);
                        allAreas.add(i, gArea);
                        break;
                    }
                }
                for (int j = 0; j < selectedAreas.size(); j++) {
                    GeofencingArea picked = selectedAreas.get(j);
                    // If the edited area was picked, its pick data (selected flag, typeId,
                    // holidayIds, userIds) is copied onto the returned object, and that object
                    // replaces the picked entry, so the row and the picked list refer to the same
                    // object again.
                    if (picked.id == gArea.id) {
                        gArea.selected = true;
                        gArea.typeId = picked.typeId;
                        gArea.holidayIds = picked.holidayIds;
                        gArea.userIds = picked.userIds;
                        selectedAreas.set(j, gArea);
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new GeofenceAdapter();
                    areaList.setAdapter(adapter);
                }
            }
        } else if (resultCode == this.RESULT_CANCELED) {
            searchBar.setText("");
            if (allAreas != null) {
                // On cancel, every row's selected flag is recomputed from the picked list and
                // every swiped row is closed, since deleted drives whether bindCell opens the
                // swipe layout.
                for (int i = 0; i < allAreas.size(); i++) {
                    allAreas.get(i).selected = isPicked(allAreas.get(i).id);
                    allAreas.get(i).deleted = false;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new GeofenceAdapter();
                    areaList.setAdapter(adapter);
                }
            }
        }
    }


    @Override
    public void onError(Integer errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A failed load while paused is stored as state 6, which onResume turns into a Processing
        // Error dialog.
        if (state == 3) {
            state = 6;
        } else {
            showAlertDialog("", "Unable to load geofencing areas", "OK", true);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.addNewButton:
                AppConstants.logDebug("NEW ACTIVITY", "open GCAddGeofenceActivity");
                Intent intent = new Intent(GCListGeofencingAreaActivity.this, GCAddGeofenceActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onSingleActionClicked(String tag) {

         dismissAlertDialog();
    }

    @Override
    public void onSuccess(ArrayList<GeofencingArea> areas) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An empty result leaves allAreas and the adapter as they were, so on the first load the
        // list stays empty with no message.
        if (areas.size() > 0) {
            allAreas = new ArrayList<>();
            allAreas = areas;
            if (selectedAreas != null) {
                // Marks each loaded area as selected when an entry with the same id is in the
                // picked list; loaded objects that are not picked keep whatever selected value
                // they arrived with.
                for (int i = 0; i < allAreas.size(); i++) {
                    GeofencingArea area = allAreas.get(i);
                    for (int j = 0; j < selectedAreas.size(); j++) {
                        if (selectedAreas.get(j).id == area.id) {
                            area.selected = true;
                        }
                    }
                }
            }
            // A new adapter is set on each successful load instead of notifying the old one.
            adapter = new GeofenceAdapter();
            areaList.setAdapter(adapter);
        }
    }

    /**
     * Handles delete outcomes. 3 is success, 404 an auth failure, 2 a processing error, 1 a
     * connection error, and 801 shows the delete_geofence_msg string. While paused (state 3), no
     * dialog is shown, because showing a dialog fragment after onPause can fail. The outcome is
     * stored instead and replayed by onResume: success becomes 4, codes 1 and 801 become 5, code
     * 2 becomes 6 and 404 becomes 7.
     */
    @Override
    public void onResult(Integer resultCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Success while paused only records state 4; retryPendingAction then reloads the whole
        // list instead of removing the row here.
        if (resultCode == 3) {
            if (state == 3) {
                state = 4;
            } else {
                // The deleted row is removed by selectedId from the full list, the filtered list
                // and the picked areas.
                if (searching) {
                    // When searching, the area is removed from filteredAreas as well, because the
                    // adapter is reading that list and would otherwise still show the row.
                    for (int i = 0; i < filteredAreas.size(); i++) {
                        if (selectedId == filteredAreas.get(i).id) {
                            filteredAreas.remove(i);
                            break;
                        }
                    }
                }
                for (int i = 0; i < allAreas.size(); i++) {
                    if (selectedId == allAreas.get(i).id) {
                        allAreas.remove(i);
                        break;
                    }
                }
                removeSelectedArea(selectedId);
                // Rebinding resets every row's swipe state from its deleted flag, so the row
                // swiped open for delete is gone and the others stay as they were.
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 404) {
            if (state == 3) {
                state = 7;
            } else {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (resultCode == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showAlertDialog("", "Processing Error", "OK", true);
            }
        } else if (resultCode == 1) {
             if (state == 3) {
                    state = 5;
                } else {
                    showAlertDialog("", "Connection Error", "OK", true);
                }

        }
        else if(resultCode==801){
            if (state == 3) {
                state = 5;
            } else {
                showAlertDialog("", getResources().getString(R.string.delete_geofence_msg), "OK", true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns RESULT_CANCELED with no data, so the caller keeps its own selection.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onBackClick() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Leaves through the navigation bar's back action with RESULT_CANCELED and no data, after
        // closing any progress dialog.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onMenuClick() {
        if (selectedAreas != null) {
            Intent intent = new Intent();
            // Sends the whole picked list, including entries from the "geoFencingIds" extra that
            // were never toggled here, with the typeId and id lists set while picking.
            intent.putExtra("model", selectedAreas);
            setResult(RESULT_OK, intent);
            finish();
        } else
        {
            dismissAlertDialog();
            showAlertDialog("Error", "Please select Geo Fencing from list ", "OK", true);
        }
    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }


    private void showNavigationBar() {
        // Adds the fragment only once; later onResume calls find navigationBar already set and do
        // nothing.
        if (navigationBar == null) {
            navigationBar = NavigationBarFragment.newInstance("Geo-Fencing List", true,
                    true, false, false);
            // Colors are applied in the view-created callback because the fragment's buttons and
            // title do not exist until its view is built.
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    navigationBar.backButton.setTextColor(Color.BLACK);
                    navigationBar.menuButton.setTextColor(Color.BLACK);
                    navigationBar.titleView.setTextColor(Color.BLACK);
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                }
            });

            navigationBar.setActionListener(this);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.navigationBar, navigationBar);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as paused so task callbacks store their outcome in state instead of
        // showing a dialog.
        state = 3;

    }

    @Override
    protected void onResume() {
        super.onResume();
        showNavigationBar();
        // Must run before state is set to 2, because retryPendingAction reads states 4 to 7.
        if (state == 4 || state == 5
                || state == 6 || state == 7)
        { retryPendingAction();
        }

        // Any callback that arrives after this point shows its dialog right away.
        state = 2;
    }

    /**
     * A delete that succeeded while paused reloads the whole list instead of removing one row,
     * and drops the deleted area from the picked areas. Error states show a dialog whose button
     * only dismisses it (see onSingleActionClicked).
     */
    public void retryPendingAction() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Closes a dialog left over from before the pause so the replayed outcome is the only one
        // on screen.
        dismissAlertDialog();

        if (state == 4) {
            // Drops the deleted area from the picked list by selectedId before the reload, because
            // loadGeofenceAreas rebuilds allAreas and the picked list would otherwise still mark
            // that id.
            removeSelectedArea(selectedId);
            loadGeofenceAreas();

        } else {
            if (state == 5) {
                showAlertDialog("geofenceError", "Connection Error", "Try Again", true);

            } else if (state == 6) {
                showAlertDialog("geofenceError", "Processing Error", "Try Again", true);
            } else if (state == 7) {
                showAlertDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
    }

    private void setupSearch() {

        filteredAreas = new ArrayList<>();
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                // An empty field ends the search and empties the filter list; the icon reset for
                // this case happens in onTextChanged.
                if (s.length() == 0) {
                    searching = false;
                    if (filteredAreas != null && filteredAreas.size() > 0) {
                        filteredAreas = null;
                        filteredAreas = new ArrayList<GeofencingArea>();
                    }
                } else {
                    // The clear icon and its touch handler are installed when the text first
                    // reaches one character, so a clear leaves only the search icon until the next
                    // first character is typed.
                    if (text.length() == 1) {

                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        searchBar.getCompoundDrawables();
                        searchBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                boolean flag = false;
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // Index 2 of getCompoundDrawables is the right-hand drawable,
                                    // which is the clear icon while it is shown.
                                    if (searchBar.getCompoundDrawables()[2] != null) {

                                        // a tap on the clear icon empties the search
                                        if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                            searchBar.setText("");
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                            // Returning true consumes the touch so the tap does
                                            // not also move the cursor; other touches return false
                                            // and reach the EditText normally.
                                            flag = true;
                                        }
                                    } else {
                                        // Without the clear icon, a tap only hides the keyboard.
                                        AppConstants.hideKeyboard(GCListGeofencingAreaActivity.this, searchBar);
                                    }
                                }

                                return flag;
                            }
                        });
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                    searching = false;
                    if (filteredAreas != null && filteredAreas.size() > 0) {
                        filteredAreas = null;
                        filteredAreas = new ArrayList<GeofencingArea>();
                    }
                } else if (s.toString().trim().length() > 1) {
                    // Rebuilds the filter from scratch on every change: typing "ba" keeps each
                    // area whose lower-cased name contains "ba", so "Bay Area" matches.
                    searching = true;
                    if (filteredAreas != null && filteredAreas.size() > 0) {
                        filteredAreas = null;
                        filteredAreas = new ArrayList<GeofencingArea>();
                    }
                    for (int i = 0; i < allAreas.size(); i++) {
                        GeofencingArea fetched = allAreas.get(i);
                        // Matching uses the untrimmed text, so a trailing space becomes part of
                        // the search.
                        if (fetched.name.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredAreas.add(fetched);
                        }

                    }
                    // The placeholder row keeps getItemCount at one when nothing matches; its
                    // position of -1 locks its swipe and makes its click do nothing.
                    if (filteredAreas.size() <= 0) {
                        GeofencingArea noLocationFound = new GeofencingArea();
                        noLocationFound.position = -1;
                        noLocationFound.name = "No location found!";
                        filteredAreas.add(0, noLocationFound);
                    }

                } else {
                    searching = false;
                    if (filteredAreas != null && filteredAreas.size() > 0) {
                        filteredAreas = null;
                        filteredAreas = new ArrayList<GeofencingArea>();
                    }
                }
                // Null until the first load or result creates it, so typing before then only
                // updates the flags and lists.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        });


    }

    class GeofenceAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Counts whichever list bindCell will index, so the count and the positions always
            // refer to the same list.
            return searching ? filteredAreas.size() : allAreas.size();
        }

        public GeofenceViewHolder createCell(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_list_geofencing, parent, false);

            return new GeofenceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCell((GeofenceViewHolder) holder, position);
        }

        public void bindCell(GeofenceViewHolder holder, int position) {

            // Captured for the click listener; the list is refreshed with notifyDataSetChanged
            // after changes, so rows are bound again and pos is renewed.
            final int pos = position;
            GeofencingArea area;
            if (searching) {
                area = filteredAreas.get(position);
            } else {
                area = allAreas.get(position);
            }
            holder.nameText.setText(area.name);
            // The placeholder is recognized by its displayed name, so an area really named "No
            // location found!" would also lose its icon.
            if (holder.nameText.getText().toString().equals("No location found!")) {
                holder.locationIcon.setVisibility(View.GONE);
            } else {
                holder.locationIcon.setVisibility(View.VISIBLE);
            }
            if (area.selected) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
            } else {
                holder.selectedLabel.setVisibility(View.INVISIBLE);
            }

            // deleted marks the row that was swiped open; rebinding restores that state because
            // recycled views would otherwise keep another row's swipe position.
            if (area.deleted) {
                holder.swipeLayout.open(true);


            } else {
                holder.swipeLayout.close(true);
            }

            // The placeholder row cannot be swiped, so edit and delete cannot be reached for it.
            if (area.position == -1) {
                holder.swipeLayout.setLockDrag(true);
            } else {
                holder.swipeLayout.setLockDrag(false);
            }

            holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (searching) {
                        // Clicks on the placeholder row change nothing.
                        if (filteredAreas.get(pos).position != -1) {

                            filteredAreas.get(pos).selected = !filteredAreas.get(pos).selected;
                            if (filteredAreas.get(pos).selected) {
                                addSelectedArea(filteredAreas.get(pos));
                            } else
                            {
                                // Deselecting clears the id list for the current mode before the
                                // area leaves the picked list, so picking it again starts from an
                                // empty list.
                                if (mode == 0) {
                                    if (filteredAreas.get(pos).holidayIds != null) {
                                        filteredAreas.get(pos).holidayIds.clear();
                                    }
                                } else if (mode == 1) {
                                    if (filteredAreas.get(pos).userIds != null) {
                                        filteredAreas.get(pos).userIds.clear();
                                    }
                                }
                                removeSelectedArea(filteredAreas.get(pos).id);
                            }
                        }
                    }
                    else
                    {
                        // Flips the selected flag, then adds the area to or removes it from the
                        // picked list to match.
                        allAreas.get(pos).selected = !allAreas.get(pos).selected ? true : false;
                        if (allAreas.get(pos).selected)
                        {
                            addSelectedArea(allAreas.get(pos));
                        }
                        else
                        {
                            if (mode == 0) {
                                if (allAreas.get(pos).holidayIds != null) {
                                    allAreas.get(pos).holidayIds.clear();
                                }
                            } else if (mode == 1) {
                                if (allAreas.get(pos).userIds != null) {
                                    allAreas.get(pos).userIds.clear();
                                }
                            }
                            removeSelectedArea(allAreas.get(pos).id);
                        }
                    }
                    // Rebinds every row so the selected label and swipe state follow the updated
                    // flags.
                    GeofenceAdapter.this.notifyDataSetChanged();
                }
            });
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCell(parent, viewType);
        }

        public class GeofenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwipeRevealLayout.SwipeRevealListener {

            /**
             * The swipe listener is this holder itself, so onSwipeOpened can use
             * getAdapterPosition to find its own area.
             */
            private RelativeLayout layoutContainer;
            private TextView nameText;
            private TextView selectedLabel;
            private ImageView locationIcon;

            private TextView editButton;
            private TextView deleteButton;
            private SwipeRevealLayout swipeLayout;

            public GeofenceViewHolder(View itemView) {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.nameTextView);
                nameText.setTypeface(Application.robotoRegular);
                layoutContainer = (RelativeLayout) itemView.findViewById(R.id.layout);

                selectedLabel = (TextView) itemView.findViewById(R.id.selectlayout);
                locationIcon = (ImageView) itemView.findViewById(R.id.userLocationImageView);
                editButton = (TextView) itemView.findViewById(R.id.editSwipeTextView);
                editButton.setTypeface(Application.robotoRegular);
                editButton.setOnClickListener(this);

                deleteButton = (TextView) itemView.findViewById(R.id.deleteSwipeTextView);
                deleteButton.setTypeface(Application.robotoRegular);
                deleteButton.setOnClickListener(this);

                swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipelayout);
                swipeLayout.setSwipeListener(this);


            }


            @Override
            public void onSwipeStart(SwipeRevealLayout view) {


            }

            @Override
            public void onSwipeProgress(SwipeRevealLayout view, float progress) {

            }


            /**
             * Clears only the first open row found, which is enough while at most one row has
             * deleted set, then marks this row and rebinds so the others close.
             */
            @Override
            public void onSwipeOpened(SwipeRevealLayout view) {
                // only one row stays swiped open at a time
                if (searching) {
                    for (int i = 0; i < filteredAreas.size(); i++) {
                        if (filteredAreas.get(i).deleted) {
                            filteredAreas.get(i).deleted = false;
                            break;
                        }
                    }
                    int pos = getAdapterPosition();
                    filteredAreas.get(pos).deleted = true;
                } else {
                    for (int i = 0; i < allAreas.size(); i++) {
                        if (allAreas.get(i).deleted) {
                            allAreas.get(i).deleted = false;
                            break;
                        }
                    }
                    int pos = getAdapterPosition();
                    allAreas.get(pos).deleted = true;
                }
                GeofenceAdapter.this.notifyDataSetChanged();
            }


            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {

                    case R.id.deleteSwipeTextView:
                        // Closes any progress dialog without opening a new one, so the delete runs
                        // with no progress indicator.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (searching) {
                            // getAdapterPosition indexes whichever list is on screen, so the area
                            // and its id come from the same list the user swiped.
                            selectedArea = filteredAreas.get(getAdapterPosition());

                        } else
                        {
                            selectedArea = allAreas.get(getAdapterPosition());
                        }

                        // Stored in a field because onResult receives only a code and must find
                        // the row by this id.
                        selectedId = selectedArea.id;
                        deleteRequest = new RemoveGeofencingTask(GCListGeofencingAreaActivity.this);
                        // The outcome comes back through onResult on the activity.
                        deleteRequest.removeGeofence(selectedId);
                        deleteRequest.setListener(GCListGeofencingAreaActivity.this);
                        break;


                    case R.id.editSwipeTextView:

                        AppConstants.logDebug("NEW ACTIVITY", "open GCAddGeofenceActivity");
                        Intent intent = new Intent(getApplicationContext(), GCAddGeofenceActivity.class);
                        if (searching) {

                            selectedArea = filteredAreas.get(getAdapterPosition());
                        } else {
                            selectedArea = allAreas.get(getAdapterPosition());
                        }

                        // "UpdateGeoArea" tells GCAddGeofenceActivity to edit the area; the edited
                        // area comes back in the "List" extra under request 101, where it replaces
                        // the old entry by id.
                        intent.putExtra("Status", "UpdateGeoArea");
                        intent.putExtra("Id", selectedArea.id);
                        intent.putExtra("Name", selectedArea.name);
                        intent.putExtra("Range", selectedArea.range);
                        intent.putExtra("Latitude", selectedArea.latitude);
                        intent.putExtra("Longitude", selectedArea.longitude);
                        startActivityForResult(intent, 101);
                        break;
                }
            }
        }


    }

}
