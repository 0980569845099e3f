package io.lorlarel.sdk.callback;

// Receives the result of an API call on the UI thread: a Boolean, AppInfo, reward list, reward or
// transaction list, depending on the call, or null.
public interface ResultCallback {
  void onResult(Object result);
}
