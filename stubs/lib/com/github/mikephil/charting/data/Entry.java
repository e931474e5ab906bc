/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) { this(x, y, null); }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public Object getData() { return data; }
}
