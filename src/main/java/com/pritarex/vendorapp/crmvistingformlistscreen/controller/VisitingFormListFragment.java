/*
 * Shows the CRM or dynamic form list in a RecyclerView after making sure colour and intercom-group
 * data are downloaded. onCreateView either runs the chain ColorCodeTask, then
 * GetIntercomGroupsTask, then setupHeader and fetchForms, or skips straight to the last two once
 * the "downloadCategoryColourMaster" preference is set. comingFrom selects the endpoint, the title
 * and the add icon, and decides what a row tap does: 500 picks a form and 400 opens a fill.
 * Results that arrive between onPause and onResume are parked in loadState and replayed on resume.
 * Taps reach the host through FormActionListener and FormPickListener.
 */
package com.pritarex.vendorapp.crmvistingformlistscreen.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crmaddformscreen.controller.CRMAddFormActivity;
import com.pritarex.vendorapp.crmvistingformlistscreen.model.FormListTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.StateListFragment;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ColorCodeTask;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitingFormListFragment extends DialogFragment implements
        FormListTask.FormListCallback,
        ColorCodeTask.ColorCodeListener,
        NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener,
        GetIntercomGroupsTask.GroupsListener {

    /**
     * Tag for the debug log written when the server rejects the user.
     */
    public static final String LOG_TAG = VisitingFormListFragment.class.getSimpleName();

    /**
     * Non-null while a fetch is running, so fetchForms ignores repeat calls; onFormsLoaded clears
     * it so that a retry can start a new task.
     */
    private FormListTask formListTask;
    /**
     * Non-null while the colour download runs; onColorsLoaded clears it so that "Try Again" or
     * onResume can restart the download.
     */
    private ColorCodeTask syncTask;
    /**
     * Taken from the arguments. When true, every loaded form is enabled, so every row shows the
     * statistics link.
     */
    private boolean showStatistics;

    private void startSync() {

        // The null check stops a second colour download from starting while one is still in
        // progress.
        if (syncTask == null) {
            syncTask = new ColorCodeTask(getActivity());
            syncTask.requestColors();
            syncTask.setListener(this);
        }

    }

    private void setAdjustPanMode() {
        // keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Replays a result that was held back while loadState was 3. A held-back success is fetched
     * again because its forms were not kept. State 6 shows "Processing Error" and state 7 the
     * unauthorized message. onSingleActionClicked fetches the forms again for the "leadlistError"
     * callback.
     */
    private void handleLoadState() {

        // Any open dialog is closed first so that the replayed result never stacks a second
        // dialog.
        if(messageDialog!=null) {
            messageDialog.dismiss();
            messageDialog=null;
        }

        if (loadState == 4) {
            //forms arrived while paused, load them again
            fetchForms();
        } else if (loadState == 5) {
            // Unlike the immediate path in onFormsLoaded, which uses an empty callback and "OK", a
            // replayed error offers "Try Again", which fetches again.
            showMessageDialog("leadlistError", "Connection Error", "Try Again", true);
        } else if (loadState == 6) {
            showMessageDialog("leadlistError", "Processing Error", "Try Again", true);
        } else if (loadState == 7) {
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }

    }

    private void setAddIcon() {
        // The plus sign is a glyph drawn in the icon font, so the typeface must be set before the
        // string resource is applied.
        toolbar.menuButton.setTypeface(Application.geoCalendarFont);
        toolbar.menuButton.setTextSize(18);
        toolbar.menuButton.setText(getResources().getString(R.string.gc_icon_plus));
        toolbar.menuButton.setTextColor(Color.WHITE);
    }

    private void refreshList() {

        // The adapter reads the forms field directly, so it is created only on the first refresh
        // after forms are set; later calls just notify it.
        if(adapter==null) {

            adapter=new FormListAdapter();
            recyclerView.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Values go into the arguments Bundle so that they survive recreation; onCreateView reads them
     * back each time.
     */
    public static VisitingFormListFragment newInstance(boolean showStatistics,int comingFrom) {

        Bundle args=new Bundle();
        args.putBoolean("showStatistics",showStatistics);
        args.putInt("comingFrom",comingFrom);

        VisitingFormListFragment fragment=new VisitingFormListFragment();
        fragment.setArguments(args);

        return fragment;

    }

    private void showMessageDialog(String singleButtonCallback, String title, String buttonTitle, boolean shouldDismiss) {

        // At most one message dialog exists at a time; a new message replaces the current one.
        if(messageDialog!=null) {
            messageDialog.dismiss();
            messageDialog=null;
        }

        messageDialog = SingleButtonAlertDialog.newInstance(singleButtonCallback, title, buttonTitle, shouldDismiss);
        // Shown through the activity's fragment manager, so the dialog is not tied to this
        // fragment's child manager.
        messageDialog.show(getActivity().getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);

    }

    @Override
    public void onSingleActionClicked(String callBack) {

        if(messageDialog!=null) {
            messageDialog.dismiss();
            messageDialog=null;
        }

        // "unauthorized" logs out, "leadlistError" fetches the forms again and "syncError" starts
        // the colour download again; every other callback just closes the dialog.
        if (callBack.equals("leadlistError")) {

            fetchForms();

        } else if (callBack.equals("syncError")) {

            startSync();

        } else if (callBack.equals("unauthorized")) {

            AppConstants.logDebug(LOG_TAG,"unauthorized");

            // save a flag
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);

            // clear the activities above the home screen
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Sets an "EXIT" flag that HomeActivity receives with the intent, and the host
            // activity is finished right after.
            homeIntent.putExtra("EXIT", true);
            startActivity(homeIntent);

            getActivity().finish();

        }

    }

    /**
     * Null until setupHeader creates it. The early return in setupHeader depends on this field.
     */
    public NavigationBarFragment toolbar;
    /**
     * Set by the host activity; onBackClick forwards the toolbar's back tap to it.
     */
    public StateListFragment.DismissListener backListener;

    public void setupHeader() {

        // A toolbar added for an earlier view is restored with the new view.
        if (toolbar != null) return;

        toolbar = NavigationBarFragment.newInstance("Visiting Forms", true, true, false, false);
        // "My Forms" for the 400 flow and "Visiting Forms" for every other flow.
        toolbar = NavigationBarFragment.newInstance(comingFrom==400?"My Forms":"Visiting Forms", true, true, false, false);
        toolbar.setActionListener(this);
        // Styling waits for this callback, because the toolbar's buttons and title view are only
        // used once its view exists.
        toolbar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                toolbar.backButton.setTypeface(Application.cogSalesFont);
                toolbar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                toolbar.backButton.setTextSize(18);
                toolbar.backButton.setTextColor(Color.WHITE);

                // 500 hides the menu, 200 shows the add icon only to super admins, and 400 shows
                // it only when the user belongs to at least one group. Any other value leaves the
                // menu button as the toolbar creates it.
                if(comingFrom==500) {

                    // hide the menu button when picking a form
                    toolbar.menuButton.setVisibility(View.GONE);

                } else if(comingFrom==200) {

                    if (PreferenceUtils.getBoolean2(getContext(), "CRMIsSuperAdmin", false)) {

                        //show the plus icon to add a form
                        setAddIcon();

                    }

                } else if (comingFrom==400) {

                    VendorDatabaseHelper vendorDatabaseHelper = new  VendorDatabaseHelper(getActivity(),"vendorappdb.db",null, 1);
                    // The user's group ids come from the local database for the saved "userID",
                    // with -1 when none is saved. onFormsLoaded matches form group ids against
                    // this list.
                    groupIds = vendorDatabaseHelper.getGroupIdsForUser(PreferenceUtils.getInt2(getContext(), "userID", -1));
                    AppConstants.logDebug("groupIds","groupIds count " + groupIds.size());

                    if (groupIds.size() > 0) setAddIcon();

                }

                toolbar.titleView.setTextColor(Color.WHITE);
                toolbar.titleView.setTypeface(Application.robotoRegular);
                toolbar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

            }
        });

        // The toolbar is added with the child fragment manager, so it lives in this fragment's
        // R.id.navigationbar container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.navigationbar, toolbar);
        transaction.commit();

    }

    public void fetchForms() {

        if (formListTask == null) {

            formListTask = new FormListTask(getActivity());
            // Only the 400 flow uses the dynamic-form endpoint; FormListTask appends the path to
            // the API base URL.
            if (comingFrom == 400)
                formListTask.fetchForms("DynamicForm/GetForms");
            else
                formListTask.fetchForms("CRM/GetCRMForms");

            formListTask.setListener(this);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.activity_crmvisiting_form_list, container, false);

        // Every view creation resets the pause state and drops the group ids from an earlier view.
        loadState = 1;
        setAdjustPanMode();
        groupIds = null;

        // Without arguments the fragment falls back to no statistics and comingFrom -1.
        if(getArguments()!=null) {

            showStatistics=getArguments().getBoolean("showStatistics");
            comingFrom=getArguments().getInt("comingFrom");

        } else {
            showStatistics=false;
            comingFrom=-1;
        }

        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays hidden until onFormsLoaded receives a non-empty result.
        recyclerView.setVisibility(View.GONE);

        progressText = (TextView)view.findViewById(R.id.progressTextView);
        progressText.setTypeface(Application.robotoRegular);

        // onGroupsLoaded sets this preference only after both the colour and the group downloads
        // succeed, so later screens skip the chain.
        if(!PreferenceUtils.getBoolean2(getActivity(), "downloadCategoryColourMaster", false)) {

            startSync();

        } else {

            // This means that the colourmaster is already downloaded...
            setupHeader();
            fetchForms();

        }

        return view;

    }

    /**
     * Implemented by the host. onShowStatistics comes from a row's statistics link, and
     * onFormAction carries ACTION_NEW_FORM or ACTION_FILL_FORM.
     */
    public interface FormActionListener {

        void onShowStatistics(Form form);
        void onFormAction(Form form,int action);

    }

    /**
     * Action codes for onFormAction. In the 400 flow a row tap picks ACTION_FILL_FORM when the
     * form's fill count is above 0 and ACTION_NEW_FORM otherwise.
     */
    public static int ACTION_NEW_FORM=1;
    public static int ACTION_FILL_FORM=2;

    /**
     * Returned through onActivityResult(int, int, Intent), where a successful add fetches the list again.
     */
    public static int REQUEST_ADD_FORM=1000;

    private FormPickListener formPickListener;
    private FormActionListener formActionListener;

    /**
     * Created lazily by refreshList, so it stays null until the first non-empty load.
     */
    FormListAdapter adapter;

    /**
     * 1 after view creation, 2 after onResume(), 3 after onPause(), where results are held back. 4, 5, 6 and 7
     * are a held-back success, connection error, processing error or unauthorized result, replayed
     * by onResume().
     * 8 is a colour or group download that failed while paused, which onResume() starts again.
     */
    int loadState;

    RecyclerView recyclerView;
    TextView progressText;

    /**
     * Set only on a successful, non-empty load. It stays null before then, and incrementFillCount
     * checks for that.
     */
    ArrayList<Form> forms;
    /**
     * Non-null while the group download runs, which blocks a second start.
     */
    GetIntercomGroupsTask intercomLoader;
    ArrayList<Integer> groupIds;

    /**
     * The dialog currently shown, or null; every dismissal path clears it.
     */
    SingleButtonAlertDialog messageDialog;
    /**
     * Flow selector read from the arguments. 200, 400 and 500 have their own branches, and -1
     * means none was given.
     */
    private int comingFrom;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful add replaces the whole list with a fresh fetch instead of inserting the new
        // form locally.
        if(requestCode==REQUEST_ADD_FORM && resultCode==getActivity().RESULT_OK) {

            AppConstants.logDebug("CRMFormListActivity","REQUEST_ADD_FORM_SUCCESS");
            fetchForms();

        }

    }

    /**
     * Only the first form whose formId matches is incremented. For example, a count of 0 becomes
     * 1, so the next tap on that row sends ACTION_FILL_FORM. With no match, the list is redrawn
     * unchanged.
     */
    public void incrementFillCount(Form filledForm) {

        if(forms!=null) {

            for(int i=0;i<forms.size();i++) {

                if(forms.get(i).formId==filledForm.formId) {
                    forms.get(i).formFillCount++;
                    break;
                }

            }

            refreshList();

        }

    }

    public void setFormPickListener(FormPickListener pickListener) {
        this.formPickListener=pickListener;
    }

    public void setFormActionListener(FormActionListener listener) {
        this.formActionListener=listener;
    }

    public void setBackListener(StateListFragment.DismissListener listener) {
        this.backListener=listener;
    }

    @Override
    public void onFormsLoaded(Integer response,ArrayList<Form> forms) {

        formListTask=null;

        // FormListTask codes: 3 success, -1 no forms (server status 404), 404 unauthorized (server
        // status 401), 2 processing problem, 1 connection error.
        if(response==3) {

            // success de-queue if any pause() operations were added to queue
            if (loadState == 3)
                loadState = 4;
            else {

                progressText.setVisibility(View.GONE);

                // FormListTask sets its list only on server status 200, so a null list is shown
                // the same way as an empty one.
                if (forms == null) {
                    progressText.setText("No Form Available");
                    progressText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                if(forms.size()==0) {

                    progressText.setText("No Form Available");
                    progressText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;

                } else {

                    recyclerView.setVisibility(View.VISIBLE);

                    // The list is kept so that the adapter and incrementFillCount can read it.
                    this.forms=forms;

                    // With statistics on, every form is enabled. Otherwise, outside the 500 flow,
                    // a disabled form is enabled when any of its comma-separated group ids matches
                    // one of the user's, e.g. "3,7" against [7]. In the 500 flow the flags stay as
                    // received.
                    if(showStatistics) {
                        for(int i=0;i<this.forms.size();i++)
                            this.forms.get(i).isEnabled=true;

                    } else if (comingFrom != 500) {

                        for(int i=0;i<this.forms.size();i++) {

                            Form form = forms.get(i);
                            if(!form.isEnabled){

                                String formGroups = form.intercomGroupIds;
                                List<String> formGroupIds = Arrays.asList(formGroups.split(","));
                                AppConstants.logDebug("GroupList","formGroupIds count " + formGroupIds.size());

                                for(int k=0;k < formGroupIds.size();k++) {
                                    int formGroupId = Integer.parseInt(formGroupIds.get(k));
                                    for (int j = 0; j < groupIds.size(); j++) {

                                        if (formGroupId == groupIds.get(j)) {
                                            AppConstants.logDebug("Group", "formGroupId show Stats" + formGroupId);
                                            form.isEnabled = true;
                                            // The break leaves only the inner loop; the remaining
                                            // form group ids are still checked, but the form is
                                            // already enabled.
                                            break;
                                        }

                                    }
                                }
                            }

                        }

                    }

                    refreshList();

                }

            }

        } else if(response==-1) {

            // Handled at once even while paused, since it only changes views and opens no dialog.
            progressText.setText("No Form Available");
            progressText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else if(response==404) {

            // While paused, 404, 2 and 1 are parked as 7, 6 and 5 for onResume; otherwise they
            // show at once.
            if (loadState == 3)
                loadState = 7;
            else
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);

        } else if(response==2) { //processing problem

            if (loadState == 3)
                loadState = 6;
            else
                showMessageDialog("", "Processing Error", "OK", true);

        } else if(response==1) { //connection error

            if (loadState == 3)
                loadState = 5;
            else
                showMessageDialog("", "Connection Error", "OK", true);

        }

    }

    /**
     * Reads the fragment's forms field directly. refreshList creates the adapter only after forms
     * is set.
     */
    class FormListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FormViewHolder) holder, position);
        }

        public void bindHolder(FormViewHolder holder,int position) {

            holder.titleText.setText(forms.get(position).title);
            // "Sections" is used only above 1, so 0 and 1 both read "Section", e.g. "0 Section".
            if(forms.get(position).sectionCount>1)
                holder.subtitleText.setText(forms.get(position).sectionCount+" Sections");
            else
                holder.subtitleText.setText(forms.get(position).sectionCount+" Section");

            // Runs on every bind, so a recycled holder's link and arrow always match the form now
            // shown.
            holder.updateStatsVisibility();

        }

        public FormViewHolder createHolder(ViewGroup parent,int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_visiting_form_list, parent, false);

            FormViewHolder holder=new FormViewHolder(itemView);

            return holder;

        }

        @Override
        public int getItemCount() {
            return forms.size();
        }

        public class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView titleText;
            private TextView subtitleText;

            public CardView card;

            private TextView arrowIcon;
            private TextView showStatsText;

            public FormViewHolder(View itemView) {

                super(itemView);

                titleText=(TextView) itemView.findViewById(R.id.titleTextView);
                titleText.setTypeface(Application.robotoRegular);

                subtitleText=(TextView) itemView.findViewById(R.id.subtitleTextView);
                subtitleText.setTypeface(Application.fontAwesome);

                card=(CardView) itemView.findViewById(R.id.cardview);
                // Only the card and, for enabled forms, the statistics text get this listener, so
                // onClick tells them apart by view id.
                card.setOnClickListener(this);

                arrowIcon=(TextView) itemView.findViewById(R.id.arrowicon);
                arrowIcon.setTypeface(Application.fontAwesome);

                showStatsText =(TextView) itemView.findViewById(R.id.showStatsTextView);
                showStatsText.setTypeface(Application.robotoRegular);

            }

            @Override
            public void onClick(View v) {

                // A statistics tap is reported and returns before the flow-specific card action.
                if(v.getId()==R.id.showStatsTextView) {

                    if(formActionListener!=null)
                        formActionListener.onShowStatistics(forms.get(getAdapterPosition()));

                    return;

                }

                // 500 hands the form to the pick listener, and 400 chooses fill or new by fill
                // count. Card taps do nothing in other flows.
                if(comingFrom == 500 ) {

                    if (formPickListener != null)
                        formPickListener.onFormPicked(forms.get(getAdapterPosition()));

                } else if (comingFrom == 400) {

                    Form filledForm=forms.get(getAdapterPosition());

                    if(filledForm.formFillCount>0)
                        formActionListener.onFormAction(filledForm,ACTION_FILL_FORM);
                    else
                        formActionListener.onFormAction(filledForm,ACTION_NEW_FORM);

                }

            }

            public void updateStatsVisibility() {

                // Enabled forms show the statistics link instead of the arrow. The listener is
                // removed when the form is disabled so that a recycled holder stops answering
                // taps.
                if(forms.get(getAdapterPosition()).isEnabled) {

                    arrowIcon.setVisibility(View.GONE);
                    showStatsText.setVisibility(View.VISIBLE);
                    showStatsText.setOnClickListener(this);

                } else {

                    arrowIcon.setVisibility(View.VISIBLE);
                    showStatsText.setVisibility(View.GONE);
                    showStatsText.setOnClickListener(null);

                }

            }

        }

    }

    /**
     * Receives the tapped form in the 500 flow.
     */
    public interface FormPickListener {
        public void onFormPicked(Form pickedForm);
    }

    @Override
    public void onMenuClick() {

        // The add screen is started from the fragment, so its result comes back to this fragment's
        // onActivityResult with REQUEST_ADD_FORM.
        Intent addFormIntent=new Intent(getContext(), CRMAddFormActivity.class);
        addFormIntent.putExtra("comingFrom",comingFrom);
        startActivityForResult(addFormIntent,REQUEST_ADD_FORM);

    }

    @Override
    public void onBackClick() {

        // Does nothing until the host has called setBackListener.
        if(backListener!=null)
            backListener.onDismiss2();

    }

    @Override
    public void onFilterClick() {}

    @Override
    public void onCartClick() {}

    @Override
    public void onColorsLoaded(int response) {

        syncTask=null;

        // 1 and 2 show an error whose "Try Again" starts the download again; while paused the
        // download starts again on resume. Any other code except 3 stops the chain.
        if(response==1 || response==2) {

            onSyncFailed(response);

        } else if (response == 3) {

            // The group download starts only after the colours succeed, and only one runs at a
            // time.
            if (intercomLoader == null) {
                intercomLoader = new GetIntercomGroupsTask(getActivity());
                intercomLoader.fetchGroups();
                intercomLoader.setListener(this);
            }

        }

    }

    @Override
    public void onGroupsLoaded(int response) {

        intercomLoader = null;

        // 3 and 4 both continue. Any other code is handled as a failed colour download is.
        if (response == 3 || response == 4) {

            // The count of active groups is saved, then the flag that lets later screens skip both
            // downloads.
            VendorDatabaseHelper vendorDatabaseHelper = new  VendorDatabaseHelper(getActivity(),"vendorappdb.db",null, 1);
            int interComGroupsCount = vendorDatabaseHelper.getActiveIntercomGroups().size();
            PreferenceUtils.saveInt(getActivity(), "interComGroupsCount", interComGroupsCount);
            PreferenceUtils.saveBoolean(getActivity(), "downloadCategoryColourMaster", true);

            // The header is built first, then the forms are fetched.
            setupHeader();

            fetchForms();

        } else {
            onSyncFailed(response);
        }

    }

    /** A failed colour or group download shows its error with "Try Again", or while paused waits for onResume. */
    private void onSyncFailed(int response) {
        if (loadState == 3)
            loadState = 8;
        else
            showMessageDialog("syncError", response == 1 ? "Connection Error" : "Processing Error", "Try Again", true);
    }

    @Override
    public void onResume() {

        super.onResume();

        // show results that arrived while the fragment was in the background
        if (loadState == 4 || loadState == 5 || loadState == 6 || loadState == 7)
            handleLoadState();
        else if (loadState == 8)
            startSync();

        // Set after replaying so that a parked result is shown only once.
        loadState = 2;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Results arriving after this are recorded in loadState and replayed by onResume().
        loadState = 3;
    }

}
