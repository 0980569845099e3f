/*
 * Screen that lists users who are not yet members, lets the user tick some of them and sends their
 * ids to JoinMoneyBookTask. Every onResume starts a NotMembersTask whose result fills the list
 * through ContactsAdapter; a swipe refresh does the same without the progress dialog. Ticks live
 * as the active flag on each ContactInfo, and the options button turns them into the id list for
 * the join request. Join errors that arrive while the activity is paused are parked in state and
 * replayed by onResume.
 */
package com.pritarex.vendorapp.mmbinviteuserscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.homescreen.controller.HomeActivity;
import com.pritarex.vendorapp.mmbinviteuserscreen.network.JoinMoneyBookTask;
import com.pritarex.vendorapp.mmbinviteuserscreen.network.NotMembersTask;

import java.util.ArrayList;

public class MmbInviteUserActivity extends AppCompatActivity implements View.OnClickListener, SingleButtonAlertDialog.SingleButtonListener, com.pritarex.vendorapp.global.view.SingleButtonAlertDialog.OnAlertButtonClickListener, JoinMoneyBookTask.JoinListener, NotMembersTask.NotMembersListener
{
    ListView contactsList;
    /**
     * Null until the first non-empty load. The adapter is created only after that, so every
     * adapter method can read it.
     */
    ArrayList<ContactInfo> members;
    ContactsAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    NotMembersTask notMembersTask;
    JoinMoneyBookTask joinTask;
    private ProgressAlertDialog loadingDialog;
    private SingleButtonAlertDialog alertDialog;
    com.pritarex.vendorapp.global.view.SingleButtonAlertDialog messageDialog;
    /**
     * Lifecycle and pending-result marker: 1 after onCreate, 2 while resumed and 3 while paused.
     * It holds 5, 6 or 7 for a join result of 1, 404 or 2 that arrived while paused.
     */
    int state;
    /**
     * Toggled by the options button: the first press sets it, and the second clears it and sends
     * the join request.
     */
    private boolean selectMode = false;
    private TextView titleView, optionsView,hamburgerIcon,membersEmptyView;
    /**
     * Rebuilt from the members' active flags on each submit, then passed to JoinMoneyBookTask.
     */
    ArrayList<String> selectedIds= new ArrayList<String>();

    /**
     * Replaces any open progress dialog with a new one, then starts a fresh NotMembersTask.
     * Setting the listener after loadData works because the task reads it only in onPostExecute,
     * after the network reply.
     */
    private void loadContacts()
    {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
        loadingDialog.show(getSupportFragmentManager(), "");
        NotMembersTask notMembersTask = new NotMembersTask(MmbInviteUserActivity.this);
        notMembersTask.loadData();
        notMembersTask.setListener(this);
    }

    @Override
    public void onSingleActionClicked(String key)
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Only the "unauthorized" key does more than close the dialog: it clears the isVerified
        // preference and returns to HomeActivity.
        if (key.equals("unauthorized"))
        {
            PreferenceUtils.saveBoolean(MmbInviteUserActivity.this, "isVerified", false);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // If HomeActivity is already in the task, the activities above it, this screen among
            // them, are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);


        }
    }

    @Override
    public void onMembersLoaded(ArrayList<ContactInfo> members)
    {
        // Stops the swipe spinner and closes the loading dialog, so both the onResume path and the
        // swipe path end here.
        swipeContainer.setRefreshing(false);
        notMembersTask = null;
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The adapter is created once and reads the members field directly. On later loads,
        // this.members is replaced, the old ticks are dropped and the list is shown again.
        if (members.size() > 0)
        {
            this.members = members;
            if (adapter == null)
            {
                adapter = new ContactsAdapter();
                contactsList.setAdapter(adapter);
                membersEmptyView.setVisibility(View.GONE);
                contactsList.setVisibility(View.VISIBLE);
            }
             else
                 {
                adapter.selectedNames.clear();
                membersEmptyView.setVisibility(View.GONE);
                contactsList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

        }
        else
            {
                // On an empty result, members keeps its previous list but stays hidden, and the
                // options button is hidden too.
                membersEmptyView.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.GONE);
                optionsView.setVisibility(View.GONE);

            }
    }

    @Override
    public void onAlertButtonClicked()
    {
        // messageDialog is the only dialog registered with this listener, so it is set whenever
        // this runs.
        messageDialog.dismiss();
    }

    /**
     * Maps JoinMoneyBookTask codes: 5 finishes the screen, even while paused; 404 shows the
     * unauthorized dialog; 2 shows a processing error; 1 shows a connection error. While paused
     * (state 3), an error is only recorded as 6, 7 or 5, so no dialog fragment is shown in the
     * background.
     */
    @Override
    public void onJoinResult(int result)
    {
        joinTask = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (result == 5) {
            finish();
        } else if (result == 404) {
            if (state == 3) {
                state = 6;
            }
            else
                {
                // The "unauthorized" key makes onSingleActionClicked send the user back to
                // HomeActivity once OK is pressed.
                alertDialog = SingleButtonAlertDialog.newInstance("unauthorized", "Unable to authenticate user!!", "OK", true);
                alertDialog.show(getSupportFragmentManager(), "");
                alertDialog.setActionListener(this);
            }
        }
        else if (result == 2)
        {
            if (state == 3)
            {
                state = 7;
            }
            else
                {
                alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Processing Error", "OK", true);
                alertDialog.show(getSupportFragmentManager(), "");
                alertDialog.setActionListener(this);
            }
        }
            else if (result == 1)
            {
            if (state == 3)
            {
                state = 5;
            }
            else
                 {
                alertDialog = SingleButtonAlertDialog.newInstance("postlistError", "Connection Error", "OK", true);
                alertDialog.show(getSupportFragmentManager(), "");
                alertDialog.setActionListener(this);
            }
        }
    }

    @Override
    public void onClick(View view)
    {

        // get ID
        if (view.getId() == R.id.textViewOptions)
        {
            // The first press only switches selectMode on and redraws; the request is sent on the
            // next press.
            if (selectMode == false)
            {
                selectMode = true;
                adapter.notifyDataSetChanged();
                optionsView.setText(getResources().getString(R.string.fa_check));

            }
            else
                 {
                selectMode = false;
                selectedIds.clear();
                // Ids come from the active flags on members, not from the adapter's selectedNames.
                // Example: members labelled 12, 15 and 20, with 12 and 20 ticked, give selectedIds
                // [12, 20].
                for (ContactInfo info : members)
                {
                    if (info.active)
                    {

                        selectedIds.add(info.label);
                    }
                }

                if (selectedIds.size() > 0)
                {
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    loadingDialog = ProgressAlertDialog.newInstance("gettingContacts", "", false);
                    loadingDialog.show(getSupportFragmentManager(), "");
                    joinTask = new JoinMoneyBookTask(MmbInviteUserActivity.this);
                    joinTask.setJoinListener(MmbInviteUserActivity.this);
                    joinTask.joinUsers(selectedIds);
                }
                else
                    {
                    // With nothing ticked, only a message is shown. selectMode is already off
                    // again, so the next press starts over.
                    messageDialog = new com.pritarex.vendorapp.global.view.SingleButtonAlertDialog(MmbInviteUserActivity.this);
                    messageDialog.setOnButtonClickListener(this);
                    messageDialog.setMessageAndButtonText("Select atleast one user!", "OK");
                    messageDialog.show();
                }
            }
        }

        else if (view.getId() == R.id.textViewHambergerIcon)
        {
            onBackPressed();
        }
    }


    /**
     * Holds a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder
    {

        TextView nameView;
        TextView categoryView;
        TextView cartView, assignView;
    }

    /**
     * Binds members to rows and owns the tick toggles. It reads the activity's members field on
     * every call, so replacing that field and calling notifyDataSetChanged is enough to show new
     * data.
     */
    class ContactsAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = null;
        /**
         * Labels ticked in this adapter. The adapter outlives reloads, so this list is cleared
         * when members are replaced.
         */
        private ArrayList<String> selectedNames = new ArrayList<String>();

        public ContactsAdapter()
        {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount()
        {
            return members.size();
        }

        @Override
        public Object getItem(int position)
        {
            return members.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent)
        {
            ViewHolder holder;
            View rowView = v;
            // A row is inflated and styled only when the ListView has none to recycle; its holder
            // is then stored in the tag.
            if (rowView == null)
            {
                rowView = inflater.inflate(R.layout.cell_members_data_assign_to, parent, false);

                holder = new ViewHolder();
                holder.nameView = (TextView) rowView.findViewById(R.id.categoryTextView);
                holder.categoryView = (TextView) rowView.findViewById(R.id.businessMainCategoryTextView);
                holder.cartView = (TextView) rowView.findViewById(R.id.cartIcon);
                holder.assignView = (TextView) rowView.findViewById(R.id.assigntask);
                holder.assignView.setTypeface(Application.iconTypeface);
                holder.assignView.setText(getResources().getString(R.string.fa_icon_check_circle));
                holder.assignView.setVisibility(View.INVISIBLE);


                holder.nameView.setTypeface(Application.primaryTypeface);
                holder.nameView.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.categoryView.setTypeface(Application.secondaryTypeface);
                rowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }
            holder.assignView.setVisibility(View.VISIBLE);
            holder.nameView.setText(members.get(position).getRawName());
            holder.categoryView.setText(members.get(position).getPhoneNumber());

            // The avatar shows extraText2 on a shape tinted with extraText1. mutate() gives this
            // row its own drawable state, so the tint does not spread to other rows sharing that
            // background.
            holder.cartView.setText(members.get(position).extraText2);
            ((GradientDrawable) holder.cartView.getBackground().mutate()).setColor(Color.parseColor(members.get(position).extraText1));

            if (members.get(position).active)
            {
                holder.assignView.setTextColor(getResources().getColor(R.color.primary));
            }
            else
                 {
                holder.assignView.setTextColor(getResources().getColor(R.color.formDividerColor));
            }

            // A new listener is set on every bind, so a recycled row always toggles the member at
            // its current position.
            holder.assignView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Ticking sets the member active, records its label and shows the options
                    // button with the check icon; unticking reverses the flag and removes the
                    // label.
                    if (!members.get(position).active)
                    {
                        members.get(position).active = true;
                        optionsView.setVisibility(View.VISIBLE);
                        selectedNames.add(members.get(position).label);
                        optionsView.setText(getResources().getString(R.string.fa_check));
                    }
                        else
                            {
                        selectedNames.remove(members.get(position).label);
                        members.get(position).active = false;
                    }
                    ContactsAdapter.this.notifyDataSetChanged();
                }
            });
            // Runs on every bind, so after the redraw caused by unticking the last member, the
            // options button is hidden.
            if (selectedNames.size() == 0)
            {
                optionsView.setVisibility(View.GONE);
            }
            else
                {
                optionsView.setVisibility(View.VISIBLE);
            }

            return rowView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmb_invite_user);
        state = 1;

        titleView = (TextView) findViewById(R.id.textViewTitle);
        optionsView = (TextView) findViewById(R.id.textViewOptions);
        membersEmptyView=(TextView)findViewById(R.id.tvMembers);
        membersEmptyView.setTypeface(Application.iconTypeface);
        optionsView.setTypeface(Application.iconTypeface);
        titleView.setTypeface(Application.titleTypeface);
        // Options starts hidden and shows only after a tick in the list.
        optionsView.setText(getResources().getString(R.string.fa_icon_shop_edit));
        optionsView.setOnClickListener(this);
        optionsView.setVisibility(View.GONE);
        hamburgerIcon = (TextView) findViewById(R.id.textViewHambergerIcon);
        hamburgerIcon.setTypeface(Application.navigationIconTypeface);
        hamburgerIcon.setText("E");
        hamburgerIcon.setOnClickListener(this);


        contactsList = (ListView) findViewById(R.id.listOfContacts);


        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.primary);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Runs the same load as loadContacts, but stores the task in the field and shows
                // no progress dialog; onMembersLoaded stops the spinner.
                notMembersTask = new NotMembersTask(MmbInviteUserActivity.this);
                notMembersTask.loadData();
                notMembersTask.setListener(MmbInviteUserActivity.this);
            }
        });


    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Marks the screen as paused, so onJoinResult parks errors instead of showing dialogs.
        state = 3;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // state is set to 2 before the replay, so the replayed onJoinResult shows its dialog
        // instead of parking the result again. Example: a 404 while paused leaves state 6; here
        // pending is 6, and onJoinResult(404) shows the unauthorized dialog.
        int pending = state;
        state = 2;
        if (pending == 6) {
            onJoinResult(404);
        } else if (pending == 7) {
            onJoinResult(2);
        } else if (pending == 5) {
            onJoinResult(1);
        }
        // Every resume reloads the list; a non-empty result replaces members with freshly parsed
        // entries and clears the adapter's selectedNames.
        loadContacts();

    }
}
