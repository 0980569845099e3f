/*
 * Shows every locally stored category in one list and the user's chosen categories in a second
 * list, and hands the chosen ones to a listener when the done button is tapped. When two saved
 * counts differ, a timer checks them every 500 ms and fills both lists only once they match. Taps
 * on either list, and names typed into the add dialog, change the shared in-memory lists, each
 * item's checked flag and the new-category table of CategoryDbHelper together, so the three stay
 * in step. The search bar narrows the first list once two or more characters are typed.
 */
package com.pritarex.vendorapp.categories.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.CategoryDbHelper;
import com.pritarex.vendorapp.categories.data.CategoryItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryFragment extends Fragment implements View.OnClickListener, AdapterView
        .OnItemClickListener, InputAlertDialog.InputListener {
    /**
     * Also used as the fragment manager tag when the add dialog is shown.
     */
    public static final String TAG = CategoryFragment.class.getSimpleName();

    /**
     * Gets the live selectedAreas list itself when done is tapped; it may be null, in which case
     * the tap does nothing.
     */
    public CategorySelectionListener selectionListener;

    /**
     * Every category loaded from the database by setupLists, in database order.
     */
    private ArrayList<CategoryItem> areas;
    /**
     * Matches for the current search text; it holds the same objects as areas, so a checked flag
     * set through either list shows in both.
     */
    private ArrayList<CategoryItem> filteredAreas;
    /**
     * Chosen categories, mirrored in the database's new-category table; names compared when
     * removing are matched exactly.
     */
    private ArrayList<CategoryItem> selectedAreas;

    private EditText searchBar;
    private ListView areaListView;
    private ListView newAreaListView;
    private ImageView addButton;
    private ImageView doneButton;
    private TextView helpTextView;

    ProgressBar progressBar;
    CategoryAdapter areaAdapter;
    CategoryAdapter selectedAdapter;
    /**
     * Decides whether the type 1 adapter and item clicks read filteredAreas or areas; the two must
     * agree or a tap selects the wrong row.
     */
    Boolean filtering;
    CategoryDbHelper database;
    int areaCount;
    InputAlertDialog inputDialog;
    Timer pollTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        database = new CategoryDbHelper(getActivity().getApplicationContext(), "categorydb.db",
                null, 1);

        areaListView = (ListView) rootView.findViewById(R.id.listOfAreas);
        areaListView.setVisibility(View.INVISIBLE);
        searchBar = (EditText) rootView.findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaRegular);
        helpTextView = (TextView) rootView.findViewById(R.id.helpTextView);
        helpTextView.setTypeface(Application.signikaRegular);
        newAreaListView = (ListView) rootView.findViewById(R.id.listOfNewAreas);
        addButton = (ImageView) rootView.findViewById(R.id.addImageView);
        doneButton = (ImageView) rootView.findViewById(R.id.doneImageView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        filtering = false;

        // Stops a poll timer left from an earlier view of this same fragment instance, so two
        // timers never call setupLists.
        if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        // The lists are built only when the stored category count matches the server's count;
        // until then the timer below retries.
        if(PreferenceUtils.getInt2(getActivity().getApplicationContext(),
                "categorycount",
                0) != PreferenceUtils.getInt2(getActivity().getApplicationContext(),
                "actualServerAreaCount",
                0)) {
            progressBar.setVisibility(View.VISIBLE);
            // Waits until all categories are stored locally, then fills the lists
            pollTimer = new Timer();
            // Runs at once and then every 500 ms on the timer's own thread; see AreaCountPollTask.
            pollTimer.schedule(new AreaCountPollTask(), 0L, 500L);
        } else {
            setupLists();
        }

        return rootView;
    }

    @Override
    public void onInputConfirmed(String tag, String input) {
        // The tag is the one given in onClick, so only the add-area dialog's input is handled
        // here.
        if(tag.equals("addAOO")) {
            // Blank input and the literal "00" are ignored without any change.
            if(input.trim().length() != 0 && !input.trim().equals("00")) {
                Boolean alreadyExists = false;

                // Trimmed, case-insensitive check, so " Plumbing " is treated as already chosen
                // when "plumbing" is in the list.
                for(int i = 0; i < selectedAreas.size(); i++) {
                    if(selectedAreas.get(i).name.trim().toLowerCase().equals(input.trim().toLowerCase())) {
                        alreadyExists = true;
                        break;
                    }
                }

                if(!alreadyExists) {
                    for(int i = 0; i < areas.size(); i++) {
                        CategoryItem area = areas.get(i);

                        // An existing category's name is lowercased but not trimmed, while the
                        // input is trimmed; a typed name that matches reuses that category object
                        // so it also shows as checked in the full list.
                        if(area.name.toLowerCase().equals(input.trim().toLowerCase())) {
                            alreadyExists = true;
                            area.checked = true;  // Make the item appear selected
                            database.insertNewCategory(-1, area.name, -1, "Generic");
                            selectedAreas.add(area);

                            // The selected list's adapter is made lazily the first time anything
                            // is chosen, which also swaps the help text for the list.
                            if(selectedAdapter == null) {
                                newAreaListView.setVisibility(View.VISIBLE);
                                helpTextView.setVisibility(View.INVISIBLE);
                                selectedAdapter = new CategoryAdapter(2);
                                newAreaListView.setAdapter(selectedAdapter);
                            }

                            break;
                        }
                    }

                    // No existing category matched, so a new item is made from the untrimmed input
                    // with -1 as its id.
                    if(!alreadyExists) {
                        CategoryItem area = new CategoryItem();
                        area.name = input;
                        area.checked = true;
                        area.categoryId = -1;

                        database.insertNewCategory(-1, area.name, -1, "Generic");
                        selectedAreas.add(area);

                        if(selectedAdapter == null) {
                            newAreaListView.setVisibility(View.VISIBLE);
                            helpTextView.setVisibility(View.INVISIBLE);
                            selectedAdapter = new CategoryAdapter(2);
                            newAreaListView.setAdapter(selectedAdapter);
                        }
                    }
                }
            }

            // The help text is shown only while nothing is chosen.
            if(selectedAreas.size() == 0) {
                helpTextView.setVisibility(View.VISIBLE);
            } else {
                helpTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActionDone(String tag) {
        // Both dialog callbacks just close the dialog and drop the reference, so a later add
        // builds a fresh one.
        if(inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    @Override
    public void onSecondaryAction(String tag) {
        if(inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.addImageView:
                // Any dialog still open is closed first so only one add dialog is tracked at a
                // time.
                if(inputDialog != null) {
                    inputDialog.dismiss();
                    inputDialog = null;
                }

                inputDialog = InputAlertDialog.newInstance("addAOO",
                        "Add Area",
                        "Enter Area Name",
                        "OK",
                        "CANCEL",
                        "");
                inputDialog.setListener(this);
                inputDialog.show(getActivity().getSupportFragmentManager(), TAG);
                break;
            case R.id.doneImageView:
                if(selectionListener != null) {
                    selectionListener.onAreasChosen(selectedAreas);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.equals(areaListView)) {
            CategoryItem selected;

            // The position is read from the same list the adapter is showing.
            if(filtering) {
                selected = filteredAreas.get(position);
            } else {
                selected = areas.get(position);
            }

            if(selectedAreas == null) {
                selectedAreas = new ArrayList<>();
            }

            // A category already stored as chosen is removed from the table and from selectedAreas
            // first, so the toggle below never inserts a second row. For example, tapping a
            // checked item deletes it here and then clears its flag; tapping an unchecked one
            // skips this and inserts it below.
            if(database.existsNewCategory(selected.name)) {
                database.deleteNewCategory(selected.name);

                if(selectedAreas != null) {
                    for(int i = 0; i < selectedAreas.size(); i++) {
                        if(selectedAreas.get(i).name.equals(selected.name)) {
                            selectedAreas.remove(i);
                            break;
                        }
                    }
                }
            }

            if(selected.checked == true) {
                selected.checked = false;
            } else {
                selected.checked = true;
                database.insertNewCategory(-1, selected.name, -1, "Generic");
                selectedAreas.add(selected);

                if(selectedAdapter == null) {
                    newAreaListView.setVisibility(View.VISIBLE);
                    helpTextView.setVisibility(View.INVISIBLE);
                    selectedAdapter = new CategoryAdapter(2);
                    newAreaListView.setAdapter(selectedAdapter);
                }
            }

            areaAdapter.notifyDataSetChanged();
            // selectedAdapter is made on the first selection, either above or in setupLists when
            // stored choices exist.
            selectedAdapter.notifyDataSetChanged();
        } else if(parent.equals(newAreaListView)) {
            // Get the corresponding item
            CategoryItem selected = selectedAreas.get(position);
            // Remove from the database
            database.deleteNewCategory(selected.name);
            // Remove from the list of selected areas
            for(int i = 0; i < selectedAreas.size(); i++) {
                if(selectedAreas.get(i).name.equals(selected.name)) {
                    selectedAreas.remove(i);
                    break;
                }
            }

            // Deselect it in the Overall Areas list
            if(filtering) {
                // filteredAreas holds the same objects as areas, so clearing the flag in the full
                // list also clears it in the filtered list.
                for(int i = 0; i < areas.size(); i++) {
                    CategoryItem item = areas.get(i);

                    if(item.name.equals(selected.name)) {
                        item.checked = false;
                        break;
                    }
                }
            } else {
                for(int i = 0; i < areas.size(); i++) {
                    CategoryItem item = areas.get(i);

                    if(item.name.equals(selected.name)) {
                        item.checked = false;
                        break;
                    }
                }
            }

            areaAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }

        if(selectedAreas.size() == 0) {
            helpTextView.setVisibility(View.VISIBLE);
        } else {
            helpTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run on the UI thread after both saved counts match; it reads the database once and
     * wires up the lists, search bar and buttons.
     */
    void setupLists() {
        areaCount = database.getCategoryCount();
        areas = database.getAllCategories();

        areaListView.setVisibility(View.VISIBLE);
        areaAdapter = new CategoryAdapter(1);
        areaListView.setAdapter(areaAdapter);
        // One handler serves both lists; onItemClick tells them apart by the parent view.
        areaListView.setOnItemClickListener(this);
        newAreaListView.setOnItemClickListener(this);

        // Stored choices are loaded as separate objects, so matching categories in the full list
        // are found by exact name and flagged as checked too.
        if(database.getNewCategoryCount() > 0) {
            selectedAreas = database.getAllNewCategories();
            newAreaListView.setVisibility(View.VISIBLE);
            helpTextView.setVisibility(View.INVISIBLE);

            for(int i = 0; i < selectedAreas.size(); i++) {
                CategoryItem selArea = selectedAreas.get(i);
                selArea.checked = true;   // Mark as selected

                // Also mark it on the Overall Areas Selection list
                for(int j = 0; j < areas.size(); j++) {
                    CategoryItem item = areas.get(j);

                    if(selArea.name.equals(item.name)) {
                        item.checked = true;
                        break;
                    }
                }
            }

            selectedAdapter = new CategoryAdapter(2);
            newAreaListView.setAdapter(selectedAdapter);
        } else {
            selectedAreas = new ArrayList<>();
        }

        // Made empty here and refilled on each qualifying search change.
        filteredAreas = new ArrayList<>();

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the text shows the full list again and leaves only the search icon.
                if(charSequence.toString().isEmpty()) {
                    filtering = false;

                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable
                            .ic_menu_search, 0, 0, 0);
                } else if(charSequence.length() > 1) {
                    filteredAreas.clear();

                    for(int j = 0; j < areas.size(); j++) {
                        CategoryItem area = areas.get(j);

                        if(area.name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredAreas.add(area);
                        }
                    }

                    // When nothing matches, the full list is shown rather than an empty one.
                    if(filteredAreas.size() > 0) {
                        filtering = true;
                    } else {
                        filtering = false;
                    }
                } else {
                    filtering = false;
                }

                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text reaches one character, a clear icon is put on the right and a
                // touch listener is set; each new listener replaces the last one.
                if(editable.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable
                            .ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                    Drawable[] d = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", d[0] + "" + d[1] + d[2] + d[3]);

                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                // The drawable on the "Right" has index 2.
                                if (searchBar.getCompoundDrawables()[2] == null) {
                                    showKeyboard();
                                    return false;
                                }

                                // Check the event position
                                if (motionEvent.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                    searchBar.setText("");

                                    // Set it back to normal
                                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R
                                            .drawable.ic_menu_search, 0, 0, 0);

                                    return true;
                                }
                            }
                            // Returning false lets the EditText handle the touch itself, as on any
                            // other touch.
                            return false;
                        }
                    });
                }
            }
        });

        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * SHOW_FORCED asks the input method to show the soft keyboard for the search bar.
     */
    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Type 1 shows the full or filtered category list; any other type shows selectedAreas.
     */
    class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        private int viewType;

        public CategoryAdapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getCount() {
            // getCount, getItem and getView must pick the same list, with the same filtering test,
            // so counts and rows agree.
            if(viewType == 1) {
                if(filtering) {
                    return filteredAreas.size();
                }

                return areas.size();
            }

            return selectedAreas.size();
        }

        @Override
        public Object getItem(int position) {
            if(viewType == 1) {
                if(filtering) {
                    return filteredAreas.get(position);
                }

                return areas.get(position);
            }

            return selectedAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; click handling looks items up by position too.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given; its two text views are
            // cached in a ViewHolder held in the view's tag.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.cell_category,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.areaCodeTextView);
                holder.label.setTypeface(Application.signikaRegular);
                holder.checkMark = (TextView) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            CategoryItem area;

            if(viewType == 1) {
                if(filtering) {
                    area = filteredAreas.get(position);
                } else {
                    area = areas.get(position);
                }
            } else {
                area = selectedAreas.get(position);
            }

            if(area != null) {
                holder.label.setText(area.name.trim());
            } else {
                holder.label.setText("DEFAULT");
            }

            // The check mark mirrors the item's checked flag, which the click and input handlers
            // keep in step with the database.
            if(area.checked) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's name label and check mark so getView need not search the view each time.
     */
    class ViewHolder {
        TextView label;
        TextView checkMark;
    }

    /**
     * Runs on the timer's thread, not the UI thread, so view work is posted with runOnUiThread.
     */
    class AreaCountPollTask extends TimerTask {
        @Override
        public void run() {
            final Activity activity = getActivity();
            // Once the fragment has no activity, this task stops itself.
            if(activity == null) {
                cancel();
                return;
            }
            if(PreferenceUtils.getInt2(activity.getApplicationContext(),
                    "categorycount", 0) == PreferenceUtils.getInt2(activity.getApplicationContext(),
                    "actualServerAreaCount", 0)) {
                // The timer is stopped before the UI work is posted, so setupLists is queued only
                // once.
                pollTimer.cancel();
                pollTimer = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        setupLists();
                    }
                });
            }
        }
    }

    /**
     * Gets the list of chosen categories when done is tapped.
     */
    public interface CategorySelectionListener {
        void onAreasChosen(ArrayList<CategoryItem> selectedAreas);
    }
}
