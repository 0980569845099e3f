/*
 * Hosts the visiting-form list fragment in R.id.visitingFormScreen and turns its callbacks into
 * navigation between screens. onCreate reads comingFrom and showStatistics from the launching
 * intent, then attaches the fragment, which is built from those values. A row tap opens either the
 * section screen for a new fill, awaited through onActivityResult, or the fill list. A statistics
 * tap opens the statistics screen. A successful section result in the 400 flow carries back a Form
 * whose fill count the fragment then increments, and the fragment's back button finishes this
 * activity through onDismiss2.
 */
package com.pritarex.vendorapp.crmvistingformlistscreen.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crmformfilllistscreen.controller.CRMFormFillListActivity;
import com.pritarex.vendorapp.crmformstatisticsscreen.controller.CRMFormStatisticsActivity;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.controller.CRMFormSectionActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.NavigationBarFragment;
import com.pritarex.vendorapp.global.controller.StateListFragment;

public class CRMFormListActivity extends AppCompatActivity implements
        VisitingFormListFragment.FormActionListener,
        NavigationBarFragment.NavigationActionListener,
        StateListFragment.DismissListener {

    private boolean showStatistics;
    private int comingFrom;
    /**
     * Request code for the section screen; onActivityResult ignores results carrying any other
     * code.
     */
    private static int REQUEST_FORM_SECTION =1000;


    /**
     * Null until attachListFragment runs, which is why onActivityResult checks it before use.
     */
    VisitingFormListFragment listFragment = null;
    private FragmentTransaction fragmentTransaction = null;

    /**
     * Runs at most once per instance. It reads showStatistics and comingFrom, so it must run after
     * onCreate has read them from the intent. A fragment restored after a recreation is kept and
     * only gets its listeners again.
     */
    private void attachListFragment() {

        if(listFragment!=null)
            return; //fragment already attached

        // Looking up by container id finds the fragment the FragmentManager re-added after a
        // recreation, so a second copy is not stacked on it.
        listFragment = (VisitingFormListFragment) getSupportFragmentManager().findFragmentById(R.id.visitingFormScreen);
        boolean restored = listFragment!=null;
        if(!restored)
            listFragment = VisitingFormListFragment.newInstance(showStatistics, comingFrom);
        // Listeners are plain fields that saved state does not carry, so they are set on a
        // restored fragment as well as on a new one.
        listFragment.setBackListener(this);
        listFragment.setFormActionListener(this);

        if(restored)
            return;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.visitingFormScreen, listFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onShowStatistics(Form form) {
        Intent intent = new Intent(this,CRMFormStatisticsActivity.class);
        // The statistics screen receives only the form's id, under the "formId" key.
        intent.putExtra("formId",form.formId);
        startActivity(intent);
    }

    @Override
    public void onFormAction(Form form, int action) {

        if (action == VisitingFormListFragment.ACTION_NEW_FORM) {

            Intent addFormIntent=new Intent(CRMFormListActivity.this, CRMFormSectionActivity.class);
            // The "NEW" and 400 extras describe the flow to the section screen. It is started for
            // a result so that the returned Form can update the list's fill count.
            addFormIntent.putExtra("comingFor","NEW");
            addFormIntent.putExtra("comingFrom",400);
            addFormIntent.putExtra("FormID",form.formId);
            CRMFormListActivity.this.startActivityForResult(addFormIntent,REQUEST_FORM_SECTION);

        } else if (action == VisitingFormListFragment.ACTION_FILL_FORM) {

            Intent intent = new Intent(CRMFormListActivity.this, CRMFormFillListActivity.class);
            // The whole Form goes as an extra; it is Parcelable, as getParcelableExtra in
            // onActivityResult shows.
            intent.putExtra("form",form);
            startActivity(intent);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every condition must hold. A missing result intent or a cancelled screen leaves the list
        // unchanged, and only the 400 flow ever sends ACTION_NEW_FORM.
        if (requestCode == REQUEST_FORM_SECTION && resultCode == this.RESULT_OK && comingFrom==400 && data!=null) {

            Form newFilledForm=data.getParcelableExtra("Form");
            if(newFilledForm!=null && listFragment!=null)
                listFragment.incrementFillCount(newFilledForm);

        }

    }

    @Override
    public void onMenuClick() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_visiting_form);

        if(getIntent()!=null) {

            // Without the extra, comingFrom is -1, which matches none of the fragment's 200, 400
            // or 500 branches, so no add icon appears and row taps do nothing.
            comingFrom=getIntent().getIntExtra("comingFrom",-1);
            showStatistics=getIntent().getBooleanExtra("showStatistics",false);

            if(getIntent().hasExtra("notificationIndex")) {
                //coming for notification
            }

        } else {
            comingFrom=-1;
            showStatistics=false;
        }


        attachListFragment();

        // Runs last so that the soft keyboard is closed once the content view is in place.
        hideKeyboard();


    }

    public void hideKeyboard() {

        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active, using the decor view's
        // window token.
        if(inputManager.isActive())
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onFilterClick() {

    }

    @Override
    public void onCartClick() {

    }

    @Override
    public void onDismiss2() {
        // The fragment's back button reaches this method through setBackListener, so closing the
        // list closes the whole screen.
        CRMFormListActivity.this.finish();
    }
}
