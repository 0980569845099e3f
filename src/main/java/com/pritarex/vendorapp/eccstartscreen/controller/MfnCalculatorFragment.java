/*
 * Computes the profit of selling one product through the MFN route and hands the breakdown to
 * ECCFinalCalculationDisplayActivity. When the view is created, the last inputs are restored from
 * preferences. Tapping the referral-fee field, once a base price is entered, opens
 * CategoryDialogFragment; onCategoryPicked stores the chosen Category as feeSchedule along with
 * its referral rate. The calculate button runs validateAndCalculate, which reports the first empty
 * field, saves all inputs, and parses them. It then works out the chargeable weight, referral,
 * closing-slab, fulfilment, returns, tax and VAT amounts, net revenue and profit. Most double
 * fields are intermediate values that only this method uses.
 */
package com.pritarex.vendorapp.eccstartscreen.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.controller.ECCFinalCalculationDisplayActivity;
import com.pritarex.vendorapp.eccstartscreen.data.CalcParams;
import com.pritarex.vendorapp.eccstartscreen.data.Category;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

public class MfnCalculatorFragment extends Fragment implements View.OnClickListener, CategoryDialogFragment.OnCategorySelectedListener, SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = MfnCalculatorFragment.class.getSimpleName();
    EditText productNameInput;
    EditText productBaseInput;
    /**
     * Category id from the last pick, passed on as CalcParams.quantity.
     */
    int commissionType;
    EditText shippingInput;
    EditText referralFeeInput;
    EditText weightInput;
    EditText returnsRateInput;
    EditText vatInput;
    EditText totalCostInput;
    EditText lengthInput;
    EditText widthInput;
    EditText heightInput;
    /**
     * Percentage taken from the picked category and applied to price plus shipping.
     */
    double referralRate = 0.0;
    Button calculateButton;
    /**
     * Despite its name, this holds the category picker dialog, not a progress indicator.
     */
    CategoryDialogFragment loadingDialog;
    SingleButtonAlertDialog alertDialog;
    /**
     * Null until a category is picked. validateAndCalculate refuses to compute while it is null,
     * which keeps the closingFees loop from running without a schedule.
     */
    Category feeSchedule;
    double basePrice = 0.0;
    double shippingCharge = 0.0;
    double slabFee = 0.0;
    double returnsRate = 0.0;
    double vatAmount = 0.0, taxAmount = 0.0;
    /**
     * Holds grams at first, then becomes a step count during the fulfilment-fee calculation.
     */
    double weightGrams = 0.0;
    double referralFee = 0.0;
    double fulfilmentFee = 0.0;
    double returnsFee = 0.0;
    double returnsVat = 0.0;
    double netRevenue = 0.0;
    double totalCost = 0.0;
    double profit = 0.0;
    double lengthCm = 0.0;
    double widthCm = 0.0;
    double heightCm = 0.0;
    double volumetricWeight = 0.0;
    double vatPercent = 0.0;
    /**
     * Stops a second picker from opening while one is up; onCategoryPicked resets it.
     */
    boolean loadingShown = false;
    /**
     * Fixed at 18 in onCreateView and applied to the sum of fees.
     */
    double taxPercent = 0.0;

    /**
     * Dismisses any existing alert first, so at most one alert is referenced; the listener is
     * attached after show.
     */
    private void showAlert(String tag, String message, String action, boolean animate) {

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog.newInstance(tag, message, action, animate);
        alertDialog.show(getChildFragmentManager(), PostOptionsDialogFragment.TAG);
        alertDialog.setActionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_eccmfn_calculator, container, false);
        productNameInput = (EditText) view.findViewById(R.id.productname);
        productBaseInput = (EditText) view.findViewById(R.id.productbaseprice);
        shippingInput = (EditText) view.findViewById(R.id.productshippingcharge);
        referralFeeInput = (EditText) view.findViewById(R.id.productreferallfees);
        weightInput = (EditText) view.findViewById(R.id.productweightingrams);
        returnsRateInput = (EditText) view.findViewById(R.id.productreturnsrate);
        vatInput = (EditText) view.findViewById(R.id.vatcharge);
        totalCostInput = (EditText) view.findViewById(R.id.totalproductcost);
        calculateButton = (Button) view.findViewById(R.id.calculatefees);
        lengthInput = (EditText) view.findViewById(R.id.lenth);
        widthInput = (EditText) view.findViewById(R.id.width);
        heightInput = (EditText) view.findViewById(R.id.height);

        referralFeeInput.setOnClickListener(this);
        calculateButton.setOnClickListener(this);

        productNameInput.setTypeface(Application.signikaRegular);
        productBaseInput.setTypeface(Application.signikaRegular);
        shippingInput.setTypeface(Application.signikaRegular);
        referralFeeInput.setTypeface(Application.signikaRegular);
        weightInput.setTypeface(Application.signikaRegular);
        returnsRateInput.setTypeface(Application.signikaRegular);
        vatInput.setTypeface(Application.signikaRegular);
        totalCostInput.setTypeface(Application.signikaRegular);
        calculateButton.setTypeface(Application.signikaRegular);
        lengthInput.setTypeface(Application.signikaRegular);
        widthInput.setTypeface(Application.signikaRegular);
        heightInput.setTypeface(Application.signikaRegular);
        // The referral field is not restored, so its empty check forces a fresh category pick each
        // time the view is created.
        referralFeeInput.setText("");
        // Each field is read from the key validateAndCalculate saves it under; the empty default
        // leaves it blank on first use.
        productNameInput.setText(PreferenceUtils.getString2(getActivity(), "productnamemfn", ""));
        productBaseInput.setText(PreferenceUtils.getString2(getActivity(), "productbasepricemfn", ""));
        shippingInput.setText(PreferenceUtils.getString2(getActivity(), "productshippingchargemfn", ""));
        lengthInput.setText(PreferenceUtils.getString2(getActivity(), "productLenthmfn", ""));
        widthInput.setText(PreferenceUtils.getString2(getActivity(), "productWidthmfn", ""));
        heightInput.setText(PreferenceUtils.getString2(getActivity(), "productHeightmfn", ""));
        weightInput.setText(PreferenceUtils.getString2(getActivity(), "productWeightingrmsmfn", ""));
        returnsRateInput.setText(PreferenceUtils.getString2(getActivity(), "productreturnartemfn", ""));
        vatInput.setText(PreferenceUtils.getString2(getActivity(), "productVatratemfn", ""));
        totalCostInput.setText(PreferenceUtils.getString2(getActivity(), "totalProductcostandpackagingmfn", ""));
        taxPercent = 18.0;
        hideKeyboard();
        return view;
    }

    void validateAndCalculate() {

        boolean hasError = false;
        String errorMessage = "";
        // The checks run in this order, and only the first empty field is reported.
        // Whitespace-only text passes here but then fails parsing, which raises the invalid-number
        // alert.
        if (productNameInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Product name cannot be empty";
        } else if (productBaseInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Selling price cannot be empty";
        } else if (shippingInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Shipping charge cannot be empty";
        } else if (referralFeeInput.getText().toString().equals("") || feeSchedule == null) {
            hasError = true;
            errorMessage = "Product referral fees  cannot be empty";
        } else if (lengthInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Length  cannot be empty";
        } else if (widthInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Width cannot be empty";
        } else if (heightInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Height cannot be empty";
        } else if (weightInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Product weight in grams cannot be empty";
        } else if (returnsRateInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Product Returns rate cannot be empty";
        } else if (vatInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Vat rate cannot be empty";
        } else if (totalCostInput.getText().toString().equals("")) {
            hasError = true;
            errorMessage = "Total product cost and packaging cannot be empty";
        }

        if (hasError) {
            hideKeyboard();
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = SingleButtonAlertDialog.newInstance("emptyfielderror", errorMessage, "OK", true);
            alertDialog.show(getChildFragmentManager(), PostOptionsDialogFragment.TAG);
            alertDialog.setActionListener(this);

        } else {
            hideKeyboard();
            // Inputs are saved before parsing, so text that is not a valid number is still
            // restored next time.
            PreferenceUtils.saveString(getActivity(), "productnamemfn", productNameInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productbasepricemfn", productBaseInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productshippingchargemfn", shippingInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productLenthmfn", lengthInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productWidthmfn", widthInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productHeightmfn", heightInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productWeightingrmsmfn", weightInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productreturnartemfn", returnsRateInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "productVatratemfn", vatInput.getText().toString());
            PreferenceUtils.saveString(getActivity(), "totalProductcostandpackagingmfn", totalCostInput.getText().toString());
            // Any unparsable value stops the method with an alert before any fee is computed.
            // Fields parsed earlier keep their new values.
            try {
                heightCm = Double.parseDouble(heightInput.getText().toString());
                widthCm = Double.parseDouble(widthInput.getText().toString());
                lengthCm = Double.parseDouble(lengthInput.getText().toString());
                vatPercent = Double.parseDouble(vatInput.getText().toString());
                basePrice = Double.parseDouble(productBaseInput.getText().toString().trim());
                totalCost = Double.parseDouble(totalCostInput.getText().toString().trim());
                returnsRate = Double.parseDouble(returnsRateInput.getText().toString().trim());
                shippingCharge = Double.parseDouble(shippingInput.getText().toString().trim());
                weightGrams = Double.parseDouble(weightInput.getText().toString().trim());
            } catch (NumberFormatException ex) {
                showAlert("invalidnumbererror", "Please enter valid numbers", "OK", true);
                return;
            }
            // Volume divided by 5000 gives kilograms, and multiplying by 1000 gives grams. For 30
            // x 20 x 10: 6000 / 5000 = 1.2, which is 1200 grams. The larger of actual and
            // volumetric weight is charged.
            volumetricWeight = widthCm * heightCm * lengthCm / 5000.0;
            volumetricWeight = volumetricWeight * 1000.0;
            if (volumetricWeight < weightGrams) {
                AppConstants.logDebug("weightingramsgretaer", "true");
            } else {
                weightGrams = volumetricWeight;
            }
            AppConstants.logDebug("weightin grams", "" + weightGrams);

            // The referral rate applies to price plus shipping. For a price of 1000, shipping of
            // 50 and a rate of 10: 1050 x 10 / 100 = 105.
            referralFee = ((basePrice + shippingCharge) * referralRate) / 100;
            basePrice = Double.parseDouble(productBaseInput.getText().toString());
            AppConstants.logDebug("sizeofArray : ", "" + feeSchedule.closingFees.size());
            // Slabs from 251 or up to 250 are skipped (MFN takes the 0-500 slab); every other slab
            // is checked, bounds inclusive, and the last one containing basePrice wins. If none
            // matches, slabFee is 0.0.
            slabFee = 0.0;
            for (int i = 0; i < feeSchedule.closingFees.size(); i++) {
                if (feeSchedule.closingFees.get(i).initialValue != 251.0 && feeSchedule.closingFees.get(i).finalValue != 250.0) {
                    if ((basePrice >= feeSchedule.closingFees.get(i).initialValue) && (basePrice <= feeSchedule.closingFees.get(i).finalValue)) {
                        slabFee = feeSchedule.closingFees.get(i).closingFees;
                    }
                }
            }

            //Calculating Weight Handling Fees......

            if (weightGrams < 5000.0) {
                // From here weightGrams holds a count of steps, not grams. Up to 500 the fee is
                // 65. For 1500: (1500 - 500) / 500 = 2 steps, so 65 + 2 x 45 = 155. The else
                // branch starts at exactly 5000 with 470, the 65 + 9 x 45 reached just below it.
                // For 7000: 2000 / 1000 = 2 steps, so 470 + 2 x 18 = 506.
                if (weightGrams <= 500.0) {
                    fulfilmentFee = 65.0;
                } else {
                    weightGrams = weightGrams - 500.0;
                    weightGrams = AppConstants.roundUp(weightGrams / 500.0);
                    fulfilmentFee = (weightGrams * 45.0) + 65.0;
                }
            } else {
                weightGrams = weightGrams - 5000.0;
                weightGrams = AppConstants.roundUp(weightGrams / 1000.0);
                fulfilmentFee = 470.0 + (weightGrams * 18.0);
            }

            // The returns rate is a percentage of the fulfilment fee. A rate of 10 with a fee of
            // 155 gives 15.5.
            returnsFee = (returnsRate / 100) * fulfilmentFee;
            // 20% of the referral fee, scaled by the returns rate. A rate of 10 with a referral
            // fee of 105 gives 0.1 x 21 = 2.1.
            returnsVat = (returnsRate / 100) * (0.20 * referralFee);
            // Tax is charged on the sum of all platform fees, at the fixed 18%.
            taxAmount = ((slabFee + referralFee + fulfilmentFee + returnsFee + returnsVat) * taxPercent) / 100;
            // VAT is taken on the base price alone; shipping is not included.
            vatAmount = (vatPercent / 100) * basePrice;

            // Net revenue is what remains of price plus shipping after every fee, tax and VAT
            // computed above.
            netRevenue = basePrice + shippingCharge - slabFee - referralFee - fulfilmentFee - returnsFee - returnsVat - taxAmount - vatAmount;

            profit = netRevenue - totalCost;

            // CalcParams fields carry values unrelated to their names: packagingCost is the
            // referral fee, taxRate the slab fee, and discount the fulfilment fee. storageFee is
            // the returns fee, serviceFee the returns VAT, marketingCost the tax, and platformFee
            // the VAT. miscCost is net revenue, netAmount is profit, and quantity is the category
            // id. The display activity has to read them by this mapping.
            CalcParams finalCalculation = new CalcParams();
            finalCalculation.name = productNameInput.getText().toString();
            finalCalculation.unitPrice = basePrice;
            finalCalculation.shippingCost = shippingCharge;
            finalCalculation.packagingCost = referralFee;
            finalCalculation.taxRate = slabFee;
            finalCalculation.discount = fulfilmentFee;
            finalCalculation.storageFee = returnsFee;
            finalCalculation.serviceFee = returnsVat;
            finalCalculation.marketingCost = taxAmount;
            finalCalculation.platformFee = vatAmount;
            finalCalculation.miscCost = netRevenue;
            finalCalculation.totalCost = totalCost;
            finalCalculation.netAmount = profit;
            finalCalculation.quantity = commissionType;
            // Marks which calculator produced the breakdown.
            finalCalculation.note = "MFN";
            Intent intent = new Intent(getActivity(), ECCFinalCalculationDisplayActivity.class);
            intent.putExtra("overallcalculation", finalCalculation);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSingleActionClicked(String action) {

        // Every alert this class shows, whatever its tag, only closes when its button is pressed.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onCategoryPicked(String fragmentTag, Category currCategory) {

        loadingShown = false;
        dismissLoading();
        // A null category means the picker closed without a choice, and any earlier feeSchedule
        // and rate stay in effect.
        if (currCategory != null) {
            feeSchedule = new Category();
            feeSchedule = currCategory;
            commissionType = currCategory.categoryId;
            referralRate = (currCategory.referralFees);
            referralFeeInput.setText("" + referralRate);
            AppConstants.logDebug("Final closing value", "" + slabFee);
        } else {
            AppConstants.logDebug("Back Pressed", "True");
        }
    }

    void hideKeyboard() {

        // The keyboard is hidden only when some view holds focus, since the window token comes
        // from that view.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    void showLoading() {

        if (!loadingShown) {
            try {

                loadingShown = true;
                loadingDialog = new CategoryDialogFragment();
                loadingDialog.setCategoryListener(this);
                // Shown on the activity's fragment manager rather than this fragment's child
                // manager.
                loadingDialog.show(getActivity().getSupportFragmentManager(), TAG);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {

        // The referral field works as a button. It opens the picker only once a base price is
        // entered, and otherwise shows an alert.
        if (view.getId() == R.id.productreferallfees) {
            hideKeyboard();
            if (productBaseInput.getText().toString().equals("")) {
                showAlert("loadcategoryincalculator", "Product base price cannot be empty", "OK", true);
            } else {

                hideKeyboard();
                showLoading();
            }
        } else if (view.getId() == R.id.calculatefees) {

            validateAndCalculate();

        }

    }
}
