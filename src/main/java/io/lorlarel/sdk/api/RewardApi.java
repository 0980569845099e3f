/*
 * Declares the reward endpoints for grabbing one reward, listing available rewards and starting a
 * timed session, all keyed by the app id path segment. Caller-supplied custom parameters are
 * marked encoded, so Retrofit sends their names and values as given and does not percent-encode
 * them again.
 */
package io.lorlarel.sdk.api;

import io.lorlarel.sdk.model.BaseResponse;
import io.lorlarel.sdk.model.RewardGrant;
import io.lorlarel.sdk.model.RewardList;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

// Represents the Reward API.
public interface RewardApi {

    /**
     * Custom parameters become extra form fields in the body next to customer_id.
     */
    @FormUrlEncoded
    @POST("/v1/services/rewards/grab/{app_id}/{reward_id}")
    Call<RewardGrant> grabReward(@Path("app_id") String appId, @Path("reward_id") String rewardId, @Field("customer_id") String customerId, @FieldMap(encoded = true) Map<String,String> customParameters);

    @GET("/v1/services/rewards/list/available-rewards/{app_id}")
    Call<RewardList> listRewards(@Path("app_id") String appId, @Query("customer_id") String customerId, @QueryMap(encoded = true) Map<String,String> customParameters);

    /**
     * Retrofit sends one reward_ids[] form field per list element, while the custom parameters go
     * to the query string, not the form body.
     */
    @FormUrlEncoded
    @POST("/v1/services/rewards/session/{app_id}")
    Call<BaseResponse> startRewardSession(@Path("app_id") String appId, @Field("reward_ids[]") List<String> rewardIds, @Field("session_time") int sessionTime, @QueryMap(encoded = true) Map<String,String> customParameters);

}
