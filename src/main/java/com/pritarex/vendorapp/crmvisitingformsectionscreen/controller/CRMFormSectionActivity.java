/*
 * Shows a form's sections as a list of cards, lets the user open each section in
 * CRMFormFieldActivity, and then submits the answers, returns the form to the caller, or opens a
 * preview. In "NEW" mode the form is loaded through FormFetchTask; otherwise it arrives as a
 * parcelable extra. Each edited section that comes back through onActivityResult is written into
 * the cached form JSON in PreferenceUtils, replaced in memory, and recounted with countFilled
 * before the list is rebound. Fetch and submit outcomes that arrive while the screen is paused are
 * stored in screenState and replayed by onResume. For geotagged forms, location permission is
 * checked and LocationTracker fills the coordinates and address that submitForm sends.
 */
package com.pritarex.vendorapp.crmvisitingformsectionscreen.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.LocationHelper;
import com.pritarex.vendorapp.api.model.LocationTracker;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormOption;
import com.pritarex.vendorapp.crm.model.FormSection;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.SubmitFormTask;
import com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller.CRMVisitingFormPreviewActivity;
import com.pritarex.vendorapp.crmvisitingformscreen.controller.CRMFormFieldActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.fetch.FormFetchTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every callback interface itself, so location, permission, fetch, submit, toolbar and
 * dialog events all land on this activity.
 */
public class CRMFormSectionActivity extends AppCompatActivity implements View.OnClickListener, LocationHelper.ContactsErrorListener, LocationHelper.ContactsListener, LocationTracker.TrackerListener, SubmitFormTask.SubmitFormListener, FormFetchTask.FormFetchListener, NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener
{
    /**
     * Also used as the fragment tag when the choice dialog is shown.
     */
    public final static String TAG = CRMFormSectionActivity.class.getSimpleName();
    Form form;
    String mode;
    /**
     * screenState is set to 1 in onCreate, 2 after each onResume and 3 in onPause; 4, 5 and 6
     * record a fetch success, connection error or processing error that arrived while paused, for
     * onResume to act on.
     */
    int origin, screenState;

    RecyclerView recyclerView;
    CRMFormSectionActivity.SectionAdapter sectionAdapter;

    //location assets
    public int formId;
    /**
     * These keep 0.0 and "na" until a location or address callback replaces them; submitForm sends
     * whatever values are set at that moment.
     */
    double latitude = 0.0, longitude = 0.0;
    String locationName = "na", locationCode = "na";
    LocationHelper locationHelper;
    /**
     * Non-null only while a lookup is running; onLocation and onAddress reset it so fetchAddress
     * can start another.
     */
    LocationTracker addressLookup;
    private ProgressAlertDialog progressDialog;
    private SingleButtonAlertDialog messageDialog;
    private DualButtonAlertDialog choiceDialog;
    View baseView;
    TextView progressView, submitView, previewView;
    RelativeLayout bottomLine;
    public NavigationBarFragment toolbar;
    /**
     * Null when no fetch is running; fetchForm and onFetchFinished use this to prevent overlapping
     * loads.
     */
    FormFetchTask fetchTask;
    /**
     * False until the first hasPendingSections call; from then on bindSection outlines unanswered
     * sections in red.
     */
    boolean showErrors;
    SubmitFormTask submitTask;

    /**
     * Writes the edited section's submit JSON into the cached form JSON at the section's index,
     * reading the filled copy first and falling back to the blank copy, and always storing the
     * result under the filled key. With origin 400 and formId 12 the keys are "DynamicForm_12" and
     * "FilledDynamicForm_12"; other origins use "VisitingForm_". If neither key holds data,
     * nothing is saved.
     */
    private void saveSection(FormSection section, int position)
    {
        JSONObject jsonObject = section.toSubmitJson(this);
        String formKey, filledFormKey;
        if(origin == 400)
        {
            formKey = "DynamicForm_" + form.formId;
            filledFormKey = "Filled" +formKey;
        }
        else
        {
            formKey = "VisitingForm_" + form.formId;
            filledFormKey = "Filled" +formKey;
        }

        String data = PreferenceUtils.getString2(this, filledFormKey, "NA");
        if(data.equals("NA")) data = PreferenceUtils.getString2(this, formKey, "NA");

        if(!data.equals("NA"))
        {
            try
            {
                JSONObject formJson = new JSONObject(data);
                JSONObject dataJson = formJson.getJSONObject("data");
                JSONArray jsonArray = dataJson.getJSONArray("FormSection");
                // Replaces the array element at the section's index, keeping the cached JSON in
                // the same order as form.sections.
                jsonArray.put(position, jsonObject);
                dataJson.put("FormSection", jsonArray);
                formJson.put("data", dataJson);
                PreferenceUtils.saveString(this, filledFormKey, formJson.toString());
                AppConstants.logDebug("CRMGetFormParser", formJson.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                AppConstants.logDebug("FormParser", "exception " + e);
            }
        }


    }

    /**
     * Dismisses any message dialog still showing, so only one is tracked; the first argument comes
     * back as the tag in onSingleActionClicked, where "unauthorized" triggers logout.
     */
    private void showMessage(String message, String text, String button, boolean clickable)
    {
        if(messageDialog != null)
        {
            messageDialog.dismiss();
            messageDialog = null;
        }

        messageDialog = SingleButtonAlertDialog.newInstance(message, text, button, clickable);
        messageDialog.show(getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);
    }

    /**
     * Stores in section.index how many controls have an answer. A "Single", "Multiple" or "YesNo"
     * control counts once if any option is selected; any other control counts when its trimmed
     * text is non-empty. For example, a selected YesNo, a text control holding "  " and one
     * holding "abc" give 2.
     */
    private void countFilled(int formSectionPosition)
    {
        FormSection section = form.sections.get(formSectionPosition);
        section.index = 0;

        for(FormControl control : form.sections.get(formSectionPosition).controls)
        {
            if(control.controlType.equals("Single") || control.controlType.equals("Multiple") || control.controlType.equals("YesNo"))
            {
                for(FormOption option : control.options)
                {
                    if(option.selected)
                    {
                        section.index += 1;
                        break;
                    }
                }
            }
            else
            {
                if(!control.selectedText.trim().isEmpty())
                {
                    section.index += 1;
                }
            }
        }

        AppConstants.logDebug("Form Filled Count", " form fields - " + form.sections.get(formSectionPosition).index + " out of " + form.sections.get(formSectionPosition).controls.size());
    }

    /**
     * Creates the adapter the first time the form is available and afterwards just rebinds all
     * rows.
     */
    private void refreshSections()
    {
        if(sectionAdapter == null)
        {
            sectionAdapter = new CRMFormSectionActivity.SectionAdapter();
            recyclerView.setAdapter(sectionAdapter);
        }
        else sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the loading text for the list and bottom bar; the visibility check makes later calls
     * do nothing.
     */
    private void showSections()
    {
        if(progressView.getVisibility() == View.VISIBLE)
        {
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles longer than 15 characters are cut to their first 15 plus "...", so a 20-character
     * title shows as 18 characters.
     */
    private void updateTitle()
    {
        String text = form.title;
        if (text.length() > 15) text = text.substring(0, 15) + "...";
        toolbar.titleView.setText(text);
    }

    /**
     * Reads form.sections directly at bind time, so form must be set before this adapter is
     * attached; there is one row per section.
     */
    class SectionAdapter extends RecyclerView.Adapter<CRMFormSectionActivity.SectionAdapter.SectionViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return form.sections.size();
        }

        @Override
        public CRMFormSectionActivity.SectionAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CRMFormSectionActivity.SectionAdapter.SectionViewHolder holder, int position)
        {
            bindSection((CRMFormSectionActivity.SectionAdapter.SectionViewHolder) holder, position);
        }

        public CRMFormSectionActivity.SectionAdapter.SectionViewHolder inflateHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_visiting_form_section, parent, false);
            return new SectionViewHolder(itemView);
        }

        /**
         * With no answers, the subtitle shows the field count ("1 field", "3 fields"); once some
         * are filled it reads, for example, "2 out of 5 fields filled". The red border appears
         * only after showErrors is set and only on sections whose answered flag is false.
         */
        public void bindSection(SectionViewHolder holder, int position)
        {
            FormSection section = form.sections.get(position);
            holder.titleView.setText(section.title);

            String filled;

            if(section.index == 0)
            {
                if(section.controls.size() > 1) filled = section.controls.size() + " fields";
                else filled = section.controls.size() + " field";
            } else
            {
                filled = section.index + " out of " + section.controls.size() + " fields filled";
            }

            holder.subtitleView.setText(filled);

            if(!section.answered && showErrors)
            {
                holder.bgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_all_sides_red));
            }
            else
            {
                holder.bgLayout.setBackgroundColor(getResources().getColor(R.color.appBGColor));
            }
        }

        /**
         * A card tap opens CRMFormFieldActivity with the section and its adapter position; the
         * edited section comes back under request code 101.
         */
        class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            CardView card;
            TextView titleView, subtitleView, arrowView;
            RelativeLayout bgLayout;

            public SectionViewHolder(View itemView)
            {
                super(itemView);

                card = (CardView) itemView.findViewById(R.id.cardview);
                card.setOnClickListener(this);

                titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                titleView.setTypeface(Application.fontAwesome);

                subtitleView = (TextView) itemView.findViewById(R.id.subtitleTextView);
                subtitleView.setTypeface(Application.fontAwesome);

                arrowView = (TextView) itemView.findViewById(R.id.arrowicon);
                arrowView.setTypeface(Application.fontAwesome);

                bgLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout);
            }

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.cardview:

                        Intent sectionIntent = new Intent(CRMFormSectionActivity.this, CRMFormFieldActivity.class);
                        sectionIntent.putExtra("Section",form.sections.get(getAdapterPosition()));
                        sectionIntent.putExtra("sectionPosition", getAdapterPosition());
                        startActivityForResult(sectionIntent, 101);

                        break;
                }
            }
        }
    }

    /**
     * Sets showErrors, then at the first section with answered false rebinds all rows, scrolls to
     * that section and shows a "validationFailed" message. Because every row is rebound, every
     * unanswered section gets the red border, not only the first. Returns true if any section is
     * pending.
     */
    private boolean hasPendingSections()
    {
        showErrors = true;
        boolean unfinished = false;
        for (int i = 0; i < form.sections.size(); i++)
        {
            if (!form.sections.get(i).answered)
            {
                sectionAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(i);
                messageDialog  = SingleButtonAlertDialog.newInstance("validationFailed","Some sections are pending!","OK",true);
                messageDialog.show(getSupportFragmentManager(), "");
                messageDialog.setActionListener(CRMFormSectionActivity.this);
                unfinished = true;
                break;
            }
        }
        return unfinished;
    }

    /**
     * Ignored while a submission is running; submitTask is cleared in onResult. Shows a progress
     * dialog, then sends the answers with the current location values and origin to
     * "DynamicForm/SubmitAnswers", and onResult handles the outcome. onClick calls it only when
     * origin is 400.
     */
    private void submitForm()
    {
        if(submitTask == null)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressAlertDialog.newInstance("crmmeetinganalysis","",false);
            progressDialog.show(getSupportFragmentManager(), "");
            try
            {
                submitTask = new SubmitFormTask(this);
                submitTask.submitForm(form.formId, -1, form.toSubmitJsonArray(this), "DynamicForm/SubmitAnswers", latitude, longitude, locationCode, locationName, origin);
                submitTask.setListener(this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after the form loads and does something only for geotagged forms. It registers this
     * activity for LocationHelper's permission callbacks and then checks permission unless a
     * lookup is already running.
     */
    private void initLocation()
    {
        if(form.isGeoTag)
        {
            locationHelper = LocationHelper.getInstance();
            locationHelper.setContactsListener(this);
            locationHelper.setContactsErrorListener(this);

            if (addressLookup == null) checkLocationPermission();
        }
    }

    /**
     * Runtime permissions apply from API 23 (M). Permission is requested only when both fine and
     * coarse location are denied, so coarse alone is enough to start the lookup. Below M the
     * lookup starts at once.
     */
    private void checkLocationPermission()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(this,"android.permission.ACCESS_FINE_LOCATION");
            int coarsePermissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(this,"android.permission.ACCESS_COARSE_LOCATION");

            if (permissionCheck != PackageManager.PERMISSION_GRANTED && coarsePermissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                locationHelper.requestLocationPermission(false, this, baseView, this);
            }
            else
            {
                fetchAddress();
            }
        }
        else
        {
            fetchAddress();
        }
    }

    /**
     * Starts a single LocationTracker lookup; its results arrive in onLocation and onAddress.
     */
    private void fetchAddress()
    {
        if (addressLookup == null)
        {
            addressLookup = LocationTracker.getInstance();
            addressLookup.configure(true, true, this);
            addressLookup.setListener(this);
            addressLookup.connect();
        }
    }

    @Override
    public void onPermissionGranted()
    {
        if (choiceDialog != null)
        {
            choiceDialog.dismiss();
            choiceDialog = null;
        }

        locationHelper.requestLocationPermission(false, this, baseView, this);
    }

    /**
     * Keeps only the coordinates; locationName and locationCode keep their earlier values.
     */
    @Override
    public void onLocation(double latitude, double longitude)
    {
        addressLookup = null;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A null address resets the coordinates to 0.0 and the names to empty strings, not to the
     * initial "na".
     */
    @Override
    public void onAddress(AddressInfo addressInfo, int requestCode)
    {
        AppConstants.logDebug("FormSection", "coderModel " + addressInfo);
        addressLookup = null;

        if(addressInfo != null)
        {
            latitude = addressInfo.latitude;
            longitude = addressInfo.longitude;
            locationName = addressInfo.addressLine;
            locationCode = addressInfo.displayAddress;
        }
        else
        {
            latitude = 0.0;
            longitude = 0.0;
            locationName = "";
            locationCode = "";
        }
    }

    /**
     * Result 3 opens CRMFormListActivity with the origin and closes this screen. Results 404, 2
     * and 1 show an error message, unless the screen is paused: then 1 is stored as 5 and both 404
     * and 2 as 6, so onResume shows the connection or processing message. The progress dialog and
     * submitTask are cleared first in every case.
     */
    @Override
    public void onResult(Integer result)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        submitTask = null;

        if (result == 3)
        {
            //succesfully submitted
            Intent intent = new Intent(getApplicationContext(), CRMFormListActivity.class);
            intent.putExtra("comingFrom", origin);
            intent.putExtra("showStatistics", false);
            startActivity(intent);
            finish();
        }
        else if (result == 404)
        {
            if(screenState == 3)
            {
                screenState = 6;
            }
            else showMessage("unauthorized","Unable to authenticate user!!","OK",true);
        }
        else if (result == 2)
        {
            if(screenState == 3)
            {
                screenState = 6;
            }
            else showMessage("","Processing Error","OK",true);
        }
        else if (result == 1)
        {
            if(screenState == 3)
            {
                screenState = 5;
            }
            else showMessage("","Connection Error","OK",true);
        }
    }

    /**
     * On success the form is installed, titled, counted section by section, shown, and location
     * set-up begins. If the screen is paused, the form is dropped and screenState 4 makes onResume
     * call fetchForm again; that second load is served from the JSON that FormFetchTask has
     * already cached. Error codes are handled as in onResult.
     */
    @Override
    public void onFetchFinished(Integer result, Form form)
    {
        fetchTask = null;

        if(result == 3) //success
        {
            if(screenState == 3)
            {
                screenState = 4;
            }
            else
            {
                this.form = form;
                // The parsed form's id is overwritten with the requested id, because saveSection
                // and submitForm build their cache keys and request from form.formId and must
                // match the keys FormFetchTask used.
                this.form.formId = formId;
                if(form.title != null) updateTitle();

                showSections();

                for(int i = 0; i < form.sections.size(); i++)
                {
                    countFilled(i);
                }

                refreshSections();
                initLocation();
            }
        }
        else if(result == 404) //token error
        {
            if(screenState == 3)
            {
                screenState = 6;
            }
            else showMessage("unauthorized","Unable to authenticate user!!","OK",true);
        }
        else if(result == 2) //processing error
        {
            if(screenState == 3)
            {
                screenState = 6;
            }
            else showMessage("","Processing Error","OK",true);
        }
        else if(result == 1) //status error
        {
            if(screenState == 3)
            {
                screenState = 5;
            }
            else showMessage("","Connection Error","OK",true);
        }
    }

    /**
     * For the "unauthorized" tag, clears the "isVerified" preference and returns to HomeActivity
     * with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra; any other tag only closes the dialog.
     */
    @Override
    public void onSingleActionClicked(String msg) //network status error handler
    {
        if(messageDialog != null)
        {
            messageDialog.dismiss();
            messageDialog = null;
        }

        if(msg.equals("unauthorized")) //token error
        {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }
    }

    @Override
    public void onShowPermissionRationale()
    {
        if (choiceDialog != null)
        {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        choiceDialog  = DualButtonAlertDialog.newInstance("chooseOption","We need your device location to perform check In. Device location won't be shared with any one. Do you wish to give the needed permission.","YES","NO");
        choiceDialog.setActionListener(this);
        choiceDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the system details page for this app's package so the user can change its permissions
     * there.
     */
    @Override
    public void onOpenSettings()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onMenuClick()
    {

    }

    @Override
    public void onFilterClick()
    {

    }

    /**
     * Ignored while a fetch is running; the endpoint depends on origin, and FormFetchTask derives
     * its cache keys from the same origin. Setting the listener after loadForm still catches a
     * cached result, because AsyncTask delivers onPostExecute on the main thread only after this
     * method returns.
     */
    void fetchForm()
    {
        if(fetchTask == null)
        {
            fetchTask = new FormFetchTask(this);
            if(origin == 400)
            {
                fetchTask.loadForm(formId, "DynamicForm/Form?id=", origin);
            }
            else
            {
                fetchTask.loadForm(formId, "CRM/Form?id=", origin);
            }
            fetchTask.setListener(this);
        }
    }

    /**
     * The first button ("YES" in the dialogs built here) closes the dialog and finishes this
     * screen with RESULT_CANCELED.
     */
    @Override
    public void onFirstActionClicked(String msg) //location popup handler
    {
        if (choiceDialog != null)
        {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * The second button only closes the dialog and leaves the screen open without a location.
     */
    @Override
    public void onSecondActionClicked(String msg)
    {
        if (choiceDialog != null)
        {
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    /**
     * The toolbar's views exist only after the fragment's view is created, so styling waits for
     * that callback. In "EDIT" mode the form is already present and the title is set there; in
     * "NEW" mode onFetchFinished sets it.
     */
    public void setupToolbar()
    {
        toolbar = NavigationBarFragment.newInstance("Form Title",true,false,false,false);
        toolbar.setActionListener(this);

        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener()
        {
            @Override
            public void onViewCreated()
            {
                toolbar.backButton.setTypeface(Application.iconFont);
                toolbar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbar.backButton.setTextSize(18);
                toolbar.backButton.setTextColor(Color.WHITE);
                toolbar.backButton.setPadding(0,4,0,0);
                toolbar.titleView.setTextColor(Color.WHITE);
                toolbar.titleView.setTypeface(Application.robotoRegular);

                if(mode.equals("EDIT") )
                {
                    if(form.title != null) updateTitle();
                }
                toolbar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        //add toolbar to base view as fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar,toolbar);
        transaction.commit();
    }

    @Override
    public void onBackClick()
    {
       onBackPressed();
    }

    @Override
    public void onCartClick()
    {
    }

    /**
     * Code 101 saves the returned section to the cache, then replaces it in form.sections,
     * recounts it and rebinds the list; when no position comes back, -1 is used and the in-memory
     * replace is skipped. Code 103 means the preview was confirmed, so the form is returned to the
     * caller with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 101) //section view
        {
            if(resultCode == RESULT_OK && data != null)
            {
                FormSection section = data.getParcelableExtra("section");
                int position = data.getIntExtra("sectionPosition", -1);
                saveSection(section, position);

                if(position != -1)
                {
                    form.sections.remove(position);
                    form.sections.add(position, section);
                    countFilled(position);
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        }
        else if(requestCode == 103) //preview view
        {
            if(resultCode == RESULT_OK && data != null)
            {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("Form", form);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Back always closes the screen with RESULT_CANCELED, whatever has been edited.
     */
    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Both buttons run hasPendingSections first. Preview waits for a result only when origin is
     * 500. Submit posts to the server when origin is 400; otherwise it returns the form to the
     * caller.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.previewTextView:
                if(!hasPendingSections())
                {
                    Intent previewIntent = new Intent(this, CRMVisitingFormPreviewActivity.class);
                    previewIntent.putExtra("comingFrom", origin);
                    previewIntent.putExtra("form", form);

                    if (origin == 500)
                    {
                        startActivityForResult(previewIntent, 103);
                    } else
                    {
                        startActivity(previewIntent);
                    }
                }
                break;
            case R.id.submitTextView:
                if(!hasPendingSections())
                {
                    if(origin == 400)
                    {
                        submitForm();
                    }
                    else
                    {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("Form", form);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The "comingFor" extra decides the source: "NEW" reads "FormID" and fetches the form; any
     * other value expects a parcelable "Form", which the adapter reads at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmvisiting_form_section);

        screenState = 1; //intial state

        mode = getIntent().getStringExtra("comingFor");
        origin = getIntent().getIntExtra("comingFrom", -1);

        if(mode.equals("NEW"))
        {
            formId = getIntent().getIntExtra("FormID", -1);
        }
        else
        {
            form = getIntent().getParcelableExtra("Form");
        }

        baseView = findViewById(R.id.baseLayout);
        progressView = (TextView) findViewById(R.id.progressTextView);
        progressView.setTypeface(Application.robotoRegular);
        bottomLine = (RelativeLayout) findViewById(R.id.bottomLine);
        submitView = (TextView) findViewById(R.id.submitTextView);
        submitView.setTypeface(Application.robotoRegular);
        submitView.setOnClickListener(this);
        previewView = (TextView) findViewById(R.id.previewTextView);
        previewView.setTypeface(Application.robotoRegular);
        previewView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupToolbar();
        if(mode.equals("NEW"))
        {
            fetchForm();
        }
        else
        {
            showSections();
            refreshSections();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        screenState = 3;
    }


    /**
     * Handles only request code 120 and reads only the first grant result; an empty result array,
     * as happens when the request is interrupted, is ignored. On denial, a rationale dialog is
     * shown if the system allows it; otherwise LocationHelper is asked again with true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppConstants.logDebug(TAG, "onRequestPermissionsResult 120");
        AppConstants.logDebug(TAG, "requestCode " + requestCode);

        switch (requestCode)
        {
            case 120:
                if (grantResults.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    fetchAddress();
                }
                else
                {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    {
                        if (choiceDialog != null)
                        {
                            choiceDialog.dismiss();
                            choiceDialog = null;
                        }

                        choiceDialog  = DualButtonAlertDialog.newInstance("chooseOption",getResources().getString(R.string.gcpermission_of_location),"YES","NO");
                        choiceDialog.setActionListener(this);
                        choiceDialog.show(getSupportFragmentManager(), TAG);
                    }
                    else
                    {
                        //permission denied
                        locationHelper.requestLocationPermission(true, this, baseView, this);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Replays an outcome recorded while paused (refetch, connection error or processing error),
     * then marks the screen as resumed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(screenState == 4) fetchForm();
        else if(screenState == 5) showMessage("","Connection Error","OK",true);
        else if(screenState == 6) showMessage("","Processing Error","OK",true);
        screenState = 2;
    }
}
