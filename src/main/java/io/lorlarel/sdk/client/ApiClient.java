/*
 * Shared base for the service clients: it builds a Retrofit proxy for the given interface,
 * authenticated with the AuthClient's token, and routes errors to a listener on the UI thread.
 * Subclasses cast getService() to their own interface and treat a null service as not initialized.
 * The app key and the service are fixed at construction; the listener can be set or replaced
 * later.
 */
package io.lorlarel.sdk.client;

import io.lorlarel.sdk.callback.ErrorCallback;
import io.lorlarel.sdk.util.ApiUrls;
import io.lorlarel.sdk.util.AuthInterceptor;
import io.lorlarel.sdk.util.LoggingInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Represents an API client.
public abstract class ApiClient extends BaseService {

  private final String appKey;
  private final Object service;
  private ErrorCallback listener;

  //region Public Methods

  public ApiClient(AuthClient authClient, Class serviceClass) {
    if (authClient != null) {
      setContext(authClient.getContext());
      this.appKey = authClient.getAppKey();
      OkHttpClient.Builder builder = new OkHttpClient.Builder()
          .addInterceptor(new AuthInterceptor(authClient.getToken()));
      // Only environment 0 gets the logging interceptor; every environment picks its base URL from
      // ApiUrls.
      if(authClient.getEnvironment()==0){
        builder.addInterceptor(new LoggingInterceptor());
      }
      OkHttpClient httpClient = builder.build();
      this.service = new Retrofit.Builder()
          .baseUrl(ApiUrls.getBaseUrl(authClient.getEnvironment()))
          .addConverterFactory(GsonConverterFactory.create())
          .client(httpClient)
          .build().create(serviceClass);
    } else {
     this.appKey = null;
      this.service = null;
      reportError(new Exception("Cannot authenticate"));
    }
  }

  //endregion

  //region Get|Set

  protected String getAppKey() {
    return appKey;
  }

  //endregion

  //region Protected Methods

  public void setListener(ErrorCallback listener) {
    this.listener = listener;
  }

  protected void reportError(final Exception exception) {
    // With no listener set the error is dropped; otherwise delivery is posted to the UI thread, so
    // it runs after the worker thread has moved on.
    if (listener != null) {
      runOnUiThread(new Runnable(){
        @Override
        public void run() {
          listener.onError(exception);
        }
      });
    }
  }

  protected Object getService() {
    return this.service;
  }

  //endregion
}
