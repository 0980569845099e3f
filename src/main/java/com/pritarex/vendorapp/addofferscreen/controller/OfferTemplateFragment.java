/*
 * Shows the offer templates of one category and passes the title and description of the tapped row
 * to an OnTemplateSelectedListener. Each onResume() either replays a result stored while paused or
 * calls requestTemplates(), which shows a progress dialog and starts a GetOfferTemplatesTask if
 * none is running. The task reports back through onStatus(), which dismisses the dialogs and then
 * either rebuilds the list from the local database with showTemplates() or shows an error dialog.
 * templateState links the lifecycle to the fetch: onPause() sets it to 3, so a result arriving
 * while paused is held as states 4 to 7 until the next onResume(). The list adapter reads the
 * templates field directly, so the list always shows whatever showTemplates() last loaded.
 */
package com.pritarex.vendorapp.addofferscreen.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarex.vendorapp.addofferscreen.offers.GetOfferTemplatesTask;
import com.pritarex.vendorapp.addofferscreen.offers.OfferTemplate;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.controller.ProgressAlertDialog;
import com.pritarex.vendorapp.global.controller.SingleButtonAlertDialog;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

public class OfferTemplateFragment extends Fragment implements AdapterView.OnItemClickListener, GetOfferTemplatesTask.TemplatesListener, SingleButtonAlertDialog.SingleButtonListener {

    /**
     * Used as the tag for every dialog this fragment shows.
     */
    public static final String TAG = OfferTemplateFragment.class.getSimpleName();
    private OnTemplateSelectedListener listener;
    private ArrayList<OfferTemplate> templates;
    private int categoryId;
    // 1 = created, 2 = resumed, 3 = paused; 4 to 7 hold a result received while paused
    int templateState;
    /**
     * Non-null while a fetch is running; onStatus() clears it.
     */
    GetOfferTemplatesTask templateLoader;
    private ListView templateList;
    OfferTemplateFragment.TemplateListAdapter adapter;
    /**
     * Private and never reassigned here, so every fetch is started with -1.
     */
    private int requestId = -1;
    /**
     * Loaded from preferences in onCreateView() and replaced by the list size in each
     * showTemplates() call.
     */
    int templateCount;
    ImageView noTemplateView;
    ProgressAlertDialog loadingDialog;
    SingleButtonAlertDialog errorDialog;

    /**
     * The category id travels in the arguments Bundle so that onCreateView() can read it,
     * including after the fragment is recreated.
     */
    public static OfferTemplateFragment newInstance(int categoryId) {
        OfferTemplateFragment fragment = new OfferTemplateFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_offer_template, container, false);

        // Marks a fresh view, so the next onResume() call falls through to requestTemplates().
        templateState = 1;
        // Reads -1 when the argument is absent, and that value is still passed to the fetch and
        // the database query.
        categoryId = getArguments().getInt("categoryId", -1);

        templateCount = PreferenceUtils.getInt2(getActivity(), "TemplateCount", 0);
        noTemplateView = (ImageView) fragmentView.findViewById(R.id.noTemplateView);
        templateList = (ListView) fragmentView.findViewById(R.id.listOfTemplates);
        // The list stays hidden until showTemplates() finds at least one template.
        templateList.setVisibility(View.GONE);
        templateList.setOnItemClickListener(this);

        return fragmentView;
    }

    /**
     * Any earlier progress dialog is dismissed first, so repeated calls leave exactly one on
     * screen.
     */
    public void requestTemplates() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = ProgressAlertDialog.newInstance("getShops", "Please Wait... checking your shops", false);
        loadingDialog.show(getChildFragmentManager(), TAG);

        // Only a call with no fetch in progress creates and starts the loader. Other calls show the
        // progress dialog while the running fetch completes.
        if (templateLoader == null) {
            templateLoader = new GetOfferTemplatesTask(getActivity());
            templateLoader.fetchTemplates(requestId, categoryId);
            templateLoader.setListener(this);
        }
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(String name, String description);
    }

    @Override
    public void onSingleActionClicked(String tag) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * The rows come from the local database by categoryId, not from the task's result. The count
     * is also saved to preferences.
     */
    public void showTemplates() {

        //Get list of templates from the db
        VendorDatabaseHelper db = new VendorDatabaseHelper(getActivity(), "vendorappdb.db", null, 1);

        if (templates != null)
            templates = null;

        templates = new ArrayList<>();
        templates = db.getOfferTemplates(categoryId);

        templateCount = templates.size();
        // Saved so that a later onCreateView() starts from the last known count.
        PreferenceUtils.saveInt(getActivity(), "TemplateCount", templateCount);

        if (templateCount > 0) {

            AppConstants.logDebug(" GetAllTemplateResult", "Template Count " + templateCount);

            // There are three cases. With no adapter yet, one is created. If the ListView holds a
            // different adapter, as after onCreateView() has built a new ListView whose adapter is
            // still null, the existing adapter is attached again. Otherwise the adapter is only
            // told that the list has changed.
            if (adapter == null) {
                //Set template list adapter
                adapter = new TemplateListAdapter();
                templateList.setAdapter(adapter);
            } else if (templateList.getAdapter() != adapter) {
                templateList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            noTemplateView.setVisibility(View.GONE);
            templateList.setVisibility(View.VISIBLE);
        } else {
            noTemplateView.setVisibility(View.VISIBLE);
            templateList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStatus(int status) {
        // The fetch has ended, so the next requestTemplates() starts a new one.
        templateLoader = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // While paused, no view or dialog is touched.
        if (templateState == 3) {

            // Paused: remember the result and apply it in onResume()
            if (status == 4) {
                templateState = 5;
            } else if (status == 3) {
                templateState = 4;
            } else if (status == 1) {
                templateState = 6;
            } else if (status == 2) {
                templateState = 7;
            }

        } else {

            if (status == 3) {
                showTemplates();

            } else if (status == 4) {
                showTemplates();

            } else if (status == 1) {
                errorDialog = SingleButtonAlertDialog.newInstance("templaterror", "Connection Error", "OK", true);
                errorDialog.show(getFragmentManager(), TAG);
                errorDialog.setActionListener(this);

            } else if (status == 2) {
                errorDialog = SingleButtonAlertDialog.newInstance("templaterror", "Processing Error", "OK", true);
                errorDialog.show(getFragmentManager(), TAG);
                errorDialog.setActionListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the templates list because the adapter reads the same list.
        OfferTemplate template = templates.get(position);
        if (listener != null) {
            listener.onTemplateSelected(template.title, template.description);
        }
    }

    class TemplateViewHolder {
        TextView titleView;
        TextView descView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        // State 5 shows the empty view without querying the database.
        if (templateState == 5) {
            noTemplateView.setVisibility(View.VISIBLE);
            templateList.setVisibility(View.GONE);

        } else if (templateState == 4) {
            showTemplates();

        } else if (templateState == 6 || templateState == 7) {
            if (templateState == 6) {
                errorDialog = SingleButtonAlertDialog.newInstance("templaterror", "Connection Error", "OK", true);
                errorDialog.show(getFragmentManager(), TAG);
                errorDialog.setActionListener(this);

            } else if (templateState == 7) {
                errorDialog = SingleButtonAlertDialog.newInstance("templaterror", "Processing Error", "OK", true);
                errorDialog.show(getFragmentManager(), TAG);
                errorDialog.setActionListener(this);
            }
        } else {
            // States 1, 2 and 3 start a request, so each onResume() call that has no stored result shows
            // the progress dialog.
            requestTemplates();
        }

        // Setting state 2 afterwards makes a stored result apply once. The next onResume() with no
        // stored result requests again.
        templateState = 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From now on, onStatus stores results as states 4 to 7 instead of updating views.
        templateState = 3;
    }

    class TemplateListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public TemplateListAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count depends on templates, so showTemplates() replaces that list before it
            // calls notifyDataSetChanged().
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder and fonts, so only the texts are set
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_offer_template, null);
                OfferTemplateFragment.TemplateViewHolder holder = new OfferTemplateFragment.TemplateViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.templateTitle);
                holder.descView = (TextView) convertView.findViewById(R.id.templateDesc);
                holder.titleView.setTypeface(Application.titleTypeface);
                holder.descView.setTypeface(Application.bodyTypeface);
                convertView.setTag(holder);
            }

            OfferTemplateFragment.TemplateViewHolder holder = (OfferTemplateFragment.TemplateViewHolder) convertView.getTag();
            OfferTemplate template = templates.get(position);
            holder.titleView.setText(template.title);
            holder.descView.setText(template.description);
            return convertView;
        }
    }
}
