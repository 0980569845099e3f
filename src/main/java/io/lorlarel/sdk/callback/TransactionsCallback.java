package io.lorlarel.sdk.callback;

// Handed to WalletClient when it is built; the transactions themselves arrive through the
// ResultCallback of each load.
public interface TransactionsCallback {
}
