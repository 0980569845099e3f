/*
 * Shows one task's details, chosen by the "taskId" intent extra, and lets the current user act on
 * it according to their role. onCreate reads the extras and builds the views and toolbar. onResume
 * starts a TaskDetailsTask, and onDetailsLoaded sets the owner, assignee and CC flags before
 * updateButtonVisibility and bindTask read them. Delete, archive and status requests each store
 * their helper in a field that stays non-null until its callback runs; on success the callback
 * sets RESULT_OK and closes the screen, and on an error code it shows a single-button dialog.
 * Attached images and documents are cached on disk under names built from the task id and the
 * modified date in milliseconds.
 */
package com.pritarex.vendorapp.taskscreen.controller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarex.vendorapp.api.controller.ImageZoomInZoomOutActivity;
import com.pritarex.vendorapp.api.model.Address2;
import com.pritarex.vendorapp.api.model.AddressResolver;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.taskcommentscreen.controller.ViewTaskCommentsActivity;
import com.pritarex.vendorapp.taskcoveragescreen.controller.TaskCoverageActivity;
import com.pritarex.vendorapp.taskfilterscreen.archive.ArchiveTaskRequest;
import com.pritarex.vendorapp.taskscreen.task.Task;
import com.pritarex.vendorapp.taskscreen.task.TaskDeleteRequest;
import com.pritarex.vendorapp.taskscreen.task.TaskDetailsTask;
import com.pritarex.vendorapp.taskscreen.task.TaskOwner;
import com.pritarex.vendorapp.taskscreen.task.TaskStatusUpdater;
import com.pritarex.vendorapp.taskstatusmasterscreen.controller.TaskStatusMasterActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements every callback interface of the helpers it creates and registers itself as their
 * listener, so all network and dialog results come back to this one instance on the paths below.
 */
public class TaskDetailActivity extends AppCompatActivity implements View.OnClickListener, AddressResolver.AddressListener, AsyncLoader.ResultListener , AsyncLoader.ProgressListener,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener ,ArchiveTaskRequest.ArchiveTaskCallback,TaskDeleteRequest.TaskDeleteListener,TaskDetailsTask.TaskDetailsListener,TaskStatusUpdater.TaskStatusListener{

    /**
     * Tag used when the callbacks show progress and message dialogs through the support fragment
     * manager.
     */
    public static final String         TAG                = TaskDetailActivity.class.getSimpleName();
    RelativeLayout rootLayout;
    ScrollView detailScrollView;
    LinearLayout coverageLayout,acceptLayout,completeLayout,deleteLayout,partialCompleteLayout,archiveLayout;
    TextView                                   acceptTextView,completeTextView,deleteTextView,commentsView,coverageLabelView,acceptLabelView,partialCompleteLabelView,completeLabelView,partialCompleteTextView,coverageTextView,deleteLabelView,archiveIconView;
    RelativeLayout documentLayout;
    TextView dueDateHeaderView,assignByHeaderView,assignToHeaderView,whenDateHeaderView;
    /**
     * Shared by loadImage and downloadDocument, so only one download runs at a time. It is set
     * just before an AsyncLoader starts and cleared in onData and onStatus. While the image is
     * still downloading, a tap on the document only shows the "in progress" toast.
     */
    Boolean isDownloading =false;
    TextView documentHeaderView, completionPercentageView, completionPercentageHeaderView,archiveLabelView;
    /**
     * Filled from the optional "mode" extra and empty otherwise. A value equal to "cc", ignoring
     * case, hides the complete buttons from assignees. The value is also forwarded to the comments
     * screen as "toWhom".
     */
    String mode="";
    /**
     * Replaced by task.isArchive in bindTask. It picks the archive label and the direction onClick
     * sends to startArchive.
     */
    boolean isArchived=true;
    /**
     * Request code passed with the task image download in loadImage.
     */
    private static final int TASK_DOC_REQ_ID = 1;
    View                                                    contentView;
    ImageView                                  priorityIconView,taskImageView;
    FileStore fileStore;
    ImageProcessor bitmapDecoder;
    TextView                                  titleView, descriptionView, ccHeaderView, ccDetailView, assignByUserView, dueDateView, assignToView, documentIconView,whenDateView;
    /**
     * The loader most recently started by loadImage or downloadDocument; both onStatus overloads
     * clear it.
     */
    AsyncLoader activeRequest;
    VendorDatabaseHelper dbHelper;
    /**
     * Stays -1 when the intent has no "taskId" extra. The value is passed as is to fetchDetails,
     * deleteTask and completeTask.
     */
    private int taskId=-1;
    protected boolean                          isLocalityPending = false;
    /**
     * Null until onDetailsLoaded runs. The click handlers, file-name builders and status callbacks
     * dereference it, so they depend on the details having loaded first.
     */
    private Task taskModel;
    private AddressResolver                syncService;
    // 1: created, 2: resumed, 3: paused; 5 and 6 mean a connection or processing error is pending
    int pageState;
    NavigationBarFragment toolbarFragment;
    ProgressAlertDialog progressDialog;
    SingleButtonAlertDialog messageDialog;
    TaskDetailsTask taskDetailRequest;
    TaskDeleteRequest taskDeleteRequest;
    /**
     * Each request field is null while idle and set while its request is in flight. Its callback
     * resets it, and the starter methods check it to skip duplicate taps.
     */
    TaskStatusUpdater taskStatusRequest=null;
    ArchiveTaskRequest archiveRequest=null;
    /**
     * Seeded from completionPercentage when details load. It is sent to the status master screen
     * and to completeTask.
     */
    int taskPercentage;
    /**
     * Set in onDetailsLoaded by comparing ids with the stored "userID" preference. A user can hold
     * several roles at once, and updateButtonVisibility adds the buttons of each role that is
     * true.
     */
    boolean isAssignee=false,isOwner=false,isCcUser=false;
    /**
     * Rebuilt in bindTask from the task owners. It is handed to RemoveExistingUsersActivity when
     * the CC count is tapped.
     */
    ArrayList<DealerInfo> ownerList=null;


    @Override
    public void onSingleActionClicked(String actionType) {
        dismissProgress();
        dismissMessage();

        if(actionType.equals("deleteTaskSuccesfull") || actionType.equals("updateTaskSuccesfull")){


            Intent intent = new Intent(TaskDetailActivity.this, TaskAssignActivity.class);
            intent.putExtra("assgintomeorothers","tome");
            TaskDetailActivity.this.startActivity(intent);
        }


        // Reached for any action type, including the error codes "validationError",
        // "leadlistDetailError" and the rest.
        finish();
    }


    /**
     * Status 7 is success. Any other code shows a dialog and keeps the screen open. On success,
     * a 100 percent update marks the local row "Complete", the caller gets RESULT_OK, and the
     * screen closes.
     */
    @Override
    public void onTaskStatusUpdated(int status, int percentageComplete) {
        // Clearing the guard first lets the next updateStatus or completeTask call start a new
        // request.
        taskStatusRequest=null;
        dismissProgress();
        dismissMessage();

        // Codes 1, 2 and 404 only build a dialog here; it is shown by the null check at the end.
        // Any unlisted code falls through with nothing shown.
        if (status == 1) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationError","Connection Error","OK",true);

        } else if (status == 2) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationErrorPro","Processing Error","OK",true);

        }
        else if (status == 7) {

            // A local row is updated only for a full completion. For example, accepting with 0
            // sends no database write, while Complete with 100 marks the row "Complete".
            if (percentageComplete == 100) {
                dbHelper.updateTaskStatus(taskModel.taskId,"Complete");
            }

            updateButtonVisibility(String.valueOf(percentageComplete));

            completionPercentageView.setText(percentageComplete + "%");

            setResult(RESULT_OK, new Intent());
            finish();

        }
        else if (status == 404) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationErrorAuthentication","Unable to authenticate user!!","OK",true);

        }
        // dismissMessage has just nulled this field, so a dialog exists only if an error branch
        // above created one. After status 7 nothing is shown, because the screen is finishing.
        if(messageDialog != null) {
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
        }

    }


    @Override
    public void onArchiveResult(int status) {
        // Cleared before anything else so that a later archive tap can send again.
        archiveRequest = null;
        dismissProgress();

        // Archive success is code 3. Unlike the status and delete callbacks, no local database row
        // is touched here.
        if (status == 3) {

            setResult(RESULT_OK, new Intent());

            finish();

        } else if (status == 1) {
            showMessage("validationError", "Connection Error", "OK", true);


        } else if (status == 2) {
            showMessage("validationErrorPro", "Processing Error", "OK", true);

        } else if (status == 404) {
            showMessage("validationErrorAuthentication", "Unable to authenticate user!!", "OK", true);

        }
    }


    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int reqId)
    {

        // Runs whatever the load status is, so after a failed image download the next loadImage
        // call may start a new one.
        activeRequest =null;
        isDownloading =false;

    }

    @Override
    public void onData(byte[] imageData, int requestId) {

        isDownloading=false;

        String fileName = "taskdetail_pic" + taskModel.taskId + "" + parseDateToMillis(taskModel.modifiedDate);

        AppConstants.logDebug("fileName", fileName);

        FileStore store = new FileStore(this);

        // Keeps a row per cached file in the offline file database. A stored state of "na" selects
        // insert; any other value selects update.
        OfflineFileDatabase offlineDb = new OfflineFileDatabase(this.getApplicationContext(),"offlinefiledb.db", null, 1);

        String offlineState = offlineDb.getStoredState(fileName);

        String modifiedDate = taskModel.modifiedDate;

        // The substituted "na" only affects what is written to the database; the file name above
        // was already built from the original value.
        if(modifiedDate ==null) {

            modifiedDate="na";
        }

        // A successful compressed save (setting 20) records the task's modified date. A failed
        // save records "na", so the file is marked as having no valid stored version.
        if(store.saveCompressed(fileName,imageData,20)) {

            if(offlineState.equals("na")) {

                offlineDb.insertRecord(fileName,modifiedDate,OfflineFileDatabase.DEFAULT_FLAG);

            }
            else {

                offlineDb.updateRecord(fileName,modifiedDate,OfflineFileDatabase.DEFAULT_FLAG);
            }

        }
        else {

            if(offlineState.equals("na")) {

                offlineDb.insertRecord(fileName,"na",OfflineFileDatabase.DEFAULT_FLAG);

            }
            else {

                offlineDb.updateRecord(fileName,"na",OfflineFileDatabase.DEFAULT_FLAG);
            }
        }


        // Decides from the disk, not from the save result. If the file is there it is decoded with
        // rotation; otherwise the loading placeholder is shrunk to 4 by 4 pixels.
        if (store.fileExists(fileName)) {

            loadTaskImage(fileName);

        } else {

            Bitmap loadingBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.loadingimage);
            Bitmap scaledbitMap =Bitmap.createScaledBitmap(loadingBitmap,4,4,true);
            taskImageView.setImageBitmap(scaledbitMap);

        }



    }

    @Override
    public void onData(byte[] data, int reqId, int drawableId) {

        isDownloading =false;

        documentLayout.setEnabled(true);

        String fileFormat ="";

        String taskDocumentUrl= taskModel.multimediaName;

        fileFormat=AppConstants.dotExtension(taskDocumentUrl);

        String fileName ="taskdetaildocument"+taskModel.taskId+""+parseDateToMillis(taskModel.modifiedDate)+""+fileFormat;

        fileStore.saveFile(fileName,data);

    }

    @Override
    public void onDetailsLoaded(Task top) {

        taskDetailRequest=null;
        dismissProgress();
        dismissMessage();

        taskModel = top;
        taskPercentage =taskModel.completionPercentage;

        rootLayout.setVisibility(View.VISIBLE);


        // An unset "userID" preference reads as 0, which matches only a task whose assigner id is
        // 0.
        if (taskModel.assignedById == PreferenceUtils.getInt2(TaskDetailActivity.this, "userID", 0)){
            isOwner=true;
        }

        for (int i=0;i<taskModel.taskOwners.size();i++){
            if (taskModel.taskOwners.get(i).userId == PreferenceUtils.getInt2(TaskDetailActivity.this, "userID", 0)){
                isCcUser =true;
                break;
            }
        }

        for (int i=0;i<taskModel.assignedToUserIds.size();i++){

            if (taskModel.assignedToUserIds.get(i) ==PreferenceUtils.getInt2(TaskDetailActivity.this, "userID", 0)){
                isAssignee=true;
                break;
            }

        }

        // Passes the status string: "-1" offers Accept to assignees, "100" hides the completion
        // buttons, and any other value offers Complete and Partial.
        updateButtonVisibility(String.valueOf(taskModel.taskStatus));

        bindTask(top);
    }

    @Override
    public void onProgress(Double percentageComplete) {

    }

    @Override
    public void onProgress(Double percentageComplete, int reqId, int drawableId) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int reqId, int drawableId) {

        activeRequest =null;
        isDownloading =false;
        documentLayout.setEnabled(true);
    }


    @Override
    public void onFailed(int status) {

        taskDetailRequest=null;
        dismissProgress();
        dismissMessage();

        if (status == 1) {
            showMessage("validationError","Connection Error","OK",true);

        } else if (status == 2) {
            showMessage("validationErrorPro","Processing Error","OK",true);

        }
        else if (status == 10) {
            showMessage("validationErrorNoTaskDetail","No Task Assigned till now..!!","OK",true);

        }
        else if (status == 404) {
            showMessage("validationErrorAuthentication","Unable to authenticate user!!","OK",true);

        }

    }

    @Override
    public void onTaskDeleted(int status) {
        taskDeleteRequest=null;
        dismissProgress();
        dismissMessage();

        if (status == 1) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationError","Connection Error","OK",true);

        } else if (status == 2) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationErrorPro","Processing Error","OK",true);

        }
        else if (status == 6) {

            dbHelper.deleteTaskTable(taskModel.taskId);

            setResult(RESULT_OK, new Intent());

            finish();
        }
        else if (status == 404) {
            messageDialog =SingleButtonAlertDialog.newInstance("validationErrorAuthentication","Unable to authenticate user!!","OK",true);

        }
        if(messageDialog != null) {
            messageDialog.setActionListener(this);
            messageDialog.show(getSupportFragmentManager(), TAG);
        }


    }

    @Override
    public void onAddressResolved(Address2 address) {


        isLocalityPending =false;
        dismissProgress();

        if(address !=null){
            AppConstants.logDebug("Locality",address.locality);
        }
        else {
            AppConstants.logDebug("Locality","Empty");
        }
    }

    @Override
    public void onAddressError(String msg) {

        isLocalityPending =false;
        dismissProgress();
    }


    /**
     * Dismisses any earlier message dialog so that only one is on screen. The listener is attached
     * so that its button reaches onSingleActionClicked.
     */
    private void showMessage(String requestCode,String message,String actionLabel,boolean isCancellable) {

        if (messageDialog != null){
            messageDialog .dismiss();
            messageDialog = null;
        }

        messageDialog= SingleButtonAlertDialog.newInstance(requestCode,message,actionLabel,isCancellable);
        messageDialog.show(getSupportFragmentManager(), "TAG");
        messageDialog.setActionListener(this);

    }

    /**
     * Fills the views from the task. The multimedia type chooses the layout: "I" shows the image
     * and loads it, "D" shows the document row, and "null", "NA" or empty hides both. Any other
     * type leaves both views as they are. For an image or document, the title is re-anchored below
     * that view.
     */
    private void bindTask(Task task) {

        titleView.setText(task.title);

        descriptionView.setText(task.description);

        if(task.multimediaType.equals("null") || task.multimediaType.equals("NA") || task.multimediaType.equals("")) {

            taskImageView.setVisibility(View.GONE);
            documentLayout.setVisibility(View.GONE);

        }

        else if (task.multimediaType.equals("I")) {
            taskImageView.setVisibility(View.VISIBLE);
            documentLayout.setVisibility(View.GONE);
            loadImage();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.imagetask);
            titleView.setLayoutParams(layoutParams);

        }

        else if (task.multimediaType.equals("D")) {

            taskImageView.setVisibility(View.GONE);
            documentLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams  layoutParams =(RelativeLayout.LayoutParams)  titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.viewDocument);
            titleView.setLayoutParams(layoutParams);

        }

        // Count text: 0 gives "-", 1 gives "1 User" and 3 gives "3 Users". Only the zero case also
        // forces the header and value visible.
        if (task.assignedToUserCount == 0)
        {
            assignToHeaderView.setVisibility(View.VISIBLE);
            assignToView.setText("-");
            assignToView.setVisibility(View.VISIBLE);
        }
        else if (task.assignedToUserCount == 1){
            assignToView.setText(task.assignedToUserCount+ " User");
        }
        else{
            assignToView.setText(task.assignedToUserCount+" Users");
        }

        whenDateView.setText(AppConstants.formatDisplayDate(task.date));

        assignByUserView.setText(task.assignedByName);

        dueDateView.setText(AppConstants.formatDisplayDate(task.taskEndDate));

        if (task.priority.equals("High")){
            priorityIconView.setImageResource(R.drawable.taskhighpriority);
            priorityIconView.setVisibility(View.VISIBLE);
        }
        else{
            priorityIconView.setVisibility(View.GONE);
        }

        // Visibility depends on the owner list size, while the text uses taskOwnerCount. For
        // example, a two-item list with a count of 2 shows "2 Users".
        if (task.taskOwners.size()  == 0){
            ccDetailView.setVisibility(View.GONE);
            ccHeaderView.setVisibility(View.GONE);
        }
        else {
            if (task.taskOwnerCount == 1){
                ccDetailView.setText(task.taskOwnerCount + " User");
            }
            else {
                ccDetailView.setText(task.taskOwnerCount + " Users");
            }
            ccDetailView.setVisibility(View.VISIBLE);
            ccHeaderView.setVisibility(View.VISIBLE);
        }

        // Assignees see their own status string, so "40" shows "40%" and "-1" shows "NS". Everyone
        // else sees the overall completionPercentage, where -1 also shows "NS".
        if(isAssignee) {
            if (task.taskStatus.equals("-1")) {
                completionPercentageView.setText("NS");
            } else {
                completionPercentageView.setText(task.taskStatus + "%");
            }
        }
        else {

            if (task.completionPercentage == -1) {
                completionPercentageView.setText("NS");
            } else {

                completionPercentageView.setText(task.completionPercentage + "%");
            }

        }

        // Turns each TaskOwner into a DealerInfo for the user-list screen. The initial is the
        // upper-cased first character of the trimmed name, so each owner name must be non-blank or
        // charAt(0) throws. taskCount carries intercomGroupId, and imageUrl holds a colour from
        // randomSubscriptionColor.
        ownerList  =new ArrayList<>();

        for(int i=0;i< task.taskOwners.size();i++) {

            DealerInfo ownerInfo= new DealerInfo();
            TaskOwner owner=task.taskOwners.get(i);
            ownerInfo.userId=owner.userId;
            ownerInfo.userName=owner.userName;
            ownerInfo.taskCount=owner.intercomGroupId;
            ownerInfo.imageUrl= AppConstants.randomSubscriptionColor(this);
            ownerInfo.initial= String.valueOf(ownerInfo.userName.trim().charAt(0)).toUpperCase();

            ownerList.add(ownerInfo);
        }

        isArchived=task.isArchive;

        // An archived task shows the "non-archive" label, matching onClick, which then sends false
        // to startArchive.
        if(isArchived) {
            archiveLabelView.setText(getResources().getString(R.string.task_nonarchive));
        }
        else {
            archiveLabelView.setText(getResources().getString(R.string.task_archive));
        }
    }

    /**
     * Needs setContentView to have run, because every findViewById here reads the activity layout.
     * It also creates the database, file and bitmap helpers used later. It hides the root layout,
     * which stays hidden until onDetailsLoaded reveals it.
     */
    private void initViews() {


        dbHelper= new VendorDatabaseHelper(this,"vendorappdb.db",null,1);

        syncService = new AddressResolver(new Handler());
        syncService.setListener(this);

        fileStore = new FileStore(getApplicationContext());
        bitmapDecoder= new ImageProcessor(getApplicationContext());

        contentView =findViewById(R.id.contentLayout);

        taskImageView = (ImageView) findViewById(R.id.imagetask);
        taskImageView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tasktile);
        titleView.setTypeface(Application.signikaRegular);

        descriptionView = (TextView) findViewById(R.id.description);
        descriptionView.setTypeface(Application.signikaRegular);

        assignToView=(TextView)findViewById(R.id.assignto);
        assignToView.setTypeface(Application.signikaRegular);
        assignToView.setOnClickListener(this);

        whenDateView = (TextView) findViewById(R.id.whendate);
        whenDateView.setTypeface(Application.signikaRegular);

        whenDateHeaderView= (TextView) findViewById(R.id.whendateheader);
        whenDateHeaderView.setTypeface(Application.signikaRegular);

        assignToHeaderView=(TextView)findViewById(R.id.assigntoheader);
        assignToHeaderView.setTypeface(Application.signikaRegular);

        assignByHeaderView=(TextView)findViewById(R.id.assignbyheader);
        assignByHeaderView.setTypeface(Application.signikaRegular);

        dueDateHeaderView=(TextView)findViewById(R.id.duedateheader);
        dueDateHeaderView.setTypeface(Application.signikaRegular);

        assignByUserView=(TextView)findViewById(R.id.assignbyuser);
        assignByUserView.setTypeface(Application.signikaRegular);

        dueDateView=(TextView)findViewById(R.id.duedatetask);
        dueDateView.setTypeface(Application.signikaRegular);

        ccHeaderView=(TextView)findViewById(R.id.ccheader);
        ccHeaderView.setTypeface(Application.signikaRegular);

        priorityIconView=(ImageView)findViewById(R.id.priorityheader);

        ccDetailView=(TextView)findViewById(R.id.ccdetailtask);
        ccDetailView.setTypeface(Application.signikaRegular);
        ccDetailView.setOnClickListener(this);


        deleteLayout= (LinearLayout) findViewById(R.id.layDeleteTask);

        deleteLabelView =(TextView) findViewById(R.id.deleteatsk);
        deleteLabelView.setTypeface(Application.signikaRegular);

        completeLayout= (LinearLayout) findViewById(R.id.layCompletTask);

        completeLabelView =(TextView) findViewById(R.id.completetask);
        completeLabelView.setTypeface(Application.signikaRegular);



        coverageLayout= (LinearLayout) findViewById(R.id.layCoverage);

        coverageLabelView=(TextView) findViewById(R.id.viewTaskCovrage);
        coverageLabelView.setTypeface(Application.signikaRegular);



        acceptLayout= (LinearLayout) findViewById(R.id.layAccept);

        acceptLabelView = (TextView)findViewById(R.id.acceptTaskLable);
        acceptLabelView.setTypeface(Application.signikaRegular);



        partialCompleteLayout= (LinearLayout) findViewById(R.id.layPartialComplete);

        partialCompleteLabelView = (TextView)findViewById(R.id.partialComplete);
        partialCompleteLabelView.setTypeface(Application.signikaRegular);


        archiveLayout= (LinearLayout) findViewById(R.id.layArchive);
        archiveLabelView =(TextView)findViewById(R.id.archiveLbl);
        archiveLabelView.setTypeface(Application.signikaRegular);
        archiveIconView=(TextView)findViewById(R.id.txtArchiveTask);
        archiveIconView.setTypeface(Application.fontAwesome);

        coverageTextView=(TextView)findViewById(R.id.txtCoverage);
        coverageTextView.setTypeface(Application.cogSalesFont);

        acceptTextView=(TextView)findViewById(R.id.txtAccept);
        acceptTextView.setTypeface(Application.cogSalesFont);

        completeTextView =(TextView)findViewById(R.id.txtCompleteTask);
        completeTextView.setTypeface(Application.cogSalesFont);


        partialCompleteTextView = (TextView)findViewById(R.id.txtPartialComplete);
        partialCompleteTextView.setTypeface(Application.cogSalesFont);

        deleteTextView =(TextView)findViewById(R.id.txtDeleteTask);
        deleteTextView.setTypeface(Application.cogSalesFont);

        detailScrollView =(ScrollView)findViewById(R.id.detailScrollView);

        rootLayout =(RelativeLayout)findViewById(R.id.activity_task_detail);

        commentsView = (TextView)findViewById(R.id.tvComments);
        commentsView.setTypeface(Application.signikaRegular);
        commentsView.setOnClickListener(this);

        documentLayout =(RelativeLayout)findViewById(R.id.viewDocument);
        documentLayout.setOnClickListener(this);

        documentHeaderView = (TextView) findViewById(R.id.viewdocumentheader);
        documentHeaderView.setTypeface(Application.signikaRegular);



        documentIconView= (TextView) findViewById(R.id.documenticon);
        documentIconView.setTypeface(Application.fontAwesome);



        completionPercentageHeaderView = (TextView) findViewById(R.id.completionPercentageheader);
        completionPercentageHeaderView.setTypeface(Application.signikaRegular);

        completionPercentageView = (TextView) findViewById(R.id.completionPercentage);
        completionPercentageView.setTypeface(Application.signikaRegular);

        rootLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Adds the navigation bar fragment. The menu button is hidden once the fragment view is
     * created, and updateButtonVisibility later shows it for owners. That method dereferences
     * menuButton, so it relies on this view existing before details arrive.
     */
    private void setupToolbar() {

        toolbarFragment = NavigationBarFragment.newInstance("Task Detail", true, true,false,false);
        toolbarFragment.setActionListener(this);

        toolbarFragment.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {

            @Override
            public void onViewCreated() {

                toolbarFragment.menuButton.setText(TaskDetailActivity.this.getResources().getString(R.string.fa_icon_shop_edit));
                toolbarFragment.menuButton.setTypeface(Application.fontAwesome);
                toolbarFragment.menuButton.setVisibility(View.GONE);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navigationBar, toolbarFragment);
        transaction.commit();
    }

    @Override
    public void onBackClick() {

        onBackPressed();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as paused. onResume overwrites this value with 2.
        pageState =3;

    }

    /**
     * Dismisses any open message dialog first. State 4 then shows nothing, while states 5 and 6
     * show a "Try Again" dialog. Its button goes to onSingleActionClicked, which finishes the
     * screen rather than retrying.
     */
    private void handleErrorState() {

        if(messageDialog != null) {
            messageDialog .dismiss();
            messageDialog  = null;
        }

        if(pageState == 4 ){

        }
        else if(pageState == 5 ){

            showMessage("leadlistDetailError","Connection Error","Try Again",true);

        }
        else if(pageState == 6 ){
            showMessage("leadlistDetailError","Processing Error","Try Again",true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if((pageState == 4) || (pageState == 5) ||  (pageState == 6)) {

            handleErrorState();

        }

        else {

            fetchTaskDetail();
        }

        pageState=2;

    }

    /**
     * Skipped while a details request is pending. A progress dialog is shown, and onDetailsLoaded
     * or onFailed dismisses it.
     */
    private void fetchTaskDetail() {

        if(taskDetailRequest == null) {
            dismissProgress();
            progressDialog = ProgressAlertDialog.newInstance("taskDetail","Please wait adding your task",false);

            progressDialog.show(getSupportFragmentManager(),TAG);

            taskDetailRequest  = new TaskDetailsTask(this);

            taskDetailRequest.fetchDetails(taskId);

            taskDetailRequest.setListener(this);

        }
    }

    /**
     * Skipped while a delete is pending. It is reached only from the delete confirmation, and its
     * result arrives in onTaskDeleted.
     */
    private void deleteTask() {

        if(taskDeleteRequest == null) {

            dismissProgress();

            progressDialog = ProgressAlertDialog.newInstance("taskDetail","Please wait adding your task",false);

            progressDialog.show(getSupportFragmentManager(),TAG);

            taskDeleteRequest  = new TaskDeleteRequest(this);

            taskDeleteRequest.setListener(this);

            taskDeleteRequest.deleteTask(taskId);

        }
    }

    /**
     * Sends the stored taskPercentage together with coordinates 0.0, 0.0 and "NA" through the
     * location variant. The result arrives in onTaskStatusUpdated.
     */
    private void completeTask() {

        if(taskStatusRequest == null) {

            dismissProgress();

            progressDialog = ProgressAlertDialog.newInstance("taskDetail","Please wait adding your task",false);

            progressDialog.show(getSupportFragmentManager(),TAG);

            taskStatusRequest  = new TaskStatusUpdater(this);

            taskStatusRequest.setListener(this);

            taskStatusRequest.updateTaskStatusWithLocation(taskId,taskPercentage,0.0,0.0,"NA");

        }
    }

    private void dismissProgress() {

        if(progressDialog != null) {

            progressDialog.dismiss();
            progressDialog=null;
        }

    }

    private void dismissMessage() {

        if(messageDialog != null) {

            messageDialog.dismiss();
            messageDialog=null;
        }

    }

    /**
     * Uses the cached file when one exists for the current modified date. Otherwise it shows the
     * full-size placeholder and starts a download unless one is already running; onData saves and
     * displays the downloaded image.
     */
    private void loadImage() {

        String fileName = "taskdetail_pic" + taskModel.taskId + "" + parseDateToMillis(taskModel.modifiedDate);

        AppConstants.logDebug("fileName", fileName);

        if (fileStore.fileExists(fileName)) {

            Bitmap fileBitMap = bitmapDecoder.decodeRotatedBitmap(fileStore.getFilePath(fileName));
            taskImageView.setImageBitmap(fileBitMap);

        } else {

            Bitmap loadingBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.loadingimage);
            taskImageView.setImageBitmap(loadingBitmap);

            if(isDownloading == false) {

                isDownloading =true;

                activeRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,getApplicationContext());
                activeRequest.setResultListener(this);
                activeRequest.requestBody="";
                activeRequest.label="";
                activeRequest.loadUrlWithRequestCode(taskModel.multimediaName,TASK_DOC_REQ_ID);

            }

        }
    }

    /**
     * Opens the cached document if present; otherwise it starts a download with the progress
     * listener set and no result listener. The logged name is the text after the first underscore,
     * so the URL is expected to contain one.
     */
    private void downloadDocument() {

        AppConstants.logDebug("Doc Name",taskModel.multimediaName.substring(taskModel.multimediaName.indexOf("_")).replace("_",""));

        String fileFormat = AppConstants.dotExtension(taskModel.multimediaName);

        AppConstants.logDebug("File Extension",fileFormat);

        String fileName ="taskdetaildocument"+taskModel.taskId+""+parseDateToMillis(taskModel.modifiedDate)+""+fileFormat;

        if(isDownloading) {

            Toast.makeText(this,"Downloading in progress..!!",Toast.LENGTH_SHORT).show();
        }

        else {

            // documentExists is checked instead of fileExists, matching fileStore.saveFile in the
            // document onData and getDocumentPath in openDownloadedDocument.
            if(fileStore.documentExists(fileName)) {

               openDownloadedDocument();

            }
            else {

                documentLayout.setEnabled(false);
                isDownloading =true;

                activeRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.IMAGE,getApplicationContext());
                activeRequest.setProgressListener(this);
                activeRequest.setResultListener(null);
                activeRequest.requestBody="";
                activeRequest.label="";
                activeRequest.loadUrlWithCodes(taskModel.multimediaName,0,3);

            }
        }




    }

    /**
     * Rebuilds the same document name as downloadDocument. Both read multimediaName and
     * modifiedDate from taskModel, so they give the same path.
     */
    private void openDownloadedDocument() {

        String fileFormat="";

        String taskDocumentUrl= taskModel.multimediaName;

        fileFormat=AppConstants.dotExtension(taskDocumentUrl);

        AppConstants.logDebug("File Extension",fileFormat);

        String fileName ="taskdetaildocument"+taskModel.taskId+""+parseDateToMillis(taskModel.modifiedDate)+""+fileFormat;

        openDocument(fileStore.getDocumentPath(fileName));
    }


    /**
     * Used after a fresh download. It makes its own FileStore and ImageProcessor instead of the
     * fields, with the same decode-with-rotation step as loadImage.
     */
    private void loadTaskImage(String fileName) {

        FileStore store = new FileStore(this);

        Bitmap fileBitMap = new ImageProcessor(this).decodeRotatedBitmap(store.getFilePath(fileName));
        taskImageView.setImageBitmap(fileBitMap);

    }

    /**
     * The MIME type comes from the text after the first dot in the file name; for example
     * "taskdetaildocument421500.pdf" gives "pdf" and then "application/pdf". An unknown extension
     * gives a null type. If no app can handle the intent, the exception is only logged.
     */
    private void openDocument(String fileUrl) {

        File file = new File(fileUrl);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".") + 1));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri,extension);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppConstants.logDebug("NO Activity Found","true");
        }
    }

    @Override
    public void onMenuClick() {
        Intent intent =new Intent(this,EditTaskActivity.class);
        intent.putExtra("TaskModel",taskModel);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.layCompletTask)
        {
            updateStatus(100);

        }
        else if(v.getId()==R.id.layDeleteTask)
        {
            showConfirmDialog("delete");
        }
        else if(v.getId()==R.id.layPartialComplete){

            Intent intent = new Intent(this, TaskStatusMasterActivity.class);
            intent.putExtra("comingFrom",700);
            intent.putExtra("taskPercentage",taskPercentage);
            intent.putExtra("taskId", taskModel.taskId);
            this.startActivity(intent);

        }
        else if(v.getId()==R.id.layCoverage){

            Intent intent = new Intent(this, TaskCoverageActivity.class);
            intent.putExtra("taskId", taskModel.taskId);
            intent.putExtra("taskDescription", taskModel.title);
            this.startActivity(intent);

        }
        else if(v.getId()==R.id.layAccept)
        {
            updateStatus(0);
        }
        else if(v.getId()==R.id.layArchive)
        {

            // Toggle: an archived task sends false and an active task sends true. The state itself
            // is not changed here; onArchiveResult closes the screen on success.
            if (isArchived){
                startArchive(false);
            }
            else{
                startArchive(true);

            }

        }
        else if(v.getId()==R.id.viewDocument)
        {
            downloadDocument();
        }
        else if(v.getId()==R.id.imagetask){

            // Opens the zoom screen only when the image is already cached. A tap during the
            // download does nothing.
            String fileName = "taskdetail_pic" + taskModel.taskId + "" + parseDateToMillis(taskModel.modifiedDate);
            if (fileStore.fileExists(fileName)) {

                Intent intent = new Intent(this, ImageZoomInZoomOutActivity.class);
                intent.putExtra("fileName", fileName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("index",-1);
                this.startActivity(intent);

            }
        }
        else if(v.getId()==R.id.tvComments){

            Intent intent = new Intent(this, ViewTaskCommentsActivity.class);
            intent.putExtra("taskId",taskModel.taskId);
            intent.putExtra("toWhom",mode);
            this.startActivity(intent);
        }
        else if(v.getId()==R.id.assignto){

            Intent intent = new Intent(this, RemoveExistingUsersActivity.class);
            intent.putExtra("ComingFrom", 9);
            intent.putExtra("TaskId", taskModel.taskId);
            this.startActivity(intent);

        }
        else if(v.getId()==R.id.ccdetailtask){
            Intent intent = new Intent(this, RemoveExistingUsersActivity.class);
            intent.putExtra("ComingFrom", 10);
            intent.putExtra("TaskId", taskModel.taskId);
            intent.putParcelableArrayListExtra("TaskOwnerList",ownerList);
            this.startActivity(intent);
        }
    }

    /**
     * Shows a snackbar on the content view, with the same typeface as the rest of the screen.
     */
    private void showSnackbar( String message) {

        Snackbar snackbar = Snackbar.make(contentView, message,0);

        TextView snackbarTextView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);

        snackbarTextView.setTypeface(Application.signikaRegular);

        snackbar.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // location settings request
            case 1001:

                switch (resultCode) {
                    case RESULT_OK:
                        break;
                    case RESULT_CANCELED:
                        showSnackbar("Please Turn on your Location Settings to post!");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Skipped while an archive request is pending. The flag comes from onClick and is passed
     * unchanged with the task id.
     */
    private void startArchive(boolean isActive) {


        if(archiveRequest == null) {

            dismissProgress();

            progressDialog = ProgressAlertDialog.newInstance("updatestatus","Please wait adding your task",false);

            progressDialog.show(getSupportFragmentManager(),TAG);

            archiveRequest  = new ArchiveTaskRequest(this);
            archiveRequest.setListener(this);
            archiveRequest.archiveTask(taskModel.taskId,isActive);

        }


    }

    /**
     * Hides all action rows and the edit button, then reveals those allowed by each role flag. For
     * example, an assignee with status "40" and an empty mode gets Complete and Partial. If that
     * user is also the owner, Edit, Coverage, Delete and Archive are added. A CC-only user gets
     * just Coverage.
     */
    private void updateButtonVisibility(String status) {

        deleteLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        partialCompleteLayout.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.GONE);
        toolbarFragment.menuButton.setVisibility(View.GONE);
        coverageLayout.setVisibility(View.GONE);
        archiveLayout.setVisibility(View.GONE);


        if (isCcUser){
            coverageLayout.setVisibility(View.VISIBLE);
            coverageLayout.setOnClickListener(this);

        }


        if (isAssignee){

            if(status.equals("-1")) {
                acceptLayout.setVisibility(View.VISIBLE);
                acceptLayout.setOnClickListener(this);

            }
            else if(status.equals("100")) {

                completeLayout.setVisibility(View.GONE);
                partialCompleteLayout.setVisibility(View.GONE);
            }
            else {
                if (mode.equalsIgnoreCase("cc")){
                    completeLayout.setVisibility(View.GONE);
                    partialCompleteLayout.setVisibility(View.GONE);
                }
                else {
                    completeLayout.setVisibility(View.VISIBLE);
                    completeLayout.setOnClickListener(this);

                    partialCompleteLayout.setVisibility(View.VISIBLE);
                    partialCompleteLayout.setOnClickListener(this);
                }
            }

        }

        if (isOwner){
            toolbarFragment.menuButton.setVisibility(View.VISIBLE);
            coverageLayout.setVisibility(View.VISIBLE);
            coverageLayout.setOnClickListener(this);

            deleteLayout.setVisibility(View.VISIBLE);
            deleteLayout.setOnClickListener(this);

            archiveLayout.setVisibility(View.VISIBLE);
            archiveLayout.setOnClickListener(this);
        }


    }

    /**
     * Skipped while a status update is pending. Callers pass 100 for Complete and 0 for Accept.
     */
    private void updateStatus(final int percentageComplete) {

        if(taskStatusRequest == null) {

            dismissProgress();

            progressDialog = ProgressAlertDialog.newInstance("updatestatus","Please wait adding your task",false);

            progressDialog.show(getSupportFragmentManager(),TAG);

            taskStatusRequest  = new TaskStatusUpdater(this);
            taskStatusRequest.setListener(this);
            taskStatusRequest.updateTaskStatus(taskModel.taskId,percentageComplete);

        }

    }

    /**
     * Builds a confirmation dialog. The "delete" status leads to deleteTask, and any other status
     * leads to completeTask. Each button dismisses the dialog before acting, and Cancel only
     * dismisses it.
     */
    private void showConfirmDialog(final String actionStatus){

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dailogue_delete_complete_task);

        TextView headerText =(TextView)dialog.findViewById(R.id.headerdialogue);
        TextView action = (TextView)dialog.findViewById(R.id.deletebutton);
        TextView cancelAction =(TextView)dialog.findViewById(R.id.cancel);

        headerText.setTypeface(Application.signikaRegular);
        action.setTypeface(Application.signikaRegular);
        cancelAction.setTypeface(Application.signikaRegular);

        if (actionStatus.equals("delete")){
            headerText.setText("Do you want to delete the task?");
            action.setText("Delete");
        }
        else {
            headerText.setText("Do you want to complete the task?");
            action.setText("Complete");
        }

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (actionStatus.equals("delete")){
                    deleteTask();
                }
                else{
                    completeTask();
                }




            }
        });

        dialog.show();

    }

    /**
     * Converts a task's modified date to milliseconds for cache file names. The pattern is
     * month/day/year with a 12-hour clock. On a ParseException the trace is printed and date stays
     * null, so getTime then throws NullPointerException. Callers therefore need a parsable date.
     */
    public long parseDateToMillis(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * The filter and cart toolbar actions do nothing on this screen.
     */
    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        pageState=1;

        if(getIntent() != null) {

            taskId = getIntent().getIntExtra("taskId",-1);

            if (getIntent().hasExtra("mode")){

                mode= getIntent().getStringExtra("mode");
            }

        }



        initViews();

        setupToolbar();



    }
}
