// Stand-in for MPAndroidChart 2's com.github.mikephil.charting.data.PieDataSet under its obfuscated name
// com.github.mikephil.charting.c.k: the slices' values with their colours; a(int[]) = setColors,
// a(boolean) = setDrawValues.
package com.github.mikephil.charting.c;

import java.util.ArrayList;
import java.util.List;

public class k {
    final List<g> entries;
    final String label;
    int[] colors = {0xff8cebff};
    boolean drawValues = true;

    public k(List<g> entries, String label) {
        this.entries = new ArrayList<g>(entries);
        this.label = label;
    }

    public void a(int[] colors) { if (colors.length > 0) this.colors = colors.clone(); }

    public void a(boolean enabled) { drawValues = enabled; }

    public boolean drawValuesEnabled() { return drawValues; }

    public int getEntryCount() { return entries.size(); }

    public g getEntryForXIndex(int xIndex) {
        for (g e : entries) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    public int getColor(int index) { return colors[index % colors.length]; }

    public float getYValueSum() {
        float sum = 0;
        for (g e : entries) sum += e.getVal();
        return sum;
    }
}
