// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's gesture and control
// switches (set...Enabled), which a map that draws nothing keeps.
package com.google.android.gms.maps;

public final class UiSettings {
    private final boolean[] enabled = {true, true, true, true, true, true, true, true};

    public void setZoomControlsEnabled(boolean value) { enabled[0] = value; }
    public void setCompassEnabled(boolean value) { enabled[1] = value; }
    public void setMyLocationButtonEnabled(boolean value) { enabled[2] = value; }
    public void setScrollGesturesEnabled(boolean value) { enabled[3] = value; }
    public void setZoomGesturesEnabled(boolean value) { enabled[4] = value; }
    public void setTiltGesturesEnabled(boolean value) { enabled[5] = value; }
    public void setRotateGesturesEnabled(boolean value) { enabled[6] = value; }
    public void setMapToolbarEnabled(boolean value) { enabled[7] = value; }
}
