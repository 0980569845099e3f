package io.lorlarel.sdk.callback;

// Receives the errors that an API client reports, on the UI thread.
public interface ErrorCallback {
  void onError(Exception exception);
}
