/*
 * Declares the form-encoded POST that trades an app token and a customer id for an AppToken;
 * AuthClient executes it synchronously.
 */
package io.lorlarel.sdk.api;

import io.lorlarel.sdk.model.AppToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// Represents the Authentication API.
public interface AuthApi {
  @FormUrlEncoded
  @POST("/oauth/app")
  Call<AppToken> authenticate(@Field("app_token") String appToken, @Field("customer_id") String customerId);
}
