/*
 * Shows one section of a visiting form as a scrolling list of input cells, one per control, and
 * hands the edited section back to the caller. The section arrives as a parcelable extra.
 * FieldAdapter picks a cell kind from each control's type and writes typed values back into those
 * same control objects. Attachments are saved as files named after the control id, through a
 * Camera/Gallery dialog, a child activity and onActivityResult, with attachPosition and
 * cameraImageUri carrying state between those steps. The menu button checks the mandatory controls
 * and, when all are filled, returns the section marked answered through setResult.
 */
package com.pritarex.vendorapp.crmvisitingformscreen.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormOption;
import com.pritarex.vendorapp.crm.model.FormSection;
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
import com.pritarex.vendorapp.global.controller.DualButtonAlertDialog;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;

/**
 * Acts as its own listener for the navigation bar and for both dialog kinds, so each dialog button
 * callback below is routed by the fromName string the dialog was built with.
 */
public class CRMFormFieldActivity extends AppCompatActivity implements NavigationBarFragment.NavigationActionListener, DualButtonAlertDialog.DismissListener, DualButtonAlertDialog.ButtonClickListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = CRMFormFieldActivity.class.getSimpleName();

    /**
     * Kept in a field so the view-created callback in setupNavigationBar can style the bar's views
     * once they exist.
     */
    public NavigationBarFragment navigationBar;


    RecyclerView recyclerView;
    /**
     * Set to 1 in onCreate, 2 in onResume and 3 in onPause.
     */
    int lifecycleState;
    /**
     * The section being edited; its controls list backs the adapter, and edits change these
     * control objects in place, which is why returning this same object in onMenuClick carries the
     * answers back.
     */
    FormSection section;
    /**
     * Index of the section in the caller's list, echoed back unchanged in the result; -1 when the
     * extra is missing.
     */
    int sectionPosition;
    FieldAdapter fieldAdapter;

    /**
     * Stores attachment files under names built as form_field_ plus the control id.
     */
    FileStore fileStore;
    private DualButtonAlertDialog optionDialog;
    /**
     * Content URI the camera app writes the photo into; saved in onSaveInstanceState so it
     * survives the activity being recreated while the camera is open.
     */
    Uri cameraImageUri;
    /**
     * Adapter position of the control waiting for an attachment, set before the source dialog
     * opens and read again in onActivityResult.
     */
    int attachPosition;
    private SingleButtonAlertDialog messageDialog;

    boolean isPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmvisiting_form);
        lifecycleState = 1;
        // Must be read before setupNavigationBar(), which reads section.title; a missing "Section"
        // extra leaves section null and fails there.
        section = getIntent().getParcelableExtra("Section");
        sectionPosition = getIntent().getIntExtra("sectionPosition", -1);
        setupNavigationBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        fieldAdapter = new FieldAdapter();
        recyclerView.setAdapter(fieldAdapter);
        fileStore = new FileStore(this.getApplicationContext());
        // Restoring the URI lets onActivityResult find the captured photo when this activity was
        // recreated while the camera was showing.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = 2;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = 3;
    }


    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onMenuClick() {

        // validateMandatoryFields returns true when something is missing, so the section is
        // returned and the screen closed only when it returns false; otherwise the screen stays
        // open with the message dialog.
        if (!validateMandatoryFields()){
            section.answered=true;
            Intent intent = new Intent();
            // The caller reads the result under "section" and "sectionPosition"; answered is set
            // on the same object that already holds the edited controls.
            intent.putExtra("section", section);
            intent.putExtra("sectionPosition", sectionPosition);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * View type numbers from getItemViewType(int) must match the branches in
     * onCreateViewHolder(ViewGroup, int): 0 Text, 1 Quantitative, 2 Single, 3 Multiple, 4 YesNo,
     * 5 Date, 6 Range, 7 attachment.
     */
    private class FieldAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements FormItemListener{



        /**
         * Single and Multiple share one layout and differ only in holder class. Only text,
         * quantitative, date and attachment holders are given the adapter as their
         * FormItemListener here. Any other type number, such as 8, gets a text input cell.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_text, parent, false);
                viewHolder = new TextInputViewHolder(itemView);
                ((TextInputViewHolder)viewHolder).setListener(this);
            } else if (viewType == 1){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_quantitative, parent, false);
                viewHolder = new TextFieldViewHolder(itemView);
                ((TextFieldViewHolder)viewHolder).setListener(this);
            }
            else if (viewType == 2){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_single, parent, false);
                viewHolder = new RadioGroupViewHolder(itemView);
            }
            else if (viewType == 3){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_single, parent, false);
                viewHolder = new CheckboxGroupViewHolder(itemView);
            }
            else if (viewType == 4){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_yesno, parent, false);
                viewHolder = new YesNoViewHolder(itemView, getApplicationContext());
            }
            else if (viewType == 5){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_date, parent, false);
                viewHolder = new DatePickerViewHolder(itemView, CRMFormFieldActivity.this);
                ((DatePickerViewHolder)viewHolder).setListener(this);
            }
            else if (viewType == 6){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_range, parent, false);
                viewHolder = new SliderViewHolder(itemView);
            }
            else if (viewType == 7){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_image, parent, false);
                viewHolder = new AttachmentViewHolder(itemView);
                ((AttachmentViewHolder)viewHolder).setListener(this);
            }
            else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dynamic_type_text, parent, false);
                viewHolder = new TextInputViewHolder(itemView);
                ((TextInputViewHolder)viewHolder).setListener(this);
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Read on every layout pass, so section must be set before the adapter is attached in
            // onCreate.
            return section.controls.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Text and quantitative cells are filled here field by field; every other kind is
            // handed the control and binds itself.
            final FormControl control = section.controls.get(position);
            if (viewHolder instanceof TextInputViewHolder) {
                TextInputViewHolder holder = (TextInputViewHolder) viewHolder;
                holder.titleView.setText(control.label);
                // control.selectedText must never be null here, or isEmpty() throws. The title turns red
                // only while a mandatory value is exactly empty; a value of spaces shows black but
                // still fails validateMandatoryFields().
                if (control.mandatory==true&&control.selectedText.isEmpty()){
                    holder.titleView.setTextColor(Color.RED);
                }
                else {
                    // Rebinding after notifyDataSetChanged is what resets title colours for
                    // recycled cells, since a holder may last have shown a different control.
                    holder.titleView.setTextColor(getResources().getColor(R.color.black));
                }
                holder.inputField.setHint(control.placeholder);
                holder.inputField.setText(control.selectedText);
                if (control.mandatory) {
                    holder.starIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.starIcon.setVisibility(View.GONE);
                }
            }
            else if (viewHolder instanceof TextFieldViewHolder) {

                TextFieldViewHolder holder = (TextFieldViewHolder) viewHolder;
                holder.titleView.setText(control.label);
                if (control.mandatory==true&&control.selectedText.isEmpty()){
                    holder.titleView.setTextColor(Color.RED);
                }
                else {
                    holder.titleView.setTextColor(getResources().getColor(R.color.black));
                }
                holder.inputField.setHint(control.placeholder);

                holder.inputField.setText(control.selectedText);
                if (control.mandatory) {
                    holder.starIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.starIcon.setVisibility(View.GONE);
                }

            }
            else if (viewHolder instanceof RadioGroupViewHolder) {
                RadioGroupViewHolder holder = (RadioGroupViewHolder) viewHolder;
                holder.bind(control, getApplicationContext(), false);
            }
            else if (viewHolder instanceof CheckboxGroupViewHolder) {
                CheckboxGroupViewHolder holder = (CheckboxGroupViewHolder) viewHolder;
                holder.bind(control, getApplicationContext(), false);
            }
            else if (viewHolder instanceof YesNoViewHolder) {
                YesNoViewHolder holder = (YesNoViewHolder) viewHolder;
                holder.bind(control, getApplicationContext());
            }
            else if (viewHolder instanceof DatePickerViewHolder){
                DatePickerViewHolder holder = (DatePickerViewHolder)viewHolder;
                holder.bind(control,CRMFormFieldActivity.this);
            }
            else if (viewHolder instanceof SliderViewHolder) {
                SliderViewHolder holder = (SliderViewHolder) viewHolder;
                holder.bind(control, true,getApplicationContext());
            }
            else if (viewHolder instanceof AttachmentViewHolder) {
                AttachmentViewHolder holder = (AttachmentViewHolder) viewHolder;
                holder.bind(control,getApplicationContext(),position);
            }
        }

        @Override
        public void onValueChanged(String value, int position, RecyclerView.ViewHolder viewHolder) {
            // Stores the value straight into the control, so the answer is kept when the cell
            // scrolls away and is later rebound.
            FormControl control = section.controls.get(position);
            control.selectedText = value;
            AppConstants.d("RangeViewHolder","entered value "+control.selectedText);
            // Titles are recoloured here directly because no rebind happens while typing; the test
            // matches onBindViewHolder, red only for an exactly empty mandatory value, though this
            // path uses Color.BLACK rather than the black colour resource.
            if (control.mandatory==true) {
                if (viewHolder instanceof TextInputViewHolder) {
                    if (control.selectedText.isEmpty()) {
                        ((TextInputViewHolder) viewHolder).titleView.setTextColor(Color.RED);
                    } else {
                        ((TextInputViewHolder) viewHolder).titleView.setTextColor(Color.BLACK);
                    }
                }
                else if  (viewHolder instanceof TextFieldViewHolder) {
                    if (control.selectedText.isEmpty()) {
                        ((TextFieldViewHolder) viewHolder).titleView.setTextColor(Color.RED);
                    } else {
                        ((TextFieldViewHolder) viewHolder).titleView.setTextColor(Color.BLACK);
                    }
                }
            }
        }

        @Override
        public void onActionClicked(int actionId, int position) {
            if (actionId == R.id.attachFileLinearLayout) {
                // Remembered because the dialog and then the camera or gallery activity return
                // later without any position.
                attachPosition = position;
                showImageSourceDialog();
            }
            else if (actionId == R.id.previewTextView) {

                // Attachment files are keyed by control id, so each control has at most one stored
                // file and a new attachment replaces it.
                String filename = "form_field_"+section.controls.get(position).controlId;

                // When no file exists for the control, the preview tap does nothing.
                if (fileStore.fileExists(filename)){
                    Intent intent = new Intent(CRMFormFieldActivity.this, ImageZoomInZoomOutActivity.class);
                    intent.putExtra("fileName",filename);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index", -1);
                    startActivity(intent);
                }
            }
            else if (actionId == R.id.cancelTextView) {

                AppConstants.d("FromActivity", "cancelTextView");
                String filename = "form_field_"+section.controls.get(position).controlId;
                fileStore.deleteFile(filename);
                // Clearing the text makes a mandatory attachment count as unanswered again in
                // validateMandatoryFields, and the full refresh redraws the cell.
                section.controls.get(position).selectedText = "";
                fieldAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDateFieldClicked() {
            // Called when a date cell is tapped; asks the window to keep the soft keyboard hidden.
            adjustInputForKeyboard();
        }

        @Override
        public int getItemViewType(int position) {

            // unknown control types fall back to the image attachment cell
            int viewtype;
            // controlType must not be null here, or equals throws; the first matching string
            // decides the type number.
            if (section.controls.get(position).controlType.equals("Text")){
                viewtype = 0;
            }
            else if (section.controls.get(position).controlType.equals("Quantitative")){
                viewtype = 1;
            }
            else if (section.controls.get(position).controlType.equals("Single")){
                viewtype = 2;
            }
            else if (section.controls.get(position).controlType.equals("Multiple")){
                viewtype = 3;
            }
            else if (section.controls.get(position).controlType.equals("YesNo")){
                viewtype = 4;
            }
            else if (section.controls.get(position).controlType.equals("Date")){
                viewtype = 5;
            }
            else if (section.controls.get(position).controlType.equals("Range")){
                viewtype = 6;
            }
            else if (section.controls.get(position).controlType.equals("Range")){
                viewtype = 6;
            }
            else if (section.controls.get(position).controlType.equals("Master Dropdown")){
                // Master Dropdown yields 8, which has no branch in onCreateViewHolder, so such a
                // control gets a text input cell bound as text.
                viewtype = 8;
            }
            else{
                viewtype = 7;
            }


            return viewtype;
        }
    }



    private void adjustInputForKeyboard() {
        // The mode stays on the window for the rest of this activity's life; nothing in this
        // screen sets it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    private void showMessageDialog(String fromName, String title, String message, boolean show_cancel_button)
    {
        // Any earlier message dialog is dismissed first so only one is on screen at a time.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = SingleButtonAlertDialog.newInstance(fromName, title, message, show_cancel_button);
        messageDialog.show(getSupportFragmentManager(), "TAG");
        // The dialog's button later calls onSingleActionClicked with the fromName given here.
        messageDialog.setSingleButtonListener(this);

    }

    // Returns true when a mandatory field is still unanswered, and scrolls to it.
    private boolean validateMandatoryFields(){
        // isCompleted is set true when an unanswered mandatory control is found, and errorPosition
        // then holds that control's index.
        boolean isCompleted = false;
        int errorPosition =0;
        for (int i = 0; i< section.controls.size(); i++){
            FormControl control=section.controls.get(i);
            if (control.mandatory){

                // Choice controls are answered by a selected option, all others by non-blank
                // selectedText; an attachment counts once onActivityResult sets its text to File
                // Attached.
                if (control.controlType.equals("Single") || control.controlType.equals("Multiple") || control.controlType.equals("YesNo")){

                    // a choice control without any options counts as answered
                    boolean isSelected = true;
                    // For options [unselected, selected] the first pass sets isSelected false and
                    // the second sets it true and stops; for [selected, unselected] the first pass
                    // stops at once with true.
                    for (FormOption formOption : control.options){
                        if (formOption.selected){
                            isSelected = true;
                            break;
                        }
                        isSelected = false;
                    }

                    if (!isSelected) {
                        isCompleted = true;
                        errorPosition = i;
                        break;
                    }
                }
                else {

                    // Trimming means a value made only of spaces fails: "  " trims to "" and
                    // counts as missing. selectedText must not be null.
                    if (control.selectedText.trim().isEmpty()) {
                        isCompleted = true;
                        errorPosition = i;
                        break;
                    }
                }
            }
        }

        // The loop stops at the first gap, so with gaps at positions 2 and 5 the list scrolls to
        // 2; the refresh turns empty mandatory text titles red.
        if (isCompleted){
            recyclerView.scrollToPosition(errorPosition);
            // Sent with TAG as fromName, so the dialog's button reaches onSingleActionClicked,
            // which only closes it.
            showMessageDialog(TAG, "Some fields are mandatory!", "OK" , true);
            fieldAdapter.notifyDataSetChanged();
        }
        return isCompleted;
    }


    private void showImageSourceDialog() {
        // Replacing any open chooser keeps only one on screen; its name chooseCameraOption routes
        // the first button to the camera and the second to the gallery.
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }
        optionDialog = DualButtonAlertDialog.newInstance("chooseCameraOption", "Select Option", "Camera", "Gallery");
        optionDialog.setButtonClickListener(this);
        optionDialog.setDismissListener(this);
        optionDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDismissed() {
        // Clears the reference so the next showImageSourceDialog builds a fresh chooser.
        if (optionDialog != null) {
            optionDialog.dismissAllowingStateLoss();
            optionDialog.dismiss();
            optionDialog = null;
        }
    }

    @Override
    public void onSingleActionClicked(String fromname){

        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        // "unauthorized" clears the verified flag and returns to HomeActivity with EXIT set,
        // clearing activities above it; any other fromName only closes the dialog.
        if (fromname.equals("unauthorized")){

            AppConstants.d(TAG, "unauthorized");

            PreferenceUtils.saveBoolean(this,"isVerified", false);

            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFirstActionClicked(String fromname){

        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if (fromname.equals("chooseCameraOption")){
            // Inserts an empty image row in the shared media store to get a content URI; the
            // camera app writes the photo there through EXTRA_OUTPUT, and onActivityResult later
            // resolves it to a file path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 3);

        }
    }


    @Override
    public void onSecondActionClicked(String fromname){

        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }

        if (fromname.equals("chooseCameraOption")){
            // The picked image's URI comes back as the result intent's data and is turned into a
            // path by fileStore.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            i.putExtra("return-data", true);
            startActivityForResult(i, 1);

        }
    }

    /**
     * Returns the file path from the media DATA column of the first row, or null when the query
     * gives no cursor or no rows; the cursor is closed after reading.
     */
    public String getRealPathFromUri(final Uri uri) {

        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }

            cursor.close();
        }
        return result;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 3: camera capture, 1: gallery pick
        if (requestCode == 3){

            if (resultCode == Activity.RESULT_OK) {

                // Uses the saved URI rather than the result intent, since the camera was told
                // where to write.
                String filePath = getRealPathFromUri(cameraImageUri);

                if (filePath != null) {

                    String fileName = "form_field_"+section.controls.get(attachPosition).controlId;
                    // Deleting before copying replaces any earlier attachment for this control;
                    // the text File Attached then lets the control pass the mandatory check.
                    fileStore.deleteFile(fileName);
                    fileStore.copyFile(filePath,fileStore.getFile(fileName));
                    section.controls.get(attachPosition).selectedText="File Attached";
                    fieldAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (requestCode == 1){

            if (resultCode == Activity.RESULT_OK) {

                // A missing URI or a null path leaves the control and its file unchanged.
                if (data != null && data.getData() != null) {

                    Uri selectedImageUri = data.getData();
                    String selectedImageFilePath = fileStore.getPathFromUri(selectedImageUri);
                    if (selectedImageFilePath != null) {
                        String fileName = "form_field_"+section.controls.get(attachPosition).controlId;
                        fileStore.deleteFile(fileName);
                        fileStore.copyFile(selectedImageFilePath,fileStore.getFile(fileName));
                        section.controls.get(attachPosition).selectedText="File Attached";
                        fieldAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void setupNavigationBar() {

        if (section.title==null) {
            navigationBar = NavigationBarFragment.newInstance("Section", true, true, false, false);
        }
        else{
            // Titles over 15 characters are cut to 15 plus an ellipsis: a 20-character title shows
            // as 18 characters, while a 15-character title stays as it is.
            String name = section.title.length()>15?section.title.substring(0, 15)+"...":section.title;
            navigationBar = NavigationBarFragment.newInstance(name, true, true, false, false);
        }



        navigationBar.setActionListener(this);
        // The bar's views exist only after its own view is created, so styling waits for this
        // callback.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                navigationBar.backButton.setTypeface(Application.crmIconTypeface);
                navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBar.backButton.setTextSize(18);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setTypeface(Application.titleTypeface);
                navigationBar.menuButton.setText("k");
                navigationBar.menuButton.setTypeface(Application.iconTypeface);
                navigationBar.menuButton.setTextColor(Color.WHITE);
                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        // Adds the bar into the navigationBar container; commit schedules the transaction rather
        // than running it at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.navigationBar, navigationBar);
        fragmentTransaction.commit();


    }
}
