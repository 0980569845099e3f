/*
 * Adds a transactions wrapper to the status and message fields; on status 200 WalletClient passes
 * the whole ItemList to its callback.
 */
package io.lorlarel.sdk.response;

import io.lorlarel.sdk.model.BaseResponse;
import io.lorlarel.sdk.model.ItemList;
import io.lorlarel.sdk.model.Transaction;

// Represents the transactions response.
public class TransactionsResponse extends BaseResponse {
    private ItemList<Transaction> transactions;

    public ItemList<Transaction> getTransactions() {
        return transactions;
    }
}
