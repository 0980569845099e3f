// Stand-in for Google Play services' com.google.android.gms.common.api.Status: a status code, success when
// it is 0 or less; without Play services there is no resolution to start.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public int getStatusCode() { return statusCode; }

    public boolean isSuccess() { return statusCode <= 0; }

    /** Without Play services there is no resolution screen to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution available for status " + statusCode);
    }
}
