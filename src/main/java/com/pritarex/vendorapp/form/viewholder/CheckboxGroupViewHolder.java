/*
 * Renders a multi-select form field as one row per option, with the option text on the left and a
 * check-box icon on the right. bind rebuilds every row from the FormControl's options on each
 * call. Each icon's click handler writes directly into that option's selected flag, so the model
 * alone holds the selection and a rebind shows it again. Any number of options may be checked.
 * After each bind and each toggle, the title turns red when the field is mandatory and no option
 * is checked.
 */
package com.pritarex.vendorapp.form.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormOption;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

public class CheckboxGroupViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public LinearLayout optionsContainer;
    public TextView starIcon;

    public CheckboxGroupViewHolder(View v) {
        super(v);
        starIcon=(TextView)v.findViewById(R.id.star1);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        optionsContainer = (LinearLayout) v.findViewById(R.id.layoutSingleOptionsContainer);
    }

    /**
     * v is the icon TextView the handler was attached to, and position is its option index. The
     * option's flag is flipped and the icon swapped to match. The mandatory colour is then
     * recomputed over all of the item's options, so unchecking the last box of a required field
     * turns the title red.
     */
    private void toggleOption(View v, ArrayList<FormOption> options, int position, Context context, FormControl item) {
        if (!options.get(position).selected) {
            options.get(position).selected = true;
            ((TextView) v).setText(context.getResources().getString(R.string.icon_check_box));
        } else {
            options.get(position).selected = false;
            ((TextView) v).setText(context.getResources().getString(R.string.icon_uncheck_box));
        }
        if (item.mandatory && !hasAnyChecked(item.options)) {
            titleView.setTextColor(Color.RED);
        } else
            titleView.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Returns true at the first selected option and false when none is selected, including for an
     * empty list.
     */
    private boolean hasAnyChecked(ArrayList<FormOption> options) {
        for (FormOption option : options) {
            if (option.selected)
                return true;
        }
        return false;
    }

    public void bind(final FormControl item, final Context context, boolean readOnly) {
        this.titleView.setText(item.label);
        if (item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);

        if (item.mandatory && !hasAnyChecked(item.options)) {
            titleView.setTextColor(Color.RED);
        } else
            titleView.setTextColor(context.getResources().getColor(R.color.black));

        // Rows from the previous binding are removed first; because the holder is recycled,
        // appending would duplicate the options.
        optionsContainer.removeAllViews();
        if(item.options.size()>0) {
            for(int i=0;i<item.options.size();i++) {
                // The label and icon both get zero width with weights 1.2 and 0.8, so the label
                // takes 1.2 / 2.0 = 60% of the row and the icon 40%.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                param.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.minimum_padding));
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.2f);
                param1.setMargins(0, 0, 0, 0);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0.8f);
                param2.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.minimum_padding_half), 0);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(param);

                TextView option = new TextView(context);
                option.setTypeface(Application.textTypeface);;
                option.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                option.setText(item.options.get(i).text);
                option.setLayoutParams(param1);
                option.setTextSize(14f);
                option.setTextColor(context.getResources().getColor(R.color.formTextColor));

                TextView optionValue = new TextView(context);
                // The icon view takes the option's optionId as its view id.
                optionValue.setId(item.options.get(i).optionId);
                optionValue.setGravity(Gravity.RIGHT);
                optionValue.setLayoutParams(param2);
                optionValue.setTypeface(Application.optionIconTypeface);
                optionValue.setTextColor(context.getResources().getColor(R.color.primary_text));
                // Every icon starts unchecked here; the second loop then applies each option's
                // stored state.
                optionValue.setText(context.getResources().getString(R.string.icon_uncheck_box));
                optionValue.setTextSize(32);
                // In read-only mode the icon is disabled, and a disabled view does not deliver
                // clicks, so options cannot be toggled.
                optionValue.setEnabled(!readOnly);

                // Final copy of the loop index so that each handler toggles its own option.
                final int pos=i;
                optionValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleOption(view, item.options, pos, context, item);
                    }
                });
                linearLayout.addView(option);
                linearLayout.addView(optionValue);

                optionsContainer.addView(linearLayout);
            }
            // show the stored selection on each option's check icon
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                LinearLayout childLayout = (LinearLayout) optionsContainer.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    // Child 1 of a row is the icon, added after the label. Row i matches option i
                    // because rows are added in option order.
                    if (j == 1) {
                        TextView optionText = (TextView) childLayout.getChildAt(j);
                        if(item.options.get(i).selected)
                            optionText.setText(context.getResources().getText(R.string.icon_check_box));
                        else
                            optionText.setText(context.getResources().getText(R.string.icon_uncheck_box));
                    }
                }
            }
        }
    }
}
