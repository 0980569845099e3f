package com.pritarex.vendorapp.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.crm.model.FormControl;
import com.pritarex.vendorapp.crm.model.FormOption;
import com.pritarex.vendorapp.crm.model.FormSection;
import com.pritarex.vendorapp.crmaddformscreen.controller.CRMAddFormActivity;
import com.pritarex.vendorapp.crmformfilllistscreen.loader.FormFill;
import com.pritarex.vendorapp.crmformfilllistscreen.loader.FormFillListLoader;
import com.pritarex.vendorapp.crmformstatisticsscreen.controller.CRMFormStatisticsActivity;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.crmmeetinganalysisscreen.task.SubmitFormTask;
import com.pritarex.vendorapp.crmvisitingformsectionscreen.fetch.FormFetchTask;
import com.pritarex.vendorapp.crmvistingformlistscreen.model.FormListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Backend;

/** A form created on its screen is listed, fetched, filled and submitted; the entry shows in its filled list and statistics. */
@RunWith(RobolectricTestRunner.class)
public class FormTest extends CrmSupport {

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View top() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void pickToday(Activity screen, int field) throws Exception {
        screen.findViewById(field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    Integer submit(Form form) throws Exception {
        final Integer[] submitted = new Integer[1];
        SubmitFormTask submit = new SubmitFormTask(app);
        submit.setListener(result -> submitted[0] = result);
        submit.submitForm(form.formId, -1, form.toSubmitJsonArray(app), "DynamicForm/SubmitAnswers", 19.07, 72.87, "Dadar", "Dadar, Mumbai", 400);
        waitUntil(() -> submitted[0] != null);
        return submitted[0];
    }

    @Test
    public void createdFormIsFilledAndShowsInEntriesAndStatistics() throws Exception {
        CRMAddFormActivity add = Robolectric.buildActivity(CRMAddFormActivity.class, new Intent(app, CRMAddFormActivity.class)).setup().get();
        idle(200);
        add.findViewById(R.id.menuButton).performClick();
        idle(100);
        assertTrue(withText(top(), "Add Sections!") != null);
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(R.id.edtFormTitle)).setText("Shop visit");
        pickToday(add, R.id.edtStartDate);
        pickToday(add, R.id.edtEndDate);
        add.findViewById(R.id.txtAddSection).performClick();
        idle(200);
        View section = top();
        ((EditText) section.findViewById(R.id.edtSectionTitle)).setText("Outlet");
        section.findViewById(R.id.txtAddComponents).performClick();
        idle(200);
        View component = top();
        ((EditText) component.findViewById(R.id.edtComponentLabel)).setText("Owner name");
        component.findViewById(R.id.edtType).performClick();
        idle(200);
        withText(top(), "Text").performClick();
        idle(100);
        component.findViewById(R.id.menuButton).performClick();
        idle(100);
        section.findViewById(R.id.menuButton).performClick();
        idle(100);
        add.findViewById(R.id.menuButton).performClick();
        waitUntil(add::isFinishing);
        assertTrue(add.isFinishing());

        final ArrayList<Form> forms = new ArrayList<>();
        final Integer[] listed = new Integer[1];
        FormListTask list = new FormListTask(app);
        list.setListener((response, result) -> {
            listed[0] = response;
            if (result != null) forms.addAll(result);
        });
        list.fetchForms("CRM/GetCRMForms");
        waitUntil(() -> listed[0] != null);
        assertEquals(1, forms.size());
        assertEquals("Shop visit", forms.get(0).title);

        final Form[] fetched = new Form[1];
        FormFetchTask fetch = new FormFetchTask(app);
        fetch.setListener((result, f) -> fetched[0] = f);
        fetch.loadForm(forms.get(0).formId, "CRM/Form?id=", 500);
        waitUntil(() -> fetched[0] != null);
        FormSection outlet = fetched[0].sections.get(0);
        assertEquals("Outlet", outlet.title);
        outlet.controls.get(0).selectedText = "Ramesh";
        assertEquals(Integer.valueOf(3), submit(fetched[0]));
        outlet.controls.get(0).selectedText = "Suresh";
        assertEquals(Integer.valueOf(3), submit(fetched[0]));

        final ArrayList<FormFill> fills = new ArrayList<>();
        final Integer[] loaded = new Integer[1];
        FormFillListLoader entries = new FormFillListLoader(app);
        entries.setResultListener((status, result) -> {
            loaded[0] = status;
            if (result != null) fills.addAll(result);
        });
        entries.loadForms(fetched[0].formId);
        waitUntil(() -> loaded[0] != null);
        assertEquals(2, fills.size());
        assertEquals("Asha Rao", fills.get(0).title);

        CRMFormStatisticsActivity stats = Robolectric.buildActivity(CRMFormStatisticsActivity.class,
                new Intent(app, CRMFormStatisticsActivity.class).putExtra("formId", fetched[0].formId)).setup().get();
        final TextView times = (TextView) stats.findViewById(R.id.txtTimesFilledValue);
        waitUntil(() -> "2".equals(times.getText().toString()));
        assertEquals("2", times.getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.txtUsersFilledValue)).getText().toString());
        ((EditText) stats.findViewById(R.id.edtSendEmail)).setText("owner@example.com");
        stats.findViewById(R.id.txtSendEmail).performClick();
        waitUntil(() -> Backend.sent().toString().contains("owner@example.com"));
        assertTrue(Backend.sent().toString().contains("2 entries"));
    }
}
