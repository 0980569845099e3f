/*
 * Shows a filled-in dynamic form read-only, one expandable group per section, and lets the user
 * submit it when the caller asks for that. onCreate reads the form, comingFrom and extraId from
 * the intent, builds the navigation bar and the adapter, and expands every group. The submit
 * button is shown only for comingFrom 400 or 500; it is gated by validateSections, after which 400
 * sends the answers through SubmitFormTask and 500 returns the form to the caller. onResult turns
 * task result codes into navigation or alerts, and lifecycleState holds back alerts that arrive
 * while paused until onResume.
 */
package com.pritarex.vendorapp.crmvisitingformpreviewscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.SubmitFormTask;
import com.pritarex.vendorapp.crmvistingformlistscreen.controller.CRMFormListActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.form.viewholder.AttachmentViewHolder;
import com.pritarex.vendorapp.form.viewholder.CheckboxGroupViewHolder;
import com.pritarex.vendorapp.form.viewholder.DatePickerViewHolder;
import com.pritarex.vendorapp.form.viewholder.FormItemListener;
import com.pritarex.vendorapp.form.viewholder.RadioGroupViewHolder;
import com.pritarex.vendorapp.form.viewholder.SliderViewHolder;
import com.pritarex.vendorapp.form.viewholder.TextFieldViewHolder;
import com.pritarex.vendorapp.form.viewholder.TextInputViewHolder;
import com.pritarex.vendorapp.form.viewholder.YesNoViewHolder;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

import org.json.JSONException;

public class CRMVisitingFormPreviewActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, SubmitFormTask.SubmitFormListener, NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {
    public static final String TAG = CRMVisitingFormPreviewActivity.class.getSimpleName();

    TextView submitTextView;
    ExpandableListView expandableListView;
    Form form;
    PreviewExpandableAdapter adapter;
    FileStore fileStore;
   private SingleButtonAlertDialog alertDialog;
    private ProgressAlertDialog progressDialog;
    SubmitFormTask submitTask;
    /**
     * Written by onCreate, onResume, onPause and onResult; onResume reads it to show an outcome
     * that was held back while paused.
     */
    int lifecycleState;
    /**
     * These four values are passed unchanged to submitForm. This class never assigns them after
     * initialization, so from here a submit sends 0.0, 0.0, "na" and "na".
     */
    double latitude = 0.0;
    double longitude = 0.0;
    String locationName = "na";
    String remarks = "na";
    /**
     * Defaults to -1 when the extra is absent. 400 submits to the server, 500 returns the form as
     * a result, and any other value hides the submit button. It is also passed to the task, to the
     * form list screen and into preview file names.
     */
    int comingFrom;
    public NavigationBarFragment navigationBar;
    /**
     * Stays -1 unless the caller sends it. Any other value adds comingFrom and this id to the
     * attachment preview file name.
     */
    int extraId = -1;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmvisiting_form_preview);

        // lifecycleState values used here: 1 created, 2 resumed, 3 paused; onResult may also set 5,
        // 6 or 7.
        lifecycleState = 1;

        // The intent must carry a form. setupNavigationBar reads form.title and the adapter reads
        // form.sections without null checks.
        form = getIntent().getParcelableExtra("form");
        comingFrom = getIntent().getIntExtra("comingFrom", -1);
        extraId = getIntent().getIntExtra("extraId",-1);

        setupNavigationBar();
        fileStore = new FileStore(getApplicationContext());
        submitTextView = (TextView) findViewById(R.id.submitTextView);
        submitTextView.setTypeface(Application.robotoRegular);
        // The submit button gets its click listener only in the visible branch, so onClick can
        // only be reached with comingFrom 400 or 500.
        if (comingFrom != 400 && comingFrom != 500) {
            submitTextView.setVisibility(View.GONE);
        } else {
            submitTextView.setVisibility(View.VISIBLE);
            submitTextView.setOnClickListener(this);
        }

        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        adapter = new PreviewExpandableAdapter();
        expandableListView.setAdapter(adapter);
        // getGroupCount equals the number of sections, so every section opens with its controls
        // already listed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void setupNavigationBar() {
        // The title falls back to "Form Title" when the form has none.
        navigationBar = NavigationBarFragment.newInstance(form.title != null ? form.title : "Form Title", true, false, false, false);
        navigationBar.setActionListener(this);
        // Styling waits for this callback, so the fragment's backButton, titleView and baseLayout
        // are touched only after the listener reports that its views exist.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
               navigationBar.backButton.setTypeface(Application.iconFont);
               navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
               navigationBar.backButton.setTextSize(18);
               navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.backButton.setPadding(0,4,0,0);
                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setTypeface(Application.robotoRegular);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

            }
        });

        // The bar is placed into the R.id.navigationBar container of this layout.
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);
        fragmentTransaction.commit();
    }


    /**
     * Created expandable list view to display the section and each corresponding controls.
     * Recycles using different view holders for the child controls.
     */
    public class PreviewExpandableAdapter extends BaseExpandableListAdapter {
        /**
         * Inflates with the activity as context, so inflated cells pick up the activity's theme.
         */
        LayoutInflater inflater = LayoutInflater.from(CRMVisitingFormPreviewActivity.this);

        @Override
        public int getGroupCount() {
            // Each section is one group and each of its controls is one child, so the counts come
            // straight from the form's lists.
            return form.sections.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return form.sections.get(groupPosition).controls.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return form.sections.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPostion, int childPosition) {
            return form.sections.get(groupPostion).controls.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions. A child id repeats across groups, and hasStableIds returns
            // false, so the list does not rely on ids to match views after a change.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled header keeps its holder in the view tag, so the find and typeface work
            // runs only when a header is first inflated.
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.cell_dynamic_type_expandable_header, parent, false);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.titleTextView.setTypeface(Application.robotoRegular);
                holder.arrowTextView = (TextView) convertView.findViewById(R.id.arrowTextView);
                holder.arrowTextView.setTypeface(Application.iconFont);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.titleTextView.setText(form.sections.get(groupPosition).title);
            // Both branches set the arrow text, because a recycled header may still show the
            // previous group's arrow.
            if(isExpanded){
                holder.arrowTextView.setText(getResources().getString(R.string.crm_up_arrow));
            }else {
                holder.arrowTextView.setText(getResources().getString(R.string.crm_down_arrow));
            }
            return convertView;
        }

        /**
         * Eight different view holders, each for type of control to recycle.
         *
         * getChildType(), getChildTypeCount() methods are derived to bind view to child.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The type is read first. The list hands back only a convertView created for the same
            // child type, which is what makes each getTag cast below match its holder class.
            int type = getChildType(groupPosition, childPosition);
            final FormControl item = form.sections.get(groupPosition).controls.get(childPosition);
            if (type == 0) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_text, null);
                    convertView.setTag(new TextInputViewHolder(convertView));
                }
                TextInputViewHolder textInputViewHolder = (TextInputViewHolder)convertView.getTag();
                textInputViewHolder.titleView.setText(item.label);
                textInputViewHolder.titleView.setTextColor(getResources().getColor(R.color.black));
                textInputViewHolder.inputField.setHint(item.placeholder);
                textInputViewHolder.inputField.setText(item.selectedText);
                // Fields are filled from selectedText and then disabled, so the preview shows
                // answers without letting them be edited.
                textInputViewHolder.inputField.setEnabled(false);
                // Both branches set visibility, because a recycled cell may still carry the star
                // from another control.
                if(item.mandatory) {
                    textInputViewHolder.starIcon.setVisibility(View.VISIBLE);
                }else {
                    textInputViewHolder.starIcon.setVisibility(View.GONE);
                }

            } else if (type == 1) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_quantitative, parent, false);
                    convertView.setTag(new TextFieldViewHolder(convertView));
                }
                TextFieldViewHolder textInputViewHolder = (TextFieldViewHolder)convertView.getTag();
                textInputViewHolder.titleView.setText(item.label);
                textInputViewHolder.titleView.setTextColor(getResources().getColor(R.color.black));
                textInputViewHolder.inputField.setHint(item.placeholder);
                textInputViewHolder.inputField.setText(item.selectedText);
                textInputViewHolder.inputField.setEnabled(false);
                if(item.mandatory) {
                    textInputViewHolder.starIcon.setVisibility(View.VISIBLE);
                }else {
                    textInputViewHolder.starIcon.setVisibility(View.GONE);
                }


            } else if (type == 2) {
                RadioGroupViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_single, null);
                    holder = new RadioGroupViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (RadioGroupViewHolder) convertView.getTag();
                }
                // The title color is set after bind, so black is the last value this code applies
                // to the title.
                holder.bind(item, CRMVisitingFormPreviewActivity.this, true);
                holder.titleView.setTextColor(getResources().getColor(R.color.black));

            } else if (type == 3) {
                CheckboxGroupViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_single, null);
                    holder = new CheckboxGroupViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CheckboxGroupViewHolder) convertView.getTag();
                }
                holder.bind(item, CRMVisitingFormPreviewActivity.this, true);
                holder.titleView.setTextColor(getResources().getColor(R.color.black));
            } else if(type == 4){
                YesNoViewHolder yesNoViewHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_yesno, null);
                    convertView.setTag(new YesNoViewHolder(convertView, CRMVisitingFormPreviewActivity.this));
                }
                yesNoViewHolder = (YesNoViewHolder)convertView.getTag();
                yesNoViewHolder.bind(item, CRMVisitingFormPreviewActivity.this);
                yesNoViewHolder.titleView.setTextColor(getResources().getColor(R.color.black));
                // Both answer views are disabled after bind, so the stored yes or no can be seen
                // but not changed.
                yesNoViewHolder.yesView.setEnabled(false);
                yesNoViewHolder.noView.setEnabled(false);

            }else if(type == 5){
                DatePickerViewHolder datePickerViewHolder = null;
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_date,null);
                    convertView.setTag(new DatePickerViewHolder(convertView, CRMVisitingFormPreviewActivity.this));
                }
                datePickerViewHolder = (DatePickerViewHolder)convertView.getTag();
                datePickerViewHolder.titleView.setTextColor(getResources().getColor(R.color.black));
                datePickerViewHolder.bind(item,CRMVisitingFormPreviewActivity.this);
                // The date text and its icon are disabled, so no date picker can be opened from
                // the preview.
                datePickerViewHolder.dateView.setEnabled(false);
                datePickerViewHolder.dateIconView.setEnabled(false);
            }else if (type == 6) {
                SliderViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_range, null);
                    convertView.setTag(new SliderViewHolder(convertView));
                }

                holder = (SliderViewHolder)convertView.getTag();
                holder.titleView.setTextColor(getResources().getColor(R.color.black));
                holder.bind(item, false, CRMVisitingFormPreviewActivity.this.getApplicationContext());
                // The slider container is disabled after bind, leaving the bound range value on
                // display only.
                holder.sliderLayout.setEnabled(false);
            }else if (type == 7) {
                        AttachmentViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_dynamic_type_image, null);
                    convertView.setTag(new AttachmentViewHolder(convertView));
                }
                holder = (AttachmentViewHolder)convertView.getTag();
                holder.titleView.setTextColor(getResources().getColor(R.color.black));
                holder.bind(item, CRMVisitingFormPreviewActivity.this.getApplicationContext(),childPosition);
                holder.attachContainer.setEnabled(false);
                // The cancel view is hidden, so an attachment cannot be removed in preview.
                holder.cancelView.setVisibility(View.GONE);
                // A new listener is set on every bind, so a recycled holder always acts for the
                // current groupPosition. Only the preview action is handled.
                holder.setListener(new FormItemListener() {
                    @Override
                    public void onDateFieldClicked() {

                    }

                    @Override
                    public void onValueChanged(String value, int position, RecyclerView.ViewHolder holder) {

                    }


                    @Override
                    public void onActionClicked(int id, int position) {
                        if (id == R.id.previewTextView) {
                            // The holder is bound with childPosition, and position is the index it
                            // reports back. Example: comingFrom 400, extraId 12, controlId 7 gives
                            // "comingFrom_400_previewId_12_form_field_7"; with extraId -1 it gives
                            // "form_field_7".
                            String fileName;
                            if (extraId != -1) {
                                fileName = "comingFrom_" + comingFrom + "_" + "previewId_" + extraId + "_" + "form_field_" + form.sections.get(groupPosition).controls.get(position).controlId;
                            } else {
                                fileName = "form_field_" + form.sections.get(groupPosition).controls.get(position).controlId;
                            }
                            AppConstants.logDebug("Preview", "id " + form.sections.get(groupPosition).controls.get(position).controlId);
                            Intent intent = new Intent(CRMVisitingFormPreviewActivity.this, ImageZoomInZoomOutActivity.class);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("fileURL", form.sections.get(groupPosition).controls.get(position).imageUrl);
                            // The viewer gets the built name and the control's imageUrl; CLEAR_TOP
                            // drops any activities above an existing viewer instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("index", -1);
                            startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }


        @Override
        public int getChildTypeCount() {
            // Must stay equal to the number of values getChildType can return, which is 0 through
            // 7, or recycling would hand back cells of the wrong kind.
            return 8;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {

            FormControl item = form.sections.get(groupPosition).controls.get(childPosition);
            String type = item.controlType;
            // Every controlType string that none of the seven checks match, including unexpected
            // ones, falls through to 7 and is shown as an attachment cell. controlType must not be
            // null, since equals is called on it.
            return type.equals("Text") ? 0 :
                    type.equals("Quantitative") ? 1
                            : type.equals("Single") ? 2
                            : type.equals("Multiple") ? 3
                            : type.equals("YesNo") ? 4
                            : type.equals("Date") ? 5
                            :type.equals("Range") ? 6
                            : 7;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children stay selectable. Their inner views are disabled separately above.
            return true;
        }

        public class GroupViewHolder {
            TextView arrowTextView;
            TextView titleTextView;
        }
    }

    /**
     * No filter action on this screen.
     */
    @Override
    public void onFilterClick() {

    }

    /**
     * Validates all sections, then either submits the form or returns it to the caller.
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitTextView:
                // validateSections returns true when a section is pending, so this branch runs
                // only when every section is answered. Only 400 and 500 can reach here, so the
                // else branch handles 500.
                if(!validateSections()){
                if(comingFrom == 400){
                    submitAnswers();
                }else {
                    Intent intent = new Intent();
                    // The result uses the key "Form", while the incoming extra was read as "form".
                    intent.putExtra("Form",form);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                }

                break;
        }
    }

    /**
     * Invokes for calling submit form server api.
     */
    private void submitAnswers(){
        // A non-null submitTask means a submit is already running. Repeat taps do nothing until
        // onResult clears the field.
        if(submitTask == null){
        // Only one progress dialog reference is kept. An earlier one is passed to dismiss() and cleared
        // before a new one is created.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressAlertDialog.newInstance("crmmeetinganalysis", "", false);
        progressDialog.show(getSupportFragmentManager(), "");

        try {
            submitTask = new SubmitFormTask(this);
            // The arguments are the form id, -1, the answers as a JSON array, the endpoint path
            // and the location and remark values. A JSONException from building the array is
            // caught and printed here.
            submitTask.submitForm(form.formId, -1, form.toSubmitJsonArray(this), "DynamicForm/SubmitAnswers", latitude, longitude, locationName, remarks, comingFrom);
            submitTask.setListener(this);
        }catch (JSONException e){
            e.printStackTrace();
        }
        }
    }

    /**
     * Checks that each section got covered; shows an alert when one is pending.
     * @return true if any section is still pending
     */
    private boolean validateSections(){
        // The loop stops at the first unanswered section and shows one alert. Its tag
        // "validationFailed" gets only a plain dismiss in onSingleActionClicked.
        for(int i = 0; i < form.sections.size();i++){
            if(!form.sections.get(i).answered){
                // The list is refreshed before the alert is shown.
                adapter.notifyDataSetChanged();
                alertDialog = SingleButtonAlertDialog.newInstance("validationFailed", "Some sections are pending!", "OK", true);
                alertDialog.show(getSupportFragmentManager(), "");
                alertDialog.setActionListener(this);
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The old state is saved before it is overwritten with 2. A held-back outcome is therefore
        // shown once and not again on the next resume. Example: result 1 while paused sets 5, and
        // this resume shows "Connection Error".
        int pendingState = lifecycleState;
        lifecycleState = 2;
        if (pendingState == 5) {
            showMessageDialog("", "Connection Error", "OK", true);
        } else if (pendingState == 6) {
            showMessageDialog("", "Processing Error", "OK", true);
        } else if (pendingState == 7) {
            showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, onResult stores an outcome code in this field instead of showing a dialog.
        lifecycleState = 3;
    }

    @Override
    public void onResult(Integer result) {
        // The progress dialog is dismissed and submitTask is cleared on every result, so a later
        // tap can submit again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        submitTask = null;
        // Result 3 opens the form list with comingFrom and showStatistics false, then closes this
        // screen. Codes 404, 2 and 1 lead to alerts, and any other code only clears the dialog and
        // the task.
        if (result == 3) {
            Intent i = new Intent(getApplicationContext(), CRMFormListActivity.class);
            i.putExtra("comingFrom",comingFrom);
            i.putExtra("showStatistics",false);
            startActivity(i);
            finish();
        } else if (result == 404) {
            // While paused (state 3), no dialog is shown; the outcome is recorded instead, as 7
            // for an auth failure and 6 for a processing error, and shown on resume.
            if (lifecycleState == 3) {
                lifecycleState = 7;
            } else {
                showMessageDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (result == 2) {
            if (lifecycleState == 3) {
                lifecycleState = 6;
            } else {
                showMessageDialog("", "Processing Error", "OK", true);
            }
        } else if (result == 1) {
            // Result 1 is stored as 5 while paused, matching the "Connection Error" branch in
            // onResume.
            if (lifecycleState == 3) {
                lifecycleState = 5;
            } else {
                showMessageDialog("", "Connection Error", "OK", true);
            }
        }
    }

    private void showMessageDialog(String tag, String message, String button, boolean cancellable) {
        // Any existing alert is passed to dismiss() and dropped first, so only one alert reference is
        // kept.
        if(alertDialog !=null){
            alertDialog.dismiss();
            alertDialog = null;
        }

        // The tag passed here is what onSingleActionClicked receives back, which decides whether
        // tapping the button signs the user out.
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, button, cancellable);
        alertDialog.show(getSupportFragmentManager(), "TAG");
        alertDialog.setActionListener(this);
    }

    @Override
    public void onSingleActionClicked(String tag) {

        // The dialog is dismissed before the tag is checked, so each tag closes the alert.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // Only "unauthorized" acts further. It clears the isVerified preference and opens
        // HomeActivity with CLEAR_TOP and EXIT set to true. Any other tag only dismisses. The tag
        // must not be null.
        if (tag.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT",true);
            startActivity(intent);
        }
    }

    /**
     * No menu action on this screen.
     */
    @Override
    public void onMenuClick() {

    }

    @Override
    public void onBackClick() {
        // The bar's back button uses the system back path. No setResult has been called at that
        // point, so a caller waiting for a result gets RESULT_CANCELED.
        onBackPressed();
    }

    /**
     * No cart action on this screen.
     */
    @Override
    public void onCartClick() {

    }
}
