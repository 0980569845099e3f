/*
 * Shows a dialog with a fixed list of field type names and reports the one the user taps.
 * onCreateView fills the list and builds a RecyclerView around it, then adds a navigation bar
 * whose back button closes the dialog. A tap on a row passes that type's name to the
 * TypeSelectListener and closes the dialog. The menu, cart and filter actions do nothing.
 */
package com.pritarex.vendorapp.crmaddformscreen.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;

import java.util.ArrayList;
import java.util.List;

public class FieldTypeFragment extends DialogFragment implements NavigationBarFragment.NavigationActionListener {

    View rootView;
    RecyclerView typesList;
    TypeAdapter adapter;
    /**
     * Shared with the adapter by reference; populateTypes appends to it and never clears it.
     */
    List<String> types = new ArrayList<>();
    TypeSelectListener listener;

    /**
     * Sets the order of the rows; the strings here are exactly what onTypeSelected receives.
     */
    void populateTypes() {
        types.add("Text");
        types.add("Quantitative");
        types.add("YesNo");
        types.add("Date");
        types.add("Range");
        types.add("Image");
        types.add("Multiple");
        types.add("Single");
    }

    public NavigationBarFragment pageDialog;

    /**
     * Adds the bar to this layout's navigationbar container as a child fragment, titled "Field
     * Type", with this fragment handling its actions.
     */
    public void showTypeDialog() {
        pageDialog = NavigationBarFragment.newInstance("Field Type", true, true, false, false);
        pageDialog.setActionListener(this);
        // Style the navigation bar once its views exist
        pageDialog.setViewCreatedListener(new NavigationBarFragment.ViewCreatedListener() {
            @Override
            public void onViewCreated() {

                pageDialog.backButton.setText("h");
                pageDialog.backButton.setTypeface(Application.iconTypeface);

                pageDialog.backButton.setTextSize(16);
                pageDialog.backButton.setTextColor(Color.WHITE);
                pageDialog.backButton.setPadding(15, 5, 15, 5);

                pageDialog.titleView.setTextColor(Color.WHITE);
                pageDialog.titleView.setTypeface(Application.regularTypeface);

                pageDialog.baseLayout.setBackgroundColor(getResources().getColor(R.color.crm_primary_color));


            }
        });
        // The commit runs asynchronously, so styling happens in the view-created callback, not
        // here.
        getChildFragmentManager().beginTransaction().add(R.id.navigationbar, pageDialog).commit();

    }

    /**
     * No save step; a choice is made by tapping a row.
     */
    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_types, container, false);

        typesList = (RecyclerView) rootView.findViewById(R.id.recyclerTypes);

        // Must run before the adapter is built so the first layout already has all rows.
        populateTypes();

        adapter = new TypeAdapter(types);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        typesList.setLayoutManager(linearLayoutManager);
        typesList.setItemAnimator(new DefaultItemAnimator());
        typesList.setAdapter(adapter);

        // Called after the list setup; it only needs the container in rootView.
        showTypeDialog();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set after the dialog exists; in onCreateView getDialog's window isn't ready for this.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

    /**
     * Closes without calling the listener, so the caller gets no type.
     */
    @Override
    public void onBackClick() {
        dismissAllowingStateLoss();
    }

    public void setListener(FieldTypeFragment.TypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the chosen name as one of the strings from populateTypes.
     */
    interface TypeSelectListener {

        void onTypeSelected(String type);
    }


    public class TypeAdapter extends RecyclerView.Adapter {

        private List<String> types;

        /**
         * Keeps the fragment's own list, not a copy.
         */
        public TypeAdapter(List<String> types) {
            this.types = types;
        }


        @Override
        public int getItemCount() {
            return types.size();
        }

        public FieldTypeFragment.TypeAdapter.TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_types, parent, false);
            FieldTypeFragment.TypeAdapter.TypeViewHolder holder = new TypeViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindType((FieldTypeFragment.TypeAdapter.TypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTypeHolder(parent, viewType);
        }

        /**
         * The handler below reads the name again by the captured position from the same shared
         * list.
         */
        public void bindType(FieldTypeFragment.TypeAdapter.TypeViewHolder holder, final int position) {

            String type = types.get(position);
            holder.typeText.setText(type);

            holder.typeText.setTypeface(Application.regularTypeface);

            holder.typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap does nothing and the dialog stays open;
                    // otherwise the listener runs before the dialog is dismissed.
                    if (listener != null) {
                        listener.onTypeSelected(types.get(position));
                        FieldTypeFragment.this.dismissAllowingStateLoss();
                    }
                }
            });
        }

        public class TypeViewHolder extends RecyclerView.ViewHolder {

            public TextView typeText;


            public TypeViewHolder(View componentList) {
                super(componentList);

                typeText = (TextView) componentList.findViewById(R.id.txtType);

            }


        }


    }
}
