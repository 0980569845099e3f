/*
 * Shows one attendance record passed in through the arguments Bundle: a title with the record's
 * date and time, the check-in and check-out times, the total time and a location address.
 * newInstance packs the values under fixed keys, and onCreateView reads them back by the same
 * keys, so the two must stay in step. When an address is present, the text is filled in later by a
 * ReverseGeocodeTask from the latitude and longitude, and onResult caches it in resolvedAddress.
 * Tapping the report icon opens the user report screen for the stored userId.
 */
package com.pritarex.vendorapp.global.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.AddressInfo;
import com.pritarex.vendorapp.api.model.ReverseGeocodeTask;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.gcuserreportscreen.controller.GCUserReportActivity;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.Date;

public class AttendanceDetailFragment extends Fragment implements View.OnClickListener,ReverseGeocodeTask.ReverseGeocodeListener{
    /**
     * Created at most once per fragment instance; a later onCreateView on the same instance reuses
     * the cached result instead of starting a new lookup.
     */
    ReverseGeocodeTask addressResolver;
    int userId;
    TextView addressView;
    /**
     * Last text written by onResult, or null while the lookup is still running.
     */
    String resolvedAddress;
    /**
     * The latitude and longitude strings must parse as doubles whenever address is not "-",
     * because onCreateView passes them to Double.parseDouble.
     */
    public static AttendanceDetailFragment newInstance(int userID, String checkIn, String checkOut, int timeId, String address, String latitude, String longitude,String timeTaken,String date) {
        Bundle args = new Bundle();
        args.putInt("userID", userID);
        args.putString("checkInTime", checkIn);
        args.putString("checkOutTime", checkOut);
        args.putInt("locationId", timeId);
        args.putString("address", address);
        args.putString("latitude", latitude);
        args.putString("longitude", longitude);
        args.putString("TotalTime", timeTaken);
        args.putString("dateTime", date);
        AttendanceDetailFragment fragment = new AttendanceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_annotation_content, container, false);

        userId = getArguments().getInt("userID");
        String checkIn = getArguments().getString("checkInTime");
        String checkOut = getArguments().getString("checkOutTime");
        String address = getArguments().getString("address");
        String latitude = getArguments().getString("latitude");
        String longitude = getArguments().getString("longitude");
        getArguments().getInt("locationId");
        String TotalTime = getArguments().getString("TotalTime");
        String dateTime=getArguments().getString("dateTime");
        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        TextView checkInTextView = (TextView) rootView.findViewById(R.id.checkInTextView);
        TextView checkOutTextView = (TextView) rootView.findViewById(R.id.checkOutTextView);
        TextView detailTitleTextView = (TextView) rootView.findViewById(R.id.detailTitleTextView);
        TextView timeTextView = (TextView) rootView.findViewById(R.id.timeTextView);
        TextView caption = (TextView) rootView.findViewById(R.id.captionTextView);
        addressView = (TextView) rootView.findViewById(R.id.addressTextView);
        TextView reportIconTextView = (TextView) rootView.findViewById(R.id.reportIconTextView);
        reportIconTextView.setOnClickListener(this);
        TextView reportTextView = (TextView) rootView.findViewById(R.id.reportTextView);

        titleTextView.setTypeface(Application.robotoRegular);
        checkInTextView.setTypeface(Application.robotoRegular);
        checkOutTextView.setTypeface(Application.robotoRegular);
        detailTitleTextView.setTypeface(Application.robotoRegular);
        timeTextView.setTypeface(Application.robotoRegular);
        caption.setTypeface(Application.robotoRegular);
        addressView.setTypeface(Application.robotoRegular);
        reportTextView.setTypeface(Application.robotoRegular);

        Date date = new Date();

        String todayDate =AppConstants.formatDate(date,"MM/dd/yyyy");
        // Both dates are reduced to the MM/dd/yyyy pattern so that only the calendar day is
        // compared, not the time; dateTime is expected in "MM/dd/yyyy hh:mm:ss a" form.
        String externaDate =AppConstants.reformatDate(dateTime,"MM/dd/yyyy hh:mm:ss a","MM/dd/yyyy");

        if(todayDate.equals(externaDate)){
            titleTextView.setText("Today @ "+AppConstants.formatTimeOfDay(dateTime));
        } else {
            // For any day other than today, the title shows the day and short month name (pattern
            // "dd MMM") in place of "Today".
            titleTextView.setText(AppConstants.reformatDate(dateTime,"MM/dd/yyyy hh:mm:ss a","dd MMM")+" @ "+AppConstants.formatTimeOfDay(dateTime));
        }

        // "-" marks a missing time; trim lets " - " count as missing too, and the label is then
        // left without a time.
        if (!checkIn.trim().equals("-")) {
            checkInTextView.setText("Checked In - " + AppConstants.formatTimeOfDay(checkIn));
        }else {
            checkInTextView.setText("Checked In - ");
        }
        AppConstants.logDebug("ContentFragment","checkOutTime "+checkOut);
        // The total time is shown only when a check-out exists and TotalTime is not "-"; in every
        // other case the field is cleared.
        if (!checkOut.trim().equals("-")) {
            checkOutTextView.setText("Checked Out - " + AppConstants.formatTimeOfDay(checkOut));
            if(!TotalTime.equals("-"))
                timeTextView.setText(TotalTime);
            else
                timeTextView.setText("");
        }else {
            checkOutTextView.setText("Checked Out - ");
            timeTextView.setText("");
        }


        // An address of "-" means there is no location, and the "-" itself is displayed with no
        // geocoding.
        if(!address.equals("-")){
            if (addressResolver == null) {
                addressResolver = new ReverseGeocodeTask(getActivity());
                // The third argument comes back as checkOrderId in onResult, which does not read
                // it.
                addressResolver.startGeocoding(Double.parseDouble(latitude), Double.parseDouble(longitude), -1);
                addressResolver.setListener(this);
                addressView.setText("Loading the location address...");
            } else {
                // Reached when the view is rebuilt on the same instance: it shows the cached
                // address, or the loading text if the first lookup has not answered yet.
                addressView.setText(resolvedAddress != null ? resolvedAddress : "Loading the location address...");
            }
        }else
            addressView.setText(address);
        return rootView;
    }

    @Override
    public void onResult(AddressInfo info, int checkOrderId) {
        // Parts are joined with commas and null parts are skipped: addressLine "A", locality "B",
        // adminArea "C" gives "A,B,C"; with a null locality it gives "A,C".
        if (info != null) {
            String stringAdd = info.addressLine;

            if (info.locality != null)
                stringAdd += "," + info.locality;
            if (info.adminArea != null)
                stringAdd += "," + info.adminArea;

            resolvedAddress = stringAdd;
            addressView.setText(stringAdd);
        } else {
            // A null result is cached as well, so a rebuilt view shows the failure text rather
            // than the loading text.
            resolvedAddress = "Address not found!!";
            addressView.setText(resolvedAddress);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reportIconTextView: {
                Intent intent = new Intent(getActivity(), GCUserReportActivity.class);
                intent.putExtra("userID", userId);
                startActivity(intent);
                break;
            }
        }
    }
}
