// Stand-in for Google Play services' LocationSettingsRequest under its obfuscated name
// com.google.android.gms.location.h, with its Builder a_2 (a(LocationRequest) = addLocationRequest,
// a() = build). The real-named LocationSettingsRequest extends it.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {
    final List<LocationRequest> requests;

    LocationSettingsRequest(List<LocationRequest> requests) { this.requests = requests; }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public Builder addLocationRequest(LocationRequest request) { requests.add(request); return this; }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(new ArrayList<LocationRequest>(requests)); }
    }
}
