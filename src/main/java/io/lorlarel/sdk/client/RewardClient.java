/*
 * Sends reward requests with device context attached. On the caller's thread each public method
 * adds the SIM country and the last known location to the parameter map, and grab and list also
 * add the customer id. It then executes the Retrofit call on a new thread, where grab and list
 * first add an advertising or device id. Results reach the ResultCallback and errors reach
 * reportError, both on the UI thread. The appId given at construction is the path segment of every
 * request.
 */
package io.lorlarel.sdk.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.lorlarel.sdk.api.RewardApi;
import io.lorlarel.sdk.callback.ResultCallback;
import io.lorlarel.sdk.error.ConflictException;
import io.lorlarel.sdk.error.NotInitializedException;
import io.lorlarel.sdk.error.SdkException;
import io.lorlarel.sdk.model.BaseResponse;
import io.lorlarel.sdk.model.RewardGrant;
import io.lorlarel.sdk.model.RewardList;
import io.lorlarel.sdk.util.DeviceIdHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

// Represents an reward API client.
public class RewardClient extends ApiClient {
    private final RewardApi rewardApi;
    /**
     * App id used as the first path segment of every reward request.
     */
    private String appId;

    public RewardClient(AuthClient authClient, String appId) {
        super(authClient, RewardApi.class);
        this.appId = appId;
        this.rewardApi = (RewardApi) getService();
    }

    //region Public Methods

    private Location findLocation() {
        // Either fine or coarse permission is enough.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        {
            // Returns the first non-null last known fix from the providers in the order
            // LocationManager lists them. It returns null when neither location permission is
            // granted. A SecurityException from one provider moves on to the next.
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getAllProviders()) {
                Location location = null;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the Play Services advertising id and falls back to DeviceIdHelper when that lookup
     * throws one of the listed exceptions or yields no info. It returns null when neither gives an
     * id. The lookup blocks, so it is called from the worker threads.
     */
    private String getAdvertisingId() {
        String id = null;
        try {
            AdvertisingIdClient.Info info = null;
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
            }
            catch (IOException | com.google.android.gms.common.GooglePlayServicesNotAvailableException | com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                // Falls back to the device id below.
            }
            if (info == null) {
                DeviceIdHelper.DeviceIdInfo deviceIdInfo = DeviceIdHelper.getDeviceIdInfo(getContext());
                if (deviceIdInfo != null) {
                    id = deviceIdInfo.getId();
                }
            } else {
                // A failure reading the advertising id leaves id null; the device id fallback is
                // not tried on this path.
                try {
                        id = info.getId();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Grabs rewardId for this app and, on status 200, delivers the body's reward object to
     * callback, which is used without a null check. The customer_id field carries the app key from
     * ApiClient; the customerId argument is sent only as the email and phone parameters.
     */
    public void grabReward(String rewardId, String customerId, final Map<String, String> parameters, final ResultCallback callback) {
        if (rewardApi == null) {
            reportError(new NotInitializedException());
        } else {
            // A non-null parameters map is filled in place, so the caller's map gains the added
            // keys; null gets a fresh HashMap.
            Map params = parameters == null ? new HashMap() : parameters;

            final String locale = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            // A caller-supplied locale is kept; otherwise the SIM country ISO is added even when
            // it is empty.
            if (!params.containsKey("locale")) {
                params.put("locale", locale);
            }

            Location location = findLocation();
            // A found location overwrites any lat and lon the caller passed.
            if (location != null) {
                params.put("lat", String.valueOf(location.getLatitude()));
                params.put("lon", String.valueOf(location.getLongitude()));
            }

            if (customerId != null) {
                // The same customer id fills both email and phone, replacing any caller values.
                params.put("email", customerId);
                params.put("phone", customerId);
            }

            final Map params2 = params;
            new Thread(new Runnable(){
                @Override
                public void run() {
                        try {
                            // The blocking id lookup runs on this worker thread; a caller-supplied
                            // device_id is kept.
                            String deviceId = getAdvertisingId();

                            if (deviceId != null && !params2.containsKey("device_id")) {
                                params2.put("device_id", deviceId);
                            }

                            final Call call = rewardApi.grabReward(appId, rewardId, getAppKey(), params2);

                                final RewardGrant response = (RewardGrant)call.execute().body();
                                if (response != null) {
                                    // 412 becomes a ConflictException and 424 an SdkException; 400
                                    // and every status without its own case become a plain
                                    // Exception carrying the server message.
                                    switch (response.getStatus()) {
                                        case 200:
                                            runOnUiThread(new Runnable(){
                                                @Override
                                                public void run() {
                                                    callback.onResult(response.getReward());
                                                }
                                            });
                                            break;

                                        case 400:
                                            reportError(new Exception(response.getMessage()));
                                            break;

                                        case 412:
                                            reportError(new ConflictException(response.getMessage()));
                                            break;

                                        case 424:
                                            reportError(new SdkException(response.getMessage()));
                                            break;

                                        default:
                                            reportError(new Exception(response.getMessage()));
                                    }

                            }
                        } catch (Exception e) {
                            // Network and conversion failures are only reported; callback is not
                            // invoked on this path.
                            reportError(e);
                        }
                    }
            }).start();
                }
    }

    /**
     * Lists the rewards available to this app and delivers the body's rewards list on status 200,
     * mapping other statuses as grabReward does. Unlike grabReward, it adds the locale only when
     * non-blank and keeps caller coordinates.
     */
    public void listRewards(String customerId, final Map<String, String> parameters, final ResultCallback callback) {
        if (rewardApi == null) {
            reportError(new NotInitializedException());
        } else {

            Map params = parameters == null ? new HashMap() : parameters;

            String locale;
            TelephonyManager tmgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager yields an empty locale, which the blank check below then
            // skips.
            if(tmgr!=null)
                locale= tmgr.getSimCountryIso();
            else
                locale="";
            final String finalLocale = locale;
            if (finalLocale != null && !finalLocale.trim().isEmpty()) {
                if (!params.containsKey("locale")) {
                    params.put("locale", locale);
                }
            }

            Location location = findLocation();
            if (location != null) {
                // Caller coordinates are kept when either lat or lon is present; both are written
                // only when neither is.
                if (!params.containsKey("lat") && !params.containsKey("lon")) {
                    params.put("lat", String.valueOf(location.getLatitude()));
                    params.put("lon", String.valueOf(location.getLongitude()));
                }
            }

            // As in grabReward, customerId overwrites both email and phone.
            if (customerId != null) {
                params.put("email", customerId);
                params.put("phone", customerId);
            }

            final Map params2 = params;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {

                        String deviceId = getAdvertisingId();

                        if (deviceId != null && !params2.containsKey("device_id")) {
                            params2.put("device_id", deviceId);
                        }

                        final Call call = rewardApi.listRewards(appId, getAppKey(), params2);

                        final RewardList list = (RewardList) call.execute().body();
                        if (list != null) {
                            switch (list.getStatus()) {
                                case 200:
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            callback.onResult(list.getRewards());
                                        }
                                    });

                                    break;

                                case 400:
                                    reportError(new Exception(list.getMessage()));
                                    break;

                                case 412:
                                    reportError(new ConflictException(list.getMessage()));
                                    break;

                                case 424:
                                    reportError(new SdkException(list.getMessage()));
                                    break;

                                default:
                                    reportError(new Exception(list.getMessage()));
                            }

                        }
                    } catch (Exception e) {
                        reportError(e);
                    }

                }}).start();


        }
    }

    /**
     * Starts a session for rewardIds lasting sessionTime. The reply is executed but discarded, so
     * only exceptions are reported and there is no result callback. Locale and location are added
     * as in grabReward, except that an empty locale is skipped. No customer id or device id is
     * sent.
     */
    public void startRewardSession(List<String> rewardIds, int sessionTime, Map<String, String> parameters) {
        if (this.rewardApi == null) {
            reportError(new NotInitializedException());
        } else {

            Map params = parameters == null ? new HashMap() : parameters;

            String locale = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (!params.containsKey("locale")) {
                if(!locale.isEmpty()) {
                    params.put("locale", locale);
                }
            }

            Location location = findLocation();
            if (location != null) {
                params.put("lat", String.valueOf(location.getLatitude()));
                params.put("lon", String.valueOf(location.getLongitude()));
            }
            final Map params2 = params;

            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        // rewardIds and sessionTime are read from the enclosing call inside the
                        // worker thread.
                        final Call<BaseResponse> call = rewardApi.startRewardSession(appId, rewardIds, sessionTime, params2);
                        call.execute();
                    } catch (Exception e) {
                        reportError(e);
                    }


                }
            }).start();
        }
    }

    //endregion
}
