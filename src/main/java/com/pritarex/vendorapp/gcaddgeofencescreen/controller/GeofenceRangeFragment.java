/*
 * Shows the address text and a seek bar for the geofence radius, and reports each change to a
 * RangeListener. newInstance stores the starting range and address in the arguments, onCreateView
 * applies them, and the seek bar listener raises values below 100 to 100 before updating the label
 * and notifying the listener.
 */
package com.pritarex.vendorapp.gcaddgeofencescreen.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;

public class GeofenceRangeFragment extends Fragment {
    /**
     * Static, so the value is shared by all instances; each onCreateView resets it from that
     * instance's arguments.
     */
    private static int rangeValue = 100;
    private TextView totalDistanceView;
    private TextView startDistanceView;
    private String placeName;
    private TextView addressView;
    private RangeListener rangeListener;
    private SeekBar seekBar;

    /**
     * For example, progress 40 reports 100, while progress 350 reports 350. fromUser is ignored,
     * so changes made in code are reported too.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            GeofenceRangeFragment.this.seekBar.setProgress(progress);
            if (GeofenceRangeFragment.this.seekBar.getProgress() < 100) {
                rangeValue = 100;
                totalDistanceView.setText("" + rangeValue);
            } else {
                rangeValue = GeofenceRangeFragment.this.seekBar.getProgress();
                totalDistanceView.setText("" + rangeValue);
            }
            if (rangeListener != null) {
                rangeListener.onRangeChanged(rangeValue);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The starting range and address go into the Fragment arguments, where onCreateView reads
     * them.
     */
    public static GeofenceRangeFragment newInstance(int defaultRange, String placeName) {
        GeofenceRangeFragment rangeFragment = new GeofenceRangeFragment();
        Bundle args = new Bundle();
        args.putInt("defaultSeekbarValue", defaultRange);
        args.putString("placeName", placeName);
        rangeFragment.setArguments(args);
        return rangeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gcadd_geofence, container, false);

        placeName = getArguments().getString("placeName");

        addressView = (TextView) view.findViewById(R.id.address);
        addressView.setText(placeName);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        rangeValue = getArguments().getInt("defaultSeekbarValue", 100);
        seekBar.setProgress(rangeValue);

        totalDistanceView = (TextView) view.findViewById(R.id.totaldistance);
        totalDistanceView.setText("" + rangeValue);

        startDistanceView = (TextView) view.findViewById(R.id.startdistance);

        // The listener is attached after the initial setProgress, so the starting value is not
        // reported back to the activity.
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // consume touches so they do not reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });

        return view;
    }

    /**
     * The activity sets itself here before adding the fragment; changes made while no listener is
     * set only update the label.
     */
    public void setRangeListener(RangeListener listener) {
        rangeListener = listener;
    }

    public interface RangeListener {
        void onRangeChanged(int range);
    }
}
