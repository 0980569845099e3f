// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient. There is no
// Play services host here: the advertising id is the system property gms.advertising.id, or the zeroed id
// that a device reports when ad personalisation is off.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {
    private AdvertisingIdClient() {}

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() { return id; }

        public boolean isLimitAdTrackingEnabled() { return limitAdTracking; }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        String id = System.getProperty("gms.advertising.id");
        if (id == null) return new Info("00000000-0000-0000-0000-000000000000", true);
        return new Info(id, false);
    }
}
