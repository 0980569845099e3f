// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest (obfuscated
// twin h) and its Builder, with the real and the obfuscated builder methods.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest extends LocationSettingsRequest {
    LocationSettingsRequest(List<LocationRequest> requests) { super(requests); }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public Builder addLocationRequest(LocationRequest request) { requests.add(request); return this; }

        public Builder addLocationRequest(LocationRequest request) { return addLocationRequest(request); }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests)); }

        public LocationSettingsRequest build() { return build(); }
    }
}
