/*
 * Lets a vendor pick business tags for one shop and upload them. onCreate either loads the list at
 * once or polls two stored counts every 500 ms until they match; loadCategories then builds
 * allCategories from the vendor database and merges the picks held in the category database's
 * new-category table, so choices survive leaving the screen. Taps, the add dialog and the search
 * box edit allCategories, filteredCategories, selectedCategories and the new-category table
 * together, and the adapter reads whichever list isFiltering selects. The done button splits the
 * picks into server ids and new names for AddCategoryTask. Its result is shown at once, or parked
 * in screenState while the screen is paused and shown by onResume.
 */
package com.pritarex.vendorapp.categories.controller;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categories.data.AddCategoryTask;
import com.pritarex.vendorapp.categories.data.CategoryDbHelper;
import com.pritarex.vendorapp.categories.data.CategoryItem;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.InputAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.LogUtils;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own buttons, list, navigation bar, dialogs and upload task, so
 * every callback below works on the same fields.
 */
public class CategoryScreenActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AddCategoryTask.AddCategoryListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener,InputAlertDialog.InputListener
{

    /**
     * Shared fragment-manager tag for every dialog this screen shows.
     */
    public static final String TAG= CategoryFragment.class.getSimpleName();

    /**
     * Callers dismiss any previous alert first, because this overwrites the only reference to it.
     * The tag comes back in onSingleActionClicked and decides what the button does.
     */
    private void showAlert(String tag,String msg,String actionName,boolean actionOnly)
    {
       alertDialog=SingleButtonAlertDialog.newInstance(tag,msg,actionName,actionOnly);
        alertDialog.show(getSupportFragmentManager(),TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Nulling the field after dismissing keeps a second call harmless and gives showAlert callers
     * a clean slate.
     */
    private void dismissAlert()
    {
        if(alertDialog!=null)
        {
            alertDialog.dismiss();
            alertDialog=null;
        }
    }



    @Override
    public void onSingleActionClicked(String tag)
    {
        dismissAlert();
        if(tag.equals("addCategorySuccess"))
        {
            categoryDb.clearNewCategories();
            CategoryScreenActivity.this.onBackPressed();

        }
        else if(tag.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(CategoryScreenActivity.this,"isVerified",false);
            Intent verificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
            verificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            verificationIntent.putExtra("EXIT", true);
            startActivity(verificationIntent);
        }
    }

    @Override
    public void onInputConfirmed(String tag, String input)
    {

        if(tag.equals("addCategory"))
        {

            // Blank input, or input that trims to 00, adds nothing; the list is still refreshed
            // below.
            if(input.trim().length()==0 || input.trim().equals("00"))
            {

            }
            else
            {
                //check if category present in already selected Category

                Boolean isSelectedCategory=false;

                for(int i=0;i<selectedCategories.size();i++)
                {

                    CategoryItem selectedCategory=selectedCategories.get(i);

                    // Both sides are trimmed and lower-cased, so typing " bakery" matches a
                    // selected "Bakery".
                    if(selectedCategory.name.toLowerCase().trim().equals(input.trim().toLowerCase()))
                    {
                        isSelectedCategory=true;
                        break;
                    }
                }


                if(!isSelectedCategory)
                {

                    //check if category is present in allCategories
                    Boolean isCategoryPresent=false;

                    for(int k=0;k<allCategories.size();k++)
                    {
                        CategoryItem category=allCategories.get(k);
                        if(category.name.toLowerCase().trim().equals(input.trim().toLowerCase()))
                        {
                            isCategoryPresent=true;
                            category.checked =true;
                            categoryDb.insertNewCategory(-1,category.name, category.businessCategoryId, category.businessCategoryName);
                            selectedCategories.add(category);
                            break;
                        }
                    }

                    // Example: typing " Vegan " with no match stores the untrimmed " Vegan " as
                    // the name; later matches still work because every comparison here trims.
                    if(!isCategoryPresent)
                    {
                        CategoryItem category=new CategoryItem();
                        category.name=input;
                        category.checked =true;
                        category.categoryId=-1;
                        category.businessCategoryId =-1;
                        category.businessCategoryName = "Generic";
                        categoryDb.insertNewCategory(-1,category.name, category.businessCategoryId, category.businessCategoryName);
                        selectedCategories.add(category);
                        // Index 0 puts the new tag first in the unfiltered list.
                        // filteredCategories is not rebuilt here, so an active search shows the
                        // tag only after the search text changes.
                        allCategories.add(0, category);
                    }
                }
            }

            // Runs for every addCategory confirmation, including ignored input.
            categoryAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onActionDone(String tag) {

        if(inputDialog!=null)
        {
            inputDialog.dismiss();
            inputDialog=null;
        }
        resizeWindowForKeyboard();
    }

    @Override
    public void onSecondaryAction(String tag) {

        if(inputDialog!=null)
        {
            inputDialog.dismiss();
            inputDialog=null;
        }
        resizeWindowForKeyboard();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }



    @Override
    public void onAddCategoryResult(int resultCode)
    {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }

        dismissAlert();

        if(resultCode==1)
        {
            if(screenState==3)
            {
                screenState=6;
            }
            else
            {

                showAlert("addCategoryError","Connection Error","OK",true);
            }
        }

        else if (resultCode == 2)
        {
            if(screenState==3)
            {
                screenState=7;
            }
            else
            {

                showAlert("addCategoryError", "Processing Error", "OK", true);
            }
        }
        else if (resultCode == 4)
        {
            if(screenState==3)
            {
                screenState=5;
            }
            else
            {

                showAlert("addCategoryError", "No business category found.", "OK", true);
            }
        }

        else if (resultCode == 3)
        {
            if(screenState==3)
            {
                screenState=4;
            }
            else
            {

                showAlert("addCategorySuccess", "Business category added successfully.", "OK", true);
            }

        }
        else if (resultCode == 404)
        {
            if(screenState==3)
            {
                screenState=8;
            }
            else
            {

                showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        }

        // The finished task is not reused; the done button creates a new one for each upload.
        categoryUploader=null;

    }


    /**
     * Replays a result parked while paused, using the same tags and messages onAddCategoryResult
     * would have used, so the alert button still triggers the matching action. onResume calls it
     * only for states 4 to 8.
     */
    public void restoreUploadState()
    {

        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
            loadingDialog=null;
        }

        dismissAlert();

        if(screenState==6)
        {
            showAlert("addCategoryError", "Connection Error","OK",true);
        }

        else if(screenState==7)
        {
            showAlert("addCategoryError", "Processing Error","OK",true);
        }

        else if(screenState==5)
        {
            showAlert("addCategoryError", "No business category found.","OK",true);
        }

        else if(screenState==4)
        {
            showAlert("addCategorySuccess", "Business category added successfully.","OK",true);
        }
        else if(screenState==8)
        {
            showAlert("unauthorized", "Unable to authenticate user!!","OK",true);
        }

        categoryUploader=null;
    }

    /**
     * The shop's tags, with any user-added ones at the front. onInputConfirmed, onItemClick and
     * the search filter add these same objects to the other lists, so a checked flag set through
     * one list shows in the others.
     */
    private ArrayList<CategoryItem> allCategories;
    /**
     * In-memory mirror of the new-category table: the picks the done button will upload.
     */
    private ArrayList<CategoryItem> selectedCategories;
    /**
     * Rebuilt on each done tap; holds server ids as strings for tags that have one.
     */
    private ArrayList<String> selectedCategoryIds;
    /**
     * Rebuilt on each done tap; holds names of picked tags with no server id.
     */
    private ArrayList<String> newCategoryNames;
    /**
     * Rebuilt by the search box on each change that leaves two or more characters.
     */
    private ArrayList<CategoryItem> filteredCategories;
    private Button addButton,doneButton;
    VendorDatabaseHelper vendorDb;
    int storedCategoryCount;
    private ListView categoryListView;
    private EditText searchBar;
    CategoryAdapter categoryAdapter;
    /**
     * Chooses which list the adapter shows and which list onItemClick indexes; both must agree or
     * a tapped position maps to the wrong item.
     */
    Boolean isFiltering;
    SingleButtonAlertDialog alertDialog;
    ProgressAlertDialog loadingDialog;
    CategoryDbHelper categoryDb;
    NavigationBarFragment navigationFragment;
    LinearLayout actionButtons;
    /**
     * The shopID intent extra as text, -1 when absent; loadCategories parses it back to an int.
     */
    String shopId;
    InputAlertDialog inputDialog;
    AddCategoryTask categoryUploader;
    /**
     * Polls the stored counts until they match; it is cancelled in CategoryCountTask or in
     * onDestroy.
     */
    Timer syncTimer;
    /**
     * 1 after onCreate, 2 while resumed, 3 while paused, and 4 to 8 for an upload result that
     * arrived while paused.
     */
    int screenState;

    @Override
    public void onClick(View v)
    {

        switch(v.getId())
        {

            // Any open input dialog is dropped first, so only one exists and inputDialog always
            // points at the one on screen.
            case R.id.addImageView:
                if(inputDialog!=null)
                {
                    inputDialog.dismiss();
                    inputDialog=null;
                }
                inputDialog = InputAlertDialog.newInstance("addCategory", "Add Business", "Enter New Tag", "OK", "CANCEL", "");
                inputDialog.setListener(this);
                inputDialog.show(getSupportFragmentManager(),TAG);
                break;

            // Splits each pick into a known server id or a new name. Example: picks Bakery (id 12
            // in allCategories) and a typed Vegan (id -1) give ids 12 and names Vegan.
            case R.id.doneImageView:

                if(selectedCategoryIds!=null)
                {
                    selectedCategoryIds=null;
                }

                if(newCategoryNames!=null)
                {
                    newCategoryNames=null;
                }

                newCategoryNames=new ArrayList<>();
                selectedCategoryIds=new ArrayList<>();


                LogUtils.logDebug("newcategories","newcategories "+selectedCategories.size());

                for(int i=0;i<selectedCategories.size();i++)
                {
                    CategoryItem categoryItem=selectedCategories.get(i);
                    Boolean isCategoryPresent=false;
                    for(int k=0;k<allCategories.size();k++)
                    {

                        CategoryItem category=allCategories.get(k);
                        // A name match whose id is -1 does not stop the scan, so a later row with
                        // the same name and a real id can still supply that id.
                        if(categoryItem.name.toLowerCase().trim().equals(category.name.toLowerCase().trim()))
                        {
                            if(category.categoryId!=-1)
                            {
                                isCategoryPresent=true;
                                selectedCategoryIds.add(""+category.categoryId);
                                break;
                            }

                        }
                    }

                    if(!isCategoryPresent)
                    {
                        //add new categories
                        newCategoryNames.add(categoryItem.name);
                    }
                }


                // With nothing picked, a validationError alert appears, and its button only closes
                // it.
                if(selectedCategoryIds.size()==0&&newCategoryNames.size()==0)
                {
                    showAlert("validationError","Please select business tag","OK",true);
                }
                else
                {
                    if(loadingDialog!=null)
                    {
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }

                    loadingDialog=ProgressAlertDialog.newInstance("addCategories", "Please Wait...adding business categories", false);
                    loadingDialog.show(getSupportFragmentManager(), TAG);

                   // The listener is set before the request so that onAddCategoryResult receives
                   // the outcome and closes this progress dialog.
                   categoryUploader=new AddCategoryTask(getApplicationContext());
                    categoryUploader.setListener(this);
                    categoryUploader.requestAddCategory(shopId,selectedCategoryIds,newCategoryNames);
                }


                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_screen);
        screenState=1;
        resizeWindowForKeyboard();

        actionButtons=(LinearLayout)findViewById(R.id.actionButtons);
        actionButtons.setVisibility(View.GONE);

        vendorDb=new VendorDatabaseHelper(this,"vendorappdb.db",null,1);

        shopId = getIntent().getIntExtra("shopID", -1) + "";
        categoryDb=new CategoryDbHelper(getApplicationContext(),"categorydb.db",null,1);

        categoryListView=(ListView)findViewById(R.id.listOfAreas);
        categoryListView.setVisibility(View.INVISIBLE);

        searchBar=(EditText)findViewById(R.id.searchBar);
        searchBar.setTypeface(Application.textTypeface);

        addButton=(Button)findViewById(R.id.addImageView);
        doneButton=(Button)findViewById(R.id.doneImageView);
        isFiltering=false;

        addButton.setTypeface(Application.buttonTypeface);
        doneButton.setTypeface(Application.buttonTypeface);
        searchBar.setTypeface(Application.buttonTypeface);

        // Both counts default to 0, so when neither has been stored the list loads at once.
        if(PreferenceUtils.getInt2(getApplicationContext(), "categorycount", 0)!=PreferenceUtils.getInt2(getApplicationContext(), "actualServerCategoryCount", 0))
        {

            //wait until the stored category count matches the server's before loading

            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog=null;
            }

            loadingDialog=ProgressAlertDialog.newInstance("gettingCategories", "Please Wait...getting categories", false);
            loadingDialog.show(getSupportFragmentManager(), TAG);

            if(syncTimer!=null)
            {
                syncTimer=null;
            }

            // Period 500 ms with no initial delay, so the first check runs immediately.
            syncTimer=new Timer();
            syncTimer.schedule(new CategoryCountTask(),0,500);
        }
        else
        {
            loadCategories();

        }


        // The navigation bar is added in both branches; its back action calls onBackPressed.
        navigationFragment=NavigationBarFragment.newInstance("Add Business Tags", true, false, false, false);
        navigationFragment.setActionListener(this);
        FragmentTransaction categoryFragmentTransaction = getSupportFragmentManager().beginTransaction();
        categoryFragmentTransaction.add(R.id.navigationBar,navigationFragment);
        categoryFragmentTransaction.commit();

    }




    /**
     * Must run on the UI thread because it touches views; CategoryCountTask posts it there. It
     * restores earlier picks from the new-category table. A pick whose trimmed, case-insensitive
     * name matches a shop tag checks that tag; otherwise the stored pick itself is checked and put
     * at the top.
     */
    void loadCategories()
    {
        storedCategoryCount=categoryDb.getCategoryCount();
        allCategories=vendorDb.getShopCategories(Integer.parseInt(shopId));
        categoryListView.setVisibility(View.VISIBLE);
        categoryAdapter=new CategoryAdapter(1);
        categoryListView.setOnItemClickListener(this);

        if(categoryDb.getNewCategoryCount()>0)
        {
            // When a stored pick matches a shop tag, selectedCategories keeps the stored object
            // while allCategories keeps its own, so the two lists hold different objects for that
            // tag.
            selectedCategories=categoryDb.getAllNewCategories();

            for(int i=0;i<selectedCategories.size();i++)
            {
                Boolean isCategoryPresent=false;

                CategoryItem categoryItem=selectedCategories.get(i);

                for(int k=0;k<allCategories.size();k++)
                {

                    CategoryItem category=allCategories.get(k);
                    if(categoryItem.name.toLowerCase().trim().equals(category.name.toLowerCase().trim()))
                    {
                        isCategoryPresent=true;
                        category.checked =true;
                        break;
                    }
                }

                if(!isCategoryPresent)
                {

                    categoryItem.checked=true;
                    allCategories.add(0,categoryItem);
                }

            }
        }
        else
        {
            categoryDb.clearNewCategories();
            selectedCategories=new ArrayList<CategoryItem>();
        }




        filteredCategories=new ArrayList<CategoryItem>();
        // Search runs on every change. Empty text stops filtering and restores the plain search
        // icon. One character also leaves the full list. Two or more characters filter
        // allCategories by case-insensitive substring.
        searchBar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {


                if (s.toString().isEmpty())
                {
                    isFiltering = false;
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                }

                else if (s.length() > 1)
                {

                    filteredCategories.clear();

                    for (int i = 0; i < allCategories.size(); i++)
                    {
                        CategoryItem categoryItem = allCategories.get(i);
                        if (categoryItem.name.toLowerCase().contains(s.toString().toLowerCase()))
                        {
                            filteredCategories.add(categoryItem);
                        }
                    }

                    isFiltering = true;

                    // An empty result gets a placeholder row so the list is not blank; onItemClick
                    // recognises the row by its name and does nothing with it.
                    if (filteredCategories.size() <= 0)
                    {

                        CategoryItem categoryItem = new CategoryItem();
                        categoryItem.name = "No Records found";
                        categoryItem.checked = false;
                        categoryItem.categoryId = -1;
                        categoryItem.businessCategoryId = -1;
                        categoryItem.businessCategoryName = "";
                        filteredCategories.add(0, categoryItem);

                    }


                }
                else
                {
                    isFiltering = false;
                }

                categoryAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s)
            {


                // At exactly one character the clear icon is added on the right and a touch
                // listener is installed; this repeats each time the text returns to one character.
                if (s.toString().length() == 1) {
                    searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    Drawable imgs[] = searchBar.getCompoundDrawables();
                    LogUtils.logDebug("Drawable", "" + imgs[0] + imgs[1] + imgs[2] + imgs[3]);
                    searchBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only the finger lift is handled. Index 2 of getCompoundDrawables is
                            // the right-hand drawable, and a lift within its width of the right
                            // edge clears the text, which re-runs onTextChanged with empty text.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (searchBar.getCompoundDrawables()[2] != null) {
                                    // a tap on the clear icon empties the search
                                    if (event.getX() >= (searchBar.getWidth() - searchBar.getCompoundDrawables()[2].getBounds().width()))
                                    {
                                        searchBar.setText("");
                                        searchBar.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);

                                        return true;
                                    }
                                }

                                else
                                {
                                    // With no clear icon showing, the keyboard is forced up.
                                    showKeyboard();
                                }

                            }


                            // Returning false lets the EditText handle the touch as usual, such as
                            // placing the cursor.
                            return false;
                        }
                    });
                }


            }
        });



        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        categoryListView.setAdapter(categoryAdapter);

    }

    void showKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchBar, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Sets the window's soft input state to always hidden; it is called at start-up and whenever
     * the input dialog closes.
     */
    void resizeWindowForKeyboard()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick()
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {


        if(parent.equals(categoryListView))
        {

            Boolean shouldRemove=false;

            CategoryItem categoryItem;

            if(isFiltering)
            {
                categoryItem=filteredCategories.get(position);
            }
            else
            {
               categoryItem=allCategories.get(position);
            }

            // The search placeholder row cannot be selected.
            if(categoryItem.name.trim().equals("No Records found"))
            {

            }
            else
            {

                if(selectedCategories==null)
                {
                    selectedCategories=new ArrayList<CategoryItem>();
                }

                if(categoryDb.existsNewCategory(categoryItem.name))
                {
                    categoryDb.deleteNewCategory(categoryItem.name);
                    if(selectedCategories!=null)
                    {
                        for(int k=0;k<selectedCategories.size();k++)
                        {
                            CategoryItem category=selectedCategories.get(k);
                            if(category.name.trim().toLowerCase().equals(categoryItem.name.trim().toLowerCase()))
                            {

                               selectedCategories.remove(k);
                                Boolean isCategoryPresent=false;
                                isCategoryPresent=categoryDb.existsCategory(categoryItem.categoryId);
                                if(!isCategoryPresent)
                                {
                                    shouldRemove=true;
                                }

                                break;
                            }
                        }
                    }
                }


                if(categoryItem.checked)
                {
                    categoryItem.checked =false;
                }
                else
                {
                    categoryItem.checked =true;
                    // The stored row always gets -1 and Generic for its business fields, whatever
                    // values the item holds.
                    categoryDb.insertNewCategory(-1,categoryItem.name, -1, "Generic");
                    selectedCategories.add(categoryItem);

                }

                // Example: a typed tag Vegan has categoryId -1. Tapping it deletes its table row,
                // and when existsCategory reports no row for -1, the tag leaves the list entirely
                // rather than just being unchecked.
                if(shouldRemove)
                {
                    allCategories.remove(categoryItem);
                    if(isFiltering)
                    {
                        filteredCategories.remove(categoryItem);
                    }
                }

                categoryAdapter.notifyDataSetChanged();


            }


        }



    }

    /**
     * Mode 1 lists allCategories or, while isFiltering, filteredCategories; any other mode lists
     * selectedCategories. Only mode 1 is created here, and each position doubles as the item id.
     */
    class CategoryAdapter extends BaseAdapter
    {

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private int mode;


        public CategoryAdapter(int _mode)
        {

            mode=_mode;
        }

        @Override
        public int getCount() {
            return mode==1?(isFiltering?filteredCategories.size():allCategories.size()):selectedCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return mode==1?(isFiltering?filteredCategories.get(position):allCategories.get(position)):selectedCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {

            // New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
            // reuse those views, so every value set below must be set on each call.
            if (view== null){

                view = inflater.inflate(R.layout.cell_category, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameView=(TextView)view.findViewById(R.id.categoryTextView);
                viewHolder.nameView.setTypeface(Application.textTypeface);
                viewHolder.descriptionView=(TextView)view.findViewById(R.id.businessMainCategoryTextView);
                viewHolder.descriptionView.setTypeface(Application.textTypeface);
                viewHolder.checkView=(TextView)view.findViewById(R.id.check);
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                viewHolder.checkView.setTypeface(Application.iconTypeface);
                viewHolder.checkView.setText(getResources().getString(R.string.fa_icon_tick));
                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder)view.getTag();


            // Even positions use the light background and odd ones the icons colour, giving
            // alternating stripes.
            if (position % 2 == 0)
                view.setBackgroundResource(R.color.cellLightBGColor);
            else
                view.setBackgroundResource(R.color.icons);

            CategoryItem categoryItem= mode==1?(isFiltering?filteredCategories.get(position):allCategories.get(position)):selectedCategories.get(position);


            if(categoryItem!=null)
            {
                viewHolder.nameView.setText(categoryItem.name.trim());
                viewHolder.descriptionView.setText(categoryItem.businessCategoryName.trim());
            }
            else
            {
                viewHolder.nameView.setText("DEFAULT");
                viewHolder.descriptionView.setText("");
            }

            // The tick shows the checked state and is set either way, because the row may be
            // recycled.
            if(categoryItem.checked)
            {
                viewHolder.checkView.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
            }

            return view;

        }
    }



    /**
     * Holds one row's name, business-category and tick views.
     */
    class ViewHolder
    {
        TextView nameView,descriptionView,checkView;
    }


    /**
     * Marks the screen hidden and puts it in state 3, which makes onAddCategoryResult park any
     * result instead of opening a dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Application.isActivityVisible=false;
        screenState=3;
    }

    /**
     * A parked result (states 4 to 8) is shown before the state returns to 2, so results arriving
     * after this point show at once.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Application.isActivityVisible=true;

        if(screenState==4||screenState==5||screenState==8||screenState==6||screenState==7)
        {
            restoreUploadState();
        }
        screenState=2;

    }

    /**
     * Stops polling so the timer does not go on to call loadCategories for an activity being
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        if(syncTimer!=null)
        {
            syncTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the timer's background thread every 500 ms. When the counts match, it closes the
     * progress dialog and stops the timer so loading happens once. It then posts loadCategories to
     * the UI thread, where Android view work must run.
     */
    class CategoryCountTask extends TimerTask
    {


        @Override
        public void run()
        {
            if(PreferenceUtils.getInt2(getApplicationContext(), "categorycount", 0)== PreferenceUtils.getInt2(getApplicationContext(), "actualServerCategoryCount", 0))
            {
                if(loadingDialog!=null)
                {
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }

                // Nulling the timer after cancelling it makes the check in onDestroy skip it.
                syncTimer.cancel();
                syncTimer=null;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        LogUtils.logDebug("SyncAreas", "loadcategories");
                        loadCategories();
                    }
                });
            }
        }
    }

}
