/*
 * Presents a lead filter form with a row of chosen lead statuses and three yes/no/both radio
 * groups, then hands the result to a listener. onCreateView binds every view, reads the filter
 * passed to newInstance and calls restoreSelections to mark the saved choices. onResume then puts
 * in a fresh navigation bar, whose back and menu actions come back through onBackClick and
 * onMenuClick. The one shared state is selectedFilter: radio clicks write its title, subtitle and
 * description, the status picker replaces its questions list, and OptionAdapter reads it on every
 * call. The apply button passes that same object to the FilterApplyListener.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.actionpoint.StatusSelectionFragment;
import com.pritarex.vendorapp.crm.model.LeadStatus;
import com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord.LeadFormData;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.StateListFragment;

import java.util.ArrayList;

public class LeadFilterFragment extends Fragment implements View.OnClickListener, NavigationBarFragment.NavigationActionListener, StateListFragment.DismissListener {

    public static final String TAG = LeadFilterFragment.class.getSimpleName();
    /**
     * Called from onBackClick when the navigation bar's back action fires; the host registers it
     * through setCloseListener.
     */
    public interface FilterCloseListener
    {
        void onFilterClosed();
    }

    /**
     * Receives selectedFilter itself, the same object the form keeps editing, each time the apply
     * button is pressed.
     */
    public interface FilterApplyListener
    {
        void onFilterApplied(LeadFormData filter);
    }

    private CardView filterCard;
    /**
     * Reused for each status picker transaction; every use begins and commits a new transaction,
     * so it only holds the latest one.
     */
    private FragmentTransaction fragmentTransaction;

    // Navigation Bar !
    private NavigationBarFragment navigationBar;

    /**
     * The status picker currently shown, or null when none is open; onStatusesSelected and
     * onDismiss2 both set it to null after removing it, so a second callback finds null and does
     * nothing.
     */
    private StatusSelectionFragment pendingSelectionFragment;

    /**
     * Filter being edited. title holds the interest product choice, subtitle the visit report form
     * choice and description the checked in choice, each as "1" for yes, "0" for no or "" for
     * both, with null meaning the group was never touched; questions holds the chosen statuses, or
     * null when there are none.
     */
    private LeadFormData selectedFilter;

    private TextView leadStatusDownArrow;
    private TextView leadStatusText;
    private CardView leadStatusCard;

    private RecyclerView recyclerView;
    private OptionAdapter optionAdapter;
    private LinearLayoutManager layoutManager;

    private TextView interestProductDivider;
    private TextView visitReportFormDivider;
    private TextView checkedInDivider;

    private TextView interestProductYes;
    private TextView interestProductNo;
    private TextView interestProductBothLabel;

    private TextView visitReportFormYesLabel;
    private TextView visitReportFormNoLabel;
    private TextView visitReportFormBothLabel;

    private TextView checkedInYesLabel;
    private TextView checkedInNoLabel;
    private TextView checkedInBothLabel;

    private TextView applyFilterButton;

    private TextView interestProductYesOption;
    private TextView interestProductNoOption;
    private TextView interestProductBothOption;

    private TextView visitReportFormYesOption;
    private TextView visitReportFormNoOption;
    private TextView visitReportFormBothOption;

    private TextView checkedInYesOption;
    private TextView checkedInNoOption;
    private TextView checkedInBothOption;

    /**
     * Filter read from the arguments in onCreateView; the code here only reads it, and
     * restoreSelections copies its values into selectedFilter.
     */
    private LeadFormData savedFilter;
    /**
     * Apply listener; while it is null the apply button does nothing.
     */
    FilterApplyListener listener;

    FilterCloseListener closeListener;

    /**
     * Stores the filter under the "isSelected" key, the same key onCreateView reads back; a null
     * filter leaves savedFilter null, so restoreSelections skips everything and the form opens
     * empty.
     */
    public static LeadFilterFragment newInstance(LeadFormData isSelected)
    {
        LeadFilterFragment fragment = new LeadFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("isSelected", isSelected);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows one removable chip per status in selectedFilter.questions. It reads the outer field on
     * every call instead of keeping its own list, so once onMenuClick replaces selectedFilter, any
     * later rebinding sees a count of zero.
     */
    class OptionAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount()
        {
            // Zero when either the filter or its list is null, which is how an empty selection is
            // stored after the last chip is removed.
            return (selectedFilter != null && selectedFilter.questions != null) ? selectedFilter.questions.size() : 0;

        }

        public OptionViewHolder createOptionHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_crm_filter_option, parent, false);
            return new OptionViewHolder(view);
        }

        /**
         * The cross button's click is handled by the holder itself, which removes the status it is
         * showing.
         */
        class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            TextView titleLabel;
            TextView removeButton;

            public OptionViewHolder(View view)
            {
                super(view);

                titleLabel = (TextView) view.findViewById(R.id.titleTextView);
                titleLabel.setTypeface(Application.robotoRegular);

                removeButton = (TextView) view.findViewById(R.id.crossButton);
                removeButton.setTypeface(Application.fontAwesome);
                removeButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                // Uses the chip's current adapter position, so the index stays right after earlier
                // removals have shifted the rows.
                selectedFilter.questions.remove(getAdapterPosition());

                // When the last chip goes, the list is set back to null instead of left empty, so
                // the status picker in onClick is given null and updateOptionList hides the row;
                // for example two chips, two removals, size 0, questions becomes null, row gone.
                if (selectedFilter.questions == null || selectedFilter.questions.size() == 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    selectedFilter.questions = null;
                }

                // A full refresh rebinds every chip, since removing one shifts the positions of
                // all chips after it.
                OptionAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindOption((OptionViewHolder) holder, position);
        }

        public void bindOption(OptionViewHolder holder, int position)
        {

            // position comes from the range given by getItemCount, which is this list's size, so
            // it indexes questions directly.
            LeadStatus selection = selectedFilter.questions.get(position);

            holder.titleLabel.setText(selection.name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createOptionHolder(parent, viewType);
        }
    }

    /**
     * Builds a new adapter each time the list is non-null instead of notifying the old one, which
     * rebinds every chip from the current selectedFilter; a null filter or list only hides the
     * row.
     */
    private void updateOptionList()
    {
        if (selectedFilter != null && selectedFilter.questions != null)
        {
            recyclerView.setVisibility(View.VISIBLE);

            optionAdapter = new OptionAdapter();
            recyclerView.setAdapter(optionAdapter);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a filter handed in through newInstance into the form. When savedFilter has questions,
     * selectedFilter is replaced by a new object that holds a copy of the list, so removals made
     * with the cross button leave savedFilter.questions as it was.
     */
    private void restoreSelections()
    {
        if (savedFilter != null)
        {
            if (savedFilter.questions != null)
            {
                selectedFilter = new LeadFormData();
                // This is a copy, so later removals do not reach savedFilter.
                selectedFilter.questions = new ArrayList<>(savedFilter.questions);
            }

            // Runs after the copy so the chips show the saved statuses; when savedFilter has no
            // statuses the row is hidden, and selectedFilter stays the empty object made in
            // onCreateView, so the assignments below still have a target.
            updateOptionList();

            // The null check is needed because switching on a null String throws. "1" marks yes
            // and "0" marks no; the default covers "" and any other value, so a saved description
            // of "" marks both. Only the chosen option's text is set; the other two keep whatever
            // the layout gives them.
            if (savedFilter.description != null)
            {
                selectedFilter.description = savedFilter.description;

                switch (selectedFilter.description)
                {
                    case "1":
                        checkedInYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    case "0":
                        checkedInNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    default:
                        checkedInBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));;
                        break;
                }
            }

            // Interest product group, decoded from title by the same rule: "1" yes, "0" no,
            // anything else, such as "", both.
            if (savedFilter.title != null)
            {
                selectedFilter.title = savedFilter.title;

                switch (selectedFilter.title)
                {
                    case "1":
                        interestProductYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    case "0":
                        interestProductNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    default:
                        interestProductBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;
                }
            }

            // Visit report form group, decoded from subtitle by the same rule.
            if (savedFilter.subtitle != null)
            {
                selectedFilter.subtitle = savedFilter.subtitle;

                switch(selectedFilter.subtitle)
                {
                    case "1":
                        visitReportFormYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    case "0":
                        visitReportFormNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;

                    default:
                        visitReportFormBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                        break;
                }
            }
        }
    }

    /**
     * Order matters: selectedFilter and savedFilter are set and every option view is looked up
     * before restoreSelections runs at the end, since it writes to both the filter and those
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_crm_lrm_filter, container, false);

        // Starts from an empty filter so the radio clicks have an object to write to even when
        // nothing was passed in.
        selectedFilter = new LeadFormData();
        // getArguments is non-null only when the fragment was created through newInstance, which
        // always sets the arguments bundle.
        savedFilter = (LeadFormData) getArguments().getParcelable("isSelected");

        filterCard = (CardView) view.findViewById(R.id.cardview);
        filterCard.setClickable(false);

        leadStatusDownArrow = (TextView) view.findViewById(R.id.leadStatusDownArrowTextview);
        leadStatusDownArrow.setTypeface(Application.fontAwesome);

        leadStatusCard = (CardView) view.findViewById(R.id.lead_status_cardView);
        leadStatusCard.setOnClickListener(this);

        leadStatusText = (TextView) view.findViewById(R.id.txt_lead_status);
        leadStatusText.setTypeface(Application.robotoRegular);

        interestProductDivider = (TextView) view.findViewById(R.id.txt_interest_product_divider);
        interestProductDivider.setTypeface(Application.robotoRegular);

        visitReportFormDivider = (TextView) view.findViewById(R.id.txt_visit_report_form_divider);
        visitReportFormDivider.setTypeface(Application.robotoRegular);

        checkedInDivider = (TextView) view.findViewById(R.id.txt_checked_in_divider);
        checkedInDivider.setTypeface(Application.robotoRegular);

        interestProductYes = (TextView) view.findViewById(R.id.interest_product_yes);
        interestProductYes.setTypeface(Application.robotoRegular);

        interestProductNo = (TextView) view.findViewById(R.id.interest_product_no);
        interestProductNo.setTypeface(Application.robotoRegular);

        interestProductBothLabel = (TextView) view.findViewById(R.id.interest_product_both);
        interestProductBothLabel.setTypeface(Application.robotoRegular);

        visitReportFormYesLabel = (TextView) view.findViewById(R.id.visit_report_form_yes);
        visitReportFormYesLabel.setTypeface(Application.robotoRegular);

        visitReportFormNoLabel = (TextView) view.findViewById(R.id.visit_report_form_no);
        visitReportFormNoLabel.setTypeface(Application.robotoRegular);

        visitReportFormBothLabel = (TextView) view.findViewById(R.id.visit_report_form_both);
        visitReportFormBothLabel.setTypeface(Application.robotoRegular);

        checkedInYesLabel = (TextView) view.findViewById(R.id.checked_in_yes);
        checkedInYesLabel.setTypeface(Application.robotoRegular);

        checkedInNoLabel = (TextView) view.findViewById(R.id.checked_in_no);
        checkedInNoLabel.setTypeface(Application.robotoRegular);

        checkedInBothLabel = (TextView) view.findViewById(R.id.checked_in_both);
        checkedInBothLabel.setTypeface(Application.robotoRegular);

        // Looks up the same lead status label again and makes it clickable; onClick sends both it
        // and the card to the same case.
        leadStatusText = (TextView) view.findViewById(R.id.txt_lead_status);
        leadStatusText.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation lays the status chips out in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        interestProductYesOption = (TextView) view.findViewById(R.id.txt_interest_product_yes);
        interestProductYesOption.setOnClickListener(this);
        interestProductYesOption.setTypeface(Application.iconFont);

        interestProductNoOption = (TextView) view.findViewById(R.id.txt_interest_product_no);
        interestProductNoOption.setOnClickListener(this);
        interestProductNoOption.setTypeface(Application.iconFont);

        interestProductBothOption = (TextView) view.findViewById(R.id.txt_interest_product_both);
        interestProductBothOption.setOnClickListener(this);
        interestProductBothOption.setTypeface(Application.iconFont);

        visitReportFormYesOption = (TextView) view.findViewById(R.id.txt_visit_report_form_yes);
        visitReportFormYesOption.setOnClickListener(this);
        visitReportFormYesOption.setTypeface(Application.iconFont);

        visitReportFormNoOption = (TextView) view.findViewById(R.id.txt_visit_report_form_no);
        visitReportFormNoOption.setOnClickListener(this);
        visitReportFormNoOption.setTypeface(Application.iconFont);

        visitReportFormBothOption = (TextView) view.findViewById(R.id.txt_visit_report_form_both);
        visitReportFormBothOption.setOnClickListener(this);
        visitReportFormBothOption.setTypeface(Application.iconFont);

        checkedInYesOption = (TextView) view.findViewById(R.id.txt_checked_in_yes);
        checkedInYesOption.setOnClickListener(this);
        checkedInYesOption.setTypeface(Application.iconFont);

        checkedInNoOption = (TextView) view.findViewById(R.id.txt_checked_in_no);
        checkedInNoOption.setOnClickListener(this);
        checkedInNoOption.setTypeface(Application.iconFont);

        checkedInBothOption = (TextView) view.findViewById(R.id.txt_checked_in_both);
        checkedInBothOption.setOnClickListener(this);
        checkedInBothOption.setTypeface(Application.iconFont);

        applyFilterButton = (TextView) view.findViewById(R.id.applyFilter);
        applyFilterButton.setOnClickListener(this);
        applyFilterButton.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));

        restoreSelections();

        return view;
    }

    /**
     * Builds a new bar on each call and keeps the old one in previousBar, so the removal and the
     * add into R.id.navigationBar happen in one transaction.
     */
    public void showNavigationBar()
    {
        NavigationBarFragment previousBar = navigationBar;
        navigationBar = NavigationBarFragment.newInstance("LRM Filter:", true, true, false, false);
        navigationBar.setActionListener(this);
        // Styling waits for the bar's view-created callback, so the back, menu and title views are
        // styled only once the bar reports that its view exists.
        navigationBar.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated()
            {
                navigationBar.backButton.setText(getResources().getString(R.string.crm_back_arrow_icon));
                navigationBar.backButton.setTypeface(Application.iconFont);
                navigationBar.backButton.setTextSize(18.f);
                navigationBar.backButton.setTextColor(Color.WHITE);
                navigationBar.backButton.setPadding(15, 5, 15, 5);

                navigationBar.menuButton.setText(getResources().getString(R.string.clear));
                navigationBar.menuButton.setTypeface(Application.robotoRegular);
                navigationBar.menuButton.setTextColor(Color.WHITE);
                navigationBar.menuButton.setTextSize(20.f);

                navigationBar.titleView.setTextColor(Color.WHITE);
                navigationBar.titleView.setText("LRM Filter");
                navigationBar.titleView.setTypeface(Application.robotoRegular);

                navigationBar.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        // This runs every time u is called, so each call removes the previous bar and adds a new one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (previousBar != null)
        {
            transaction.remove(previousBar);
        }
        transaction.add(R.id.navigationBar, navigationBar);
        transaction.commit();
    }

    public void setCloseListener(FilterCloseListener listener)
    {
        this.closeListener = listener;
    }

    public void setApplyListener(FilterApplyListener listener)
    {
        this.listener = listener;
    }

    /**
     * Clears the form: a fresh filter drops every status and radio value, the chip row is hidden,
     * and all nine radio options are set to unselected.
     */
    @Override
    public void onMenuClick()
    {
        selectedFilter = new LeadFormData();
        recyclerView.setVisibility(View.GONE);

        interestProductYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        interestProductNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        interestProductBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

        visitReportFormYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        visitReportFormNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        visitReportFormBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

        checkedInNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        checkedInYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
        checkedInBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
    }

    /**
     * Calls closeListener with no null check, so setCloseListener must be called before the back
     * action can fire.
     */
    @Override
    public void onBackClick()
    {
        closeListener.onFilterClosed();
    }

    /**
     * Left empty: this screen has no filter action.
     */
    @Override
    public void onFilterClick()
    {

    }

    /**
     * Left empty: this screen has no cart action.
     */
    @Override
    public void onCartClick()
    {

    }

    /**
     * Routes each click by view id. The lead status label and card open the status picker, each of
     * the nine radio options sets one field of selectedFilter and updates its group's icons, and
     * apply sends the filter out.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.txt_lead_status:
            case R.id.lead_status_cardView:
            {
                // Hands the picker the current statuses, or null when none are chosen; this
                // fragment is also the picker's exit listener, so an exit comes back through
                // onDismiss2.
                pendingSelectionFragment = StatusSelectionFragment.newInstance(true,(selectedFilter != null && selectedFilter.questions != null) ? selectedFilter.questions : null);
                pendingSelectionFragment.setExitListener(this);
                pendingSelectionFragment.setMode(101);
                pendingSelectionFragment.setStatusesListener(new StatusSelectionFragment.OnStatusesSelectedListener() {
                    @Override
                    public void onStatusesSelected(ArrayList<LeadStatus> statuses)
                    {
                        // Recreates the filter if it is missing, then stores the picked list as
                        // given, replacing any statuses chosen before.
                        if (selectedFilter == null)
                        {
                            selectedFilter = new LeadFormData();
                        }

                        selectedFilter.questions = statuses;

                        // Asks the child fragment manager to remove the picker and clears the
                        // reference, so a later onDismiss2 finds nothing to do; only after that is
                        // the chip row rebuilt from the new list.
                        fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.remove(pendingSelectionFragment);
                        fragmentTransaction.commit();
                        pendingSelectionFragment = null;

                        updateOptionList();
                    }
                });

                // The picker goes into R.id.filterBar through the activity's fragment manager,
                // with right-side enter and exit animations, and is pushed onto the back stack.
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_right, R.anim.fragment_exit_right);
                fragmentTransaction.add(R.id.filterBar, pendingSelectionFragment);
                fragmentTransaction.addToBackStack((String) null);
                fragmentTransaction.commit();
            }
            break;

            // Each radio case marks its own option selected, marks the two other options in its
            // group unselected and writes the group's field, so a click leaves only its own option
            // marked within that group.
            case R.id.txt_interest_product_yes:
            {
                interestProductYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                interestProductNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                interestProductBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.title = "1";
            }
            break;

            case R.id.txt_interest_product_no:
            {
                interestProductNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                interestProductYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                interestProductBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.title = "0";
            }
            break;

            case R.id.txt_interest_product_both:
            {
                interestProductBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                interestProductNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                interestProductYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                // Both is stored as an empty string, not null, so restoreSelections takes its
                // default branch and marks both again, while null still means the group was never
                // touched.
                selectedFilter.title = "";
            }
            break;

            case R.id.txt_visit_report_form_yes:
            {
                visitReportFormYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                visitReportFormNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                visitReportFormBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.subtitle = "1";
            }
            break;

            case R.id.txt_visit_report_form_no:
            {
                visitReportFormNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                visitReportFormYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                visitReportFormBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.subtitle = "0";
            }
            break;

            case R.id.txt_visit_report_form_both:
            {
                visitReportFormBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                visitReportFormNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                visitReportFormYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.subtitle = "";
            }
            break;

            case R.id.txt_checked_in_yes:
            {
                checkedInYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                checkedInNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                checkedInBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.description = "1";
            }
            break;

            case R.id.txt_checked_in_no:
            {
                checkedInNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                checkedInYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                checkedInBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.description = "0";
            }
            break;

            case R.id.txt_checked_in_both:
            {
                checkedInBothOption.setText(getActivity().getResources().getString(R.string.crm_radio_selected));
                checkedInNoOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));
                checkedInYesOption.setText(getActivity().getResources().getString(R.string.crm_radio_unselected));

                selectedFilter.description = "";
            }
            break;

            // Passes the live selectedFilter, not a copy, so later edits on this form change the
            // object the listener received; with no listener the click is ignored.
            case R.id.applyFilter:
            {
                if (listener != null)
                {
                    listener.onFilterApplied(selectedFilter);
                }
            }
            break;

        }
    }

    /**
     * Exit callback registered on the picker in onClick; it removes the picker only if one is
     * still pending and then clears the reference, so a call after onStatusesSelected has already
     * removed it does nothing.
     */
    @Override
    public void onDismiss2()
    {
        if (pendingSelectionFragment != null)
        {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(pendingSelectionFragment);
            fragmentTransaction.commit();
            pendingSelectionFragment = null;
        }
    }

    /**
     * Runs showNavigationBar on every resume; that call removes the bar added on the previous
     * resume in the same transaction that adds the new one.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        showNavigationBar();
    }
}
