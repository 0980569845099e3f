/*
 * Shows a titled spinner of day-length options for the global settings screen and reports each
 * chosen option to a registered listener. newInstance stores the title, spinner type and default
 * value in the fragment arguments, and onCreateView reads them back. The type picks which string
 * array fills the spinner: the full-day array or the half-day array. The default value is matched
 * against those strings to preselect an item. setListener must be called so that selections reach
 * anyone; until then they are dropped.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.controller.Application;

public class DaySpinnerDialogFragment extends Fragment{

    /*VIEWS*/
    TextView titleView;
    Spinner daySpinner;

    /*MODELS*/
    private DaySelectionListener _listener;

    /*VARIABLES*/
    public static final String TAG = DaySpinnerDialogFragment.class.getSimpleName();
    /**
     * Type codes passed to newInstance and echoed back in onDaySelected, so one listener can tell
     * the two spinners apart.
     */
    public static int FULL_DAY_TYPE = 0;
    public static  int HALF_DAY_TYPE = 1;
    String[] dayOptions;
    String title;
    String defaultValue;
    int spinnerType;


    /**
     * Values go through the arguments Bundle rather than fields, so onCreateView can still read
     * them after the fragment is recreated.
     */
    public static DaySpinnerDialogFragment newInstance(String title, int spinnerType, String defaultValue ) {
        DaySpinnerDialogFragment frag = new DaySpinnerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("spinnerType", spinnerType);
        args.putString("title",title);
        args.putString("defaultSpinnerValue",defaultValue);

        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_gcglobal_setting, container, false);
        title = getArguments().getString("title");
        // Falls back to -1 when the key is missing, which matches neither type constant.
        spinnerType = getArguments().getInt("spinnerType", -1);
        defaultValue=getArguments().getString("defaultSpinnerValue");
        titleView = (TextView) v.findViewById(R.id.titleTextView);
        titleView.setTypeface(Application.robotoRegular);
        titleView.setText(title);
        if(spinnerType == FULL_DAY_TYPE) {
            dayOptions = getActivity().getResources().getStringArray(R.array.gcfullDayArray);
        } else if(spinnerType == HALF_DAY_TYPE) {
            dayOptions = getActivity().getResources().getStringArray(R.array.gchalfDayArray);
        }

        daySpinner = (Spinner)v.findViewById(R.id.daySpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,dayOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(adapter);

        // Finds the first option whose text equals the default, such as "8" for an int of 8. If
        // nothing matches, the spinner keeps its first item.
        for (int i = 0; i < dayOptions.length ; i++){
            if (dayOptions[i].equals(defaultValue)) {
                daySpinner.setSelection(i);
                break;
            }
        }

        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                daySpinner.setSelection(position);
                if(_listener!=null) {
                    // Sends the option's display text, not its index. The receiver must parse that
                    // text itself.
                    _listener.onDaySelected(daySpinner.getSelectedItem().toString(), spinnerType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    public void setListener(DaySelectionListener listener)
    {
        // Held only as a field, so a recreated fragment has no listener until this is called
        // again.
        _listener = listener;
    }

    /**
     * Callback for the value chosen in the day spinner.
     */
    public interface DaySelectionListener
    {
        /**
         * Called when a value is selected in the spinner
         */
        void onDaySelected(String day, int spinner_type);
    }
}
