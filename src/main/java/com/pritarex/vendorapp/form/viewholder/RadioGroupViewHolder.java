/*
 * Renders a single-choice form field as one row per option, with the option text and a round icon
 * that reflects the option's selected flag. bind rebuilds all rows from the FormControl on each
 * call and wires every icon to toggleOption. toggleOption writes into the options list and then
 * clears every other selected option, so at most one stays set. Clicking the option that is
 * already selected clears it and leaves none selected. After each bind and toggle, the title is
 * red while a mandatory field has no selection.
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

public class RadioGroupViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public LinearLayout optionsContainer;
    public TextView starIcon;

    public RadioGroupViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.textTypeface);
        starIcon=(TextView)v.findViewById(R.id.star1);
        optionsContainer = (LinearLayout) v.findViewById(R.id.layoutSingleOptionsContainer);
    }

    /**
     * view is the clicked icon and position its option index. The flag is flipped first, then the
     * loop below clears the others. Example: with option 0 selected, a click on option 2 sets 2;
     * the loop then finds 0 selected with 0 ≠ 2, clears it and swaps its icon to unchecked.
     */
    private void toggleOption(View view, ArrayList<FormOption> options, int position, Context context, FormControl item){

        if(!options.get(position).selected) {
            options.get(position).selected=true;
            ((TextView)view).setText(context.getResources().getString(R.string.icon_check_circle));
        }
        else {
            options.get(position).selected=false;
            ((TextView)view).setText(context.getResources().getString(R.string.icon_uncheck_circle));
        }

        // only one option may stay selected
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            LinearLayout childLayout = (LinearLayout) optionsContainer.getChildAt(i);
                // Index 1 of a row is the icon, since bind adds the label first. Row i matches
                // options[i] because bind adds rows in option order.
                TextView optionText = (TextView) childLayout.getChildAt(1);
            if(options.get(i).selected){
                if(position!=i) {
                    options.get(i).selected=false;
                    optionText.setText(context.getResources().getString(R.string.icon_uncheck_circle));
                }
            }
        }
        if(item.mandatory && !hasAnyChecked(item.options))
        {
            titleView.setTextColor(Color.RED);
        }
        else
            titleView.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Returns true at the first selected option. An empty list returns false, so a mandatory field
     * with no options stays red.
     */
    private boolean hasAnyChecked(ArrayList<FormOption> options) {
        for(FormOption option:options) {
            if(option.selected)
                return true;
        }
        return false;
    }

    public void bind(final FormControl item, final Context context, boolean readOnly) {
        this.titleView.setText(item.label);
        if(item.mandatory)
            starIcon.setVisibility(View.VISIBLE);
        else
            starIcon.setVisibility(View.GONE);
        if(item.mandatory && !hasAnyChecked(item.options))
        {
            titleView.setTextColor(Color.RED);
        }
		else
			titleView.setTextColor(context.getResources().getColor(R.color.black));
        // The holder is recycled across items, so old rows must be removed or options from the
        // previous item would pile up.
        optionsContainer.removeAllViews();

        // This is the item's own list: the click handlers change item.options in place instead of
        // a copy.
        final ArrayList<FormOption> options = item.options;
        if(options.size()>0) {
            for(int i=0;i<options.size();i++) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                param.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.minimum_padding));
                // Zero widths with weights 1.2 and 0.8 give the label 60% of the row and the icon
                // 40%.
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.2f);
                param1.setMargins(0, 0, 0, 0);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0.8f);
                // The icon's right margin is the full minimum_padding.
                param2.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.minimum_padding), 0);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(param);

                TextView option = new TextView(context);
                option.setTypeface(Application.textTypeface);
                option.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                option.setText(options.get(i).text);
                option.setLayoutParams(param1);
                option.setTextSize(14f);
                option.setTextColor(context.getResources().getColor(R.color.formTextColor));

                TextView optionValue = new TextView(context);
                optionValue.setId(options.get(i).optionId);
                optionValue.setGravity(Gravity.RIGHT);
                optionValue.setLayoutParams(param2);
                optionValue.setTypeface(Application.optionIconTypeface);
                optionValue.setTextColor(context.getResources().getColor(R.color.primary_text));
                // Every icon starts unselected; the loop after this one applies the stored
                // selection.
                optionValue.setText(context.getResources().getString(R.string.icon_uncheck_circle));
                optionValue.setTextSize(24);
                // Disabled icons do not deliver clicks, so in read-only mode toggleOption is never
                // reached.
                optionValue.setEnabled(!readOnly);
                // The handler cannot capture the changing loop variable, so it captures this fixed
                // copy of the row index.
                final int pos=i;
                optionValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleOption(view, options, pos, context, item);
                    }
                });

                linearLayout.addView(option);
                linearLayout.addView(optionValue);

                optionsContainer.addView(linearLayout);
            }
           // here format options is done
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                LinearLayout childLayout = (LinearLayout) optionsContainer.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    // Only child 1, the icon, is updated; the label at index 0 keeps its text.
                    if (j == 1) {
                        TextView optionText = (TextView) childLayout.getChildAt(j);
                        if(options.get(i).selected)
                            optionText.setText(context.getResources().getText(R.string.icon_check_circle));
                        else
                            optionText.setText(context.getResources().getText(R.string.icon_uncheck_circle));
                    }
                }
            }

        }
    }
}
