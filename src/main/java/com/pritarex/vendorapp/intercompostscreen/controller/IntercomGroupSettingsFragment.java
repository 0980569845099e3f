/*
 * Shows an expandable settings list for one intercom group and sends the user's changes through
 * background tasks. onCreate reads the group id from the arguments, onCreateView wires up the list
 * and the swipe refresh, and onResume calls loadSettingsItems, which reads the group and the
 * user's ownership from VendorDatabaseHelper and builds the rows. Tapping a row opens another
 * activity, an edit dialog or an exit request, while the Privacy Settings children and the Mute
 * row carry switches that post flag or mute changes. Each request is held in a helper field that
 * blocks a second request of the same kind until its listener callback clears it. Each callback
 * closes the shared progress dialog and may show a SingleButtonAlertDialog whose type string is
 * handled in onSingleActionClicked.
 */
package com.pritarex.vendorapp.intercompostscreen.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addsonscreen.data.AddOn;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.controller.AssignCategoryColorActivity;
import com.pritarex.vendorapp.dealerlistscreen.controller.DealersListActivity;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerListTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercompostscreen.model.EditGroupNameTask;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomGroupSettingsTask;
import com.pritarex.vendorapp.intercomjoinlistscreen.tasks.UnjoinIntercomGroupTask;
import com.pritarex.vendorapp.intercommainscreen.model.GetIntercomGroupsTask;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroupMuteTask;

import java.util.ArrayList;

/**
 * The fragment implements the listener interfaces of several tasks and dialogs, and each task
 * receives it through setListener. Which callback runs therefore depends on which task was
 * started. All of these callbacks work on the same fields, mainly groups, intercomGroup,
 * progressDialog and the helper references.
 */
public class IntercomGroupSettingsFragment extends Fragment implements View.OnClickListener,ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, DealerListTask.DealerListListener, SingleButtonAlertDialog.SingleButtonListener, UnjoinIntercomGroupTask.UnjoinListener,GetIntercomGroupsTask.GroupsListener, IntercomGroupMuteTask.MuteResultListener, IntercomGroupSettingsTask.OnSettingsSavedListener, EditGroupNameTask.EditGroupNameListener {
    /**
     * Used as the fragment tag for every progress and alert dialog shown here.
     */
    private static final String TAG = IntercomGroupSettingsFragment.class.getSimpleName();
    /**
     * Replaced by a new adapter each time loadSettingsItems runs. onSingleActionClicked,
     * onGroupsLoaded and onGroupClick call notifyDataSetChanged on it, so loadSettingsItems must
     * have run before any of them.
     */
    private SettingsAdapter settingsAdapter;
    /**
     * The top-level rows in display order, rebuilt from scratch by loadSettingsItems. Click
     * handlers look rows up by position and branch on the exact title text. A title changed in
     * loadSettingsItems must also be changed in the group click listener, getGroupView and
     * onGroupMuteResult.
     */
    private ArrayList<AddOn> groups;
    private ArrayList<AddOn> secondaryList;
    /**
     * The expandable list that displays groups. Its adapter is set in loadSettingsItems, not in
     * onCreateView.
     */
    private ExpandableListView addOnsList;
    private ImageView syncImage;
    /**
     * Only one progress dialog is tracked at a time. Every place that shows one first dismisses
     * and drops the old one, and each task callback dismisses it when its result arrives.
     */
    private ProgressAlertDialog progressDialog;
    /**
     * Cached group record. It is reloaded from the database by loadSettingsItems, bindChildRow and
     * the success paths of onGroupsLoaded, onSaved and onUpdateResult. The edit dialogs and the
     * privacy switch listeners read it at the moment of the tap, so they see whichever of those
     * loads ran last.
     */
    private IntercomGroup intercomGroup;
    private VendorDatabaseHelper dbHelper;
    /**
     * Read from the arguments in onCreate. It is -1 when the argument is absent, and every
     * database lookup and request here uses it.
     */
    private int intercomGroupId;
    /**
     * Non-null while a Group Exit request is pending. onUnjoined sets it back to null, and a Group
     * Exit tap while it is set sends nothing.
     */
    private UnjoinIntercomGroupTask joinHelper;
    /**
     * Position of the last expanded group, starting at 0. onGroupExpand uses it to collapse the
     * previously open group.
     */
    private int expandedGroupPosition;
    /**
     * The alert currently shown by showAlert. dismissProgress closes it and sets it back to null.
     */
    private SingleButtonAlertDialog alertDialog;
    /**
     * Non-null while a swipe refresh is fetching groups. onGroupsLoaded clears it.
     */
    private GetIntercomGroupsTask refreshHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The edit dialogs are kept in fields so their own Apply, Done and Cancel listeners can
     * dismiss them. Each show method creates a fresh dialog and overwrites the field.
     */
    private Dialog editGroupNameDialog;
    /**
     * Non-null while a mute or unmute request is pending. onGroupMuteResult clears it.
     */
    private IntercomGroupMuteTask muteHelper;
    /**
     * Shared by the caption save and every privacy switch. While either kind of request is
     * pending, a tap on the other still shows progress but sends nothing, until onSaved clears it.
     */
    private IntercomGroupSettingsTask shopSettingsHelper;
    /**
     * Shared by the name and info dialogs and cleared in onUpdateResult, so only one of those two
     * updates can be in flight.
     */
    private EditGroupNameTask updateGroupHelper;
    private int selectedPosition = -1;
    private int page = 1;
    private int pageSize = 50;
    private int offset = 0;
    private Dialog groupInfoDialog;
    private Dialog captionDialog;
    String pendingText = "";

    /**
     * Inflates the layout and wires up the list, sync image and swipe-to-refresh. The rows
     * themselves are built later by loadSettingsItems, which needs intercomGroupId read in
     * onCreate(Bundle).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Created with each view. loadSettingsItems, the adapter and the task callbacks all read
        // through it. onResume, which calls loadSettingsItems, runs after onCreateView, so the
        // helper is set by the time the rows are built.
        dbHelper = new VendorDatabaseHelper(getContext(), "vendorappdb.db", null, 1);
        addOnsList = (ExpandableListView) view.findViewById(R.id.addOnslist);
        addOnsList.setOnGroupClickListener(this);
        syncImage = (ImageView) view.findViewById(R.id.imgSyncAdOn);
        addOnsList.setOnChildClickListener(this);
        addOnsList.setClickable(true);
        addOnsList.setOnGroupExpandListener(this);

        // Routes a tap on a top-level row by its title. Returning true marks the tap handled, so
        // the list does not try to expand the row. Returning false is used for Privacy Settings,
        // Mute, Group Exit and any unmatched title, and leaves the list's default expand handling
        // in place. Of those rows, only Privacy Settings has children to show.
        addOnsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                boolean canReturn = false;
                // The titles compared here are the exact strings set in loadSettingsItems. A title
                // that matches no branch ends in the else branch and returns false.
                if(groups.get(groupPosition).title.equals("Member List"))
                {
                   // Member List screen
                    Intent i = new Intent(getContext(), DealersListActivity.class);
                    i.putExtra("intercomGroupId", intercomGroupId);
                    // Member List and Categories are both launched with the group id and the
                    // settings marker under isComingFrom.
                    i.putExtra("isComingFrom", "settings");
                    startActivity(i);
                    canReturn=true;
                } else if(groups.get(groupPosition).title.equals("Group Exit"))
                {
                    // Group Exit
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    progressDialog.show(getFragmentManager(), TAG);
                    // The exit request is sent only when none is pending. The progress dialog
                    // above is shown either way, and onUnjoined closes it and clears joinHelper
                    // when the result arrives.
                    if (joinHelper == null) {
                        joinHelper = new UnjoinIntercomGroupTask(getContext());
                        joinHelper.unjoinGroup(intercomGroupId);
                        joinHelper.setListener(IntercomGroupSettingsFragment.this);
                    }

                }else if(groups.get(groupPosition).title.equals("Categories"))
                {
                    // categories screen
                    Intent i = new Intent(getContext(), AssignCategoryColorActivity.class);
                    i.putExtra("intercomGroupId", intercomGroupId);
                    i.putExtra("isComingFrom", "settings");
                    startActivity(i);
                    canReturn=true;
                }else if(groups.get(groupPosition).title.equals("Scheduled List"))
                {
                    // Scheduled List
                    Intent i = new Intent(getContext(), ScheduledPostListActivity.class);
                    // Scheduled List and Interested Categories pass only the group id, with no
                    // isComingFrom extra.
                    i.putExtra("intercomGroupId", intercomGroupId);
                    startActivity(i);
                    canReturn=true;
                }else if(groups.get(groupPosition).title.equals("Interested Categories"))
                {
                    // Interested categories screen
                    Intent i = new Intent(getContext(), InterestedCategoriesActivity.class);
                    i.putExtra("intercomGroupId", intercomGroupId);
                    startActivity(i);
                    canReturn=true;
                }else if(groups.get(groupPosition).title.equals("Edit Group Name"))
                {
                    //Edit GroupName
                    showEditGroupNameDialog();
                    canReturn=true;
                }else if(groups.get(groupPosition).title.equals("Edit Group Information"))
                {
                    // Edit Group Information
                    showGroupInfoDialog();
                    canReturn=true;
                }else if(groups.get(groupPosition).title.equals("Edit Caption"))
                {
                    // Edit Group Caption
                    showCaptionDialog();
                    canReturn=true;
                }
                else{
                    canReturn=false;
                }
                return canReturn;
            }
        });


        syncImage.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a fetch is pending starts nothing new. The spinner keeps running
                // until onGroupsLoaded for the first fetch stops it.
                if(refreshHelper==null){
                    refreshHelper = new GetIntercomGroupsTask(getActivity().getApplicationContext());
                    refreshHelper.fetchGroups();
                    refreshHelper.setListener(IntercomGroupSettingsFragment.this);
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds the row list from scratch each time it runs. Which rows appear depends on whether
     * the current user owns the group and on flags stored with the group. Every "checked" flag
     * starts false here; privacy children are resynced from the database on bind, and the Mute row
     * from the stored isMuted value, then from mute results.
     */
    public void loadSettingsItems(){

        groups = new ArrayList<>();
        secondaryList = new ArrayList<>();

        // Privacy Settings has id 0, which getChildView checks before binding switches. Its twelve
        // children get ids 0 to 11, equal to their positions. bindChildRow copies each id onto the
        // switch so the click handler can tell which flag was tapped.
        AddOn first = new AddOn();
        first.id=0;
        first.checked =false;
        first.title = "Privacy Settings";
        first.children = new ArrayList<>();

        AddOn firstChild1 = new AddOn();
        firstChild1.id=0;
        firstChild1.title = "Members can create smart message";
        firstChild1.checked = false;

        AddOn firstChild2 = new AddOn();
        firstChild2.id=1;
        firstChild2.title = "Is Geo Tagging On";
        firstChild2.checked = false;

        AddOn firstChild3 = new AddOn();
        firstChild3.id=2;
        firstChild3.title = "Member can view other Members";
        firstChild3.checked = false;

        AddOn firstChild4 = new AddOn();
        firstChild4.id=3;
        firstChild4.title = "Members can chat with each other";
        firstChild4.checked=false;

        AddOn firstChild5 = new AddOn();
        firstChild5.id=4;
        firstChild5.title="Only Group Admin can post";
        firstChild5.checked=false;

        AddOn firstChild6 = new AddOn();
        firstChild6.id=5;
        firstChild6.title = "Admin will approve members post";
        firstChild6.checked=false;

        AddOn firstChild7 = new AddOn();
        firstChild7.id=6;
        firstChild7.title = "Admin will approve members comment";
        firstChild7.checked=false;

        AddOn firstChild8 = new AddOn();
        firstChild8.id=7;
        firstChild8.title = "Notification on all Comments";
        firstChild8.checked=false;

        AddOn firstChild9 = new AddOn();
        firstChild9.id=8;
        firstChild9.title="Share External";
        firstChild9.checked=false;

        AddOn firstChild10 = new AddOn();
        firstChild10.id=9;
        firstChild10.title="Only for JIO Members";
        firstChild10.checked=false;

        AddOn firstChild11 = new AddOn();
        firstChild11.id=10;
        firstChild11.title="Notification on new post";
        firstChild11.checked=false;

        AddOn firstChild12 = new AddOn();
        firstChild12.id=11;
        firstChild12.title="Allow comments on post";
        firstChild12.checked=false;


        // The add order must match the childPosition branches in bindChildRow. For example,
        // position 1 is geo tagging and position 4 is the owner-only-post flag, so reordering
        // these adds would show and send the wrong flags.
        first.children.add(firstChild1);
        first.children.add(firstChild2);
        first.children.add(firstChild3);
        first.children.add(firstChild4);
        first.children.add(firstChild5);
        first.children.add(firstChild6);
        first.children.add(firstChild7);
        first.children.add(firstChild8);
        first.children.add(firstChild9);
        first.children.add(firstChild10);
        first.children.add(firstChild11);
        first.children.add(firstChild12);

        groups.add(first);

        // The remaining rows have empty children lists, so getChildrenCount reports 0 for them and
        // they have nothing to expand.
        AddOn scheduled = new AddOn();
        scheduled.id =1;
        scheduled.title = "Scheduled List";
        scheduled.children = new ArrayList<>();

        AddOn memberList = new AddOn();
        memberList.id =2;
        memberList.title = "Member List";
        memberList.children = new ArrayList<>();

        AddOn categories = new AddOn();
        categories.id = 3;
        categories.title = "Categories";
        categories.children = new ArrayList<>();

        AddOn InterestedCategories = new AddOn();
        InterestedCategories.id = 4;
        InterestedCategories.title = "Interested Categories";
        InterestedCategories.children = new ArrayList<>();

        AddOn mute = new AddOn();
        mute.id = 5;
        mute.title = "Mute";
        mute.checked= false;
        // type -1 marks the only row that getGroupView gives a visible switch and the mute icon.
        // Every other row keeps type at its default and hides the switch.
        mute.type = -1;
        mute.children = new ArrayList<>();

        AddOn editGroupName = new AddOn();
        editGroupName.id= 6;
        editGroupName.title = "Edit Group Name";
        editGroupName.children = new ArrayList<>();

        AddOn editGroupInfo = new AddOn();
        editGroupInfo.id=7;
        editGroupInfo.title = "Edit Group Information";
        editGroupInfo.children = new ArrayList<>();

        AddOn editGroupCaption = new AddOn();
        editGroupCaption.id=8;
        editGroupCaption.title = "Edit Caption";
        editGroupCaption.children = new ArrayList<>();

        AddOn groupExit = new AddOn();
        groupExit.id=9;
        groupExit.title = "Group Exit";
        groupExit.children = new ArrayList<>();

        // The rows below depend on the stored group and on the userID preference, which is -1 when
        // unset. Scheduled List appears for an owner, or for anyone when canMembersCreatePoll is
        // 1.
        intercomGroup = dbHelper.getGroupById(intercomGroupId);
        mute.checked = intercomGroup.isMuted == 1;
        if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(getContext(), "userID", -1), intercomGroupId) || intercomGroup.canMembersCreatePoll==1){
            groups.add(scheduled);
        }
        // Member List is shown to everyone when isDealerVisible is nonzero, and only to an owner
        // when it is 0.
        if(intercomGroup.isDealerVisible == 0)
        {
            if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(getContext(), "userID", -1), intercomGroupId)){
                groups.add(memberList);
            }
        }else{
            groups.add(memberList);
        }
        if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(getContext(), "userID", -1), intercomGroupId)){
            groups.add(categories);
        }

        groups.add(InterestedCategories);

        if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(getContext(), "userID", -1), intercomGroupId))
        {
            groups.add(editGroupName);
            groups.add(editGroupInfo);
        }

        // Edit Caption needs both the is_jio_jac_module_on preference and ownership.
        if(PreferenceUtils.getBoolean2(getContext(), "is_jio_jac_module_on", false)){
            if(dbHelper.isUserGroupOwner(PreferenceUtils.getInt2(getContext(), "userID", -1), intercomGroupId))
            {
                groups.add(editGroupCaption);
            }
        }
        // Mute and Group Exit are added unconditionally and after every conditional row, so they
        // are always the last two rows.
        groups.add(mute);
        groups.add(groupExit);
        // Privacy Settings is kept only when the user id appears in getGroupOwnerUserIds, a
        // separate check from isUserGroupOwner above. owners.get(i) returns an Integer that is
        // compared with an int, so it is unboxed and compared by value.
        ArrayList<Integer> owners = dbHelper.getGroupOwnerUserIds(intercomGroupId);
        Boolean isuserOwner = false;
        for (int i = 0; i < owners.size(); i++) {
            if (owners.get(i) == PreferenceUtils.getInt2(getContext(), "userID", -1)) {
                isuserOwner = true;
                break;
            }
        }
        // Privacy Settings was added first, so position 0 is always that row. Example: a user who
        // passes neither ownership check, in a group with isDealerVisible 0 and
        // canMembersCreatePoll 0, builds Privacy Settings, Interested Categories, Mute and Group
        // Exit, and after this removal sees three rows.
        if(isuserOwner==false){
            groups.remove(0);
        }

        if(groups.size()>0) {
            // The adapter gets the same list object held in groups. Flags changed through
            // IntercomGroupSettingsFragment.this.groups therefore show after the next
            // notifyDataSetChanged.
            settingsAdapter = new SettingsAdapter(getActivity(), groups);
            addOnsList.setAdapter(settingsAdapter);
            addOnsList.setVisibility(View.VISIBLE);
        }
        else{
            addOnsList.setVisibility(View.GONE);
        }
    }

    /**
     * Every child tap is marked handled by returning true. The switches in child rows carry their
     * own click listeners, set in bindChildRow.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Holds the three views of a child row. getChildView looks them up once per inflated row and
     * then reuses them through the row view's tag.
     */
    class ChildViewHolder {
        SwitchCompat toggleSwitch;
        TextView titleView;
        TextView valueView;

    }

    /**
     * Opens a non-cancelable input dialog prefilled with the current name, with the cursor at the
     * end. Apply sends the new name together with the unchanged info through EditGroupNameTask,
     * and onUpdateResult handles the outcome. Cancel just closes the dialog.
     */
    private void showEditGroupNameDialog()
    {
        editGroupNameDialog = new Dialog(getActivity());
        editGroupNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editGroupNameDialog.setContentView(R.layout.dialog_nimap_alert_input);
        editGroupNameDialog.setCancelable(false);
        editGroupNameDialog.setCanceledOnTouchOutside(false);
        editGroupNameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        editGroupNameDialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        final EditText nameInput = (EditText)editGroupNameDialog.findViewById(R.id.inputEditText);
        nameInput.setTypeface(Application.signikaRegular);
        nameInput.setHint("Enter Group Name");
        // Prefills from the cached group, which onUpdateResult reloads after a successful save, so
        // reopening the dialog shows the saved name.
        nameInput.setText(intercomGroup.groupName);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setSelection(nameInput.getText().toString().length());
        TextView helpTextView = (TextView)editGroupNameDialog.findViewById(R.id.helpTextView);
        helpTextView.setTypeface(Application.signikaRegular);
        helpTextView.setVisibility(View.GONE);
        Button applyButton = (Button)editGroupNameDialog.findViewById(R.id.alert_action_button);
        applyButton.setText("Apply");
        applyButton.setTypeface(Application.signikaRegular);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty or only spaces leaves the dialog open and sends nothing.
                // The untrimmed text is what gets sent: for example, "  Team " passes the check
                // and goes out with its spaces.
                if(!nameInput.getText().toString().trim().equals("")){
                    editGroupNameDialog.dismiss();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("updateGroupName", "" , false);
                    progressDialog.show(getFragmentManager(), TAG);
                    // Shared with the info dialog. While either update is pending, another Apply
                    // closes the dialog and shows progress but sends nothing. onUpdateResult
                    // clears updateGroupHelper.
                    if(updateGroupHelper==null)
                    {
                        updateGroupHelper = new EditGroupNameTask(getActivity());

                        // updateGroupName takes the name and the info together, so the cached info
                        // is passed along unchanged to keep it.
                        updateGroupHelper.updateGroupName(intercomGroup.groupId,nameInput.getText().toString() , intercomGroup.info);
                        updateGroupHelper.setListener(IntercomGroupSettingsFragment.this);
                    }

                }
            }
        });

        LinearLayout buttonLayout = (LinearLayout)editGroupNameDialog.findViewById(R.id.actionButtons);
        // The button bar's background is cast to GradientDrawable and recolored. The layout must
        // therefore give actionButtons a shape drawable background, or the cast throws
        // ClassCastException.
        GradientDrawable tmp = (GradientDrawable) buttonLayout.getBackground();
        tmp.setColor(getResources().getColor(R.color.buttonColor));
        buttonLayout.setBackgroundDrawable(tmp);
        Button cancelButton = (Button)editGroupNameDialog.findViewById(R.id.alert_secodary_action_button);
        cancelButton.setText("Cancel");
        cancelButton.setTypeface(Application.signikaRegular);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editGroupNameDialog.dismiss();
            }
        });

        editGroupNameDialog.show();
    }
    /**
     * Closes and clears the alert shown by showAlert, not the progress dialog. The callbacks call
     * it before showAlert so that a new alert replaces any open one.
     */
    private void dismissProgress() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The type string comes back in onSingleActionClicked and decides what happens after the button is
     * pressed.
     */
    private void showAlert(String type, String msg, String positiveBtnTxt, boolean isCancellable)
    {
        // Shown through the child fragment manager. The given type comes back unchanged in
        // onSingleActionClicked when the button is pressed.
        alertDialog = SingleButtonAlertDialog.newInstance(type, msg, positiveBtnTxt, isCancellable);
        alertDialog.show(getChildFragmentManager(), TAG);
        alertDialog.setActionListener(IntercomGroupSettingsFragment.this);
    }

    /**
     * The "intercomgroupId" key must match the one read in onCreate(Bundle), case included, or the id
     * falls back to -1.
     */
    public static IntercomGroupSettingsFragment newInstance(int intercomGroupId, String name)
    {
        IntercomGroupSettingsFragment settingsFragment = new IntercomGroupSettingsFragment();
        Bundle b = new Bundle();
        b.putInt("intercomgroupId",intercomGroupId);
        b.putString("IntercomGroupName", name);
        settingsFragment.setArguments(b);
        return settingsFragment;
    }

    /**
     * Follows the same flow as the name dialog, using the dialog_group_info layout. Done sends the
     * cached name with the edited info through updateGroupName, sharing updateGroupHelper and
     * onUpdateResult with the name dialog. The later setCancelable(false) and
     * setCanceledOnTouchOutside(false) calls override the earlier true ones, so only Done or
     * Cancel close it.
     */
    private void showGroupInfoDialog(){
        groupInfoDialog = new Dialog(getActivity());
        groupInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupInfoDialog.setContentView(R.layout.dialog_group_info);
        groupInfoDialog.setCancelable(true);
        groupInfoDialog.setCanceledOnTouchOutside(true);
        groupInfoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        groupInfoDialog.setCanceledOnTouchOutside(false);
        groupInfoDialog.setCancelable(false);

        final EditText infoInput = (EditText)groupInfoDialog.findViewById(R.id.tvGroupInfo);
        infoInput.setTypeface(Application.signikaRegular);
        infoInput.setText(intercomGroup.info);
        infoInput.setFocusable(true);
        infoInput.setFocusableInTouchMode(true);
        // Puts the cursor after the prefilled info, whose length matches the text just set.
        infoInput.setSelection(intercomGroup.info.length());

        RelativeLayout btnLayout = (RelativeLayout)groupInfoDialog.findViewById(R.id.btnInfoLayout);
        btnLayout.setVisibility(View.VISIBLE);
        Button doneBtn = (Button)groupInfoDialog.findViewById(R.id.doneBtn);
        doneBtn.setTypeface(Application.signikaRegular);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only info keeps the dialog open and sends nothing, the same
                // rule as for the name.
                if(!infoInput.getText().toString().trim().equals("")){
                    groupInfoDialog.dismiss();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("updateGroupName", "" , false);
                    progressDialog.show(getFragmentManager(), TAG);
                    if(updateGroupHelper==null)
                    {
                        updateGroupHelper = new EditGroupNameTask(getActivity());
                        // Here the roles swap: the cached name goes out unchanged and only the
                        // info is new.
                        updateGroupHelper.updateGroupName(intercomGroup.groupId,intercomGroup.groupName , infoInput.getText().toString());
                        updateGroupHelper.setListener(IntercomGroupSettingsFragment.this);
                    }
                }
            }
        });

        Button cancelButton = (Button)groupInfoDialog.findViewById(R.id.cancelBtn);
        cancelButton.setTypeface(Application.signikaRegular);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                groupInfoDialog.dismiss();
            }
        });

        groupInfoDialog.show();
    }


    /**
     * Reuses the group info layout to edit the caption. Done posts the text through
     * IntercomGroupSettingsTask.postGroupSettings with type "Caption", so the answer arrives in
     * onSaved rather than onUpdateResult.
     */
    private void showCaptionDialog(){
        captionDialog = new Dialog(getActivity());
        captionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        captionDialog.setContentView(R.layout.dialog_group_info);
        captionDialog.setCancelable(true);
        captionDialog.setCanceledOnTouchOutside(true);
        captionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        captionDialog.setCanceledOnTouchOutside(false);
        captionDialog.setCancelable(false);

        final EditText infoInput = (EditText)captionDialog.findViewById(R.id.tvGroupInfo);
        infoInput.setTypeface(Application.signikaRegular);
        infoInput.setText(intercomGroup.caption);
        infoInput.setFocusable(true);
        infoInput.setFocusableInTouchMode(true);
        // Sets the cursor after the prefilled caption.
        infoInput.setSelection(intercomGroup.caption.length());

        RelativeLayout btnLayout = (RelativeLayout)captionDialog.findViewById(R.id.btnInfoLayout);
        btnLayout.setVisibility(View.VISIBLE);
        Button doneBtn = (Button)captionDialog.findViewById(R.id.doneBtn);
        doneBtn.setTypeface(Application.signikaRegular);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!infoInput.getText().toString().trim().equals("")){
                    captionDialog.dismiss();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressAlertDialog.newInstance("updateGroupName", "" , false);
                    progressDialog.show(getFragmentManager(), TAG);
                    // shopSettingsHelper is also used by the privacy switches, so a pending flag
                    // change blocks this save, and a pending caption save blocks flag changes. In
                    // this path the listener is set before the request is posted.
                    if(shopSettingsHelper==null){
                        shopSettingsHelper = new IntercomGroupSettingsTask(getActivity());
                        shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                        shopSettingsHelper.postGroupSettings(intercomGroup.groupId,infoInput.getText().toString(), "Caption");
                    }
                }
            }
        });

        Button cancelButton = (Button)captionDialog.findViewById(R.id.cancelBtn);
        cancelButton.setTypeface(Application.signikaRegular);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                captionDialog.dismiss();
            }
        });

        captionDialog.show();
    }

    /**
     * Handles both flag saves and caption saves from IntercomGroupSettingsTask, and type tells
     * them apart. Result 3 is treated as success, 1 as a connection error, 2 as a processing error
     * and 404 as an authentication failure. Any other value only closes the progress dialog.
     */
    @Override
    public void onSaved(int result, String type) {
        shopSettingsHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(result==3){
            // A successful flag save is confirmed with an alert. Its OK leads to
            // onSingleActionClicked, which calls notifyDataSetChanged, so bindChildRow rereads the
            // group from the database and redraws the switches.
            if(!type.equals("Caption")){
                dismissProgress();
                showAlert("settingSuccess", "Intercomgroup Settings Success !", "OK", true);
            }
            else{
                // A caption save shows no alert. It reloads the cached group and clears the card
                // master and card parameter tables through the helper, in the same way
                // onUpdateResult does after a name or info edit.
                intercomGroup = dbHelper.getGroupById(intercomGroupId);
                dbHelper.clearCardMaster();
                dbHelper.deleteCardMasterCurrent();
                dbHelper.deleteCardParameters();
                dbHelper.deleteCardParametersCurrent();
            }
        }
        else if(result==1){
            dismissProgress();
            // The settingError type has no branch of its own in onSingleActionClicked, so pressing
            // the button only closes the alert and refreshes the list.
            showAlert("settingError","Connection Error","Try Again",true);
        }
        else if(result==2){
            dismissProgress();
            showAlert("settingError","Processing Error","Try Again",true);
        }
        else if(result==404){
            dismissProgress();
            // The unauthorized type makes onSingleActionClicked clear isVerified and return to
            // HomeActivity.
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onResume in the fragment lifecycle, so loadSettingsItems
        // sees the id taken from the arguments.
        intercomGroupId = getArguments().getInt("intercomgroupId", -1);
    }

    @Override
    public void onSingleActionClicked(String action) {
        // The alert is closed first. For every action type the list is then refreshed, which
        // redraws the mute switch and any visible privacy switches from the database.
        dismissProgress();
        if (action.equals("unauthorized")) {
            PreferenceUtils.saveBoolean(getActivity(), "isVerified", false);
            Intent i = new Intent(getActivity(), HomeActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the activities
            // above it are finished and it receives this intent along with the EXIT extra.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("EXIT", true);
            startActivity(i);
        }
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateResult(int result) {
        updateGroupHelper=null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(result==3){
            intercomGroup = dbHelper.getGroupById(intercomGroupId);
            dbHelper.clearCardMaster();
            dbHelper.deleteCardMasterCurrent();
            dbHelper.deleteCardParameters();
            dbHelper.deleteCardParametersCurrent();
        }
    }

    @Override
    public void onUnjoined(int result, int groupId)
    {
        joinHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Result 3 opens HomeActivity with commingFrom set to Settings. Results 404, 2 and 1 keep
        // the user on this screen and show an alert instead.
        if(result == 3)
        {
            Intent i = new Intent(getActivity(),HomeActivity.class);
            i.putExtra("commingFrom", "Settings");
            startActivity(i);
        }else if (result == 404)
        {
            dismissProgress();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        }
        else if(result == 2)
        {
            dismissProgress();
            showAlert("joinError", "Processing Error", "OK", true);
        }
        else if(result == 1)
        {
            dismissProgress();
            showAlert("joinError", "Connection Error", "OK", true);
        }

    }

    @Override
    public void onSearchName(String s) {
    }

    @Override
    public void onDealerListResult(int result) {

    }

    @Override
    public void onGroupsLoaded(int responseId) {
        refreshHelper = null;
        swipeRefreshLayout.setRefreshing(false);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(responseId==3 || responseId==4){
            intercomGroup = dbHelper.getGroupById(intercomGroupId);
            settingsAdapter.notifyDataSetChanged();
        }
        else if (responseId == 404) {
            dismissProgress();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (responseId == 2) {
            dismissProgress();
            showAlert("intercomlist", "Processing Error", "OK", true);

        } else if (responseId == 1) {
            dismissProgress();
            showAlert("intercomlist", "Connection Error", "OK", true);
        }
    }

    @Override
    public void onGroupMuteResult(int value)
    {
        muteHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismissProgress();
        if(value==3) {
            // The Mute row is found by title because its position depends on which conditional
            // rows loadSettingsItems added before it.
            for(int i=0; i < groups.size(); i++)
            {
                if(groups.get(i).title.equals("Mute"))
                {
                    // isMute = true, set in groups list
                    if(groups.get(i).checked==false)
                    {
                        groups.get(i).checked=true;
                    }
                    break;
                }
            }
            dismissProgress();
            // The alert is shown after the flag update. Its OK triggers the list refresh in
            // onSingleActionClicked, which redraws the mute switch from the stored isMuted value.
            showAlert("IntercomGroupMuteSuccess", "Mute Group Successfully", "OK", true);
        }
        else if(value==4)
        {
            for(int i=0; i < groups.size(); i++)
            {
                if(groups.get(i).title.equals("Mute"))
                {
                    // isMute = false, set in groups list
                    if(groups.get(i).checked==true)
                    {
                        groups.get(i).checked=false;
                    }
                    break;
                }
            }
            dismissProgress();
            showAlert("IntercomGroupUnMuteSuccess", "UnMute Group Successfully", "OK", true);
        }
        else if (value == 404) {
            dismissProgress();
            showAlert("unauthorized", "Unable to authenticate user!!", "OK", true);
        } else if (value == 2) {
            dismissProgress();
            // Error alerts here use the shoplist type, which onSingleActionClicked handles like
            // any type other than unauthorized.
            showAlert("shoplist", "Processing Error", "OK", true);
        } else if (value == 1) {
            dismissProgress();
            showAlert("shoplist", "Connection Error", "OK", true);
        }
    }

    /**
     * Adapter over the row list passed to its constructor. Group and child ids are plain
     * positions. Only the row with id 0 binds child switches, and only the row with type -1 shows
     * a switch on the group row.
     */
    public class SettingsAdapter extends BaseExpandableListAdapter {

        Context context;
        private LayoutInflater inflater;
        private ArrayList<AddOn> groups;

        public SettingsAdapter(Context context, ArrayList<AddOn> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child's id is its position within its group, so children of different groups can
            // share an id.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflation and view lookups happen only for a new row view. A recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_settings_child, parent, false);
                ChildViewHolder viewHolder = new ChildViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
                viewHolder.titleView.setTypeface(Application.signikaLight);
                viewHolder.toggleSwitch = (SwitchCompat) convertView.findViewById(R.id.switchSettings);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.tvYesNoSwitch);
                viewHolder.valueView.setTypeface(Application.signikaRegular);
                convertView.setTag(viewHolder);
            }

            ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();

            // Binding happens only for the row with id 0, Privacy Settings, which is also the only
            // row with children.
            if (groups.get(groupPosition).id == 0) {

                bindChildRow(groupPosition, childPosition, viewHolder.toggleSwitch, viewHolder.titleView, viewHolder.valueView);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every row except Privacy Settings has an empty children list and reports 0.
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The group row has no holder, so its views are looked up on every bind. The icon
            // follows the title, and the Mute row's icon is then overridden by the type check
            // below.
            if (convertView == null) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_settings_parent, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.addonsparentTitle);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            title.setText(groups.get(groupPosition).title);
            title.setTypeface(Application.signikaLight);
            SwitchCompat toggleSwitch = (SwitchCompat) convertView.findViewById(R.id.switchSettings);

            if (groups.get(groupPosition).title.equals("Privacy Settings"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.privacy_settings_icon));
            else if(groups.get(groupPosition).title.equals("Member List"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.manage_owner_icon));
            else if(groups.get(groupPosition).title.equals("Group Exit"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.privacy_settings_icon));
            else if(groups.get(groupPosition).title.equals("Categories"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.categories_icon));
            else if(groups.get(groupPosition).title.equals("Scheduled List"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.scheduled_list_icon));
            else if(groups.get(groupPosition).title.equals("Interested Categories"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.interested_categories_icon));
            else if(groups.get(groupPosition).title.equals("Edit Group Name"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_group_icon));
            else if(groups.get(groupPosition).title.equals("Edit Group Information"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_group_info_icon));
            else if(groups.get(groupPosition).title.equals("Edit Caption"))
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_group_icon));

            // At every bind, the switch state comes from the database's isMuted value, not from
            // the row's checked flag. After a mute result, the switch and the flag therefore agree
            // only once the database holds the new value.
            if (groups.get(groupPosition).type == -1) {
                icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.mute_icon));
                toggleSwitch.setVisibility(View.VISIBLE);
                if(dbHelper.getGroupById(intercomGroupId).isMuted==1)
                    toggleSwitch.setChecked(true);
                else
                    toggleSwitch.setChecked(false);
                // Sends muteGroup or unmuteGroup for the stored group id, and the result arrives
                // in onGroupMuteResult. Both branches show the progress dialog before checking
                // whether a request is already pending.
                toggleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whether a tap mutes or unmutes follows the row's checked flag, which
                        // loadSettingsItems and onGroupMuteResult set, not the switch's displayed state.
                        if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).checked) {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialog.show(getChildFragmentManager(), TAG);
                            // A non-null muteHelper means a mute request is still pending, and the
                            // tap sends nothing. onGroupMuteResult clears it.
                            if (muteHelper == null) {
                                muteHelper = new IntercomGroupMuteTask(getActivity().getApplicationContext());
                                muteHelper.muteGroup(intercomGroupId);
                                muteHelper.setListener(IntercomGroupSettingsFragment.this);
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                            progressDialog.show(getFragmentManager(), TAG);
                            if (muteHelper == null) {
                                muteHelper = new IntercomGroupMuteTask(getActivity().getApplicationContext());
                                muteHelper.unmuteGroup(intercomGroupId);
                                muteHelper.setListener(IntercomGroupSettingsFragment.this);
                            }
                        }
                    }
                });
            } else {
                toggleSwitch.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Called for every privacy child bind. It rereads the group from the database, then copies
         * the stored 0/1 flag for this position into the child's checked field, the switch and the
         * Yes/No label. Positions map to flags as follows: 0 canMembersCreatePoll, 1 geoTagging, 2
         * isDealerVisible, 3 canDealersChat, 4 onlyOwnerCanPost, 5 acknowledgePost, 6
         * acknowledgeComments, 7 notifyOnAllComment, 8 shareExternal, 9 onlyJacUsersAllowed, 10
         * notifyOnPost, 11 allowComments.
         */
        void bindChildRow(final int groupPosition, final int childPosition, SwitchCompat toggleSwitch, TextView titleView, TextView valueView) {
            // Reloading here also updates the field that the click listener below reads, so the
            // flags sent on a tap come from the latest load.
            intercomGroup = dbHelper.getGroupById(intercomGroupId);
            if (childPosition == 0) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                // Only the value 1 counts as on. For example, a stored 2 shows No and leaves
                // checked false, and the same rule applies in every branch below.
                if (intercomGroup.canMembersCreatePoll == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }
            } else if (childPosition == 1) {
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                if (intercomGroup.geoTagging == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }
            } else if (childPosition == 2) {
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                if (intercomGroup.isDealerVisible == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }
            } else if (childPosition == 3) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.canDealersChat == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }
            } else if (childPosition == 4) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.onlyOwnerCanPost == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }
            } else if (childPosition == 5) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.acknowledgePost == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 6) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.acknowledgeComments == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 7) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.notifyOnAllComment == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 8) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.shareExternal == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 9) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.onlyJacUsersAllowed == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 10) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.notifyOnPost == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            } else if (childPosition == 11) {
                titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
                toggleSwitch.setId(groups.get(groupPosition).children.get(childPosition).id);
                if (intercomGroup.allowComments == 1) {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = true;
                    toggleSwitch.setChecked(true);
                    valueView.setText("Yes");
                } else {
                    IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked = false;
                    toggleSwitch.setChecked(false);
                    valueView.setText("No");
                }

            }

            // At tap time, all thirteen stored flags are taken from intercomGroup and converted,
            // with 1 becoming true and any other value false. Every request sends the full set, so
            // one tap resends the flags the user did not touch as well.
            toggleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean onlyOwnerCanPost=false;
                    if(intercomGroup.onlyOwnerCanPost ==1 )
                        onlyOwnerCanPost = true;

                    boolean canDealersChat=false;
                    if(intercomGroup.canDealersChat==1)
                        canDealersChat=true;

                    boolean isDealerVisible = false;
                    if(intercomGroup.isDealerVisible ==1)
                        isDealerVisible=true;

                    boolean acknowledgeComments=false;
                    if(intercomGroup.acknowledgeComments ==1)
                        acknowledgeComments = true;

                    boolean shareExternal=false;
                    if(intercomGroup.shareExternal==1)
                        shareExternal=true;

                    // shareViaCog has no child row, so every request passes its stored value
                    // through unchanged.
                    boolean shareViaCog=false;
                    if(intercomGroup.shareViaCog==1)
                        shareViaCog=true;

                    boolean canMembersCreatePoll=false;
                    if(intercomGroup.canMembersCreatePoll==1)
                        canMembersCreatePoll=true;

                    boolean acknowledgePost=false;
                    if(intercomGroup.acknowledgePost==1)
                        acknowledgePost=true;

                    boolean notifyOnAllComment=false;
                    if(intercomGroup.notifyOnAllComment==1)
                        notifyOnAllComment=true;

                    boolean geoTagging=false;
                    if(intercomGroup.geoTagging==1)
                        geoTagging=true;

                    boolean onlyJacUsersAllowed=false;
                    if(intercomGroup.onlyJacUsersAllowed==1)
                        onlyJacUsersAllowed=true;

                    boolean notifyOnPost=false;
                    if(intercomGroup.notifyOnPost==1){
                        notifyOnPost=true;
                    }

                    boolean allowComments=false;
                    if(intercomGroup.allowComments==1){
                        allowComments=true;
                    }

                    // The switch id is the child's id; the tapped flag is sent inverted, the others unchanged
                    switch (view.getId()){

                        // Child 0 replaces canMembersCreatePoll, the seventh flag argument.
                        // Example: a stored 1 binds checked as true, so a tap takes the else
                        // branch and sends false, with the other twelve flags as stored.
                        case 0:{
                            // The decision uses the checked flag written by bindChildRow, which
                            // matches the stored value. The switch has already flipped its own
                            // visible state from the tap.
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                // A pending flag or caption save blocks this request, although the
                                // progress dialog still appears. onSaved clears the helper when
                                // the result arrives.
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, true, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, false, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 1 replaces geoTagging, the tenth flag argument.
                        case 1:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, true, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, false, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }

                        }
                        break;

                        // Child 2 replaces isDealerVisible, the third flag argument. Its stored
                        // value also decides whether users without ownership see the Member List
                        // row, but loadSettingsItems applies that only on resume.
                        case 2:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, true, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, false, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 3 replaces canDealersChat, the second flag argument.
                        case 3:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, true, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, false, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 4 replaces onlyOwnerCanPost, the first flag argument after the
                        // group id.
                        case 4:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, true,  canDealersChat,  isDealerVisible,  acknowledgeComments,  shareExternal,  shareViaCog,  canMembersCreatePoll,  acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, false, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 5 replaces acknowledgePost, the eighth flag argument.
                        case 5:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, true, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, false, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 6 replaces acknowledgeComments, the fourth flag argument.
                        case 6:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, true, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, false, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 7 replaces notifyOnAllComment, the ninth flag argument.
                        case 7:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, true, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, false, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 8 replaces shareExternal, the fifth flag argument.
                        case 8:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, true, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, false, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 9 replaces onlyJacUsersAllowed, the eleventh flag argument.
                        case 9:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, true, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, false, notifyOnPost, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 10 replaces notifyOnPost, the twelfth flag argument.
                        case 10:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, true, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, false, allowComments);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                        // Child 11 replaces allowComments, the thirteenth and last flag argument.
                        case 11:{
                            if (!IntercomGroupSettingsFragment.this.groups.get(groupPosition).children.get(childPosition).checked) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, true);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                progressDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                                progressDialog.show(getChildFragmentManager(), TAG);
                                if (shopSettingsHelper == null) {
                                    shopSettingsHelper = new IntercomGroupSettingsTask(getActivity().getApplicationContext());
                                    shopSettingsHelper.postGroupFlags(intercomGroupId, onlyOwnerCanPost, canDealersChat, isDealerVisible, acknowledgeComments, shareExternal, shareViaCog, canMembersCreatePoll, acknowledgePost, notifyOnAllComment, geoTagging, onlyJacUsersAllowed, notifyOnPost, false);
                                    shopSettingsHelper.setListener(IntercomGroupSettingsFragment.this);
                                }
                            }
                        }
                        break;

                    }
                }
            });

        }


        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift when loadSettingsItems adds or drops conditional
            // rows, so they are reported as not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows accept clicks, which onChildClick then consumes.
            return true;
        }
    }

    /**
     * Rebinds all rows, then returns false so the list performs its default expand or collapse for
     * the tapped group.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        settingsAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onGroupExpand(int i) {

        // Keeps at most one group open by collapsing the previously expanded one. Example:
        // expandedGroupPosition starts at 0; expanding group 0 skips the collapse and records 0,
        // and a later expansion of another position collapses group 0 first and records the new
        // position.
        if (i != expandedGroupPosition)
            addOnsList.collapseGroup(expandedGroupPosition);
        expandedGroupPosition = i;

    }

    /**
     * Rebuilds the rows every time onResume() runs, so ownership, visibility flags and the row list
     * reflect the database at that moment. The Mute row's checked flag also starts over from the
     * stored isMuted value.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadSettingsItems();
    }
}
