/*
 * Obtains an app token at construction time: a background thread calls the auth endpoint
 * synchronously, and the constructing thread waits on a zero-permit semaphore that this thread
 * releases in its finally block. After the wait the semaphore is discarded. ApiClient then reads
 * the token and app key through the protected getters when it builds its interceptor. A null token
 * after the wait makes the constructor throw AuthException.
 */
package io.lorlarel.sdk.client;

import io.lorlarel.sdk.api.AuthApi;
import io.lorlarel.sdk.error.AuthException;
import io.lorlarel.sdk.model.AppToken;
import io.lorlarel.sdk.util.ApiUrls;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Represents an authentication client.
public class AuthClient extends BaseService {
    private Semaphore ready;
    private int environment = 1;
    protected AppToken appToken;
    AuthApi authApi;
    private String appKey;
    private Call<AppToken> authCall;


    //region Public Methods

    public AuthClient(final String appToken, final String appKey,int environment) throws AuthException {
        ready = new Semaphore(0);
        this.appKey = appKey;
        this.environment = environment;
        this.authApi = new Retrofit.Builder().baseUrl(ApiUrls.getBaseUrl(environment)).addConverterFactory(GsonConverterFactory.create()).build().create(AuthApi.class);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                // The app key is sent as the customer_id form field.
                authCall = authApi.authenticate(appToken, appKey);
                    // A non-2xx reply leaves body() null, which the check after the wait turns
                    // into AuthException.
                    AuthClient.this.appToken = authCall.execute().body();
                } catch (IOException | RuntimeException e) {
                    System.out.print(e.getMessage());
                } finally {
                    // Also reached after any exception, so the constructor's acquire still returns.
                    ready.release();
                }
            }
        };
        new Thread(runnable).start();

        // Block until the token request has finished.
        try {

            ready.acquire();
            // Clearing the semaphore lets later getToken calls return at once instead of waiting
            // for a permit that will never come.
            ready=null;
        } catch (InterruptedException e) {
            System.out.print(e.getMessage());
        }

        if(this.appToken ==null){
            throw new AuthException("error in authentication");
        }
    }

    //endregion

    //region Get|Set

    public int getEnvironment() {
        return environment;
    }

    protected String getToken() {
        try{
            if(ready!=null)
                ready.acquire();
        } catch (InterruptedException e) {

        }
        // Returns an empty string, not null, when no token was obtained.
        return this.appToken == null ? "" : this.appToken.getToken();
    }

    protected String getAppKey()
    {
        return  this.appKey;
    }


    
}
