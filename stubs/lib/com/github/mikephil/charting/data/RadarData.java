/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import java.util.Arrays;
import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {
    public RadarData(List<IRadarDataSet> dataSets) { super(dataSets); }

    public RadarData(IRadarDataSet... dataSets) { super(Arrays.asList(dataSets)); }
}
