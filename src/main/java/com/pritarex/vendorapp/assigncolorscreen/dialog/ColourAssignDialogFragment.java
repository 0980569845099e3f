/*
 * Shows a dialog where the user names a post category and picks its colour from a horizontal strip
 * of swatches, then reports the choice through CategorySaveListener. newInstance packs the tag,
 * group id and edited category into arguments, and onCreate unpacks them. onCreateView runs after
 * that and uses them to load the group's unmapped colours from the local database, append the
 * edited category and choose which buttons show. Tapping a swatch records its colour code and
 * colorId in fields that the adapter reads on every rebind and that the button clicks pass to
 * onSave. The fragment makes no network call itself; the listener decides what add, save and
 * delete do.
 */
package com.pritarex.vendorapp.assigncolorscreen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

public class ColourAssignDialogFragment extends DialogFragment implements OnClickListener {

    /**
     * Build the fragment through this factory so its values travel in the argument Bundle, which
     * onCreate reads back. onCreateView accepts a null categoryModel, but the SaveCategory and
     * DeleteCategory tags read its fields.
     */
    public static ColourAssignDialogFragment
    newInstance(String tag, int intercomGroupId, CategoryColor categoryColourModel) {
        ColourAssignDialogFragment frag = new ColourAssignDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("intercomGroupId", intercomGroupId);
        args.putParcelable("categoryColourModel", categoryColourModel);
        frag.setArguments(args);
        return frag;
    }


    String tag;
    /**
     * Trimmed colour code of the highlighted swatch, set from the edited model or from a tap;
     * bindColour compares each row's trimmed code with it.
     */
    private String selectedColour = "";
    private CategoryAdapter categoryAdapter;
    ArrayList<CategoryColor> categories = new ArrayList<>();
    /**
     * Last tapped holder, kept so the next tap can hide its selector at once, before the full
     * rebind runs.
     */
    private CategoryAdapter.CategoryViewHolder selectedHolder;
    private RecyclerView categoryRecyclerView;
    private VendorDatabaseHelper database;
    TextView addCategoryView, saveCategoryView, deleteCategoryView;
    private EditText categoryNameInput;
    LinearLayout editModeLayout;
    private CategorySaveListener saveListener;
    /**
     * Overwritten from the arguments in onCreate and used to query the colours not yet mapped to
     * this group.
     */
    private int intercomGroupId = -1;
    /**
     * -1 means no colour has been tapped yet. The save and delete clicks then fall back to
     * categoryModel.colorId.
     */
    private int selectedCategoryId = -1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_colors, container, false);
        database = new VendorDatabaseHelper(getContext(), "vendorappdb.db", null, 1);
        // The edited category is appended so its current colour appears in the strip, and
        // selectedColour is set from it so bindColour marks it as chosen.
        categories = database.getUnmappedColors(intercomGroupId);
        if (categoryModel != null) {
            categories.add(categoryModel);
            selectedColour = categoryModel.colorCode.trim();
        }
        // Horizontal, not reversed, so the swatches scroll sideways in list order.
        final LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView = (RecyclerView) v.findViewById(R.id.colorAssignCategoryRecyclerView);
        categoryAdapter = new CategoryAdapter(getActivity());
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
        addCategoryView = (TextView) v.findViewById(R.id.addCategoryTag);
        saveCategoryView = (TextView) v.findViewById(R.id.saveCategory);
        deleteCategoryView = (TextView) v.findViewById(R.id.deleteCategory);
        editModeLayout = (LinearLayout) v.findViewById(R.id.editModeLayout);
        categoryNameInput = (EditText) v.findViewById(R.id.categoryName);

        addCategoryView.setTypeface(Application.signikaRegular);
        saveCategoryView.setTypeface(Application.signikaRegular);
        deleteCategoryView.setTypeface(Application.signikaRegular);
        categoryNameInput.setTypeface(Application.signikaRegular);

        addCategoryView.setOnClickListener(this);
        saveCategoryView.setOnClickListener(this);
        deleteCategoryView.setOnClickListener(this);
        // The tag picks the mode and must come from the arguments; both edit tags read
        // categoryModel fields.
        if (tag.equals("DeleteCategory") || tag.equals("SaveCategory")) {
            // For the default category (isDefault 1), delete is hidden and add stays visible. For any other type, the name is
            // prefilled and add is hidden.
            if (categoryModel.isDefault == 1) {
                editModeLayout.setVisibility(View.VISIBLE);
                deleteCategoryView.setVisibility(View.GONE);
            } else {
                editModeLayout.setVisibility(View.VISIBLE);
                categoryNameInput.setText(categoryModel.name);
                addCategoryView.setVisibility(View.GONE);
            }
        } else {
            // Any other tag is the add mode: the edit row is hidden and only the add button is
            // offered.
            editModeLayout.setVisibility(View.GONE);
            addCategoryView.setVisibility(View.VISIBLE);
        }
        return v;
    }


    /**
     * Category being edited, taken from the arguments; it stays null when none was passed.
     */
    CategoryColor categoryModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these fields are already filled when the views are
        // built.
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
            intercomGroupId = getArguments().getInt("intercomGroupId");
            categoryModel = getArguments().getParcelable("categoryColourModel");
        }
    }

    /**
     * The callers pass a colour id (selectedCategoryId or categoryModel.colorId) as the third
     * argument, and pass 0 as postTypeId when adding.
     */
    public interface CategorySaveListener {
        void onSave(String tag, String categoryName, int intercomGroupId, int postTypeId);
    }

    public void setSaveListener(CategorySaveListener listener) {
        this.saveListener = listener;
    }


    public class CategoryAdapter extends RecyclerView.Adapter {

        /**
         * Shared by every swatch; the clicked holder is recovered from the view tag set in
         * bindColour. Example: tapping the third swatch hides the old selector, reads categories
         * at position 2, stores its trimmed code and colorId, shows the new selector and rebinds
         * every row.
         */
        View.OnClickListener selectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedHolder != null) {
                    selectedHolder.selectorLayout.setVisibility(View.GONE);
                }
                selectedHolder = (CategoryViewHolder) v.getTag();
                int pos = selectedHolder.getAdapterPosition();
                selectedColour = categories.get(pos).colorCode.trim();
                // The value taken here is the colour's colorId, not the category id.
                selectedCategoryId = categories.get(pos).colorId;
                selectedHolder.selectorLayout.setVisibility(View.VISIBLE);
                // The rebind is what sets the selector stroke colour and clears selectors left
                // visible on recycled holders.
                categoryAdapter.notifyDataSetChanged();
            }
        };

        private Context context;

        public CategoryAdapter(Activity context) {
            this.context = context;
        }

        /**
         * getItemCount : return the count of all items in  this adapter
         */
        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * onCreateViewHolder : RecyclerView works on the principle of recycling the views. When a view is scrolled
         * out of the screen, its viewholder object gets recycled. (view holding pattern on steroids)
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public CategoryViewHolder createHolder(ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_color_assign_category, null);
            CategoryViewHolder viewHolder = new CategoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vH, int i) {
            CategoryViewHolder vHolder = (CategoryViewHolder) vH;
            bindColour(vHolder, i);
        }

        /**
         * The row's code must parse with Color.parseColor (for example "#FF5722"), otherwise
         * binding throws. mutate() gives this cell its own drawable state, so recolouring one
         * swatch leaves the others that share the background resource unchanged. Rows whose code
         * equals selectedColour show a selector ring stroked 2 px in the same colour. All other
         * rows hide it, which also resets recycled holders.
         */
        public void bindColour(CategoryViewHolder vHolder, int position) {
            GradientDrawable circle1 = (GradientDrawable) vHolder.colourView.getBackground().mutate();
            circle1.setColor(Color.parseColor(categories.get(position).colorCode.trim()));
            vHolder.colourView.setOnClickListener(selectionListener);
            // selectionListener reads this tag to find which holder was tapped.
            vHolder.colourView.setTag(vHolder);
            if (selectedColour.equals(categories.get(position).colorCode.trim())) {
                vHolder.selectorLayout.setVisibility(View.VISIBLE);
                GradientDrawable circle = (GradientDrawable) vHolder.selectorLayout.getBackground().mutate();
                circle.setStroke(2, Color.parseColor(categories.get(position).colorCode.trim()));
            } else {
                vHolder.selectorLayout.setVisibility(View.GONE);
            }
        }

        /**
         * CategoryViewHolder : Holder for the viewType of Category
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            protected TextView colourView;
            public RelativeLayout selectorLayout;

            public CategoryViewHolder(View v) {
                super(v);
                colourView = (TextView) v.findViewById(R.id.colorBackground);
                selectorLayout = (RelativeLayout) v.findViewById(R.id.colorSelectorLayout);
                // Hidden until bindColour decides whether this row is the selected colour.
                selectorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the title bar, lets an outside touch or back press dismiss the dialog, makes the
     * window background transparent and applies the AlertAnimation style to the window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alert = super.onCreateDialog(savedInstanceState);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setCanceledOnTouchOutside(true);
        setCancelable(true);
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        return alert;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the trimmed typed name and selectedCategoryId, which is still -1 if no swatch
            // was tapped, with 0 as postTypeId.
            case R.id.addCategoryTag:
                if (saveListener != null) {
                    saveListener.onSave(tag, categoryNameInput.getText().toString().trim(), selectedCategoryId, 0);
                }
                break;
            case R.id.saveCategory:
                if (saveListener != null) {
                    // A tapped colour's id takes precedence. Otherwise the edited model's colorId
                    // is kept. Both paths need categoryModel to be non-null.
                    if (selectedCategoryId != -1)
                        saveListener.onSave(tag, categoryNameInput.getText().toString().trim(), selectedCategoryId, categoryModel.id);
                    else
                        saveListener.onSave(tag, categoryNameInput.getText().toString().trim(), categoryModel.colorId, categoryModel.id);
                }
                break;
            case R.id.deleteCategory:
                if (saveListener != null) {
                    // Setting the tag here lets the listener tell a delete apart even when the
                    // dialog opened with SaveCategory; the new value stays in the field for later
                    // clicks.
                    tag = "DeleteCategory";
                    if (selectedCategoryId != -1)
                        saveListener.onSave(tag, categoryNameInput.getText().toString().trim(), selectedCategoryId, categoryModel.id);
                    else
                        saveListener.onSave(tag, categoryNameInput.getText().toString().trim(), categoryModel.colorId, categoryModel.id);
                }
                break;
        }
    }
}
