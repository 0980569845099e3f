/*
 * Shows a checkable, searchable list of child categories and reports the checked ones to a
 * CategorySelectionListener when the header's tick button is tapped. Each onResume() starts a
 * ChildCategoryLoader, and its onResult callback either fills the list or shows an error dialog.
 * Callbacks that arrive while paused are stored as a code in state, and the next onResume() acts
 * on that code before loading again. The adapter reads from either the full list or the search
 * results, depending on isFiltering. Each check box writes straight into its Category object, so a
 * selection survives filtering.
 */
package com.pritarex.vendorapp.crmproductscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crmproductscreen.category.Category;
import com.pritarex.vendorapp.crmproductscreen.category.ChildCategoryLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment implements ChildCategoryLoader.ChildCategoriesListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener{

    private ListView listView;

    private EditText searchField;

    /**
     * The load in flight. onResult clears it, and fetchCategories() cancels it before starting a
     * new one.
     */
    private ChildCategoryLoader categoryTask;

    /**
     * Categories from the last successful load. The adapter shows these when not filtering, and
     * onMenuClick() gathers the checked ones from this list.
     */
    private ArrayList<Category> categories;
    /**
     * Lifecycle flag. It is 1 after the view is built, 2 once onResume() has started a load, and 3 after
     * onPause(). While it is 3, onResult only records the outcome: 4 for loaded, 5 for a connection
     * error, 6 for a processing or auth error. onResume() acts on that code later.
     */
    int state;

    private CategoryAdapter adapter;

    /**
     * Receives the selection or the cancel. onBackClick() calls it without a null check, so
     * setListener() must have been called before the back button is tapped.
     */
    public CategorySelectionListener listener;

    public static final String TAG = CategoryListFragment.class.getSimpleName();

    /**
     * Search matches. They are the same Category objects held in categories, so checking a row
     * while filtering marks the full-list entry too.
     */
    private ArrayList<Category> filteredCategories;

    private ProgressAlertDialog loadingDialog;

    private SingleButtonAlertDialog messageDialog;

    /**
     * Categories read from the arguments in onCreateView(). Each load marks them as active.
     */
    private ArrayList<Category> defaultCategories;

    private RelativeLayout addressLayout;

    private NavigationBarFragment headerFragment;

    private TextView navigationBarShadow;

    TextView dividerView;

    TextView newDividerView;

    private CardView cardView;

    /**
     * This is boxed and first set in onCreateView(). The adapter unboxes it, so it must be assigned before
     * any row is drawn.
     */
    Boolean isFiltering;

    /**
     * The header fragment's views exist only after it is attached, so styling is deferred to its
     * ViewCreatedListener. That callback also settles the visibility of the divider, shadow, card
     * and search field.
     */
    private void setupHeader() {
        headerFragment = NavigationBarFragment.newInstance("Category List", true, true, false, false);
        headerFragment.setActionListener(this);
        headerFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {

                headerFragment.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                headerFragment.backButton.setTypeface(Application.iconTypeface);
                headerFragment.backButton.setTextSize(18);
                headerFragment.backButton.setTextColor(Color.WHITE);
                headerFragment.backButton.setPadding(15, 5, 15, 5);

                headerFragment.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                headerFragment.titleView.setTextColor(Color.WHITE);
                headerFragment.titleView.setTypeface(Application.titleTypeface);

                headerFragment.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                headerFragment.menuButton.setTypeface(Application.iconTypeface);
                headerFragment.menuButton.setTextColor(Color.WHITE);
                headerFragment.menuButton.setTextSize(30);
                dividerView.setVisibility(View.VISIBLE);
                navigationBarShadow.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                searchField.setVisibility(View.VISIBLE);

            }
        });
        // The header goes into the R.id.navigationBar container through the child fragment
        // manager, so it lives and dies with this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        transaction.commit();
    }

    /**
     * Any old progress dialog is dismissed first, so only one is ever showing. The dialog is not
     * cancelable, and it stays up until onResult or handleStateError() dismisses it.
     */
    private void fetchCategories() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = ProgressAlertDialog.newInstance("gettingChildCategories", "Please Wait... Getting States", false);
        loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
        // Cancelling the previous loader keeps two loads from overlapping when onResume() runs
        // again before a result arrives.
        if (categoryTask != null) {
            categoryTask.cancel(true);
            categoryTask = null;
        }

        categoryTask = new ChildCategoryLoader(getActivity().getApplicationContext());
        categoryTask.fetchChildCategories();
        categoryTask.setListener(this);
    }

    /**
     * Selections from the defaults are applied before drawing. The adapter is created once and
     * then only notified. An empty result detaches the adapter, so the list shows no rows.
     */
    private void updateList() {
        markSelectedCategories();
        if (categories.size() > 0) {
            if (adapter == null) {
                adapter = new CategoryAdapter();
            }
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setAdapter(null);
        }
    }

    // Marks the loaded categories that were passed in as already selected.
    private void markSelectedCategories() {
        // Matching only ever sets active to true and never clears it. For example, if categories
        // holds ids 7 and 9 and the defaults hold id 9, only the entry with id 9 becomes checked,
        // and a user's check on 7 stays.
        if (defaultCategories != null && categories != null) {
            for(int i=0; i< categories.size(); i++){
                for(int j=0; j<defaultCategories.size(); j++){
                    if(categories.get(i).categoryId == defaultCategories.get(j).categoryId)
                        categories.get(i).active = true;
                }
            }
        }

    }

    /**
     * Builds the fragment with its preselected categories in the argument bundle, so they are
     * there again when the view is rebuilt.
     */
    public static CategoryListFragment newInstance(ArrayList<Category> defaultCategories) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateView() when the view is built.
        bundle.putParcelableArrayList("DefaultCategory", defaultCategories);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onSingleActionClicked() receives the identifier when the button is tapped, and it acts only
     * on "unauthorized".
     */
    private void showMessage(String identifier, String message, String buttonText, boolean canceledOnTouchOutside) {
        messageDialog = SingleButtonAlertDialog.newInstance(identifier, message, buttonText, canceledOnTouchOutside);
        messageDialog.show(getActivity().getSupportFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    /**
     * Filtering starts at three characters. "ab" shows the full list, while "abc" shows the rows
     * whose names contain "abc", ignoring case.
     */
    private void setupSearch() {
        filteredCategories = new ArrayList<>();
        searchField.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text drops the filter, so the adapter returns to the full list.
                if (s.toString().isEmpty()) {
                    isFiltering = false;
                    if (filteredCategories != null && filteredCategories.size() > 0) {
                        filteredCategories = null;
                        filteredCategories = new ArrayList<>();
                    }
                } else if (s.length() > 2) {
                    // Text longer than two characters that trims to two or fewer, such as "  ab",
                    // leaves isFiltering and the old results as they were.
                    if (s.toString().trim().length() > 2 && categories != null) {
                        isFiltering = true;
                        if (filteredCategories != null && filteredCategories.size() > 0) {
                            filteredCategories = null;
                            filteredCategories = new ArrayList<>();
                        }
                        // The search text is not trimmed here, so " abc" matches only names that
                        // contain the leading space.
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).name.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredCategories.add(categories.get(i));
                            }
                        }
                        // When nothing matches, a single placeholder row with categoryId -1 is
                        // added. The adapter recognises it by name and hides its check box and
                        // badge.
                        if (filteredCategories.size() <= 0) {
                            Category category = new Category();
                            category.name = "No Category Found!";
                            category.categoryId = -1;
                            category.parentId = -1;
                            category.localizedName = "NA";
                            category.imagePath = Application.getRandomColor();
                            filteredCategories.add(0, category);
                        }
                    }
                } else {
                    isFiltering = false;
                    if (filteredCategories != null && filteredCategories.size() > 0) {
                        filteredCategories = null;
                        filteredCategories = new ArrayList<Category>();
                    }
                }
                // The adapter is null until the first load returns categories, so typing before
                // then only updates the filter state.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(s.length() == 0){
                    isFiltering = false;
                    if (filteredCategories != null && filteredCategories.size() > 0) {
                        filteredCategories = null;
                        filteredCategories = new ArrayList<Category>();
                    }

                } else if(s.length() == 1){
                    // The clear icon and its touch handler are installed when the first character
                    // is typed.
                    searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] d = searchField.getCompoundDrawables();

                    AppConstants.logDebug("Drawable", ""+d[0]+d[1]+d[2]+d[3]);

                    // Only ACTION_UP is handled. Returning true consumes a tap on the clear icon,
                    // and every other touch returns false so the field still handles it.
                    searchField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) { // finger position relative to the field.
                                float x = event.getX();

                                if (searchField.getCompoundDrawables()[2] != null) {
                                    // The icon is the right-hand compound drawable, so a tap
                                    // counts as a clear when x falls within its width from the
                                    // right edge. For example, with a width of 600 and an icon
                                    // width of 48, any x of 552 or more clears the text.
                                    if (x >= searchField.getWidth() - searchField.getCompoundDrawables()[2].getBounds().width()) {
                                        searchField.setText("");
                                        return true;
                                    }
                                }
                                else {
                                    AppConstants.showKeyboard(getActivity(),searchField);
                                }


                            }
                            return false;
                        }
                    });

                }
            }
        });
    }

    private void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Acts on the result stored while paused. Code 4 reloads, while 5 and 6 show an error whose
     * "categoryError" button only dismisses it. Any open progress or message dialog is closed
     * first.
     */
    private void handleStateError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        dismissMessage();

        if (state == 4) {
            fetchCategories();
        } else if (state == 5) {
            showMessage("categoryError", "Connection Error", "Try Again", true);
        } else if (state == 6) {
            showMessage("categoryError", "Processing Error", "Try Again", true);
        }
    }

    // Inflates the layout and sets up the search field and header.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_country_code, container, false);
        navigationBarShadow = (TextView) rootView.findViewById(R.id.navigationBarShadow);
        navigationBarShadow.setVisibility(View.GONE);
        cardView = (CardView)rootView.findViewById(R.id.cardview);
        cardView.setVisibility(View.GONE);
        dividerView = (TextView)rootView.findViewById(R.id.crm_divider);
        newDividerView = (TextView)rootView.findViewById(R.id.crmNewDivider);
        dividerView.setVisibility(View.VISIBLE);
        addressLayout = (RelativeLayout)rootView.findViewById(R.id.realative_addres);
        addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
        // This is the first state. onResume() always runs after this and moves it to 2.
        state = 1;
        // The key must match the one written in newInstance().
        defaultCategories = getArguments().getParcelableArrayList("DefaultCategory");
        listView = (ListView) rootView.findViewById(R.id.listOfCountries);
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        searchField = (EditText) rootView.findViewById(R.id.searchBarCrm);
        searchField.setHint("Search Category");
        searchField.setTypeface(Application.textTypeface);
        // This rule moves the list below the address layout.
        listLayoutParams.addRule(RelativeLayout.BELOW, R.id.realative_addres);

        setupSearch();
        setupHeader();
        // The adapter unboxes isFiltering in getCount(). This assignment comes before any load can
        // create the adapter.
        isFiltering = false;
        return rootView;
    }

    /**
     * The soft keyboard is hidden using the window token of the search layout's view. The check
     * boxes call this when they are tapped.
     */
    void hideKeyboard() {
        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.searchCountryViewLayout);
        getActivity();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
    }

    public void setListener(CategorySelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Status 3 means success, 404 means the user could not be authenticated, 2 means a processing
     * error and 1 means a connection error. Any other status only closes the progress dialog.
     * While paused (state 3), each outcome is only recorded for onResume().
     */
    @Override
    public void onResult(Integer status, ArrayList<Category> categories) {
        categoryTask = null;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // A success that arrives while paused stores code 4, not the data, so the next resume
        // loads again.
        if (status == 3) {
            if (state == 3) {
                state = 4;
            } else {
                this.categories = categories;
                updateList();
            }
        } else if (status == 404) {
            if (state == 3) {
                state = 6;
            } else {
                showMessage("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (status == 2) {
            if (state == 3) {
                state = 6;
            } else {
                showMessage("", "Processing Error", "OK", true);
            }
        } else if (status == 1) {
            if (state == 3) {
                state = 5;
            } else {
                showMessage("", "Connection Error", "OK", true);
            }
        }
    }




    /**
     * Every button first closes the dialog. Only "unauthorized" then clears the stored
     * verification flag and opens HomeActivity with CLEAR_TOP and an EXIT extra.
     */
    @Override
    public void onSingleActionClicked(String identifier) {
        dismissMessage();
        if (identifier.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent navigator = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
            navigator.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            navigator.putExtra("EXIT", true);
            startActivity(navigator);
        }
    }

    @Override
    public void onFilterClick() {}

    @Override
    public void onBackClick() {
        listener.onCancel();
    }

    @Override
    public void onCartClick() {}

    /**
     * Checked rows are collected from the full list, not the search results, so selections made
     * under any filter are included. If nothing has loaded yet, the listener receives null instead
     * of an empty list.
     */
    @Override
    public void onMenuClick() {
        if (listener != null) {
            ArrayList<Category> activeCategories = new ArrayList<Category>();
            if(categories != null && categories.size()>0) {
                for (Category category : categories) {
                    if (category.active) {
                        activeCategories.add(category);
                    }
                }
                listener.onCategoriesSelected(activeCategories);
            } else {
                listener.onCategoriesSelected(null);
            }
        }
    }

    // Shows any error recorded while in the background and reloads the categories.
    @Override
    public void onResume() {
        super.onResume();
        // Stored codes are handled before the fresh load below. Because fetchCategories() cancels
        // any earlier loader, a reload started by handleStateError() is replaced by this one.
        if (state == 4 || state == 5 || state == 6) {
            handleStateError();
        }
        fetchCategories();
        state = 2;
    }

    // Marks the fragment as being in the background.
    @Override
    public void onPause() {
        super.onPause();
        state = 3;
    }

    /**
     * Row data comes from filteredCategories when isFiltering is true, and from categories
     * otherwise.
     */
    private class CategoryAdapter extends BaseAdapter {

        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        class ViewHolder {
            TextView nameView;
            TextView colorBadge;
            CheckBox checkBox;
        }

        /**
         * The count and the items must read from the same list that getView() uses, or positions
         * would go past the end of the smaller list.
         */
        @Override
        public int getCount() {
            return isFiltering ? filteredCategories.size() : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return isFiltering ? filteredCategories.get(position) : categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored in the view's tag. Every field,
            // including the visibility of the check box and badge, is set on each bind, so a
            // reused row keeps nothing from the placeholder row.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.cell_country, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.countryCodeTextView);
                viewHolder.nameView.setTypeface(Application.textTypeface);
                viewHolder.colorBadge = (TextView) view.findViewById(R.id.cartIcon);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.check);
                viewHolder.checkBox.setTypeface(Application.checkBoxTypeface);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            final Category category = isFiltering ? filteredCategories.get(position) : categories.get(position);
            viewHolder.nameView.setText(category.name);
            viewHolder.colorBadge.setText(category.localizedName);
            // The badge background must be a GradientDrawable. imagePath must hold a colour string
            // that Color.parseColor accepts, and the placeholder row gets one from
            // Application.getRandomColor().
            GradientDrawable drawable = (GradientDrawable) viewHolder.colorBadge.getBackground();
            drawable.setColor(Color.parseColor(category.imagePath));

            if (isFiltering && category.name.equalsIgnoreCase("No Category Found!")) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.colorBadge.setVisibility(View.GONE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.colorBadge.setVisibility(View.VISIBLE);
            }
            viewHolder.checkBox.setChecked(category.active);
            // A new listener is bound on each draw so that the recycled check box writes to the
            // category now shown. The click stores the box's new checked state in category.active.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    if (((CheckBox) view).isChecked()) {
                        category.active = true;
                    } else {
                        category.active = false;
                    }
                }
            });

            return view;
        }
    }

    /**
     * The host receives the checked categories, or null when none are loaded, through
     * onCategoriesSelected. onCancel is called when the back button is tapped.
     */
    public interface CategorySelectionListener {
        void onCategoriesSelected(ArrayList<Category> categories);
        void onCancel();
    }
}
