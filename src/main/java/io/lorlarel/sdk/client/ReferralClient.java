/*
 * Wraps the referral endpoints in background calls. Each public method builds the Retrofit call on
 * the caller's thread and executes it on a new thread. It then maps the body's status field either
 * to a result callback or to an error through reportError, both delivered on the UI thread. The
 * app key inherited from ApiClient identifies the user on both endpoints. If the client was built
 * without an AuthClient, the API field is null and each call only reports NotInitializedException.
 */
package io.lorlarel.sdk.client;

import java.io.IOException;

import io.lorlarel.sdk.api.ReferralApi;
import io.lorlarel.sdk.callback.ResultCallback;
import io.lorlarel.sdk.error.ConflictException;
import io.lorlarel.sdk.error.NotFoundException;
import io.lorlarel.sdk.error.NotInitializedException;
import io.lorlarel.sdk.error.SdkException;
import io.lorlarel.sdk.model.BaseResponse;
import io.lorlarel.sdk.response.GenerateReferralResponse;

import retrofit2.Call;

// Represents an referral API client.
public class ReferralClient extends ApiClient {
    private final ReferralApi referralApi;

    //region Public Methods

    public ReferralClient(AuthClient authClient) {
        super(authClient, ReferralApi.class);
        this.referralApi = (ReferralApi) getService();
    }

    /**
     * Delivers the response's AppInfo to callback when the body's status is 200. Statuses 400,
     * 404, 412 and 424 map to Exception, NotFoundException, ConflictException and SdkException.
     * Other statuses and a null body deliver neither a result nor an error.
     */
    public void generateReferralCode(final ResultCallback callback) {
        if (referralApi == null) {
            reportError(new NotInitializedException());
        } else {
            final Call call = referralApi.generateReferralCode(getAppKey());
            new Thread(new Runnable(){
                @Override
                public void run() {

                    try {
                        // The raw Call needs a cast; Retrofit returns a null body for a non-2xx
                        // HTTP reply, so the switch sees only bodies the server sent with HTTP
                        // success.
                        final GenerateReferralResponse response = (GenerateReferralResponse)call.execute().body();
                        if (response != null) {
                            switch (response.getStatus()) {
                                case 200:
                                    if(callback!= null){
                                        runOnUiThread( new Runnable(){
                                            @Override
                                            public void run() {
                                                callback.onResult(response.getAppInfo());
                                            }
                                        });
                                    }
                                    break;

                                case 400:
                                    reportError(new Exception(response.getMessage()));
                                    break;

                                case 404:
                                    reportError(new NotFoundException(response.getMessage()));
                                    break;

                                case 412:
                                    reportError(new ConflictException(response.getMessage()));
                                    break;

                                case 424:
                                    reportError(new SdkException(response.getMessage()));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        reportError(e);
                        if(callback!= null){
                            runOnUiThread( new Runnable(){
                                @Override
                                public void run() {
                                    callback.onResult(null);
                                }
                            });
                        }
                    }

                }
            }).start();

        }
    }

    /**
     * Claims code for the app key's user and delivers true when the body's status is 200. Error
     * statuses are reported with the same mapping as generateReferralCode before the method
     * delivers false.
     */
    public void claimReferral(String code, final ResultCallback callback) {
        if (referralApi == null) {
            reportError(new NotInitializedException());
        } else {

            // code is placed in the URL path as given, so it becomes part of the request URL.
            final Call call = referralApi.claimReferral(getAppKey(), code);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final BaseResponse response = (BaseResponse) call.execute().body();
                        if (response != null) {
                            switch (response.getStatus()) {
                                case 200:
                                    if (callback != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onResult(true);
                                            }
                                        });
                                    }
                                    // Returning here skips the trailing false callback that the
                                    // other statuses, a null body and both catch blocks fall
                                    // through to.
                                    return;

                                case 400:
                                    reportError(new Exception(response.getMessage()));
                                    break;

                                case 404:
                                    reportError(new NotFoundException(response.getMessage()));
                                    break;

                                case 412:
                                    reportError(new ConflictException(response.getMessage()));
                                    break;

                                case 424:
                                    reportError(new SdkException(response.getMessage()));
                                    break;
                            }
                        }

                    } catch (IOException e) {
                        reportError(e);
                        if (callback != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(null);
                                }
                            });
                        }

                    } catch (RuntimeException e) {
                        // Runtime failures are only reported here; the result still comes from the
                        // false callback below.
                        reportError(e);
                    }
                    if (callback != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });
                    }
                }
            }).start();


        }
    }

    //endregion
}
