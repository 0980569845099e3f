/*
 * Shows a searchable list of action points so the user can pick one. Each onResume either reads
 * the list from the local lead database or, if a preference flag says the list was never
 * downloaded, starts an ActionPointFetcher behind a progress dialog. The fetcher's onResult then
 * shows the list or an error dialog. A text watcher builds a filtered list once three or more
 * characters are typed, and the `searching` flag tells the adapter and the click handler which
 * list to read, so row positions match. The host supplies BackListener and
 * ActionPointSelectListener through their setters before they are used.
 */
package com.pritarex.vendorapp.crm.actionpoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.ActionPoint;
import com.pritarex.vendorapp.crm.model.ActionPointFetcher;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * Screen that lists action points from the local lead database, filters them by typed text and
 * reports a tap through ActionPointSelectListener. The `state` field drives result handling: 1
 * after the view is built, 3 after onPause(), 2 after onResume(). A fetch result that arrives while state is 3
 * is stored as 4 (success), 5 (connection error) or 6 (processing error) and replayed in onResume().
 */
public class ActionPointSearchFragment extends Fragment implements AdapterView.OnItemClickListener, ActionPointFetcher.Callback, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Implemented by the host to close this screen; onBackClick calls it without a null check, so
     * it must be set before the back button is tapped.
     */
    public interface BackListener
    {
        public void onDismiss2();
    }
    /**
     * Implemented by the host to receive the chosen action point; selection is silently skipped
     * while it is null.
     */
    public interface ActionPointSelectListener
    {
        public void onActionPointSelected(ActionPoint actionPoint);
    }

    /**
     * Opened in onCreateView on the database file "crmlead.db" with version 1, and read by
     * showActionPoints.
     */
    private LeadDatabaseHelper dbHelper;
    private ListView actionPointList;

    /**
     * actionPoints holds every row from the database; filteredActionPoints holds the matches for
     * the current search text, or a single placeholder row when nothing matches.
     */
    private ArrayList<ActionPoint> actionPoints, filteredActionPoints;
    private EditText searchBar;
    public BackListener backListener;
    public ActionPointSelectListener actionPointListener;

    /**
     * True only while the search text has more than two non-blank characters; the adapter and
     * onItemClick both read it to pick a list.
     */
    Boolean searching;
    ActionPointAdapter adapter;
    /**
     * At most one fetch runs at a time: downloadActionPoints cancels any earlier task, and
     * onResult clears the field.
     */
    ActionPointFetcher downloadTask;
    NavigationBarFragment navigationBar;
    /**
     * At most one message dialog is shown at a time; each helper dismisses the old one before
     * creating a new one.
     */
    SingleButtonAlertDialog messageDialog;
    ProgressAlertDialog loadingDialog;
    private RelativeLayout addressLayout;

    TextView navigationBarShadow, divider;
    private CardView cardView;

    /**
     * Values 4, 5 and 6 mean a fetch result was received while paused and still has to be handled.
     */
    int state;
    public static final String TAG = ActionPointSearchFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_country_code,container,false);

        /*

        *****************ui initialisation (start) *******************

        */

        state =1;

        cardView=(CardView) view.findViewById(R.id.cardview);
        navigationBarShadow = (TextView) view.findViewById(R.id.navigationBarShadow);

        divider = (TextView) view.findViewById(R.id.crm_divider);

        actionPointList=(ListView) view.findViewById(R.id.listOfCountries);
        // Kept hidden until showActionPoints fills it, so an empty list is not shown while a
        // download is running.
        actionPointList.setVisibility(View.INVISIBLE);

        // The hint is set on this first search view. The field is then pointed at the CRM search
        // bar, which is the view setupSearch watches.
        searchBar=(EditText) view.findViewById(R.id.searchBar);
        searchBar.setHint("Search Action Point");
        // These are the list's live layout params; the BELOW rule added further down changes them
        // in place and takes effect on the next layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionPointList.getLayoutParams();

        searchBar    =   (EditText)view.findViewById(R.id.searchBarCrm);
        searchBar.setTypeface(Application.d);
        searchBar.setTextColor(Color.WHITE);


        addressLayout = (RelativeLayout) view.findViewById(R.id.realative_addres);
        addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

        // Places the list under the coloured address header, so the header and search bar stay
        // above the rows.
        params.addRule(RelativeLayout.BELOW,R.id.realative_addres);


        searching = false;

        dbHelper=new LeadDatabaseHelper(getActivity(), "crmlead.db",null,1);

        //ui action calls

        setupSearch();
        // Only the navigation bar is set up here; loading the list waits until onResume.
        setupNavigationBar();

        return view;
    }

    private void setupNavigationBar()
    {
            navigationBar = NavigationBarFragment.newInstance("Next Action Point",true,false,false,false);
            // The child fragment's views exist only after its own view is created, so all styling
            // waits for this callback.
            navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
                @Override
                public void onViewCreated() {

                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                    navigationBar.titleView.setTextColor(Color.WHITE);
                    navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                    navigationBar.backButton.setTypeface(Application.p);
                    navigationBar.backButton.setTextSize(18);
                    navigationBar.backButton.setTextColor(Color.WHITE);
                    navigationBar.backButton.setPadding(15, 5, 15, 5);

                    // for crm
                    divider.setVisibility(View.VISIBLE);
                    // The CRM look shows the divider and the CRM search bar and hides the default
                    // shadow and card.
                    navigationBarShadow.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);

                }
            });
            navigationBar.setActionListener(this);
            // The commit is asynchronous, so the navigation bar appears after this method returns.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.navigationBar, navigationBar);
            ft.commit();
    }

    /**
     * Re-reads every action point from the database and shows the list. The adapter is created
     * only on the first non-empty load and reused after that, so later loads just swap the data it
     * reads.
     */
    private void showActionPoints() {

        // Setting this flag makes every later loadActionPoints read the database instead of
        // downloading again.
        PreferenceUtils.saveBoolean(getActivity(), "CRMDownloadActionPointMaster", true);
        actionPointList.setVisibility(View.VISIBLE);

        if(actionPoints != null)
        {
            actionPoints = null;
        }

        actionPoints = dbHelper.getActionPoints();

        AppConstants.logDebug(TAG, "data count is " + actionPoints.size());

        if(actionPoints.size() > 0)
        {
            if(adapter == null)
            {
                adapter = new ActionPointAdapter();
                actionPointList.setAdapter(adapter);
                actionPointList.setOnItemClickListener(this);
            }
        }
        else
        {
            // With no rows the list is detached from its adapter and shows nothing.
            actionPointList.setAdapter(null);
        }
    }

    /**
     * Replaces any open progress dialog and any running fetch with new ones, so a second call
     * never leaves two downloads or two spinners.
     */
    private void downloadActionPoints() {
        if(loadingDialog != null)
        {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }

        loadingDialog = ProgressAlertDialog.newInstance("gettingStates", "Please Wait... Getting States", false);
        loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);

        if(downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        downloadTask = new ActionPointFetcher(getActivity().getApplicationContext());
        downloadTask.fetchActionPoints();
        downloadTask.setCallback(this);
    }

    /**
     * Shows a one-button dialog whose click comes back to onSingleActionClicked with the given
     * key.
     */
    private void showMessageDialog(String key, String message, String buttonText, boolean animate) {
        if(messageDialog != null)
        {
            messageDialog.dismissDialog();
            messageDialog = null;
        }
        messageDialog = SingleButtonAlertDialog.newInstance(key, message, buttonText, animate);
        messageDialog.show(getActivity().getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);
    }

    /**
     * The flag defaults to false, so the first load downloads and later loads read the local
     * database.
     */
    private void loadActionPoints() {
        if(PreferenceUtils.getBoolean2(getActivity(), "CRMDownloadActionPointMaster", false))
        {
            showActionPoints();
        }
        else
        {
            downloadActionPoints();
        }
    }

    /**
     * Filtering runs on each text change. The clear icon and its touch handling are installed in
     * afterTextChanged when the text length reaches one.
     */
    private void setupSearch() {
        filteredActionPoints = new ArrayList<>();
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the search icon alone and ends searching, so the adapter
                // shows the full list again.
                if(s.toString().isEmpty())
                {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    searching = false;

                    if(filteredActionPoints != null && filteredActionPoints.size() > 0)
                    {
                        filteredActionPoints = null;
                        filteredActionPoints = new ArrayList<>();
                    }
                }
                else if(s.length() > 2)
                {
                    // Text such as "ab " is longer than two characters but trims to two, so
                    // neither branch runs. In that case searching keeps its previous value and the
                    // filtered list is left unchanged.
                    if(s.toString().trim().length() > 2)
                    {
                        searching = true;

                        if(filteredActionPoints != null && filteredActionPoints.size() > 0)
                        {
                            filteredActionPoints = null;
                            filteredActionPoints = new ArrayList<>();
                        }

                        // The match is a case-insensitive substring test on the untrimmed text.
                        // For example, "cal" matches a row named "Call Back" because "call back"
                        // contains "cal".
                        for (int i = 0; actionPoints != null && i<actionPoints.size(); i++)
                        {
                            if(actionPoints.get(i).name.toLowerCase().contains(s.toString().toLowerCase()))
                            {
                                filteredActionPoints.add(actionPoints.get(i));
                            }
                        }

                        // no action point found
                        if(filteredActionPoints.size() <= 0)
                        {
                            // The placeholder is recognised elsewhere only by its name, so
                            // onItemClick and getView must use the same text.
                            ActionPoint nc = new ActionPoint();
                            nc.name = "No Action Found!";
                            nc.id = -1;
                            nc.code = "NA";
                            nc.color = "#80C783";
                            filteredActionPoints.add(0, nc);
                        }

                    }
                }
                else
                {
                    // With one or two characters typed, searching stops and the full list is
                    // shown.
                    searching = false;

                    if(filteredActionPoints != null && filteredActionPoints.size() > 0)
                    {
                        filteredActionPoints = null;
                        filteredActionPoints = new ArrayList<>();
                    }
                }

                // The adapter exists only after a non-empty load, so before that a text change
                // redraws nothing.
                if(adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                {
                    searching = false;
                    if(filteredActionPoints != null && filteredActionPoints.size() > 0)
                    {
                        filteredActionPoints = null;
                        filteredActionPoints = new ArrayList<>();
                    }
                }
                else if(s.length() == 1)
                {
                    // Adds the clear icon at the right end (drawable index 2) when the first
                    // character is typed. Each time the length returns to one, a new touch
                    // listener replaces the previous one.
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable[] drawables = searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);

                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // Only the finger-up event is checked, so a tap is judged where it
                            // ends.
                            if(event.getAction() == MotionEvent.ACTION_UP)
                            {
                                // The right compound drawable is the clear icon, present only
                                // after the first character was typed.
                                if(searchBar.getCompoundDrawables()[2] != null)
                                {
                                    // touch on the clear icon at the right edge
                                    if(event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width()))
                                    {
                                        // Clearing the text fires the watcher with empty text,
                                        // which resets the search state. Returning true consumes
                                        // the tap so the cursor does not move.
                                        searchBar.setText("");
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                }
                                else
                                {
                                    // With no clear icon shown, a tap on the bar opens the
                                    // keyboard.
                                    AppConstants.showKeyboard(getActivity(), searchBar);
                                }
                            }
                            // Returning false lets the EditText handle the touch as usual, for
                            // example placing the cursor.
                            return false;
                        }
                    });

                }
            }
        });
    }

    /**
     * Replays a fetch result that arrived while paused; onResume calls it only when state is 4, 5
     * or 6. Stored errors use the key "leadStatusError", which onSingleActionClicked only
     * dismisses; the unauthorized path is not replayed because a 404 is stored as 6.
     */
    private void handleErrorState() {

        if(loadingDialog != null)
        {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }

        if(messageDialog != null)
        {
            messageDialog.dismissDialog();
            messageDialog = null;
        }


        // On a stored success the list is loaded here, and onResume then calls loadActionPoints
        // once more.
        if(state == 4)
        {
            loadActionPoints();
        }
        else
        {

            if(state == 5)
            {
                messageDialog = SingleButtonAlertDialog.newInstance("leadStatusError","Connection Error","Try Again",true);

            }
            else if(state == 6)
            {
                messageDialog = SingleButtonAlertDialog.newInstance("leadStatusError", "Processing Error", "Try Again", true);
            }

            // messageDialog is non-null here because only states 5 and 6 reach this branch.
            messageDialog.setActionListener(this);
            messageDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    void hideKeyboard()
    {
        // The keyboard is hidden through the window token of this layout, so getView() must not be
        // null when this runs.
        RelativeLayout v=(RelativeLayout)getView().findViewById(R.id.searchCountryViewLayout);
        getActivity();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setBackListener(BackListener listener)
    {
        backListener  = listener;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The stored result is replayed before state becomes 2, so a stored result is shown only
        // once.
        if(state == 4 || state == 5 || state == 6)
        {
            handleErrorState();
        }
        state =2;

        // Runs on every resume, so returning to the screen re-reads the database or restarts the
        // download.
        loadActionPoints();
    }

    public void setActionPointListener(ActionPointSelectListener listener)
    {
        actionPointListener = listener;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Marks the screen as paused so onResult stores its result in state instead of showing a
        // dialog.
        state = 3;
    }

    /**
     * Result codes: 3 is success, 404 is an authentication failure, 2 is a processing error and 1
     * is a connection error. Any other code only closes the progress dialog. A null result would
     * throw NullPointerException when unboxed for the first comparison.
     */
    @Override
    public void onResult(Integer result) {

        // The task has finished, so a later downloadActionPoints has nothing to cancel.
        downloadTask = null;


        if(loadingDialog != null)
        {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }


        if(result == 3)
        {
            if(state == 3)
            {
                state = 4;
            }
            else
            {
                showActionPoints();
            }
        }
        else if(result == 404)
        {
            // A 404 received while paused is stored as 6, so after resume it shows as a processing
            // error, not as a sign-out prompt.
            if(state == 3)
            {
                state = 6;
            }
            else
            {
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }
        else if(result == 2)
        {
            if(state == 3)
            {
                state = 6;
            }
            else
            {
                showMessageDialog("","Processing Error","OK",true);
            }
        }
        else if(result == 1)
        {
            if(state == 3)
            {
                state = 5;
            }
            else
            {
                showMessageDialog("", "Connection Error", "OK", true);
            }
        }
    }

    @Override
    public void onSingleActionClicked(String key) {
        if(messageDialog != null)
        {
            messageDialog.dismissDialog();
            messageDialog = null;
        }

        // Only the unauthorized dialog acts on its button: it clears the verified flag and returns
        // to HomeActivity.
        if(key.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent i = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
            // CLEAR_TOP removes the activities above an existing HomeActivity, and the "EXIT"
            // extra is passed to it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }

    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        backListener.onDismiss2();
    }

    @Override
    public void onCartClick() {

    }

    /**
     * Reads the same list the adapter reads, chosen by the same searching flag, so the position
     * maps to the row that was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        ActionPoint country;
        if(searching)
        {
            country = filteredActionPoints.get(position);
        }
        else
        {
            country = actionPoints.get(position);
        }
        if(actionPointListener != null)
        {
            // The placeholder row is skipped by name; a real action point with exactly this name
            // is skipped too.
            if(!country.name.equals("No Action Found!"))
            {
                actionPointListener.onActionPointSelected(country);
            }
        }
    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Serves either the full or the filtered list, depending on searching. notifyDataSetChanged
     * must follow any change to either list or to the flag.
     */
    private class ActionPointAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {
            return searching ? filteredActionPoints.size() : actionPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return searching ? filteredActionPoints.get(position) : actionPoints.get(position);
        }

        /**
         * Row ids are positions, so they do not stay with an action point when filtering changes
         * the order.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder tags. The placeholder row hides its coloured
         * code badge.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.cell_country, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.countryCodeTextView);
                holder.nameText.setTypeface(Application.d);
                holder.iconView = (TextView) convertView.findViewById(R.id.cartIcon);
                convertView.setTag(holder);
            }
            else
            {
                holder =(ViewHolder)convertView.getTag();
            }

            ActionPoint ap;

            if(searching)
            {
                ap = filteredActionPoints.get(position);
            }
            else
            {
                ap = actionPoints.get(position);
            }

            if(ap.name.equals("No Action Found!"))
            {
                holder.iconView.setVisibility(View.GONE);
            }
            else
            {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameText.setText(ap.name);
                holder.iconView.setText(ap.code);
                ((GradientDrawable)holder.iconView.getBackground()).setColor(Color.parseColor(ap.color));
            }
            // These lines run for every row, including the placeholder. Color.parseColor throws
            // IllegalArgumentException for a colour string it cannot parse, so each action point
            // needs a valid colour such as "#80C783".
            holder.nameText.setText(ap.name);
            holder.iconView.setText(ap.code);
            ((GradientDrawable)holder.iconView.getBackground()).setColor(Color.parseColor(ap.color));
            return convertView;
        }

        /**
         * Cached on each row view through setTag, so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder
        {
            TextView nameText;
            TextView iconView;
        }
    }
}
