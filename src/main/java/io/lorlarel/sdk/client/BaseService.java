package io.lorlarel.sdk.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Base of the SDK's clients: keeps the context and hands results back to the UI thread.
public abstract class BaseService {

  private Context context;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Posts the runnable to the main looper; worker threads use it to deliver results and errors.
   */
  protected void runOnUiThread(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
