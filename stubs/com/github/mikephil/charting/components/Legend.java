// Stand-in for MPAndroidChart 2's com.github.mikephil.charting.components.Legend.
// The stand-in chart draws no legend, so it only keeps the switch.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean value) { enabled = value; }

    public boolean isEnabled() { return enabled; }
}
