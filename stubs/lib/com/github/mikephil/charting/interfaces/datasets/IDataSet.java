/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet<T> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();
}
