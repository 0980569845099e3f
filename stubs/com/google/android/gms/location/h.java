// Stand-in for Google Play services' LocationSettingsRequest under its obfuscated name
// com.google.android.gms.location.h, with its Builder a_2 (a(LocationRequest) = addLocationRequest,
// a() = build). The real-named LocationSettingsRequest extends it.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class h {
    final List<LocationRequest> requests;

    h(List<LocationRequest> requests) { this.requests = requests; }

    public static class a_2 {
        private final List<LocationRequest> requests = new ArrayList<LocationRequest>();

        public a_2 a(LocationRequest request) { requests.add(request); return this; }

        public h a() { return new h(new ArrayList<LocationRequest>(requests)); }
    }
}
