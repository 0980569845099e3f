/*
 * Shows a full-screen, non-cancelable category picker and reports the outcome through
 * OnCategorySelectedListener: a Category when a row is tapped, or null on Cancel or hardware back,
 * in every case together with selectedKey. Each onResume() starts a CategoriesTask. On success its
 * callback reloads the list from the local category database through CategoryDbHelper and binds a
 * CategoryAdapter; on failure it shows an alert. The int state field links the lifecycle to these
 * callbacks: a result that arrives while paused is only recorded, and onResume() acts on it
 * instead of fetching again. The search bar, the adapter and the row click share the searching
 * flag, which picks either categories or filteredCategories.
 */
package com.pritarex.vendorapp.eccstartscreen.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.categorydb.CategoryDbHelper;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccstartscreen.data.CategoriesTask;
import com.pritarex.vendorapp.eccstartscreen.data.Category;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

/**
 * Category dialog fragment. Displays a list of categories and
 * calls back with the selected category.
 */
public class CategoryDialogFragment extends DialogFragment implements CategoriesTask.CategoriesCallback {
    /**
     * Full list, shown when not searching; loadCategories() replaces it with whatever the database
     * returns.
     */
    ArrayList<Category> categories = new ArrayList<>();
    CategoryAdapter adapter;
    ListView categoryList;
    TextView cancelButton;
    EditText searchBar;
    RelativeLayout categoryLayout;
    Context context;
    TextView loadingText;
    TextView headerText;
    AlertDialog alertDialog;
    /**
     * Matches for the current search text. It is read only while searching is true and is rebuilt
     * on each text change of two or more characters.
     */
    private ArrayList<Category> filteredCategories;
    /**
     * True only when the search text has at least two characters and at least one match.
     * getCount(), getView() and the row click all branch on it, so the rows shown and the rows
     * clicked always come from the same list.
     */
    Boolean searching;
    /**
     * Lifecycle state: 1 after the view is built, 2 after onResume() has run and 3 after onPause() has run.
     * Values 4, 5 and 6 record a fetch result that arrived while in state 3 (loaded, connection
     * error, other failure), so that onResume() can act on it later.
     */
    int state;

    //Callback listener
    private OnCategorySelectedListener categoryListener;
    /**
     * Passed back unchanged with every callback. It is never assigned in this class, so it keeps
     * whatever value is set from outside, or null.
     */
    String selectedKey;
    CategoryDbHelper dbHelper;

    /**
     * On key release of hardware back it reports a null category. Returning false leaves the key
     * to the dialog's default handling, which does not dismiss it because setCancelable(false) is
     * set.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            //Hardware back
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && categoryListener != null) {
                categoryListener.onCategoryPicked(selectedKey, null);
            }
            return false;
        }
    };

    /**
     * Replays a result recorded in state 3. State 4 loads the categories now that the views can be
     * touched.
     */
    private void handleState() {
        //Category available
        if (state == 4) {
            loadCategories();
        } else if (state == 5) {
        } else if (state == 6) {

        }
    }

    /**
     * Reads the categories from the local database, not from the list passed to the fetch
     * callback. With no rows it shows an alert and leaves the loading text visible. Otherwise it
     * hides the loading text, shows the list layout and attaches a new adapter, so the list
     * appears with the fresh data.
     */
    private void loadCategories() {
        //Loading from the local database
        categories = dbHelper.loadCategories();
        if (categories.size() == 0) {
            showAlert("Category not available");
        } else {
            AppConstants.logDebug("Successfully", "DataFecthed");

            loadingText.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
            adapter = new CategoryAdapter();
            categoryList.setAdapter(adapter);
        }
    }

    // Creates the dialog view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.ecc_select_category_dailogue, container, false);

        // Any state other than 4, 5 or 6 makes onResume() start a fetch.
        state = 1;

        //Initalize dbhelper
        dbHelper = new CategoryDbHelper(getActivity(),
                "amazoncalculator.db", null, 1);


        // Sets the window to full width, full screen, no title, a transparent background and a
        // custom animation. requestFeature() has to run before the dialog's content is set, and
        // DialogFragment sets it after onCreateView() returns.
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogueAnimation;

        getDialog().setOnKeyListener(keyListener);
        // Touching outside the dialog does not dismiss it, and neither does back. Closing is left
        // to the listener, which receives null from Cancel or back.
        setCancelable(false);

        categoryList = (ListView) v.findViewById(R.id.listviewcatogory);
        cancelButton = (TextView) v.findViewById(R.id.cancelbutton);
        searchBar = (EditText) v.findViewById(R.id.searchbarcategory);
        categoryLayout = (RelativeLayout) v.findViewById(R.id.categorydialogLayout);

        loadingText = (TextView) v.findViewById(R.id.loadingtext);
        loadingText.setTypeface(Application.signikaRegular);

        headerText = (TextView) v.findViewById(R.id.headerforselect);
        headerText.setTypeface(Application.signikaRegular);
        searchBar.setTypeface(Application.signikaRegular);

        // Created before any data exists, so the search watcher always has an adapter to notify;
        // loadCategories() later attaches a new one.
        adapter = new CategoryAdapter();
        searching = false;


        getDialog().setOnKeyListener(keyListener);

        filteredCategories = new ArrayList<>();

        //Search bar changed
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence input, int arg1, int arg2, int arg3) {
                // Empty text or a single character shows the full list. From two characters on,
                // names are matched by case-insensitive substring; for example "bo" keeps a
                // category named "Books". If nothing matches, searching stays false and the full
                // list is shown rather than an empty one.
                if (input.toString().isEmpty()) {
                    searching = false;
                } else if (input.length() > 1) {
                    filteredCategories.clear();
                    for (int i = 0; i < categories.size(); i++) {
                        Category category = categories.get(i);
                        if (category.name.toLowerCase().contains(input.toString().toLowerCase()))
                            filteredCategories.add(category);
                    }

                    if (filteredCategories.size() > 0)
                        searching = true;
                    else
                        searching = false;
                } else
                    searching = false;

                // Redraws the rows from whichever list searching now selects.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position and indexes the list the adapter is showing, chosen by
                // the same searching flag.
                Category key;
                if (searching)
                    key = filteredCategories.get(arg2);
                else
                    key = categories.get(arg2);

                //Inform the callback
                if (categoryListener != null) {
                    categoryListener.onCategoryPicked(selectedKey, key);
                }
            }
        });

        // Cancel reports a null category; dismissing the dialog is left to the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //Inform the callback
                if (categoryListener != null)
                    categoryListener.onCategoryPicked(selectedKey, null);
            }
        });

        return v;
    }

    // Called when the fragment is attached
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    // Shows the dialog by committing a transaction, logging state errors
    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss(), so showing it after the host has saved
        // its state does not throw. Any IllegalStateException from the transaction is only logged,
        // and the fragment is not added.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AppConstants.logError("PROGRESS ALERT", "Exception", e);
        }
    }

    public void setCategoryListener(OnCategorySelectedListener listener) {
        this.categoryListener = listener;
    }

    @Override
    public void onCategoriesLoaded(ArrayList<Category> categories, int statusCode) {
        // The task has answered, so the reference is dropped.
        categoryFetcher = null;

        //Success
        if (statusCode == 1) {
            // While in state 3 the result is only recorded. Touching views and showing alerts wait
            // for onResume().
            if (state == 3) {
                state = 4;
            } else {
                loadCategories();
            }
        }
    }

    @Override
    public void onCategoriesFailed(int statusCode) {
        //Connection error
        if (statusCode == 1) {
            // statusCode 1 means a connection error and any other code means a general failure.
            // While paused, each is recorded as state 5 or state 6.
            if (state == 3)
                state = 5;
            else
                showAlert("Connection Error");
        } else {
            if (state == 3) {
                state = 6;
            } else
                showAlert("Something went wrong please try again!!");
        }
    }

    //Custom alert dialogue
    void showAlert(String alert){
        // The OK button dismisses through the alertDialog field, which is assigned below before
        // the alert is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("eCommerce Calculator");
        builder.setMessage(alert);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Non-null only from the start of a fetch in onResume() until its callback runs.
     */
    CategoriesTask categoryFetcher;

    // Called when the fragment resumes
    @Override
    public void onResume() {
        super.onResume();

        //Process a state reached while paused, otherwise fetch the categories
        if (state == 4 || state == 5 || state == 6) {
            // For example, on first open state 1 leads to a fetch and then state 2. If the user
            // leaves, state becomes 3, and a success that arrives then sets state 4. On return,
            // this branch loads from the database, and state goes back to 2.
            handleState();
        } else {
            // A new task is created each time, with this fragment as its callback. Results come
            // back through onCategoriesLoaded() or onCategoriesFailed().
            categoryFetcher = new CategoriesTask(getActivity());
            categoryFetcher.setCallback(this);
            categoryFetcher.fetchCategories();
        }

        // Set after either branch, so a later onPause() followed by onResume() with no new result starts
        // another fetch.
        state = 2;
    }

    // Called when the fragment pauses
    @Override
    public void onPause() {
        super.onPause();
        // From now until onResume(), fetch results are only recorded in state.
        state = 3;
    }


    class ViewHolder {
        TextView nameText;
    }

    public interface OnCategorySelectedListener {
        void onCategoryPicked(String key, Category category);
    }

    /**
     * Shows category names from whichever list searching selects, reusing cells through
     * ViewHolder.
     */
    public class CategoryAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public CategoryAdapter() {
            //Creating inflater to inflate views
            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (searching)
                return filteredCategories.size();
            return categories.size();
        }

        @Override
        public Object getItem(int id) {
            if (searching)
                return filteredCategories.get(id);
            return categories.get(id);
        }

        @Override
        public long getItemId(int id) {
            // The position serves as the id, so an id refers to a different category once the
            // search changes the list.
            return id;
        }

        @Override
        public View getView(int pos, View cell, ViewGroup parent) {
            // A cell is inflated and set up only when none is recycled; a recycled cell already
            // carries its ViewHolder with the font applied.
            if (cell == null) {
                cell = inflater.inflate(R.layout.ecc_cell_category_referral, null);
                ViewHolder holder = new ViewHolder();
                holder.nameText = (TextView) cell.findViewById(R.id.categoryname);
                holder.nameText.setTypeface(Application.signikaRegular);
                cell.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) cell.getTag();
            Category category;
            if (searching)
                category = filteredCategories.get(pos);
            else
                category = categories.get(pos);
            holder.nameText.setText(category.name);
            return cell;
        }
    }
}
