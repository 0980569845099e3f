/*
 * Shows a popup menu of actions on one member of an intercom group and runs the action the user
 * taps. newInstance packs the mode, group id, member id and member name into arguments, which
 * onCreate reads back. onCreateView then loads the group from the local database and calls
 * configureOptionsMenu. That method picks which rows show, and what they say, from the mode and
 * from whether the current user (the "userID" preference) is a group admin. onClick starts a
 * background task, a share intent or another dialog. Each task reports back to a callback here,
 * which closes the shared wait dialog and then either tells the MemberOptionsListener or shows an
 * error alert.
 */
package com.pritarex.vendorapp.dealerlistscreen.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.OwnerUpdateTask;
import com.pritarex.vendorapp.dealerlistscreen.model.RemoveInvitedUserTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.global.util.IntercomGroupTask;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.intercommainscreen.controller.IntercomMainFragment;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;
import com.pritarex.vendorapp.intercomjoinlistscreen.tasks.UnjoinIntercomGroupTask;
import com.pritarex.vendorapp.intercompostscreen.controller.GroupPostsFragment;
import com.pritarex.vendorapp.intercompostscreen.model.InviteUsersTask;
import com.pritarex.vendorapp.mainchatscreen.controller.MainChatActivity;

import java.util.ArrayList;

/**
 * Implements the listener interface of every task it starts, so this one instance receives each
 * task's result.
 */
public class GroupMemberOptionsDialog extends DialogFragment implements View.OnClickListener,OwnerUpdateTask.OwnerUpdateListener,RemoveInvitedUserTask.RemoveInvitedListener,IntercomGroupTask.GroupSyncListener, SingleButtonAlertDialog.SingleButtonListener, UnjoinIntercomGroupTask.UnjoinListener,
        InviteUsersTask.OnInviteResultListener {

    /**
     * Also used as the fragment tag for every wait dialog this class shows.
     */
    public static final String TAG = GroupMemberOptionsDialog.class.getSimpleName();

    /**
     * May stay null; every callback checks it before reporting.
     */
    private MemberOptionsListener optionsListener;
    /**
     * Menu mode from the arguments; every branch compares it with equals, so it must be non-null
     * by the time the view is built.
     */
    String comingFrom;
    /**
     * The error alert currently on screen, if any; cleared whenever the alert is dismissed so that
     * a later alert starts fresh.
     */
    private SingleButtonAlertDialog progressDialog;
    /**
     * Non-null while a remove-member request is running; onClick skips a second request until
     * onUnjoined clears it.
     */
    private UnjoinIntercomGroupTask joinRequestTask;
    /**
     * Same guard for removing a pending invite, cleared in onRemoveInvitedResult.
     */
    private RemoveInvitedUserTask shopInviteTask;
    TextView removeOwnerText,assignRoleText,viewText,chatText,dividerText1,dividerText2,dividerText3,othersIcon,serverIcon,smsIcon;
    RelativeLayout chatLayout,viewLayout,adminRoleLayout;
    /**
     * targetUserId defaults to -1 and groupId to 0 when their argument is missing (see onCreate).
     */
    int targetUserId,groupId;
    String targetUserName;
    Context context;
    IntercomGroup groupInfo;
    ArrayList<Integer> groupAdminIds;
    private InviteUsersTask groupDeleteTask;
    /**
     * One wait dialog is shared by all actions: each start dismisses the previous one, and each
     * result callback dismisses and clears it.
     */
    ProgressAlertDialog waitDialog;
    private IntercomGroupTask chatNowTask;
    /**
     * Set only in configureOptionsMenu: true makes the admin row call addOwner, false makes it
     * call removeOwner.
     */
    boolean canAssignRole;
    OwnerUpdateTask adminRoleTask;
    /**
     * Rebuilt on each admin-role tap as a one-element list holding the target id.
     */
    ArrayList<Integer> adminShopIds;
    VendorDatabaseHelper dbHelper;

    /**
     * Nulling the field after dismiss keeps a stale reference from being dismissed again.
     */
    private void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the dialog with its arguments; these four keys must match the ones read back in
     * onCreate(Bundle). comingFrom picks the menu: "viewOptions", "likeOptions", or any other value,
     * which gets the invite menu.
     */
    public static GroupMemberOptionsDialog newInstance(String comingFrom,int groupId,int targetUserId,String targetUserName) {

        GroupMemberOptionsDialog optionsFragment = new GroupMemberOptionsDialog();

        Bundle targs = new Bundle();
        // These keys must match the ones onCreate reads; a mismatch silently yields the defaults
        // there.
        targs.putString("isComingFrom",comingFrom);
        targs.putInt("IntercomgroupId", groupId);
        targs.putInt("UserId",targetUserId);
        targs.putString("UserName", targetUserName);
        optionsFragment.setArguments(targs);

        return optionsFragment;
    }

    /**
     * Replaces the alert field with a new SingleButtonAlertDialog. Its actionId comes back through
     * onSingleActionClicked, where only "unauthorized" does more than close the alert.
     */
    private void showProgressDialog(String actionId,String actionTitle,String actionLabel,boolean cancelEnabled) {

        progressDialog = SingleButtonAlertDialog.newInstance(actionId,actionTitle,actionLabel,cancelEnabled);
        progressDialog.show(getFragmentManager(), IntercomMainFragment.logTag);
        progressDialog.setActionListener(this);

    }

    // Configure the menu
    public void configureOptionsMenu() {

        // View options
        if((comingFrom.equals("viewOptions"))) {

            // When the member is the current user, only the view row stays; the chat, admin and
            // remove rows and all three dividers are hidden.
            if(targetUserId == PreferenceUtils.getInt(getActivity(),"userID",-1)) {
                removeOwnerText.setVisibility(View.GONE);
                adminRoleLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                dividerText1.setVisibility(View.GONE);
                dividerText2.setVisibility(View.GONE);
                dividerText3.setVisibility(View.GONE);
            }

            // Admin status comes from the local database, not from the server, both for the viewer
            // and for the target.
            if(dbHelper.isGroupAdmin(PreferenceUtils.getInt(context, "userID", -1), groupId)) {
                if(targetUserId != PreferenceUtils.getInt(context,"userID",-1)) {

                    // An admin target gets the label "Remove Admin Role"; otherwise the label
                    // keeps the layout's text and the row grants the role.
                    if(dbHelper.isGroupAdmin(targetUserId,groupId)) {
                        assignRoleText.setVisibility(View.VISIBLE);
                        assignRoleText.setText("Remove Admin Role");
                        canAssignRole = false;
                    } else {
                        assignRoleText.setVisibility(View.VISIBLE);
                        canAssignRole = true;
                    }
                    removeOwnerText.setVisibility(View.VISIBLE);
                }
            } else {

                // Non-admin viewers get only the chat and view rows plus the first divider.
                chatText.setVisibility(View.VISIBLE);
                viewText.setVisibility(View.VISIBLE);
                adminRoleLayout.setVisibility(View.GONE);
                removeOwnerText.setVisibility(View.GONE);
                dividerText2.setVisibility(View.GONE);
                dividerText3.setVisibility(View.GONE);
            }

            // Labels are set even for rows hidden above, so visibility alone decides what the user
            // sees.
            chatText.setText("Chat with "+ targetUserName);
            viewText.setText("View "+ targetUserName);
            removeOwnerText.setText("Remove "+ targetUserName);

            // Like options
        } else if(comingFrom.equals("likeOptions")) {

            // Likes mode never offers remove or admin actions; chat appears only for other users.
            if(targetUserId == PreferenceUtils.getInt(getActivity(),"userID",-1)) {
                removeOwnerText.setVisibility(View.GONE);
                adminRoleLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.GONE);
                dividerText1.setVisibility(View.GONE);
                dividerText2.setVisibility(View.GONE);
                dividerText3.setVisibility(View.GONE);
            } else {
                removeOwnerText.setVisibility(View.GONE);
                adminRoleLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                dividerText1.setVisibility(View.VISIBLE);
                dividerText2.setVisibility(View.GONE);
                dividerText3.setVisibility(View.GONE);
            }

            chatText.setText("Chat with "+ targetUserName);
            viewText.setText("View "+ targetUserName);

        } else {
            // Every other mode reuses the chat, view and admin rows as three invite channels.
            // onClick still acts on the chat row only when the mode is exactly "inviteOptions".
            chatText.setText("Invite By SMS");
            viewText.setText("Invite By Parlora");
            assignRoleText.setText("Invite By Others");


            // Only a group admin may withdraw the invite, so the remove row depends on the
            // viewer's admin status.
            if(dbHelper.isGroupAdmin(PreferenceUtils.getInt(context, "userID", -1), groupId)) {
                removeOwnerText.setVisibility(View.VISIBLE);
                removeOwnerText.setText("Remove "+ targetUserName);
            } else {
                removeOwnerText.setVisibility(View.GONE);
            }

            adminRoleLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.VISIBLE);

            // The three icon views are hidden only here; the other branches leave them as the
            // layout sets them.
            othersIcon.setVisibility(View.GONE);
            serverIcon.setVisibility(View.GONE);
            smsIcon.setVisibility(View.GONE);
        }

        // Listeners are attached in every mode; onClick branches on comingFrom again to decide
        // what each row does.
        chatLayout.setOnClickListener(this);
        viewLayout.setOnClickListener(this);
        adminRoleLayout.setOnClickListener(this);
        removeOwnerText.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view field must be looked up before configureOptionsMenu runs at the end of this
        // method, because that method touches all of them.
        View rootView = inflater.inflate(R.layout.cell_optional_menu, container, false);

        removeOwnerText = (TextView)rootView.findViewById(R.id.removeOwnerTextView);
        assignRoleText = (TextView)rootView.findViewById(R.id.assignRoleTetxview);
        viewText = (TextView)rootView.findViewById(R.id.viewTextView);
        chatText = (TextView)rootView.findViewById(R.id.chatTextView);

        adminRoleLayout = (RelativeLayout)rootView.findViewById(R.id.rl_adminrole);
        viewLayout = (RelativeLayout)rootView.findViewById(R.id.rl_view);
        chatLayout = (RelativeLayout)rootView.findViewById(R.id.rl_chat);

        dividerText1 = (TextView)rootView.findViewById(R.id.dividerText1);
        dividerText2 = (TextView)rootView.findViewById(R.id.dividerText2);
        dividerText3 = (TextView)rootView.findViewById(R.id.dividerText3);

        othersIcon = (TextView)rootView.findViewById(R.id.iconothers);
        serverIcon = (TextView)rootView.findViewById(R.id.iconserver);
        smsIcon = (TextView)rootView.findViewById(R.id.iconsms);

        othersIcon.setTypeface(Application.icomoonFont);
        serverIcon.setTypeface(Application.icomoonFont);
        smsIcon.setTypeface(Application.icomoonFont);

        removeOwnerText.setTypeface(Application.signikaRegular);
        assignRoleText.setTypeface(Application.signikaRegular);
        viewText.setTypeface(Application.signikaRegular);
        chatText.setTypeface(Application.signikaRegular);

        // The database helper has to exist before configureOptionsMenu, which queries admin status
        // through it; groupId is already set because onCreate runs first.
        dbHelper = new VendorDatabaseHelper(getActivity(),"vendorappdb.db",null,1);
        // groupInfo supplies the group name used in both invite message texts in onClick.
        groupInfo = dbHelper.getIntercomGroup(groupId);
        groupAdminIds = dbHelper.getGroupAdminIds(groupId);

        configureOptionsMenu();

        setCancelable(true);
        return rootView;
    }

    @Override
    public void onSyncComplete(int result,int groupId, String groupName) {

        // Clearing the task lets another chat tap start a new request.
        chatNowTask = null;

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        // Only result 3 with a real group id opens the chat. For example, (3, 57, "Sales") starts
        // MainChatActivity with groupID 57 and groupName "Sales"; any other result just closes the
        // wait dialog.
        if((result == 3) && (groupId != -1)) {
            dismissAllowingStateLoss();
            // Uses the context saved in onAttach, since this dialog was already dismissed when the
            // chat row was tapped.
            Intent grpChatIntent = new Intent(context,MainChatActivity.class);
            grpChatIntent.putExtra("groupID", groupId);
            grpChatIntent.putExtra("groupName", groupName);
            context.startActivity(grpChatIntent);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Kept for callbacks and preference reads made after the dialog is dismissed.
        context = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing UserId becomes -1, which can never equal a real logged-in id, so
        // configureOptionsMenu then treats the member as someone else.
        Bundle targs = getArguments();
        targetUserId = targs.getInt("UserId",-1);
        targetUserName = targs.getString("UserName");
        groupId = targs.getInt("IntercomgroupId");
        comingFrom = targs.getString("isComingFrom");
    }

    @Override
    public void show(FragmentManager fragmentManager, String fragTag) {

        // Adds itself through its own transaction and commits allowing state loss, so showing
        // after the host saved its state does not throw; any IllegalStateException that still
        // occurs is logged and the dialog is simply not shown.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, fragTag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            AppConstants.logError("PROGRESS ALERT", "Exception", ex);
        }
    }

    /**
     * Sets the listener that is told about completed member actions.
     * @param optionsListener MemberOptionsListener
     */
    public void setOptionsListener(MemberOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onSingleActionClicked(String actionKey) {

        // Every button press closes the alert first; keys such as "joinError", "shoplist" or ""
        // need nothing more.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        //User Unauthorized
        if(actionKey.equals("unauthorized")) {

            //Save authentication status
            PreferenceUtils.saveBoolean(getActivity(),"isVerified",false);

            Intent toHomeIntent = new Intent(getActivity(),HomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and finishes the
            // activities above it.
            toHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toHomeIntent.putExtra("EXIT", true);
            startActivity(toHomeIntent);
        }
    }

    @Override
    public void onRemoveInvitedResult(int result) {

        // Result codes shared by the task callbacks here: 3 success, 404 unauthorized, 2
        // processing error, 1 connection error; any other code only closes the wait dialog.
        shopInviteTask = null;

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        // Removed
        if(result == 3) {

            if(optionsListener != null) {
                // The listener is expected to refresh its list after "removeInvitedUser".
                optionsListener.onOptionAction("removeInvitedUser");
            }

            // UnAuthorized
        } else if (result == 404) {

            dismissProgressDialog();
            showProgressDialog("unauthorized","Unable to authenticate user!!","OK",true);

            // Processing error!!
        }
        else if (result == 2) {
            dismissProgressDialog();
            showProgressDialog("","Processing Error","OK",true);

            // Connection error!!
        } else if (result == 1) {
            dismissProgressDialog();
            showProgressDialog("","Connection Error","OK",true);
        }
    }

    @Override
    public void onUnjoined(int result,int groupId) {

        // Unlike onRemoveInvitedResult, this callback closes the menu itself, because the
        // remove-member tap in onClick leaves the dialog open while the task runs.
        dismissAllowingStateLoss();

        joinRequestTask = null;

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        // Removed
        if(result == 3) {

            if(optionsListener != null) {
                optionsListener.onOptionAction("removeuser");
            }

            // UnAuthorized
        } else if (result == 404) {

            dismissProgressDialog();
            showProgressDialog("unauthorized","Unable to authenticate user!!","OK",true);

            // Processing error!!
        }
        else if (result == 2) {
            dismissProgressDialog();
            // "joinError" is not handled specially in onSingleActionClicked, so pressing OK only
            // closes the alert.
            showProgressDialog("joinError","Processing Error","OK",true);

            // Connection error!!
        } else if (result == 1) {
            dismissProgressDialog();
            showProgressDialog("joinError","Connection Error","OK",true);
        }
    }

    // No title, transparent background and custom animation
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Sets the enter and exit animation through the window's layout attributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return dialog;
    }

    // Callback for completed member actions
    public interface MemberOptionsListener {
        /**
         * optionKey is one of "removeInvitedUser", "removeuser" or "addremovesuceess", depending
         * on which action succeeded.
         */
        void onOptionAction(String optionKey);
    }

    @Override
    public void onOwnerUpdateResult(int result) {

        // The menu closes before the result is examined, so an error alert appears with the menu
        // already gone.
        dismissAllowingStateLoss();

        adminRoleTask = null;

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        //add/remove owner sucess
        if((result == 3) || (result == 3)) {
            if (optionsListener != null) {
                // Sent for both adding and removing the admin role; the listener cannot tell which
                // one happened.
                optionsListener.onOptionAction("addremovesuceess");
            }

            // UnAuthorized
        } else if (result == 404) {

            dismissProgressDialog();
            showProgressDialog("unauthorized","Unable to authenticate user!!","OK",true);

            // Processing error!!
        }
        else if (result == 2) {
            dismissProgressDialog();
            showProgressDialog("shoplist","Processing Error","OK",true);

            // Connection error!!
        } else if (result == 1) {
            dismissProgressDialog();
            showProgressDialog("shoplist","Connection Error","OK",true);
        }
    }

    @Override
    public void onResult(int result) {

        // The invite result is not examined: every code just closes the menu and the wait dialog,
        // and no listener call or error alert follows.
        dismissAllowingStateLoss();

        groupDeleteTask = null;

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the row id first and then on the mode, since the same row does different
        // work in each mode.
        if(v.getId() == R.id.rl_chat) {
            if (comingFrom.equals("viewOptions") || comingFrom.equals("likeOptions")) {

                // The menu closes before the chat group request starts; onSyncComplete later works
                // through the saved context.
                dismissAllowingStateLoss();

                // Chat with the member
                if (chatNowTask == null) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                    // This wait dialog goes on the parent fragment manager, while the other
                    // actions put theirs on the child manager.
                    waitDialog = ProgressAlertDialog.newInstance("chatNow", "Get chat now", false);
                    waitDialog.show(getFragmentManager(), TAG);

                    chatNowTask = new IntercomGroupTask(context);
                    chatNowTask.createChatGroup(targetUserId, groupId);
                    chatNowTask.setListener(this);
                }
            } else if(comingFrom.equals("inviteOptions")) {
                // SMS the invite
                String ownerNumber = new VendorDatabaseHelper(getActivity(),"vendorappdb.db",null,1).getMemberPhoneNumber(groupId, targetUserId);

                // Builds the saved user name, the fixed text, the group name, a period and then
                // AppConstants.tinyUrl with no space. For name "N" and group "Sales" this gives "N
                // has invited you to join group - Sales." directly followed by the URL.
                String smsBody = PreferenceUtils.getString(context, "name","") + " has invited you to join group - " + groupInfo.groupName + 
                        "." + AppConstants.tinyUrl;

                Intent inviteIntent = new Intent(Intent.ACTION_VIEW);
                // This MIME type with "address" and "sms_body" extras asks the messaging app to
                // open a composer that is already filled in.
                inviteIntent.setType("vnd.android-dir/mms-sms");
                inviteIntent.putExtra("address", ownerNumber);
                inviteIntent.putExtra("sms_body"	, smsBody);
                startActivity(inviteIntent);
            }
        }
        else if(v.getId() == R.id.rl_view) {
            if (comingFrom.equals("viewOptions") || comingFrom.equals("likeOptions")) {

                dismissAllowingStateLoss();

                //Vendor/User Posts
                GroupPostsFragment vendorPostListDialog = new GroupPostsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("vendorID", targetUserId);
                bundle.putString("vendorName", targetUserName);
                bundle.putInt("intercomGroupId", groupId);
                vendorPostListDialog.setArguments(bundle);
                vendorPostListDialog.show(getFragmentManager(),"");

            } else {

                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                // In invite mode the view row sends the invite through InviteUsersTask, passing
                // the target id as a string and false as the third argument; onResult closes
                // everything.
                waitDialog = ProgressAlertDialog.newInstance("deletingGroup", "Please Wait... Deleting group!!",false);
                waitDialog.show(getChildFragmentManager(), TAG);

                groupDeleteTask = new InviteUsersTask(getActivity().getApplicationContext());
                groupDeleteTask.sendInvite(groupId, String.valueOf(targetUserId), false);
                groupDeleteTask.setListener(this);

            }
        }
        else if(v.getId() == R.id.rl_adminrole) {
            // Only view mode changes admin roles; every other mode uses this row to share the
            // invite text.
            if (comingFrom.equals("viewOptions")) {
                //Add / Remove admin role
                if (adminShopIds != null) {
                    adminShopIds = null;
                }

                // OwnerUpdateTask takes a list of ids, so the single target is wrapped in one.
                adminShopIds = new ArrayList<Integer>();
                adminShopIds.add(targetUserId);

                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                waitDialog.show(getChildFragmentManager(), TAG);

                //For Assign role
                if (canAssignRole) {
                    adminRoleTask = new OwnerUpdateTask(getActivity());
                    adminRoleTask.addOwner(PreferenceUtils.getInt(getActivity(), "userID", -1), groupId, adminShopIds);
                    adminRoleTask.setListener(this);

                    //For Remove role
                } else {
                    adminRoleTask = new OwnerUpdateTask(getActivity());
                    adminRoleTask.removeOwner(PreferenceUtils.getInt(getActivity(), "userID", -1), groupId, adminShopIds);
                    adminRoleTask.setListener(this);
                }
            } else {

                dismissAllowingStateLoss();

                // Invite by others

                String smsBody = PreferenceUtils.getString(context, "name","") + " has invited you to join group - " + groupInfo.groupName + 
                        "." + AppConstants.tinyUrl;

                // ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
                Intent invIntent = new Intent();
                invIntent.setAction(Intent.ACTION_SEND);
                invIntent.putExtra(Intent.EXTRA_TEXT, smsBody);
                invIntent.setType("text/plain");
                startActivity(invIntent);
            }
        }
        else if(v.getId() == R.id.removeOwnerTextView) {

            // Invite mode withdraws a pending invite; every other mode removes a member who has
            // already joined the group.
            if (comingFrom.equals("inviteOptions")) {

                dismissAllowingStateLoss();

                // Remove Invite
                if (shopInviteTask == null) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                    waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    waitDialog.show(getChildFragmentManager(), TAG);

                    shopInviteTask = new RemoveInvitedUserTask(getContext());
                    ArrayList<Integer> singleListShopId = new ArrayList<Integer>();
                    // RemoveInvitedUserTask also takes a list, so the target id is wrapped in a
                    // single-element list.
                    singleListShopId.add(targetUserId);
                    shopInviteTask.removeInvitedUsers(groupId, singleListShopId);
                    shopInviteTask.setListener(this);
                }
            } else {

                // Remove User from Group
                if (joinRequestTask == null) {

                    if (waitDialog != null) {
                        waitDialog.dismiss();
                        waitDialog = null;
                    }
                    waitDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
                    waitDialog.show(getChildFragmentManager(), TAG);

                    // The dialog stays open while this runs; onUnjoined dismisses it when the
                    // result arrives.
                    joinRequestTask = new UnjoinIntercomGroupTask(getContext());
                    joinRequestTask.unjoinGroupForVendor(groupId, targetUserId);
                    joinRequestTask.setListener(this);

                }
            }
        }
    }

}
