// Stand-in for MPAndroidChart 2's com.github.mikephil.charting.data.PieData: the x labels and the one data set
// of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData {
    final List<String> xVals;
    final PieDataSet dataSet;
    int valueTextColor = 0xff000000;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = new ArrayList<String>(xVals);
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) { dataSet.setDrawValues(enabled); }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public PieDataSet getDataSet() { return dataSet; }

    public List<String> getXVals() { return xVals; }

    public int getValueTextColor() { return valueTextColor; }
}
