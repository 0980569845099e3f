/*
 * Callback type that takes an Intent with its Context, returning a boolean, and receives message
 * strings.
 */
package io.lorlarel.sdk.callback;

import android.content.Context;
import android.content.Intent;

// Represents a share handler.
public interface ShareHandler {
  boolean handleIntent(Intent intent, Context context);
  void showMessage(String message);
}
