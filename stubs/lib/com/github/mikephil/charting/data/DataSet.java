/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.data;

import android.content.Context;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;
    private int color;
    /**
     * Empty here until a colour is set, where the library starts with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private float valueTextSize = 17f;
    /**
     * 0 here until set, where the library starts with black.
     */
    private int valueTextColor;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private int highLightColor;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    public List<T> getValues() { return values; }

    public void setValues(List<T> values) { this.values = values; }

    public int getEntryCount() { return values.size(); }

    public T getEntryForIndex(int index) { return values.get(index); }

    public String getLabel() { return label; }

    /**
     * Only setColor changes this, so after setColors it still gives the old value, unlike the
     * library, which returns the first colour of the list.
     */
    public int getColor() { return color; }

    public void setColor(int color) {
        this.color = color;
        colors = new ArrayList<>();
        colors.add(color);
    }

    public List<Integer> getColors() { return colors; }

    /** Colours given as resource ids, resolved against the context. */
    public void setColors(int[] colorIds, Context context) {
        colors = new ArrayList<>();
        for (int id : colorIds) colors.add(ContextCompat.getColor(context, id));
    }

    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawIconsEnabled() { return drawIcons; }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public int getHighLightColor() { return highLightColor; }

    public void setHighLightColor(int color) { highLightColor = color; }
}
