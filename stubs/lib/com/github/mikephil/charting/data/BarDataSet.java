/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private List<GradientColor> gradientColors = new ArrayList<>();

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    public void setGradientColor(int startColor, int endColor) {
        gradientColors = new ArrayList<>();
        gradientColors.add(new GradientColor(startColor, endColor));
    }

    public List<GradientColor> getGradientColors() { return gradientColors; }

    public void setGradientColors(List<GradientColor> gradientColors) { this.gradientColors = gradientColors; }
}
