/*
 * Shows modules from GetUserModulesTask as an expandable list of switches, where the intercom
 * module (id 1) expands into checkable groups, and reports the chosen ids through
 * ModuleSelectionListener from onMenuClick(). Loading starts in onResume(). The onModulesLoaded()
 * callback either fills the modules list and the ModulesAdapter or shows a message or a
 * SingleButtonAlertDialog. Results can arrive while the fragment is paused, so screenState records
 * them and onResume() replays them through retryLoadState(). The adapter changes the same
 * ModuleGroup and IntercomGroup objects that onMenuClick() later scans, so the selection lives
 * only in those model fields.
 */
package com.pritarex.vendorapp.contactlistscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.addintercomgroupscreen.controller.AddIntercomGroupActivity;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.contactlistscreen.data.GetUserModulesTask;
import com.pritarex.vendorapp.contactlistscreen.data.ModuleGroup;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

/**
 * Picks modules and intercom groups for an invite and hands the selection to the
 * ModuleSelectionListener. screenState is 1 after view creation, 2 after onResume(), 3 after onPause(), and 4,
 * 5 or 6 when a load result arrived while in state 3 and must be replayed.
 */
public class InviteModuleFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        GetUserModulesTask.ModulesListener, NavigationBarFragment.NavigationActionListener,
        SingleButtonAlertDialog.SingleButtonListener {

    /**
     * The same code is checked in onActivityResult(int, int, Intent), so the list reloads only for results of the
     * add-group activity started from onSingleActionClicked.
     */
    private static int ADD_GROUP_REQUEST_CODE = 100;
    /**
     * Used as the tag when the error dialog is added to the child fragment manager.
     */
    public static final String TAG = InviteModuleFragment.class.getSimpleName();
    int screenState;
    private NavigationBarFragment titleBarFragment;
    private ExpandableListView moduleList;
    private TextView messageTextView;
    /**
     * Receives the final selection or the cancel; while it is null, menu and back clicks do
     * nothing.
     */
    private ModuleSelectionListener listener;
    /**
     * Null until the first non-empty load. showEmptyMessage() resets it to null, so the next
     * showModuleList() builds and attaches a fresh adapter.
     */
    private ModulesAdapter adapter;
    /**
     * Shared with ModulesAdapter and onMenuClick(). The switches and check icons change the
     * selected and isVisible fields of these objects in place, and each successful load replaces
     * the whole list.
     */
    private ArrayList<ModuleGroup> modules;
    /**
     * Non-null only while a request is pending; loadUserModules() starts no new request until
     * onModulesLoaded() clears it.
     */
    private GetUserModulesTask userModuleFetcher;
    /**
     * Holds the last dialog shown so dismissErrorDialog() can close it; each showErrorDialog()
     * call overwrites it.
     */
    private SingleButtonAlertDialog errorDialog;

    /**
     * Opens the add-group screen only for a company owner who is still below the group limit. Both
     * counts are stored as strings and default to "0", so with both missing the test is 0 < 0 and
     * nothing opens. Example: count "2" and limit "5" open it, while count "5" and limit "5" do
     * not. A non-numeric stored value makes parseInt throw NumberFormatException.
     */
    private void openAddGroupIfAllowed() {
        int grpCount = Integer.parseInt(PreferenceUtils.getString2(getContext(), "total_group_count", "0"));
        int grpLimit = Integer.parseInt(PreferenceUtils.getString2(getContext(), "total_group_limit", "0"));
        if (PreferenceUtils.getBoolean2(getContext(), "CompanyOwner", false) && grpCount < grpLimit) {
            Intent groupIntent = new Intent(getActivity(), AddIntercomGroupActivity.class);
            getActivity().startActivity(groupIntent);
        }
    }

    /**
     * Switches from the message to the list. A non-empty list turns on the title bar's menu button
     * and reuses an existing adapter; an empty or null list falls back to the empty message.
     */
    private void showModuleList() {
        if (messageTextView.getVisibility() == View.VISIBLE) messageTextView.setVisibility(View.GONE);
        moduleList.setVisibility(View.VISIBLE);
        if (modules != null && modules.size() > 0) {
            titleBarFragment.menuButton.setVisibility(View.VISIBLE);
            titleBarFragment.menuButton.setOnClickListener(titleBarFragment);
            if (adapter == null) {
                adapter = new ModulesAdapter();
                moduleList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyMessage();
        }
    }

    /**
     * Detaching the adapter and hiding the menu button means no selection can be submitted while
     * nothing is listed.
     */
    private void showEmptyMessage() {
        adapter = null;
        moduleList.setAdapter(adapter);
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText("No Modules found. You can not invite user. Kindly connect to the admin.");
        moduleList.setVisibility(View.GONE);
        titleBarFragment.menuButton.setVisibility(View.GONE);
        titleBarFragment.menuButton.setOnClickListener(null);
    }

    /**
     * The tag given here is what onSingleActionClicked() matches: "noGroup" and "userModuleError"
     * trigger follow-up actions. The listener is attached after show().
     */
    private void showErrorDialog(String tag, String msg, String action, boolean isCancellable) {
        errorDialog = SingleButtonAlertDialog.newInstance(tag, msg, action, isCancellable);
        errorDialog.show(getChildFragmentManager(), TAG);
        errorDialog.setActionListener(this);
    }

    /**
     * Adds the bar to R.id.navigationBar only when none exists yet for this fragment instance, so
     * a later onCreateView() reuses the one already created.
     */
    private void showTitleBar() {
        if (titleBarFragment == null) {
            titleBarFragment = NavigationBarFragment.newInstance("Select Modules To Invite", true, true, false, false);
            titleBarFragment.setActionListener(this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.navigationBar, titleBarFragment);
            transaction.commit();
        }
    }

    /**
     * Shows the loading text only when the message view is hidden, then starts a request unless
     * one is already pending. The result comes back through onModulesLoaded().
     */
    private void loadUserModules() {
        if (messageTextView.getVisibility() == View.GONE) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(getResources().getString(R.string.loading_user_modules));
        }
        if (userModuleFetcher == null) {
            userModuleFetcher = new GetUserModulesTask(getActivity());
            userModuleFetcher.setListener(this);
            userModuleFetcher.requestModules();
        }

    }

    /**
     * Does nothing when no dialog is stored; clearing the field keeps a closed dialog from being
     * dismissed again.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invite_module, container, false);
        // State 1 marks a fresh view; onResume() treats it like any non-replay state and starts a
        // normal load.
        screenState = 1;
        showTitleBar();
        moduleList = (ExpandableListView) view.findViewById(R.id.listOfModule);
        moduleList.setOnChildClickListener(this);
        messageTextView = (TextView) view.findViewById(R.id.progressTextView);
        messageTextView.setTypeface(Application.signikaRegular);
        return view;
    }

    /**
     * Replays a result recorded while paused. State 4 (data arrived) triggers a fresh load instead
     * of using the result that came in while paused. State 5 shows the connection error and state
     * 6 the processing error, both tagged "userModuleError" so their button reloads. Any open
     * dialog is closed first so replays do not stack.
     */
    public void retryLoadState() {
        if (messageTextView.getVisibility() == View.VISIBLE) {
            // Hidden so that loadUserModules(), which only updates the message when it is GONE,
            // shows the loading text again.
            messageTextView.setVisibility(View.GONE);
        }
        dismissErrorDialog();
        if (screenState == 4){
            loadUserModules();
        } else if (screenState == 5) {
            showErrorDialog("userModuleError", "Connection Error", "Try Again", true);
        } else if (screenState == 6) {
            showErrorDialog("userModuleError", "Processing Error", "Try Again", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an add-group result with RESULT_OK reloads; a cancelled screen leaves the list as
        // it is.
        if (requestCode == ADD_GROUP_REQUEST_CODE) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                loadUserModules();
            }
        }
    }

    @Override
    public void onModulesLoaded(int code, ArrayList<ModuleGroup> data) {
        // Cleared first, whatever the code, so any later loadUserModules() call can start a new
        // request.
        userModuleFetcher = null;
        // Code 6 shows the data, -1 the empty message, 404 the authentication dialog, 2 the
        // processing dialog and 1 the connection dialog; any other code changes nothing. While
        // paused, -1, 404 and 2 all become state 6, so after resume they show the generic
        // processing error instead of their own message.
        if (code == 6) {
            // In state 3 each result only records a state. onResume() later reloads or shows the matching
            // dialog, so no UI or dialog is touched meanwhile.
            if (screenState == 3) {
                screenState = 4;
            } else {
                // With a null list nothing is replaced and the loading message stays on screen.
                if (data != null) {
                    modules = data;
                    AppConstants.logDebug("USERMODULE",String.valueOf(modules.size()));
                    showModuleList();
                }
            }
        } else if (code == -1) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showEmptyMessage();
            }
        } else if (code == 404) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showErrorDialog("unauthorized", "Unable to authenticate user!!", "OK", true);
            }
        } else if (code == 2) {
            if (screenState == 3) {
                screenState = 6;
            } else {
                showErrorDialog("inviteUserError", "Processing Error", "OK", true);
            }
        } else if (code == 1) {
            if (screenState == 3) {
                screenState = 5;
            } else {
                showErrorDialog("inviteUserError", "Connection Error", "OK", true);
            }
        }

    }

    public void setListener(ModuleSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSingleActionClicked(String tag) {
        // The dialog is closed before any follow-up so no new dialog or activity is stacked over
        // it; tags other than the two below only close it.
        dismissErrorDialog();
        if (tag == "noGroup") {
            Intent groupIntent = new Intent(getActivity(), AddIntercomGroupActivity.class);
            // Started for a result so onActivityResult() can reload the modules once a group has
            // been created.
            startActivityForResult(groupIntent, ADD_GROUP_REQUEST_CODE);
        } else if ("userModuleError".equals(tag)) {
            loadUserModules();
        }
    }

    @Override
    public void onMenuClick() {
        // Scanning and validation run only when a listener is set.
        if (listener != null) {
            ArrayList<Integer> selectedModules = new ArrayList<Integer>();
            ArrayList<Integer> selectedInterCom = new ArrayList<Integer>();

            // Example: module id 1 selected with groups 3 (isVisible 1) and 7 (isVisible 0),
            // module id 8 selected and id 4 unselected give selectedModules [1, 8] and
            // selectedInterCom [3]. A null modules list ends the loop at once and leads to the
            // first error below.
            for (int i = 0; modules != null && i < modules.size(); i++) {
                if (modules.get(i).selected) {
                    selectedModules.add(modules.get(i).id);
                    if (modules.get(i).id == 1) {
                        for (int k = 0; k < modules.get(i).items.size(); k++) {
                            // isVisible is the group's check flag, set by the child row's check
                            // icon; only the value 1 counts as chosen.
                            if (modules.get(i).items.get(k).isVisible == 1) {
                                selectedInterCom.add(modules.get(i).items.get(k).groupId);
                            }
                        }
                        // Auto group selection in case no group is selected.
                        if (("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") || "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) && selectedInterCom.size() == 0) {
                            selectedInterCom.add(5);
                        }

                    }
                }
            }
            // Each error path closes any open dialog before showing its own, so repeated presses
            // leave one dialog.
            if (selectedModules.size() == 0) {
                dismissErrorDialog();
                showErrorDialog("inviteUserError", "Please select at least one module to proceed.", "OK", true);
            } else if (selectedModules.contains(1) && selectedInterCom.size() == 0 && !"com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") && !"com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
                dismissErrorDialog();
                showErrorDialog("inviteUserError", "Please select at least one group to proceed.", "OK", true);
            } else {
                // Module ids arrive in list order, and group ids are those of module 1's checked
                // groups.
                listener.onModulesSelected(selectedModules, selectedInterCom);
            }
        }
    }

    @Override
    public void onBackClick() {
        if (listener != null) listener.onCancel2();
    }

    @Override
    public void onCartClick() {
        // no implementation
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A child with groupId -1 is the row that opens group creation and has no check icon, so
        // the click is consumed. Other rows return false and change only through their check icon.
        if (modules.get(groupPosition).items.get(childPosition).groupId == -1) {
            AppConstants.logDebug("Child Click", "True");
            openAddGroupIfAllowed();
            return true;
        }
        return false;
    }

    @Override
    public void onFilterClick() {
        // no implementation
    }

    @Override
    public void onResume() {
        super.onResume();
        // States 4 to 6 mean a result came in while paused. Any other state loads normally, and
        // the pending-request check in loadUserModules() stops an unfinished request from being
        // repeated.
        if (screenState == 4 || screenState == 5 || screenState == 6) {
            retryLoadState();
        } else {
            loadUserModules();
        }
        // Set last so the replay above runs before results are again shown directly.
        screenState = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume(), results are recorded in screenState instead of being shown.
        screenState = 3;
    }

    /**
     * Implemented by the host, which receives the chosen module ids and group ids, or a cancel
     * from the back button.
     */
    public interface ModuleSelectionListener {

        void onModulesSelected(ArrayList<Integer> selectedModules, ArrayList<Integer> selectedInterCom);

        void onCancel2();

    }

    /**
     * Groups are the modules and children are each module's items. All data is read from the
     * fragment's modules list at call time, so that list must be non-null while the adapter is
     * attached; showEmptyMessage() detaches it.
     */
    private class ModulesAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        public ModulesAdapter() {
            super();
            // inflater
            inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return modules.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids, which matches hasStableIds() returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
            final IntercomGroup intercomGroup;

            ChildViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag; only a new row is inflated and
            // has its views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_invite_group_child, parent, false);
                // configure holder
                viewHolder = new ChildViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textViewGrpName);
                viewHolder.nameView.setTypeface(Application.signikaRegular);
                viewHolder.checkView = (TextView) convertView.findViewById(R.id.textViewGrpCheck);
                viewHolder.checkView.setTypeface(Application.smartMessageFont);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ChildViewHolder) convertView.getTag();
            intercomGroup = modules.get(groupPos).items.get(childPos);
            // configure UI
            viewHolder.nameView.setText(intercomGroup.groupName);
            // The groupId -1 row shows no check icon, leaving its row click to onChildClick().
            if (intercomGroup.groupId == -1){
                viewHolder.checkView.setVisibility(View.GONE);
            } else {
                viewHolder.checkView.setVisibility(View.VISIBLE);
            }
            if (intercomGroup.isVisible == 0) {
                viewHolder.checkView.setText(getContext().getResources().getString(R.string.icon_uncheck_circle));
            } else {
                viewHolder.checkView.setText(getContext().getResources().getString(R.string.icon_check_circle));
            }
            // The listener is replaced on every bind because a recycled row may now show another
            // group. It flips isVisible between 0 and 1 on the captured item and redraws.
            viewHolder.checkView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (intercomGroup.isVisible == 1) {
                        intercomGroup.isVisible = 0;
                    } else {
                        intercomGroup.isVisible = 1;
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A module without an items list reports no children.
            return modules.get(groupPosition).items == null ? 0 : modules.get(groupPosition).items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return modules.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return modules.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Runs on each group bind. When its condition holds, it forces modules 8 and 11 to
         * selected with an unclickable switch, then requests a redraw.
         */
        private void updateGroupCheckState(ModuleGroup module,GroupViewHolder viewHolder){
            if (("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.fieldforceconnecttest") ||
                 "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.fieldforceconnect"))) {
                if (module.id == 8 || module.id == 11) {
                    module.selected = true;
                    viewHolder.switchView.setClickable(false);
                }
            }
            notifyDataSetChanged();
            }

        /**
         * Selects the first module with id 11 when its condition holds; called when module 8 is
         * switched on.
         */
        private void autoCheckGroupTypeEleven(ArrayList<ModuleGroup> modules){
            if ("com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.test") ||
                    "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.fieldforceconnecttest") ||
                    "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.fieldforceconnect")  ||
                    "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.beta")    ||
                    "com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp")) {
                for (ModuleGroup module : modules) {
                    if (module.id == 11) {
                        module.selected = true;
                        break;
                    }
                }
            }

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ModuleGroup moduleGroup = modules.get(groupPosition);
            // Recycle the reused view if possible, or inflate a new one if needed

            GroupViewHolder viewHolder;

            // Only new rows get the fixed styling; the values bound below are set again for every
            // row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_settings_child, parent, false);// settings

                // configure holder
                viewHolder = new GroupViewHolder();
                viewHolder.containerView = (LinearLayout) convertView.findViewById(R.id.linearLayoutChild);
                viewHolder.containerView.setBackgroundColor(getResources().getColor(R.color.appBGColor));
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);

                viewHolder.titleView.setTypeface(Application.signikaRegular);
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.primary_text));
                // calculate padding
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
                // Indents the title by half the minimum padding on the left only.
                param.setMargins((int) getResources().getDimension(R.dimen.minimum_padding_half), 0, 0, 0);
                viewHolder.titleView.setLayoutParams(param);
                viewHolder.switchView = (SwitchCompat) convertView.findViewById(R.id.switchSettings);
                viewHolder.yesNoView = (TextView) convertView.findViewById(R.id.tvYesNoSwitch);
                viewHolder.yesNoView.setTypeface(Application.signikaRegular);
                viewHolder.yesNoView.setTextColor(getResources().getColor(R.color.primary_text));
                viewHolder.yesNoView.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            }

            viewHolder = (GroupViewHolder) convertView.getTag();
            viewHolder.titleView.setText(moduleGroup.name);
            // Only the intercom module (id 1) expands, and only while selected, so its groups show
            // just when it is on.
            if (moduleGroup.id == 1) {
                if (moduleGroup.selected) {
                    moduleList.expandGroup(groupPosition);
                } else {
                    moduleList.collapseGroup(groupPosition);
                }
            }


             // Runs before the switch is set so that a forced selection shows as checked.
             updateGroupCheckState(moduleGroup, viewHolder);

            // The switch and Yes/No label are set on every bind because recycled rows keep the
            // previous module's values.
            if (moduleGroup.selected) {
                viewHolder.switchView.setChecked(true);
                viewHolder.yesNoView.setText("Yes");
            } else {
                viewHolder.switchView.setChecked(false);
                viewHolder.yesNoView.setText("No");
            }

            viewHolder.switchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag flips first; the checks below may show a dialog or undo the flip.
                    // notifyDataSetChanged() then redraws the switch, label and expansion.
                    moduleGroup.selected = !moduleGroup.selected;
                    if (moduleGroup.id == 1 && moduleGroup.selected) {
                        if (PreferenceUtils.getBoolean2(getActivity().getApplicationContext(), "CompanyOwner", false)) {
                            if (moduleGroup.items == null || moduleGroup.items.size() == 0) {
                                // The module stays selected here. The "noGroup" tag makes
                                // onSingleActionClicked open the add-group screen for a result.
                                showErrorDialog("noGroup", "There are no Groups created. Create one group to proceed.", "OK", true);
                            }
                        } else if (!"com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivar") && !"com.pritarex.vendorapp.ecc".equals("com.pritarex.vendorapp.jioparivartest")) {
                            // A non-owner cannot turn on the intercom module, so the flip is
                            // undone before the dialog appears.
                            moduleGroup.selected = false;
                            showErrorDialog("notAllowedToInvite", "You can not invite. Please contact your Group Admin.", "OK", true);
                        }
                    } else if (moduleGroup.id == 8 && moduleGroup.selected){
                        // Switching module 8 on also selects module 11 through
                        // autoCheckGroupTypeEleven() when its condition holds.
                        autoCheckGroupTypeEleven(modules);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Views of one module row, kept in the row's tag for reuse.
     */
    private class GroupViewHolder {
        LinearLayout containerView;
        TextView yesNoView;
        SwitchCompat switchView;
        TextView titleView;
    }

    /**
     * Views of one group row: its name and its check icon.
     */
    private class ChildViewHolder {
        TextView nameView;
        TextView checkView;
    }

}
