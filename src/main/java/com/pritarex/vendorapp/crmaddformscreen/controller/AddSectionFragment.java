/*
 * Builds one form section in a dialog: a required title plus an ordered list of components. The
 * title watcher and the row buttons write straight into the held FormSection, because the adapter
 * wraps that section's own controls list; each change then redraws every row. New and edited
 * components come from AddComponentFragment dialogs, whose callbacks update the same list. The
 * navigation bar's menu action checks the section and passes it to the SectionSaveListener along
 * with the edit flag and position. setSection must run before the view is created, and
 * setSaveListener before the user saves.
 */
package com.pritarex.vendorapp.crmaddformscreen.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormSection;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;

import java.util.List;

/**
 * Acts as the navigation bar's action target, the alert's button target and the click handler for
 * the background and the add-components label.
 */
public class AddSectionFragment extends DialogFragment implements View.OnClickListener,
        NavigationBarFragment.NavigationActionListener, SingleButtonAlertDialog.SingleButtonListener {

    View rootView;
    TextView addComponentsText;

    RecyclerView componentsList;
    EditText sectionTitleEdit;
    TextInputLayout sectionTitleLayout;
    TextView sectionLine;
    /**
     * Becomes true only through setSection, and is passed back on save so the listener can tell a
     * replacement from a new section.
     */
    Boolean isEdit = false;

    LinearLayout mainLayout;
    public final static String TAG = AddSectionFragment.class.getSimpleName();
    private SingleButtonAlertDialog messageDialog;

    ComponentsAdapter adapter;
    /**
     * Row index of the section being edited in the caller's list; stays 0 for a new section.
     */
    Integer position = 0;

    /**
     * Callback that receives the finished section; onMenuClick calls it without a null check, so
     * it must be set before the user saves.
     */
    SectionSaveListener saveListener;

    /**
     * Hides the keyboard for whatever window the given token belongs to; onCreateView uses it with
     * the title field's token.
     */
    public static void hideSoftInput(Context context, IBinder token) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, 0);
    }

    /**
     * Clears the reference as well as dismissing, so a later call after the alert is gone does
     * nothing.
     */
    private void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Replaces any earlier dialog reference, so dismissMessage only closes the most recent alert.
     */
    private void showMessage(String message, String actionTitle, String remoteProcessId, boolean dismiss) {
        messageDialog = SingleButtonAlertDialog.newInstance(message, actionTitle, remoteProcessId, dismiss);
        messageDialog.show(getChildFragmentManager(), TAG);
        messageDialog.setActionListener(this);
    }

    /**
     * The alert's single button only closes the alert and leaves the section screen open.
     */
    @Override
    public void onSingleActionClicked(String remoteProcessId) {
        dismissMessage();
    }

    /**
     * Starts as an empty section for the add flow; setSection swaps in the caller's own object for
     * editing, so row changes modify that object directly, even if the dialog is later left with
     * back.
     */
    FormSection section = new FormSection();

    /**
     * Must run after rootView is inflated; every later setup step uses these fields.
     */
    void bindViews() {
        addComponentsText = (TextView) rootView.findViewById(R.id.txtAddComponents);
        componentsList = (RecyclerView) rootView.findViewById(R.id.recyclerComponents);

        sectionTitleEdit = (EditText) rootView.findViewById(R.id.edtSectionTitle);
        sectionTitleLayout = (TextInputLayout) rootView.findViewById(R.id.lblSction);
        sectionLine = (TextView) rootView.findViewById(R.id.lineSectionTitle);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.layMainSction);

    }

    void applyTypefaces() {

        sectionTitleEdit.setTypeface(Application.regularTypeface);
        addComponentsText.setTypeface(Application.regularTypeface);
        sectionTitleLayout.setTypeface(Application.regularTypeface);


    }

    /**
     * Registered after the edit-mode setText in onCreateView, so filling the field on open does
     * not fire the watcher.
     */
    void setupListeners() {

        sectionTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps section.title trimmed and current on every keystroke, so an edited section's
            // title changes even before save.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                section.title = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both clicks go to this fragment's onClick, which tells them apart by view id.
        addComponentsText.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

    }

    private NavigationBarFragment pageDialog;

    /**
     * Adds the navigation bar as a child fragment in this layout's navigationBar container, titled
     * "Add Section", with this fragment as its action listener.
     */
    public void showAddSectionDialog() {
        pageDialog = NavigationBarFragment.newInstance("Add Section", true, true, false, false);
        pageDialog.setActionListener(this);
        // Style the navigation bar once its views exist
        pageDialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            // Runs once the bar's views exist; before then backButton, menuButton and titleView
            // can't be styled.
            @Override
            public void onViewCreated() {

                pageDialog.backButton.setText("h");
                pageDialog.backButton.setTypeface(Application.iconTypeface);

                pageDialog.backButton.setTextSize(16);
                pageDialog.backButton.setTextColor(Color.WHITE);
                pageDialog.backButton.setPadding(15, 5, 15, 5);

                pageDialog.menuButton.setText("k");
                pageDialog.menuButton.setTypeface(Application.iconTypeface);
                pageDialog.menuButton.setTextColor(Color.WHITE);

                pageDialog.titleView.setTextColor(Color.WHITE);
                pageDialog.titleView.setTypeface(Application.regularTypeface);

                pageDialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));


            }
        });
        // Commits asynchronously, so the bar's views appear after onCreateView returns, which is
        // why styling waits for the callback.
        getChildFragmentManager().beginTransaction().add(R.id.navigationBar, pageDialog).commit();

    }


    /**
     * Save action: both checks always run, so an empty title and an empty list are both flagged at
     * once, and nothing is saved while either fails.
     */
    @Override
    public void onMenuClick() {

        hideKeyboard();
        Boolean hasError = false;

        // A title of only spaces counts as empty; the underline turns red and is restored to the
        // divider colour once valid.
        if (sectionTitleEdit.getText().toString().trim().length() <= 0) {
            sectionLine.setBackgroundColor(Color.RED);
            hasError = true;
        } else {
            sectionLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

        // A section needs at least one component
        if (section.controls.size() <= 0) {
            // Shows a single-button alert with these strings; the final true is passed through as
            // the dialog's dismiss flag.
            showMessage("getListError", "Add Components!", "Try Again", true);
            hasError = true;
        }


        if (!hasError) {
            // Sets the title again from the field, so the saved value does not depend on the
            // watcher having fired.
            section.title = sectionTitleEdit.getText().toString().trim();
            // Hands over the same section object being edited, with isEdit and position so the
            // caller can replace the row at that index or append a new one.
            saveListener.onSectionSaved(section, isEdit, position);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    /**
     * Does nothing before the view is inflated; otherwise hides the keyboard for this fragment's
     * window.
     */
    public void hideKeyboard() {
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated without attaching; DialogFragment places the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_add_section, container, false);

        // Called before bindViews; it only needs rootView, which holds the navigationBar
        // container.
        showAddSectionDialog();
        bindViews();

        // Passes the section's list itself, not a copy, so the adapter and section.controls are
        // one list; a setSection call after this point would leave the adapter on the old
        // section's list.
        adapter = new ComponentsAdapter(section.controls);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        componentsList.setLayoutManager(linearLayoutManager);
        componentsList.setItemAnimator(new DefaultItemAnimator());
        componentsList.setAdapter(adapter);

        applyTypefaces();

        // Only edit mode fills the title; a new section opens with an empty field.
        if (isEdit) sectionTitleEdit.setText(section.title);

        setupListeners();
        hideSoftInput(rootView.getContext(), sectionTitleEdit.getWindowToken());

        return rootView;
    }

    /**
     * Marks edit mode and keeps the caller's section and row index; must be called before
     * onCreateView so the adapter and title field use this section.
     */
    public void setSection(FormSection section, int position) {
        isEdit = true;
        this.position = position;
        this.section = section;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Needs the dialog to exist, which is why this is set here and not in onCreateView.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    /**
     * Closes without calling the save listener; in edit mode, row changes already made stay in the
     * caller's section.
     */
    @Override
    public void onBackClick() {
        hideKeyboard();
        dismissAllowingStateLoss();
    }

    public void setSaveListener(SectionSaveListener listener) {
        this.saveListener = listener;
    }

    /**
     * Implemented by whoever opens this screen; isEdit false means position is 0 and should be
     * ignored.
     */
    interface SectionSaveListener {

        void onSectionSaved(FormSection section, Boolean isEdit, int position);

    }


    /**
     * A tap on the background only hides the keyboard; a tap on the add label opens a component
     * dialog in add mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.layMainSction:

                hideKeyboard();

                break;

            case R.id.txtAddComponents:

                hideKeyboard();

                // No startEdit call, so the component dialog opens empty and reports isEdit false
                // on save.
                AddComponentFragment dialog = new AddComponentFragment();
                dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
                dialog.setSaveListener(new AddComponentFragment.ComponentSaveListener() {
                    @Override
                    public void onSaved(FormControl component, Boolean isEdit, int position) {
                        // In edit mode the existing control is updated in place through copyFrom,
                        // keeping its list slot; a new component is appended only if its label is
                        // not blank, so saving an unnamed component adds nothing.
                        if (isEdit) {

                            section.controls.get(position).copyFrom(component);
                            adapter.notifyDataSetChanged();
                        } else {

                            if (component.label.trim().length() > 0) {
                                section.controls.add(component);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                // Shown through the parent fragment manager, not this fragment's child manager, so
                // it sits beside this dialog instead of inside it.
                dialog.show(getFragmentManager(), "");


                break;

        }
    }

    /**
     * Displays section.controls, one row per component with edit, delete, up and down buttons that
     * change the list and then redraw every row.
     */
    private class ComponentsAdapter extends RecyclerView.Adapter {

        private List<FormControl> components;

        public ComponentsAdapter(List<FormControl> components) {
            this.components = components;
        }


        @Override
        public int getItemCount() {
            return components.size();
        }

        /**
         * Every row uses the same layout; viewType is not used.
         */
        public ComponentsAdapter.ComponentViewHolder createComponentHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_components, parent, false);
            ComponentsAdapter.ComponentViewHolder holder = new ComponentsAdapter.ComponentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindComponent((ComponentsAdapter.ComponentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createComponentHolder(parent, viewType);
        }

        /**
         * position is captured in the click handlers below; each change calls
         * notifyDataSetChanged, which rebinds every row, so the captured indexes are refreshed
         * after each change.
         */
        public void bindComponent(ComponentsAdapter.ComponentViewHolder holder, final int position) {

            final FormControl control = components.get(position);

            holder.titleText.setText(control.label);
            holder.typeText.setText(control.controlType);

            holder.titleText.setTypeface(Application.regularTypeface);
            holder.typeText.setTypeface(Application.regularTypeface);

            holder.editButton.setTypeface(Application.crmIconTypeface);
            holder.deleteButton.setTypeface(Application.crmIconTypeface);
            holder.upButton.setTypeface(Application.crmIconTypeface);
            holder.downButton.setTypeface(Application.crmIconTypeface);

            holder.editButton.setText(AddSectionFragment.this.getResources().getString(R.string.crm_edit_pin_icon));
            holder.deleteButton.setText(AddSectionFragment.this.getResources().getString(R.string.crm_delete_icon));
            holder.upButton.setText(AddSectionFragment.this.getResources().getString(R.string.crm_up_arrow));
            holder.downButton.setText(AddSectionFragment.this.getResources().getString(R.string.crm_down_arrow));

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // startEdit passes the control and its index, so the callback comes back with
                    // isEdit true and copies the result into that same slot.
                    AddComponentFragment dialog = new AddComponentFragment();
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
                    dialog.startEdit(control, position);
                    dialog.setSaveListener(new AddComponentFragment.ComponentSaveListener() {
                        @Override
                        public void onSaved(FormControl component, Boolean isEdit, int position) {
                            if (isEdit) {

                                section.controls.get(position).copyFrom(component);
                                adapter.notifyDataSetChanged();
                            } else {

                                if (component.label.trim().length() > 0) {
                                    section.controls.add(component);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    dialog.show(AddSectionFragment.this.getFragmentManager(), "");

                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the bound index; the full redraw keeps the other rows' indexes
                    // correct.
                    section.controls.remove(position);
                    ComponentsAdapter.this.notifyDataSetChanged();
                }
            });

            holder.upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Row 0 can't move up. Example: [A,B,C] with C at 2 is inserted at 1, giving
                    // [A,C,B,C], and then the old copy, now at 3, is removed, leaving [A,C,B].
                    if (position != section.controls.size() && position > 0) {

                        FormControl components = section.controls.get(position);
                        section.controls.add(position - 1, components);
                        // The insert shifted the original one place right, so it now sits at
                        // position + 1.
                        section.controls.remove(position + 1);

                        ComponentsAdapter.this.notifyDataSetChanged();
                    }

                }
            });

            holder.downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Takes the item out first, then puts it one place later. Example: [A,B,C] at
                    // 0 becomes [B,C], and inserting at 1 gives [B,A,C].
                    if (position != section.controls.size()) {

                        FormControl components = section.controls.get(position);
                        section.controls.remove(position);

                        // For the last row, removal makes position equal the new size, so the item
                        // is appended back where it was: [A,B,C] at 2 stays [A,B,C].
                        if (position == section.controls.size()) {
                            section.controls.add(components);
                        } else {
                            section.controls.add(position + 1, components);
                        }
                        ComponentsAdapter.this.notifyDataSetChanged();
                    }

                }
            });
        }

        /**
         * Looks up the row's six views once, so binding does not search the layout again.
         */
        class ComponentViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private TextView typeText;
            private TextView editButton;
            private TextView deleteButton;
            private TextView upButton;
            private TextView downButton;

            ComponentViewHolder(View componentList) {
                super(componentList);

                titleText = (TextView) componentList.findViewById(R.id.txtRowComponentTitle);
                typeText = (TextView) componentList.findViewById(R.id.txtComponentType);
                editButton = (TextView) componentList.findViewById(R.id.txtAddComponentEdit);
                deleteButton = (TextView) componentList.findViewById(R.id.txtAddComponentDelete);
                upButton = (TextView) componentList.findViewById(R.id.txtAddComponentUp);
                downButton = (TextView) componentList.findViewById(R.id.txtAddComponentDown);
            }


        }


    }

}
