/*
 * Edits one form field in a dialog: its label, control type and mandatory flag, plus either a list
 * of options or a numeric range, depending on the type. Text watchers and the switch write each
 * edit straight into the component object. A type picker sets the control type and switches which
 * sections are visible, and an inner adapter lets rows edit and delete the component's options
 * list in place. The toolbar's menu action checks the inputs, marks failing ones in red, and on
 * success hands the component to the save listener and dismisses; back dismisses without saving.
 * startEdit must come before onCreateView, and setSaveListener before the menu action.
 */
package com.pritarex.vendorapp.crmaddformscreen.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormOption;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

import java.util.List;

/**
 * Serves as its own click listener for the type field, the add-option button and the background
 * layout, and as the navigation bar's listener for back and menu.
 */
public class AddComponentFragment extends DialogFragment implements View.OnClickListener, NavigationBarFragment.NavigationActionListener {
    EditText labelInput;
    EditText typeInput;
    EditText placeholderInput;
    TextView mandatoryText;
    TextView addOptionButton;
    SwitchCompat mandatorySwitch;
    RecyclerView optionsList;
    TextInputLayout labelLayout;
    TextInputLayout typeLayout;
    TextInputLayout placeholderLayout;
    TextInputLayout minimumLayout;
    TextInputLayout maximumLayout;
    EditText startRangeInput;
    EditText endRangeInput;
    RelativeLayout optionsLayout;
    LinearLayout rangeLayout;
    RelativeLayout mainLayout;
    View rootView;
    OptionsAdapter optionsAdapter;
    TextView labelLine;
    TextView typeLine;
    TextView placeholderLine;
    TextView minimumLine;
    TextView maximumLine;
    /**
     * Position of a blank option row, or -1 when none is known; it paints that row's divider red
     * in bind, stops a new row from being added and makes the save fail.
     */
    int optionErrorIndex;

    /**
     * Called once on a successful save with no null check, so it has to be set before the menu
     * action can run.
     */
    ComponentSaveListener saveListener;

    /**
     * Navigation bar child fragment; its buttons are styled only in its view-created callback.
     */
    private NavigationBarFragment dialog;
    /**
     * After startEdit this is a copy of the caller's object, which reaches the caller only
     * through a save.
     */
    FormControl component = new FormControl();
    /**
     * Set only by startEdit; it decides whether onCreateView fills the inputs, and it goes back to
     * the caller on save together with editIndex, which stays 0 for a new field.
     */
    Boolean isEditing = false;
    Integer editIndex = 0;

    /**
     * Records the first option whose trimmed text is empty, so texts "A", " ", "B" give index 1;
     * with no blank row it stays -1.
     */
    private void findEmptyOptionIndex() {
        optionErrorIndex = -1;
        for (int i = 0; i < component.options.size(); i++) {
            if (component.options.get(i).text.trim().isEmpty()) {
                optionErrorIndex = i;
                break;
            }
        }
    }

    /**
     * Every later setup step uses these fields, so this must run after inflation and before
     * applyTypeface, the adapter setup and attachListeners.
     */
    void findViews() {
        optionsList = (RecyclerView) rootView.findViewById(R.id.recyclerOptions);
        mandatoryText = (TextView) rootView.findViewById(R.id.txtIsMandatory);
        addOptionButton = (TextView) rootView.findViewById(R.id.txtAddOption);
        labelInput = (EditText) rootView.findViewById(R.id.edtComponentLabel);
        typeInput = (EditText) rootView.findViewById(R.id.edtType);
        placeholderInput = (EditText) rootView.findViewById(R.id.edtPlaceHolder);
        mandatorySwitch = (SwitchCompat) rootView.findViewById(R.id.switchIsMandatory);
        optionsLayout = (RelativeLayout) rootView.findViewById(R.id.layOptions);
        rangeLayout = (LinearLayout) rootView.findViewById(R.id.layRange);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.layMainComponents);
        startRangeInput = (EditText) rootView.findViewById(R.id.edtStartRange);
        endRangeInput = (EditText) rootView.findViewById(R.id.edtEndRange);

        labelLayout = (TextInputLayout) rootView.findViewById(R.id.lblTitle);
        typeLayout = (TextInputLayout) rootView.findViewById(R.id.lblType);
        placeholderLayout = (TextInputLayout) rootView.findViewById(R.id.lblPlaceholder);
        minimumLayout = (TextInputLayout) rootView.findViewById(R.id.lblMinimum);
        maximumLayout = (TextInputLayout) rootView.findViewById(R.id.lblMaximum);

        labelLine = (TextView) rootView.findViewById(R.id.lineLabel);
        typeLine = (TextView) rootView.findViewById(R.id.lineType);
        placeholderLine = (TextView) rootView.findViewById(R.id.linePlaceholder);
        minimumLine = (TextView) rootView.findViewById(R.id.lineMinimum);
        maximumLine = (TextView) rootView.findViewById(R.id.lineMaximum);
    }

    void applyTypeface() {
        labelInput.setTypeface(Application.regularTypeface);
        typeInput.setTypeface(Application.regularTypeface);
        placeholderInput.setTypeface(Application.regularTypeface);
        mandatoryText.setTypeface(Application.regularTypeface);
        startRangeInput.setTypeface(Application.regularTypeface);
        endRangeInput.setTypeface(Application.regularTypeface);
        addOptionButton.setTypeface(Application.regularTypeface);
        labelLayout.setTypeface(Application.regularTypeface);
        typeLayout.setTypeface(Application.regularTypeface);
        placeholderLayout.setTypeface(Application.regularTypeface);
        minimumLayout.setTypeface(Application.regularTypeface);
        maximumLayout.setTypeface(Application.regularTypeface);
    }

    /**
     * Each watcher copies its input into component on every change, so component follows the
     * screen without a separate read step before saving.
     */
    void attachListeners() {
        typeInput.setOnClickListener(this);
        startRangeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field leaves the previous rangeStart in place; the save check reads
                // the field's text, not this value.
                if (s.toString().trim().length() > 0) {
                    Integer value = Integer.parseInt(s.toString().trim());
                    component.rangeStart = value;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        endRangeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    Integer value = Integer.parseInt(s.toString().trim());
                    component.rangeEnd = value;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        labelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed, so "  Name " is kept as "Name" while the field still shows the
                // spaces.
                component.label = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        placeholderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                component.placeholder = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Any toggle also hides the keyboard, which does nothing until rootView exists.
        mandatorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                component.mandatory = isChecked;
                hideKeyboard();
            }
        });

        addOptionButton.setOnClickListener(this);

        // A tap on the background layout only hides the keyboard.
        mainLayout.setOnClickListener(this);
    }

    /**
     * Runs only in edit mode and shows sections by the stored type with the same rules as the type
     * picker; the placeholder input is hidden whatever the type, and range values are written only
     * for Range.
     */
    void populateFields() {
        labelInput.setText(component.label);
        typeInput.setText(component.controlType);
        placeholderInput.setVisibility(View.GONE);
        placeholderLine.setVisibility(View.GONE);
        mandatorySwitch.setChecked(component.mandatory);

        // equalsIgnoreCase also matches type names such as "single" or "MULTIPLE".
        if (component.controlType.equalsIgnoreCase("Single") || component.controlType.equalsIgnoreCase("Multiple")) {
            optionsLayout.setVisibility(View.VISIBLE);
            addOptionButton.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.GONE);
        } else if (component.controlType.equalsIgnoreCase("Date")) {
            rangeLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            addOptionButton.setVisibility(View.GONE);
        } else if (component.controlType.equalsIgnoreCase("Range")) {
            rangeLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
            addOptionButton.setVisibility(View.GONE);
            startRangeInput.setText(component.rangeStart.toString());
            endRangeInput.setText(component.rangeEnd.toString());
        } else {
            rangeLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            addOptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the navigation bar into R.id.navigationBar inside this fragment's view, so it is called
     * from onCreateView; styling is deferred to the view-created callback, where the bar's buttons
     * and title are used.
     */
    public void showAddFieldsDialog() {
        dialog = NavigationBarFragment.newInstance("Add Fields", true, true, false, false);
        dialog.setActionListener(this);
        dialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {
                dialog.backButton.setText("h");
                dialog.backButton.setTypeface(Application.iconTypeface);
                dialog.backButton.setTextSize(16);
                // 0xffffffff is opaque white in ARGB, used for the icon texts and the title.
                dialog.backButton.setTextColor(0xffffffff);
                dialog.backButton.setPadding(15, 5, 15, 5);

                dialog.menuButton.setText("k");
                dialog.menuButton.setTypeface(Application.iconTypeface);
                dialog.menuButton.setTextColor(0xffffffff);
                dialog.titleView.setTextColor(0xffffffff);
                dialog.titleView.setTypeface(Application.regularTypeface);
                dialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));
            }
        });

        getChildFragmentManager().beginTransaction().add(R.id.navigationBar, dialog).commit();
    }

    /*
    * hide keyboard
    * */
    public void hideKeyboard() {
        // Does nothing before onCreateView has set rootView, so listeners may call it at any time.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Unlike hideKeyboard it has no rootView check, so it depends on being called from
     * onCreateView after inflation; toggleSoftInput flips the keyboard between shown and hidden.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_components, container, false);
        showAddFieldsDialog();
        // Reset on every view creation, so a blank-row marker from an earlier view does not carry
        // over.
        optionErrorIndex = -1;
        findViews();
        applyTypeface();

        // The adapter holds the same list object as component.options, so row edits and deletions
        // change the component directly; startEdit replaces component, so it must run before this
        // line.
        optionsAdapter = new OptionsAdapter(component.options);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        optionsList.setLayoutManager(layoutManager);
        optionsList.setItemAnimator(new DefaultItemAnimator());
        optionsList.setAdapter(optionsAdapter);

        if (isEditing)
            populateFields();

        // Listeners are attached after populateFields, so filling the inputs from component does
        // not pass back through the watchers.
        attachListeners();
        toggleKeyboard();

        return rootView;
    }

    /**
     * Puts the fragment in edit mode and keeps index to return with the saved component.
     */
    public void startEdit(FormControl component, int index) {
        isEditing = true;
        editIndex = index;
        // The editor works on a copy, so leaving with back discards the changes.
        Parcel copy = Parcel.obtain();
        component.writeToParcel(copy, 0);
        // Writing leaves the parcel position at the end, so it has to be rewound to 0 before
        // createFromParcel reads the fields back.
        copy.setDataPosition(0);
        this.component = FormControl.CREATOR.createFromParcel(copy);
        // Returns the Parcel to the system pool; it must not be used after this.
        copy.recycle();
    }

    public void setSaveListener(ComponentSaveListener listener) {
        saveListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtType: {
                hideKeyboard();
                FieldTypeFragment typeFragment = new FieldTypeFragment();
                typeFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);

                typeFragment.setListener(new FieldTypeFragment.TypeSelectListener() {
                    @Override
                    public void onTypeSelected(String typeName) {
                        // A type choice always clears the placeholder text and value and shows the
                        // placeholder only for Text and Quantitative; options entered under an
                        // earlier type stay in component until the save clears them for non-option
                        // types.
                        typeInput.setText(typeName.trim());
                        component.controlType = typeName.trim();

                        if (component.controlType.equalsIgnoreCase("Text") || component.controlType.equalsIgnoreCase("Quantitative")) {
                            placeholderInput.setVisibility(View.VISIBLE);
                            placeholderLayout.setVisibility(View.VISIBLE);
                            placeholderLine.setVisibility(View.VISIBLE);
                            placeholderInput.setText("");
                            component.placeholder = "";
                        } else {
                            placeholderInput.setVisibility(View.GONE);
                            placeholderLayout.setVisibility(View.GONE);
                            placeholderLine.setVisibility(View.GONE);
                            placeholderInput.setText("");
                            component.placeholder = "";
                        }

                        if (component.controlType.equalsIgnoreCase("Single") || component.controlType.equalsIgnoreCase("Multiple")) {
                            optionsLayout.setVisibility(View.VISIBLE);
                            addOptionButton.setVisibility(View.VISIBLE);
                            rangeLayout.setVisibility(View.GONE);
                        } else if (component.controlType.equalsIgnoreCase("Date")) {
                            rangeLayout.setVisibility(View.GONE);
                            optionsLayout.setVisibility(View.GONE);
                            addOptionButton.setVisibility(View.GONE);
                        } else if (component.controlType.equalsIgnoreCase("Range")) {
                            rangeLayout.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                            addOptionButton.setVisibility(View.GONE);
                        } else {
                            rangeLayout.setVisibility(View.GONE);
                            optionsLayout.setVisibility(View.GONE);
                            addOptionButton.setVisibility(View.GONE);
                        }
                    }
                });
                typeFragment.show(getFragmentManager(), "");
            }
            break;
            case R.id.txtAddOption: {
                hideKeyboard();
                // A new row is added only when no blank row exists; with a blank row at index 2
                // the list is only rebound, which paints that row's divider red, and then scrolled
                // to the last row.
                findEmptyOptionIndex();
                if (optionErrorIndex == -1)
                    component.options.add(new FormOption());
                optionsAdapter.notifyDataSetChanged();
                optionsList.scrollToPosition(component.options.size() - 1);
            }
            break;
            case R.id.layMainComponents: {
                hideKeyboard();
            }
            break;
        }
    }

    /**
     * Checks the widgets' text rather than component and resets each marker to the divider or
     * white color when it passes, so a later tap clears red marks that are no longer valid.
     */
    @Override
    public void onMenuClick() {
        hideKeyboard();

        Boolean errorExists = false;

        if (labelInput.getText().toString().trim().length() <= 0) {
            errorExists = true;
            labelLine.setBackgroundColor(0xffff0000);
        } else {
            labelLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

        if (typeInput.getText().toString().trim().length() <= 0) {
            errorExists = true;
            typeLine.setBackgroundColor(0xffff0000);
        } else {
            typeLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

        // The minimum is required only when the type text is Range; the type field holds the
        // trimmed name the picker or populateFields gave it.
        if (typeInput.getText().toString().equalsIgnoreCase("Range") && startRangeInput.getText().toString().trim().length() <= 0) {
            errorExists = true;
            minimumLine.setBackgroundColor(0xffff0000);
        } else {
            minimumLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

        // For option types, the list must be non-null and non-empty, and no blank row may be
        // marked.
        if (typeInput.getText().toString().equalsIgnoreCase("Multiple") || typeInput.getText().toString().equalsIgnoreCase("Single")) {
            if (component.options == null) {
                errorExists = true;
                addOptionButton.setBackgroundColor(0xffff0000);
            } else if (component.options.size() == 0) {
                errorExists = true;
                addOptionButton.setBackgroundColor(0xffff0000);
            } else {
                addOptionButton.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // optionErrorIndex comes from the last add-option check or the last edited row. Any
            // row becoming non-empty rescans the options for a remaining blank one.
            if (optionErrorIndex != -1) {
                errorExists = true;
                if (optionsAdapter != null)
                    optionsAdapter.notifyDataSetChanged();
            }
        }

        if (typeInput.getText().toString().equalsIgnoreCase("Range") && endRangeInput.getText().toString().trim().length() <= 0) {
            errorExists = true;
            maximumLine.setBackgroundColor(0xffff0000);
        } else {
            maximumLine.setBackgroundColor(getResources().getColor(R.color.divider));
        }

        // On success the component object is passed out as it is, including the list the adapter
        // shows; in edit mode it is the copy made in startEdit.
        if (!errorExists) {
            component.label = labelInput.getText().toString().trim();
            component.controlType = typeInput.getText().toString().trim();

            // Options are kept only for Single and Multiple controls.
            if (!component.controlType.equalsIgnoreCase("Single") && !component.controlType.equalsIgnoreCase("Multiple"))
                component.options.clear();

            // YesNo options are added after the clear above, so a saved YesNo field carries
            // exactly these two.
            if (component.controlType.equalsIgnoreCase("YesNo")) {
                FormOption yesOption = new FormOption();
                yesOption.text = "Yes";
                FormOption noOption = new FormOption();
                noOption.text = "No";

                component.options.add(yesOption);
                component.options.add(noOption);
            }

            saveListener.onSaved(component, isEditing, editIndex);
            // dismissAllowingStateLoss dismisses even if the host's state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists; windowAnimations selects the enter and exit animations of
        // this dialog's window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onBackClick() {
        hideKeyboard();
        dismissAllowingStateLoss();
    }

    /**
     * Navigation bar actions that this screen leaves empty.
     */
    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    /**
     * index is editIndex, which carries meaning only when isEditing is true.
     */
    interface ComponentSaveListener {
        void onSaved(FormControl component, Boolean isEditing, int index);
    }

    /**
     * Keeps the list passed in, which is component.options, so additions and removals made by the
     * fragment show up in getItemCount after notifyDataSetChanged.
     */
    public class OptionsAdapter extends RecyclerView.Adapter {
        private List<FormOption> options;

        public OptionsAdapter(List<FormOption> options) {
            this.options = options;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is one row layout, so viewType is not used.
            return onCreateOptionHolder(parent, viewType);
        }

        public OptionViewHolder onCreateOptionHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_options, parent, false);
            return new OptionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because onCreateViewHolder always returns an OptionViewHolder.
            OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
            onBindOptionViewHolder(optionViewHolder, position);
        }

        public void onBindOptionViewHolder(OptionViewHolder holder, int position) {
            holder.bind(options.get(position));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        /**
         * The holder is its own text watcher and delete listener, registered once in the
         * constructor, so each EditText keeps one watcher across rebinds.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener {
            public TextView optionInput;
            public TextView deleteButton;
            public TextView dividerView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                optionInput = (EditText) itemView.findViewById(R.id.edtOption);
                optionInput.setTypeface(Application.regularTypeface);


                deleteButton = (TextView) itemView.findViewById(R.id.txtOptionDelete);
                deleteButton.setTypeface(Application.crmIconTypeface);
                deleteButton.setText(AddComponentFragment.this.getResources().getString(R.string.crm_delete_icon));
                dividerView = (TextView) itemView.findViewById(R.id.divider);

                deleteButton.setOnClickListener(this);
                optionInput.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text into component.options at this row's current adapter
                // position.
                component.options.get(getAdapterPosition()).text = s.toString().trim();

                // A blank row sets the index to itself, and a non-blank row rescans the options
                // for any remaining blank one.
                if (s.toString().trim().isEmpty()) {
                    optionErrorIndex = getAdapterPosition();
                    // The red divider is painted at once, without waiting for a rebind.
                    dividerView.setBackgroundColor(AddComponentFragment.this.getResources().getColor(R.color.red));
                } else {
                    findEmptyOptionIndex();
                    dividerView.setBackgroundColor(AddComponentFragment.this.getResources().getColor(R.color.divider));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onClick(View v) {
                // Removes by current adapter position and then rebinds every row, because
                // positions after the removed one move down by one.
                component.options.remove(getAdapterPosition());
                OptionsAdapter.this.notifyDataSetChanged();
            }

            /**
             * With optionErrorIndex -1 every row gets the normal divider color; only the row at
             * that position turns red.
             */
            public void bind(FormOption option) {
                optionInput.setText(option.text);

                if (getAdapterPosition() == optionErrorIndex)
                    dividerView.setBackgroundColor(AddComponentFragment.this.getResources().getColor(R.color.red));
                else
                    dividerView.setBackgroundColor(AddComponentFragment.this.getResources().getColor(R.color.divider));
            }
        }
    }
}
