/*
 * Shows the blacklisted words stored in a local SQLite database as a list, with a search bar that
 * filters them. On create it compares two stored preference counts, the local word count and the
 * count reported by the server. If they differ, it shows a loading dialog and polls every 500 ms
 * with WordSyncTask on a Timer thread until they match. It then dismisses the dialog and calls
 * loadWords on the UI thread; if they already match, loadWords runs at once. The adapter reads
 * allWords or filteredWords depending on isSearching, which the search watcher sets before each
 * redraw, and onDestroy cancels any running timer.
 */
package com.pritarex.vendorapp.blacklistwordscreen.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.blacklistwordscreen.database.BlackListWord;
import com.pritarex.vendorapp.blacklistwordscreen.database.BlackListWordDbHelper;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BlackListWordsActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener {

    public static final String TAG = BlackListWordsActivity.class.getSimpleName();

    private ListView listView;
    private EditText searchBar;

    //  Header navigation bar fragment
    NavigationBarFragment headerFragment;

    /**
     * allWords holds every row read from the database; filteredWords is reused and refilled on
     * each search of two or more characters; both stay null until loadWords runs.
     */
    private ArrayList<BlackListWord> allWords;
    private ArrayList<BlackListWord> filteredWords;

    /**
     * Stored as the row view's tag so a recycled row reuses its looked-up text views instead of
     * calling findViewById again.
     */
    class ViewHolder {
        TextView categoryTextView; // Single text view to display the text
        TextView businessMainCategoryTextView; // Single text view to display the main category text
        TextView checkView;
    }

    /**
     * getCount, getItem and getView must all choose the same list through isSearching, or
     * positions would index past the end of the shorter list.
     */
    class WordListAdapter extends BaseAdapter {

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public WordListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return isSearching ? filteredWords.size() : allWords.size();
        }

        @Override
        public Object getItem(int i) {
            return isSearching ? filteredWords.get(i) : allWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when the list has no recycled row to offer; the main category and tick
            // views are hidden, so each row shows only the word text.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_category, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.categoryTextView = (TextView) view.findViewById(R.id.categoryTextView);
                viewHolder.categoryTextView.setTypeface(Application.signikaRegular);
                viewHolder.businessMainCategoryTextView = (TextView) view.findViewById(R.id.businessMainCategoryTextView);
                viewHolder.businessMainCategoryTextView.setTypeface(Application.signikaRegular);
                viewHolder.businessMainCategoryTextView.setVisibility(View.GONE);
                viewHolder.checkView = (TextView) view.findViewById(R.id.check);
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.checkView.setTypeface(Application.fontAwesome);
                viewHolder.checkView.setText(getResources().getString(R.string.fa_icon_tick));
                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            // Alternates row colours by position, so row 0 gets the light cell colour, row 1 the
            // icons colour, row 2 light again.
            if (i % 2 == 0) {
                view.setBackgroundResource(R.color.cellLightBGColor);
            } else {
                view.setBackgroundResource(R.color.icons);
            }

            final BlackListWord blackListWord = isSearching ? filteredWords.get(i) : allWords.get(i);

            holder.categoryTextView.setText(blackListWord.word.trim());

            return view;
        }
    }

    ProgressAlertDialog loadingDialog;
    int wordCount;
    /**
     * Created in onCreate only when the two counts differ; WordSyncTask cancels and nulls it once
     * they match.
     */
    Timer timer;

    /**
     * Runs on the Timer's background thread, which is why the dialog and list work is posted with
     * runOnUiThread.
     */
    class WordSyncTask extends TimerTask {
        @Override
        public void run() {
            // Here we compare the stored word count with the count reported by the server.
            // If both of them match, all the black listed words are available,
            // so we stop waiting and display the words from db.
            int wordsInDb = PreferenceUtils.getInt(getApplicationContext(), "blacklistWordcount", 0);
            int actualWordsInDb = PreferenceUtils.getInt(getApplicationContext(), "actualServerBlacklistWordCount", 0);

            // Both counts default to 0 when unset; with 120 stored and 150 reported, the task
            // keeps polling until the stored count reaches 150.
            if (wordsInDb == actualWordsInDb){
                // Here we are stopping our timer task,
                // as we are no longer waiting for the words
                timer.cancel();
                timer = null;

                // The dialog and the list views must be touched only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here we are stopping our loader dialog
                        if (loadingDialog != null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        // After we have stoped our loading dialog,
                        // we can inflate our listview
                        // and get all blacklisted words of db and display them
                        loadWords();
                    }
                });
            }
        }
    }

    /**
     * Must be set before the adapter is attached, since getCount unboxes it; onCreate sets it to
     * false first.
     */
    Boolean isSearching;
    WordListAdapter adapter;

    // Helper for the local database of blacklisted words
    BlackListWordDbHelper wordDbHelper;

    /**
     * Reached either directly from onCreate or from WordSyncTask once the counts match; it reads
     * the count and words from the database, then attaches the search watcher and the adapter.
     */
    void loadWords(){
        wordCount = wordDbHelper.getWordCount();
        listView.setVisibility(View.VISIBLE);
        adapter = new WordListAdapter();
        allWords = wordDbHelper.getAllWords();
        filteredWords = new ArrayList<>();

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the text leaves search mode and drops the clear icon, leaving only the
                // search icon.
                if (charSequence.toString().isEmpty()) {
                    isSearching = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                } else {
                    // A single character keeps the full list shown; filtering starts at two
                    // characters and is a case-insensitive substring match, so "ab" matches
                    // "Fabric".
                    if (charSequence.length() > 1) {

                        filteredWords.clear();
                        for (int j = 0; j < allWords.size(); j++) {
                            BlackListWord sTemp = allWords.get(j);

                            if (sTemp.word.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredWords.add(sTemp);
                            }
                        }

                        isSearching = true;

                        // When nothing matches, a placeholder row with id -1 is added so the list
                        // shows a message instead of going blank.
                        if (filteredWords.size() <= 0) {
                            BlackListWord blackListWord = new BlackListWord();
                            blackListWord.word = "No Records found";
                            blackListWord.wordId = -1;
                            filteredWords.add(0,blackListWord);
                        }
                    } else {
                        isSearching = false;
                    }
                }
                // Called in every branch so the list redraws with whichever list isSearching now
                // selects.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs only when the length is exactly 1, adding the clear icon on the right and
                // installing a touch listener; each new listener replaces the previous one.
                if (editable.toString().length() == 1) {

                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);

                    Drawable[] drawables = searchBar.getCompoundDrawables();

                    //debug
                    AppConstants.logDebug("Drawable", "" + drawables[0] + drawables[1] + drawables[2] + drawables[3]);

                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Index 2 is the right-hand drawable; with a 600 px wide bar and a
                                // 48 px icon, a release at x of 552 or more clears the text, which
                                // also fires onTextChanged with empty text.
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // Touch on the clear icon empties the search bar
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                                        searchBar.setText("");
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                                        return true;
                                    }
                                } else {
                                    // With no clear icon showing, a release shows the keyboard;
                                    // returning false still lets the EditText handle the touch
                                    // itself.
                                    showKeyboard();
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Stops the keyboard from opening on its own when the screen first appears.
     */
    void configureSoftInput(){
        // Keep the soft keyboard hidden when the screen opens.

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the user did not request it directly.
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_black_list_words);

        configureSoftInput();
        // Opens the local word database at version 1; the helper drops and recreates the table if
        // the version changes.
        wordDbHelper= new BlackListWordDbHelper(getApplicationContext(),"blacklistworddb.db",null,1);

        listView = (ListView) findViewById(R.id.listOfAreas);
        // Kept invisible until loadWords makes it visible, so an empty list is not shown during
        // the wait.
        listView.setVisibility(View.INVISIBLE);

        searchBar=(EditText)findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.signikaLight);

        isSearching = false;

        // We are comparing count of word we have on our device db with the count of words which server have given us
        // If they are equal we can just display the words
        // else we wait until the counts match before displaying them
        if (PreferenceUtils.getInt(getApplicationContext(), "blacklistWordcount", 0) != PreferenceUtils.getInt(getApplicationContext(), "actualServerBlacklistWordCount", 0)){
            // Here we will display loading message to user, that we are getting all categories
            if (loadingDialog != null){
                // Any dialog already open is dismissed first so two loading dialogs never stack.
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = ProgressAlertDialog.newInstance("gettingCategories", "Please Wait...getting categories", false);
            // Here we are showing the message to user
            loadingDialog.show(getSupportFragmentManager(), TAG);

            if (timer != null){
                timer = null;
            }
            timer = new Timer();
            // First check runs immediately, then repeats every 500 ms until WordSyncTask cancels
            // the timer.
            timer.schedule(new WordSyncTask(), 0, 500);
        }else {
            loadWords();
        }

        // Instantiating header bar
        headerFragment = NavigationBarFragment.newInstance("Black Listed Words", true, false, false, false);
        // Routes the header's button clicks to onBackClick and the other listener methods here.
        headerFragment.setActionListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, headerFragment);
        // Places the header fragment into the navigationBar container of this layout.
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Application.isFirstRun is true while this screen is in the foreground and false once it
        // is paused.
        Application.isFirstRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.isFirstRun = true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the polling so WordSyncTask cannot post loadWords after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        // The header's back button behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }
}
