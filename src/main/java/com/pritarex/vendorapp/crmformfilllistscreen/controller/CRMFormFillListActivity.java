/*
 * Shows the entries already filled in for one CRM form, taken from the "form" intent extra, and
 * lets the user open an entry or start a new one. A FormFillListLoader fetches the entries into
 * the forms list that the inner adapter reads. Tapping a row runs a FormAnswerTask whose answer
 * opens the preview screen, and for forms that are not one-time the submit button opens the
 * section screen, whose OK result reloads the list. Results that arrive between onPause and
 * onResume are parked in screenState and replayed by refreshError on resume. The loader and
 * formAnswerTask fields double as busy flags that their callbacks clear.
 */
package com.pritarex.vendorapp.crmformfilllistscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crmformfilllistscreen.loader.FormFill;
import com.pritarex.vendorapp.crmformfilllistscreen.loader.FormFillListLoader;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.FormAnswerTask;
import com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller.CRMVisitingFormPreviewActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.controller.CRMFormSectionActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.VisitingFormListFragment;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import java.util.ArrayList;

/**
 * Acts as the listener for the list loader, the answer task, the navigation bar and its alert
 * dialogs, so all their callbacks land on this activity.
 */
public class CRMFormFillListActivity extends AppCompatActivity implements View.OnClickListener,
        FormFillListLoader.ResultListener,FormAnswerTask.FormListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener{
    public static final String logTag = VisitingFormListFragment.class.getSimpleName();
    RecyclerView recyclerView;
    /**
     * The form whose entries are listed; its formId drives both the list request and a new entry,
     * and its title heads the navigation bar.
     */
    Form form;
    FormFillAdapter adapter;
    TextView progressTextView;
    TextView submitButton;
    // 1 created, 2 resumed, 3 paused; 4-6 hold a result that came in while paused
    // (4 reload, 5 connection error, 6 processing error, 7 unauthorized)
    int screenState;
    /**
     * Non-null while a list request is in flight; startLoader starts no new request while it is
     * set.
     */
    FormFillListLoader loader;
    /**
     * Replaced by each non-empty result; the adapter reads this field on every call, so it sees
     * the newest list.
     */
    ArrayList<FormFill> forms;
    /**
     * Id of the tapped entry, kept until its answer arrives so openPreview can pass it as
     * "extraId"; -1 until a row is tapped.
     */
    int selectedFormId=-1;
    public NavigationBarFragment navigationBar;
    SingleButtonAlertDialog alertDialog;
    private ProgressAlertDialog progressDialog;
    /**
     * Non-null while an answer request is pending; further row taps are ignored until onFormLoaded
     * clears it.
     */
    FormAnswerTask formAnswerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmform_fill_list);
        screenState=1;
        // Later code dereferences form without a null check, so this screen needs the "form"
        // extra.
        form= getIntent().getParcelableExtra("form");
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.GONE);
        progressTextView=(TextView)findViewById(R.id.progressTextView);
        progressTextView.setTypeface(Application.robotoRegular);
        submitButton=(TextView)findViewById(R.id.submitTextView);
        submitButton.setTypeface(Application.robotoRegular);
        // One-time forms hide the submit button, so no new entry can be started from this screen.
        if (form.isOneTime){
            submitButton.setVisibility(View.GONE);
        }else {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(this);
        }
        setupNavigationBar();
        startLoader();

    }
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.submitTextView){
            openFormSection();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by openFormSection; only a successful return from that
        // screen reloads the list, and any other result code leaves it unchanged.
        if (requestCode==1000){
            if (resultCode==RESULT_OK){
                startLoader();
            }
        }
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onFilterClick() {

    }
    public void setupNavigationBar() {
        navigationBar = NavigationBarFragment.newInstance(form.title, true, false, false,false);
        navigationBar.setActionListener(this);
        // The bar's views exist only once the fragment has created them, so the styling is done in
        // this callback rather than right after newInstance.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setTypeface(Application.iconFont);
                navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBar.backButton.setTextSize(18);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setTypeface(Application.robotoRegular);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationbar, navigationBar);
        fragmentTransaction.commit();
    }

    /**
     * Starts a new entry of this form; the 1000 request code brings the outcome back to
     * onActivityResult.
     */
    private void openFormSection() {
        Intent formSectionIntent = new Intent(this, CRMFormSectionActivity.class);
        formSectionIntent.putExtra("comingFor","NEW");
        formSectionIntent.putExtra("comingFrom", 400);
        formSectionIntent.putExtra("FormID", form.formId);
        startActivityForResult(formSectionIntent, 1000);
    }
    private void startLoader(){
        // When the list is showing, swaps it for the progress text until the next result arrives.
        if (progressTextView.getVisibility()== View.GONE){
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText("Getting Details...");
            recyclerView.setVisibility(View.GONE);
        }
        // A call while a request is in flight only updates the progress text; onResult nulls
        // loader, so the next call builds a fresh loader, which its one-shot AsyncTask requires.
        if (loader==null){
            loader=new FormFillListLoader(this);
            loader.loadForms(form.formId);
            loader.setResultListener(this);
        }
    }

    @Override
    public void onFormLoaded(Integer result,Form form) {
        // Clearing the task first lets the next row tap start a new request, whatever this result
        // was.
        formAnswerTask =null;
        if (progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        // Result 3 opens the preview at once, even while paused; only the error codes are
        // deferred.
        if (result==3) {
            openPreview(form);
        }else if(result==404) {
            // While paused, an unauthorized result is stored as 7, so on resume it shows the
            // logout alert.
            if(screenState==3) {
                screenState= 7;
            }else {
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
            }
        }else if(result==2) {
            if(screenState==3) {
                screenState=6;
            }else {
                showAlert("","Processing Error","OK",true);
            }
        }else if(result==1) {
            if(screenState==3) {
                screenState=5;
            }else {
                showAlert("","Connection Error","OK",true);
            }
        }
    }
    @Override
    public void onResult(Integer result, ArrayList<FormFill> formList) {
        // Nulling the loader here, for every result, is what lets startLoader run again.
        loader= null;
        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog=null;
        }
        // A list that arrives while paused is dropped; state 4 makes onResume fetch it again.
        if(result==3) {
            if(screenState==3) {
                screenState= 4;
            }else {
                if (formList.size()>0){
                    forms = formList;
                    showList();
                }
            }
        }else if (result==-1){
            if(screenState==3) {
                // "No Data" while paused is stored as 4, so onResume loads again.
                screenState=4;
            }else {
                showAlert("","No Data","OK",true);
            }

        }
        else if(result==404) {
            if(screenState==3) {
                screenState= 7;
            }else {
                showAlert("unauthorized","Unable to authenticate user!!","OK",true);
            }
        }else if(result==2) {
            if(screenState==3) {
                screenState=6;
            }else {
                showAlert("","Processing Error","OK",true);
            }
        }else if(result==1) {
            if(screenState==3) {
                screenState=5;
            }else {
                showAlert("","Connection Error","OK",true);
            }
        }
    }
    private void showList() {
        // The list replaces the progress text only when the text is visible; later calls just tell
        // the existing adapter that forms changed.
        if (forms.size()>0){
            if (progressTextView.getVisibility()==View.VISIBLE){
                progressTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (adapter==null){
                adapter=new FormFillAdapter();
                recyclerView.setAdapter(adapter);
            }else adapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders forms as rows of the cell_category layout; every call reads the activity's current
     * forms field.
     */
    class FormFillAdapter extends RecyclerView.Adapter<CRMFormFillListActivity.FormFillAdapter.FormFillViewHolder> {
        @Override
        public int getItemCount() {
            // showList assigns forms before it creates the adapter, so the field is non-null here.
            return CRMFormFillListActivity.this.forms.size();
        }

        @Override
        public CRMFormFillListActivity.FormFillAdapter.FormFillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_category, parent, false);
            return new CRMFormFillListActivity.FormFillAdapter.FormFillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CRMFormFillListActivity.FormFillAdapter.FormFillViewHolder holder, int position) {
            holder.titleText.setText(forms.get(position).title);
            holder.subtitleText.setText(forms.get(position).subtitle);
        }

        /**
         * Title, subtitle and row background all register this holder as their click listener, so
         * a tap on any of them selects the row; the check icon stays hidden.
         */
        public class FormFillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleText;
            TextView subtitleText;
            private LinearLayout baseLayout;
            TextView checkIcon;

            public FormFillViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.categoryTextView);
                titleText.setTypeface(Application.robotoRegular);
                titleText.setOnClickListener(this);
                subtitleText = (TextView) itemView.findViewById(R.id.businessMainCategoryTextView);
                subtitleText.setTypeface(Application.robotoLight);
                subtitleText.setOnClickListener(this);
                checkIcon=(TextView)itemView.findViewById(R.id.check);
                checkIcon.setTypeface(Application.robotoLight);
                checkIcon.setVisibility(View.GONE);
                baseLayout = (LinearLayout) itemView.findViewById(R.id.baseLayout);
                baseLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                    // getAdapterPosition gives the row's current place in forms; its id is both
                    // kept for the preview and sent to fetch the answers.
                    selectedFormId=forms.get(getAdapterPosition()).id;
                    fetchFormAnswer(forms.get(getAdapterPosition()).id);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // State 3 tells the result callbacks to store their outcome instead of showing a dialog.
        screenState=3;
    }
    @Override
    public void onResume() {
        super.onResume();
        // States 4 to 7 are results parked while paused; they are replayed before the state
        // becomes 2, because refreshError reads screenState. Example: a connection error while
        // paused sets 5, which here becomes a Try Again alert.
        if (screenState==4 || screenState==5 || screenState==6 || screenState==7 ){
            refreshError();
        }
        screenState=2;
    }

    private void refreshError() {
        // Drops any alert still held so the replayed result is the only one on screen.
        if(alertDialog!=null) {
            alertDialog.dismiss();
            alertDialog=null;
        }
        // State 4 shows no alert and simply fetches the list again.
        if(screenState==4) {
            startLoader();
        }else if (screenState==5){
            // The "leadlistError" tag makes "Try Again" start the loader again.
            showAlert("leadlistError","Connection Error","Try Again",true);
        }else if (screenState==6){
            showAlert("leadlistError","Processing Error","Try Again",true);
        }else if (screenState==7){
            showAlert("unauthorized","Unable to authenticate user!!","OK",true);
        }
    }
    /**
     * Shows a progress dialog tagged "formAnswer", then asks FormAnswerTask for the entry's
     * answers; onFormLoaded dismisses the dialog when the result comes in.
     */
    private void fetchFormAnswer(int formId) {
        if (formAnswerTask ==null){
            if (progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
            progressDialog=ProgressAlertDialog.newInstance("formAnswer","",false);
            progressDialog.show(getSupportFragmentManager(), logTag);
            formAnswerTask =new FormAnswerTask(this);
            formAnswerTask.requestDynamicFormAnswer(formId);
            formAnswerTask.setListener(this);
        }
    }

    private void showAlert(String tag,String title,String buttonTittle, boolean show){
        // Only one alert is tracked, so any earlier one is dismissed before the new one replaces
        // it.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog=null;
        }
        alertDialog= SingleButtonAlertDialog.newInstance(tag,title,buttonTittle,show);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }
    @Override
    public void onSingleActionClicked(String tag) {
        // The dialog is dismissed for every tag; alerts with an empty tag need nothing more.
        if (alertDialog!=null){
            alertDialog.dismiss();
            alertDialog=null;
        }
        // An unauthorized result clears the saved "isVerified" flag, returns to HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and the "EXIT" extra, then closes this screen.
        if (tag.equals("unauthorized")){
            AppConstants.logDebug(logTag, "unauthorized");
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }else if (tag.equals("leadlistError")){
            startLoader();
        }
    }
    /**
     * Opens the preview for the loaded answers with the selected entry's id and comingFrom 4000;
     * it is started without a request code, so returning from it does not reload the list.
     */
    private void openPreview(Form form) {
        Intent display = new Intent(this, CRMVisitingFormPreviewActivity.class);
        display.putExtra("form",form);
        display.putExtra("extraId", selectedFormId);
        display.putExtra("comingFrom",4000);
        startActivity(display);
    }
}
