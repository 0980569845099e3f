// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest and its
// Builder: the location requests whose settings are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    final List<LocationRequest> requests;

    LocationSettingsRequest(List<LocationRequest> requests) { this.requests = requests; }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public Builder addLocationRequest(LocationRequest request) { requests.add(request); return this; }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests)); }
    }
}
