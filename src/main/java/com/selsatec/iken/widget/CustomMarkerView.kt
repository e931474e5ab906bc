package com.selsatec.iken.widget

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.selsatec.iken.R

/**
 * Marker of the radar charts: shows the touched point's label and value, the value followed by the
 * given suffix (e.g. "%").
 */
class CustomMarkerView(
    context: Context,
    layoutResource: Int,
    private val labels: List<String>,
    private val suffix: String = ""
) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        // Radar entries carry their axis index as data; the label at that index names the point.
        val index = ((e as? RadarEntry)?.data as? Int) ?: e.x.toInt()
        val label = labels.getOrNull(index) ?: ""
        tvContent.text = "$label: ${e.y.toInt()}$suffix"
        super.refreshContent(e, highlight)
    }
}
