/*
 * Shows the outcome of a seller fee calculation that arrives as the CalcParams extra
 * "overallcalculation". Its amounts are rounded to two places and posted to the server through
 * PostCalculationTask, and they are bound to the screen only once the post reports status 3; other
 * outcomes show a one-button error dialog. Because the post is asynchronous, the running task is
 * kept in a static field and the last status in the saved state, so an instance recreated mid-post
 * takes over the callback instead of posting again. Back presses with a non-empty fragment back
 * stack, and every return with request code 26, open MuteRewardsFragment as a dialog.
 */
package com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.eccfinalcalculationdisplayscreen.network.PostCalculationTask;
import com.pritarex.vendorapp.eccstartscreen.data.CalcParams;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.PostOptionsDialogFragment;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;

import io.lorlarel.sdk.model.Reward;

public class ECCFinalCalculationDisplayActivity extends AppCompatActivity implements PostCalculationTask.CalculationCallback,NavigationBarFragment.NavigationActionListener,SingleButtonAlertDialog.SingleButtonListener {

    public static final String TAG = ECCFinalCalculationDisplayActivity.class.getSimpleName();
    private NavigationBarFragment navigationFragment;
    TextView productNameView,referralFeeView,closingFeeView,amazonShippingView,factorsReturn1View,factorsReturn2View;
    TextView serviceTaxView,vatView,returnsFromAmazonView,totalCostView,totalProfitView,productBasePriceView,totalProfitLabel;
    LinearLayout pickPackLayout;
    TextView pickPackFeeValue,weightHandlingFeeValue;
    LinearLayout weightFeeLayout;
    ProgressAlertDialog loadingDialog;
    TextView totalProfitLabelMain, totalProfitFinalView,productBasePriceDetails,baseOverallView,baseOverallDetailView;
    TextView overallPriceTag;
    TextView detailHeader,loadingText;
    LinearLayout shippingTagLayout;

    /**
     * The task started by this instance, or the one taken over from pendingTask after recreation.
     */
    PostCalculationTask calculationTask;
    // Task still posting when the screen was recreated, so the new instance can take its result.
    private static PostCalculationTask pendingTask;
    // Last status from onResult; 0 while the post has not reported yet.
    private int postStatus = 0;
    SingleButtonAlertDialog alertDialog;
    RelativeLayout mainLayout;
    /**
     * Set when request 26 returns RESULT_OK, and cleared when back opens the mute dialog.
     */
    Boolean rewardShown = false;
    /**
     * The calculation from the launching Intent; onCreate calls finish when it is missing, so the
     * other methods can assume it is set.
     */
    CalcParams overallCalculation;

    //Labels
    TextView productNameLabel,referralFeeLabel,closingFeeLabel,pickPackFeeLabel,weightHandlingFeeLabel,amazonShippingLabel,
            factorsReturn1Label, factorsReturn2Label,serviceTaxLabel,vatLabel,returnsFromAmazonLabel,totalCostLabel;

    //Shown Rewards Fragment
    MuteRewardsFragment rewardFragment;



    /**
     * Dismisses any dialog still open before showing a new one, so alertDialog holds at most one
     * error dialog; the listener routes its button to onSingleActionClicked.
     */
    void showError(String message)
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = SingleButtonAlertDialog.newInstance("calculationerror",message,"OK",true);
        alertDialog.show(getSupportFragmentManager(), PostOptionsDialogFragment.TAG);
        alertDialog.setActionListener(this);
    }

    /**
     * Multiplies by 100, rounds to the nearest long and divides back: 2.5678 gives 256.78, then
     * 257, then 2.57. Math.round rounds halves upward, so -0.125 gives -12.5, then -12, then
     * -0.12.
     */
    public double roundTwoDecimals(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /**
     * Rounds the ten amounts that are both shown and posted. unitPrice, shippingCost, taxRate and
     * totalCost are left as received, so bindResults and the post use them unrounded.
     */
    void applyRounding()
    {
        overallCalculation.packagingCost = roundTwoDecimals(overallCalculation.packagingCost);
        overallCalculation.discount = roundTwoDecimals(overallCalculation.discount);
        overallCalculation.handlingFee = roundTwoDecimals(overallCalculation.handlingFee);
        overallCalculation.insuranceCost = roundTwoDecimals(overallCalculation.insuranceCost);
        overallCalculation.storageFee = roundTwoDecimals(overallCalculation.storageFee);
        overallCalculation.serviceFee = roundTwoDecimals(overallCalculation.serviceFee);
        overallCalculation.marketingCost = roundTwoDecimals(overallCalculation.marketingCost);
        overallCalculation.platformFee = roundTwoDecimals(overallCalculation.platformFee);
        overallCalculation.miscCost = roundTwoDecimals(overallCalculation.miscCost);
        overallCalculation.netAmount = roundTwoDecimals(overallCalculation.netAmount);

    }


    /**
     * Reveals the result layout and fills it from overallCalculation. It is called only after the
     * post reports 3, either from onResult or after recreation. note must not be null, since
     * equals is called on it.
     */
    void bindResults()
    {
        loadingText.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.VISIBLE);



        // MFN results hide the pick-and-pack and weight-handling rows and show the shipping tag;
        // any other note hides the tag and the overall price caption.
        if(overallCalculation.note.equals("MFN"))
        {
            pickPackLayout.setVisibility(View.GONE);
            weightFeeLayout.setVisibility(View.GONE);
            shippingTagLayout.setVisibility(View.VISIBLE);

            baseOverallView.setText("Total selling price :");
            baseOverallDetailView.setText("Total selling price :");

            overallPriceTag.setText("(Selling price + Shipping charge)");

        }
        else
        {
            overallPriceTag.setVisibility(View.GONE);
            shippingTagLayout.setVisibility(View.GONE);

            baseOverallView.setText("Selling price :");
            baseOverallDetailView.setText("Selling price :");


        }

        productNameView.setText(overallCalculation.name);
        // This is string concatenation of the double sum: unitPrice 100.0 plus shippingCost 40.5
        // shows Rs.140.5, and a whole sum keeps its .0, as in Rs.140.0.
        productBasePriceView.setText("Rs."+(overallCalculation.unitPrice+overallCalculation.shippingCost));

        //Check profit or loss
        if (overallCalculation.netAmount <= 0) {
            // A net amount of exactly zero counts as a loss. A netAmount of -12.5 shows Total loss
            // : and Rs.-12.5 in red, with the minus coming from the number itself.
            totalProfitLabel.setText("Total loss :");
            totalProfitLabelMain.setText("Total loss :");

            totalProfitView.setText("Rs." + (overallCalculation.netAmount ));
            totalProfitFinalView.setText("Rs." + (overallCalculation.netAmount ));

            totalProfitView.setTextColor(getResources().getColor(R.color.redfinal));
            totalProfitFinalView.setTextColor(getResources().getColor(R.color.redfinal));
        } else {
            totalProfitLabel.setText("Total profit :");
            totalProfitLabelMain.setText("Total profit :");

            totalProfitView.setText("Rs." + (overallCalculation.netAmount ));
            totalProfitFinalView.setText("Rs." + (overallCalculation.netAmount ));

            totalProfitView.setTextColor(getResources().getColor(R.color.green));
            totalProfitFinalView.setTextColor(getResources().getColor(R.color.green));
        }
        productBasePriceDetails.setText("Rs." + (overallCalculation.unitPrice + overallCalculation.shippingCost));



        // Deductions carry a literal minus after Rs., so a packagingCost of 35.4 shows Rs.-35.4.
        // The pairing of fields to rows matches the keys startPost sends, for example
        // packagingCost as the referral fee and taxRate as the closing fee.
        referralFeeView.setText("Rs.-"+overallCalculation.packagingCost);
        closingFeeView.setText("Rs.-"+overallCalculation.taxRate);
        amazonShippingView.setText("Rs.-"+overallCalculation.discount);
        weightHandlingFeeValue.setText("Rs.-" + overallCalculation.insuranceCost);
        pickPackFeeValue.setText("Rs.-"+overallCalculation.handlingFee);
        factorsReturn1View.setText("Rs.-"+ overallCalculation.storageFee);
        factorsReturn2View.setText("Rs.-"+overallCalculation.serviceFee);

        serviceTaxView.setText("Rs.-"+ overallCalculation.marketingCost);
        vatView.setText("Rs.-"+ overallCalculation.platformFee);
        // miscCost is the only breakdown amount shown without the minus prefix.
        returnsFromAmazonView.setText("Rs."+ overallCalculation.miscCost);
        totalCostView.setText("Rs.-" + overallCalculation.totalCost);



    }

    /**
     * Clears loadingDialog after dismissing it; any exception from dismiss is printed and
     * swallowed, so onResult can go on to show the outcome.
     */
    void dismissLoading()
    {
        try {
            if(loadingDialog!=null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNavigationBar()
    {
        navigationFragment = NavigationBarFragment.newInstance("Overall Calculation analysis",true,false,false,false);
        // Registers this activity so that back, menu, cart and filter clicks from the bar reach
        // the listener methods below.
        navigationFragment.setActionListener(this);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.add(R.id.navigationBar,navigationFragment);
        fm.commit();
    }

    @Override
    public void onBackClick() {
        // Routes the bar's back control through onBackPressed, so it too opens the mute dialog
        // when the fragment back stack is not empty.
        onBackPressed();
    }


    @Override
    public void onSingleActionClicked(String label) {
        // Any button label just closes the dialog; the screen stays as it is and no new post is
        // made.
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onResult(int status) {
        // Recorded first so that onSaveInstanceState can pass it to a recreated instance;
        // pendingTask is cleared because the post has finished.
        postStatus = status;
        pendingTask = null;
        dismissLoading();

        // 1 comes from the loader's status callback, 2 from an unreadable response or a request
        // body that could not be built, 3 from statusId 200, and 4 from any other statusId. 5,
        // which notifyResult sends for anything else, matches no branch and leaves the loading
        // text up.
        if(status == 1)
        {

            showError("Connection Error");

        }
        else if(status == 2)
        {
            showError("Processing Error");
        }
        else if(status == 3)
        {
            bindResults();
        }
        else if(status == 4)
        {
            showError("Something went wrong please try again!!");
        }
        // Runs after every status, including errors.
        AppConstants.initLorlaRel(this);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecc_final_calculation_display);

        productNameView = (TextView)findViewById(R.id.productname);
        referralFeeView = (TextView)findViewById(R.id.referralfess);
        closingFeeView = (TextView)findViewById(R.id.closingfee);
        factorsReturn2View = (TextView)findViewById(R.id.factorsreturn2);
        serviceTaxView = (TextView)findViewById(R.id.servicetaxcharge);
        vatView = (TextView)findViewById(R.id.vatchargeactual);
        amazonShippingView = (TextView)findViewById(R.id.amazonshippingcharge);
        factorsReturn1View = (TextView)findViewById(R.id.factorsreturn1);
        returnsFromAmazonView = (TextView)findViewById(R.id.returnsfromamazon);
        totalCostView = (TextView)findViewById(R.id.totalcostwithpack);
        totalProfitView = (TextView)findViewById(R.id.totalprofitdisplay);
        productBasePriceView = (TextView)findViewById(R.id.productbaseprice);
        mainLayout = (RelativeLayout)findViewById(R.id.relativemainlayout);

        totalProfitLabel = (TextView)findViewById(R.id.totalprofitandloss);
        pickPackFeeValue = (TextView)findViewById(R.id.pickandpackfee);
        weightHandlingFeeValue = (TextView)findViewById(R.id.weighthandlingfee);

        pickPackLayout= (LinearLayout)findViewById(R.id.pickandpackfeelayout);
        weightFeeLayout = (LinearLayout)findViewById(R.id.weihghtfeelayout);
        weightHandlingFeeValue =(TextView) findViewById(R.id.weighthandlingfee);

        totalProfitLabelMain=(TextView)findViewById(R.id.totalprofitandlossmain);
        totalProfitFinalView = (TextView)findViewById(R.id.totalprofitdisplayfinal);
        productBasePriceDetails = (TextView)findViewById(R.id.productbasepricedetails);
        detailHeader = (TextView)findViewById(R.id.detailcalculationheader);
        loadingText = (TextView)findViewById(R.id.loadingtext);


        referralFeeLabel = (TextView)findViewById(R.id.txt_referralfess);
        closingFeeLabel = (TextView)findViewById(R.id.txt_closingfee);
        pickPackFeeLabel = (TextView)findViewById(R.id.txt_pickandpackfee);
        weightHandlingFeeLabel = (TextView)findViewById(R.id.txt_weighthandlingfee);
        amazonShippingLabel = (TextView)findViewById(R.id.txt_amazonshippingcharge);
        factorsReturn1Label = (TextView)findViewById(R.id.txt_factorsreturn1);
        factorsReturn2Label = (TextView)findViewById(R.id.txt_factorsreturn2);
        serviceTaxLabel = (TextView)findViewById(R.id.txt_servicetaxcharge);
        vatLabel = (TextView)findViewById(R.id.txt_vatchargeactual);
        returnsFromAmazonLabel = (TextView)findViewById(R.id.txt_returnsfromamazon);
        totalCostLabel = (TextView)findViewById(R.id.txt_totalcostwithpack);

        productNameLabel = (TextView)findViewById(R.id.txt_productname);
        shippingTagLayout = (LinearLayout)findViewById(R.id.productshippingtag);

        baseOverallView = (TextView)findViewById(R.id.productbaseprice_overall);
        baseOverallDetailView = (TextView)findViewById(R.id.productbaseprice_overall_detail);
        overallPriceTag = (TextView)findViewById(R.id.overallrpicetag);

        loadingText.setTypeface(Application.signikaRegular);

        //Labels
        productNameLabel.setTypeface(Application.signikaRegular);
        referralFeeLabel.setTypeface(Application.signikaRegular);
        closingFeeLabel.setTypeface(Application.signikaRegular);
        pickPackFeeLabel.setTypeface(Application.signikaRegular);
        weightHandlingFeeLabel.setTypeface(Application.signikaRegular);
        amazonShippingLabel.setTypeface(Application.signikaRegular);
        factorsReturn1Label.setTypeface(Application.signikaRegular);
        factorsReturn2Label.setTypeface(Application.signikaRegular);
        serviceTaxLabel.setTypeface(Application.signikaRegular);
        vatLabel.setTypeface(Application.signikaRegular);
        returnsFromAmazonLabel.setTypeface(Application.signikaRegular);
        totalCostLabel.setTypeface(Application.signikaRegular);
        detailHeader.setTypeface(Application.signikaRegular);
        productNameView.setTypeface(Application.signikaRegular);
        productNameLabel.setTypeface(Application.signikaRegular);
        
        referralFeeView.setTypeface(Application.signikaRegular);
        closingFeeView.setTypeface(Application.signikaRegular);
        factorsReturn2View.setTypeface(Application.signikaRegular);
        serviceTaxView.setTypeface(Application.signikaRegular);
        vatView.setTypeface(Application.signikaRegular);
        amazonShippingView.setTypeface(Application.signikaRegular);
        factorsReturn1View.setTypeface(Application.signikaRegular);
        returnsFromAmazonView.setTypeface(Application.signikaRegular);
        totalCostView.setTypeface(Application.signikaRegular);
        totalProfitView.setTypeface(Application.signikaRegular);
        productBasePriceView.setTypeface(Application.signikaRegular);
        totalProfitLabel.setTypeface(Application.signikaRegular);
        pickPackFeeValue.setTypeface(Application.signikaRegular);
        weightHandlingFeeValue.setTypeface(Application.signikaRegular);
        totalProfitLabelMain.setTypeface(Application.signikaRegular);
        totalProfitFinalView.setTypeface(Application.signikaRegular);
        productBasePriceDetails.setTypeface(Application.signikaRegular);

        baseOverallView.setTypeface(Application.signikaRegular);
        baseOverallDetailView.setTypeface(Application.signikaRegular);
        overallPriceTag.setTypeface(Application.signikaRegular);


        showNavigationBar();


        // Without the extra there is nothing to show or post, so the activity finishes at once.
        if(getIntent().getParcelableExtra("overallcalculation") != null)
        {
            overallCalculation = getIntent().getParcelableExtra("overallcalculation");

            // The loading text stays until bindResults hides it. Rounding runs on every creation,
            // since a recreated instance reads the unrounded extra from the Intent again.
            loadingText.setVisibility(View.VISIBLE);
                //Call the API to post calculation into server
                applyRounding();

                // Status 3 rebinds the results. Status 0 with a pending task moves its callback
                // here so onResult reaches this instance. Statuses 1, 2, 4 and 5, or 0 with no
                // pending task, leave only the loading text, because no error dialog is shown
                // again.
                if (savedInstanceState != null)
                {
                    // Recreated: the earlier instance already posted this calculation.
                    postStatus = savedInstanceState.getInt("poststatus", 0);
                    if (postStatus == 3)
                    {
                        bindResults();
                    }
                    else if (postStatus == 0 && pendingTask != null)
                    {
                        calculationTask = pendingTask;
                        calculationTask.setCallback(this);
                    }
                    return;
                }

                if (calculationTask != null)
                {
                    calculationTask.cancel(true);
                    calculationTask = null;
                }
                calculationTask = new PostCalculationTask(this);
                calculationTask.setCallback(this);
                // Stored in the static field before the post starts, so a recreation while the
                // request is in flight can find it.
                pendingTask = calculationTask;
                calculationTask.startPost(overallCalculation);
        }
        else
        {
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where its value decides between rebinding, reattaching to the
        // pending task, or showing only the loading text.
        outState.putInt("poststatus", postStatus);
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 26)
        {
            // Only RESULT_OK sets rewardShown, while MuteRewardsFragment is added in both cases.
            if (resultCode == RESULT_OK)
            {
                // With RESULT_OK the result Intent must be non-null, because its reward extra is
                // read.
                Reward reward = (Reward)data.getSerializableExtra("reward");
                rewardFragment = new MuteRewardsFragment();
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(rewardFragment, null);
                // commitAllowingStateLoss lets the dialog be added even if this runs after the
                // state was saved, where commit would throw; the added fragment may then be lost
                // on recreation.
                transaction.commitAllowingStateLoss();
                rewardShown = true;
            } else
                {
                rewardFragment = new MuteRewardsFragment();
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(rewardFragment, null);
                transaction.commitAllowingStateLoss();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFilterClick() {
    }

    @Override
    public void onBackPressed() {
        // When the fragment back stack has entries, back opens the mute dialog instead of leaving
        // the screen; otherwise the default back handling runs.
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            rewardShown = false;
            rewardFragment = new MuteRewardsFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(rewardFragment, null);
            transaction.commitAllowingStateLoss();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
