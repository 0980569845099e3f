// Stand-in for the Crashlytics crash-report kit (com.crashlytics.android.Crashlytics): there is no crash
// report service here, so it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
