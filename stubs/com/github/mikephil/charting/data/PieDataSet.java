// Stand-in for MPAndroidChart 2's com.github.mikephil.charting.data.PieDataSet: the slices' values with their
// colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<Entry> entries;
    /**
     * The label is only stored, with no getLabel here, unlike MPAndroidChart's data sets.
     */
    final String label;
    int[] colors = {0xff8cebff};
    boolean drawValues = true;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<Entry>(entries);
        this.label = label;
    }

    public void setColors(int[] colors) { if (colors.length > 0) this.colors = colors.clone(); }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean drawValuesEnabled() { return drawValues; }

    public int getEntryCount() { return entries.size(); }

    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    public int getColor(int index) { return colors[index % colors.length]; }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : entries) sum += e.getVal();
        return sum;
    }
}
