// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's gesture and control
// switches, set through their obfuscated setters a..h (set...Enabled), which a map that draws nothing keeps.
package com.google.android.gms.maps;

public final class UiSettings {
    private final boolean[] enabled = {true, true, true, true, true, true, true, true};

    public void a(boolean value) { enabled[0] = value; }
    public void b(boolean value) { enabled[1] = value; }
    public void c(boolean value) { enabled[2] = value; }
    public void d(boolean value) { enabled[3] = value; }
    public void e(boolean value) { enabled[4] = value; }
    public void f(boolean value) { enabled[5] = value; }
    public void g(boolean value) { enabled[6] = value; }
    public void h(boolean value) { enabled[7] = value; }
}
