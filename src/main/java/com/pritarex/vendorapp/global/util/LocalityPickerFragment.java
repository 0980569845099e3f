/*
 * Shows a searchable list of the localities of one city and reports a tapped row, a ticked set, or
 * a close to listeners the host sets. newInstance packs the city id, the multi-select flag and any
 * pre-ticked localities into the arguments, and onCreateView reads them back. onResume adds the
 * navigation bar and starts LocalityListTask; its result builds the adapter. The int state field
 * follows the lifecycle so that task results arriving while paused are parked and replayed on
 * resume through handleLoadError. Typing fills filteredLocalities, and the filtering flag tells
 * the adapter and the click handler which list to read. In single-select mode the title-bar action
 * asks for a name and sends it through AddLocalityTask.
 */
package com.pritarex.vendorapp.global.util;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for its two tasks, its dialogs and its navigation bar, so
 * every callback lands in this class and shares its fields.
 */
public class LocalityPickerFragment extends Fragment implements AdapterView.OnItemClickListener, AddLocalityTask.LocalityCallback,LocalityListTask.LocalityListListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,InputAlertDialog.InputListener {

    public static final String TAG = LocalityPickerFragment.class.getSimpleName();
    private ListView listView;
    private EditText searchBar;
    private TextView shadowView, dividerView;
    private CardView cardView;
    private RelativeLayout addressLayout;

    /**
     * Full list from the last successful load; it stays null until then, and onResume starts a
     * load while it is null.
     */
    private ArrayList<LocalityItem> localities;
    /**
     * Rebuilt on each text change of two or more characters; the list is created once in
     * setupSearchField.
     */
    private ArrayList<LocalityItem> filteredLocalities;
    private LocalityAdapter adapter;
    /**
     * A boxed flag that the adapter unboxes, so onCreateView sets it to false before any adapter
     * can read it.
     */
    Boolean filtering;

    private String cityId;
    boolean multiSelect;

    private LocalityListTask statesLoader;
    private NavigationBarFragment navigationBar;
    private ProgressAlertDialog loadingDialog;
    private String localityName;
    private AddLocalityTask addLocalityTask;
    private InputAlertDialog promptDialog;

    // 101 selects the CRM look of the screen
    int mode;

    public interface LocalityClickListener{
        public void onLocalityClick(LocalityItem localityItem);
    }

    public interface CloseListener{
        public void onDismiss2();
    }

    public interface SelectionListener{
        public void onSelected(ArrayList<LocalityItem> selectedLocalities);
    }

    public LocalityClickListener localityClickListener;
    public SelectionListener selectionListener;
    public CloseListener closeListener;

    private SingleButtonAlertDialog alertDialog;
    // 1 view created, 2 resumed, 3 paused; while paused a result moves it to
    // 4 (loaded), 5 (connection error) or 6 (processing error) to be handled on resume
    int state;

    /**
     * Localities to show as ticked; markSelectedLocalities matches them to loaded rows by id.
     */
    private ArrayList<LocalityItem> defaultLocalities;
    /**
     * The flag is stored as the int 1 or 0 and decoded with == 1. mode is not in the arguments, so
     * setMode must run before the view is created for it to choose the search field.
     */
    public static LocalityPickerFragment newInstance(String cityId,boolean multiSelect,ArrayList<LocalityItem> localities){
        LocalityPickerFragment ldf = new LocalityPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        bundle.putInt("isMultiSelection", multiSelect? 1:0);
        bundle.putParcelableArrayList("DefaultLocalities", localities);
        ldf.setArguments(bundle);
        return ldf;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two search fields exist in this layout; mode picks which one becomes searchBar, and the
        // other is left as the layout has it.
        View root = inflater.inflate(R.layout.dialog_country_code, container, false);
        state = 1;

        cardView = (CardView)root.findViewById(R.id.cardview);
        shadowView  = (TextView)root.findViewById(R.id.navigationBarShadow);
        dividerView = (TextView)root.findViewById(R.id.crm_divider);
        addressLayout = (RelativeLayout)root.findViewById(R.id.realative_addres);
        if(mode == 101) {
            this.searchBar = (EditText) root.findViewById(R.id.searchBarCrm);
            this.searchBar.setTextColor(Color.WHITE);
            this.searchBar.setTypeface(Application.robotoRegular);
            addressLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));



        }else{
            this.searchBar = (EditText) root.findViewById(R.id.searchBar);
            this.searchBar.setLongClickable(false);
            this.searchBar.setTypeface(Application.signikaRegular);
        }
        // Arguments are read on each view creation, so a recreated view gets the same city and
        // defaults.
        cityId = getArguments().getString("cityId");
        multiSelect = getArguments().getInt("isMultiSelection") == 1;
        defaultLocalities = getArguments().getParcelableArrayList("DefaultLocalities");
        listView = (ListView)root.findViewById(R.id.listOfCountries);
        // The list stays invisible until setupListView runs after a successful load.
        listView.setVisibility(View.INVISIBLE);
        filtering = false;
        setupSearchField();
        return root;
    }



    /**
     * Installs the watcher that both filters the list and swaps the search and clear icons.
     */
    private void setupSearchField(){
        filteredLocalities = new ArrayList<>();
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The icons and touch listener are set when the text first reaches one character;
                // a later return to one character installs a fresh listener in place of the old
                // one.
                if(s.toString().length() == 1) {
                    if(mode == 101){
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                              android.R.drawable.ic_menu_close_clear_cancel , 0);
                    }else {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0,
                                android.R.drawable.ic_menu_close_clear_cancel, 0);
                    }

                    Drawable []d= searchBar.getCompoundDrawables();
                    AppConstants.logDebug("Drawable",""+d[0]+d[1]+d[2]+d[3]);

                    // A tap on the right-hand drawable clears the search text
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if(searchBar.getCompoundDrawables()[2]!=null) {
                                    // A tap counts as "clear" when it lands within the right
                                    // drawable's width of the right edge; with a 600 px field and
                                    // a 48 px icon, any x of 552 or more clears.
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        searchBar.setText("");
                                        if(mode != 101) {
                                            // Only the default look restores the search icon,
                                            // because mode 101 never shows a left icon.
                                            searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        }
                                        return true;
                                    }
                                }else{
                                    // With no clear icon showing, a tap just brings up the
                                    // keyboard.
                                    AppConstants.showKeyboard(getActivity(), searchBar);

                                }
                            }
                            // Returning false lets the EditText handle the touch normally, such as
                            // moving the cursor.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text returns the adapter to the full list.
                if(s.toString().isEmpty()){
                    filtering = false;
                    if(mode != 101) {
                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                    }

                }else if(s.length()>1){
                    // Filtering starts at two characters: typing "ba" keeps "Bandra" because both
                    // sides are lowercased; a single character leaves filtering false, so the full
                    // list shows.
                    filteredLocalities.clear();
                    if(localities != null) {
                        for (int i = 0; i < localities.size(); i++) {
                            LocalityItem item = localities.get(i);
                            if (item.name.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredLocalities.add(item);
                            }
                        }
                        filtering = true;
                        // With no match a placeholder row with id -1 is shown; the adapter and
                        // onItemClick recognise it by its name, not its id.
                        if (filteredLocalities.size() <= 0) {
                            LocalityItem item = new LocalityItem();
                            item.parentId = -1;
                            item.name = "No locality found!";
                            item.id = -1;
                            item.badge = "CG";
                            item.colorHex = "#03A9F4";
                            filteredLocalities.add(0, item);
                        }
                    }
                }else{
                    filtering = false;
                }
                // Before the first load there is no adapter yet; the one built later reads the
                // filtering flag and the lists as they stand then.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replays a result parked while paused. For state 4 the parked data was never kept, so the
     * whole list is fetched again; states 5 and 6 show a dialog whose tag, "leadStatusError",
     * leads onSingleActionClicked only to dismiss it.
     */
    private void handleLoadError(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        if(state == 4) {
            loadStates();
        }else {
            if(state == 5){
                alertDialog = SingleButtonAlertDialog.newInstance("leadStatusError", "Connection Error", "Try Again", true);
            }else if(state == 6){
                alertDialog = SingleButtonAlertDialog.newInstance("leadStatusError", "Processing Error", "Try Again", true);
            }
            alertDialog.setActionListener(this);
            alertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }
    /**
     * Replaces any progress dialog and cancels any running loader before starting a new request,
     * so only the newest LocalityListTask stays referenced as statesLoader.
     */
    private void loadStates(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingLocality","Please Wait... Getting States" ,false);
        loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
        if(statesLoader != null){
            statesLoader.cancel(true);
            statesLoader = null;
        }
        statesLoader = new LocalityListTask(getActivity().getApplicationContext());
        statesLoader.setListener(this);
        statesLoader.requestLocalities(cityId);

    }
    /**
     * The bar is styled in its view-created callback because its views do not exist until then;
     * only mode 101 restyles it. It goes into the child fragment manager, inside this fragment's
     * own layout.
     */
    private void setupNavigationBar(){
        navigationBar = NavigationBarFragment.newInstance("Locality", true, true, false, false);
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                if(mode == 101) {
                    navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
                    navigationBar.titleView.setTextColor(Color.WHITE);
                    navigationBar.titleView.setTypeface(Application.robotoRegular);
                    navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                    navigationBar.backButton.setTypeface(Application.iconFont);
                    navigationBar.backButton.setTextSize(18);
                    navigationBar.backButton.setTextColor(Color.WHITE);
                    navigationBar.backButton.setPadding(15,5,15,5);
                    navigationBar.menuButton.setText(getResources().getString(R.string.crm_tick_icon));
                    navigationBar.menuButton.setTypeface(Application.iconFont);
                    navigationBar.menuButton.setTextColor(Color.WHITE);
                    navigationBar.menuButton.setTextSize(30);
                    dividerView.setVisibility(View.VISIBLE);
                    shadowView.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    if(multiSelect){
                        navigationBar.menuButton.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        navigationBar.setActionListener(this);

        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(R.id.navigationBar, navigationBar);
        trans.commit();

    }
    /**
     * Builds a new adapter on each call, so a reload also resets the list's scroll position.
     */
    private void setupListView(){
        listView.setVisibility(View.VISIBLE);
        adapter = new LocalityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Compares every loaded row with every default by id and only ever sets selected to true; with
     * defaults of ids 4 and 9, exactly those rows start ticked.
     */
    private void markSelectedLocalities(){
        if(defaultLocalities == null || localities == null){ return;}
        for (int i = 0;i<localities.size();i++){
            for(int j = 0;j<defaultLocalities.size();j++){
                if(localities.get(i).id == defaultLocalities.get(j).id){
                    localities.get(i).selected = true;
                }
            }
        }
    }

    void hideKeyboard() {
        AppConstants.hideKeyboard(getActivity(), searchBar);
    }


    public void setCloseListener(CloseListener listener){
        closeListener = listener;
    }
    public void setLocalityClickListener(LocalityClickListener listener){
        localityClickListener = listener;
    }
    public void setSelectionListener(SelectionListener listener){
        selectionListener = listener;
    }

    // Response codes: 3 success, 404 unauthorized, 2 processing error, 1 connection error
    @Override
    public void onLocalityAdded(Integer responseCode, LocalityItem item) {
        // The progress dialog shown by onActionDone is closed whatever the outcome.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // A success while paused only moves state to 4; the returned item is not kept, and resume
        // fetches the full list again instead.
        if(responseCode == 3){
            if(state == 3) {
                state = 4;
            }else {
                // An empty list is replaced by a new one, so the added item becomes its only
                // entry.
                if (localities == null || localities.size() == 0) {
                    localities = new ArrayList<>();
                }
                localities.add(item);
                // No adapter means no list has loaded yet, so the list view is set up here around
                // the single new item.
                if (adapter == null) {
                    setupListView();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(responseCode == 404){
            // A 404 while paused is parked as 6, so resume shows "Processing Error" and not the
            // unauthorized dialog, and the sign-out in onSingleActionClicked is not reached.
            if(state == 3) {
                state = 6;
            }else {

                // The tag "unauthorized" is what makes onSingleActionClicked sign the user out.
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), "");
                alertDialog.setActionListener( this);
            }

        }else if(responseCode == 2){
            if(state == 3) {
                state = 6;
            }else {

                alertDialog = SingleButtonAlertDialog.newInstance("", "Processing Error", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), "TAG");
                alertDialog.setActionListener(this);
            }
        }else if(responseCode == 1){
            if(state == 3) {
                state = 5;
            }else {

                alertDialog = SingleButtonAlertDialog.newInstance("", "Connection Error", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), "TAG");
                alertDialog.setActionListener(this);
            }
        }

    }

    @Override
    public void onLocalitiesLoaded(Integer statusCode, ArrayList<LocalityItem> localityItems) {
        // The finished loader is dropped so a later loadStates has nothing to cancel.
        statesLoader = null;
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // When paused the loaded items are discarded; state 4 makes onResume call loadStates for a
        // fresh copy.
        if(statusCode == 3){
            if(state == 3) {
                state = 4;
            }else {
                // The new list replaces the old one, gets its default ticks, and then gets a fresh
                // adapter.
                localities = localityItems;
                markSelectedLocalities();
                setupListView();
            }
        }else if(statusCode == 404){
            if(state == 3) {
                state = 6;
            }else {

                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }

        }else if(statusCode == 2){
            if(state == 3) {
                state = 6;
            }else {

                alertDialog = SingleButtonAlertDialog.newInstance("", "Processing Error", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }else if(statusCode == 1){
            if(state == 3) {
                state = 5;
            }else {

                alertDialog = SingleButtonAlertDialog.newInstance("", "Connection Error", "OK", true);
                alertDialog.show(getActivity().getSupportFragmentManager(), TAG);
                alertDialog.setActionListener(this);
            }
        }
    }

    /**
     * Each button tap first closes the alert; only the "unauthorized" tag goes further, clearing
     * the isVerified preference and starting HomeActivity with CLEAR_TOP and an EXIT extra.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        if(tag.equals("unauthorized")){

            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);

        }
    }

    @Override
    public void onInputConfirmed(String tag, String string) {
        if(tag.equals("AddLocality")){
            localityName = string;
        }
    }

    /**
     * Must be called before onCreateView, since the view and the navigation bar styling read mode
     * once.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public void onActionDone(String tag) {
        if(localityName == null || localityName.trim().isEmpty()){
            if(alertDialog != null){
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance(TAG,"Please enter place name","OK",true);
            alertDialog.setActionListener(this);
            alertDialog.show(getActivity().getSupportFragmentManager(),TAG);
        }else {
            if (promptDialog != null) {
                promptDialog.dismiss();
                promptDialog = null;
            }
            if (tag.equals("AddLocality")) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = ProgressAlertDialog.newInstance(TAG, "", false);
                loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
                addLocalityTask = new AddLocalityTask(getActivity());
                addLocalityTask.requestAddLocality(localityName, Integer.parseInt(cityId));
                addLocalityTask.setCallback(this);
            }
        }
    }

    @Override
    public void onSecondaryAction(String tag) {
        if(promptDialog != null){
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    /**
     * Reads the same list the click handler reads, chosen by filtering, so row positions match.
     * When not filtering it needs localities non-null, which holds because an adapter is made only
     * after a list exists.
     */
    private class LocalityAdapter extends BaseAdapter{
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {
            return filtering ?  filteredLocalities.size() : localities.size();
        }

        @Override
        public Object getItem(int position) {
            return filtering ?  filteredLocalities.get(position) : localities.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; the click handler uses position, not this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled with a ViewHolder, so every field below is reset on each bind.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.cell_country, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView)convertView.findViewById(R.id.countryCodeTextView);
                holder.nameView.setTypeface(Application.signikaRegular);
                holder.cartIconView =(TextView)convertView.findViewById(R.id.cartIcon);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
                holder.checkBox.setTypeface(Application.fontAwesome);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            final LocalityItem item;
            if(filtering) {
                item = filteredLocalities.get(position);
            }else{
                item = localities.get(position);
            }
            holder.nameView.setText(item.name);
            // The "No locality found!" placeholder gets no badge.
            if(item.name.equals("No locality found!")){
                holder.cartIconView.setVisibility(View.GONE);
            }else{
                holder.cartIconView.setVisibility(View.VISIBLE);
                holder.cartIconView.setText(item.badge);
                // mutate gives this row its own drawable, so setting one badge colour such as
                // "#03A9F4" does not tint other rows that share the background.
                GradientDrawable drawable = (GradientDrawable)holder.cartIconView.getBackground().mutate();
                drawable.setColor(Color.parseColor(item.colorHex));
            }
            if(multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            // The check state is set on every bind because a recycled view keeps the previous
            // row's tick.
            if(item.selected){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            // The placeholder row never shows a checkbox, even in multi-select mode.
            if(filtering && item.name.equalsIgnoreCase("No locality found!")){
                    holder.checkBox.setVisibility(View.GONE);
            }
            final LocalityItem clicked = item;
            // The listener is set again on every bind so it points at this row's item. It writes
            // selected on the item object, which both lists share, so ticks made while filtering
            // stay after the filter is cleared.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  if(((CheckBox)v).isChecked()){
                      clicked.selected = true;
                  }else{
                      clicked.selected = false;
                  }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's three views in the row's tag to avoid repeated lookups.
     */
    class ViewHolder{
        TextView nameView;
        TextView cartIconView;
        CheckBox checkBox;
    }

    @Override
    public void onMenuClick() {
        // A single-select picker's title-bar action adds a locality; a multi-select one's hands on
        // the selection.
        if(!multiSelect){
            if(promptDialog != null){
                promptDialog.dismiss();
                promptDialog = null;
            }
            promptDialog = InputAlertDialog.newInstance("AddLocality", "Add Locality", "Enter place name", "OK", "CANCEL", "na");
            promptDialog.setListener(this);
            promptDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }else if(selectionListener != null){
            ArrayList<LocalityItem> selectedLocalities = new ArrayList<>();
            // Ticks are gathered from the full list, not the filtered one. The listener gets null
            // when nothing has loaded and an empty list when rows exist but none are ticked.
            if(localities != null && localities.size()>0) {
                for (LocalityItem item : localities) {
                    if (item.selected) {
                        selectedLocalities.add(item);
                    }
                }
                selectionListener.onSelected(selectedLocalities);
            }else{
                selectionListener.onSelected(null);
            }
        }
    }

    @Override
    public void onBackClick() {
        if(closeListener != null){
            closeListener.onDismiss2();
        }
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        LocalityItem item;
        if(filtering){
            item = filteredLocalities.get(position);
        }else{
            item = localities.get(position);
        }
        if(localityClickListener != null && !item.name.equals("No locality found!")){
            localityClickListener.onLocalityClick(item);
        }


    }
    @Override
    public void onFilterClick() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Outcomes that arrived while state was 3 are handled first. Then the navigation bar is
        // added if missing, and a load starts when the view is new or nothing has loaded yet, so
        // ticks made in a multi-select picker stay. Only after that does state become 2.
        if(state == 4 ||state == 5 || state == 6) {
            handleLoadError();
        }
        if (navigationBar == null) {
            setupNavigationBar();
        }
        // When state 4 was just handled, loadStates has already run and localities may still be
        // null, so this second call replaces the first loader and progress dialog.
        if (state == 1 || localities == null) {
            loadStates();
        }
        state = 2;
    }



    @Override
    public void onPause() {
        super.onPause();
        state = 3;
    }
}
