// Stand-in for MPAndroidChart's BarData, for builds where the library is not served: the x-axis
// labels and the bar series drawn side by side at each label.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xLabels;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xLabels, List<BarDataSet> dataSets) {
        this.xLabels = xLabels;
        this.dataSets = dataSets;
    }

    public List<String> getXLabels() {
        return xLabels;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
