/*
 * Computes fulfilment fees, payout and profit for one product from form inputs and a picked
 * category, then opens the final calculation screen with the results. The referral-fee field acts
 * as a button: it opens CategoryDialogFragment, and onCategoryPicked stores the category's
 * referral percent and price slabs in fields. validateAndCalculate reads those fields together
 * with the parsed inputs, so a category must be picked before a calculation can run. Form values
 * go to preferences after each successful parse and are reloaded into the fields when the view is
 * created. Error and info messages go through one SingleButtonAlertDialog, which is replaced each
 * time a new one is shown.
 */
package com.pritarex.vendorapp.eccstartscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.controller.ECCFinalCalculationDisplayActivity;
import com.pritarex.vendorapp.eccstartscreen.data.Category;
import com.pritarex.vendorapp.eccstartscreen.data.CalcParams;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

/**
 * Acts as the click listener for the referral field and the calculate button, the receiver of the
 * category picker's result, and the handler for the message dialog's single button.
 */
public class AfnCalculatorFragment extends Fragment implements View.OnClickListener,CategoryDialogFragment.OnCategorySelectedListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = AfnCalculatorFragment.class.getSimpleName();


    /**
     * Views are bound in onCreateView; the other methods read their text directly, so they must
     * not run before the view exists.
     */
    EditText productNameField, basePriceField, shippingChargeField, referralFeesField, weightField, returnsRateField, vatRateField, totalCostField;
    EditText lengthField, widthField, heightField;
    Button calculateButton;

    /**
     * Holds at most one message dialog; each place that shows one first dismisses and clears the
     * previous one.
     */
    SingleButtonAlertDialog messageDialog;
    CategoryDialogFragment categoryPicker;

    /**
     * Set only by onCategoryPicked and sent onward as calcParams.quantity.
     */
    int categoryId;
    Category categoryInfo;
    /**
     * Inputs and every intermediate fee are kept in fields rather than locals, so each calculation
     * overwrites the previous values. shippingCharge is never reassigned, so it stays 0.0 in every
     * sum it takes part in.
     */
    double basePrice = 0.0, shippingCharge = 0.0, fixedReferralFee = 0.0, returnsRatePercent = 0.0, pickAndPackFee = 0.0,
            vatAmount = 0.0, commissionFee =0.0, weightGrams=0.0, referralFeePercent = 0.0,	referralFee = 0.0,
            weightHandlingFee = 0.0, onePercentOfBase = 0.0, vatPercent = 0.0, returnsFee = 0.0, returnsHandlingFee = 0.0,
            payout = 0, productCost = 0, profit =0;

    /**
     * Dimensions are used both for the volumetric weight and for choosing the size tier in
     * validateAndCalculate.
     */
    double length = 0, width = 0, height = 0, volumetricWeight = 0;
    /**
     * Guards against opening a second picker while one is showing; showCategoryPicker sets it and
     * onCategoryPicked clears it.
     */
    boolean categoryRequested = false;

    /**
     * Dismisses any showing message before creating the new one, so repeated errors never stack
     * dialogs; this fragment receives the button click through onSingleActionClicked.
     */
    private void showMessageDialog(String tag, String message, String actionTitle, boolean autoDimiss) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = SingleButtonAlertDialog.newInstance(tag, message, actionTitle, autoDimiss);
        messageDialog.show(getChildFragmentManager(), PostOptionsDialogFragment.TAG);
        messageDialog.setActionListener(this);
    }

    /**
     * Percentage applied to the summed fees to get commissionFee; onCreateView sets it to 18.
     */
    double commissionPercent=0;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every field, makes the referral field click-only, applies the shared typeface and
        // restores the last saved inputs.
        View rootView= inflater.inflate(R.layout.fragment_eccafn_calculator, container, false);

        productNameField = (EditText) rootView.findViewById(R.id.productname);
        basePriceField = (EditText) rootView.findViewById(R.id.productbaseprice);
        shippingChargeField = (EditText) rootView.findViewById(R.id.productshippingcharge);
        referralFeesField = (EditText) rootView.findViewById(R.id.productreferallfees);
        weightField = (EditText) rootView.findViewById(R.id.productweightingrams);
        returnsRateField = (EditText) rootView.findViewById(R.id.productreturnsrate);
        vatRateField = (EditText) rootView.findViewById(R.id.vatcharge);
        totalCostField = (EditText) rootView.findViewById(R.id.totalproductcost);
        calculateButton = (Button) rootView.findViewById(R.id.calculatefees);
        lengthField = (EditText) rootView.findViewById(R.id.lenth);
        widthField = (EditText) rootView.findViewById(R.id.width);
        heightField = (EditText) rootView.findViewById(R.id.height);

        //initially keyboard will be hidden, will be shown on focus
        hideKeyboard();
        // Not focusable, so tapping it never opens the keyboard and only triggers onClick, which
        // opens the category picker.
        referralFeesField.setFocusable(false);
        referralFeesField.setOnClickListener(this);
        calculateButton.setOnClickListener(this);
        referralFeesField.setText("");


        productNameField.setTypeface(Application.signikaRegular);
        basePriceField.setTypeface(Application.signikaRegular);
        shippingChargeField.setTypeface(Application.signikaRegular);
        referralFeesField.setTypeface(Application.signikaRegular);
        weightField.setTypeface(Application.signikaRegular);
        returnsRateField.setTypeface(Application.signikaRegular);
        vatRateField.setTypeface(Application.signikaRegular);
        totalCostField.setTypeface(Application.signikaRegular);
        calculateButton.setTypeface(Application.signikaRegular);
        lengthField.setTypeface(Application.signikaRegular);
        widthField.setTypeface(Application.signikaRegular);
        heightField.setTypeface(Application.signikaRegular);


        // Preference keys must match the ones written in validateAndCalculate, or saved inputs
        // will not come back; the referral field is not restored, so a category must be picked
        // again in every new view.
        productNameField.setText(PreferenceUtils.getString2(getActivity(),"productnameafn",""));
        basePriceField.setText(PreferenceUtils.getString2(getActivity(),"productbasepriceafn",""));
        lengthField.setText(PreferenceUtils.getString2(getActivity(),"productLenthafn",""));
        widthField.setText(PreferenceUtils.getString2(getActivity(),"productWidthafn",""));
        heightField.setText(PreferenceUtils.getString2(getActivity(),"productHeightafn",""));
        weightField.setText(PreferenceUtils.getString2(getActivity(),"productWeightingrmsafn",""));
        returnsRateField.setText(PreferenceUtils.getString2(getActivity(),"productreturnarteafn",""));
        vatRateField.setText(PreferenceUtils.getString2(getActivity(),"productVatrateafn",""));
        totalCostField.setText(PreferenceUtils.getString2(getActivity(),"totalProductcostandpackagingafn",""));


        // shipping charge stays zero, so its field is hidden
        shippingChargeField.setVisibility(View.GONE);
        commissionPercent=18;


        return rootView;
    }


    /**
     * Checks required fields in a fixed order and reports only the first empty one; then parses
     * the numbers, saves the inputs, computes the fees and starts the display activity. The
     * referral check also fails when no category was picked, since the slab loop below reads
     * categoryInfo.
     */
    void validateAndCalculate() {
        boolean error = false;
        String message = "";

        // An empty check only: a field holding spaces passes here and fails later in parseDouble,
        // which shows the "valid numbers" message instead.
        if (productNameField.getText().toString().equals(""))
        {
            error = true;
            message = "Product name cannot be empty";
        }
        else if (basePriceField.getText().toString().equals(""))
        {
            error = true;
            message = "Selling price cannot be empty";
        }
        else if (referralFeesField.getText().toString().equals("") || categoryInfo == null)
        {
            error = true;
            message = "Product referral fees  cannot be empty";
        }
        else if (lengthField.getText().toString().equals(""))
        {
            error = true;
            message = "Length  cannot be empty";
        }
        else if (widthField.getText().toString().equals(""))
        {
            error = true;
            message = "Width cannot be empty";
        }
        else if (heightField.getText().toString().equals(""))
        {
            error = true;
            message = "Height cannot be empty";
        }
        else if (weightField.getText().toString().equals(""))
        {
            error = true;
            message = "Product weight in grams cannot be empty";
        }
        else if (returnsRateField.getText().toString().equals(""))
        {
            error = true;
            message = "Product Returns rate cannot be empty";
        }
        else if (vatRateField.getText().toString().equals(""))
        {

            error = true;
            message = "Vat rate cannot be empty";
        }
        else if (totalCostField.getText().toString().equals("")) {

            error = true;
            message = "Total product cost and packaging cannot be empty";
        }
        // On error the keyboard is hidden, the single message dialog is replaced, and the method
        // returns before any parsing or saving.
        if (error)
        {
            hideKeyboard();



            if (messageDialog != null)
            {
                messageDialog.dismiss();
                messageDialog = null;
            }
            messageDialog = SingleButtonAlertDialog.newInstance("emptyfielderror", message, "OK", true);
            messageDialog.show(getChildFragmentManager(), PostOptionsDialogFragment.TAG);
            messageDialog.setActionListener(this);


            return;
        }

        else
        {
            hideKeyboard();

            // Inputs are parsed first and saved only when every numeric field parses.
            try {
                height=Double.parseDouble(heightField.getText().toString());
                width=Double.parseDouble(widthField.getText().toString());
                length=Double.parseDouble(lengthField.getText().toString());
                basePrice=Double.parseDouble(basePriceField.getText().toString().trim());
                productCost=Double.parseDouble(totalCostField.getText().toString().trim());
                returnsRatePercent=Double.parseDouble(returnsRateField.getText().toString().trim());
                weightGrams =Double.parseDouble(weightField.getText().toString().trim());
                vatPercent =Double.parseDouble(vatRateField.getText().toString().trim());
            }
            catch (NumberFormatException ex) {
                showMessageDialog("emptyfielderror", "Please enter valid numbers", "OK", true);
                return;
            }

            // The raw text is saved, not the parsed value, so the form is restored exactly as
            // typed.
            PreferenceUtils.saveString(getActivity(),"productnameafn",productNameField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productbasepriceafn",basePriceField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productLenthafn",lengthField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productWidthafn",widthField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productHeightafn",heightField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productWeightingrmsafn",weightField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productreturnarteafn",returnsRateField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"productVatrateafn",vatRateField.getText().toString());
            PreferenceUtils.saveString(getActivity(),"totalProductcostandpackagingafn",totalCostField.getText().toString());




            // pick the fixed fee of the price slab the base price falls into
            fixedReferralFee = 0.0;
            // Example: with slabs 0–250 and 251–500, a base price of 300 takes the 251–500 slab's
            // closingFees.
            for(int j=0;j<categoryInfo.closingFees.size();j++){
                // The slab with maxPrice 500 counts only when its minPrice is 251. A later
                // matching slab overwrites an earlier one. If none matches, fixedReferralFee stays
                // 0.0.
                if(categoryInfo.closingFees.get(j).finalValue==500) {

                    if(categoryInfo.closingFees.get(j).initialValue==251 && basePrice >= categoryInfo.closingFees.get(j).initialValue && basePrice <= categoryInfo.closingFees.get(j).finalValue) {
                        fixedReferralFee = categoryInfo.closingFees.get(j).closingFees;}}
                else if(basePrice >= categoryInfo.closingFees.get(j).initialValue && basePrice <= categoryInfo.closingFees.get(j).finalValue) {
                    fixedReferralFee = categoryInfo.closingFees.get(j).closingFees;}

            }



            // Volumetric weight in grams is length × width × height / 5000 × 1000; for 30 × 20 ×
            // 10 it is 6000 / 5000 = 1.2, giving 1200 g.
            volumetricWeight=((width*height*length)/5000);
            volumetricWeight=volumetricWeight*1000;
            // The larger of actual and volumetric weight is used from here on; with 800 g actual
            // and 1200 g volumetric, weightGrams becomes 1200.
            if(volumetricWeight<weightGrams) {
                AppConstants.logDebug("weightingramsgretaer","true");
            }
            else {
                weightGrams=volumetricWeight;
            }
            // Example: base 1000 at a 10 percent category rate gives a referral fee of 100.
            referralFee = (basePrice + shippingCharge) * referralFeePercent / 100;

            // Small tier: every dimension and the weight must be within its limit; anything
            // failing falls through to the standard tier and then to oversize.
            if (length<=30.48 && width<=20.32 &&height<=10.16 && weightGrams<=1000) {
                pickAndPackFee=10;
                AppConstants.logDebug("Small Size","true");
                if(weightGrams<=500) {
                    weightHandlingFee=50;
                }
                else if(weightGrams>500 && weightGrams<=1000) {
                    // weightGrams is reused here to hold the number of extra steps above 500 g, so
                    // it no longer holds a weight after this point; for 800 g, (800 - 500) / 500 =
                    // 0.6 goes to roundUp and the result is multiplied by 27.
                    weightGrams=weightGrams-500;
                    weightGrams= AppConstants.roundUp(weightGrams/500.0);
                    weightHandlingFee=50+(27*weightGrams);

                }

                else
                    AppConstants.logDebug("standard","size");
            }
            else if (length<=50.8 && width<=40.64 &&height<=25.4 && weightGrams<=12000) {
                // Standard tier: up to 3000 g the extra weight is charged per 500 g at 27 each,
                // above that per 1000 g at 11 each, both on top of the base 50.
                AppConstants.logDebug("Standard Size","true");
                pickAndPackFee=15;
                if(weightGrams<=500) {
                    weightHandlingFee=50;

                }
                else if(weightGrams>500 && weightGrams<=3000)
                {
                    weightGrams=weightGrams-500;
                    weightGrams= AppConstants.roundUp(weightGrams/500.0);
                    weightHandlingFee=50+(27*weightGrams);
                }


                else {
                    // Example: 5000 g gives (5000 - 500) / 1000 = 4.5, which is passed to roundUp
                    // and multiplied by 11.
                    weightGrams=weightGrams-500;
                    weightGrams= AppConstants.roundUp(weightGrams/1000.0);
                    weightHandlingFee=50+(11*weightGrams);
                }
            }
            else {
                // Oversize tier: anything failing both size checks; the first 5000 g is covered by
                // 115, and each further 1000-gram step adds 11.
                pickAndPackFee = 25;
                AppConstants.logDebug("oversize ", "true");
                if(weightGrams<=5000)
                {
                    weightHandlingFee=115;
                }
                else if(weightGrams>5000)
                {
                    weightGrams=weightGrams-5000;
                    weightGrams= AppConstants.roundUp(weightGrams/1000.0);
                    weightHandlingFee=115+(11*weightGrams);
                }
            }
            AppConstants.logDebug("weighthandlingFee",""+weightHandlingFee);
            AppConstants.logDebug("pickandpickFee",""+pickAndPackFee);
            onePercentOfBase = 0.01 * basePrice;
            // Returns fee is the returns rate applied to 1 percent of the base price: base 1000 at
            // 5 percent gives 10 × 0.05 = 0.5.
            returnsFee = (returnsRatePercent/100) * onePercentOfBase;
            // Returns handling charges the returns rate on pick-and-pack, weight handling and a
            // fifth of the referral fee.
            returnsHandlingFee = (returnsRatePercent/100) * (pickAndPackFee + weightHandlingFee + 0.2 * referralFee);
            // Commission is commissionPercent of the sum of the listed fees: fees totalling 200 at
            // 18 percent give 36.
            commissionFee = (fixedReferralFee + referralFee + weightHandlingFee + pickAndPackFee + returnsFee + returnsHandlingFee) * commissionPercent / 100;
            vatAmount = (vatPercent/100) * basePrice;
            // pickAndPackFee is part of the commission sum but is not deducted here on its own.
            payout = basePrice + shippingCharge - fixedReferralFee - referralFee - weightHandlingFee - returnsFee - returnsHandlingFee - commissionFee - vatAmount;
            // Negative when the payout is below the entered product and packaging cost.
            profit = payout - productCost;

            // Results are carried under the CalcParams field names shown below, so the display
            // screen must read each value from the same field it is written to here.
            CalcParams calcParams = new CalcParams();

            calcParams.name = productNameField.getText().toString();
            calcParams.unitPrice = basePrice;
            calcParams.shippingCost = shippingCharge;
            // The referral fee goes into packagingCost and the fixed slab fee into taxRate; the
            // remaining fees are mapped one per field in the same way.
            calcParams.packagingCost = referralFee;
            calcParams.taxRate = fixedReferralFee;
            calcParams.discount = onePercentOfBase;
            calcParams.handlingFee = pickAndPackFee;
            calcParams.insuranceCost = weightHandlingFee;
            calcParams.storageFee = returnsFee;
            calcParams.serviceFee = returnsHandlingFee;
            calcParams.marketingCost = commissionFee;
            calcParams.platformFee = vatAmount;
            calcParams.miscCost = payout;
            calcParams.totalCost = productCost;
            calcParams.netAmount = profit;
            // The picked category id is passed in the quantity field.
            calcParams.quantity = categoryId;
            calcParams.note = "AFN";


                // CalcParams goes into the intent as a single extra under "overallcalculation",
                // which the display activity reads.
                Intent intent = new Intent(getActivity(), ECCFinalCalculationDisplayActivity.class);
                intent.putExtra("overallcalculation", calcParams);
                getActivity().startActivity(intent);





        }

    }


    /**
     * Every message dialog uses this same handler, whatever its tag; the click only closes the
     * dialog.
     */
    @Override
    public void onSingleActionClicked(String tag) {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }


    @Override
    public void onCategoryPicked(String categoryValue, Category categoryInfo) {
        // Cleared first so that the picker can be opened again, whether or not a category came
        // back.
        this.categoryRequested = false;
        dismissCategoryPicker();
        // A null category means the picker closed without a choice; the previously picked category
        // and percent are kept.
        if (categoryInfo == null) {
            AppConstants.logDebug("Back Pressed","True");
        }
        else {
            this.categoryInfo = new Category();
            categoryId = categoryInfo.categoryId;
            Log.e("categoryID :-",""+categoryId);
            // The percent is kept for the referral fee formula and shown in the click-only
            // referral field, which then counts as filled during validation.
            referralFeePercent = categoryInfo.referralFees;
            referralFeesField.setText(""+referralFeePercent);
            AppConstants.logDebug("sizeofArray : ",""+categoryInfo.closingFees.size());
            this.categoryInfo = categoryInfo;
            AppConstants.logDebug("Final closing value",""+fixedReferralFee);
        }

    }

    /**
     * Exceptions from dismiss are caught and printed so that closing the picker cannot crash the
     * result callback.
     */
    void dismissCategoryPicker() {
        try {
            if (categoryPicker != null) {
                categoryPicker.dismiss();
                categoryPicker = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown through the activity's fragment manager with this fragment as the listener; the result
     * arrives in onCategoryPicked.
     */
    void showCategoryPicker() {
        if (!categoryRequested) {
            try {
                categoryRequested = true;
                categoryPicker = new CategoryDialogFragment();
                categoryPicker.setCategoryListener(AfnCalculatorFragment.this);
                categoryPicker.show(getActivity().getSupportFragmentManager(), AfnCalculatorFragment.TAG);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view.
     */
    void hideKeyboard()
    {
        // Hide the keyboard if a view currently has focus
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View v)
    {
        // Tapping the referral field opens the picker only once a base price has been entered;
        // otherwise a message is shown.
        if(v.getId() == R.id.productreferallfees)
        {
            hideKeyboard();
            if (basePriceField.getText().toString().equals(""))
            {

                showMessageDialog("loadcategoryincalculator", "Product base price cannot be empty", "OK", true);
            }
            else {

                showCategoryPicker();
            }


        }
        else if(v.getId() == R.id.calculatefees)
        {
            validateAndCalculate();
        }
    }
}
