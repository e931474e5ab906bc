/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: only the members the app calls; it keeps what it is given so it can be read back. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public XAxisPosition getPosition() { return position; }

    public void setPosition(XAxisPosition position) { this.position = position; }

    public float getLabelRotationAngle() { return labelRotationAngle; }

    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
}
