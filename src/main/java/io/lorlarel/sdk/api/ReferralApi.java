/*
 * Declares two referral endpoints: a PUT that generates a code for the user path segment, and a
 * GET that claims a code for a customer.
 */
package io.lorlarel.sdk.api;

import io.lorlarel.sdk.model.BaseResponse;
import io.lorlarel.sdk.response.GenerateReferralResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

// Represents the referral API.
public interface ReferralApi {
  /**
   * ReferralClient fills the user segment with the app key it got from AuthClient.
   */
  @PUT("/v1/services/referral/generate/{user}")
  Call<GenerateReferralResponse> generateReferralCode(@Path("user") String appKey);

  @GET("/v1/services/referral/claim/{customer_id}/{code}")
  Call<BaseResponse> claimReferral(@Path("customer_id") String customerId, @Path("code") String code);
}
