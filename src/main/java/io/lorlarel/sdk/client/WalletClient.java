/*
 * Fetches wallet transactions page by page. Each load call advances a page counter and starts a
 * background request. The body's status then decides between handing the transactions ItemList to
 * the ResultCallback and reporting an error, both on the UI thread. The methods return this when a
 * request was started and null when the API was never created.
 */
package io.lorlarel.sdk.client;

import java.io.IOException;

import io.lorlarel.sdk.api.WalletApi;
import io.lorlarel.sdk.callback.ResultCallback;
import io.lorlarel.sdk.callback.TransactionsCallback;
import io.lorlarel.sdk.error.ConflictException;
import io.lorlarel.sdk.error.NotInitializedException;
import io.lorlarel.sdk.error.SdkException;
import io.lorlarel.sdk.response.TransactionsResponse;

import retrofit2.Call;

// Represents an wallet API client.
public class WalletClient extends ApiClient {
    private final WalletApi walletApi;
    /**
     * Pages start at 1: the counter starts at 0 and is incremented before each request, so the
     * first load asks for page 1 and the third for page 3.
     */
    private int requestCount = 0;
    private TransactionsCallback callback;

    //region Public Methods

    public WalletClient(AuthClient authClient, TransactionsCallback callback) {
        super(authClient, WalletApi.class);
        this.callback = callback;
        this.walletApi = (WalletApi) getService();
    }

    /**
     * Shared request path for both public loaders; resultCallback is invoked without a null check
     * on status 200.
     */
    private WalletClient requestTransactions(int transactionCount, final ResultCallback resultCallback, int page){

        // Fixed transaction_type query value sent with every request.
        final int transactionFilter = 3;
        WalletClient ref;
        if (walletApi == null) {
            reportError(new NotInitializedException());
            ref = null;
        } else {
            // The app key fills the user path segment and transactionCount the count segment.
            final Call call = walletApi.getTransactions(getAppKey(), transactionCount,transactionFilter,page);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final TransactionsResponse response = (TransactionsResponse)call.execute().body();

                        if (response != null) {
                            // Statuses other than those listed, null bodies and IO failures are
                            // reported as errors.
                            switch (response.getStatus()) {
                                // Status 200 hands over the whole ItemList wrapper rather than its
                                // inner list.
                                case 200:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultCallback.onResult(response.getTransactions());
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
                                // 424 and every unlisted status share the SdkException branch.
                                default:
                                    reportError(new SdkException(response.getMessage()));
                                    break;
                            }
                        } else {
                            reportError(new Exception("Empty response"));
                        }
                    } catch (IOException | RuntimeException e) {
                        reportError(e);
                    }
                }
            }).start();
            ref = this;
        }
        return ref;
    }

    /**
     * Shares the page counter with loadNextPage instead of resetting it, so after earlier loads it
     * requests the next page, not page 1.
     */
    public WalletClient loadTransactions(int count, final ResultCallback resultCallback) {
        return loadNextPage(count, resultCallback);
    }

    public WalletClient loadNextPage(int count, final ResultCallback resultCallback) {
        requestCount++;
        return requestTransactions(count, resultCallback, requestCount);
    }

    //endregion
}
