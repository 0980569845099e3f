/*
 * Declares the transaction history GET; user and count are path segments, and type and page go in
 * the query string.
 */
package io.lorlarel.sdk.api;

import io.lorlarel.sdk.response.TransactionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

// Represents the wallet API.
public interface WalletApi {

    @GET("/v1/services/wallet/transactions/{user}/{count}")
    Call<TransactionsResponse> getTransactions(@Path("user") String user, @Path("count") int count, @Query("transaction_type") int transactionType, @Query("page") int page);

}
